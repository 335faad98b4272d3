/*
 * Runs the signed-out flows that start on the landing screen under Robolectric against StubServer:
 * the landing fields, signing up with default encryption, signing in to an unconfigured account
 * and setting a private key, a wrong password, the two-step code, the private-key prompt at
 * sign-in, and a passcode set from the settings. startServer runs before each test, clearing the
 * app's preference file and making a unique email. Each test seeds that account in the server's
 * store, types into fields, and clicks through click, which idles about three seconds so the
 * server's answers reach the main thread. Screens started by intent are built from the recorded
 * intents, and two assert helpers check where sign-in led, including that the calling screen
 * finishes.
 */
package com.dordero.android.idriveonline;

import com.evlanix.photos.android.Faces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.fragments.TwoStepVerificationFragment;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

/** The legacy module's signed-out jobs from its landing (HomescreenActivity), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacySignInJobsTest {
    /**
     * Used for account creation and typing; the wrong-password test prefixes it to make a password
     * that cannot match.
     */
    private static final String PASSWORD = "Secret#123";
    /**
     * Compared by name as a string, since the dashboard class lives in another package.
     */
    private static final String DASHBOARD = "com.dordero.android.idriveonline.activities.DashboardActivityNew";
    /**
     * A static counter that keeps increasing across tests; combined with nanoTime, it makes each
     * test's email unique.
     */
    private static int accounts;
    private StubServer server;
    private String email;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Clearing the whole preference file means no earlier test's sign-in, passcode or key
        // carries over, so every test starts signed out.
        prefs().edit().clear().commit();
        email = "legacy" + (++accounts) + System.nanoTime() + "@example.com";
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
    }

    /** Lets the server's answers come back to the main thread. */
    private static void idle(int seconds) {
        // Each pass advances the main looper by 200 ms and then sleeps 40 ms of real time for
        // background threads; idle(3) makes 15 passes, covering 3 seconds of looper time and about
        // 0.6 seconds of waiting.
        for (int i = 0; i < seconds * 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void click(Activity activity, int view) {
        // performClick returns true only when the view has a click listener, so a view that
        // ignores clicks fails here instead of the test silently doing nothing.
        assertTrue(activity.findViewById(view).performClick());
        idle(3);
    }

    private static HomescreenActivity home() {
        return Robolectric.buildActivity(HomescreenActivity.class).setup().get();
    }

    /**
     * Checks that the dashboard was started with fromLogin=true and that the calling screen is
     * finishing; it returns the intent so a caller can build the dashboard from it.
     */
    private static Intent assertDashboardOpened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(DASHBOARD, next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromLogin", false));
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void startShowsTheLegacySignIn() {
        HomescreenActivity activity = home();

        // The landing screen shows its sign-in form: the email hint, the sign-in button, and the
        // forgot-password and SSO links.
        assertEquals(activity.getString(R.string.signin_email_hint), ((EditText) activity.findViewById(R.id.signin_username)).getHint().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signin_button).getVisibility());
        assertEquals(activity.getString(R.string.signin_forgot_password), ((TextView) activity.findViewById(R.id.signin_forgot_password)).getText().toString());
        assertEquals(activity.getString(R.string.signin_sso), ((TextView) activity.findViewById(R.id.signin_sso)).getText().toString());
    }

    @Test
    public void signUpAsksTheEncryptionAndConfiguresTheAccountWithTheDefault() {
        onWifi();
        HomescreenActivity home = home();
        // The sign-up link only records its intent; Signup is built from it so it gets the landing
        // screen's extras.
        click(home, R.id.signin_signup);
        Intent toSignup = shadowOf(home).getNextStartedActivity();
        Signup signup = Robolectric.buildActivity(Signup.class, toSignup).setup().get();

        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_password, PASSWORD);
        type(signup, R.id.signup_confirm_password, PASSWORD);
        click(signup, R.id.signup_button);
        // After sign-up the account exists but is not yet configured, the email is stored, and
        // Signup swaps in ChooseEncryptionFragment without starting any screen.
        Account account = server.store.account(email);
        assertFalse(account.configured);
        assertEquals(email, prefs().getString("username", ""));
        assertTrue(signup.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ChooseEncryptionFragment);
        assertNull(shadowOf(signup).getNextStartedActivity());

        // Choosing default encryption configures the account with no private key, stores
        // configtype=default, and opens the backup screen.
        click(signup, R.id.id_default_enc_button);
        assertTrue(account.configured);
        assertNull(account.pvtKey);
        assertEquals("default", prefs().getString("configtype", ""));
        assertBackupOpenedFromSignUp(signup);
    }

    @Test
    public void signInOfAnAccountWithoutEncryptionSetsItsPrivateKey() {
        Account account = server.store.signUp(email, PASSWORD);
        // An account that exists but is not configured makes sign-in offer the encryption choice
        // on the landing screen itself.
        account.configured = false;
        onWifi();
        HomescreenActivity home = home();
        type(home, R.id.signin_username, email);
        type(home, R.id.signin_password, PASSWORD);
        click(home, R.id.signin_button);

        // The private-encryption choice replaces the landing screen's fragment with
        // SetPrivateEncryptionFragment, whose fields are filled next.
        click(home, R.id.id_priv_enc_button);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SetPrivateEncryptionFragment);
        ((com.dordero.android.idriveonline.util.ClearableEditText) home.findViewById(R.id.enter_priv_key)).setText("mykey123");
        ((com.dordero.android.idriveonline.util.ClearableEditText) home.findViewById(R.id.confirm_priv_key)).setText("mykey123");
        click(home, R.id.set_priv_enc_button);

        assertTrue(account.configured);
        assertEquals("mykey123", account.pvtKey);
        // The server holds the key in plain form, while the preferences hold it encrypted;
        // decrypting the stored value must give the same key.
        assertEquals("mykey123", com.dordero.android.idriveonline.util.Utility.getDecryptedPvtKey(home, prefs().getString("encpassword", "")));
        assertBackupOpenedFromSignUp(home);
    }

    /**
     * Checks that BackupallActivtiy_New was started with isfromsignup=true and that the calling
     * screen is finishing.
     */
    private static void assertBackupOpenedFromSignUp(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(BackupallActivtiy_New.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfromsignup", false));
        assertTrue(activity.isFinishing());
    }

    private static void onWifi() {
        // The same Wi-Fi setup as LegacyShellJobsTest: Wi-Fi transport and the internet capability
        // on the active network.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        server.store.signUp(email, PASSWORD);
        HomescreenActivity home = home();

        type(home, R.id.signin_username, email);
        type(home, R.id.signin_password, "wrong" + PASSWORD);
        click(home, R.id.signin_button);

        // The toast shows the server's own message; the password field is emptied, no screen
        // opens, and no username is stored.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) home.findViewById(R.id.signin_password)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("", prefs().getString("username", ""));
    }

    @Test
    public void twoStepCodeIsAskedCheckedAndResent() {
        Account account = server.store.signUp(email, PASSWORD);
        // With two-factor on, sign-in shows TwoStepVerificationFragment under
        // HomescreenActivity.TWO_STEP_TAG instead of opening the dashboard.
        account.twoFactor = true;
        HomescreenActivity home = home();

        type(home, R.id.signin_username, email);
        type(home, R.id.signin_password, PASSWORD);
        click(home, R.id.signin_button);
        TwoStepVerificationFragment twoStep = (TwoStepVerificationFragment) home.getSupportFragmentManager()
                .findFragmentByTag(HomescreenActivity.TWO_STEP_TAG);
        assertNotNull("no code asked", twoStep);
        assertEquals(email, ((TextView) twoStep.getView().findViewById(R.id.email_or_mobile)).getText().toString());
        String first = server.store.otp(email);

        click(home, R.id.resend_code_link);
        assertEquals("Verification code sent to " + email, ShadowToast.getTextOfLatestToast());
        // otp reads the store's current code for the account, read here after the resend.
        String resent = server.store.otp(email);
        assertNotNull(resent);

        // The wrong code is chosen so it always differs from the real one: if the code is 000000
        // the test types 111111, and otherwise it types 000000.
        type(home, R.id.otp_edit_text, resent.equals("000000") ? "111111" : "000000");
        click(home, R.id.verify_button);
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        type(home, R.id.otp_edit_text, resent);
        click(home, R.id.verify_button);
        assertEquals(email, prefs().getString("username", ""));
        // The dashboard built from the sign-in's intent shows the signed-in email.
        Activity dashboard = Robolectric.buildActivity(com.dordero.android.idriveonline.activities.DashboardActivityNew.class,
                assertDashboardOpened(home)).setup().get();
        assertEquals(email, ((TextView) dashboard.findViewById(R.id.id_dashboard_username)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void privateKeyAccountIsAskedItsKeyAtSignIn() {
        // An account with a private key makes sign-in start ValidateEncryptionKey for a result
        // before the dashboard is opened.
        server.store.signUp(email, PASSWORD).pvtKey = "mykey123";
        onWifi();
        HomescreenActivity home = home();
        type(home, R.id.signin_username, email);
        type(home, R.id.signin_password, PASSWORD);
        click(home, R.id.signin_button);
        Intent toKey = shadowOf(home).getNextStartedActivity();
        ValidateEncryptionKey key = Robolectric.buildActivity(ValidateEncryptionKey.class, toKey).setup().get();

        com.dordero.android.idriveonline.util.ClearableEditText typed = key.findViewById(R.id.confirm_priv_key);
        typed.setText("otherkey");
        // The key is hidden as typed; the field's Show shows it and its Hide hides it again, each with its word.
        assertTrue(typed.edit_text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // The button's picture while the key is hidden is kept so the test can check that
        // revealing the key changes it.
        android.graphics.Bitmap show = Faces.look(typed.btn_clear.getBackground());
        assertTrue(Faces.marked(typed.btn_clear.getBackground()));
        typed.btn_clear.performClick();
        assertFalse(typed.edit_text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertTrue(Faces.marked(typed.btn_clear.getBackground()));
        assertFalse(Faces.look(typed.btn_clear.getBackground()).sameAs(show));
        typed.btn_clear.performClick();
        assertTrue(typed.edit_text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // A wrong key is refused with ERROR_INVALID_ENCRYPTION_KEY; the right key then finishes
        // the screen with a result.
        click(key, R.id.priv_enc_button);
        assertEquals(key.getString(R.string.ERROR_INVALID_ENCRYPTION_KEY), ShadowToast.getTextOfLatestToast());
        ((com.dordero.android.idriveonline.util.ClearableEditText) key.findViewById(R.id.confirm_priv_key)).setText("mykey123");
        click(key, R.id.priv_enc_button);
        assertTrue(key.isFinishing());
        // Robolectric does not route results between screens, so the key screen's result code and
        // intent are handed to the landing screen here; it then stores the key and opens the
        // dashboard.
        shadowOf(home).receiveResult(toKey, shadowOf(key).getResultCode(), shadowOf(key).getResultIntent());

        assertEquals("mykey123", com.dordero.android.idriveonline.util.Utility.getDecryptedPvtKey(home, prefs().getString("encpassword", "")));
        assertDashboardOpened(home);
    }

    @Test
    public void passcodeSetInItsSettingsIsAskedOnReturn() {
        // These static flags persist between tests in the same JVM, so they are reset before the
        // settings screens start.
        IDriveActivity.checkLock = false;
        IDriveActivity.isBackPressed = false;
        com.dordero.android.idriveonline.util.IDriveApplication.isAppWentToBg = false;
        SettingsActivity settingsList = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences list sits in android.R.id.content; the loop clicks the row whose
        // Preference key is "passcode".
        ListView list = ((SettingsPreferenceFragment) settingsList.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Preference && "passcode".equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                shadowOf(list).performItemClick(i);
            }
        }
        Intent toPasscode = shadowOf(settingsList).getNextStartedActivity();
        assertEquals(PasscodeScreenActivity.class.getName(), toPasscode.getComponent().getClassName());
        ActivityController<PasscodeScreenActivity> controller = Robolectric.buildActivity(PasscodeScreenActivity.class, toPasscode).setup();
        PasscodeScreenActivity settings = controller.get();
        // Lets the passcode screen finish its startup work before its button is clicked.
        idle(1);

        click(settings, R.id.passcode_turn_on);
        Intent lock = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.dordero.android.idriveonline.LockActivity", lock.getComponent().getClassName());
        assertEquals("turn_on", lock.getStringExtra("category"));
        // The lock screen stores the new passcode so.
        prefs().edit().putString("passcode_key", "1234").putString("passcode", "y").commit();
        // On resume the passcode screen reads the preferences again, so its button now offers to
        // turn the passcode off.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.turn_passcode_off), ((TextView) settings.findViewById(R.id.passcode_turn_on)).getText().toString());

        // Losing focus, pausing and stopping stands for leaving the app; restart, start and resume
        // stand for coming back, which must start LockActivity.
        controller.windowFocusChanged(false).pause().stop();
        controller.restart().start().resume();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.dordero.android.idriveonline.LockActivity", asked.getComponent().getClassName());
    }
}
