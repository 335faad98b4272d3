package com.dordero.android.idriveonline.sms;

import java.util.TimeZone;

/**
 * One message of a backed-up SMS thread, as read from the thread XML: its ids, address and display name, body,
 * type, status, read flag and date. Dates are shown in the phone's present time zone.
 */
public class SMSInfo {

	public String eventID;
	public String threadId;
	public String address;
	public String displayName;
	public String body;
	public String type;
	public String status;
	public String read;
	public String date;
	public String sDate;
	private String timeZone = TimeZone.getDefault().getID();

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getsDate() {
		return sDate;
	}

	public void setsDate(String sDate) {
		this.sDate = sDate;
	}

	public String getTimeZone() {
		return timeZone;
	}
}
