package app.binding;

import android.view.View;

/**
 * The click listener that data binding generates for a layout's onClick expressions: it hands the
 * click to its binding with the id of the expression that was clicked.
 */
public final class ClickCallback implements View.OnClickListener {
    public final ClickHandler mListener;
    public final int mSourceId;

    public ClickCallback(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface ClickHandler {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
