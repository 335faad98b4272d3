/*
 * A serializable holder for one organization entry of a contact, kept as plain strings with a
 * getter and setter for each field and no checks, so any field may be null until set.
 */
package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One organization of a contact: company, title, department, job description, symbol, phonetic name,
 * office location, type code, the label of a custom type and the data row id.
 */
public class OrganizationDetails implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved or passed instances readable after the class is
	 * rebuilt, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String company;
	private String title;
	private String department;
	private String jobdesc;
	private String symbol;
	private String phoneticname;
	private String location;
	/**
	 * The type code is held as text, not as a number, so a caller must convert it before handing
	 * it to an API that expects an integer type.
	 */
	private String type;
	private String customlabel;
	/**
	 * Kept as text like the other fields; nothing here checks that it names a real data row.
	 */
	private String orgDataID;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJobdesc() {
		return jobdesc;
	}

	public void setJobdesc(String jobdesc) {
		this.jobdesc = jobdesc;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getPhoneticname() {
		return phoneticname;
	}

	public void setPhoneticname(String phoneticname) {
		this.phoneticname = phoneticname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCustomlabel() {
		return customlabel;
	}

	public void setCustomlabel(String customlabel) {
		this.customlabel = customlabel;
	}

	public String getOrgDataID() {
		return orgDataID;
	}

	public void setOrgDataID(String orgDataID) {
		this.orgDataID = orgDataID;
	}
}
