/*
 * Keeps one process-wide instance that holds a status string for each backup category. Setters
 * write one category's text, and getStatus reads it back by index. The index order in getStatus
 * must therefore stay in step with the backup screen's order.
 */
package com.dordero.android.idriveonline.util;

/**
 * The status text of each backup category, kept once for the process so that it outlives the
 * backup screen.
 */
public class CategoryStatusClass {

    private static CategoryStatusClass instance;

    /**
     * Each field starts as an empty string, so getStatus returns null only after a setter has been
     * given null.
     */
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

    /**
     * Synchronized so that two threads calling first still share a single instance.
     */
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

    /** The status text of a category as the backup screen numbers them (0 contacts ... 7 other files). */
    public String getStatus(int category) {
        switch (category) {
            case 0: return contacts_status;
            case 1: return photos_status;
            case 2: return videos_status;
            case 3: return calendar_status;
            case 4: return sms_status;
            case 5: return callogs_status;
            case 6: return music_status;
            case 7: return otherfiles_status;
            // An index outside 0 to 7 returns an empty string, the same as a category that was
            // never set.
            default: return "";
        }
    }
}
