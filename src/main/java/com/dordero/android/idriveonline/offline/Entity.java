package com.dordero.android.idriveonline.offline;

/** One file of the offline download queue: its download progress (percent) and its state. */
public class Entity {

	private Integer progress;
	private String status;

	public Entity(int progress, String status) {
		this.progress = progress;
		this.status = status;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
