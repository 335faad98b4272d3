package com.dordero.android.people.interfaces;

import java.util.ArrayList;

/**
 * Callbacks of the face tasks: rows were written into the face tables, and the task has ended with its
 * message ("SUCCESS", "FACEALLOCATION", or the error text) and the faces or files it found.
 */
public interface FaceViewTaskInterface {

    void onFaceViewPhotosTaskCompleted(boolean pending, String message, ArrayList<String> faces);

    void onFaceInstertionIntoDB();
}
