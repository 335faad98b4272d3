package com.dordero.android.idriveonline.phone;

import java.io.Serializable;

/**
 * One nickname of a contact: the name, its type code and its data row id.
 */
public class NicknameDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nick;
	private String nickType;
	private String nickDataID;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNickType() {
		return nickType;
	}

	public void setNickType(String nickType) {
		this.nickType = nickType;
	}

	public String getNickDataID() {
		return nickDataID;
	}

	public void setNickDataID(String nickDataID) {
		this.nickDataID = nickDataID;
	}
}
