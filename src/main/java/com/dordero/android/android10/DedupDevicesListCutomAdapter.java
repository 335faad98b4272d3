/*
 * Backs a list of radio rows for choosing a device. The device maps come after two fixed rows, so
 * list position p maps to devices index p - 2. Row 0 and the device rows share one layout and view
 * type 0, while row 1 uses a header layout with type 1 and cannot be chosen. The caller sets the
 * chosen list position, and getView only reads it to check the matching radio.
 */
package com.dordero.android.android10;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The rows of the device choice: row 0 makes this device a new one, row 1 heads the account's
 * devices, and the devices follow from row 2 (dedup rows name the device "Nickname", EVS rows
 * "Name"). One row is marked as chosen.
 */
public class DedupDevicesListCutomAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Hashtable<String, String>> devices;
    /**
     * -1 matches no row, so every radio starts unchecked.
     */
    private int selectedPosition = -1;

    public DedupDevicesListCutomAdapter(Context context, ArrayList<Hashtable<String, String>> devices) {
        this.mContext = context;
        this.devices = devices;
    }

    public void setSelectedRadioButton(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // For example, three devices give five rows: the new-device row, the header, then devices
        // 0 to 2.
        return devices.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 have no backing map; position 5, for example, returns devices.get(3).
        return position < 2 ? null : devices.get(position - 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeping a separate type lets ListView hand back only header views as convertView for
        // position 1.
        return position == 1 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header is disabled, so the list ignores taps on it.
        return position != 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (position == 1) {
            View header = convertView != null ? convertView
                    : inflater.inflate(R.layout.dedup_device_list_header, parent, false);
            return header;
        }
        View row = convertView != null ? convertView : inflater.inflate(R.layout.dedup_device_list_row, parent, false);
        TextView name = row.findViewById(R.id.dedup_device_name);
        RadioButton radio = row.findViewById(R.id.dedup_device_radio);
        if (position == 0) {
            // Formats the device model into the new-device string resource.
            name.setText(mContext.getResources().getString(R.string.dedup_new_device, Build.MODEL));
        } else {
            Hashtable<String, String> device = devices.get(position - 2);
            String nickname = device.get("Nickname");
            // Nickname wins when present; otherwise Name is used, and a map with neither leaves
            // the text empty.
            name.setText(nickname != null ? nickname : device.get("Name"));
        }
        // Set on every bind, because a recycled row would otherwise keep its previous checked
        // state.
        radio.setChecked(position == selectedPosition);
        return row;
    }
}
