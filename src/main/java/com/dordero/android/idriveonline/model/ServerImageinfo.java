/*
 * Carries one entry of a server folder listing, filled by Simple XML from element attributes whose
 * names the annotations give. Each field pairs with a getter and a setter that read or replace it
 * directly, with no checks or conversion, so a value stays exactly as parsed or as last set. Most
 * values are kept as text, and only is_dir and thumb_exists become Boolean objects.
 */
package com.dordero.android.idriveonline.model;

import org.simpleframework.xml.Attribute;

/**
 * Content attributes to holding data from the xml files of the server.
 * Mapping using SimpleXML converter.
 */
public class ServerImageinfo {
    /**
     * Simple XML treats an attribute as required unless told otherwise, so an element lacking this
     * or any other attribute annotated here fails to parse instead of leaving the field null.
     */
    @Attribute(name = "is_dir")
    private Boolean is_dir;
    @Attribute(name = "name")
    private String name;
    @Attribute(name = "path")
    private String path;
    @Attribute(name = "device_id")
    private String device_id;
    @Attribute(name = "unique_id")
    private String unique_id;
    /**
     * Parsed into a Boolean wrapper, so an object built in code rather than parsed keeps null here
     * until the setter is called.
     */
    @Attribute(name = "thumb_exists")
    private Boolean thumb_exists;
    /**
     * Kept as the raw attribute text, so a caller must parse it before any arithmetic or numeric
     * comparison.
     */
    @Attribute(name = "size")
    private String size;
    @Attribute(name = "lc")
    private String lc;
    @Attribute(name = "os")
    private String os;
    @Attribute(name = "ver")
    private String ver;
    @Attribute(name = "lmd")
    private String lmd;
    @Attribute(name = "attrib_star")
    private String attrib_star;
    @Attribute(name = "chk")
    private String chk;
    @Attribute(name = "ct")
    private String ct;
    @Attribute(name = "dm")
    private String dm;
    @Attribute(name = "share")
    private String share;
    @Attribute(name = "save_time")
    private String save_time;
    @Attribute(name = "split_backup")
    private String split_backup;
    @Attribute(name = "c_loc")
    private String c_loc;
    @Attribute(name = "ref_id")
    private String ref_id;

    /**
     * Returns the wrapper as held, null included, so unboxing it is only sound once the field has
     * been parsed or set.
     */
    public Boolean getIs_dir() {
        return is_dir;
    }
    /**
     * Like every setter here, stores the argument as given, so a null replaces the parsed value
     * unchecked.
     */
    public void setIs_dir(Boolean is_dir) {
        this.is_dir = is_dir;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned exactly as parsed; no separator, prefix or normalising is applied.
     */
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    public String getDevice_id() {
        return device_id;
    }
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUnique_id() {
        return unique_id;
    }
    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public Boolean getThumb_exists() {
        return thumb_exists;
    }
    public void setThumb_exists(Boolean thumb_exists) {
        this.thumb_exists = thumb_exists;
    }

    public String getSize() {
        return size;
    }
    public void setSize(String size) {
        this.size = size;
    }

    public String getLc() {
        return lc;
    }
    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }

    public String getVer() {
        return ver;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLmd() {
        return lmd;
    }
    public void setLmd(String lmd) {
        this.lmd = lmd;
    }

    public String getAttrib_star() {
        return attrib_star;
    }
    public void setAttrib_star(String attrib_star) {
        this.attrib_star = attrib_star;
    }

    public String getChk() {
        return chk;
    }
    public void setChk(String chk) {
        this.chk = chk;
    }

    public String getCt() {
        return ct;
    }
    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getDm() {
        return dm;
    }
    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getShare() {
        return share;
    }
    public void setShare(String share) {
        this.share = share;
    }

    public String getSave_time() {
        return save_time;
    }
    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getSplit_backup() {
        return split_backup;
    }
    public void setSplit_backup(String split_backup) {
        this.split_backup = split_backup;
    }

    public String getC_loc() {
        return c_loc;
    }
    public void setC_loc(String c_loc) {
        this.c_loc = c_loc;
    }

    public String getRef_id() {
        return ref_id;
    }
    /**
     * Last of the mapped fields; as with the rest, the value is whatever text the attribute held
     * or the caller last passed in.
     */
    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }
}
