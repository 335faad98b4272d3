/*
 * Carries one calendar event as a serializable bean for the listing, details and restore code,
 * filled by CalendarListingFragment.parse from events.xml. Every field is a nullable wrapper or
 * string with no checks, so readers must handle null. The two reminder lists are parallel: the
 * same index in each describes one reminder.
 */
package com.dordero.android.idriveonline.phone;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One calendar event: its ids and account, title, place, notes, time zone, start and end in milliseconds,
 * the all-day flag ("1" or "0"), its recurrence rule with the parts read from it (frequency 0 daily,
 * 1 weekly, 2 monthly, 3 yearly; interval; BYDAY; BYMONTHDAY) and its reminders (minutes and method, in pairs).
 */
public class CalendarInfo implements Serializable {

	/**
	 * The serial version is fixed, so serialized copies stay readable while the set of fields is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String eventID;
	private String calendarID;
	private String accountName;
	private String accountType;
	private String title;
	private String eventLocation;
	private String description;
	private String eventTimezone;
	private String rrule;
	/**
	 * parse sets this to "1" when it read at least one alarm offset, otherwise to "0".
	 */
	private String hasAlarm;
	private String allDay;
	/**
	 * Times are epoch milliseconds; parse sets the end equal to the start when the file gives no
	 * end, so a parsed event never has a null end.
	 */
	private Long startTime;
	private Long endTime;
	private Integer freq;
	private Integer interval;
	private String byDay;
	private String byDate;
	private ArrayList<String> reminderMethod;
	/**
	 * Holds seconds, not minutes, as parse fills it; for example a file offset of "-900" is stored
	 * as "900", a reminder 15 minutes before the start.
	 */
	private ArrayList<String> reminderMin;

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getCalendarID() {
		return calendarID;
	}

	public void setCalendarID(String calendarID) {
		this.calendarID = calendarID;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * The lower-case accessor names (gettitle, settitle and the eventTimezone pair) are the ones
	 * parse and the listing call, so renaming them breaks those calls.
	 */
	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String geteventTimezone() {
		return eventTimezone;
	}

	public void seteventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public void setHasAlarm(String hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	public String getAllDay() {
		return allDay;
	}

	public void setAllDay(String allDay) {
		this.allDay = allDay;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Integer getFreq() {
		return freq;
	}

	public void setFreq(Integer freq) {
		this.freq = freq;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public String getByDay() {
		return byDay;
	}

	public void setByDay(String byDay) {
		this.byDay = byDay;
	}

	public String getByDate() {
		return byDate;
	}

	public void setByDate(String byDate) {
		this.byDate = byDate;
	}

	public ArrayList<String> getReminderMethod() {
		return reminderMethod;
	}

	public void setReminderMethod(ArrayList<String> reminderMethod) {
		this.reminderMethod = reminderMethod;
	}

	public ArrayList<String> getReminderMin() {
		return reminderMin;
	}

	public void setReminderMin(ArrayList<String> reminderMin) {
		this.reminderMin = reminderMin;
	}
}
