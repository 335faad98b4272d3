/*
 * Holds one folder listing parsed by Simple XML: search key, search location, description and
 * message strings plus the ServerImageinfo entries for the folder's contents. Every accessor reads
 * or replaces a field directly.
 */
package com.dordero.android.idriveonline.model;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;

/**
 * List of objects holding data about the folder and its contents from xml files of the server
 * Mapping using SimpleXML converter.
 */
public class ServerImageinfoList {
    @Attribute(name = "searchkey")
    private String searchkey;
    @Attribute(name = "search_location")
    private String search_location;
    @Attribute(name = "desc")
    private String desc;
    @Attribute(name = "message")
    private String message;
    /**
     * Elements are ServerImageinfo entries in the order the parser adds them; nothing here sorts
     * or filters them.
     */
    @Attribute(name = "contents")
    private ArrayList<ServerImageinfo> contents;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSearchkey() {
        return searchkey;
    }

    public void setSearchkey(String searchkey) {
        this.searchkey = searchkey;
    }

    public String getSearch_location() {
        return search_location;
    }

    public void setSearch_location(String search_location) {
        this.search_location = search_location;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Hands back the list this object holds rather than a copy, so changes made by a caller are
     * seen through later calls.
     */
    public ArrayList<ServerImageinfo> getContents() {
        return contents;
    }

    public void setContents(ArrayList<ServerImageinfo> contents) {
        this.contents = contents;
    }

}
