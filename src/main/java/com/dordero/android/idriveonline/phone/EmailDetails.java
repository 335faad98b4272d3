package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One email address of a contact: the address, its type code, its data row id and the label of a custom type.
 */
public class EmailDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String emailType;
	private String emailDataID;
	private String customLabel;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public String getEmailDataID() {
		return emailDataID;
	}

	public void setEmailDataID(String emailDataID) {
		this.emailDataID = emailDataID;
	}

	public String getCustomLabel() {
		return customLabel;
	}

	public void setCustomLabel(String customLabel) {
		this.customLabel = customLabel;
	}
}
