/*
 * Holds one entry's details as plain mutable fields, each with its own getter and setter and no
 * checks or conversion. The two flags are primitive booleans, so they read false until set. Every
 * other value, including size, in_trash and the time fields, is kept as a String that stays null
 * until set, so callers must parse any number or date themselves.
 */
package com.dordero.android.idriveonline.upload;

public class DuplicateFilesCheckPojo {
    /**
     * Reads false on a fresh instance until setIs_dir is called, so an unset entry never looks
     * like a directory.
     */
    private boolean is_dir;
    private String name;
    /**
     * Kept as text, not a number, so no parsing or range check happens here.
     */
    private String size;
    private String ver;
    private String lmd;
    private boolean thumb_exists;
    private String attrib_star;
    private String attrib_desc;
    /**
     * A String, unlike the two boolean flags, so callers compare its text rather than test it as
     * true or false.
     */
    private String in_trash;
    private String share;
    private String capture_date;
    private String save_time;
    private String chk;

    public boolean isIs_dir() {
        return is_dir;
    }

    public void setIs_dir(boolean is_dir) {
        this.is_dir = is_dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    public boolean isThumb_exists() {
        return thumb_exists;
    }

    public void setThumb_exists(boolean thumb_exists) {
        this.thumb_exists = thumb_exists;
    }

    public String getAttrib_star() {
        return attrib_star;
    }

    public void setAttrib_star(String attrib_star) {
        this.attrib_star = attrib_star;
    }

    public String getAttrib_desc() {
        return attrib_desc;
    }

    public void setAttrib_desc(String attrib_desc) {
        this.attrib_desc = attrib_desc;
    }

    public String getIn_trash() {
        return in_trash;
    }

    public void setIn_trash(String in_trash) {
        this.in_trash = in_trash;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getCapture_date() {
        return capture_date;
    }

    public void setCapture_date(String capture_date) {
        this.capture_date = capture_date;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getChk() {
        return chk;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    /**
     * Puts single quotes around each String value but prints the two booleans bare; a String field
     * that was never set prints as 'null' inside its quotes.
     */
    @Override
    public String toString() {
        return "DuplicateFilesCheckPojo{" +
                "is_dir=" + is_dir +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", ver='" + ver + '\'' +
                ", lmd='" + lmd + '\'' +
                ", thumb_exists=" + thumb_exists +
                ", attrib_star='" + attrib_star + '\'' +
                ", attrib_desc='" + attrib_desc + '\'' +
                ", in_trash='" + in_trash + '\'' +
                ", share='" + share + '\'' +
                ", capture_date='" + capture_date + '\'' +
                ", save_time='" + save_time + '\'' +
                ", chk='" + chk + '\'' +
                '}';
    }
}
