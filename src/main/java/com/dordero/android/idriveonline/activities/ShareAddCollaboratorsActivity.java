/*
 * Collects up to five recipient email addresses as chips, an optional message and, for sync
 * shares, a view or edit permission, then runs a background share task and hands its result back
 * to the caller. onCreate sets up the views and resets the stored permission to 1. The permission
 * dialog writes the user's choice to SharedPreferences under "collaborator_permission", and
 * emailLink later reads it to pick "NO" or "YES". The send click reads the static valid and
 * invalid address lists on RecipientEditTextView, builds a comma-separated string, and emailLink
 * passes it to launchShareTask, which shows a dialog fragment tagged "dialog" and starts
 * ShareEmailTask. onShareTaskCompleted removes that dialog, then either shows a no-connection
 * toast or sets result code 331 and finishes; separate helpers store lists as Gson JSON strings
 * joined by a fixed separator in the same preferences.
 */
package com.dordero.android.idriveonline.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import chips.BaseRecipientAdapter;
import chips.RecipientEditTextView;
import chips.RecipientEntry;

import com.google.gson.Gson;
import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.ShareEmailTask;
import com.dordero.android.idriveonline.adapters.AddCollaboratorsPermissonDialogAdapter;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ShareAddCollaboratorsActivity extends IDriveActivity implements View.OnClickListener, CommonShareInterface {

    private ActionBar actionBar = null;
    private Toolbar toolbar = null;
    private TextView txt_add_collaborators, txt_send;
    private ImageView img_permission_icon;
    private RecipientEditTextView editText_email_address;
    private EditText editText_message;
    private SharedPreferences pref;
    /**
     * Dialog fragment kept across showDialogFragment calls so it can be reused; onDestroy sets it
     * back to null.
     */
    private DialogFragment newFragment = null;
    /**
     * Kept so onShareTaskCompleted can read the task's result string with getResult.
     */
    private ShareEmailTask shareEmailTask = null;
    /**
     * Valid addresses joined as "a, b" by onClick and read by emailLink; an empty value means
     * there is nothing valid to send.
     */
    private String vaild_emailID = "";
    /**
     * isFromTimeline is passed to ShareEmailTask; isFromSync decides whether the permission icon
     * is shown and which heading text is used.
     */
    private boolean isFromTimeline = false, isFromSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_add_collaborators);
        // set orientation as per the device orientation.
        Utility.setOrientationBasedOnDeviceCurrentOrientation(this);
        // Holds collaborator_permission and any lists written by putListString, in private mode.
        pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.id_toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        Intent intentData = getIntent();
        //Boolean value indicating whether the request was sent from timeline or not.
        isFromTimeline = intentData.getBooleanExtra("isFromTimeline", false);
        isFromSync = intentData.getBooleanExtra("isFromSync", false);
        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this.getApplicationContext(), R.color.statusbar_color_backupall));

        txt_send = findViewById(R.id.id_txt_send);
        txt_send.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        txt_add_collaborators = findViewById(R.id.id_txt_add_colloborators);
        editText_email_address = findViewById(R.id.id_edit_email_address);

        editText_email_address.setTokenizer(new Rfc822Tokenizer());
        // Once five chips exist, another entry is refused and chipNotCreated shows the max-address
        // toast.
        editText_email_address.setMaxChips(5);

        editText_email_address.setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String query) {
                Toast.makeText(ShareAddCollaboratorsActivity.this.getApplicationContext(), R.string.share_max_email_address, Toast.LENGTH_SHORT).show();
            }
        });
        BaseRecipientAdapter adapter = new BaseRecipientAdapter(0, this.getApplicationContext());
        editText_email_address.setAdapter(adapter);
        editText_email_address.dismissDropDownOnItemSelected(true);

        img_permission_icon = findViewById(R.id.id_img_permisson_icon);
        img_permission_icon.setOnClickListener(this);
        editText_message = findViewById(R.id.id_edit_message);
        // Resets the permission to 1 (Can Edit) on every create, so a choice from an earlier visit
        // does not carry over; emailLink maps 1 to "YES".
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("collaborator_permission", 1);
        editor.apply();
        // Only sync shares can open the permission dialog. Elsewhere the icon is GONE, so the
        // value stays 1.
        if (isFromSync) {
            img_permission_icon.setVisibility(View.VISIBLE);
            txt_add_collaborators.setText(R.string.add_collaborators_txt);

        } else {
            img_permission_icon.setVisibility(View.GONE);
            txt_add_collaborators.setText(R.string.add_recipients_txt);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the screen; the call then still falls through to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain Dialog with a two-row list. The tapped row position is stored as the
     * permission: 0 for Can View, 1 for Can Edit.
     */
    private void showCollaboratePermissionDialog() {
        final Dialog dialog;
        dialog = new Dialog(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_collaborators_permission_dialog, null);
        ListView listView = dialogView.findViewById(R.id.id_custom_list);
        ArrayList<String> list_string = new ArrayList<>();
        list_string.add("Can View");
        list_string.add("Can Edit");
        AddCollaboratorsPermissonDialogAdapter permissonDialogAdapter = new AddCollaboratorsPermissonDialogAdapter(getApplicationContext(), list_string);
        listView.setAdapter(permissonDialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences.Editor editor = pref.edit();
                if (position == 0) {
                    editor.putInt("collaborator_permission", 0);

                } else {
                    if (position == 1) {
                        editor.putInt("collaborator_permission", 1);
                    }
                }
                editor.apply();
                dialog.dismiss();

                // apply() updates the in-memory preferences at once, so this read already sees the
                // value just chosen and picks the matching icon.
                int value = pref.getInt("collaborator_permission", 1);
                if (value == 0) {
                    img_permission_icon.setBackgroundResource(R.drawable.can_view);
                } else {
                    if (value == 1) {
                        img_permission_icon.setBackgroundResource(R.drawable.can_edit);
                    }
                }

            }
        });


        TextView cancel_txt = dialogView.findViewById(R.id.id_txt_cancel);
        cancel_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A window feature has to be requested before setContentView, so this must come before the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

  /* Passing custom view instead */
        dialog.setContentView(dialogView);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_img_permisson_icon) {
            showCollaboratePermissionDialog();
        } else if (id == R.id.id_txt_send) {
            // The address lists are static fields on RecipientEditTextView, shared by every
            // instance. They are read here rather than parsed from the field text.
            editText_email_address.clearFocus();
            ArrayList<String> valid_list = RecipientEditTextView.list_valid_email_list;
            ArrayList<String> invalid_list = RecipientEditTextView.list_invalid_email_list;

            // With an empty field, stale entries are cleared from both lists. The null checks are
            // there because onDestroy sets both lists to null.
            if (editText_email_address.getText().toString().isEmpty()) {

                if (valid_list != null) {
                    valid_list.clear();
                }
                if (invalid_list != null) {
                    invalid_list.clear();
                }
                Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.empty_share_email_address), Toast.LENGTH_SHORT).show();
                editText_email_address.requestFocus();

            } else {
                vaild_emailID = valid_list.toString();
                vaild_emailID = vaild_emailID.substring(1, vaild_emailID.lastIndexOf("]"));

                // If only invalid addresses were entered, the invalid toast is shown. If there are
                // no valid and no invalid ones, the empty toast below is used.
                if (!invalid_list.isEmpty() && vaild_emailID.isEmpty()) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.invalid_share_email_address), Toast.LENGTH_SHORT).show();
                    editText_email_address.requestFocus();
                    return;
                }
                if (vaild_emailID.isEmpty()) {
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.empty_share_email_address), Toast.LENGTH_SHORT).show();
                    editText_email_address.requestFocus();

                } else {
                    emailLink();
                }
            }
        }
    }

    /**
     * Shows the dialog before starting the task. The task receives four strings in a fixed order:
     * mode, revoke id, addresses, message.
     */
    private void launchShareTask(final String sharereq_mode, final String revoke_sharereq_id, final String emailids, final String msg) {
        showDialogFragment(70);
        shareEmailTask = new ShareEmailTask(getApplicationContext(), this, isFromTimeline);
        shareEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sharereq_mode, revoke_sharereq_id, emailids, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        newFragment = null;
        // Sets the static lists to null so their entries do not outlive this screen.
        RecipientEditTextView.list_valid_email_list = null;
        RecipientEditTextView.list_invalid_email_list = null;
    }

    /**
     * Reuses the cached fragment when possible. If a MyDialogFragment tagged "dialog" exists and
     * its dialog is showing, it is removed and added again; if it exists but is not showing, a new
     * one is made; otherwise the cached one is added. Committing after state is saved throws
     * IllegalStateException, which is caught here and printed.
     */
    private void showDialogFragment(int value) {
        try {
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (newFragment == null) {
                newFragment = new MyDialogFragment(value);
            }
            if (dialogFragment != null && dialogFragment instanceof MyDialogFragment) {
                if (newFragment.getDialog() != null && newFragment.getDialog().isShowing()) {
                    getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
                    FragmentTransaction fragmentoTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentoTransaction.add(newFragment, "dialog");
                    fragmentoTransaction.commit();
                } else {
                    newFragment = new MyDialogFragment(value);
                    FragmentTransaction fragmentoTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentoTransaction.add(newFragment, "dialog");
                    fragmentoTransaction.commit();
                }
            } else {
                FragmentTransaction fragmentoTransaction = getSupportFragmentManager().beginTransaction();
                fragmentoTransaction.add(newFragment, "dialog");
                fragmentoTransaction.commit();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    private void removeDialog() {
        try {
            // With no fragment tagged "dialog", this lookup gives null. The resulting exception is
            // swallowed, so calling this when nothing is shown has no effect.
            final DialogFragment newFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
            if (newFragment.getDialog() != null && newFragment.getDialog().isShowing()) {
                newFragment.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void postOnWall() {
    }

    @Override
    public void copyPublicLink() {
    }

    @Override
    public void postOnFriendWall() {
    }

    @Override
    public void tweet(String twt_id) {
    }

    @Override
    public void twtMesg() {
    }

    @Override
    public void emailLink() {
        String msg = editText_message.getText().toString();
        String revoke_id = "";
        // Defaults to 1 when the key is unset. 0 gives "NO", 1 gives "YES", and any other value
        // leaves the mode empty. The revoke id is always empty from this screen.
        int value = pref.getInt("collaborator_permission", 1);
        String sharereq_mode = "";
        if (value == 0) {
            sharereq_mode = "NO";
        } else if (value == 1) {
            sharereq_mode = "YES";
        }

        launchShareTask(sharereq_mode, revoke_id, vaild_emailID, msg);
    }

    @Override
    public void onShareTaskCompleted(String[] response) {
        removeDialog();
        // The result text is compared case-insensitively with the no-connection string. On a match
        // the screen stays open after the toast; otherwise Result and Response go back to the
        // caller with code 331.
        String val = shareEmailTask.getResult();
        if (val.equalsIgnoreCase(this.getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_SHORT).show();
        } else {

            Intent i = new Intent();
            i.putExtra("Result", val);
            i.putExtra("Response", response);
            setResult(331, i);
            finish();
        }

    }

    /**
     * Splits the stored string into pieces and parses each one with Gson as mClass. An unset key
     * reads as "", which TextUtils.split turns into an empty array, so the result is an empty
     * list.
     */
    public ArrayList<Object> getListObject(String key, Class<?> mClass) {
        Gson gson = new Gson();

        ArrayList<String> objStrings = getListString(key);
        ArrayList<Object> objects = new ArrayList<Object>();

        for (String jObjString : objStrings) {
            Object value = gson.fromJson(jObjString, mClass);
            objects.add(value);
        }
        return objects;
    }

    public ArrayList<String> getListString(String key) {
        // The separator must match the one used in putListString exactly, or the stored entries
        // will not split back into the same pieces.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(pref.getString(key, ""), "\u201a\u2017\u201a")));
    }

    /**
     * Serializes each entry to JSON text and stores the list through putListString. A null key is
     * rejected before anything is written.
     */
    public void putListObject(String key, List<RecipientEntry> objArray) {
        checkForNullKey(key);
        Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<String>();
        for (Object obj : objArray) {
            objStrings.add(gson.toJson(obj));
        }
        putListString(key, objStrings);
    }

    public void checkForNullKey(String key) {
        // Throws NullPointerException for a null key, before any preferences edit starts.
        Objects.requireNonNull(key);
    }

    //Set list in prefs. This method can't be applied with objects that are not supported by SharedPreferences.
    public void putListString(String key, ArrayList<String> stringList) {
        checkForNullKey(key);
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        // apply() updates memory at once and writes to disk in the background, so a later
        // getListString in this process already sees the new list.
        pref.edit().putString(key, TextUtils.join("\u201a\u2017\u201a", myStringList)).apply();
    }
}
