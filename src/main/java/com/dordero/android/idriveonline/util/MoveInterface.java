package com.dordero.android.idriveonline.util;

/** The end of MoveTask. */
public interface MoveInterface {

	void onMoveTaskCompleted();
}
