/*
 * Binds a change-password screen to a ChangePasswordViewModel: three password fields, an eye
 * button beside each, and a progress bar. A long bit set tracks what is stale. Bits 0x1, 0x2, 0x4
 * and 0x8 mark a change in the LiveData registered at slots 0 to 3, 0x10 marks a new view model,
 * and 0x20 marks a full rebind. onFieldChange, setViewModel and invalidateAll set bits under the
 * object lock; executeBindings takes and clears them, re-reads the matching LiveData values and
 * writes only the views whose mask overlaps the taken bits. Text edits flow back through three
 * InverseBindingListeners into the view model, and eye-button clicks reach
 * _internalCallbackOnClick through ClickCallback ids.
 */
package app.binding;

import androidx.lifecycle.LiveData;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel;

/**
 * Implements ClickHandler so the three ClickCallback fields can route clicks back to this object
 * by integer id.
 */
public final class ChangePasswordBindingImpl
        extends ChangePasswordBinding
        implements ClickCallback.ClickHandler {


    /**
     * Views at slots 8 to 11 are located by resource id through this table; the constructor reads
     * slots 0 to 11 of the array that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.change_password, 8);
        sViewsWithIds.put(R.id.error_textview, 9);
        sViewsWithIds.put(R.id.cancel_button, 10);
        sViewsWithIds.put(R.id.ok_button, 11);
    }


    /**
     * Pending-work bits, decoded by the masks in executeBindings. After construction, every read
     * and write of this field in this class happens inside synchronized(this).
     */
    public long mDirtyFlags;


    /**
     * Carries id 2, which _internalCallbackOnClick maps to confirmPasswordInput; executeBindings
     * attaches it to toggleConfirmPassword.
     */
    public final ClickCallback mCallback3;

    /**
     * Carries id 3, which _internalCallbackOnClick maps to oldPasswordInput; executeBindings
     * attaches it to toggleOldPassword.
     */
    public final ClickCallback mCallback2;

    /**
     * Carries id 1, which _internalCallbackOnClick maps to newPasswordInput; executeBindings
     * attaches it to toggleNewPassword.
     */
    public final ClickCallback mCallback1;


    /**
     * Builds a 12-slot view array from the inflated root and hands it to the private constructor.
     */
    public ChangePasswordBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 12, null, sViewsWithIds));
    }

    private ChangePasswordBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {

        // Each slot index must match the base constructor's parameter position; a wrong index
        // would hand over the wrong view or fail the cast with ClassCastException.
        super(dataBindingComponent, view,
                (AppCompatButton) bindings[10],
                (AppCompatEditText) bindings[5],
                (AppCompatEditText) bindings[1],
                (TextView) bindings[9],
                (AppCompatImageButton) bindings[6],
                (AppCompatImageButton) bindings[2],
                (AppCompatImageButton) bindings[4],
                (AppCompatEditText) bindings[3],
                (AppCompatButton) bindings[11],
                (ProgressBar) bindings[7]);
        // All bits stay set only until invalidateAll at the end of this constructor replaces them
        // with 0x20.
        this.mDirtyFlags = -1L;

        // The found views have their tags reset to null once their slots are filled.
        this.oldPasswordInput.setTag(null);
        this.newPasswordInput.setTag(null);
        this.toggleOldPassword.setTag(null);
        this.toggleNewPassword.setTag(null);
        this.toggleConfirmPassword.setTag(null);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        this.confirmPasswordInput.setTag(null);
        this.progressBar.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding, so it can be looked up from
        // that view.
        view.setTag(R.id.dataBinding, this);


        this.mCallback3 = new ClickCallback(this, 2);
        this.mCallback2 = new ClickCallback(this, 3);
        this.mCallback1 = new ClickCallback(this, 1);

        // Leaves only 0x20 set and schedules a pass; that first pass attaches the listeners and
        // fills every view.
        invalidateAll();
    }


    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing happen in one locked step, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Read once per pass. A null view model yields null texts, GONE toggles and a GONE
        // progress bar.
        ChangePasswordViewModel viewModel = this.mViewModel;
        String oldPasswordInputText;
        int oldPasswordToggleVisibility;
        String newPasswordInputText;
        int newPasswordToggleVisibility;
        int progressVisibility;
        String confirmPasswordInputText;
        int confirmPasswordToggleVisibility;
        // Each block below runs when its own LiveData bit, 0x10 or 0x20 is set; for example, 0x31
        // is 0x20|0x10|0x1.
        if ((0x3fL & dirtyFlags) != 0L) {
            long loadingFlags = dirtyFlags & 0x31L;
            if (loadingFlags != 0L) {
                LiveData loading;
                if (viewModel != null) {
                    loading = viewModel.loading;
                } else {
                    loading = null;
                }
                // Registers the LiveData in slot 0, so a later change calls onFieldChange(0, ...),
                // which sets bit 0x1.
                updateLiveDataRegistration(0, loading);
                // safeUnbox turns a null or unset value into false, so the bar is GONE (8) until
                // the value holds true, and then VISIBLE (0).
                boolean isLoading = safeUnbox(loading != null ? (Boolean) loading.getValue() : null);
                dirtyFlags |= isLoading ? 0x2000L : 0x1000L;
                progressVisibility = isLoading ? 0 : 8;
            } else {
                progressVisibility = 0;
            }
            long confirmPasswordFlags = dirtyFlags & 0x32L;
            if (confirmPasswordFlags != 0L) {
                LiveData confirmPassword;
                if (viewModel != null) {
                    confirmPassword = viewModel.mutableConfirmPassword;
                } else {
                    confirmPassword = null;
                }
                // Slot 1 registration; a change to this LiveData sets bit 0x2.
                updateLiveDataRegistration(1, confirmPassword);
                if (confirmPassword != null) {
                    oldPasswordInputText = (String) confirmPassword.getValue();
                } else {
                    oldPasswordInputText = null;
                }
                // A null or empty string counts as no text. "ab" has length 2, so the toggle is
                // VISIBLE (0); "" gives GONE (8).
                boolean hasText = (oldPasswordInputText != null ? oldPasswordInputText.length() : 0) > 0;
                dirtyFlags |= hasText ? 0x200L : 0x100L;
                oldPasswordToggleVisibility = hasText ? 0 : 8;
            } else {
                oldPasswordInputText = null;
                oldPasswordToggleVisibility = 0;
            }
            long oldPasswordFlags = dirtyFlags & 0x34L;
            if (oldPasswordFlags != 0L) {
                LiveData oldPassword;
                if (viewModel != null) {
                    oldPassword = viewModel.mutableOldPassword;
                } else {
                    oldPassword = null;
                }
                // Slot 2 registration; a change sets bit 0x4. The length test that follows works
                // the same way as in the block above.
                updateLiveDataRegistration(2, oldPassword);
                if (oldPassword != null) {
                    newPasswordInputText = (String) oldPassword.getValue();
                } else {
                    newPasswordInputText = null;
                }
                boolean hasText = (newPasswordInputText != null ? newPasswordInputText.length() : 0) > 0;
                dirtyFlags |= hasText ? 0x80L : 0x40L;
                newPasswordToggleVisibility = hasText ? 0 : 8;
            } else {
                newPasswordInputText = null;
                newPasswordToggleVisibility = 0;
            }
            long newPasswordFlags = dirtyFlags & 0x38L;
            if (newPasswordFlags != 0L) {
                LiveData newPassword;
                if (viewModel != null) {
                    newPassword = viewModel.mutableNewPassword;
                } else {
                    newPassword = null;
                }
                // Slot 3 registration; a change sets bit 0x8.
                updateLiveDataRegistration(3, newPassword);
                if (newPassword != null) {
                    confirmPasswordInputText = (String) newPassword.getValue();
                } else {
                    confirmPasswordInputText = null;
                }
                boolean hasText = (confirmPasswordInputText != null ? confirmPasswordInputText.length() : 0) > 0;
                dirtyFlags |= hasText ? 0x800L : 0x400L;
                confirmPasswordToggleVisibility = hasText ? 0 : 8;
            } else {
                confirmPasswordToggleVisibility = 0;
                confirmPasswordInputText = null;
            }
        } else {
            // These defaults never reach a view, because every write mask below also lies inside
            // 0x3f.
            confirmPasswordToggleVisibility = 0;
            confirmPasswordInputText = null;
            oldPasswordInputText = null;
            progressVisibility = 0;
            oldPasswordToggleVisibility = 0;
            newPasswordInputText = null;
            newPasswordToggleVisibility = 0;
        }

        // Each view write uses the same mask as the block that computed its value, so only freshly
        // read values are written.
        if ((0x32L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.oldPasswordInput, oldPasswordInputText);
            this.toggleOldPassword.setVisibility(oldPasswordToggleVisibility);
        }
        // Listeners are attached only on the first full binding pass.
        if ((0x20L & dirtyFlags) != 0L) {
            // The last argument of setTextWatcher is the inverse listener that copies edited text
            // back into the view model.
            TextViewBindingAdapter.setTextWatcher(this.oldPasswordInput, null, null, null, oldPasswordCallback);
            TextViewBindingAdapter.setTextWatcher(this.newPasswordInput, null, null, null, newPasswordCallback);
            this.toggleOldPassword.setOnClickListener(mCallback2);
            this.toggleNewPassword.setOnClickListener(mCallback1);
            this.toggleConfirmPassword.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.confirmPasswordInput, null, null, null, confirmPasswordCallback);
        }
        if ((0x34L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.newPasswordInput, newPasswordInputText);
            this.toggleNewPassword.setVisibility(newPasswordToggleVisibility);
        }
        if ((0x38L & dirtyFlags) != 0L) {
            this.toggleConfirmPassword.setVisibility(confirmPasswordToggleVisibility);
            TextViewBindingAdapter.setText(this.confirmPasswordInput, confirmPasswordInputText);
        }
        // The progress bar changes only when bit 0x1, 0x10 or 0x20 was taken.
        if ((0x31L & dirtyFlags) != 0L) {
            this.progressBar.setVisibility(progressVisibility);
        }
    }


    @Override
    public final boolean hasPendingBindings() {
        // Reports pending work while any bit is set, including the 0x20 left by the constructor.
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }


    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x20 alone already passes every mask in
            // executeBindings.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }


    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. The result is true only
        // when a dirty bit was set; unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeLoading((LiveData) object, fieldId);
            case 1:
                return onChangeConfirmPassword((MutableLiveData) object, fieldId);
            case 2:
                return onChangeOldPassword((MutableLiveData) object, fieldId);
            case 3:
                return onChangeNewPassword((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }


    private boolean onChangeLoading(LiveData loading, int fieldId) {
        // Only fieldId 0 counts as a change; any other id leaves the flags untouched and returns
        // false. The three handlers below follow the same rule for bits 0x2, 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }


    private boolean onChangeConfirmPassword(MutableLiveData confirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    private boolean onChangeOldPassword(MutableLiveData oldPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }


    private boolean onChangeNewPassword(MutableLiveData newPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }


    @Override
    public final void setViewModel(ChangePasswordViewModel changePasswordviewmodel) {

        // Bit 0x10 lies in all four block masks, so the next pass re-reads every value and
        // re-registers slots 0 to 3 against the new model.
        this.mViewModel = changePasswordviewmodel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        // Notifies with id 17, then schedules a pass.
        notifyPropertyChanged(17);
        requestRebind();
    }


    /**
     * A click on an eye button shows or hides its own field (1 plain text, 129 a hidden password),
     * keeping the cursor, and leaves the button selected while the text shows.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AppCompatEditText field;
        switch (sourceId) {
            case 1:
                field = this.newPasswordInput;
                break;
            case 2:
                field = this.confirmPasswordInput;
                break;
            case 3:
                field = this.oldPasswordInput;
                break;
            // An unknown id returns before any view is touched.
            default:
                return;
        }
        // The button's own selected state records the mode. An unselected button means the text is
        // hidden, so a click sets visible to true and switches the field to type 1.
        boolean visible = !callbackArg_0.isSelected();
        // The selection is saved before setInputType and restored right after it.
        int selectionStart = field.getSelectionStart();
        int selectionEnd = field.getSelectionEnd();
        field.setInputType(visible ? 1 : 129);
        field.setSelection(selectionStart, selectionEnd);
        // Selected is set last, so the next click reads the new mode and flips it back.
        callbackArg_0.setSelected(visible);
    }


    /**
     * Fires on each text change in oldPasswordInput and stores the text as a String in the view
     * model's MutableLiveData; with no view model or a null LiveData, the edit is dropped.
     */
    public InverseBindingListener oldPasswordCallback =
            new InverseBindingListener() {

                @Override
                public final void onChange() {
                    String value = TextViewBindingAdapter.getTextString(ChangePasswordBindingImpl.this.oldPasswordInput);
                    ChangePasswordViewModel viewModel = ChangePasswordBindingImpl.this.mViewModel;
                    // requestRebind here holds only the result of the null checks.
                    boolean requestRebind = viewModel != null;

                    if (requestRebind) {
                        MutableLiveData<String> observable =
                                viewModel.mutableConfirmPassword;
                        requestRebind = observable != null;

                        if (requestRebind) {
                            // setValue notifies observers, including this binding's slot 1
                            // registration, which sets bit 0x2 and leads to another pass.
                            observable.setValue(value);
                        }
                    }
                }
            };


    /**
     * Same flow as oldPasswordCallback, for text typed into newPasswordInput; this LiveData is
     * also registered at slot 2.
     */
    public InverseBindingListener newPasswordCallback =
            new InverseBindingListener() {

                @Override
                public final void onChange() {
                    String value = TextViewBindingAdapter.getTextString(ChangePasswordBindingImpl.this.newPasswordInput);
                    ChangePasswordViewModel viewModel = ChangePasswordBindingImpl.this.mViewModel;
                    boolean requestRebind = viewModel != null;

                    if (requestRebind) {
                        MutableLiveData<String> observable =
                                viewModel.mutableOldPassword;
                        requestRebind = observable != null;

                        if (requestRebind) {
                            observable.setValue(value);
                        }
                    }
                }
            };


    /**
     * Same flow, for text typed into confirmPasswordInput; this LiveData is also registered at
     * slot 3.
     */
    public InverseBindingListener confirmPasswordCallback =
            new InverseBindingListener() {

                @Override
                public final void onChange() {
                    String value = TextViewBindingAdapter.getTextString(ChangePasswordBindingImpl.this.confirmPasswordInput);
                    ChangePasswordViewModel viewModel = ChangePasswordBindingImpl.this.mViewModel;
                    boolean requestRebind = viewModel != null;
                    if (requestRebind) {
                        MutableLiveData<String> observable =
                                viewModel.mutableNewPassword;
                        requestRebind = observable != null;
                        if (requestRebind) {
                            observable.setValue(value);
                        }
                    }
                }
            };

}
