package com.dordero.android.idriveonline.util;

/** A listed file without a thumbnail (a document, audio, an archive) as the viewers page through it. */
public class OtherFileInfo {

	public String filename;
	public String filepath;
	public String fileID;
	public String is_fromSync;
	public String deviceID;

	public OtherFileInfo(String filename, String filepath, String fileID, String is_fromSync, String deviceID) {
		this.filename = filename;
		this.filepath = filepath;
		this.fileID = fileID;
		this.is_fromSync = is_fromSync;
		this.deviceID = deviceID;
	}
}
