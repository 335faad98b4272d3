package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One phone number of a contact: the number, its type code, its data row id and the label of a custom type.
 */
public class PhoneDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String phone;
	private String phoneType;
	private String phoneDataID;
	private String customLabel;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneDataID() {
		return phoneDataID;
	}

	public void setPhoneDataID(String phoneDataID) {
		this.phoneDataID = phoneDataID;
	}

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}
}
