package com.dordero.android.idriveonline.util;

/**
 * One file or folder picked for a share link: its server path, type, name, whether it has a
 * thumbnail, its version, whether it is a sync-account file ("1") and its device's server id.
 */
public class ShareInfo {

	public String path;
	public String fileType;
	public String fileName;
	public String hasThumb;
	public String version;
	public String isSyncFile;
	public String deviceServerId;

	public ShareInfo(String path, String fileType, String fileName, String hasThumb,
			String version, String isSyncFile, String deviceServerId) {
		this.path = path;
		this.fileType = fileType;
		this.fileName = fileName;
		this.hasThumb = hasThumb;
		this.version = version;
		this.isSyncFile = isSyncFile;
		this.deviceServerId = deviceServerId == null ? "" : deviceServerId;
	}

	public ShareInfo(String path, String fileType, String fileName, String hasThumb, String version) {
		this(path, fileType, fileName, hasThumb, version, "0", "");
	}
}
