/*
 * Holds the settings screen's view references: the profile and email rows, sync status with its
 * circular progress and switches, the Wi-Fi-only option, the upgrade, logout, help, privacy and
 * terms rows, and the footer texts, plus an included PlanUpgradeBinding. Concrete subclasses fill
 * every field through the single constructor and implement setViewModel to accept a
 * SettingsViewModel. The fields are final and annotated @NonNull, so subclasses are expected to
 * pass a view for each.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

public abstract class SettingsBindingBase extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    /**
     * Public, non-final and not assigned in this class, so it stays null until something stores a
     * view model.
     */
    public SettingsViewModel mViewModel;

    public final @NonNull LinearLayout profileLayout;
    public final @NonNull TextView profileName;
    public final @NonNull LinearLayout emailLayout;
    public final @NonNull ImageView profileIcon;
    public final @NonNull TextView emailText;
    public final @NonNull TextView planText;
    public final @NonNull RelativeLayout syncLayout;
    public final @NonNull CircularProgressBar syncProgress;
    public final @NonNull FrameLayout syncStatusFrame;
    public final @NonNull SwitchCompat remoteSyncSwitch;
    public final @NonNull TextView remoteSyncText;
    public final @NonNull LinearLayout wifiOnlyLayout;
    public final @NonNull View wifiOnlyDivider;
    public final @NonNull RelativeLayout helpLayout;
    public final @NonNull SwitchCompat wifiOnlySwitch;
    public final @NonNull TextView wifiOnlyText;
    public final @NonNull LinearLayout upgradeLayout;
    /**
     * An included layout's binding rather than a view; the subclass passes the child binding here.
     */
    public final @NonNull PlanUpgradeBinding planUpgrade;
    public final @NonNull LinearLayout logoutLayout;
    public final @NonNull ImageView logoutIcon;
    public final @NonNull ImageView helpIcon;
    public final @NonNull FrameLayout progressFrame;
    public final @NonNull LinearLayout statusLayout;
    public final @NonNull TextView statusText;
    public final @NonNull LinearLayout firstSyncLayout;
    public final @NonNull LinearLayout privacyLayout;
    public final @NonNull LinearLayout termsLayout;
    public final @NonNull TextView versionText;
    public final @NonNull TextView copyrightText;
    public final @NonNull TextView contactText;
    public final @NonNull TextView appInfoText;
    public final @NonNull RelativeLayout footerLayout;

    public SettingsBindingBase(Object _bindingComponent, View _root,
        LinearLayout profileLayout, TextView profileName, LinearLayout emailLayout,
        ImageView profileIcon, TextView emailText, TextView planText, RelativeLayout syncLayout,
        CircularProgressBar syncProgress, FrameLayout syncStatusFrame,
        SwitchCompat remoteSyncSwitch, TextView remoteSyncText, LinearLayout wifiOnlyLayout,
        View wifiOnlyDivider, RelativeLayout helpLayout, SwitchCompat wifiOnlySwitch,
        TextView wifiOnlyText, LinearLayout upgradeLayout, PlanUpgradeBinding planUpgrade,
        LinearLayout logoutLayout, ImageView logoutIcon, ImageView helpIcon,
        FrameLayout progressFrame, LinearLayout statusLayout, TextView statusText,
        LinearLayout firstSyncLayout, LinearLayout privacyLayout, LinearLayout termsLayout,
        TextView versionText, TextView copyrightText, TextView contactText, TextView appInfoText,
        RelativeLayout footerLayout) {
        // Reserves three local observer slots, ids 0 to 2, for observables that a subclass
        // registers.
        super(_bindingComponent, _root, 3);
        // Each assignment matches the parameter of the same name. Many neighbouring parameters
        // share a type (TextView, LinearLayout, ImageView), so arguments passed in the wrong
        // position by a subclass would still compile.
        this.profileLayout = profileLayout;
        this.profileName = profileName;
        this.emailLayout = emailLayout;
        this.profileIcon = profileIcon;
        this.emailText = emailText;
        this.planText = planText;
        this.syncLayout = syncLayout;
        this.syncProgress = syncProgress;
        this.syncStatusFrame = syncStatusFrame;
        this.remoteSyncSwitch = remoteSyncSwitch;
        this.remoteSyncText = remoteSyncText;
        this.wifiOnlyLayout = wifiOnlyLayout;
        this.wifiOnlyDivider = wifiOnlyDivider;
        this.helpLayout = helpLayout;
        this.wifiOnlySwitch = wifiOnlySwitch;
        this.wifiOnlyText = wifiOnlyText;
        this.upgradeLayout = upgradeLayout;
        this.planUpgrade = planUpgrade;
        this.logoutLayout = logoutLayout;
        this.logoutIcon = logoutIcon;
        this.helpIcon = helpIcon;
        this.progressFrame = progressFrame;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.firstSyncLayout = firstSyncLayout;
        this.privacyLayout = privacyLayout;
        this.termsLayout = termsLayout;
        this.versionText = versionText;
        this.copyrightText = copyrightText;
        this.contactText = contactText;
        this.appInfoText = appInfoText;
        this.footerLayout = footerLayout;
    }

    /**
     * Accepts null, so implementations must handle the view model being cleared.
     */
    public abstract void setViewModel(@Nullable SettingsViewModel viewModel);
}
