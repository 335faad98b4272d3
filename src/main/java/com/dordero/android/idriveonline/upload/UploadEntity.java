package com.dordero.android.idriveonline.upload;

/**
 * The progress and status of one queued upload, kept by the upload services per path.
 */
public class UploadEntity {

	private int progress;
	private String status;

	public UploadEntity(int progress, String status) {
		this.progress = progress;
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
