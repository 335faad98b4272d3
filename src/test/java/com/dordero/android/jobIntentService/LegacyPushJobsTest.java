/*
 * Runs the app's push handling end to end under Robolectric. Before each test, a new account signs
 * in against StubServer until the phone is linked. Each test then hands intents to the messaging
 * service through deliver, which also runs any job the service queued. The tests check that a new
 * token reaches the server's account and that a notice payload becomes a notification opening the
 * landing. They also check that data messages end in sign-out after post changes the password or
 * unlinks the device on the server. waitFor polls each condition and idles the main looper,
 * because the app's work finishes asynchronously.
 */
package com.dordero.android.jobIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.JobIntentService;

import com.dordero.android.idriveonline.HomescreenActivity;
import com.dordero.android.idriveonline.LegacyLanding;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.Utility;
import com.evlanix.photos.android.R;
import com.dordero.android.fcm.IdrivePhotosFCMService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.Account;
import stubserver.StubServer;

/** Push messages as the system hands them to the module's messaging service: the token, a notice, and the sign-outs. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPushJobsTest {

    /**
     * The application of the current test, shared by setup, deliver and the assertions.
     */
    private Application app;
    /**
     * Server-side record of the signed-in user; tests read its pushTokens and eventsSent to see
     * what the phone sent.
     */
    private Account account;
    private String user;

    /** An account whose sync account is set up, signed in on the landing, which links this phone for its push messages. */
    @Before
    public void signIn() throws Exception {
        // Setup works in order: a fresh account, a fresh Android id, a Wi-Fi network, then
        // sign-in. The linking only completes after all of these.
        app = RuntimeEnvironment.getApplication();
        // nanoTime makes the address differ on every run of signIn, so each test signs up a name
        // the server store has not seen.
        user = "push" + System.nanoTime() + "@example.com";
        account = StubServer.start().store.signUp(user, "secret");
        account.sync = true;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone" + System.nanoTime());
        // The active network reports Wi-Fi with internet, set before sign-in so that the app's
        // connectivity checks pass.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HomescreenActivity landing = LegacyLanding.signIn(null, user, "secret");
        // Sign-in finishes asynchronously, so this waits until the landing has started its next
        // activity; the following line consumes that intent and checks that it is the dashboard.
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        assertEquals(DashboardActivityNew.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // Linking ends only when the app's preferences file holds "y" under islinked; the default
        // "" keeps the wait going while the key is absent.
        waitFor(() -> "y".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("islinked", "")));
        // JobIntentService keeps each service's enqueuer, with the job scheduler of its first use, for the process's life.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it must be made accessible and read with a null
        // receiver; clearing it lets this test's enqueue use this test's job scheduler, which
        // deliver then inspects.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void aNewTokenIsRegisteredAndANoticeOpensTheLanding() {
        // The new-token action carries the token in the "token" extra; the server's account must
        // store it under this phone's device id.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-1"));
        assertEquals("token-1", account.pushTokens.get(Utility.getDeviceID(app)));

        Bundle notice = new Bundle();
        notice.putString("gcm.n.title", "Backup");
        notice.putString("gcm.n.body", "Your photos are safe");
        // The notice's title and body go under the messaging library's notification keys, so the
        // service treats the intent as a notification payload.
        deliver(new Intent().putExtras(notice));
        // Takes the first notification posted; the test expects the notice to be the only one.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Your photos are safe", shadowOf(shown).getContentText().toString());
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aMessageStartsTheListenerAndAPasswordChangedElsewhereSignsOut() throws Exception {
        // A data message with "from" and "event" extras; the wait succeeds once the server records
        // an event for this device id, which shows the listener started.
        deliver(new Intent().putExtra("from", "server").putExtra("event", "account"));
        String uid = Utility.getDeviceID(app);
        waitFor(() -> account.eventsSent.containsKey(uid));

        // The password is changed through the server's page, as another client would; the running
        // listener must then sign the phone out, and the landing is the next activity started.
        assertTrue(post("LiteEditPassword.jsp", "USERNAME=" + user + "&PASSWORD=secret&NEW_PASSWORD=changed1").contains("SUCCESS"));
        waitFor(() -> !Utility.isLogin(app));
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageAfterThisPhoneWasUnlinkedElsewhereSignsOut() throws Exception {
        // The device that this phone's backups go to, unlinked by another client.
        String device = app.getSharedPreferences("IDrivePrefFile", 0).getString("device_id_byserver", "");
        assertTrue(post("idriveUnlink.jsp", "username=" + user + "&password=secret&device_id=" + device).contains("SUCCESS"));

        // The message arrives after the unlink, so handling it finds the link gone, signs out and
        // shows the unlinked toast.
        deliver(new Intent().putExtra("from", "server").putExtra("event", "device"));
        waitFor(() -> !Utility.isLogin(app));
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.DEVICE_UNLINKED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageAfterThePasswordWasChangedElsewhereSignsOut() throws Exception {
        // No listener runs yet: the link status check, asked with the stored password, tells the phone its link ended.
        assertTrue(post("LiteEditPassword.jsp", "USERNAME=" + user + "&PASSWORD=secret&NEW_PASSWORD=changed1").contains("SUCCESS"));

        // Arrives after the password change, with the old password still stored.
        deliver(new Intent().putExtra("from", "server").putExtra("event", "account"));
        waitFor(() -> !Utility.isLogin(app));
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.DEVICE_UNLINKED), ShadowToast.getTextOfLatestToast());
    }

    /** The message handed to the messaging service; the job it schedules is run as the job scheduler runs it. */
    private void deliver(Intent message) {
        // Builds, creates and starts the service with this intent, with flags 0 and start id 1, as
        // one system delivery.
        Robolectric.buildService(IdrivePhotosFCMService.class, message).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Robolectric's job scheduler only records jobs, so a pending job with this id is
        // cancelled and its work is run once here, on the test thread. Cancelling first keeps it
        // from being found again by the next deliver.
        if (scheduler.getPendingJob(99001) != null) {
            scheduler.cancel(99001);
            Robolectric.buildService(PnsJobIntentService.class).create().get().onHandleWork(new Intent());
        }
        // Runs what the service or job posted to the main thread, such as notifications, toasts
        // and activity starts.
        ShadowLooper.idleMainLooper();
    }

    private static String post(String page, String form) throws Exception {
        // Sends a form POST to the server's page and returns the whole response body as UTF-8; an
        // HTTP error status makes getInputStream throw.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://app.backup.example/appjsp/" + page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.replace("@", URLEncoder.encode("@", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper before each sleep so that
     * posted work can run. fail throws, which ends the loop on timeout.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the condition or the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
    }
}
