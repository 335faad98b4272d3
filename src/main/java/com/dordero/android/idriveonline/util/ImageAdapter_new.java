package com.dordero.android.idriveonline.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dordero.android.idriveonline.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The thumbnail grid of ThumbnailFragment_new (a server folder, sync and share lists): a cell a map of the thumbnail's "url" and the file's "capturedate", the item being the URL.
 * A cell shows its picture through the ImageFetcher, square at the column width the grid sets (setItemHeight),
 * with a check box (tagged with the cell's position) shown in edit mode; checkBoxMap holds the chosen cells.
 */
public class ImageAdapter_new extends BaseAdapter {

    private final Fragment fragment;
    private final String commonPath;
    private final String category;
    private final ImageFetcher imageFetcher;
    private ArrayList<HashMap<String, String>> urls = new ArrayList<HashMap<String, String>>();
    private int mode = Constants.NON_EDIT_MODE;
    private int numColumns = 0;
    private int itemHeight = 0;
    private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public HashMap<Integer, Boolean> checkBoxMap = new HashMap<Integer, Boolean>();

    public ImageAdapter_new(Fragment fragment, String commonPath, String category, ImageFetcher imageFetcher) {
        this.fragment = fragment;
        this.commonPath = commonPath;
        this.category = category;
        this.imageFetcher = imageFetcher;
    }

    public ArrayList<HashMap<String, String>> getURLs() {
        return urls;
    }

    public void setURLs(ArrayList<HashMap<String, String>> urls) {
        this.urls = urls == null ? new ArrayList<HashMap<String, String>>() : urls;
    }

    /** The thumbnail URL of a cell. */
    public String getURLFromArrayList(int position) {
        if (position < 0 || position >= urls.size()) {
            return null;
        }
        return urls.get(position).get("url");
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /** Makes each cell this tall (the column's width), so that the cells are square. */
    public void setItemHeight(int height) {
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        itemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return getURLFromArrayList(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbs_grid_item, parent, false);
        }
        view.setLayoutParams(itemLayoutParams);
        ImageView image = (ImageView) view.findViewById(R.id.thumbs_grid_image);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.thumbs_grid_check);
        checkBox.setTag(position + "");
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        if (mode == Constants.EDIT_MODE && checkBoxMap.containsKey(position)) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(mode == Constants.EDIT_MODE ? View.VISIBLE : View.INVISIBLE);
        }
        imageFetcher.loadImage((String) getItem(position), image);
        return view;
    }
}
