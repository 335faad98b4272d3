package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads the servers' XML answers: a root element whose attributes carry the outcome ("message",
 * or "res", and "desc") and the values of the call, with one child element (item) a record. The
 * total list is the root's attributes followed by each record's. The type is the answer's kind
 * (3 forgot password, 8 tree of items, 9 share link, 11 upload, 18 password change, 22 account
 * quota, 24 search, 25 folder listing).
 */
public class XMLParser {

    private final int type;
    private final Context context;
    private final ArrayList<Hashtable<String, String>> totalList = new ArrayList<Hashtable<String, String>>();

    public XMLParser(int type, Context context) {
        this.type = type;
        this.context = context;
    }

    public void parseDocument(String xml) {
        totalList.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml.trim()));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    Hashtable<String, String> attributes = new Hashtable<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String value = parser.getAttributeValue(i);
                        attributes.put(parser.getAttributeName(i), value == null ? "" : value);
                    }
                    totalList.add(attributes);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            AppLogger.log(context, "XMLParser(" + type + ") : " + Utility.getStackTrace(e));
        }
    }

    private String rootValue(String name) {
        if (totalList.isEmpty()) {
            return "";
        }
        String value = totalList.get(0).get(name);
        return value == null ? "" : value;
    }

    /** The outcome: the root's "message", or its "res"; "" for an answer that isn't XML. */
    public String getResponse() {
        String message = rootValue("message");
        return message.length() > 0 ? message : rootValue("res");
    }

    public String getErrorMessage() {
        return rootValue("desc");
    }

    public String getForgotPassMessage() {
        return rootValue("desc");
    }

    /** The share text and links, "text<br>link" entries each followed by "<br><br><br>". */
    public String getShareLink() {
        return rootValue("sharelink");
    }

    public ArrayList<Hashtable<String, String>> getTotalList() {
        return totalList;
    }

    /** The first record of an upload answer, or the root's values when it has none. */
    public Hashtable<String, String> getTableData() {
        if (totalList.size() > 1) {
            return totalList.get(1);
        }
        return totalList.isEmpty() ? new Hashtable<String, String>() : totalList.get(0);
    }

    /** True when the records are checksums (getMD5Tree) rather than names and sizes (getMD5List). */
    public boolean isApiTypeMd5() {
        for (int i = 1; i < totalList.size(); i++) {
            if (totalList.get(i).containsKey("md5")) {
                return true;
            }
        }
        return false;
    }

    public boolean is_noRecords() {
        return totalList.size() <= 1;
    }

    /**
     * The listed files by their lower-cased path (the record's "path", else the root's "p" plus
     * its "resname"), each with its size where a checksum would be: the listing is compared with
     * the local files' sizes.
     */
    public HashMapEntitiy getHashMapEntity() {
        HashMapEntitiy entity = new HashMapEntitiy();
        String folder = rootValue("p");
        if (folder.length() > 0 && !folder.endsWith("/")) {
            folder = folder + "/";
        }
        for (int i = 1; i < totalList.size(); i++) {
            Hashtable<String, String> record = totalList.get(i);
            String path = record.get("path");
            if (path == null) {
                String name = record.get("resname") != null ? record.get("resname") : record.get("name");
                if (name == null) {
                    continue;
                }
                path = folder + name;
            }
            String value = record.get("size");
            entity.addtomd5CheckBackupALL(value == null ? "" : value, path.toLowerCase());
        }
        return entity;
    }
}
