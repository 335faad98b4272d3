package com.evlanix.photos.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConstants;
import app.common.CommonData;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.dialogs.ChangePasswordDialog;
import com.evlanix.photos.android.settings.fragments.ChooseThemeDialog;
import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import com.evlanix.photos.android.settings.fragments.ReportProblem;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.user.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The settings jobs, signed in from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String PASSWORD = "Secret#123";
    private static int accounts;
    private StubServer server;
    private String email;
    private SettingsActivity settings;

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** Signs in through the login screen, then opens settings. */
    @Before
    public void signInAndOpenSettings() throws Exception {
        server = StubServer.start();
        email = "settings" + (++accounts) + System.nanoTime() + "@example.com";
        server.store.signUp(email, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.mediaPermissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        Fragment login = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getFragments().get(0);
        LayoutNode root = ((ComposeView) login.getView()).getRoot();
        LayoutNode[] fields = new LayoutNode[2];
        int[] n = {0};
        root.forEachNode(node -> { if (node.editable && n[0] < 2) fields[n[0]++] = node; });
        fields[0].onValueChange.invoke(email);
        fields[1].onValueChange.invoke(PASSWORD);
        String signIn = main.getString(R.string.sign_in);
        root.forEachNode(node -> {
            if (node.onClick != null && (signIn.equals(node.text) || node.children.stream().anyMatch(c -> signIn.equals(c.text)))) node.onClick.invoke();
        });
        idle(10);
        assertNotNull(CommonData.INSTANCE.getDataSource());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(5);
    }

    private NavController nav() {
        return settings.navController;
    }

    private Fragment screen() {
        Fragment host = settings.getSupportFragmentManager().findFragmentById(R.id.nav_host_settings_fragment);
        return host.getChildFragmentManager().getFragments().get(host.getChildFragmentManager().getFragments().size() - 1);
    }

    private SettingsFragment settingsScreen() {
        return (SettingsFragment) screen();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void go(int destination) {
        nav().navigate(destination);
        idle(3);
    }

    private void enter(PasscodeFragment lock, String digits) {
        for (char c : digits.toCharArray()) {
            int id = lock.getResources().getIdentifier("key" + c, "id", lock.requireContext().getPackageName());
            lock.onClick(lock.getView().findViewById(id));
        }
        idle(2);
    }

    @Test
    public void darkThemeIsStoredAndApplied() {
        settingsScreen().binding.footerLayout.performClick();
        idle(2);
        ((ChooseThemeDialog) screen()).binding.optionGroup.check(R.id.dark_btn);
        idle(2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void passcodeIsSetRefusedWhenWrongAndTurnedOff() {
        settingsScreen().binding.statusLayout.performClick();
        idle(2);
        assertEquals(R.id.passcode_preference_fragment, nav().getCurrentDestination().getId());
        ((com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment) screen()).openPasscodeScreen("turn_on");
        idle(2);
        enter((PasscodeFragment) screen(), "1234");
        enter((PasscodeFragment) screen(), "1234");
        assertEquals("1234", CommonData.INSTANCE.getDataSource().passcodeKey);

        ((com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment) screen()).openPasscodeScreen("turn_off");
        idle(2);
        enter((PasscodeFragment) screen(), "9999");
        assertEquals(R.id.passcode_fragment, nav().getCurrentDestination().getId());
        assertEquals("1234", CommonData.INSTANCE.getDataSource().passcodeKey);
        enter((PasscodeFragment) screen(), "1234");
        assertEquals("", CommonData.INSTANCE.getDataSource().passcodeKey);
    }

    @Test
    public void passwordChangeIsCheckedByTheServer() {
        settingsScreen().binding.wifiOnlyText.performClick();
        idle(2);
        ChangePasswordDialog dialog = (ChangePasswordDialog) screen();
        dialog.getViewModel().mutableOldPassword.setValue(PASSWORD);
        dialog.getViewModel().mutableNewPassword.setValue("Changed#456");
        dialog.getViewModel().mutableConfirmPassword.setValue("Changed#456");
        dialog.binding.submitButton.performClick();
        idle(5);
        assertNull(server.store.refusal(email, "Changed#456", null));
    }

    @Test
    public void helpListsTheServersQuestionsAndOpensAnAnswer() {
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
        settingsScreen().binding.termsLayout.performClick();
        idle(2);
        ReportProblem report = (ReportProblem) screen();
        report.binding.feedbackInput.setText("Photos do not upload on Wi-Fi");
        report.binding.sendButton.performClick();
        Intent chooser = nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(AppConstants.supportEmails[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void privacyPolicyAndRatingOpenTheirPages() {
        settingsScreen().binding.firstSyncLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        settingsScreen().binding.privacyLayout.performClick();
        idle(2);
        assertTrue(nextStarted().getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void mobileDataSwitchFlipsTheStoredChoice() {
        boolean before = CommonData.INSTANCE.useCellularData();
        settingsScreen().binding.helpLayout.performClick();
        idle(2);
        assertEquals(!before, CommonData.INSTANCE.useCellularData());
    }

    @Test
    public void autoBackupRowTurnsAutoBackupOnAndOff() throws Exception {
        app.user.repository.UserRepository repo = settingsScreen().getUserRepo();
        settingsScreen().binding.emailLayout.performClick();
        idle(2);
        assertEquals(Boolean.TRUE, kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> kotlinx.coroutines.flow.FlowKt.first(repo.observeAutoBackupEnabled(), c)));
        settingsScreen().binding.emailLayout.performClick();
        idle(2);
        assertEquals(Boolean.FALSE, kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> kotlinx.coroutines.flow.FlowKt.first(repo.observeAutoBackupEnabled(), c)));
    }

    @Test
    public void upgradeNowOpensTheUpgradePageWithAToken() {
        go(R.id.upgrade_banner_fragment);
        ((com.evlanix.photos.android.upload.ui.UpgradeBannerFragment) screen()).getBinding().upgradeNowLayout.performClick();
        idle(5);
        Intent page = nextStarted();
        assertTrue(page.getData().getQueryParameter("token").startsWith("W"));
    }

    @Test
    public void signOutGoesBackToLogin() {
        settingsScreen().binding.appInfoText.performClick();
        idle(2);
        View positive = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        positive.performClick();
        idle(5);
        Intent login = nextStarted();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
    }
}
