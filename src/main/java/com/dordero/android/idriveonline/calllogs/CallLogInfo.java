package com.dordero.android.idriveonline.calllogs;

/**
 * One call of a backed-up call log: its event id, the name and number called, the date, the duration and the
 * call type, as the text read from calllogs.xml.
 */
public class CallLogInfo {

	private String eventID;
	private String name;
	private String number;
	private String date;
	private String duration;
	private String callLogType;

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCallLogType() {
		return callLogType;
	}

	public void setCallLogType(String callLogType) {
		this.callLogType = callLogType;
	}
}
