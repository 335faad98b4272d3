package com.dordero.android.idriveonline.util;

import java.util.ArrayList;

/** The end of MultipleDeleteTask: the paths deleted, with the device they were on. */
public interface MultipleDeleteInterFace {

	void onTaskMultipleDeleteCompleted(String uniqueid, ArrayList<String> listArr, String device_id_byserver,
			boolean isSync);
}
