package com.dordero.android.idriveonline.util;

/**
 * One file of a list that the pagers page through (the lists held in ArrayListContainer): its
 * name, its folder, its thumbnail key (the md5 of its path), whether it is on the sync account,
 * its device's server id and, for gallery rows, its capture date. Two rows are the same file when
 * name and folder match.
 */
public class FileInfo {

	public String filename;
	public String filepath;
	public String fileID;
	public String is_fromSync;
	public String capturedate;
	public String deviceID;

	public FileInfo(String filename, String filepath, String fileID) {
		this(filename, filepath, fileID, "0", "");
	}

	public FileInfo(String filename, String filepath, String fileID, String is_fromSync, String deviceID) {
		this.filename = filename;
		this.filepath = filepath;
		this.fileID = fileID;
		this.is_fromSync = is_fromSync;
		this.deviceID = deviceID;
	}

	public FileInfo(String filename, String filepath, String fileID, String is_fromSync, String capturedate,
			String deviceID) {
		this(filename, filepath, fileID, is_fromSync, deviceID);
		this.capturedate = capturedate;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileInfo)) {
			return false;
		}
		FileInfo other = (FileInfo) o;
		return same(filename, other.filename) && same(filepath, other.filepath);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (filename == null ? 0 : filename.hashCode()) * 31 + (filepath == null ? 0 : filepath.hashCode());
	}
}
