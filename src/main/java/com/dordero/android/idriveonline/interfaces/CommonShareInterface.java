package com.dordero.android.idriveonline.interfaces;

/** The share dialog's choices, and the end of the share task that makes the link. */
public interface CommonShareInterface {

	void copyPublicLink();

	void emailLink();

	void postOnWall();

	void postOnFriendWall();

	void twtMesg();

	void tweet(String message);

	void onShareTaskCompleted(String[] values);
}
