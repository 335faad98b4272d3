/*
 * Holds the desc, message and RESTORE_ID attributes parsed by Simple XML from one reply; three
 * getters expose them and nothing sets them afterwards.
 */
package com.dordero.android.idriveonline.model.restore;

import org.simpleframework.xml.Attribute;

public class InitRestoreResponse {
    @Attribute(name = "desc")
    private String desc;

    public String getMessage() {
        return message;
    }

    @Attribute(name = "message")
    private String message;

    public String getDesc() {
        return desc;
    }

    @Attribute(name = "RESTORE_ID")
    private String RESTORE_ID;

    public String getRestoreId() {
        return RESTORE_ID;
    }

}
