package com.dordero.android.android10;

/**
 * The answers of the device-id tasks: the server's result ("SUCCESS" or its reason), with the new
 * identifier and the device's nickname for a dedup account's device.
 */
public interface UpdateUniqueIDInterface {

    void updatedUniqueID(String result, String newId, String nickName);

    void updatedDeviceNameWithAdID(String result);
}
