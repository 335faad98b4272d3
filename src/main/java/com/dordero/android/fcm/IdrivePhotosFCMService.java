package com.dordero.android.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dordero.android.idriveonline.upload.IDriveNotificationHelper;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.jobIntentService.PnsJobIntentService;

/**
 * Receives FCM callbacks. A message carrying both a data and a notification payload runs both
 * branches below, data first.
 */
public class IdrivePhotosFCMService extends FirebaseMessagingService {

    private static final String TAG = "Log";

    public IdrivePhotosFCMService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only reached when getNotification() is non-null, which handleNow relies on when it
            // reads the title and body again.
            handleNow(remoteMessage);

        }
    }

    /**
     * Called if the FCM registration token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the
     * FCM registration token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Every new token is forwarded, including the first one generated, so the server keeps the
        // latest token for this install.
        sendRegistrationToServer(token);
    }

    /**
     * Handles data payloads: the push job checks this device's link and listens for the account's messages.
     */
    private void scheduleJob() {
        PnsJobIntentService.enqueueWork(getApplicationContext(), new Intent(), 99001);
    }

    /**
     * Shows the received notification's title and body.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        IDriveNotificationHelper.getInstance().
                    createFCMRemoteNotification(getApplicationContext(),
                            remoteMessage.getNotification().getTitle(),
                            remoteMessage.getNotification().getBody());
    }

    /**
     * Sends the FCM registration token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        Utility.sendFCMTokenToServer(getApplicationContext(), token);

    }

    /**
     * Currently does nothing.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {

    }
}
