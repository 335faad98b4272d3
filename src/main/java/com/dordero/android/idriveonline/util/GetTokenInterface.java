/*
 * Receives the stream-token outcome and shows or hides the wait dialog around the request.
 */
package com.dordero.android.idriveonline.util;

public interface GetTokenInterface {
	void streamingFile(String result, String type, String token, String path, String mp4Flag, String isSync);

	void showDailogStreaming();

	void removeDailogStreaming();
}
