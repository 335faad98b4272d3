package com.dordero.android.idriveonline.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A list adapter's selection: each chosen row's full path with its details (filename, filetype
 * "file"/"folder", filethumb, fileversion, filedeviceuniqueid), in the order chosen, and which of
 * them are a device's phone-data folders.
 */
public class CheckBoxMap extends LinkedHashMap<String, HashMap<String, String>> {

	private final Set<String> deviceFolders = new HashSet<String>();

	public HashMap<String, String> put(String path, HashMap<String, String> details, boolean isDeviceFolder) {
		if (isDeviceFolder) {
			deviceFolders.add(path);
		} else {
			deviceFolders.remove(path);
		}
		return put(path, details);
	}

	/** Unchooses the row (the lists name its phone-data flag as they do when choosing it). */
	public void remove(String path, Boolean isDeviceFolder) {
		remove(path);
	}

	@Override
	public HashMap<String, String> remove(Object path) {
		deviceFolders.remove(path);
		return super.remove(path);
	}

	@Override
	public void clear() {
		deviceFolders.clear();
		super.clear();
	}

	/** Whether a chosen row is a device's phone-data folder. */
	public boolean doesContainDeviceFolder() {
		return !deviceFolders.isEmpty();
	}
}
