package com.dordero.android.idriveonline.model.restore;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;

/**
 * Used to parse the response of the server in xml to status and progress details of restore.
 * Modeling the xml with annotations to convert it to type specified using Simple framework's converter
 */

public class GetRestoreFilesServerProgress {
    public final static String RESTORE_STATUS_COMPLETED = "COMPLETED";
    /**
     * Note the space; a status written with an underscore would not match.
     */
    public final static String RESTORE_STATUS_IN_PROGRESS = "IN PROGRESS";
    public final static String RESTORE_STATUS_EMPTY_RESPONSE = "EMPTY";

    /**
     * No setters: these fields are filled only by the Simple XML converter, which writes them
     * reflectively.
     */
    @Attribute(name = "desc")
    private String desc;
    @Attribute(name = "message")
    private String message;
    @Attribute(name = "contents")
    private ArrayList<JsonObject> contents;
    @Attribute(name = "RESTORE_ID")
    private String RESTORE_ID;
    @Attribute(name = "RESTORE_STATUS")
    private String RESTORE_STATUS;

    public String getDesc() {
        return desc;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<JsonObject> getContents() {
        return contents;
    }

    public String getRestoreId() {
        return RESTORE_ID;
    }

    /**
     * Compare against the constants above with equals; any other value matches none of them.
     */
    public String getRestoreStatus() {
        return RESTORE_STATUS;
    }
}
