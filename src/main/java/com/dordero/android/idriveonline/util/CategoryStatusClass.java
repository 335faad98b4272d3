package com.dordero.android.idriveonline.util;

/**
 * The status text of each backup category, kept once for the process so that it outlives the
 * backup screen.
 */
public class CategoryStatusClass {

    private static CategoryStatusClass instance;

    private String photos_status = "";
    private String videos_status = "";
    private String music_status = "";
    private String otherfiles_status = "";
    private String contacts_status = "";
    private String calendar_status = "";
    private String callogs_status = "";
    private String sms_status = "";

    private CategoryStatusClass() {
    }

    public static synchronized CategoryStatusClass getInstance() {
        if (instance == null) {
            instance = new CategoryStatusClass();
        }
        return instance;
    }

    public void setPhotos_status(String status) {
        photos_status = status;
    }

    public void setVideos_status(String status) {
        videos_status = status;
    }

    public void setMusic_status(String status) {
        music_status = status;
    }

    public void setOtherfiles_status(String status) {
        otherfiles_status = status;
    }

    public void setContacts_status(String status) {
        contacts_status = status;
    }

    public void setCalendar_status(String status) {
        calendar_status = status;
    }

    public void setCallogs_status(String status) {
        callogs_status = status;
    }

    public void setSms_status(String status) {
        sms_status = status;
    }
}
