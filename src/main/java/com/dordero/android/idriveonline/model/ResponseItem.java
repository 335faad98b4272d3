/*
 * Holds the "server" value that Gson reads from a JSON response object.
 */
package com.dordero.android.idriveonline.model;

import com.google.gson.annotations.SerializedName;

public class ResponseItem {
    @SerializedName("server")
    private String server;

    public String getServer() {
        return server;
    }
}
