/*
 * Drives the settings screen end to end under Robolectric. Before each test, a fresh account is
 * signed in on Wi-Fi and a StubServer is started; then the gallery is opened and its container
 * tapped, and SettingsActivity is built from the intent that tap records. Tests then click binding
 * views and check the navigation destination, CommonData's data source, the user repository's
 * flows or the next recorded intent. screen() returns whichever fragment the settings nav host
 * added last, so every navigation step idles the main looper before casting it. @After tears down
 * the settings activity and then the gallery, and the nested Albums provider feeds the album
 * tests.
 */
package com.evlanix.photos.android.settings;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import model.AlbumSelection;
import app.common.AppConstants;
import app.common.CommonData;
import app.user.repository.UserRepository;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.SignedIn;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import model.FolderInfo;
import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog;
import com.evlanix.photos.android.settings.fragments.AlbumSelectionFragment;
import com.evlanix.photos.android.settings.fragments.ChooseThemeDialog;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;
import com.evlanix.photos.android.settings.fragments.ReportProblem;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;
import com.evlanix.photos.android.user.data.model.LoginRequest;
import com.evlanix.photos.android.user.ui.MainActivity;

import app.media.MediaStoreColumns;
import app.upload.notify.FileUploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Account;
import stubserver.StubServer;

/**
 * The settings jobs: a fresh account signed in on Wi-Fi opens settings from its gallery, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsJobsTest {
    /**
     * Every fresh account signs in with this; the password tests pass it as the correct old
     * password, and afterwards check that the server refuses it.
     */
    private static final String PASSWORD = "Secret#123";
    /**
     * Started once per test; tests read its store for the help questions, desktop tokens and
     * refused sign-ins.
     */
    private StubServer server;
    /**
     * Built from System.nanoTime(), so every test signs in a distinct account in the same JVM.
     */
    private String email;
    /**
     * Returned by SignedIn.onWifi; tests change its password and read its trial days and used
     * quota, and compare it with the owner of an upgrade token.
     */
    private Account account;
    private ActivityController<GalleryActivity> gallery;
    private ActivityController<SettingsActivity> controller;
    /**
     * Always the activity of controller; the two are reassigned together.
     */
    private SettingsActivity settings;

    /** The device's media store ("media" authority): two albums of images, no videos. */
    public static final class Albums extends ContentProvider {
        /**
         * Returning true marks the provider as started; it needs no setup because query builds its
         * rows on each call.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection, arguments and sort order are all ignored. Only URIs with an
         * "images" path segment get rows, so any video query gets an empty cursor. Camera has two
         * files and Screenshots one, which gives exactly the two albums the tests expect, Camera
         * first.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> rows = new ArrayList<>();
            if (uri.getPathSegments().contains("images")) {
                rows.add(new Object[] {"1", "Camera", "/storage/emulated/0/DCIM/Camera/a.jpg"});
                rows.add(new Object[] {"1", "Camera", "/storage/emulated/0/DCIM/Camera/b.jpg"});
                rows.add(new Object[] {"2", "Screenshots", "/storage/emulated/0/Pictures/Screenshots/c.png"});
            }
            // Passes the caller's projection together with the three column names the rows are
            // laid out in.
            return MediaStoreColumns.cursor(projection, new String[] {"bucket_id", "bucket_display_name", "_data"}, rows);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: every write reports nothing inserted, deleted or updated.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs seconds × 5 rounds. Each round advances the main looper by 200 ms and sleeps 40 ms of
     * real time, so background coroutines and network calls can post results; idle(2) is 10
     * rounds, 2 s of looper time. An interruption is rethrown unchecked so callers need not
     * declare it.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 5; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A fresh account signed in on Wi-Fi; its gallery's settings button opens settings. */
    @Before
    public void signInAndOpenSettings() throws Exception {
        email = "settings" + System.nanoTime() + "@example.com";
        account = SignedIn.INSTANCE.onWifi(email, PASSWORD);
        server = StubServer.start();
        // Tests only: the process lifecycle is made once a JVM and still counts the activities that
        // earlier tests left started; this test's activities are the only ones, on this test's
        // application (as androidx.startup attaches it when the app starts).
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // Points the process lifecycle at this test's application before its counters are reset
        // below.
        ReflectionHelpers.callStaticMethod(ProcessLifecycleOwner.class, "init$lifecycle_process_release",
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()));
        // Zeroed counters, with pauseSent and stopSent set to the values a new owner starts with,
        // make the gallery started below the first activity the process sees.
        ReflectionHelpers.setField(process, "startedCounter", 0);
        ReflectionHelpers.setField(process, "resumedCounter", 0);
        ReflectionHelpers.setField(process, "pauseSent", true);
        ReflectionHelpers.setField(process, "stopSent", true);
        // Tests only: the upload manager's first-backup signal is kept for the JVM, and the screens of
        // earlier tests, never closed, still listen to it.
        androidx.lifecycle.MutableLiveData<Boolean> firstBackup = FileUploadManager.Companion.getUploadFinishedLiveData();
        // Observers are copied out first and removed afterwards, because removing them while
        // iterating mObservers would change the map under the loop.
        java.util.List<androidx.lifecycle.Observer<? super Boolean>> stale = new java.util.ArrayList<>();
        for (java.util.Map.Entry<androidx.lifecycle.Observer<? super Boolean>, ?> listener
                : (Iterable<java.util.Map.Entry<androidx.lifecycle.Observer<? super Boolean>, ?>>) ReflectionHelpers.getField(firstBackup, "mObservers")) {
            stale.add(listener.getKey());
        }
        stale.forEach(firstBackup::removeObserver);
        // setup() takes the gallery through create, start and resume; idle(2) then lets it load
        // before its container is tapped.
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle(2);
        // Robolectric records started activities rather than launching them, so the settings
        // screen is built by hand from the recorded intent.
        gallery.get().getBinding().container.performClick();
        Intent open = nextStarted();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        controller = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        settings = controller.get();
        // Settings covers the gallery.
        gallery.pause().stop();
        // Gives settings time to finish loading before any test reads its bindings.
        idle(3);
    }

    /** This test's screens close, as the system closes them when the app ends. */
    @After
    public void closeScreens() {
        // Either field can be null if @Before failed before assigning it. Settings is torn down
        // before the gallery it covered.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (gallery != null) {
            gallery.destroy();
        }
        idle(1);
    }

    private NavController nav() {
        return settings.navController;
    }

    /**
     * The nav host's child fragments end with the current destination; the dialog destinations
     * land there too, which is why tests cast the result to ChooseThemeDialog or
     * ChangePasswordDialog. Callers must idle after navigating, or they get the previous screen.
     * With no children, get(-1) throws.
     */
    private Fragment screen() {
        Fragment host = settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_settings_fragment);
        return host.getChildFragmentManager().getFragments().get(host.getChildFragmentManager().getFragments().size() - 1);
    }

    private SettingsFragment settingsScreen() {
        return (SettingsFragment) screen();
    }

    /**
     * Takes the next recorded start off the queue and returns null when none is left;
     * tooShortAProblemIsNotSent relies on that null, and signOutGoesBackToLogin polls with it.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private UserRepository repo() {
        return ((IDrivePhotosApp) RuntimeEnvironment.getApplication()).getUserRepo();
    }

    /**
     * Blocks the test thread until the flow emits once, and returns that value. The lambda is the
     * suspend block seen from Java, with c as its continuation.
     */
    private static <T> T first(kotlinx.coroutines.flow.Flow<T> flow) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(flow, c));
    }

    /**
     * Each character becomes the view id "key" + digit in the app's package, and the view is
     * clicked directly through onClick. For example, "129" presses key1, key2 and key9. There is
     * one idle(2) after the whole string, not after each key.
     */
    private void enter(PasscodeFragment lock, String digits) {
        for (char c : digits.toCharArray()) {
            int id = lock.getResources().getIdentifier("key" + c, "id", lock.requireContext().getPackageName());
            lock.onClick(lock.getView().findViewById(id));
        }
        idle(2);
    }

    /** The app goes to the background and comes back to settings. */
    private void leaveAndComeBack() {
        // Stopping and restarting the settings activity is the return from the background that
        // brings up the passcode screen once a passcode is set.
        controller.pause().stop();
        idle(2);
        controller.start().resume();
        idle(2);
    }

    /**
     * footerLayout opens ChooseThemeDialog; checking a radio id in its optionGroup applies and
     * stores that theme.
     */
    private void pickTheme(int option) {
        settingsScreen().binding.footerLayout.performClick();
        idle(2);
        ((ChooseThemeDialog) screen()).binding.optionGroup.check(option);
        idle(2);
    }

    /** A theme change recreates the open screens: settings as it opens next. */
    private int reopenedNightMode() {
        // The new activity is built without the gallery's intent and reads the current default
        // night mode. Masking uiMode keeps only its night bits, to compare with UI_MODE_NIGHT_YES
        // or UI_MODE_NIGHT_NO.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        idle(2);
        return settings.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void chosenThemeIsStoredAndApplied() throws Exception {
        // Tests only: the screens of earlier tests, never closed, are still among the open screens
        // that a theme change recreates; this test's screens are the only ones.
        androidx.collection.ArraySet<java.lang.ref.WeakReference<AppCompatDelegate>> open =
                ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates");
        // Keeps only the delegates of the settings activity and the gallery, so only those two are
        // recreated.
        open.removeIf(screen -> screen.get() != settings.getDelegate() && screen.get() != gallery.get().getDelegate());
        // Dark must set the default night mode, store MODE_DARK in the repository and make a
        // reopened settings screen night. Light is checked against the default mode and the
        // reopened screen only; default must follow the system and store MODE_DEFAULT.
        pickTheme(R.id.dark_btn);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(imageloader.ThemeMode.MODE_DARK, first(repo().observeThemeMode()));
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES, reopenedNightMode());

        pickTheme(R.id.light_btn);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_NO, reopenedNightMode());

        pickTheme(R.id.default_btn);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(imageloader.ThemeMode.MODE_DEFAULT, first(repo().observeThemeMode()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void passcodeIsAskedForOnReturnRefusedWhenWrongAndTurnedOff() {
        // statusLayout opens the passcode preference screen, and its secondaryText opens the
        // keypad.
        settingsScreen().binding.statusLayout.performClick();
        idle(2);
        PasscodePreferenceFragment preference = (PasscodePreferenceFragment) screen();
        preference.binding.secondaryText.performClick();
        idle(2);
        // The keypad's backspace shows its word.
        assertTrue(marked(look(((android.widget.ImageView) screen().getView().findViewById(R.id.key_back)).getDrawable())));
        // The first four digits set the passcode and the same four again confirm it; only after
        // the confirmation is it stored and the preference screen shown.
        enter((PasscodeFragment) screen(), "1234");
        enter((PasscodeFragment) screen(), "1234");
        assertEquals("1234", CommonData.INSTANCE.getDataSource().passcodeKey);
        assertEquals(R.id.passcode_preference_fragment, nav().getCurrentDestination().getId());

        // With a passcode set, coming back lands on the keypad. A wrong code keeps it there, and
        // the right one returns to the preference screen.
        leaveAndComeBack();
        assertEquals(R.id.passcode_fragment, nav().getCurrentDestination().getId());
        enter((PasscodeFragment) screen(), "9999");
        assertEquals(R.id.passcode_fragment, nav().getCurrentDestination().getId());
        enter((PasscodeFragment) screen(), "1234");
        assertEquals(R.id.passcode_preference_fragment, nav().getCurrentDestination().getId());

        ((PasscodePreferenceFragment) screen()).binding.secondaryText.performClick();
        idle(2);
        enter((PasscodeFragment) screen(), "1234");
        assertEquals("", CommonData.INSTANCE.getDataSource().passcodeKey);
        leaveAndComeBack();
        assertEquals(R.id.passcode_preference_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void passcodeConfirmationThatDiffersSetsNone() {
        settingsScreen().binding.statusLayout.performClick();
        idle(2);
        ((PasscodePreferenceFragment) screen()).binding.secondaryText.performClick();
        idle(2);
        enter((PasscodeFragment) screen(), "1234");
        enter((PasscodeFragment) screen(), "4321");
        // A confirmation that differs keeps the keypad open and stores no passcode, whether the
        // key is left null or empty.
        assertEquals(R.id.passcode_fragment, nav().getCurrentDestination().getId());
        String key = CommonData.INSTANCE.getDataSource().passcodeKey;
        assertTrue(key == null || key.isEmpty());
        // The mismatch clears the entry: the next four digits confirm the first ones.
        enter((PasscodeFragment) screen(), "1234");
        assertEquals("1234", CommonData.INSTANCE.getDataSource().passcodeKey);
    }

    @Test
    public void passcodeChangedWithDigitsCorrectedByBackspaceIsTheCorrectedOne() {
        settingsScreen().binding.statusLayout.performClick();
        idle(2);
        ((PasscodePreferenceFragment) screen()).binding.secondaryText.performClick();
        idle(2);
        enter((PasscodeFragment) screen(), "1234");
        enter((PasscodeFragment) screen(), "1234");
        ((PasscodePreferenceFragment) screen()).binding.primaryText.performClick();
        idle(2);
        PasscodeFragment lock = (PasscodeFragment) screen();
        View backspace = lock.getView().findViewById(R.id.key_back);
        // The old passcode with a slip put right, then the new one twice, the second also put right.
        enter(lock, "129");
        lock.onClick(backspace);
        enter(lock, "34");
        enter(lock, "5678");
        enter(lock, "560");
        lock.onClick(backspace);
        enter(lock, "78");
        assertEquals("5678", CommonData.INSTANCE.getDataSource().passcodeKey);
    }

    /**
     * wifiOnlyText opens ChangePasswordDialog. The three values are set through its view model's
     * LiveData rather than typed into the fields, with the confirmation always equal to the new
     * password. idle(3) waits for the server's answer.
     */
    private ChangePasswordDialog changePassword(String old, String changed) {
        settingsScreen().binding.wifiOnlyText.performClick();
        idle(2);
        ChangePasswordDialog dialog = (ChangePasswordDialog) screen();
        dialog.getViewModel().mutableOldPassword.setValue(old);
        dialog.getViewModel().mutableNewPassword.setValue(changed);
        dialog.getViewModel().mutableConfirmPassword.setValue(changed);
        dialog.binding.submitButton.performClick();
        idle(3);
        return dialog;
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() throws Exception {
        // Success returns to settings and stores the new password locally. A direct login through
        // the remote data source with the new password must then succeed, and the server must now
        // refuse the old one.
        changePassword(PASSWORD, "Changed#456");
        assertEquals(R.id.settings_fragment, nav().getCurrentDestination().getId());
        assertEquals("Changed#456", CommonData.INSTANCE.getDataSource().password);
        IDrivePhotosApp app = (IDrivePhotosApp) RuntimeEnvironment.getApplication();
        retrofit2.Response<com.evlanix.photos.android.user.data.model.LoginResponse> answer = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> app.getRemoteDataSource().login(new LoginRequest(email, "Changed#456", "", "Pixel", "android", "", "", "gapp"), c));
        assertEquals("SUCCESS", answer.body().getRes());
        assertNotNull(server.store.refusal(email, PASSWORD, null));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void wrongOldPasswordIsRefused() {
        ChangePasswordDialog dialog = changePassword("Wrong#123", "Changed#456");
        // A wrong old password shows the mismatch error string in the dialog.
        assertEquals(settings.getString(R.string.error_mismatch_password), dialog.binding.errorText.getText().toString());
        // Each field's show button shows its word; a tap shows the field's password, and the button another word.
        for (android.widget.ImageButton toggle : new android.widget.ImageButton[] {
                dialog.binding.toggleOldPassword, dialog.binding.toggleNewPassword, dialog.binding.toggleConfirmPassword}) {
            android.graphics.Bitmap hidden = look(toggle.getDrawable());
            int shown = shownFields(dialog);
            toggle.performClick();
            android.graphics.Bitmap showing = look(toggle.getDrawable());
            // Each toggle must draw a different marked image after the click, and exactly one more
            // field must count as shown.
            assertTrue(marked(hidden) && marked(showing) && !hidden.sameAs(showing));
            assertEquals(shown + 1, shownFields(dialog));
        }
        // The password was changed elsewhere: the one this device holds is refused by the server.
        account.password = "Elsewhere#789";
        // The error text is cleared first, so the assertion below sees only the message from this
        // submit.
        dialog.binding.errorText.setText("");
        dialog.getViewModel().mutableOldPassword.setValue(PASSWORD);
        dialog.binding.submitButton.performClick();
        idle(3);
        assertEquals(View.VISIBLE, dialog.binding.errorText.getVisibility());
        assertEquals("INVALID PASSWORD", dialog.binding.errorText.getText().toString());
        // The refused attempt must leave the server's password unchanged.
        assertEquals("Elsewhere#789", account.password);
    }

    /** How many of the dialog's password fields show their text. */
    private static int shownFields(ChangePasswordDialog dialog) {
        int shown = 0;
        for (android.widget.EditText field : new android.widget.EditText[] {
                dialog.binding.oldPasswordInput, dialog.binding.newPasswordInput, dialog.binding.confirmPasswordInput}) {
            // Counts a field only if its input type equals TYPE_CLASS_TEXT exactly. A field that
            // still has a password variation set gives a different value and is not counted.
            shown += field.getInputType() == android.text.InputType.TYPE_CLASS_TEXT ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void backupSwitchesAreStored() throws Exception {
        // helpLayout toggles cellular use, so two clicks restore the starting value, whatever it
        // was. emailLayout toggles auto-upload along with remoteSyncSwitch; this expects
        // auto-upload to start off.
        boolean cellular = CommonData.INSTANCE.useCellularData();
        settingsScreen().binding.helpLayout.performClick();
        idle(2);
        assertEquals(!cellular, CommonData.INSTANCE.useCellularData());
        settingsScreen().binding.helpLayout.performClick();
        idle(2);
        assertEquals(cellular, CommonData.INSTANCE.useCellularData());

        settingsScreen().binding.emailLayout.performClick();
        idle(2);
        assertTrue(CommonData.INSTANCE.isAutoUpload());
        assertTrue(settingsScreen().binding.remoteSyncSwitch.isChecked());
        settingsScreen().binding.emailLayout.performClick();
        idle(2);
        assertFalse(CommonData.INSTANCE.isAutoUpload());
        assertFalse(settingsScreen().binding.remoteSyncSwitch.isChecked());
    }

    @Test
    public void albumsLeftOutAreStored() throws Exception {
        // Registers Albums under the "media" authority, so the album screen's media-store queries
        // reach it. profileLayout opens AlbumSelectionFragment.
        Robolectric.setupContentProvider(Albums.class, "media");
        settingsScreen().binding.profileLayout.performClick();
        idle(3);
        AlbumSelectionFragment albums = (AlbumSelectionFragment) screen();
        RecyclerView list = albums.getBinding().itemList;
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Names in order: Camera, Screenshots; all start selected.
        ((app.ui.adapters.AlbumSubFolderViewHolder) list.findViewHolderForAdapterPosition(1)).binding.rootLayout.performClick();
        idle(1);
        albums.getBinding().toggleButton.performClick();
        idle(4);
        AlbumSelection stored = first(repo().observeAutoBackupPreferences());
        assertEquals(1, stored.getExcluded().size());
        assertEquals("Screenshots", ((FolderInfo) stored.getExcluded().iterator().next()).getName());
        assertEquals(R.id.settings_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void eachAlbumShowsItsOwnFolder() throws Exception {
        Robolectric.setupContentProvider(Albums.class, "media");
        settingsScreen().binding.profileLayout.performClick();
        idle(3);
        RecyclerView list = ((AlbumSelectionFragment) screen()).getBinding().itemList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Names in order: Camera, Screenshots.
        assertEquals("/storage/emulated/0/DCIM/Camera", ((app.ui.adapters.AlbumSubFolderViewHolder) list.findViewHolderForAdapterPosition(0)).binding.subtitleView.getText().toString());
        assertEquals("/storage/emulated/0/Pictures/Screenshots", ((app.ui.adapters.AlbumSubFolderViewHolder) list.findViewHolderForAdapterPosition(1)).binding.subtitleView.getText().toString());
    }

    @Test
    public void helpListsTheServersQuestionsAndOpensAnAnswer() {
        // logoutLayout opens the help screen. Its list must have one item per question in the
        // server's store, and tapping the first opens the web view.
        settingsScreen().binding.logoutLayout.performClick();
        idle(5);
        assertEquals(R.id.help_fragment, nav().getCurrentDestination().getId());
        RecyclerView list = screen().getView().findViewById(R.id.recycle_view_help);
        assertEquals(server.store.faq.size(), list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(2);
        assertEquals(R.id.web_view_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void reportAProblemMailsSupportWithTheLog() {
        // termsLayout opens ReportProblem. Sending starts a chooser whose EXTRA_INTENT is an
        // ACTION_SEND to the first support address, with the log attached as a content Uri; the
        // screen then returns to settings.
        settingsScreen().binding.termsLayout.performClick();
        idle(2);
        ReportProblem report = (ReportProblem) screen();
        report.binding.feedbackInput.setText("Photos do not upload on Wi-Fi");
        report.binding.sendButton.performClick();
        idle(1);
        Intent chooser = nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(AppConstants.supportEmails[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(log);
        assertEquals("content", log.getScheme());
        assertEquals(R.id.settings_fragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void reportAProblemOffersTheMailApps() {
        // Registers one activity with a mailto SENDTO filter. The send intent's selector must
        // resolve to exactly that activity, so only mail apps are offered.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(settings.getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, mailto);
        settingsScreen().binding.termsLayout.performClick();
        idle(2);
        ReportProblem report = (ReportProblem) screen();
        report.binding.feedbackInput.setText("The gallery shows no videos");
        report.binding.sendButton.performClick();
        idle(1);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        List<ResolveInfo> offered = settings.getPackageManager().queryIntentActivities(mail.getSelector(), 0);
        assertEquals(1, offered.size());
        assertEquals(mailApp.getClassName(), offered.get(0).activityInfo.name);
    }

    @Test
    public void tooShortAProblemIsNotSent() {
        settingsScreen().binding.termsLayout.performClick();
        idle(2);
        ReportProblem report = (ReportProblem) screen();
        // Feedback this short starts nothing and sets the minimum-length error on feedbackLayout.
        report.binding.feedbackInput.setText("Broken");
        report.binding.sendButton.performClick();
        assertNull(nextStarted());
        assertEquals(settings.getString(R.string.error_min_feedback_chars), report.binding.feedbackLayout.getError().toString());
    }

    @Test
    public void privacyPolicyAndRatingOpenTheirPages() {
        // firstSyncLayout starts an https VIEW intent at once, with no idle needed. privacyLayout
        // starts a store page link for the app's own package.
        settingsScreen().binding.firstSyncLayout.performClick();
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        settingsScreen().binding.privacyLayout.performClick();
        idle(2);
        assertTrue(nextStarted().getData().toString().startsWith("market://details?id=" + settings.getPackageName()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void firstBackupOpensTheUpgradeBannerWhoseUpgradeNowSignsInTheUpgradePage() {
        // Posting true to the upload manager's first-backup signal sends settings to the upgrade
        // banner. Its text includes the account's trial days left.
        FileUploadManager.Companion.getUploadFinishedLiveData().setValue(true);
        idle(3);
        assertEquals(R.id.upgrade_banner_fragment, nav().getCurrentDestination().getId());
        UpgradeBannerFragment banner = (UpgradeBannerFragment) screen();
        assertEquals("Upgrade your plan for more space. Your free trial ends in " + account.trialDaysLeft() + " days.",
                banner.getBinding().bannerText.getText().toString());
        // Its close button, with its mark, and upgrade row show.
        assertNotNull(banner.getBinding().bannerIcon.getDrawable());
        // The icon is drawn into a 96×48 bitmap, and row 24 is sampled from x = 24 to 71. More
        // than one distinct colour there means something is drawn in the middle, not a single flat
        // fill.
        android.graphics.Bitmap look = android.graphics.Bitmap.createBitmap(96, 48, android.graphics.Bitmap.Config.ARGB_8888);
        banner.getBinding().bannerIcon.getDrawable().setBounds(0, 0, 96, 48);
        banner.getBinding().bannerIcon.getDrawable().draw(new android.graphics.Canvas(look));
        java.util.Set<Integer> middle = new java.util.HashSet<>();
        for (int x = 24; x < 72; x++) {
            middle.add(look.getPixel(x, 24));
        }
        assertTrue(middle.size() > 1);
        assertEquals(settings.getString(R.string.upgrade_now),
                ((TextView) banner.getBinding().upgradeNowLayout.findViewById(R.id.id_save_text)).getText().toString());
        // Upgrade now opens a page whose token query parameter the server must map back to this
        // account.
        banner.getBinding().upgradeNowLayout.performClick();
        idle(5);
        Intent page = nextStarted();
        String token = page.getData().getQueryParameter("token");
        assertEquals(account, server.store.desktopTokens.get(token));
    }

    @Test
    public void storageLineShowsTheStorageTheServerCountsAsUsed() {
        // Two backed-up files raise the account's used quota on the server. The settings line must
        // show that quota formatted by formatFileSize.
        SignedIn.INSTANCE.backUp(email, "a.jpg");
        SignedIn.INSTANCE.backUp(email, "b.jpg");
        // The gallery reads the account's quota each time it is made, as when the app comes back.
        gallery.recreate();
        idle(3);
        assertEquals(app.common.Utilities.formatFileSize(String.valueOf(account.usedQuota())),
                settingsScreen().binding.remoteSyncText.getText().toString());
    }

    @Test
    public void aFreeAccountsGalleryShowsTheUpgradeButtonThatOpensTheUpgradePage() {
        // The gallery opened before settings loaded the account's quota: the free plan ("P").
        ActivityController<GalleryActivity> again = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle(2);
        Fragment host = again.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_gallery_fragment);
        GalleryFragment fragment = (GalleryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(View.VISIBLE, fragment.binding.upgradeNow.planLayout.getVisibility());
        fragment.binding.upgradeNow.upgradeButton.performClick();
        idle(5);
        assertEquals(account, server.store.desktopTokens.get(nextStarted().getData().getQueryParameter("token")));
        again.destroy();
    }

    @Test
    public void signOutGoesBackToLogin() {
        // appInfoText asks for confirmation in an AlertDialog, and its positive button signs out.
        settingsScreen().binding.appInfoText.performClick();
        idle(2);
        View positive = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        positive.performClick();
        // The sign-out cleans the account's data, then starts the login screen.
        Intent login = nextStarted();
        // The login intent is recorded only after the account's data is cleaned, so this polls for
        // up to 15 s. Once it arrives, CommonData's data source must be null.
        for (long end = System.currentTimeMillis() + 15000; login == null; login = nextStarted()) {
            assertTrue("the login screen did not start", System.currentTimeMillis() < end);
            idle(1);
        }
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertNull(CommonData.INSTANCE.getDataSource());
    }
}
