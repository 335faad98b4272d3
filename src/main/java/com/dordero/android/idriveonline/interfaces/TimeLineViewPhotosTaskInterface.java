package com.dordero.android.idriveonline.interfaces;

/**
 * Callbacks of the timeline's tasks: rows were written into the timeline's table, and the task has ended.
 */
public interface TimeLineViewPhotosTaskInterface {

    void onTimeLineViewPhotosTaskCompleted();

    void onPhotosInstertionIntoDB();
}
