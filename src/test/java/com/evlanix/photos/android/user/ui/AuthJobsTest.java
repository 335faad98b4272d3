/*
 * Tests drive the app's sign-in flows end to end under Robolectric against a StubServer that
 * startServer makes fresh for each test. Each test launches MainActivity on Wi-Fi, with or without
 * media permissions, then types into and presses the Compose nodes of whichever fragment is on top
 * of the navigation host. The idle helper advances the main looper in one-second steps with short
 * real sleeps, so replies delivered from other threads get processed; type and press idle after
 * acting. Assertions read the navigation destination, the CommonData login response, toasts, the
 * next started Intent and the server's store. clearSession then signs the session out, because the
 * app's stores persist across tests in the same JVM.
 */
package com.evlanix.photos.android.user.ui;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.common.AppConstants;
import app.keystore.AndroidKeyStoreProvider;
import app.common.CommonData;
import app.common.Resource;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.internal.helper.secure.NativeLib;
import com.evlanix.photos.android.internal.helper.secure.ShadowNativeLib;
import com.evlanix.photos.android.media.ui.DevicePhotos;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.media.ui.GalleryFragment;
import com.evlanix.photos.android.SignedIn;
import app.media.Section;
import com.evlanix.photos.android.settings.fragments.AlbumSelectionFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

/** The sign-in jobs from the app's start (MainActivity), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowNativeLib.class)
public class AuthJobsTest {
    /**
     * The password account() signs up with; unlike the one signUpRefusesAPasswordWithASpace types,
     * it holds no space.
     */
    private static final String PASSWORD = "Secret#123";
    /**
     * Static, so it keeps counting across every test of the class and no two tests build the same
     * email.
     */
    private static int accounts;
    private StubServer server;
    private String email;
    /**
     * Set by start; destination, screen, root, type and press all need start to have run first.
     */
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The device's keystore, which the app's session storage opens while the app is made.
        AndroidKeyStoreProvider.install();
        // Bound services run for real: the database binds Room's invalidation service.
        System.setProperty("robolectric.bindRealServices", "true");
        // The store of this server holds the accounts, one-time codes, devices and mails that the
        // tests read back.
        server = StubServer.start();
        // NativeLib.INSTANCE outlives the tests before this one, made while no shadow of it was in force.
        org.robolectric.util.ReflectionHelpers.setField(NativeLib.INSTANCE, "__robo_data__", new ShadowNativeLib());
        com.evlanix.photos.android.FreshInstall.clear();
        // The counter and the nanosecond clock together keep each address unique, e.g. "user3"
        // followed by the clock reading, because accounts may outlive a test.
        email = "user" + (++accounts) + System.nanoTime() + "@example.com";
    }

    /**
     * The app's stores outlive a test in this JVM: the session of one test is signed out of before the next. The app's
     * own work still under way (a screen's view model) edits these stores from the main thread: it is let finish first,
     * and the main looper runs meanwhile, for an edit left waiting on this test's main thread would hold up the next test.
     */
    @After
    public void clearSession() throws Exception {
        idle(5);
        // clearUserData is a suspend function, so runBlocking runs it on a common pool thread,
        // leaving this thread free to pump the main looper.
        CompletableFuture<Object> cleared = CompletableFuture.supplyAsync(() -> {
            try {
                return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> IDrivePhotosApp.Companion.getInstance().getUserRepo().clearUserData(continuation));
            } catch (InterruptedException e) {
                // The supplyAsync lambda cannot throw the checked InterruptedException that
                // runBlocking declares, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        // Pumps the main looper in 100 ms slices until the clear completes; any main-thread work
        // the clear posts runs here.
        while (!cleared.isDone()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Rethrows any failure of the clear, wrapped in an ExecutionException, so teardown fails
        // rather than passing unnoticed.
        cleared.get();
    }

    /**
     * Signs the account up on the server directly, not through the app, and returns it so a test
     * can set twoFactor or pvtKey, or read devices and mails.
     */
    private Account account() {
        return server.store.signUp(email, PASSWORD);
    }

    /** Lets the clock run on by these seconds, giving the server's answers time to come back. */
    private static void idle(int seconds) {
        // Each step moves the main looper clock one second, runs UI tasks including delayed ones,
        // then sleeps 100 ms of real time for other threads to deliver; idle(10) moves the clock
        // 10 s in about one real second.
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void start(boolean mediaAccess) {
        Application app = RuntimeEnvironment.getApplication();
        if (mediaAccess) {
            // start(false) denies these permissions, which is how
            // permissionDeniedScreenSendsToTheAppSettings reaches its dialog.
            shadowOf(app).grantPermissions(AppConstants.mediaPermissions);
        } else {
            shadowOf(app).denyPermissions(AppConstants.mediaPermissions);
        }
        // The device is on Wi-Fi: the app's network monitor hears it from the connectivity service.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // With the application loaded lazily, getApplication above has just created it, so its
        // registered callbacks exist now; a callback registered later misses this call.
        for (ConnectivityManager.NetworkCallback callback
                : shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(7), wifi);
        }
        // setup takes the activity through create, start, resume and visible; the ten idle seconds
        // then let its first screen load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
    }

    /** The refusal text that the login screen matches, as its compiled class holds it (a UTF-8 constant). */
    private static String unsupportedAccountMessage() throws Exception {
        byte[] code;
        try (java.io.InputStream in = LoginFragment.class.getResourceAsStream("LoginFragment$1LoginResultHandler.class")) {
            code = in.readAllBytes();
        }
        // ISO-8859-1 maps each byte to exactly one char, so string indexes line up with byte
        // indexes in code.
        String text = new String(code, java.nio.charset.StandardCharsets.ISO_8859_1);
        // 75 is the length of the searched phrase, so end is the index just past it, which is
        // where the constant's text ends.
        int end = text.indexOf("does not support your account type. Contact support for further assistance.") + 75;
        int start = end;
        // Walks start back until the three bytes before it form a CONSTANT_Utf8 header: tag 1,
        // then a big-endian length equal to end - start; a 90-byte constant matches at start = end
        // - 90 with bytes 1, 0, 90.
        while (code[start - 3] != 1 || ((code[start - 2] & 0xff) << 8 | (code[start - 1] & 0xff)) != end - start) {
            start--;
        }
        // The whole constant, including any text that precedes the phrase.
        return text.substring(start, end);
    }

    private int destination() {
        // The id of the main nav host's current destination, compared against the R.id
        // destinations in the tests.
        return Navigation.findNavController(activity, R.id.nav_host_fragment_content_main).getCurrentDestination().getId();
    }

    private Fragment screen() {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        // The last child fragment of the nav host, the most recently added one, so a dialog
        // destination shown over a screen is what is returned.
        return host.getChildFragmentManager().getFragments().get(host.getChildFragmentManager().getFragments().size() - 1);
    }

    private LayoutNode root() {
        // Assumes the top fragment's view is a ComposeView; screens with classic views are reached
        // through getView().findViewById instead.
        return ((ComposeView) screen().getView()).getRoot();
    }

    private void type(int field, String text) {
        List<LayoutNode> fields = new ArrayList<>();
        // Collects editable nodes in traversal order; the field index counts within that order, 0
        // being the first.
        root().forEachNode(node -> { if (node.editable) fields.add(node); });
        // Hands the node's change handler the full text at once, replacing what was there.
        fields.get(field).onValueChange.invoke(text);
        idle(1);
    }

    /** Presses the clickable node showing this text (a button holds its label in a child). */
    private void press(String label) {
        LayoutNode[] found = new LayoutNode[1];
        root().forEachNode(node -> {
            // When several nodes match, the last one visited wins, because found[0] is overwritten
            // on each match.
            if (node.onClick != null && (label.equals(node.text)
                    || node.children.stream().anyMatch(c -> label.equals(c.text)))) found[0] = node;
        });
        assertNotNull("no " + label, found[0]);
        // A disabled button fails the test here instead of the press silently doing nothing.
        assertTrue(label + " is disabled", found[0].enabled);
        found[0].onClick.invoke();
        // Ten clock seconds for the server round trip and the navigation that follows.
        idle(10);
    }

    private void signIn(String user, String password) {
        // Field 0 takes the user name and field 1 the password.
        type(0, user);
        type(1, password);
        press(activity.getString(R.string.sign_in));
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensAlbumSelection() {
        // The account exists on the server before the app starts.
        account();
        start(true);
        signIn(email, PASSWORD);
        assertNotNull(CommonData.INSTANCE.getLoginResponse());
        assertEquals(R.id.albumSelectionFragment, destination());
    }

    /** The device's back key on the sign-in screen closes it. */
    @Test
    public void backKeyOnTheSignInScreenClosesIt() {
        start(true);
        // Sends a full press, key down then key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        account();
        start(true);
        signIn(email, "wrong-password");
        // A refused login leaves no stored response and the app stays on the login screen.
        assertNull(CommonData.INSTANCE.getLoginResponse());
        // The toast shows the server's own error text.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.loginFragment, destination());
    }

    @Test
    public void signUpMakesAnAccountThatSignsIn() {
        start(true);
        // The sign_up label first opens the sign-up screen; pressing it again below submits that
        // screen's form.
        press(activity.getString(R.string.sign_up));
        assertEquals(R.id.signUpFragment, destination());
        type(0, email);
        type(1, PASSWORD);
        press(activity.getString(R.string.sign_up));
        // A null refusal from the store for this email and password means the account was made
        // with them.
        assertNull(server.store.refusal(email, PASSWORD, null));
        assertNotNull(CommonData.INSTANCE.getLoginResponse());
        assertEquals(R.id.albumSelectionFragment, destination());
    }

    @Test
    public void signUpRefusesAPasswordWithASpaceBeforeAskingTheServer() {
        start(true);
        press(activity.getString(R.string.sign_up));
        type(0, email);
        type(1, "Secret 123");
        press(activity.getString(R.string.sign_up));
        assertEquals(R.id.invalidPasswordDialog, destination());
        // No account in the store: the app refused the password without making one.
        assertNull(server.store.account(email));
    }

    @Test
    public void twoFactorRefusesAWrongCodeAndTakesAResentOne() {
        account().twoFactor = true;
        start(true);
        signIn(email, PASSWORD);
        assertEquals(R.id.twoFactorAuthFragment, destination());
        String first = server.store.otp(email);
        // A code sure to differ from the real one: 654321 when the server sent 123456, otherwise
        // 123456.
        type(0, first.equals("123456") ? "654321" : "123456");
        press(activity.getString(R.string.verify));
        // The view model's last result is a ValueHolder whose value is a Resource carrying the
        // error message.
        Resource refused = (Resource) ((TwoFactorAuthFragment) screen()).getTwoFactorAuthViewModel().getLoginResult().getValue().value;
        assertEquals("Invalid verification code", refused.message);
        assertEquals(R.id.twoFactorAuthFragment, destination());

        idle(301); // the five-minute resend countdown
        press(activity.getString(R.string.resend_code));
        String resent = server.store.otp(email);
        // The resend must issue a new code, different from the first.
        assertNotEquals(first, resent);
        type(0, resent);
        press(activity.getString(R.string.verify));
        assertNotNull(CommonData.INSTANCE.getLoginResponse());
        assertEquals(R.id.albumSelectionFragment, destination());
    }

    @Test
    public void twoFactorResendThatTheServerFailsShowsAnError() {
        account().twoFactor = true;
        start(true);
        signIn(email, PASSWORD);
        idle(301); // the five-minute resend countdown
        // route returns the handler it replaces; the new one answers 500 in plain text, and the
        // finally puts the old one back even if the press fails.
        StubServer.Route send = server.route("sendOTP", (s, r) -> r.respond(500, "text/plain", "Internal error"));
        try {
            press(activity.getString(R.string.resend_code));
        } finally {
            server.route("sendOTP", send);
        }
        app.common.ValueHolder result = ((TwoFactorAuthFragment) screen()).getTwoFactorAuthViewModel().getLoginResult().getValue();
        assertNotNull("no error shown", result);
        // A 500 from the server shows the generic error_other text, not the body of the reply.
        assertEquals(activity.getString(R.string.error_other), ((Resource) result.value).message);
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        Account account = account();
        start(true);
        press(activity.getString(R.string.forgot_pwd));
        assertEquals(R.id.forgotPasswordFragment, destination());
        type(0, email);
        press(activity.getString(R.string.Send));
        assertEquals(R.id.forgotPasswordSuccessDialog, destination());
        // The server's store recorded a password reset mail for the account.
        assertTrue(account.mails.contains("password reset"));
    }

    @Test
    public void privateKeyIsValidatedBeforeTheAlbums() {
        Account account = account();
        // A private key on the account sends sign-in through key validation before the albums.
        account.pvtKey = "my-private-key";
        start(true);
        signIn(email, PASSWORD);
        assertEquals(R.id.validateEncFragment, destination());
        type(0, "my-private-key");
        press(activity.getString(R.string.continue_button));
        assertNotNull(CommonData.INSTANCE.getLoginResponse());
        assertEquals(R.id.albumSelectionFragment, destination());
        // The account's devices, asked for after the key: this device's dedup device is kept for the session.
        assertEquals(account.devices.get(0).get("device_id"),
                CommonData.INSTANCE.getLoginResponse().getDedupDevices().getDevice_id());
    }

    @Test
    public void permissionDeniedScreenSendsToTheAppSettings() {
        account();
        start(false);
        signIn(email, PASSWORD);
        // Media permissions were denied in start(false), so sign-in ends on this dialog.
        assertEquals(R.id.permissionDeniedDialog, destination());
        screen().getView().findViewById(R.id.btn_go_to_settings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The settings Intent carries the app's package as the scheme-specific part of its data.
        assertEquals(activity.getPackageName(), next.getData().getSchemeSpecificPart());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void unsupportedAccountIsSentToTheOtherApp() throws Exception {
        // The message is read from the login screen's own class, so the desc matches the text that
        // screen compares against.
        String refusal = "{\"res\":\"FAILURE\",\"desc\":\"" + unsupportedAccountMessage() + "\"}";
        // For as long as this route is in place, any login gets this failure reply, so no account
        // is signed up.
        StubServer.Route login = server.route("MediaCloud_Login_2fa.jsp", (s, r) -> r.respond(200, "application/json", refusal));
        try {
            start(true);
            signIn(email, PASSWORD);
        } finally {
            server.route("MediaCloud_Login_2fa.jsp", login);
        }
        assertEquals(R.id.idriveRedirectDialog, destination());
        // A dialog fragment's views live in its dialog's window.
        View dialog = ((DialogFragment) screen()).getDialog().getWindow().getDecorView();
        // The dialog says why, under the app's logo, with its close and store buttons, each showing its face.
        assertTrue(dialog.findViewById(R.id.text_view).isShown());
        assertEquals(activity.getString(R.string.redirect_unsupported_account),
                ((android.widget.TextView) dialog.findViewById(R.id.text_view)).getText().toString());
        // The second text is only required to be non-empty.
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.text_contanier)).getText().length() > 0);
        // The native graphics mode lets drawables render real pixels; each image must pass marked
        // and differ, by sameAs, from every earlier one, so all three are pairwise distinct, with
        // failures naming the view id.
        List<android.graphics.Bitmap> looks = new ArrayList<>();
        for (int id : new int[]{R.id.idrive_photos_logo, R.id.close_button, R.id.play_store_redirect}) {
            android.widget.ImageView image = dialog.findViewById(id);
            assertTrue(image.isShown());
            android.graphics.Bitmap look = look(image.getDrawable());
            assertTrue(activity.getResources().getResourceEntryName(id), marked(look));
            for (android.graphics.Bitmap other : looks) {
                assertTrue(activity.getResources().getResourceEntryName(id), !look.sameAs(other));
            }
            looks.add(look);
        }
        dialog.findViewById(R.id.play_store_redirect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Only the action is checked, not which store page opens.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
    }

    @Test
    public void albumSelectionAfterTheFirstSignInGoesOnToTheGalleryWithDone() throws Exception {
        // One photo in one album on the device.
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
        // The photo list sits in a companion object shared by all tests, so it is cleared before
        // and after use.
        DevicePhotos.Companion.getPhotos().clear();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        // 64 zero bytes; the content is never inspected.
        Files.write(photo.toPath(), new byte[64]);
        DevicePhotos.Companion.getPhotos().add(photo);
        account();
        start(true);
        signIn(email, PASSWORD);
        assertEquals(R.id.albumSelectionFragment, destination());
        // One photo in one folder gives exactly one album to choose from.
        assertEquals(1, ((AlbumSelectionFragment) screen()).getViewModel().getFolders().size());
        // Nothing has been started before Done is pressed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        screen().getView().findViewById(R.id.doneOrNext).performClick();
        idle(10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        DevicePhotos.Companion.getPhotos().clear();
    }

    @Test
    public void filesBackedUpFromAnotherPhoneShowInTheGalleryBesideTheDevicesAfterTheFirstSignIn() throws Exception {
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
        DevicePhotos.Companion.getPhotos().clear();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tide_pool.jpg");
        Files.write(photo.toPath(), new byte[64]);
        DevicePhotos.Companion.getPhotos().add(photo);
        account();
        // The test expects this 100-byte file to appear in the gallery after the device's own
        // photo.
        SignedIn.backUpFromAnotherPhone(email, PASSWORD, "lighthouse_dawn.jpg", new byte[100]);
        start(true);
        signIn(email, PASSWORD);
        screen().getView().findViewById(R.id.doneOrNext).performClick();
        idle(10);
        // Robolectric records started activities without launching them, so the gallery is built
        // from the recorded Intent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle(5);
        Fragment host = gallery.getSupportFragmentManager().findFragmentById(R.id.nav_host_gallery_fragment);
        List<String> names = new ArrayList<>();
        // Only single-media sections are collected; other item kinds in the adapter's snapshot are
        // skipped.
        for (Section item : ((GalleryFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).galleryAdapter.snapshot().getItems()) {
            if (item instanceof Section.SingleMediaSection) names.add(((Section.SingleMediaSection) item).getMediaInfo().name);
        }
        // The device's photo comes first, then the file from the account.
        assertEquals(List.of("tide_pool.jpg", "lighthouse_dawn.jpg"), names);
        DevicePhotos.Companion.getPhotos().clear();
    }

    @Test
    public void albumSelectionWithNoAlbumsOnTheDeviceGoesOnToTheGallery() {
        account();
        start(true);
        signIn(email, PASSWORD);
        // No Done press here: sign-in alone starts the GalleryActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    }
}
