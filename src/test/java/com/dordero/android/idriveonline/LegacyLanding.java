package com.dordero.android.idriveonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dordero.android.idriveonline.activities.DashboardActivityNew;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Tests only: the legacy landing as a user meets it, signing in with the account's user name and password and signing
 * out from the dashboard (each caller waits with its own wait, its bound and its pace), and a file backed up to the
 * server stand-in as the account's upload sends it.
 */
public final class LegacyLanding {

    private LegacyLanding() {
    }

    /** The landing that the intent opens (null: the app's start), with the user name and password typed in and sign in clicked. */
    public static HomescreenActivity signIn(Intent landing, String user, String password) {
        HomescreenActivity screen = Robolectric.buildActivity(HomescreenActivity.class, landing).setup().get();
        ((EditText) screen.findViewById(R.id.signin_username)).setText(user);
        ((EditText) screen.findViewById(R.id.signin_password)).setText(password);
        screen.findViewById(R.id.signin_button).performClick();
        return screen;
    }

    /** Signed in on the landing as {@link #signIn} does: the dashboard, made from the screen that the landing starts. */
    public static DashboardActivityNew dashboard(Intent landing, String user, String password, Consumer<BooleanSupplier> waitFor) {
        HomescreenActivity screen = signIn(landing, user, password);
        waitFor.accept(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(DashboardActivityNew.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** Signed out from the dashboard, by its sign out and the dialog's confirmation: the screen that it starts. */
    public static Intent signOut() {
        DashboardActivityNew signedIn = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        signedIn.findViewById(R.id.id_dashboard_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(signedIn).getNextStartedActivity();
    }

    /** The bytes backed up on the server under the device's folder, named so, as the account's upload sends them. */
    public static void upload(String server, String user, String password, String device, String folder, String name, byte[] bytes)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", user);
        c.setRequestProperty("pwd", password);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }
}
