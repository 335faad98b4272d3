/*
 * Holds one contact address as a serializable bean of plain strings, filled and read only through
 * its setters and getters. It does no checking or formatting, so any field may be null, and the
 * formatted address is kept apart from the parts rather than built from them.
 */
package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One postal address of a contact, part by part and formatted, with its type code, the label of a custom
 * type and its data row id.
 */
public class AddressDetails implements Serializable {

	/**
	 * The serial version is fixed, so serialized copies stay readable while the set of fields
	 * stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String street;
	private String city;
	private String region;
	private String postcode;
	private String country;
	private String pobox;
	private String neighbourhood;
	/**
	 * Stored as given and not derived from street, city and the other parts, so it can disagree
	 * with them.
	 */
	private String formattedaddress;
	private String type;
	private String customlabel;
	private String addressDataID;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPobox() {
		return pobox;
	}

	public void setPobox(String pobox) {
		this.pobox = pobox;
	}

	public String getNeighbourhood() {
		return neighbourhood;
	}

	public void setNeighbourhood(String neighbourhood) {
		this.neighbourhood = neighbourhood;
	}

	public String getFormattedaddress() {
		return formattedaddress;
	}

	public void setFormattedaddress(String formattedaddress) {
		this.formattedaddress = formattedaddress;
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

	public String getAddressDataID() {
		return addressDataID;
	}

	public void setAddressDataID(String addressDataID) {
		this.addressDataID = addressDataID;
	}
}
