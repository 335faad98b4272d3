/*
 * Holds two independent maps. One maps a path to a single checksum, where a later put replaces an
 * earlier one. The other maps a folder path to a caller-supplied checksum list, stored by
 * reference, so later changes the caller makes to that list show through. Lookups of an absent key
 * return null.
 */
package com.dordero.android.idriveonline.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Checksums of backed-up files, by file path and by folder ("common path"), for telling which
 * local files are already on the server.
 */
public class HashMapEntitiy {

    private final HashMap<String, String> pathMap = new HashMap<String, String>();
    private final HashMap<String, ArrayList<String>> commonpathMap = new HashMap<String, ArrayList<String>>();

    public void addtomd5CheckBackupALL(String md5, String path) {
        pathMap.put(path, md5);
    }

    public boolean conatainsPath(String path) {
        return pathMap.containsKey(path);
    }

    public String getmd5PathChecksum(String path) {
        return pathMap.get(path);
    }

    public void addToMd5ChecklistForCommonPath(String commonPath, ArrayList<String> md5List) {
        commonpathMap.put(commonPath, md5List);
    }

    public ArrayList<String> getMd5ChecklistForCommonPath(String commonPath) {
        return commonpathMap.get(commonPath);
    }

    public boolean conatainsCommonpath(String commonPath) {
        return commonpathMap.containsKey(commonPath);
    }

    public int getCommonpathMapSize() {
        return commonpathMap.size();
    }

    public Set<String> getKeySetForCommonpathMap() {
        return commonpathMap.keySet();
    }

    /**
     * The key set from getKeySetForCommonpathMap is a live view, so removals here show in it, and
     * removing through it also drops map entries.
     */
    public void removeCommonpath(String commonPath) {
        commonpathMap.remove(commonPath);
    }
}
