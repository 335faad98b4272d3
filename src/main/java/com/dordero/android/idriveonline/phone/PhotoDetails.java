package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * The photo of a contact: the name of its image in the backup zip, the path it was stored under (empty when
 * the photo could not be added) and its data row id.
 */
public class PhotoDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoName;
	private String photoPath;
	private String photoDataID;

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setPhotoDataID(String photoDataID) {
		this.photoDataID = photoDataID;
	}
}
