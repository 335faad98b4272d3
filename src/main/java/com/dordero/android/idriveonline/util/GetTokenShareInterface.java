/*
 * Receives the share stream-token outcome and whether the share is the account's own.
 */
package com.dordero.android.idriveonline.util;

public interface GetTokenShareInterface {
	void streamingShareFile(String result, String type, String token, String fileName, String message, boolean isOwnServer);
}
