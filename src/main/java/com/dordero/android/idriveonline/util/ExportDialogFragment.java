/*
 * Builds a send intent for the requested kind and lists the installed activities that handle it,
 * sorted by display label and without the first entry from this app. It shows them as a dialog
 * list. Picking one sets the intent's component and passes the intent to whichever listener
 * implements ExportInterface. With no handlers, the dialog shows an error message instead.
 */
package com.dordero.android.idriveonline.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dordero.android.idriveonline.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick the app that receives a mail, a share or an exported file (the arguments
 * "mail", "share" and "mimetype" choose which, as for ExportActivity). The picked app's component
 * goes, in an intent, to the target fragment, or else the activity, that implements ExportInterface.
 */
public class ExportDialogFragment extends DialogFragment {

    /**
     * Receives the intent for the picked app, implemented by the target fragment or by the host
     * activity.
     */
    public interface ExportInterface {
        void doSomethingWithReceivedIntent(Intent intent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String mail = args == null ? null : args.getString("mail");
        String share = args == null ? null : args.getString("share");
        String mimeType = args == null ? null : args.getString("mimetype");

        final Intent main = new Intent(Intent.ACTION_SEND);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        int title;
        // No mail argument means an export of the given type. Mail plus share means a text share.
        // Mail alone switches to SENDTO with mailto:, so only mail clients match; for example,
        // mail="x" with no share gives the send-mail title.
        if (mail == null) {
            main.setType(mimeType == null || mimeType.equals("") ? "*/*" : mimeType);
            title = R.string.menu_export;
        } else if (share != null) {
            main.setType("text/*");
            title = R.string.share;
        } else {
            main.setAction(Intent.ACTION_SENDTO);
            main.setDataAndType(Uri.parse("mailto:"), "plain/text");
            title = R.string.send_mail;
        }

        final PackageManager pm = requireActivity().getPackageManager();
        // The result is copied into an ArrayList so it can be sorted and have an entry removed.
        final List<ResolveInfo> apps = new ArrayList<>(pm.queryIntentActivities(main, 0));
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        // Only the first activity from this app's own package is removed, because the loop stops
        // there.
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).activityInfo.packageName.equals(requireActivity().getPackageName())) {
                apps.remove(i);
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setTitle(title);
        if (apps.isEmpty()) {
            // The message names a missing viewer for exports and missing mail clients in the mail
            // and share cases.
            builder.setMessage(mail == null ? R.string.ERROR_NO_VIEWER : R.string.NO_EMAIL_CLIENTS_INSTALLED)
                    .setPositiveButton(R.string.ok, null);
            return builder.create();
        }
        CharSequence[] labels = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).loadLabel(pm);
        }
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index and matches apps, because labels were built in the
                // same order.
                ResolveInfo picked = apps.get(which);
                main.setComponent(new ComponentName(picked.activityInfo.applicationInfo.packageName, picked.activityInfo.name));
                // The callers read the app chosen by its name (a Facebook app posts instead of mailing).
                main.putExtra("name", picked.activityInfo.name);
                // The target fragment takes precedence over the activity; if neither implements
                // ExportInterface, nothing receives the intent.
                if (getTargetFragment() instanceof ExportInterface) {
                    ((ExportInterface) getTargetFragment()).doSomethingWithReceivedIntent(main);
                } else if (getActivity() instanceof ExportInterface) {
                    ((ExportInterface) getActivity()).doSomethingWithReceivedIntent(main);
                }
            }
        });
        return builder.create();
    }
}
