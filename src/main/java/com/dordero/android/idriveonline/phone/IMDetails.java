package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One instant messaging account of a contact: the account id, its type, its service and its data row id.
 */
public class IMDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imID;
	private String imType;
	private String imService;
	private String imDataID;

	public String getImID() {
		return imID;
	}

	public void setImID(String imID) {
		this.imID = imID;
	}

	public String getImType() {
		return imType;
	}

	public void setImType(String imType) {
		this.imType = imType;
	}

	public String getImService() {
		return imService;
	}

	public void setImService(String imService) {
		this.imService = imService;
	}

	public String getImDataID() {
		return imDataID;
	}

	public void setImDataID(String imDataID) {
		this.imDataID = imDataID;
	}
}
