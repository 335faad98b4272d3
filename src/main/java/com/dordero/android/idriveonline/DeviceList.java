package com.dordero.android.idriveonline;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The account's backup devices, as the device list screen last read them (keys Nickname,
 * BucketCreationTime, DeviceUniqueId, Identifier, ReferencingFolder, AdvertisingID, Name, Type),
 * kept for the process's life; the devices of a shared folder's owner when one is open.
 */
public class DeviceList {

    private static ArrayList<Hashtable<String, String>> deviceList = new ArrayList<Hashtable<String, String>>();
    private static ArrayList<Hashtable<String, String>> shareDeviceList;

    public static ArrayList<Hashtable<String, String>> getDeviceList(Context context) {
        return deviceList;
    }

    public static void setDeviceList(ArrayList<Hashtable<String, String>> list) {
        deviceList = list == null ? new ArrayList<Hashtable<String, String>>() : list;
    }

    public static ArrayList<Hashtable<String, String>> getShareDeviceList() {
        return shareDeviceList;
    }
}
