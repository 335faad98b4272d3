package com.dordero.android.idriveonline.calllogs;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a backed-up calllogs.xml: {@code <calllogs><calllog eventid name number date duration type/>...</calllogs>},
 * date in milliseconds. The calls are keyed 0, 1, 2 ... in the file's order; the date is shown in the
 * phone's time zone (DATE_FORMAT). A file that can't be read leaves no calls (null).
 */
public class CallLogParser {

	/** The form of a call's date as listed and as the restore reads it back. */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Hashtable<Integer, CallLogInfo> callLogs;

	public void parseXML(Context context, String path) {
		callLogs = null;
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			NodeList nodes = document.getElementsByTagName("calllog");
			Hashtable<Integer, CallLogInfo> parsed = new Hashtable<Integer, CallLogInfo>();
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				CallLogInfo info = new CallLogInfo();
				info.setEventID(node.getAttribute("eventid"));
				info.setName(node.getAttribute("name"));
				info.setNumber(node.getAttribute("number"));
				String date = node.getAttribute("date");
				info.setDate(date.length() > 0 ? format.format(new Date(Long.parseLong(date))) : "");
				info.setDuration(node.getAttribute("duration").length() > 0 ? node.getAttribute("duration") : "0");
				info.setCallLogType(node.getAttribute("type"));
				parsed.put(i, info);
			}
			callLogs = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Hashtable<Integer, CallLogInfo> getcallLogs() {
		return callLogs;
	}
}
