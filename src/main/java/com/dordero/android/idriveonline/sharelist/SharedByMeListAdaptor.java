/*
 * Adapts the shared-by-me items into list rows, reusing each recycled row's Holder so the row's
 * views are looked up only when it is inflated. getView fills the shared-date text, trimming a
 * trailing ".0", and tags the delete icon with the row position. Tapping that icon reads the
 * position back from the tag and records the share id in SharedByMeFragment.checkBoxMap under that
 * position. It then passes the id and position, as strings, to the fragment's
 * unShareAlreadySharedLink.
 */
package com.dordero.android.idriveonline.sharelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.SharedWithMeTabNew;
import com.dordero.android.idriveonline.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedByMeListAdaptor extends ArrayAdapter<SharedByMeFragment.fileitem> {
    /**
     * The same list given to ArrayAdapter, so changes made through it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<SharedByMeFragment.fileitem> items;
    SharedByMeListAdaptor sharedByMeListAdaptor;
    LayoutInflater layoutInflater;
    Context myCon;
    /**
     * Shared by all rows and overwritten on each getView, so it only describes the row bound most
     * recently.
     */
    Holder holder;
    Activity activity;
    SharedByMeFragment fragment;
    int positionCheck;
    private int mode=Constants.NON_EDIT_MODE;
    String shareID="";
    private int lastPosition = -1;

    static class Holder {
        TextView share_name;
        ImageView img_app_logo;
        ViewGroup topLayout;
        ImageView deleteShare;
        TextView lmd;
    }

    public SharedByMeListAdaptor(Context appCon, int viewItemResourceId, ArrayList<SharedByMeFragment.fileitem> appList, Activity activity, SharedByMeFragment fragment) {
        super(appCon, viewItemResourceId, appList);
        items = appList;
        myCon = appCon;
        this.activity=activity;
        // Each new adapter resets the fragment's static map, dropping entries recorded through an
        // earlier adapter.
        SharedByMeFragment.checkBoxMap=new HashMap<>();
        this.fragment=fragment;

    }

    @SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Both fields hold only the last position bound, not a value tied to any one row.
        positionCheck=position;
        shareID=items.get(position).getShareId();
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) myCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.sharedbyme_listitem, null);
            holder = new Holder();

            holder.share_name = (TextView) row.findViewById(R.id.id_sharedon);
            holder.img_app_logo = (ImageView) row.findViewById(R.id.id_sharedbymeimage);
            holder.topLayout = (ViewGroup)row.findViewById(R.id.topLayout);
            holder.lmd = (TextView) row.findViewById(R.id.id_shared_date);

            holder.deleteShare=(ImageView)row.findViewById(R.id.id_delete_share);
            holder.deleteShare.setOnClickListener(deleteSharedLinks);
            row.setTag(holder);
        }
        else {
            holder = (Holder) row.getTag();
        }
        // recycled rows must point at the current position
        holder.deleteShare.setTag(position);

        // A null item skips the date update, so a recycled row keeps the date it showed before.
        if(items.get(position)!=null) {
            String sharedTime = items.get(position).getFileDate();
            String timeStamp = sharedTime;

            // The ".0" ending is cut by two characters, e.g. "10:15:30.0" becomes "10:15:30";
            // other values are shown unchanged.
            if (sharedTime.endsWith(".0")) {
                timeStamp = sharedTime.substring(0, sharedTime.length() - 2);
            }

            holder.lmd.setText(timeStamp);
        }

        return row;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
    private View.OnClickListener reShare=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects the Integer tag set in getView, and a hosting activity that is a
            // SharedWithMeTabNew, or the cast fails.
            int position=(int)view.getTag();
            String reShareId=items.get(position).getShareId();
            String positionString= String.valueOf(position);
            String[] shareSelectedData={reShareId,positionString};
            SharedWithMeTabNew fileBrowseActivity=(SharedWithMeTabNew)activity;
            fileBrowseActivity.reShareListItem(shareSelectedData);
        }
    };
    private View.OnClickListener deleteSharedLinks=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag refreshed in getView, so a recycled icon reports its
            // current row, not the row it was inflated for.
            int position=(int)view.getTag();
            String reShareId=items.get(position).getShareId();
            String positionString= String.valueOf(position);
            String[] shareDelete={reShareId,positionString};
            // Keyed by position, so deleting the same row twice overwrites the entry instead of
            // adding one.
            SharedByMeFragment.checkBoxMap.put(position,reShareId);
            fragment.unShareAlreadySharedLink(shareDelete);
        }
    };



}
