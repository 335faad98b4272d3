/*
 * Holds the suspended state for a call into AndroidMediaHelper.uploadItems: a saved selection, the
 * last resumed result and a label. On resume it re-enters uploadItems with itself as the
 * continuation.
 */
package app.media.sync;

import app.coroutines.internal.ContextualContinuation;
import app.coroutines.internal.DebugMetadata;
import app.upload.notify.FileUploadManager;

@DebugMetadata(c = "com.evlanix.photos.android.media.helper.AndroidMediaHelper", f = "AndroidMediaHelper.kt", l = {493}, m = "checkAutoUploadData")
public final class CheckAutoUploadDataContinuation extends ContextualContinuation {
    public FileUploadManager selection;
    public Object result;
    public int label;
    public final AndroidMediaHelper this$0;

    public CheckAutoUploadDataContinuation(AndroidMediaHelper androidMediaHelper, ll.d_2<? super CheckAutoUploadDataContinuation> continuation) {
        super((ll.d_2) continuation);
        this.this$0 = androidMediaHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits, so label 1 becomes 0x80000001. This
        // flags the call as a resume to the method that receives this continuation.
        this.label |= Integer.MIN_VALUE;
        // Passes null for the other two arguments. The state to continue from travels in this
        // object's fields.
        return AndroidMediaHelper.uploadItems(this.this$0, null, null, this);
    }
}
