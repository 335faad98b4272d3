package com.dordero.android.idriveonline.util;

/** The end of UpdateStarTask: the server's message and the paths sent. */
public interface UpdateStarInterface {

	void onSuccess(String strMessage, String[] values);

	void onFailure(String strMessage, String[] values);
}
