package com.dordero.android.idriveonline.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of file rows (String[]: local path, file name, destination folder, action) that travels
 * to an upload service inside an Intent's extras.
 */
public class ParcelList implements Parcelable {

	private ArrayList<Object> list = new ArrayList<Object>();

	public ParcelList() {
	}

	private ParcelList(Parcel in) {
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			list.add(in.createStringArray());
		}
	}

	public ArrayList<Object> getList() {
		return list;
	}

	public void setList(ArrayList<?> list) {
		this.list = new ArrayList<Object>(list);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(list.size());
		for (Object row : list) {
			dest.writeStringArray((String[]) row);
		}
	}

	public static final Parcelable.Creator<ParcelList> CREATOR = new Parcelable.Creator<ParcelList>() {
		@Override
		public ParcelList createFromParcel(Parcel in) {
			return new ParcelList(in);
		}

		@Override
		public ParcelList[] newArray(int size) {
			return new ParcelList[size];
		}
	};
}
