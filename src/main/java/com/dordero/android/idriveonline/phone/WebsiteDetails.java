package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One web address of a contact: the address, its type code and its data row id.
 */
public class WebsiteDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String website;
	private String type;
	private String websiteDataID;

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebsiteDataID() {
		return websiteDataID;
	}

	public void setWebsiteDataID(String websiteDataID) {
		this.websiteDataID = websiteDataID;
	}
}
