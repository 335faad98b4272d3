/*
 * Binds a list of BucketItem albums to album_list_row rows, showing each album's name and count
 * text. A tap reports the album's folder path through OnItemClickListner, but only when the
 * adapter's context implements that interface; otherwise taps do nothing. setItems swaps the list
 * without notifying the view, so the caller has to call a notify method before the rows change.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;

import java.util.ArrayList;

/** The device's albums, a row each with its name and count; a tap hands the album's folder to the screen. */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {

    /** The album tapped, by its folder on the device. */
    public interface OnItemClickListner {
        void onItemClicked(String bucketPath);
    }

    private final Context context;
    private ArrayList<BucketItem> items;

    public AlbumListAdapter(Context context, ArrayList<BucketItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<BucketItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.album_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BucketItem item = items.get(position);
        holder.name.setText(item.getBucketName());
        // count is a String, so setText shows it as text; an int passed here would be read as a
        // resource id.
        holder.count.setText(item.getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof OnItemClickListner) {
                    ((OnItemClickListner) context).onItemClicked(item.getBucketPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.id_album_name);
            count = view.findViewById(R.id.id_album_count);
        }
    }
}
