/*
 * Builds one of many dialogs for its host, chosen by the integer id that a constructor stores and
 * that the switch in onCreateDialog reads: confirmation alerts, indeterminate progress dialogs,
 * custom-layout alerts and bottom sheets. Constructors store that id together with whatever extra
 * data the chosen dialog needs, such as a calling fragment, a plan or message string, an account
 * type, a face list or a restore callback. Button listeners later cast the host activity or the
 * stored fragment to a concrete type and call back into it, so each id expects a particular host.
 * The fragment keeps its instance across configuration changes and holds the dialog it built in
 * myStatusDialog, myProgressDialog or encdialog, so that listeners and the two-factor helpers can
 * reach it. It also saves the typed two-factor code so the rebuilt dialog can show it again. Ids
 * that leave the switch through break get a creating-folder progress dialog, and unknown ids go to
 * the superclass.
 */
package com.dordero.android.idriveonline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.preference.PreferenceFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordero.android.android10.DedupDeviceListFragment;
import com.dordero.android.idriveonline.activities.BackupOnChargeSelectingActivity;
import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.activities.ScheduleBackupCategorySelectingActivity;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles;
import com.dordero.android.idriveonline.fragments.PhotosFragment;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.AutomaticBackupSettingsInterface;
import com.dordero.android.idriveonline.interfaces.BackUpOnChargeClearSettingsInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.interfaces.ScheduleBackupClearSettingsInterface;
import com.dordero.android.idriveonline.phone.MyContactService;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.sharelist.ShareListFragment;
import com.dordero.android.idriveonline.upload.LoadGalleryForRootListingUpload;
import com.dordero.android.idriveonline.upload.UploadFromGalleryActivity;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.ParcelList;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.people.activities.FaceDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

/******************************************************************************************************
 * Dialog fragment that builds the app's alert, progress and bottom sheet dialogs by dialog id
 *******************************************************************************************************/
public class MyDialogFragment extends IDriveDialogFragment {

    /**
     * Shared by all the progress-dialog cases. The back-key listeners reach the dialog through
     * this field rather than through a local variable, and onDismiss sets it back to null once the
     * fragment is dismissed.
     */
    private ProgressDialog myProgressDialog = null;
    /**
     * Dialog id set by the constructors. The switch in onCreateDialog builds one dialog per value.
     * The no-argument constructor leaves it at 0, which selects the delete confirmation.
     */
    private int ido;
    /**
     * Holds the alert built by most non-progress cases. Click listeners in cases 34, 44 and 72
     * dismiss it or read its buttons through this field, which works because create() assigns it
     * before the dialog can be shown or clicked.
     */
    private AlertDialog myStatusDialog = null;
    private SharedPreferences settings;
    /**
     * Two-factor code dialog built by case 50. showVefrifyingCodeTextTwoFA reads its buttons, so
     * that helper only works after case 50 has built and shown this dialog.
     */
    public AlertDialog encdialog = null;
    /**
     * Last trimmed code taken from otp_edittext when the user submits by keyboard action or by the
     * Verify button. It is passed to the host's twoFactorAuth.
     */
    private String code = null;
    /**
     * Code-entry view of case 50. onSaveInstanceState writes its text under "otp_value", and the
     * rebuilt dialog gets it back through otp_code.
     */
    public ClearableEditText otp_edittext;
    /**
     * Resend link of case 50. Both two-factor helpers disable it while a request is running.
     */
    public TextView resend;
    /**
     * Accepts one to 256 local characters (letters, digits, + . _ % -), then an @, then a domain
     * label that starts with a letter or digit and has up to 64 more letters, digits or hyphens,
     * then one or more dot labels with up to 25 more characters each. checkEmail needs a full
     * match, so an address with no dot after the @, or one ending in a dot, is rejected.
     */
    private Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Progress bar inside the download dialog of case 14. It is public so download code outside
     * this class can advance it, and it starts at 0 each time the dialog is built.
     */
    public ProgressBar progressBar;
    /**
     * Drive folder and local file path read from the fragment arguments at the start of
     * onCreateDialog. Case 2 builds its single backup row from them.
     */
    String strSelectedDrivePath = "", strFileLocalPath = "";
    /**
     * Account type from the (Context, int, String) constructor. Case 9 compares it
     * case-insensitively to pick its upgrade layout. The empty default matches none of the codes,
     * so it falls to the full-screen branch.
     */
    private String acctype = "";
    /**
     * Multi-use string: case 20 shows it as text, case 24 opens it as an address, case 46 reads it
     * as a setting name and case 47 as a tag action. It defaults to the empty string, not null.
     */
    private String plan = "";
    /**
     * Encryption key accepted by the OK button of case 21 after trimming.
     */
    private String encValue = "";
    /**
     * Passed to the SVG helper in case 34. Only the two constructors that take a Context set it.
     */
    private Context context;
    /**
     * Activity given to a constructor. Case 67 chooses its callback by this field's type, and case
     * 64 overwrites it with the current host before using it.
     */
    private Activity activity = null;
    /**
     * Host captured in onAttach. The two-factor, text-editor, permission-sheet and email cases use
     * it instead of calling getActivity().
     */
    private Activity mactivity = null;
    private String otp_code = "";
    /**
     * Settings fragment used by cases 32 and 33. Both cast it to SettingsPreferenceFragment before
     * calling upgradeAccount.
     */
    private PreferenceFragment preferenceFragment;
    /**
     * Message text for case 51 and progress text for case 73. The (int, String) constructor also
     * stores its task string here.
     */
    private String textBody = "";
    /**
     * Forwarded unchanged to startUploadService when the user confirms case 51.
     */
    private boolean isFromSync = false;
    /**
     * Caller fragment that cases 0, 5, 14, 68 and 74 call back into after an instanceof check.
     * Those listeners ignore fragments of other types.
     */
    public Fragment fragment;
    /**
     * Image sources for the two faces in case 64. The same list is passed back to
     * FaceDetailsActivity.merge when the user decides.
     */
    private ArrayList<String> faceMergeArray;
    /**
     * When true, case 64 uses yes/no wording, hides its cancel button, and makes the second button
     * cancel the tag task instead of merging as different faces.
     */
    private boolean fromFaceTag = false;

    // For Passing back message to hosting activity from alert dialog
    public interface CancelRestore {
        /**
         * Invoked by the Yes button of case 36, after that dialog has already been dismissed.
         */
        void cancelRestoring();
    }

    /**
     * Set only by the (int, CancelRestore) constructor. Case 36 calls it without a null check, so
     * that dialog has to be created through that constructor.
     */
    CancelRestore cancelRestore; // Reference to the messaging


    /**
     * Retaining the instance keeps the constructor-set fields alive across configuration changes.
     * Those fields are not written to any Bundle here, so a fragment re-created from scratch
     * starts from the no-argument constructor's defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * No-argument constructor the framework uses to re-create a fragment. Every field keeps its
     * default value, so ido is 0 and plan is the empty string.
     */
    public MyDialogFragment() {

    }
    /**
     * For dialogs that call back into a fragment: cases 0, 5, 14, 68 and 74.
     */
    public MyDialogFragment(Fragment fragment, int whichDialogToShow) {
        this.fragment = fragment;
        this.ido = whichDialogToShow;
    }

    /**
     * Id only, for dialogs that rely on the host activity or need no extra data.
     */
    public MyDialogFragment(int whichDialogToShow) {
        this.ido = whichDialogToShow;
    }

    /**
     * activity is used by dialogs 64 and 67. Most other ids use getActivity() or
     * mactivity instead.
     */
    public MyDialogFragment(int whichDialogToShow, Activity activity) {
        this.ido = whichDialogToShow;
        this.activity = activity;
    }

    /**
     * Adds plan, the multi-use string read by cases 20, 24, 46 and 47, together with an activity.
     */
    public MyDialogFragment(int whichDialogToShow, String plan, Activity activity) {
        this.ido = whichDialogToShow;
        this.plan = plan;
        this.activity = activity;
    }

    /**
     * For case 64. The caller's list is stored by reference, so later changes to it are seen here.
     * Case 64 loads the two face images only when the list holds exactly two entries.
     */
    public MyDialogFragment(Activity activity, int whichDialogToShow, ArrayList<String> faceMergeArray, boolean fromFaceTag) {
        this.activity = activity;
        this.ido = whichDialogToShow;
        this.faceMergeArray = new ArrayList<>();
        this.faceMergeArray = faceMergeArray;
        this.fromFaceTag = fromFaceTag;
    }

    /**
     * Sets acctype for the upgrade layout choice in case 9, and context for the SVG helper used by
     * case 34.
     */
    public MyDialogFragment(Context context, int whichDialogToShow, String acctype) {
        this.context = context;
        this.ido = whichDialogToShow;
        this.acctype = acctype;
    }

    /**
     * Same data as the (int, String, Activity) form, but stores a Context, so the activity field
     * stays null.
     */
    public MyDialogFragment(int whichDialogToShow, Context context, String plan) {
        this.ido = whichDialogToShow;
        this.context = context;
        this.plan = plan;
    }

    /**
     * For case 51: textBody becomes the dialog message and isFromSync is passed on when the upload
     * starts.
     */
    public MyDialogFragment(int whichDialogToShow, String textBody, Context context, boolean isFromSync) {
        this.context  = context;
        this.ido = whichDialogToShow;
        this.textBody = textBody;
        this.isFromSync = isFromSync;
    }

    /**
     * For cases 32 and 33, which call upgradeAccount on the settings fragment.
     */
    public MyDialogFragment(PreferenceFragment preferenceFragment, int whichDialogToShow){
        this.preferenceFragment = preferenceFragment;
        this.ido = whichDialogToShow;
    }

    /**
     * whichTask is stored in textBody, so it serves as the case 51 message or the case 73 progress
     * text.
     */
    public MyDialogFragment(int whichDialogToShow, String whichTask) {
        this.ido = whichDialogToShow;
        this.textBody = whichTask;
    }

    /**
     * Required by case 36, which calls cancelRestore when the user confirms.
     */
    public MyDialogFragment(int whichDialogToShow, CancelRestore cancelRestore) {
        this.ido = whichDialogToShow;
        this.cancelRestore = cancelRestore;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // otp_edittext is only assigned when case 50 builds its view. For other ids it is null,
        // the call throws, and the empty catch lets the state save go on without the "otp_value"
        // key.
        try{
            savedInstanceState.putString("otp_value", otp_edittext.getText().toString());
        } catch (Exception ex) {
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, String whichTask) {
        super.onCreate(savedInstanceState, whichTask);
        // Overrides a two-argument superclass hook. When a saved state is given, it copies the
        // previously typed code into otp_code so case 50 can put it back into the field.
        if (savedInstanceState != null) {
            otp_code = savedInstanceState.getString("otp_value");
        }
    }

    /**
     * Builds and returns the dialog for ido. Almost every case creates its own listeners and
     * returns from inside the switch. Cases 59, 60, 61, 62, 64 and 66 also call show() on the
     * dialog they return, and cases 64 and 65 can break out to the creating-folder dialog at the
     * end.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle temp = this.getArguments();

        // Arguments are optional. Without them the two paths keep their empty defaults. Cases 27
        // and 40 call getArguments() again on their own, so those two need arguments to be set.
        if ( temp != null ) {
            strSelectedDrivePath = temp.getString("selecteddrivepath");
            strFileLocalPath = temp.getString("localfilepath");
        }
        // Read here as well as in the two-argument onCreate because the dialog is rebuilt after a
        // configuration change. Case 50 later writes otp_code back into the field.
        if (savedInstanceState != null) {
            otp_code = savedInstanceState.getString("otp_value");
        }

        // Every case returns its own dialog, except case 64 when the sheet cannot be built and
        // case 65. Those two break out of the switch, and the code after it builds the
        // creating-folder progress dialog.
        switch(ido)
        {
            // Confirmation before deleting the selected items in one of the two pager fragments.
            case 0: {
                // We need to show confirmation dialog before deleting multiple selected items
                DialogInterface.OnClickListener deletebuttonlistener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the two pager fragment types are handled. For any other fragment
                        // the Delete button just lets the builder close the dialog.
                        if(fragment instanceof PagerFragmentNew) {
                            ((PagerFragmentNew)fragment).multipleDelete();
                        } else if(fragment instanceof PagerFragmentOtherFiles) {
                            ((PagerFragmentOtherFiles)fragment).multipleDelete();
                        }
                    }
                };
                DialogInterface.OnClickListener cancelbuttonlistener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder adb2 = new AlertDialog.Builder(getActivity());
                adb2.setMessage(R.string.CONFIRM_MESSAGE_DELETE_ITEM_SINGLE);
                adb2.setPositiveButton(R.string.delete, deletebuttonlistener);
                adb2.setNegativeButton(R.string.cancel, cancelbuttonlistener);
                // Back can close the dialog, but a tap outside cannot. Most confirmation alerts
                // below use this same pair of flags.
                myStatusDialog = adb2.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Plain loading spinner that the user cannot dismiss. Whoever showed it must dismiss
            // the fragment when loading ends.
            case 1: {
                //create download progress dialog without option to cancel ongoing downloading. User only see lodaing dialog without custom view in the middle
                myProgressDialog = new ProgressDialog(Objects.requireNonNull(getActivity()));
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        try {
                            // Consume the back key so the dialog stays open
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                // Only the up event of a back press that was not cancelled is
                                // consumed. Setting the flag again keeps the dialog non-cancelable
                                // while the press is swallowed, and other keys fall through by
                                // returning false.
                                myProgressDialog.setCancelable(false);
                                return true;
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                // Indeterminate, so the dialog shows a spinner instead of a percentage.
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog;
            }

            // Create-link progress that neither back nor an outside tap can close. Case 11 shows
            // the same text but can be cancelled with back.
            case 3: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_CREATE_LINK));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Notice with a single OK button. Because it is not cancelable, OK is the only way
            // out, and it asks the pager fragment to save().
            case 5: {

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface promptdlg, int buttonclicked) {
                        // A fragment of any other type gets no call, and OK only closes the
                        // notice.
                        if(fragment instanceof PagerFragmentNew)
                            ((PagerFragmentNew)fragment).save();
                        else if(fragment instanceof PagerFragmentOtherFiles)
                            ((PagerFragmentOtherFiles)fragment).save();
                    }
                };

                AlertDialog.Builder adb5 = new AlertDialog.Builder(getActivity());
                adb5.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL_ONBACK);
                adb5.setPositiveButton(R.string.ok, listener);
                myStatusDialog = adb5.create();
                myStatusDialog.setCancelable(false);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 6: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                // Unlike most progress cases, no indeterminate flag is set here or in cases 7, 10,
                // 26 and 58, so the dialog's default style is used.
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_FB_DATA_UPLOAD));
                return myProgressDialog;
            }

            case 7: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                return myProgressDialog;
            }

            // Sync confirmation. Enable calls syncAccountConfiguration on the host, so the host
            // must be a DashboardActivityNew, or the cast throws on click.
            case 8: {
                DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((DashboardActivityNew)getActivity()).syncAccountConfiguration();
                    }
                };
                DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder adb8 = new AlertDialog.Builder(getActivity());
                adb8.setMessage(R.string.CONFIRM_MESSAGE_SYNC_ACCOUNT);
                adb8.setPositiveButton(R.string.ENABLE_SYNC, positiveButton);
                adb8.setNegativeButton(R.string.cancel, negativeButton);
                myStatusDialog = adb8.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Upgrade offer whose layout depends on acctype. Its listeners call upgradeAccount on
            // a DashboardActivityNew host.
            case 9: {
                DialogInterface.OnClickListener upgradelistener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((DashboardActivityNew)getActivity()).upgradeAccount();
                    }
                };

                DialogInterface.OnClickListener upgradeCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                // To change custom dialog view to title view we require LayoutInflator to set the view to title
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                AlertDialog.Builder adb9 =  new AlertDialog.Builder(getActivity());
                // The comparison ignores case, so "ymob" takes this branch. equalsIgnoreCase needs
                // the whole string to match, so "YMOBUN" fails here and is caught by the next
                // test.
                if(acctype.equalsIgnoreCase("YMOB")) {
                    View titleView_90Off = layoutInflater.inflate(R.layout.dialog_90off, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                    TextView textView = titleView_90Off.findViewById(R.id.text);
                    TextView upgradePlan = titleView_90Off.findViewById(R.id.upgrade_plan);
                    TextView note = titleView_90Off.findViewById(R.id.note);
                    textView.setText(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT_1_PLAN);
                    adb9.setView(titleView_90Off);
                    adb9.setTitle(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT_90OFF_TITLE);
                    adb9.setPositiveButton(R.string.upgrade_now, upgradelistener);
                    adb9.setNegativeButton(R.string.cancel, upgradeCancelButton);
                } else if(acctype.equalsIgnoreCase("YMOBUN")) {
                    View titleView_90Off = layoutInflater.inflate(R.layout.dialog_90off, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                    TextView textView = titleView_90Off.findViewById(R.id.text);
                    TextView upgradePlan = titleView_90Off.findViewById(R.id.upgrade_plan);
                    TextView note = titleView_90Off.findViewById(R.id.note);
                    textView.setText(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT);
                    adb9.setView(titleView_90Off);
                    adb9.setTitle(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT_90OFF_TITLE);
                    adb9.setPositiveButton(R.string.upgrade_now, upgradelistener);
                    adb9.setNegativeButton(R.string.cancel, upgradeCancelButton);

                }else if(acctype.equalsIgnoreCase("YMOBSW91")  || acctype.equalsIgnoreCase("YMOB77R")) {
                    View titleView_90Off = layoutInflater.inflate(R.layout.dialog_90off, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                    TextView textView = titleView_90Off.findViewById(R.id.text);
                    TextView upgradePlan = titleView_90Off.findViewById(R.id.upgrade_plan);
                    TextView note = titleView_90Off.findViewById(R.id.note);

                    textView.setText(R.string.CONFIRM_MESSAGE_UPGRADE_75OFF_RENEW_ACCOUNT);
                    adb9.setView(titleView_90Off);
                    adb9.setTitle(R.string.CONFIRM_MESSAGE_UPGRADE_ACCOUNT_90OFF_TITLE);
                    adb9.setPositiveButton(R.string.upgrade_now, upgradelistener);
                    adb9.setNegativeButton(R.string.cancel, upgradeCancelButton);
                } else {
                    // Any other type, including the empty default, gets the full-screen page with
                    // a custom title bar. The close icon dismisses through getDialog(), and
                    // tapping the amount starts the upgrade without closing the page.
                    View titleview = layoutInflater.inflate(R.layout.upgrade_page_new, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                    View customTitle = layoutInflater.inflate(R.layout.upgrade_title,(ViewGroup) getActivity().findViewById(R.id.enclayout));
                    ImageView upgradeDialogCloseButton = customTitle.findViewById(R.id.back_button);
                    upgradeDialogCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyDialogFragment.this.getDialog().dismiss();
                        }
                    });

                    TextView btnContinue = titleview.findViewById(R.id.upgrade_amount);
                    btnContinue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((DashboardActivityNew)getActivity()).upgradeAccount();
                        }
                    });

                    FragmentActivity activity = getActivity();
                    // A new builder with the full-screen theme replaces the one made before the
                    // branches, because the theme can only be given at construction.
                    adb9 = new AlertDialog.Builder(activity, R.style.FullScreenDialogStyle);
                    adb9.setView(titleview);
                    adb9.setCustomTitle(customTitle);
                }

                // Back may close any of the four variants; a tap outside may not.
                myStatusDialog = adb9.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }


            case 10: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_INSTAGRAM_DATA_UPLOAD));
                return myProgressDialog;
            }

            // Same create-link text as case 3, but back can cancel this one.
            case 11: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_CREATE_LINK));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Shown while items are being deleted. It cannot be cancelled, so the deleting code
            // must dismiss it.
            case 4: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_DELETING));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Cancelable progress for posting a tweet; the next case, 13, is the same for the
            // account check.
            case 12: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_TWEETING));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }
            case 13: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.CHECKING_WITH_TWITTER));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Download progress with its own Cancel button inside the layout. Because the button
            // is not an AlertDialog button, nothing closes the dialog on click except the explicit
            // dismiss calls in the listener.
            case 14: {

                View.OnClickListener positiveOnclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragment instanceof PagerFragmentNew) {
                            // While downloadTask is null the button does nothing and the dialog
                            // stays open. Otherwise the task is cancelled with true, detached from
                            // its activity, and the fragment is dismissed.
                            if(((PagerFragmentNew) fragment).downloadTask != null) {
                                ((PagerFragmentNew) fragment).downloadTask.cancel(true);
                                ((PagerFragmentNew) fragment).downloadTask.setActivity(null);
                                MyDialogFragment.this.dismiss();
                            }
                        } else if(fragment instanceof PagerFragmentOtherFiles){
                            if(((PagerFragmentOtherFiles)fragment).downloadTask != null) {
                                ((PagerFragmentOtherFiles)fragment).downloadTask.cancel(true);
                                ((PagerFragmentOtherFiles)fragment).downloadTask.setActivity(null);
                                MyDialogFragment.this.dismiss();
                            }
                        }
                    }
                };

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.download_dialog,
                        (ViewGroup) getActivity().findViewById(R.id.relativelayout1));

                // Reset to 0 on each build. The public field lets the download code move the bar
                // afterwards.
                progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
                progressBar.setProgress(0);

                Button cancel = layout.findViewById(R.id.button1);
                cancel.setOnClickListener(positiveOnclick);

                TextView fileNameTV = layout.findViewById(R.id.textView1);
                // The file name comes from a different field depending on which pager fragment
                // started the download.
                if(fragment instanceof PagerFragmentNew) {
                    fileNameTV.setText(((PagerFragmentNew) fragment).selectedFileName);
                } else if(fragment instanceof PagerFragmentOtherFiles) {
                    fileNameTV.setText(((PagerFragmentOtherFiles)fragment).strFileName);
                }

                AlertDialog.Builder downloadAdb = new AlertDialog.Builder(getActivity());
                // The builder gets no content. The layout is attached to the created dialog with
                // zero spacing on all four sides so it fills the dialog area.
                myStatusDialog = downloadAdb.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                myStatusDialog.setView(layout,0,0,0,0);

                // Back presses are routed to this fragment's onCancel, which dismisses the
                // fragment as well as the dialog.
                myStatusDialog.setOnCancelListener(this);

                return myStatusDialog;
            }


            // Confirms backing up one local file. OK starts MyContactService with a single-row
            // upload list built from the two paths read out of the arguments.
            case 2: {
                DialogInterface.OnClickListener onDeviceButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        settings	= getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
                        settings.getBoolean("backupProgressContact", false);

                        Intent contactServiceIntent = new Intent(getActivity(),MyContactService.class);

                        String[] mCurrentRow;
                        ArrayList<String[]> mCurrentRowList = new ArrayList<String[]>();
                        String originalFilePath = strFileLocalPath;

                        // Takes the text after the last slash: "/storage/a/b.vcf" gives "b.vcf".
                        // With no slash, lastIndexOf returns -1, the start is 0, and the whole
                        // string is used.
                        String filename = originalFilePath.substring(originalFilePath.lastIndexOf("/")+1);
                        // A trailing slash is appended, so a drive path "/Phone" becomes
                        // "/Phone/".
                        String backupToLcation = strSelectedDrivePath+"/";
                        // Row columns, in order: source path, file name, destination folder, and
                        // the fixed action word "backup".
                        mCurrentRow = new String[] { originalFilePath,filename,backupToLcation,"backup" };

                        mCurrentRowList.add(mCurrentRow);

                        Bundle bundle = new Bundle();
                        ParcelList pl = new ParcelList();
                        pl.setList(mCurrentRowList);
                        // The single-row list is wrapped in a ParcelList under "filelist" so it
                        // can travel in the Intent bundle.
                        bundle.putParcelable("filelist", pl);
                        contactServiceIntent.putExtras(bundle);

                        // The count is sent as a string; with one row here it is "1".
                        String curCount = Integer.toString(mCurrentRowList.size());
                        contactServiceIntent.putExtra("uploadfilecount", curCount);
                        getActivity().startService(contactServiceIntent);
                    }
                };

                // The empty listener still gives the dialog a Cancel button; the builder closes
                // the dialog after the click.
                DialogInterface.OnClickListener enterEncCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                };
                AlertDialog.Builder adbBackup = new AlertDialog.Builder(this.getActivity());
                adbBackup.setMessage(R.string.BACKUP_CONFIRM_DEVICE);
                adbBackup.setPositiveButton(R.string.ok, onDeviceButton);
                adbBackup.setNegativeButton(R.string.cancel, enterEncCancelButton);
                // No cancel flags are changed, so back and outside taps keep the dialog's default
                // behaviour.
                myStatusDialog = adbBackup.create();
                return myStatusDialog;
            }

            case 26: {	// Create quota check dialog
                myProgressDialog   = new ProgressDialog(this.getActivity());
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_QUOTA_CHECK));
                return myProgressDialog;
            }

            case 15: {
                // The Upgrade listener is empty, so that button only closes the dialog.
                DialogInterface.OnClickListener upgradeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                };
                DialogInterface.OnClickListener cancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder adb14 = new AlertDialog.Builder(getActivity());
                // The message is set only when the dashboard says the user should be prompted.
                // Otherwise the dialog shows just its two buttons.
                if(((DashboardActivityNew) getActivity()).shouldPromptUserForUpgrade()) {
                    // Compares millisecond values. If current_date is 2000 and lPurchaseDateVal is
                    // 1500, the expired text is shown; an equal or earlier current date gives the
                    // yet-to-expire text.
                    int message = (((DashboardActivityNew) getActivity()).current_date.getTime() > ((DashboardActivityNew) getActivity()).lPurchaseDateVal) ?
                            R.string.acct_expired : R.string.acct_yet_to_expire;
                    adb14.setMessage(message);
                }
                adb14.setPositiveButton(R.string.upgrade_now, upgradeButton);
                adb14.setNegativeButton(R.string.cancel, cancelButton);
                myStatusDialog = adb14.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 16: {
                myStatusDialog = new AlertDialog.Builder(getActivity()).create();
                // OK logs the user out through the dashboard host. The dialog built on the line
                // above is replaced by the one built from logoutAdb below.
                DialogInterface.OnClickListener logoutOkButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((DashboardActivityNew) getActivity()).logOutFromApp();
                    }
                };
                DialogInterface.OnClickListener logoutCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder logoutAdb = new AlertDialog.Builder(getActivity());
                logoutAdb.setMessage(R.string.LOGOUT_CONFIRM_DEVICE);
                logoutAdb.setPositiveButton(R.string.ok, logoutOkButton);
                logoutAdb.setNegativeButton(R.string.cancel, logoutCancelButton);
                myStatusDialog = logoutAdb.create();
                return myStatusDialog;
            }

            // Storage-full notice shown from the backup screen. Upgrade asks BackupallActivtiy_New
            // for its upgrade address.
            case 17: {
                DialogInterface.OnClickListener quotaUpgradeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((BackupallActivtiy_New) Objects.requireNonNull(getActivity())).getUpgradeURL();
                    }
                };
                DialogInterface.OnClickListener quotaCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder quotaAdb = new AlertDialog.Builder(getActivity());
                quotaAdb.setMessage(R.string.MESG_QUOTA_FULL);
                // no upgrade option for accounts of type "S"
                if(!getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFile", 0).getString("accounttype", "").equalsIgnoreCase("S")) {
                    // A missing account type reads as "", which is not "S", so the upgrade button
                    // is shown by default.
                    quotaAdb.setPositiveButton(R.string.upgrade, quotaUpgradeButton);
                }
                quotaAdb.setNegativeButton(R.string.cancel, quotaCancelButton);
                myStatusDialog = quotaAdb.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 20: {
                DialogInterface.OnClickListener planOkButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                LayoutInflater planInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // plan is shown as plain text in the custom layout, with an OK button that closes
                // the dialog.
                View planView = planInflater.inflate(R.layout.customenc, (ViewGroup) getActivity().findViewById(R.id.layout_root));
                ((TextView) planView.findViewById(R.id.text)).setText(plan);
                AlertDialog.Builder planAdb = new AlertDialog.Builder(getActivity());
                planAdb.setView(planView);
                planAdb.setPositiveButton(R.string.ok, planOkButton);
                myStatusDialog = planAdb.create();
                return myStatusDialog;
            }

            // Encryption-key entry on the sign-up screen. The EditText is stored in the Signup
            // host's enckey field so the OK listener can read it from there.
            case 21: {

                DialogInterface.OnClickListener posenckeybutton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        InputMethodManager inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before reading the value, using the window token of
                        // the same EditText.
                        inputmanager.hideSoftInputFromWindow(((Signup)getActivity()).enckey.getApplicationWindowToken(), 0);
                        String enteredKey = ((Signup)getActivity()).enckey.getText().toString().trim();

                        // The key is trimmed first, so input that is only spaces counts as empty
                        // and shows a toast. An accepted key is kept in encValue.
                        if (!enteredKey.equals("") && enteredKey.length() > 0) {
                            dialog.dismiss();
                            encValue = enteredKey;
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_ENCRYPTION_KEY_EMPTY, Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                DialogInterface.OnClickListener enterKeyCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                // requie LayoutInfalater to set custom view to alert dialog
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = layoutInflater.inflate(R.layout.customenc, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                ((Signup) getActivity()).enckey 		= (EditText) dialogView.findViewById(R.id.enckeyval);

                AlertDialog.Builder adb15;

                // If building throws, the exception is swallowed and myStatusDialog keeps the
                // value it had before this case ran.
                try {
                    adb15 = new AlertDialog.Builder(getActivity());
                    adb15.setView(dialogView);
                    adb15.setPositiveButton(R.string.ok, posenckeybutton);
                    adb15.setNegativeButton(R.string.cancel, enterKeyCancelButton);
                    myStatusDialog = adb15.create();
                } catch(Exception ex) {
                    ex.toString();
                }
                return myStatusDialog;
            }

            // Offers to open the app store when the account belongs to another app version. OK
            // calls launchMarketIntent on the Signin host.
            case 23: {
                // confirmation to goto play store dialog
                DialogInterface.OnClickListener otherAccountOkButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((Signin)getActivity()).launchMarketIntent();
                    }
                };
                DialogInterface.OnClickListener otherAccountCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder adb16 = new AlertDialog.Builder(getActivity());
                adb16.setMessage(R.string.CONFIRM_MESSAGE_OLD_ACCOUNT);
                adb16.setPositiveButton(R.string.ok, otherAccountOkButton);
                adb16.setNegativeButton(R.string.cancel, otherAccountCancelButton);
                myStatusDialog = adb16.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 24: {
                // plan holds the account URL when logging in with a not supported account
                final String urlForLegacyAccount = plan;
                // opens the account URL in a browser
                DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            Intent browserIntent;
                            // The fixed fallback address is used only when plan is null. The
                            // field's default is the empty string, which takes the first branch.
                            if(urlForLegacyAccount != null) {
                                browserIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(urlForLegacyAccount));
                            } else {
                                browserIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.backupservice.example"));
                            }
                            startActivity(browserIntent);
                        } catch (Exception browserNotFoundException) {
                            browserNotFoundException.printStackTrace();
                        }
                    }
                };
                DialogInterface.OnClickListener cancelButton14 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder adb21 = new AlertDialog.Builder(getActivity());
                adb21.setMessage(R.string.legacy_account_login_msg);
                adb21.setPositiveButton(getResources().getString(R.string.ok), okButton);
                adb21.setNegativeButton(getResources().getString(R.string.cancel), cancelButton14);
                myStatusDialog = adb21.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);
                return myStatusDialog;
            }

            // Same notice text as case 5, but for the share list. OK closes the dialog before
            // asking the ShareListActivity host for a single restore.
            case 25: {
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface promptdlg, int buttonclicked) {
                        promptdlg.dismiss();
                        ((ShareListActivity)getActivity()).singleRestore();
                    }
                };

                AlertDialog.Builder adb17 = new AlertDialog.Builder(getActivity());
                adb17.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL_ONBACK);
                adb17.setPositiveButton(R.string.ok, listener1);
                myStatusDialog = adb17.create();
                myStatusDialog.setCancelable(false);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Confirmation shown when some of the chosen files already exist on the server.
            case 27: {
                //We need to show confirmation dialog if files with same name exists on the server
                Bundle fileList = this.getArguments();
                // The keys, spelled exactly as here, must have been put in the arguments by the
                // caller. Both lists are final so the click listeners can use them.
                final ArrayList<String> originalList = fileList.getStringArrayList("orginal_list");
                final ArrayList<String> modifiedList = fileList.getStringArrayList("modified_list");

                // Yes uploads the original list and No uploads the modified list. Either way the
                // host decides what happens to the files.
                DialogInterface.OnClickListener duplicatePositiveButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((UploadFromGalleryActivity)getActivity()).uploadDuplicateFiles(originalList);
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener duplicateNegativeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((UploadFromGalleryActivity)getActivity()).uploadDuplicateFiles(modifiedList);
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder duplicateAdb = new AlertDialog.Builder(getActivity());
                duplicateAdb.setMessage(R.string.ERROR_FEW_FILES_NAME_EXISTS);
                duplicateAdb.setPositiveButton(R.string.yes, duplicatePositiveButton);
                duplicateAdb.setNegativeButton(R.string.no, duplicateNegativeButton);
                myStatusDialog = duplicateAdb.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 28: {

                // The host is cast when the dialog is built, not when it is clicked, so a host
                // that does not implement the interface fails right away.
                final AutoCameraDialogInterface autoCameraDialogInterface = (AutoCameraDialogInterface) getActivity();

                DialogInterface.OnClickListener autocamIncludePositiveButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The value 2 goes with the include-videos button and 1 with the
                        // images-only button.
                        autoCameraDialogInterface.onOptionSelected(2);
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener autocamIncludeNegativeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        autoCameraDialogInterface.onOptionSelected(1);
                        dialog.dismiss();
                    }
                };



                AlertDialog.Builder autoCamVideoDialogBuilder = new AlertDialog.Builder(getActivity());
                autoCamVideoDialogBuilder.setMessage(R.string.CONFIRM_MESSAGE_AUTOCAMERA_VIDEOUPLOAD);
                autoCamVideoDialogBuilder.setPositiveButton(R.string.INCLUDE_VIDEOS, autocamIncludePositiveButton);
                autoCamVideoDialogBuilder.setNegativeButton(R.string.ONLY_IMAGES, autocamIncludeNegativeButton);

                // back key cancels the choice instead of just closing the dialog
                myStatusDialog = autoCamVideoDialogBuilder.create();
                myStatusDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            // Back tells the host the choice was cancelled before closing. Because
                            // the dialog is not cancelable, this listener is the only way back
                            // closes it.
                            autoCameraDialogInterface.onDialogCancelled();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                myStatusDialog.setCancelable(false);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 29: {

                // Cast when the dialog is built, so the host has to implement
                // ScheduleBackupClearSettingsInterface.
                final ScheduleBackupClearSettingsInterface scheduleBackupClearSettingsInterface = (ScheduleBackupClearSettingsInterface)getActivity();

                DialogInterface.OnClickListener scheduledBackupPositiveButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        scheduleBackupClearSettingsInterface.clearScheduleBackupSetting();
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener scheduledBackupNegativeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder scheduleBackupAdb = new AlertDialog.Builder(getActivity());
                scheduleBackupAdb.setMessage(R.string.CONFIRM_MESSAGE_CLEAR_SCHEDULEBACKUP);
                scheduleBackupAdb.setPositiveButton(R.string.yes, scheduledBackupPositiveButton);
                scheduleBackupAdb.setNegativeButton(R.string.no, scheduledBackupNegativeButton);
                myStatusDialog = scheduleBackupAdb.create();
                myStatusDialog.setCancelable(true);

                return myStatusDialog;
            }

            // New-folder name entry on the gallery upload screen. The EditText is shared with the
            // host through its folderText field, and the host checks the name.
            case 30: {
                //initially reset newfolderName to Empty
                ((UploadFromGalleryActivity)getActivity()).newfolderName = "";
                // The OK button lives inside the custom layout and this listener does not dismiss
                // anything, so the dialog stays open after the host's check.
                View.OnClickListener folderOkButton = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UploadFromGalleryActivity)getActivity()).checkBeforeFolderTaskCall();
                    }
                };
                // Cancel clears the text, drops the host's reference to the field, and dismisses
                // the fragment. The back path below in onCancel repeats the same steps.
                View.OnClickListener folderCancelButton = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UploadFromGalleryActivity) getActivity()).folderText.setText("");
                        ((UploadFromGalleryActivity) getActivity()).folderText = null;
                        MyDialogFragment.this.dismiss();
                    }
                };
                LayoutInflater folderInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View folderView = folderInflater.inflate(R.layout.customfolder, (ViewGroup) getActivity().findViewById(R.id.enclayout));

                ((UploadFromGalleryActivity)getActivity()).folderText = (ClearableEditText) folderView.findViewById(R.id.folderval);
                // setting hint for falderText
                ((UploadFromGalleryActivity)getActivity()).folderText.setHint(getResources().getString(R.string.newFolder_hint));
                //setting cursor to folderText
                ((UploadFromGalleryActivity)getActivity()).folderText.requestFocus();
                ((UploadFromGalleryActivity) getActivity()).folderText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // With a key event, either the Done action or an Enter key-down submits.
                        // Without an event, only the Done action submits. Every other action
                        // returns false so the default handling goes on.
                        if (event != null) {
                            if (actionId == EditorInfo.IME_ACTION_DONE
                                    || event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                ((UploadFromGalleryActivity) getActivity()).checkBeforeFolderTaskCall();
                                return true;
                            }
                        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                            ((UploadFromGalleryActivity) getActivity()).checkBeforeFolderTaskCall();
                            return true;
                        }
                        return false;
                    }
                });

                Button folderOk = (Button) folderView.findViewById(R.id.newfolder_ok);
                Button folderCancel = (Button) folderView.findViewById(R.id.newfolder_cancel);

                folderOk.setOnClickListener(folderOkButton);
                folderCancel.setOnClickListener(folderCancelButton);

                AlertDialog.Builder folderAdb = new AlertDialog.Builder(getActivity());

                // The builder gets no content; the layout is attached to the created dialog below
                // with zero spacing.
                AlertDialog folderDialog = folderAdb.create();
                folderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((UploadFromGalleryActivity) getActivity()).folderText.setText("");
                        ((UploadFromGalleryActivity) getActivity()).folderText = null;
                        MyDialogFragment.this.dismiss();
                    }
                });
                if(folderDialog.getWindow() != null) {
                    // Forces the keyboard to be shown whenever the dialog window gains focus, so
                    // the user can type the name at once.
                    folderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                folderDialog.setView(folderView, 0, 0, 0, 0);
                folderDialog.setCancelable(true);
                folderDialog.setCanceledOnTouchOutside(false);

                return folderDialog;
            }


            // Logout progress. It cannot be cancelled, so the logout code dismisses it.
            case 31: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOGOUT));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog;
            }

            // Plan-renewal prompt shown from the settings screen, using the fragment passed to the
            // PreferenceFragment constructor.
            case 32: {

                DialogInterface.OnClickListener positiveButtonPlan = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With no settings fragment, Renew just closes the dialog.
                        if(((SettingsPreferenceFragment) preferenceFragment) != null){
                            ((SettingsPreferenceFragment) preferenceFragment).upgradeAccount();
                            dialog.dismiss();
                        } else{
                            dialog.dismiss();
                        }
                    }
                };

                DialogInterface.OnClickListener negativeButtonPlan = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder adb22 = new AlertDialog.Builder(getActivity());
                // The message is added only when a settings fragment exists and it asks for a
                // prompt. The expired or yet-to-expire choice compares milliseconds, as in case
                // 15.
                if(((SettingsPreferenceFragment)preferenceFragment) != null && ((SettingsPreferenceFragment)preferenceFragment).shouldPromptUserForUpgrade()) {
                    int message = (((SettingsPreferenceFragment)preferenceFragment).current_date.getTime() > ((SettingsPreferenceFragment)preferenceFragment).lPurchaseDateVal) ?
                            R.string.acct_expired : R.string.acct_yet_to_expire;
                    adb22.setMessage(message);
                }
                adb22.setPositiveButton(R.string.renew_mobile_plan,positiveButtonPlan);
                adb22.setNegativeButton(R.string.cancel,negativeButtonPlan);

                AlertDialog dialog3 = adb22.create();
                dialog3.setCancelable(true);
                dialog3.setCanceledOnTouchOutside(false);

                return dialog3;
            }

            // Full-screen upgrade page with the same two layouts as the last branch of case 9, but
            // the amount button calls the settings fragment's upgradeAccount.
            case 33: {
                LayoutInflater layoutInflater2 =  (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View titleView = layoutInflater2.inflate(R.layout.upgrade_page_new, (ViewGroup) getActivity().findViewById(R.id.enclayout));

                //upgrade page title
                View customTitleUpgrade = layoutInflater2.inflate(R.layout.upgrade_title,(ViewGroup) getActivity().findViewById(R.id.enclayout));

                // The close icon in the custom title dismisses through getDialog(), since the page
                // has no AlertDialog buttons.
                ImageView upgradeDialogCloseButton = customTitleUpgrade.findViewById(R.id.back_button);
                upgradeDialogCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyDialogFragment.this.getDialog().dismiss();
                    }
                });

                TextView btnContinue = titleView.findViewById(R.id.upgrade_amount);
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SettingsPreferenceFragment)preferenceFragment).upgradeAccount();
                    }
                });

                AlertDialog.Builder adb23  = new AlertDialog.Builder(getActivity(),R.style.FullScreenDialogStyle);
                adb23.setView(titleView);
                adb23.setCustomTitle(customTitleUpgrade);
                AlertDialog dialog4 = adb23.create();
                dialog4.setCancelable(true);
                dialog4.setCanceledOnTouchOutside(false);

                return dialog4;
            }

            case 34: { //Custom dialog custom view and custom text
                LayoutInflater layoutInflater3 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View titleView9OFF = layoutInflater3.inflate(R.layout.custom_90off_dialog,
                        (ViewGroup) getActivity().findViewById(R.id.enclayout));
                ImageView cancelButton = titleView9OFF.findViewById(R.id.cancel_dialog);
                // The close icon is drawn from a raw SVG resource at the given size, using the
                // context field, which only the Context constructors set.
                cancelButton.setImageDrawable(Utility.parseSVGFileWithHeightAndWidth(getActivity(),context,R.raw.close_button_icon,50,50));
                // A software layer is requested only on Jelly Bean and later; older versions keep
                // the default layer.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cancelButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                Button ok = titleView9OFF.findViewById(R.id.OK);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myStatusDialog.dismiss();
                    }
                });
                // OK asks the dashboard host to open the newer upgrade dialog and then closes this
                // one through myStatusDialog.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((DashboardActivityNew)MyDialogFragment.this.getActivity()).showUpgradeDialogNew();
                        myStatusDialog.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(titleView9OFF);
                myStatusDialog = builder.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);
                return  myStatusDialog;
            }

            // Progress while files to restore are fetched. It cannot be cancelled and ignores the
            // back key.
            case 35: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.fetching_files_to_restore));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                android.content.DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Every back event, both down and up, is consumed, so back can never reach
                        // the dialog. Other keys return false and are handled normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
                myProgressDialog.setOnKeyListener(keyListener);
                return myProgressDialog;
            }

            // Asks whether to stop a running restore.
            case 36: {
                DialogInterface.OnClickListener cancelRestoreYes = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog closes first; then the callback passed to the constructor is
                        // told to cancel.
                        dialog.dismiss();
                        cancelRestore.cancelRestoring();

                    }
                };

                DialogInterface.OnClickListener cancelRestoreNo = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder cancelRestoreConfirmDialog = new AlertDialog.Builder(getActivity());

                cancelRestoreConfirmDialog.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL);
                cancelRestoreConfirmDialog.setPositiveButton(R.string.yes, cancelRestoreYes);
                cancelRestoreConfirmDialog.setNegativeButton(R.string.no, cancelRestoreNo);
                myStatusDialog = cancelRestoreConfirmDialog.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            case 37: {
                DialogInterface.OnClickListener positiveSharedRestoreButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Looks up the list fragment by its container id on the host's fragment
                        // manager. If it is not there, OK only closes the notice.
                        ShareListFragment frag = ( ShareListFragment ) getActivity()
                                .getSupportFragmentManager().findFragmentById(
                                        R.id.id_listfragment);

                        if (frag != null) {
                            frag.restoreAllFilesAndFolder();
                        }
                    }
                };

                AlertDialog.Builder sharedRestoreDialog = new AlertDialog.Builder( getActivity());
                sharedRestoreDialog.setMessage(R.string.MESG_CONFIRM_RESTORE_CANCEL_ONBACK);
                sharedRestoreDialog.setPositiveButton(R.string.ok, positiveSharedRestoreButton);
                myStatusDialog = sharedRestoreDialog.create();
                myStatusDialog.setCancelable(false);

                myStatusDialog.setCanceledOnTouchOutside(false);
                return myStatusDialog;
            }

            case 39: {// Create progress dialog
                // Shown while duplicates are being checked; back is consumed the same way as in
                // case 1.
                myProgressDialog = new ProgressDialog(this.getActivity());

                myProgressDialog.setMessage(getResources().getString(R.string.CHECKING_FOR_DUPLICATES));


                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consume the back key so the dialog stays open
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            myProgressDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog ;
            }

            case 40: {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // getting respective category to be cancelled
                final int category = getArguments().getInt("category");
                // The category number picks the item name appended to the question. For example, 2
                // gives the prompt text, then the videos item name, then "?". Values outside 0 to
                // 7 leave the dialog with no message.
                switch(category) {
                    case 0:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.CONTACT_lISTITEM) + "?");
                        break;
                    case 1:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.PHOTOS_lISTITEM) + "?");
                        break;
                    case 2:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.VIDEOS_lISTITEM) + "?");
                        break;
                    case 3:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.CALENDAR_lISTITEM) + "?");
                        break;
                    case 4:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.SMS_lISTITEM_CAPS) + "?");
                        break;
                    case 5:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) +  getResources().getString(R.string.CALLLOGS_lISTITEM_TEXT) + "?");
                        break;
                    case 6:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.MUSIC_lISTITEM) + "?");
                        break;
                    case 7:
                        builder.setMessage(getResources().getString(R.string.CONFIRM_CANCEL_CATEGORY) + getResources().getString(R.string.OTHERFILES_lISTITEM_TEXT) + "?");
                        break;

                }
                // The host must implement CancelConfirmationListener. The same category number is
                // passed back when the user confirms.
                final CancelConfirmationListener cancelConfirmationListener = (CancelConfirmationListener) getActivity();

                DialogInterface.OnClickListener positiveButtonCancelDedup = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        cancelConfirmationListener.cancelSelectedCategory(category);
                        dialog.dismiss();

                    }
                };
                DialogInterface.OnClickListener negativeButtonCancelDedup = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                builder.setPositiveButton(R.string.yes, positiveButtonCancelDedup);
                builder.setNegativeButton(R.string.no, negativeButtonCancelDedup);
                myStatusDialog = builder.create();
                myStatusDialog.setCancelable(true);
                return myStatusDialog;
            }

            case 41: { // Create progress dialog

                // Shown while a cancel runs. The back-key listener below keeps it open, as in case
                // 1.
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.cancelling));
                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consume the back key so the dialog stays open
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            myProgressDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog;
            }

            case 43: {
                //We need to show confirmation dialog before clearing the backupon charge setting

                final BackUpOnChargeClearSettingsInterface backUpOnChargeCLearSettingsInterfaceActivity = (BackUpOnChargeClearSettingsInterface) getActivity();
                // Yes asks the host to clear the backup-on-charge setting. The host is cast when
                // the dialog is built.
                DialogInterface.OnClickListener backupOnChargePositiveButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        backUpOnChargeCLearSettingsInterfaceActivity.clearBackuOnChargeSetting();
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener backupOnChargeNegativeButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder backupOnChargeDialogueBuilder = new AlertDialog.Builder(getActivity());
                backupOnChargeDialogueBuilder.setMessage(R.string.CONFIRM_MESSAGE_CLEAR_BACKUPONCHARGE);
                backupOnChargeDialogueBuilder.setPositiveButton(R.string.yes, backupOnChargePositiveButton);
                backupOnChargeDialogueBuilder.setNegativeButton(R.string.no, backupOnChargeNegativeButton);

                myStatusDialog = backupOnChargeDialogueBuilder.create();
                myStatusDialog.setCancelable(true);
                return myStatusDialog;
            }


            case 44: {
                boolean isAutocameraEnabled;
                // Reads the per-user preference file for the auto-camera flag. It is false when
                // the key is missing.
                isAutocameraEnabled = this.getActivity().getSharedPreferences(Utility.getPreferenceNameWithUsername(getActivity().getApplicationContext()), Context.MODE_PRIVATE).getBoolean("Autocameraupload", false);

                //create a custom view
                LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View autoCameraInfoView = layoutInflater.inflate(R.layout.auto_camera_info_dialog, (ViewGroup) getActivity().findViewById(R.id.enclayout));

                Button btn_enable_disable_auto_camera = (Button)autoCameraInfoView.findViewById(R.id.id_enable_auto_camera);

                // The button label shows the action that will happen: Disable when the feature is
                // on, Enable when it is off.
                if(isAutocameraEnabled) {
                    btn_enable_disable_auto_camera.setText(R.string.disable_txt);
                } else {
                    btn_enable_disable_auto_camera.setText(R.string.enable_txt);
                }

                ImageView cancel_button = autoCameraInfoView.findViewById(R.id.cancel_dialog);

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myStatusDialog.dismiss();
                    }
                });

                // The host switches the feature on or off, then the dialog closes through
                // myStatusDialog.
                btn_enable_disable_auto_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BackupallActivtiy_New)getActivity()).enableOrDisableAutocameraFromDialog();
                        myStatusDialog.dismiss();
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(autoCameraInfoView);
                myStatusDialog = builder.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);
                return myStatusDialog;
            }

            // Key entry for single sign-on. The EditText is stored in the SSOSignin host's enckey
            // field, and OK asks the host to validate it.
            case 45: {

                DialogInterface.OnClickListener posSSOKeyButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((SSOSignin)getActivity()).validatetheKey();
                    }
                };

                // Cancel clears the host's login info and hides the keyboard through the same
                // EditText's window token before closing.
                DialogInterface.OnClickListener negSSOKeyButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((SSOSignin)getActivity()).clearLoginInfo();

                        InputMethodManager inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanager.hideSoftInputFromWindow(((SSOSignin)getActivity()).enckey.getApplicationWindowToken(), 0);

                        dialog.dismiss();
                    }
                };
                // requie LayoutInfalater to set custom view to alert dialog
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View ssoDialogView = layoutInflater.inflate(R.layout.customenc, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                ((SSOSignin) getActivity()).enckey 		= (EditText) ssoDialogView.findViewById(R.id.enckeyval);

                AlertDialog.Builder adb13;

                // If building throws, the exception is swallowed and the lines after the try use
                // whatever myStatusDialog held before.
                try {
                    adb13 = new AlertDialog.Builder(getActivity());
                    adb13.setView(ssoDialogView);
                    adb13.setPositiveButton(R.string.ok, posSSOKeyButton);
                    adb13.setNegativeButton(R.string.cancel, negSSOKeyButton);
                    myStatusDialog = adb13.create();
                } catch(Exception ex) {
                }

                // Neither back nor an outside tap closes it, so the user must press OK or Cancel.
                myStatusDialog.setCancelable(false);
                myStatusDialog.setCanceledOnTouchOutside(false);
                // Asks for the keyboard to be shown when the dialog window opens.
                myStatusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return myStatusDialog;
            }

            case 46: {
                AlertDialog.Builder confirmationAdb = new AlertDialog.Builder(getActivity());

                // An empty plan leaves the dialog without a message. So does any value other than
                // the two setting names, compared without case.
                if(!plan.isEmpty()) {
                    if(plan.equalsIgnoreCase("Backuponcharge")) {
                        confirmationAdb.setMessage(R.string.confirm_message_backup_on_charge);
                    } else if(plan.equalsIgnoreCase("Schedulebackup")){
                        confirmationAdb.setMessage(R.string.confirm_message_schedule_backup);
                    }
                }

                // The host must implement AutomaticBackupSettingsInterface. Yes clears the chosen
                // backup setting there.
                final AutomaticBackupSettingsInterface automaticBackupInterface = (AutomaticBackupSettingsInterface)getActivity();

                DialogInterface.OnClickListener confirmationPos = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        automaticBackupInterface.clearBackupSetting();
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener confirmationNeg = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                confirmationAdb.setPositiveButton(R.string.yes,confirmationPos);
                confirmationAdb.setNegativeButton(R.string.no,confirmationNeg);
                myStatusDialog = confirmationAdb.create();
                myStatusDialog.setCancelable(true);
                return myStatusDialog;
            }

            case 47: {
                myProgressDialog = new ProgressDialog(this.getActivity());

                // With plan equal to the tag-add string, the set-name text is shown. Any other
                // value except "NA" shows the rename text. Null or "NA", in any case, falls back
                // to the set-name text.
                if(plan != null && !plan.equalsIgnoreCase("NA") && plan.equalsIgnoreCase(getResources().getString(R.string.tag_add_name))) {
                    myProgressDialog.setMessage(getResources().getString(R.string.face_set_tag_name_loading));
                } else if(plan != null && !plan.equalsIgnoreCase("NA")){
                    myProgressDialog.setMessage(getResources().getString(R.string.face_rename_tag_loading));
                } else {
                    myProgressDialog.setMessage(getResources().getString(R.string.face_set_tag_name_loading));
                }

                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consume the back key so the dialog stays open
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            myProgressDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog ;
            }

            // Shown while a face tag is removed; back is consumed the same way as in case 1.
            case 48: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.face_remove_tag_loading));

                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consume the back key so the dialog stays open
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            myProgressDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog ;
            }

            // List dialog of login-help choices with its own theme. Item 0 opens the
            // forgot-password screen and item 1 starts single sign-on, both on a
            // HomescreenActivity host.
            case 49: {
                AlertDialog.Builder profileBuilder = new AlertDialog.Builder(getActivity(),R.style.MyDialogThemeLogin);
                profileBuilder.setTitle(R.string.trouble_logging_in);
                profileBuilder.setItems(new CharSequence[] { getResources().getString(R.string.forgot_your_password), getResources().getString(R.string.use_sso_string) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        ((HomescreenActivity)getActivity()).showForgotPasswordScreen();
                                        break;
                                    case 1:
                                        ((HomescreenActivity)getActivity()).launchSSOSignin();
                                        break;
                                }
                            }
                        });
                myStatusDialog = profileBuilder.create();
                myStatusDialog.setCancelable(true);
                // The only alert here that also closes on a tap outside.
                myStatusDialog.setCanceledOnTouchOutside(true);

                return myStatusDialog;
            }

            case 50: {
                // Two-factor authentication code entry

                AlertDialog.Builder encCodebuilder = new AlertDialog.Builder(mactivity);
                // mactivity comes from onAttach, which runs before onCreateDialog, so the host is
                // known here.
                LayoutInflater encInflator = mactivity.getLayoutInflater();
                View encCodeView = encInflator.inflate(R.layout.otp, null);

                resend = (TextView) encCodeView.findViewById(R.id.id_resend_otp);

                // Numeric entry prefilled with otp_code. The length filter sits on the inner
                // edit_text and keeps at most 6 characters, so a seventh digit is refused.
                otp_edittext = (ClearableEditText) encCodeView.findViewById(R.id.otp);
                otp_edittext.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                otp_edittext.setText(otp_code);
                otp_edittext.edit_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});

                otp_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                        // With a key event, Done or Enter key-down submits and other events return
                        // false. Without an event, only Done submits, but the method returns true
                        // either way.
                        if (event != null) {
                            if (actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                // Submitting trims the text. An empty code shows a request toast.
                                // Otherwise the input is locked and the code goes to twoFactorAuth
                                // on whichever of the two host types is attached.
                                code = otp_edittext.getText().toString().trim();
                                if(!code.equalsIgnoreCase("")) {
                                    showVefrifyingCodeTextTwoFA();
                                    if(mactivity instanceof Signin) {
                                        ((Signin)mactivity).twoFactorAuth(code);
                                    } else if(mactivity instanceof HomescreenActivity) {
                                        ((HomescreenActivity)mactivity).twoFactorAuth(code);
                                    }
                                } else {
                                    Utility.showToast(mactivity, mactivity.getResources().getString(R.string.request_otp));
                                }
                                return true;
                            }
                            return false;
                        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                            code = otp_edittext.getText().toString().trim();
                            if(!code.equalsIgnoreCase("")) {
                                showVefrifyingCodeTextTwoFA();
                                if(mactivity instanceof Signin) {
                                    ((Signin)mactivity).twoFactorAuth(code);
                                } else if(mactivity instanceof HomescreenActivity) {
                                    ((HomescreenActivity)mactivity).twoFactorAuth(code);
                                }
                            } else {
                                Utility.showToast(mactivity, mactivity.getResources().getString(R.string.request_otp));
                            }
                        }
                        return true;
                    }
                });


                resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is relabelled and disabled before the host is asked to send a
                        // new code.
                        showResendingCodeTextTwoFA();
                        if(mactivity instanceof Signin) {
                            ((Signin)mactivity).goto2FA();
                        } else if (mactivity instanceof HomescreenActivity) {
                            ((HomescreenActivity) mactivity).goto2FA();
                        }

                    }
                });
                encCodebuilder.setView(encCodeView);
                // click handlers are set in the show listener so the dialog is not closed automatically
                encCodebuilder.setPositiveButton(R.string.two_FA_verify, null);
                encCodebuilder.setNegativeButton(R.string.cancel, null);

                encdialog = encCodebuilder.create();
                // Back closes the dialog on its first event. On tablets with a HomescreenActivity
                // host, screen orientation is handed back to the sensor.
                encdialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            encdialog.dismiss();
                            if(mactivity instanceof HomescreenActivity && Utility.isTabletDevice(mactivity)) {
                                Utility.setBackOrientationToSensor(mactivity);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // Replaces the two button handlers after the dialog is shown, because getButton
                // returns null before show. The replacements do not close the dialog on their own.
                encdialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = encdialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Verify follows the same steps as a keyboard submit: trim, show a
                                // toast if empty, otherwise lock the input and call twoFactorAuth.
                                code = otp_edittext.getText().toString().trim();
                                if(!code.equalsIgnoreCase("")) {
                                    showVefrifyingCodeTextTwoFA();
                                    if(mactivity instanceof Signin) {
                                        ((Signin)mactivity).twoFactorAuth(code);
                                    } else if(mactivity instanceof HomescreenActivity) {
                                        ((HomescreenActivity)mactivity).twoFactorAuth(code);
                                    }
                                } else {
                                    Utility.showToast(mactivity, mactivity.getResources().getString(R.string.request_otp));
                                }
                            }
                        });
                        Button c = encdialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel clears the login preferences file opened here and the app
                                // preferences, hides the number keyboard, closes the dialog, and
                                // restores sensor orientation on tablets.
                                try {
                                    SharedPreferences settings = mactivity.getSharedPreferences("IDrivePrefFileSolialLogin", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.clear();
                                    editor.apply();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                Utility.clearPreferences(mactivity);
                                Utility.hideNumericKeyboard(mactivity, otp_edittext);
                                encdialog.dismiss();
                                if(mactivity instanceof HomescreenActivity && Utility.isTabletDevice(mactivity)) {
                                    Utility.setBackOrientationToSensor(mactivity);
                                }
                            }
                        });
                        encdialog.show();
                    }
                });

                // Back is handled by the key listener above; a tap outside does not close the
                // dialog.
                encdialog.setCancelable(true);
                encdialog.setCanceledOnTouchOutside(false);

                return encdialog;
            }

            // Confirms an upload with the constructor's message. OK asks the
            // LoadGalleryForRootListingUpload host to start its upload service.
            case 51: {
                DialogInterface.OnClickListener uploadOkButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((LoadGalleryForRootListingUpload) Objects.requireNonNull(getActivity())).startUploadService(isFromSync);
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder uploadAdb = new AlertDialog.Builder(getActivity());
                uploadAdb.setMessage(textBody);
                uploadAdb.setPositiveButton(R.string.ok, uploadOkButton);
                myStatusDialog = uploadAdb.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Report-a-problem prompt. Send opens the report screen on a HomescreenActivity host.
            case 52: {
                LayoutInflater reportInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View reportView = reportInflater.inflate(R.layout.custom_dialog, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                RelativeLayout rootLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_root);
                TextView reportText = reportView.findViewById(R.id.text);
                RelativeLayout.LayoutParams reportTextParams = (RelativeLayout.LayoutParams) reportText.getLayoutParams();
                // setMargins takes pixels, so these left and top gaps are raw pixel values, not
                // dp.
                reportTextParams.setMargins(75, 30, 0, 0);
                reportText.setLayoutParams(reportTextParams);
                reportText.setText(R.string.report_problem_text);
                // START gravity aligns the text to the reading-direction start instead of centring
                // it.
                reportText.setGravity(Gravity.START);
                DialogInterface.OnClickListener reportSendButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ((HomescreenActivity) getActivity()).showReportProblem();
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener reportCancelButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder reportAdb = new AlertDialog.Builder(getActivity());
                reportAdb.setView(reportView);
                reportAdb.setTitle(R.string.report_problem);
                reportAdb.setPositiveButton(R.string.send_error_report_homescreen, reportSendButton);
                reportAdb.setNegativeButton(R.string.send_error_report_homescreen_cancel, reportCancelButton);
                myStatusDialog = reportAdb.create();
                myStatusDialog.setCancelable(true);
                return myStatusDialog;
            }

            // Login progress that cannot be closed; back is consumed as in case 1.
            case 56: {
                myProgressDialog = new ProgressDialog(Objects.requireNonNull(getActivity()));
                myProgressDialog.setMessage(getResources().getString(R.string.loggin_message));
                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        try {
                            // Consume the back key so the dialog stays open
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                myProgressDialog.setCancelable(false);
                                return true;
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Sign-up progress, built the same way as case 56.
            case 57: {
                myProgressDialog = new ProgressDialog(Objects.requireNonNull(getActivity()));
                myProgressDialog.setMessage(getResources().getString(R.string.signup_message));
                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        try {
                            // Consume the back key so the dialog stays open
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                myProgressDialog.setCancelable(false);
                                return true;
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            // Saving progress. It cannot be cancelled.
            case 58: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setMessage(getResources().getString(R.string.saving));
                return myProgressDialog;
            }

            case 59: {
                // Uses the framework AlertDialog rather than the AppCompat one used by other
                // cases.
                android.app.AlertDialog.Builder saveBuilder = new android.app.AlertDialog.Builder(getActivity());
                View saveView = requireActivity().getLayoutInflater().inflate(R.layout.save_dialog_layout, null);
                final EditText filename = (EditText) saveView.findViewById(R.id.filename);
                filename.requestFocus();
                final TextView errorText = (TextView) saveView.findViewById(R.id.textview);
                saveBuilder.setView(saveView);
                saveBuilder.setTitle(mactivity.getResources().getString(R.string.enter_filename))
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog saveDialog = saveBuilder.create();
                saveDialog.setCancelable(true);
                saveDialog.setCanceledOnTouchOutside(false);
                saveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // Shown here because getButton returns null until the dialog is shown, and the
                // positive handler must be replaced next.
                saveDialog.show();
                // replaces the default handler so invalid names keep the dialog open
                saveDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The suffix check is case-sensitive. "notes" becomes "notes.txt", while
                        // "a.TXT" becomes "a.TXT.txt".
                        String enteredName = filename.getText().toString().trim();
                        String fileNameWithExtension;
                        if (enteredName.endsWith(".txt")) {
                            fileNameWithExtension = enteredName;
                        } else {
                            fileNameWithExtension = enteredName + ".txt";
                        }
                        // Checks run in order: empty name, forbidden characters, then a name
                        // already in the destination folder, compared in lower case. Each failure
                        // shows an error line and keeps the dialog open.
                        if (enteredName.isEmpty()) {
                            errorText.setText(mactivity.getResources().getString(R.string.ERROR_CREATE_FILE_EMPTY));
                            errorText.setVisibility(View.VISIBLE);
                            // Hides the error line again after 3000 milliseconds.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorText.setVisibility(View.INVISIBLE);
                                }
                            }, 3000L);
                        } else if (Utility.checkSpecialCharacters(enteredName)) {
                            errorText.setText(mactivity.getResources().getString(R.string.ERROR_FILENAME_CHARACTERS_EDITTEXT) + " < > ` / ? | : * \" .");
                            errorText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorText.setVisibility(View.INVISIBLE);
                                }
                            }, 3000L);
                        } else if (((IdriveTextEditor) mactivity).isfileExist(((IdriveTextEditor) mactivity).destinationPath, fileNameWithExtension.toLowerCase())) {
                            errorText.setText(mactivity.getResources().getString(R.string.ERROR_FILE_EXISTS_DESTINATION_PATH_EDITTEXT));
                            errorText.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorText.setVisibility(View.INVISIBLE);
                                }
                            }, 3000L);
                        } else if (mactivity instanceof IdriveTextEditor) {
                            // Saving needs a connection and no battery pause. On success the
                            // fragment is dismissed. Otherwise a toast explains which of the two
                            // conditions failed, and the dialog stays open.
                            if (Utility.isOnline1(mactivity.getApplicationContext()) && !IdriveTextEditor.batterypauseUpload) {
                                ((IdriveTextEditor) mactivity).saveTextFile(fileNameWithExtension);
                                MyDialogFragment.this.dismiss();
                                return;
                            }
                            if (!Utility.isOnline1(mactivity.getApplicationContext())) {
                                Toast.makeText(mactivity.getApplicationContext(), Utility.getNoInternetErrorMessage(mactivity.getApplicationContext()), Toast.LENGTH_SHORT).show();
                            } else if (IdriveTextEditor.batterypauseUpload) {
                                Toast.makeText(mactivity.getApplicationContext(), getResources().getString(R.string.low_battery_charge_to_continue), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                return saveDialog;
            }

            case 60: {
                android.app.AlertDialog.Builder discardBuilder = new android.app.AlertDialog.Builder(getActivity());
                // The layout is inflated only to read this field, which is not added to the
                // dialog.
                EditText discardFileName = (EditText) requireActivity().getLayoutInflater().inflate(R.layout.save_dialog_layout, null).findViewById(R.id.filename);
                discardBuilder.setTitle(R.string.discard_draft);
                discardBuilder.setMessage(R.string.discard_draft_permission)
                        .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Discard finishes the editor activity, which also ends this
                                // dialog.
                                if (mactivity instanceof IdriveTextEditor) {
                                    ((IdriveTextEditor) mactivity).finish();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel closes the prompt and forces the keyboard back, so the
                                // user can keep typing.
                                dialog.dismiss();
                                ((InputMethodManager) ((IdriveTextEditor) mactivity).getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        });
                android.app.AlertDialog discardDialog = discardBuilder.create();
                discardDialog.setCancelable(true);
                discardDialog.setCanceledOnTouchOutside(false);
                // Shown before it is returned, like case 59.
                discardDialog.show();
                return discardDialog;
            }

            // SMS permission explanation as a bottom sheet that is shown at once.
            case 61: {
                final BottomSheetDialog smsBottomSheetDialog = new BottomSheetDialog(getActivity());
                View smsView = getActivity().getLayoutInflater().inflate(R.layout.login_bottom_sheet_dialog, null);
                smsBottomSheetDialog.setContentView(smsView);
                smsBottomSheetDialog.show();
                // The sheet's behaviour is taken from the container that holds the content view,
                // so setContentView must come first.
                BottomSheetBehavior smsBehavior = BottomSheetBehavior.from((View) smsView.getParent());
                smsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Opened fully expanded. A peek height of 0 means the sheet has no partly
                // collapsed height.
                smsBehavior.setPeekHeight(0);
                TextView smsText = smsView.findViewById(R.id.text);
                ((TextView) smsView.findViewById(R.id.title_text)).setText(R.string.permission_sms_dialog_title_permission);
                smsText.setText(R.string.permission_sms_dialog_body_permission);
                Button smsOkButton = smsView.findViewById(R.id.ok_button);
                smsOkButton.setText(R.string.login_screen_button_permission_text);
                Button smsCancelButton = smsView.findViewById(R.id.cancel_button);
                smsCancelButton.setText(R.string.login_screen_button_permission_text_cancel);
                smsOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host type is tested on mactivity but the call goes through
                        // getActivity(); both refer to the attached host.
                        if (mactivity instanceof BackupallActivtiy_New) {
                            ((BackupallActivtiy_New) Objects.requireNonNull(getActivity())).requestPermissionForSMS();
                        } else if (mactivity instanceof ScheduleBackupCategorySelectingActivity) {
                            ((ScheduleBackupCategorySelectingActivity) Objects.requireNonNull(getActivity())).requestPermissionForSMS();
                        } else if (mactivity instanceof BackupOnChargeSelectingActivity) {
                            ((BackupOnChargeSelectingActivity) Objects.requireNonNull(getActivity())).requestPermissionForSMS();
                        }
                        smsBottomSheetDialog.dismiss();
                    }
                });
                smsCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smsBottomSheetDialog.dismiss();
                    }
                });
                // Not cancelable, so the sheet closes only through its two buttons.
                smsBottomSheetDialog.setCancelable(false);
                return smsBottomSheetDialog;
            }

            // Same bottom-sheet layout as case 61, explaining the permission needed to select all
            // items for backup.
            case 62: {
                final BottomSheetDialog selectAllBottomSheetDialog = new BottomSheetDialog(getActivity());
                View selectAllView = getActivity().getLayoutInflater().inflate(R.layout.login_bottom_sheet_dialog, null);
                selectAllBottomSheetDialog.setContentView(selectAllView);
                selectAllBottomSheetDialog.show();
                BottomSheetBehavior selectAllBehavior = BottomSheetBehavior.from((View) selectAllView.getParent());
                selectAllBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                selectAllBehavior.setPeekHeight(0);
                TextView selectAllText = selectAllView.findViewById(R.id.text);
                ((TextView) selectAllView.findViewById(R.id.title_text)).setText(R.string.permission_selectAll_backup_dialog_title_permission);
                selectAllText.setText(R.string.permission_selectAll_backup_dialog_body_permission);
                Button selectAllOkButton = selectAllView.findViewById(R.id.ok_button);
                selectAllOkButton.setText(R.string.login_screen_button_permission_text);
                Button selectAllCancelButton = selectAllView.findViewById(R.id.cancel_button);
                selectAllCancelButton.setText(R.string.login_screen_button_permission_text_cancel);
                // OK asks the BackupallActivtiy_New host for the permission and then closes the
                // sheet.
                selectAllOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BackupallActivtiy_New) Objects.requireNonNull(getActivity())).requestPermissionForSelectAll();
                        selectAllBottomSheetDialog.dismiss();
                    }
                });
                selectAllCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAllBottomSheetDialog.dismiss();
                    }
                });
                selectAllBottomSheetDialog.setCancelable(false);
                return selectAllBottomSheetDialog;
            }

            // Merging progress. It cannot be cancelled.
            case 63: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_MERGING));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                return myProgressDialog;
            }

            case 64: {
                try {
                    // activity is refreshed from the current host, so a recreated host is used
                    // rather than the one passed to the constructor. If it is null, the exception
                    // is caught and the creating-folder dialog is used instead.
                    activity = getActivity();
                    // The sheet is built only while the host is alive; otherwise control reaches
                    // the break below.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        final BottomSheetDialog faceMergeDialog = new BottomSheetDialog(activity);
                        View faceMergeView = activity.getLayoutInflater().inflate(R.layout.face_merge_bottom_sheet_dialog, null);
                        faceMergeDialog.setContentView(faceMergeView);
                        faceMergeDialog.setCancelable(false);
                        faceMergeDialog.setCanceledOnTouchOutside(false);
                        faceMergeDialog.show();
                        BottomSheetBehavior faceMergeBehavior = BottomSheetBehavior.from((View) faceMergeView.getParent());
                        faceMergeBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        faceMergeBehavior.setPeekHeight(0);
                        View dummyView = faceMergeView.findViewById(R.id.face_merge_dummy_view);
                        TextView sameOrDifferentText = faceMergeView.findViewById(R.id.same_or_different_text_1);
                        CircleImageView faceImage1 = faceMergeView.findViewById(R.id.face_merge_image_1);
                        CircleImageView faceImage2 = faceMergeView.findViewById(R.id.face_merge_image_2);
                        LinearLayout sameButton = faceMergeView.findViewById(R.id.face_merge_same_button);
                        LinearLayout differentButton = faceMergeView.findViewById(R.id.face_merge_different_button);
                        ImageView sameIcon = faceMergeView.findViewById(R.id.face_same);
                        ImageView differentIcon = faceMergeView.findViewById(R.id.face_different);
                        Button mergeCancelButton = faceMergeView.findViewById(R.id.face_merge_cancel_button);
                        TextView sameText = faceMergeView.findViewById(R.id.face_same_text);
                        TextView differentText = faceMergeView.findViewById(R.id.face_different_text);
                        // With fromFaceTag set, the question uses the tag-task wording, the two
                        // buttons read yes and no, and the cancel button and spacer view are
                        // removed.
                        if (fromFaceTag) {
                            sameOrDifferentText.setText(getResources().getString(R.string.face_merge_same_or_different_text_from_tag_task_1));
                            // The float size is read in scale-independent pixels.
                            sameOrDifferentText.setTextSize(14.0F);
                            sameText.setText(getResources().getString(R.string.yes));
                            differentText.setText(getResources().getString(R.string.no));
                            mergeCancelButton.setVisibility(View.GONE);
                            dummyView.setVisibility(View.GONE);
                        } else {
                            sameOrDifferentText.setText(getResources().getString(R.string.face_merge_same_or_different_text));
                            sameText.setText(getResources().getString(R.string.face_merge_same_text));
                            differentText.setText(getResources().getString(R.string.face_merge_different_text));
                            mergeCancelButton.setVisibility(View.VISIBLE);
                            dummyView.setVisibility(View.VISIBLE);
                        }
                        sameIcon.setImageDrawable(Utility.parseSVGFileWithHeightAndWidth(activity, activity.getApplicationContext(), R.raw.same_icon, 51, 51));
                        differentIcon.setImageDrawable(Utility.parseSVGFileWithHeightAndWidth(activity, activity.getApplicationContext(), R.raw.different_icon, 51, 51));
                        // Images load only when the list holds exactly two sources. Otherwise both
                        // circles stay as they were in the layout.
                        if (faceMergeArray.size() == 2) {
                            Glide.with(activity).load(faceMergeArray.get(0)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontTransform().dontAnimate().placeholder(R.drawable.placeholder_bg).into(faceImage1);
                            Glide.with(activity).load(faceMergeArray.get(1)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontTransform().dontAnimate().placeholder(R.drawable.placeholder_bg).into(faceImage2);
                        }
                        // Same sends the list to merge with the "same" flag set. Different either
                        // cancels the tag task or sends the list with the "different" flag,
                        // depending on fromFaceTag.
                        sameButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((FaceDetailsActivity) Objects.requireNonNull(getActivity())).merge(faceMergeArray, true, false, fromFaceTag);
                                faceMergeDialog.dismiss();
                            }
                        });
                        differentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fromFaceTag) {
                                    ((FaceDetailsActivity) Objects.requireNonNull(getActivity())).cancelBottomButtonClick();
                                } else {
                                    ((FaceDetailsActivity) Objects.requireNonNull(getActivity())).merge(faceMergeArray, false, true, fromFaceTag);
                                }
                                faceMergeDialog.dismiss();
                            }
                        });
                        mergeCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                faceMergeDialog.dismiss();
                            }
                        });
                        faceMergeDialog.setCancelable(false);
                        return faceMergeDialog;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached when the host activity is finishing or destroyed, or
                // when building the sheet threw. The method then returns the creating-folder
                // progress dialog below instead of the face merge sheet.
                break;
            }

            // Nothing is built here. Control falls through to the creating-folder progress dialog
            // after the switch.
            case 65:
                break;

            // Bottom sheet warning that one attempt is left. OK is its only way to close, since
            // the sheet is not cancelable.
            case 66: {
                //create a custom view
                View view = getActivity().getLayoutInflater().inflate(R.layout.passcode_bottom_sheet_dialog, null);
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
                mBottomSheetDialog.setContentView(view);
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.setCanceledOnTouchOutside(false);
                mBottomSheetDialog.show();
                BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
                // Shown expanded with no peek height, as in case 61.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                mBottomSheetBehavior.setPeekHeight(0);
                TextView text = view.findViewById(R.id.text);
                text.setText(R.string.LAST_TRY);
                Button buttonOk = view.findViewById(R.id.ok_button);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.setCancelable(false);
                return mBottomSheetDialog;
            }

            case 67: {
                AlertDialog.Builder enterPasswordDialog = new AlertDialog.Builder(getActivity());
                // The message lists the allowed characters after the error text.
                enterPasswordDialog.setMessage(getResources().getString(R.string.ERROR_PASSWORD_CHARACTERS_TEXT) + " A-Z,a-z, 0-9 and /~`!@#$%^&*()-_+={}[]|;'<>,.?\"");
                enterPasswordDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The type of the activity given to the constructor picks which host
                        // clears its password field. The call itself goes through getActivity().
                        if(activity instanceof Signup) {
                            ((Signup)Objects.requireNonNull(getActivity())).emptyPasswordEditTextFromDialogFragment();
                        } else if (activity instanceof HomescreenActivity) {
                            ((HomescreenActivity)Objects.requireNonNull(getActivity())).emptyPasswordEditTextFromDialogFragment();
                        }
                        dialog.dismiss();
                    }
                });
                myStatusDialog = enterPasswordDialog.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Yes asks a DedupDeviceListFragment to continue. Fragments of other types only see
            // the dialog close.
            case 68: {
                AlertDialog.Builder continueDialog = new AlertDialog.Builder(getActivity());
                continueDialog.setMessage(getResources().getString(R.string.continue_button_dialog));
                continueDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(fragment instanceof DedupDeviceListFragment) {
                            ((DedupDeviceListFragment) fragment).onClickOfContinue();
                        }
                        dialog.dismiss();
                    }
                });
                continueDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                myStatusDialog = continueDialog.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Information dialog with a single OK button, shown in a custom text layout.
            case 69: {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(getActivity());
                DialogInterface.OnClickListener okButtonClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };

                // To change custom dialog view to title view we require LayoutInflator to set the view to title
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View titleView_80Off = layoutInflater.inflate(R.layout.set_your_current_device_info_dialog, (ViewGroup) getActivity().findViewById(R.id.enclayout));
                TextView textView = titleView_80Off.findViewById(R.id.text);
                textView.setText(getResources().getString(R.string.set_your_current_device_info));
                // getColor without a theme argument is the older overload of Resources.getColor.
                textView.setTextColor(getResources().getColor(R.color.black_color));
                myDialog.setView(titleView_80Off);
                myDialog.setTitle(getResources().getString(R.string.information));
                myDialog.setPositiveButton(R.string.ok, okButtonClickListener);

                myStatusDialog = myDialog.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);

                return myStatusDialog;
            }

            // Sharing progress that back can cancel.
            case 70: {// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.sharing));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog;
            }
            // Loading progress like case 7, but indeterminate and cancelable with back.
            case 71: {// Create progress dialog
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.MESG_LOADING));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(true);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog;
            }

            // Asks for a communication email address after a sign-in that did not supply one. The
            // input is checked with checkEmail before it is sent to the HomescreenActivity host.
            case 72: {
                AlertDialog.Builder communicationDialogBuilder = new AlertDialog.Builder(mactivity);
                LayoutInflater communicationInflator = mactivity.getLayoutInflater();
                View communicationEmailView = communicationInflator.inflate(R.layout.apple_communication_email_dialog,  null);
                final ClearableEditText communicationEmail_editText = communicationEmailView.findViewById(R.id.id_communication_email_address);

                communicationEmail_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                        // Any editor action presses Continue. Returning false lets the keyboard's
                        // default action run as well.
                        myStatusDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                        return false;
                    }
                });

                communicationEmail_editText.requestFocus();
                communicationDialogBuilder.setView(communicationEmailView);
                communicationDialogBuilder.setPositiveButton(R.string.continue_button, null);
                communicationDialogBuilder.setNegativeButton(R.string.cancel, null);
                myStatusDialog = communicationDialogBuilder.create();
                // Both buttons are given new handlers once the dialog is shown, so Continue can
                // keep the dialog open when the address is invalid.
                myStatusDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        Button a = myStatusDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        a.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                String emailString = communicationEmail_editText.getText().toString().trim();
                                // A valid address goes to the host, then the dialog closes and the
                                // keyboard is toggled away. An invalid one refocuses the field and
                                // shows a toast.
                                if (checkEmail(emailString)) {
                                    ((HomescreenActivity)requireActivity()).updateCommunicationEmailAddressForAppleSignin(emailString);

                                    dialog.dismiss();
                                    hideKeyboard();
                                } else {
                                    communicationEmail_editText.requestFocus();
                                    Utility.showToast(requireActivity().getApplicationContext(), getResources().getString(R.string.ERROR_INVALID_EMAIL));
                                }
                            }
                        });

                        Button b = myStatusDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        b.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Cancel stores an empty address and turns off the flag that asks
                                // for this dialog, so it is not offered again.
                                SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences("IDrivePrefFileSolialLogin", Context.MODE_PRIVATE).edit();
                                editor.putString("appleCommunicationEmailId", "");
                                editor.putBoolean("showAppleCommunicationDialog", false);
                                editor.apply();
                                dialog.dismiss();
                                hideKeyboard();
                            }
                        });
                    }
                });
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);
                // Keeps the keyboard visible whenever the dialog window has focus.
                myStatusDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return myStatusDialog;
            }

            // Progress text comes from textBody, set by the (int, String) constructor. Back is
            // consumed as in case 1.
            case 73: {	// Create progress dialog
                myProgressDialog = new ProgressDialog(Objects.requireNonNull(getActivity()));
                myProgressDialog.setMessage(textBody);
                myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consume the back key so the dialog stays open
                        try {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                                myProgressDialog.setCancelable(false);
                                return true;
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);

                return myProgressDialog ;
            }

            // Free-trial-expired prompt. Upgrade asks a PhotosFragment for its upgrade address.
            // The dialog built on this line is replaced by the one built below.
            case 74: {
                myStatusDialog = new AlertDialog.Builder(getActivity()).create();

                DialogInterface.OnClickListener positiveButtonDedup = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(fragment instanceof PhotosFragment) {
                            ((PhotosFragment)fragment).getUpgradeURL();
                        }
                    }
                };

                DialogInterface.OnClickListener negativeButtonDedup = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.free_trail_expired);
                builder.setPositiveButton(R.string.upgrade_now, positiveButtonDedup);
                builder.setNegativeButton(R.string.cancel,negativeButtonDedup);
                myStatusDialog = builder.create();

                return myStatusDialog;
            }

            // Single-file version of case 35: not cancelable, and every back event is consumed.
            case 75: {
                myProgressDialog = new ProgressDialog(this.getActivity());
                myProgressDialog.setMessage(getResources().getString(R.string.fetching_file_to_restore));
                myProgressDialog.setIndeterminate(true);
                myProgressDialog.setCancelable(false);
                myProgressDialog.setCanceledOnTouchOutside(false);
                DialogInterface.OnKeyListener fetchKeyListener = new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returns true for every back event, down or up, and false for other keys.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                };
                myProgressDialog.setOnKeyListener(fetchKeyListener);
                return myProgressDialog;
            }

            // Tells the user that two-step verification is on, with a single OK button.
            case 76: {
                DialogInterface.OnClickListener twoStepOkButton = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder twoStepAdb = new AlertDialog.Builder(getActivity());
                twoStepAdb.setTitle(getResources().getString(R.string.two_step_enabled_title));
                twoStepAdb.setMessage(getResources().getString(R.string.two_step_enabled_message));
                twoStepAdb.setPositiveButton(R.string.ok_caps, twoStepOkButton);
                myStatusDialog = twoStepAdb.create();
                myStatusDialog.setCancelable(true);
                myStatusDialog.setCanceledOnTouchOutside(false);
                return myStatusDialog;
            }

            default:
                // Ids with no case here are left to the superclass.
                return super.onCreateDialog(savedInstanceState);
        }

        // Create directory progress dialog, also used when the face merge sheet cannot be shown
        myProgressDialog = new ProgressDialog(Objects.requireNonNull(getActivity()));
        myProgressDialog.setMessage(getResources().getString(R.string.creating_folder));
        myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                try {
                    // Consume the back key so the dialog stays open
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        // As in case 1, only the up event of a back press that was not cancelled
                        // is consumed.
                        myProgressDialog.setCancelable(false);
                        return true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setCancelable(false);
        myProgressDialog.setCanceledOnTouchOutside(false);
        return myProgressDialog;
    }

    /**
     * Locks the code dialog while a code is checked: the field stops taking focus and clicks,
     * Resend is disabled, Cancel is hidden, and Verify is disabled and relabelled. Needs case 50
     * to have built and shown encdialog, because getButton returns null before show.
     */
    private void showVefrifyingCodeTextTwoFA() {
        otp_edittext.setFocusable(false);
        otp_edittext.setClickable(false);
        resend.setEnabled(false);
        resend.setClickable(false);
        encdialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        encdialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        encdialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.verifying_code);
        // Hides the number keyboard so it does not cover the dialog while the code is checked.
        Utility.hideNumericKeyboard(this.getActivity(), otp_edittext);
    }

    /**
     * Relabels the Resend link and disables it so a second request cannot be started while the
     * first is sent.
     */
    private void showResendingCodeTextTwoFA() {
        resend.setText(R.string.resending_code);
        resend.setEnabled(false);
        resend.setClickable(false);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        // getDialog() is null when no dialog was created, hence the null check.
        Dialog dialog = getDialog();

        // keeps a retained dialog from being dismissed when its view is destroyed
        if ((dialog != null) && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
    }

    //Event called when the attached activity is created.
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Updated on every attach, so a retained fragment moved to a re-created host points at the
        // new activity rather than the old one.
        mactivity = activity;
    }

    /**
     * Dismisses the fragment and runs onDismiss before the superclass cancel handling, so a
     * cancelled dialog goes through the same cleanup as a dismissed one.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        this.dismiss();
        this.onDismiss(dialog);
        super.onCancel(dialog);
    }

    /**
     * Dismisses the fragment and drops the progress dialog reference. If dismissing throws, for
     * example after state was saved, the exception is discarded and the superclass still runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try
        {
            this.dismiss();
            myProgressDialog = null;
        } catch(Exception e) {
        }
        super.onDismiss(dialog);
    }

    /**
     * Full match against EMAIL_ADDRESS_PATTERN, so extra text before or after the address fails.
     * An address with no dot after the @ returns false.
     */
    private boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Toggles the soft keyboard, so with the keyboard showing, as it is while case 72 is open, the
     * call closes it.
     */
    private void hideKeyboard() {
        ((InputMethodManager) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
