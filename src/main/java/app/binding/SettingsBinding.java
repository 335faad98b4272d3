/*
 * Binds the settings screen to a SettingsViewModel and carries an included PlanUpgradeBinding. Two
 * LiveData values drive visibility: userPlan hides upgradeLayout and mDividerView when true, and
 * backupEnabledLive shows progressFrame when true. Bits 0x1 and 0x2 mark those values, 0x4 the
 * included binding, 0x8 a new view model and 0x10 a full rebind; setters and change handlers set
 * them under the object lock, and executeBindings consumes them. invalidateAll, setLifecycleOwner
 * and hasPendingBindings also act on the included binding.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

public final class SettingsBinding extends SettingsBindingBase {


    public static final ViewDataBinding.IncludedLayouts sIncludes;

    static {
        // 63 is the total slot count, the same size the constructor passes to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(63);
        // The upgrade-plan layout is included at index 5 inside the container at index 1.
        sIncludes.setIncludes(1, new String[]{"custom_upgrade_plan"},
                new int[]{5}, new int[]{com.evlanix.photos.android.R.layout.custom_upgrade_plan});
    }

    /**
     * Slots 6 to 62 are located through this table; the constructor reads slots 0 to 4 directly,
     * and slot 5 holds the include.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.evlanix.photos.android.R.id.account_setting_header, 6);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.setting_username_title, 7);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.setting_username_desc, 8);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.backup_space_used_title, 9);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.backup_space_used_value, 10);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_backup, 11);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_title, 12);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_switch, 13);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_description, 14);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_progress_container, 15);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_progess_title, 16);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_progess_description, 17);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_progressbar_container, 18);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_progressbar, 19);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.id_preparing_upload_progress, 20);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_arrow_image, 21);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.auto_upload_completed, 22);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.album_selection_layout, 23);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.album_selection_title, 24);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.manage_album_selection_arrow, 25);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.restore_setting_header, 26);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.restore_progress_title, 27);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.restore_progress_desc, 28);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.img_restore_all, 29);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.img_cancel_restore, 30);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.more_setting_header, 31);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.cellular_data_layout, 32);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.cellular_data_title, 33);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.cellular_data_desc, 34);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.cellular_data_switch, 35);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.theme_layout, 36);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.theme_id, 37);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.change_password, 38);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.passcode_layout, 39);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.passcode_lock, 40);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.passcode_onoff, 41);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.security_arrow, 42);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.application_version_title, 43);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.app_version, 44);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.battery_optimise_layout_divider, 45);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.battery_optimise_layout, 46);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.battery_optimise_title, 47);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.battery_optimise_desc, 48);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.battery_optimise_arrow, 49);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.help_layout, 50);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.help_title, 51);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.help_arrow, 52);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.privacy_layout, 53);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.privacy_title, 54);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.privacy_arrow, 55);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.rate_us_layout, 56);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.rate_us_title, 57);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.rate_us_arrow, 58);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.report_layout, 59);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.report_title, 60);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.report_arrow, 61);
        sViewsWithIds.put(com.evlanix.photos.android.R.id.sign_out, 62);
    }


    /**
     * After construction, every read and write of this field in this class happens inside
     * synchronized(this).
     */
    public long mDirtyFlags;


    /**
     * Divider at slot 3, kept in this class rather than the base; its visibility always matches
     * upgradeLayout.
     */
    public final View mDividerView;


    public SettingsBinding(DataBindingComponent dataBindingComponent, View view) {
        // With the include table, slot 5 of the 63-slot array holds a PlanUpgradeBinding rather
        // than a plain view.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 63, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view,
                (LinearLayout) bindings[23],
                (TextView) bindings[44],
                (LinearLayout) bindings[11],
                (ImageView) bindings[22],
                (TextView) bindings[17],
                (TextView) bindings[16],
                (RelativeLayout) bindings[15],
                (CircularProgressBar) bindings[19],
                (FrameLayout) bindings[18],
                (SwitchCompat) bindings[13],
                (TextView) bindings[10],
                (LinearLayout) bindings[46],
                (View) bindings[45],
                (RelativeLayout) bindings[32],
                (SwitchCompat) bindings[35],
                (TextView) bindings[38],
                (LinearLayout) bindings[2],
                (PlanUpgradeBinding) bindings[5],
                (LinearLayout) bindings[50],
                (ImageView) bindings[30],
                (ImageView) bindings[29],
                (FrameLayout) bindings[4],
                (LinearLayout) bindings[39],
                (TextView) bindings[41],
                (LinearLayout) bindings[53],
                (LinearLayout) bindings[56],
                (LinearLayout) bindings[59],
                (TextView) bindings[28],
                (TextView) bindings[27],
                (TextView) bindings[8],
                (TextView) bindings[62],
                (RelativeLayout) bindings[36]);
        // All bits stay set only until invalidateAll replaces them with 0x10.
        this.mDirtyFlags = -1L;

        this.upgradeLayout.setTag(null);
        // Marks planUpgrade as contained in this binding, so its rebind requests go through this
        // one.
        setContainedBinding(this.planUpgrade);
        this.progressFrame.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        this.mDividerView = (View) bindings[3];
        this.mDividerView.setTag(null);

        // Stores this binding on the root view under R.id.dataBinding, so it can be looked up from
        // that view.
        view.setTag(com.evlanix.photos.android.R.id.dataBinding, this);
        invalidateAll();
    }


    /**
     * Flags are copied and cleared under the lock. 0x4 appears in no mask here, so a change in the
     * included binding updates none of these views. executeBindingsOn(planUpgrade) is still called on every
     * pass, whatever the flags.
     */
    @Override
    public final void executeBindings() {
        long etv;

        synchronized (this) {
            etv = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }


        // A null view model makes both values false, so upgradeLayout and the divider become
        // VISIBLE (0) and progressFrame GONE (8).
        SettingsViewModel centerSettingsViewModel = this.mViewModel;

        int userPlanVisibility;
        int backupVisibility;

        // 0x1b is the union of the two block masks below: 0x19 is 0x10|0x8|0x1 and 0x1a is
        // 0x10|0x8|0x2.
        if ((0x1bL & etv) != 0L) {

            if ((0x19L & etv) != 0L) {

                LiveData userPlan;
                if (centerSettingsViewModel != null) {
                    userPlan = centerSettingsViewModel.userPlan;
                } else {
                    userPlan = null;
                }
                // Slot 0 registration; a change calls onFieldChange(0, ...), which sets bit 0x1.
                updateLiveDataRegistration(0, userPlan);

                boolean userPlanValue = safeUnbox(userPlan != null ? (Boolean) userPlan.getValue() : null);
                etv = userPlanValue ? etv | 0x40L : etv | 0x20L;

                // Inverted mapping: true gives GONE (8), while false or an unset value gives
                // VISIBLE (0).
                userPlanVisibility = userPlanValue ? 8 : 0;

            } else {
                userPlanVisibility = 0;
            }

            if ((0x1aL & etv) != 0L) {

                LiveData backupEnabled;
                if (centerSettingsViewModel != null) {
                    backupEnabled = centerSettingsViewModel.backupEnabledLive;
                } else {
                    backupEnabled = null;
                }
                // Slot 1 registration; a change sets bit 0x2.
                updateLiveDataRegistration(1, backupEnabled);

                boolean backupEnabledValue = safeUnbox(backupEnabled != null ? (Boolean) backupEnabled.getValue() : null);
                etv = backupEnabledValue ? etv | 0x100L : etv | 0x80L;

                // True gives VISIBLE (0), while false or an unset value gives GONE (8).
                backupVisibility = backupEnabledValue ? 0 : 8;

            } else {
                backupVisibility = 0;
            }

        } else {
            // Never written to a view, because both write blocks below need a bit inside 0x1b.
            userPlanVisibility = 0;
            backupVisibility = 0;
        }


        // Both views take one value, so the divider appears and disappears together with
        // upgradeLayout.
        if ((0x19L & etv) != 0L) {
            this.upgradeLayout.setVisibility(userPlanVisibility);
            this.mDividerView.setVisibility(userPlanVisibility);
        }
        if ((0x1aL & etv) != 0L) {
            this.progressFrame.setVisibility(backupVisibility);
        }
        executeBindingsOn(this.planUpgrade);

    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Checked outside the lock, because the included binding keeps its own flags.
        if (this.planUpgrade.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since 0x10 alone passes both masks; the included binding is
            // invalidated as well, so it refreshes too.
            this.mDirtyFlags = 16L;
        }
        this.planUpgrade.invalidateAll();
        requestRebind();
    }


    @Override
    public final boolean onFieldChange(int j, Object obj, int etv) {

        // Slots 0 and 1 are the LiveData registered in executeBindings, and slot 2 is the included
        // binding; any other slot returns false.
        switch (j) {
            case 0:
                return onChangeUserPlan((LiveData) obj, etv);

            case 1:
                return onChangeBackupEnabled((LiveData) obj, etv);

            case 2:
                return onChangeUpgradeBinding((PlanUpgradeBinding) obj, etv);

        }


        return false;
    }


    @Override
    public final void setLifecycleOwner(LifecycleOwner owner) {

        super.setLifecycleOwner(owner);
        // Passes the same owner to the included binding, so its LiveData observers follow the same
        // lifecycle.
        this.planUpgrade.setLifecycleOwner(owner);

    }


    private boolean onChangeUserPlan(LiveData userPlan, int etv) {

        // Only fieldId 0 counts as a change; other ids leave the flags untouched.
        if (etv == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;

    }


    private boolean onChangeBackupEnabled(LiveData backupEnabled, int etv) {

        if (etv == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;

    }


    private boolean onChangeUpgradeBinding(PlanUpgradeBinding upgradeBinding, int etv) {

        // Even though no mask reads 0x4, the set bit still makes hasPendingBindings report true,
        // and the true return still counts as a change.
        if (etv == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;

    }


    @Override
    public final void setViewModel(SettingsViewModel centerSettingsViewModel) {
        this.mViewModel = centerSettingsViewModel;
        synchronized (this) {
            // Bit 0x8 lies in both masks, so the next pass re-reads both values and re-registers
            // slots 0 and 1 against the new model.
            this.mDirtyFlags |= 0x8L;
        }
        // Notifies with id 17, then schedules a pass.
        notifyPropertyChanged(17);
        requestRebind();
    }

}
