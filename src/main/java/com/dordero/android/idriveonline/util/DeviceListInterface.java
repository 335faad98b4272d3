package com.dordero.android.idriveonline.util;

import java.util.ArrayList;

/**
 * The listener of DeviceListTask (the account's linked devices) and of LinkUnlinkDeviceTask.
 */
public interface DeviceListInterface {

    /** result is "SUCCESS" with the rows, or the message to show (rows then empty). */
    void DeviceListTaskCompleted(ArrayList<DeviceRow> rowItem, String result);

    /** result is "SUCCESS" or the server's refusal; deviceunlinked is the device's id. */
    void onLinkTaskCompleted(String deviceunlinked, String result, boolean isDevice);

    /** One linked device: its name, server id, creation time ("yyyy-MM-dd HH:mm:ss"), type and app. */
    class DeviceRow {
        private final String name;
        private final String id;
        private final String date;
        private final String type;
        private final String app_type;

        public DeviceRow(String name, String id, String date, String type, String app_type) {
            this.name = name;
            this.id = id;
            this.date = date;
            this.type = type;
            this.app_type = app_type;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public String getapp_type() {
            return app_type;
        }
    }
}
