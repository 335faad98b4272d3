/*
 * Drives the app's signed-in screens under Robolectric against StubServer: the free-space rewards
 * list, forgotten password, setting a private key, the passcode lock, the account dialog, a
 * password change whose screen ends before the answer, and the manifest's SMS delivery receivers.
 * Before each test, signIn creates a fresh account in the server's store, writes its credentials
 * and configuration flags into the app's preference file, and marks the active network as Wi-Fi.
 * Tests click views, read the intent each click records, and build the next screen from that
 * intent. Server answers arrive on background threads, so waitFor polls a condition while draining
 * the main looper and fails after 15 seconds.
 */
package com.dordero.android.idriveonline;

import com.evlanix.photos.android.Faces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.RowItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.Store;

/** The rest of the legacy shell's screens, run through the module's own classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShellJobsTest {

    /**
     * Used both to create the account in the store and as the stored credential; the
     * password-change test also types it as the old password.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Set again by signIn before each test; JUnit makes a new instance of the class for every test
     * method.
     */
    private Application app;
    /**
     * The server's account data: tests seed it (a claimed reward) and read it back (quota, used
     * quota, whether a password is accepted).
     */
    private Store store;
    private String username;

    /** A new account, signed in as the module's sign-in stores it, on Wi-Fi. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        // The nanoTime suffix gives each test its own account even when the store still holds
        // accounts made by earlier tests.
        username = "legacy" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        // commit() writes synchronously, so the keys are in place before any activity reads them;
        // privateKeyIsSet later blanks configstatus and encstatus to start from an unconfigured
        // account.
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").commit();
        // Gives the active network Wi-Fi transport and the internet capability, so the app's
        // connectivity checks see a usable Wi-Fi connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    @Test
    public void freeSpaceShowsTheRewardsTheAccountHasClaimed() {
        // The reward is added before the dashboard is built, so it is already on the server when
        // the free-space screen asks for it.
        store.account(username).rewards.add("FACEBOOKLIKE");
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_free_space).performClick();
        // Robolectric only records started intents; the free-space screen is built from this
        // recorded one in the next step.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FreeSpaceDetailsActivity.class.getName(), next.getComponent().getClassName());

        FreeSpaceDetailsActivity freeSpace = Robolectric.buildActivity(FreeSpaceDetailsActivity.class, next).setup().get();
        String earned = freeSpace.getString(R.string.earned_GB);
        // Row 2's description turns into the earned text only once the server's list of claimed
        // rewards has been applied, so the test waits for that before checking the row.
        waitFor(() -> earned.equals(row(freeSpace, 2).getDesc()));

        // Row 2 is the reward claimed; rows 1 and 0 keep their unclaimed texts, and the list holds
        // five rows in total.
        assertEquals(freeSpace.getString(R.string.like_on_facebook), row(freeSpace, 2).getTitle());
        assertEquals(R.drawable.likeusonfacebook, row(freeSpace, 2).getImageId());
        assertEquals(freeSpace.getString(R.string.earn_GB), row(freeSpace, 1).getDesc());
        assertEquals(freeSpace.getString(R.string.get_upto_18GB), row(freeSpace, 0).getDesc());
        assertEquals(5, ((ListView) freeSpace.findViewById(R.id.list_freeSpace)).getAdapter().getCount());
    }

    @Test
    public void forgotPasswordMailsTheResetLinkThenGoesHome() {
        // Removes only the stored username, so the landing screen is built as for a user who is
        // not signed in.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().remove("username").commit();
        HomescreenActivity landing = Robolectric.buildActivity(HomescreenActivity.class).setup().get();
        landing.findViewById(R.id.signin_forgot_password).performClick();
        // ForgotPassword is built from the intent the forgot-password link recorded, so it
        // receives whatever extras the landing screen put on it.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        ((ClearableEditText) forgot.findViewById(R.id.id_getpassword)).setText(username);
        forgot.findViewById(R.id.id_getpassword_button).performClick();
        String mailed = forgot.getString(R.string.forget_password_text);
        // The progress dialog shows first; the answer's dialog follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && mailed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Pressing the answer dialog's OK and then idling the looper lets the screen record its
        // intent back to the landing screen, which carries forgotPassword=true.
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(forgot).getNextStartedActivity();
        assertEquals(HomescreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("forgotPassword", false));
    }

    @Test
    public void forgotPasswordOfUnknownUserIsRefused() {
        // Built with no intent; a freshly made address that no account has is typed, so the server
        // refuses it and the screen shows ERROR_EMAIL_IS_INVALID as a toast.
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        ((ClearableEditText) forgot.findViewById(R.id.id_getpassword)).setText("nobody" + System.nanoTime() + "@example.com");
        forgot.findViewById(R.id.id_getpassword_button).performClick();
        String refused = forgot.getString(R.string.ERROR_EMAIL_IS_INVALID);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privateKeyIsSet() {
        // Blanks both status flags so the account counts as unconfigured, and supplies a server
        // name in the preferences for the screen to use.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("configstatus", "").putString("encstatus", "")
                .putString("servername", "evs.cloudvault.example").commit();
        SetPrivateEncryption set = Robolectric.buildActivity(SetPrivateEncryption.class).setup().get();
        ((ClearableEditText) set.findViewById(R.id.enter_priv_key)).setText("mykey123");
        ((ClearableEditText) set.findViewById(R.id.confirm_priv_key)).setText("mykey123");
        set.findViewById(R.id.set_priv_enc_button).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity on the
        // next line still returns it.
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(BackupallActivtiy_New.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // The key is stored under encpassword in encrypted form; decrypting it with
        // Utility.getDecryptedPvtKey must give back the typed key.
        assertEquals("mykey123", Utility.getDecryptedPvtKey(app, app.getSharedPreferences("IDrivePrefFile", 0).getString("encpassword", "")));
    }

    @Test
    public void lockScreenTakesOnlyThePasscode() {
        // passcode=y turns the lock on and passcode_key holds its digits, the same keys
        // LegacySignInJobsTest writes to stand for a lock screen that has set a passcode.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("passcode", "y").putString("passcode_key", "1234").commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // The four digits in reverse order (4321) make a full but wrong entry; the one-second idle
        // then lets the lock screen check it.
        for (int key : new int[] {R.id.key4, R.id.key3, R.id.key2, R.id.key1}) {
            lock.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // startsWith rather than equals, so the toast may add text after the mismatch message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(lock.getString(R.string.OLD_PASSCODE_MISMATCH)));
        // The wrong entry leaves the lock open; the same digits in the right order (1234) then
        // finish it.
        assertTrue(!lock.isFinishing());
        for (int key : new int[] {R.id.key1, R.id.key2, R.id.key3, R.id.key4}) {
            lock.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passcodeChangedWithCorrectedDigitsOpensTheLock() {
        // From the passcode settings: the passcode is turned on, then changed, a digit of the old and of the
        // repeated new passcode corrected with the keypad's back; the lock then opens with the new passcode.
        IDriveActivity.checkLock = false;
        // These static flags persist between tests in the same JVM, so they are reset before the
        // screens start to keep values left by other tests from changing what the screens do.
        IDriveActivity.isBackPressed = false;
        com.dordero.android.idriveonline.util.IDriveApplication.isAppWentToBg = false;
        // The controller is kept so the settings screen can be paused and resumed after each lock
        // screen closes, as happens when returning to it.
        org.robolectric.android.controller.ActivityController<PasscodeScreenActivity> controller =
                Robolectric.buildActivity(PasscodeScreenActivity.class).setup();
        PasscodeScreenActivity settings = controller.get();
        // Lets the settings screen finish its startup work before its buttons are clicked.
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.passcode_turn_on).performClick();
        Intent turnOn = shadowOf(settings).getNextStartedActivity();
        assertEquals("turn_on", turnOn.getStringExtra("category"));
        LockActivity on = Robolectric.buildActivity(LockActivity.class, turnOn).setup().get();
        // Turning the lock on asks for the new passcode twice: the first entry chooses 1234 and
        // the second confirms it, after which the lock screen finishes.
        type(on, R.id.key1, R.id.key2, R.id.key3, R.id.key4);
        type(on, R.id.key1, R.id.key2, R.id.key3, R.id.key4);
        assertTrue(on.isFinishing());
        controller.pause().resume();

        settings.findViewById(R.id.passcode_change).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals("change_passcode", change.getStringExtra("category"));
        LockActivity changing = Robolectric.buildActivity(LockActivity.class, change).setup().get();
        // Keys 1, 2, 5, back, 3, 4 leave 1234 after back removes the 5, which matches the old
        // passcode, so the prompt moves on to the new passcode.
        type(changing, R.id.key1, R.id.key2, R.id.key5, R.id.key_back, R.id.key3, R.id.key4);
        assertEquals(changing.getString(R.string.NEW_PASSCODE),
                ((TextView) changing.findViewById(R.id.lock_enter_passcode_text)).getText().toString());
        // The new passcode 5678 is typed, then repeated as 5, 6, 9, back, 7, 8, which the back key
        // turns into 5678 again, so the change is confirmed.
        type(changing, R.id.key5, R.id.key6, R.id.key7, R.id.key8);
        type(changing, R.id.key5, R.id.key6, R.id.key9, R.id.key_back, R.id.key7, R.id.key8);
        assertEquals(changing.getString(R.string.PASSCODE_CHANGED), ShadowToast.getTextOfLatestToast());
        assertTrue(changing.isFinishing());

        // A lock screen built with no category checks the stored passcode, so only the new 5678
        // opens it.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        type(lock, R.id.key5, R.id.key6, R.id.key7, R.id.key8);
        assertTrue(lock.isFinishing());
    }

    /** Presses the lock screen's keys, then lets it check the digits. */
    private static void type(LockActivity lock, int... keys) {
        // Every key is pressed first, and the looper is idled once at the end, because the lock
        // screen checks the digits on the main looper after the keys.
        for (int key : keys) {
            lock.findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void accountDialogShowsTheQuotaFromTheServer() {
        // The account item of a phone data screen's menu, here the call logs' from the dashboard's row.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        // The dashboard's call-logs row starts CallLogActivity; its options menu holds the account
        // item.
        dashboard.findViewById(R.id.id_dashboard_calllogs).performClick();
        FragmentActivity host = Robolectric.buildActivity(com.dordero.android.idriveonline.calllogs.CallLogActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The menu item is handed straight to onOptionsItemSelected through RoboMenuItem, so no
        // real menu has to be inflated or opened.
        host.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_accinfo));
        ShadowLooper.idleMainLooper();
        // The account dialog is a SettingDialogFragment added under the tag "dialog".
        SettingDialogFragment dialog = (SettingDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView quota = dialog.getView().findViewById(R.id.id_usedquota_val);
        // The used-quota field shows MESG_LOADING until the server's answer arrives.
        waitFor(() -> !quota.getText().toString().equals(host.getString(R.string.MESG_LOADING)));
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // The expected text is built with the same Utility formatters and the "of" string from the
        // values the app stored, so it checks that the shown text matches what was stored; the
        // next two asserts tie those stored values to the store's quota and used quota.
        assertEquals(Utility.getFileSizeForSettings(prefs.getString("usedquota", "")) + host.getString(R.string.of)
                + Utility.getTotalQuota(prefs.getString("totalquota", "")), quota.getText().toString());
        assertEquals(String.valueOf(store.account(username).quota), prefs.getString("totalquota", ""));
        assertEquals(String.valueOf(store.account(username).usedQuota()), prefs.getString("usedquota", ""));
        assertEquals(username, ((TextView) dialog.getView().findViewById(R.id.id_username_val)).getText().toString());
        assertEquals("1.0.18", ((TextView) dialog.getView().findViewById(R.id.id_appversion_val)).getText().toString());
        // Its Sign out shows its word.
        assertTrue(Faces.marked(((android.widget.ImageButton) dialog.getView().findViewById(R.id.btn_logout)).getDrawable()));
    }

    /** The server answers a change of password after the system has ended its screen: the new password is still stored. */
    @Test
    public void changedPasswordIsStoredWhenItsScreenEndsBeforeTheAnswer() throws Exception {
        // The account dialog is opened from the call-logs screen as in the previous test; its
        // change-password row then opens the change-password dialog.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_calllogs).performClick();
        ActivityController<com.dordero.android.idriveonline.calllogs.CallLogActivity> screen = Robolectric.buildActivity(
                com.dordero.android.idriveonline.calllogs.CallLogActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        screen.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_accinfo));
        ShadowLooper.idleMainLooper();
        ((SettingDialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(R.id.id_row_changepwd).performClick();
        ShadowLooper.idleMainLooper();
        // The lookup uses the same "dialog" tag and now finds the change-password dialog, whose
        // fields are filled next.
        View dialog = screen.get().getSupportFragmentManager().findFragmentByTag("dialog").getView();
        // The old-password field gets PASSWORD; the new and confirm fields both get newpass2.
        for (int id : new int[]{R.id.oldpassword, R.id.newpassword, R.id.confirmnewpassword}) {
            ((ClearableEditText) dialog.findViewById(id)).setText(id == R.id.oldpassword ? PASSWORD : "newpass2");
        }
        // The server answers once the phone has gone home and the system has ended the screen.
        CountDownLatch asked = new CountDownLatch(1), ended = new CountDownLatch(1);
        // The route's current handler is saved in edit so the wrapper can pass the request on to
        // it, and so the finally block can restore it.
        StubServer server = StubServer.start();
        StubServer.Route edit = server.route("LiteEditPassword.jsp");
        // The wrapper marks that the request has arrived, holds it until the screen has been
        // destroyed (waiting at most 15 seconds), then lets the saved handler apply the change; an
        // interrupt is rethrown as IOException, the checked exception the handler is allowed to
        // throw.
        server.route("LiteEditPassword.jsp", (s, r) -> {
            asked.countDown();
            try {
                ended.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            edit.handle(s, r);
        });
        try {
            dialog.findViewById(R.id.id_but_ok).performClick();
            // Waiting until the request reaches the server means the screen is destroyed while the
            // answer is still pending.
            waitFor(() -> asked.getCount() == 0);
            // Takes the screen through pause, stop and destroy, as the system does when it ends a
            // screen in the background.
            screen.pause().stop().destroy();
            ended.countDown();
            // The task has ended and handed its result to the main thread.
            waitFor(() -> "newpass2".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("password", ""))
                    && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
            // A final idle delivers anything the finished task posted to the main thread after the
            // password was stored.
            ShadowLooper.idleMainLooper();
        } finally {
            // Restoring the saved handler in finally keeps the blocking wrapper out of later
            // tests, even when an assertion above fails.
            server.route("LiteEditPassword.jsp", edit);
        }
        // The test reads a null refusal as the store accepting newpass2 for this user, meaning the
        // server applied the change.
        assertNull(store.refusal(username, "newpass2", null));
    }

    /** The SMS restore asks for the SMS role, which the platform offers only to an app that takes both SMS and MMS (WAP push) delivery. */
    @Test
    public void theManifestTakesTheSmsRolesSmsAndMmsDelivery() {
        // Each slot holds the delivery action, its MIME type (none for SMS, the MMS type for WAP
        // push) and the permission the sender must hold.
        for (String[] slot : new String[][] {{"android.provider.Telephony.SMS_DELIVER", null, "android.permission.BROADCAST_SMS"},
                {"android.provider.Telephony.WAP_PUSH_DELIVER", "application/vnd.wap.mms-message", "android.permission.BROADCAST_WAP_PUSH"}}) {
            // The intent is limited to the app's own package, so only its own receivers are
            // counted.
            Intent delivery = new Intent(slot[0]).setType(slot[1]).setPackage(app.getPackageName());
            java.util.List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(delivery, 0);
            // Exactly one receiver must take each action, and its required permission must be the
            // matching broadcast permission; the action is the message shown if the count is
            // wrong.
            assertEquals(slot[0], 1, receivers.size());
            assertEquals(slot[2], receivers.get(0).activityInfo.permission);
        }
    }

    /**
     * Reads the free-space list's adapter item at a position; the caller must know the row exists,
     * since no bounds check is made here.
     */
    private static RowItem row(FreeSpaceDetailsActivity activity, int position) {
        return (RowItem) ((ListView) activity.findViewById(R.id.list_freeSpace)).getAdapter().getItem(position);
    }

    /**
     * Polls until done returns true, failing after 15 seconds with the latest toast in the
     * message, since a toast is often how the app reports a failed request.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Each pass drains the main looper, so results posted from background threads are
            // delivered, then sleeps 20 ms to give those threads time to run.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it; the loop still runs until
                // the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
