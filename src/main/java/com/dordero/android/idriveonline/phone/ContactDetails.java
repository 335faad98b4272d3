/*
 * Serializable holder for one contact, with plain fields for the name parts and one list per kind
 * of detail. It does not read or write the contacts provider itself: other code fills it through
 * the setters, and isValidContact decides from the filled fields whether the contact holds
 * anything worth keeping.
 */
package com.dordero.android.idriveonline.phone;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One contact read from the phone's contacts: its ids, the parts of its name, and the lists of its
 * phones, emails, IM accounts, nicknames, notes ({data row id, text} pairs), organizations,
 * addresses, websites and photos. Lists stay null until a row of their kind is read.
 */
public class ContactDetails implements Serializable {

	/**
	 * The serial version is fixed, so adding or renaming fields changes the form that older
	 * serialized copies were written in.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;
	private String contactID;
	private String nameDataID;
	private String displayName;
	private String givenName;
	private String familyName;
	private String middleName;
	private String prefix;
	private String suffix;
	private String phoneticGivenName;
	/**
	 * The phonetic name parts are not consulted by isValidContact, so a contact with only phonetic
	 * names counts as empty.
	 */
	private String phoneticFamilyName;
	private String phoneticMiddleName;
	/**
	 * Lists are stored by reference: the setter keeps the caller's list and the getter returns
	 * that same list, so a change made through either side shows in this contact.
	 */
	private ArrayList<PhoneDetails> phones;
	private ArrayList<EmailDetails> emails;
	private ArrayList<IMDetails> im;
	private ArrayList<NicknameDetails> nicks;
	private ArrayList<String[]> note;
	private ArrayList<OrganizationDetails> organization;
	private ArrayList<AddressDetails> address;
	private ArrayList<WebsiteDetails> website;
	private ArrayList<PhotoDetails> photo;
	/**
	 * A plain flag with no effect inside this class; isValidContact ignores it.
	 */
	private boolean duplicate;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public String getNameDataID() {
		return nameDataID;
	}

	public void setNameDataID(String nameDataID) {
		this.nameDataID = nameDataID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getPhoneticGivenName() {
		return phoneticGivenName;
	}

	public void setPhoneticGivenName(String phoneticGivenName) {
		this.phoneticGivenName = phoneticGivenName;
	}

	public String getPhoneticFamilyName() {
		return phoneticFamilyName;
	}

	public void setPhoneticFamilyName(String phoneticFamilyName) {
		this.phoneticFamilyName = phoneticFamilyName;
	}

	public String getPhoneticMiddleName() {
		return phoneticMiddleName;
	}

	public void setPhoneticMiddleName(String phoneticMiddleName) {
		this.phoneticMiddleName = phoneticMiddleName;
	}

	public ArrayList<PhoneDetails> getPhones() {
		return phones;
	}

	public void setPhones(ArrayList<PhoneDetails> phones) {
		this.phones = phones;
	}

	public ArrayList<EmailDetails> getEmails() {
		return emails;
	}

	public void setEmails(ArrayList<EmailDetails> emails) {
		this.emails = emails;
	}

	public ArrayList<IMDetails> getIm() {
		return im;
	}

	public void setIm(ArrayList<IMDetails> im) {
		this.im = im;
	}

	public ArrayList<NicknameDetails> getNicks() {
		return nicks;
	}

	public void setNicks(ArrayList<NicknameDetails> nicks) {
		this.nicks = nicks;
	}

	public ArrayList<String[]> getNote() {
		return note;
	}

	public void setNote(ArrayList<String[]> note) {
		this.note = note;
	}

	public ArrayList<OrganizationDetails> getOrganization() {
		return organization;
	}

	public void setOrganization(ArrayList<OrganizationDetails> organization) {
		this.organization = organization;
	}

	public ArrayList<AddressDetails> getAddress() {
		return address;
	}

	public void setAddress(ArrayList<AddressDetails> address) {
		this.address = address;
	}

	public ArrayList<WebsiteDetails> getWebsite() {
		return website;
	}

	public void setWebsite(ArrayList<WebsiteDetails> website) {
		this.website = website;
	}

	public ArrayList<PhotoDetails> getPhoto() {
		return photo;
	}

	public void setPhoto(ArrayList<PhotoDetails> photo) {
		this.photo = photo;
	}

	public boolean isDuplicate() {
		return duplicate;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	/**
	 * A contact is worth backing up when it has a name or at least one detail row.
	 */
	public boolean isValidContact() {
		// A name made only of whitespace does not count, and prefix and suffix are not checked.
		// For example, a display name of "  " with every list null or empty gives false, while a
		// phones list holding one entry with empty fields gives true, since only list size is
		// checked.
		return hasText(displayName) || hasText(givenName) || hasText(familyName)
				|| hasText(middleName) || hasItems(phones) || hasItems(emails)
				|| hasItems(im) || hasItems(nicks) || hasItems(note)
				|| hasItems(organization) || hasItems(address)
				|| hasItems(website) || hasItems(photo);
	}

	private static boolean hasText(String value) {
		// trim removes spaces and control characters, so a name made only of tabs or newlines is
		// treated as empty.
		return value != null && value.trim().length() > 0;
	}

	private static boolean hasItems(ArrayList<?> list) {
		// A list that was set but left empty counts the same as null.
		return list != null && list.size() > 0;
	}
}
