package com.dordero.android.people.interfaces;

import java.util.ArrayList;

/**
 * Callbacks of tagging a face with a name and of merging faces.
 */
public interface FaceMergeInterFace {

    /** result: "SUCCESS" or the error text; sameNamedFaces: the other faces that carry the same name. */
    void onFaceTagTaskCompleted(String result, ArrayList<String> sameNamedFaces);

    void onTaskFaceMergeCompleted(String result);
}
