/*
 * Holds the suspended state for a call into AndroidMediaHelper.resetCachedItem: a saved
 * deletedMedia and uri, the last resumed result and a label. On resume it re-enters that method
 * with itself as the continuation.
 */
package app.media.sync;

import android.net.Uri;

import app.coroutines.internal.ContextualContinuation;
import app.coroutines.internal.DebugMetadata;
import app.media.dao.MediaInfoDao;

@DebugMetadata(c = "com.evlanix.photos.android.media.helper.AndroidMediaHelper", f = "AndroidMediaHelper.kt", l = {145}, m = "updateDeletedFile")
public final class UpdateDeletedFileContinuation extends ContextualContinuation {
    public MediaInfoDao deletedMedia;
    public Uri uri;
    public Object result;
    public int label;
    public final AndroidMediaHelper this$0;

    public UpdateDeletedFileContinuation(AndroidMediaHelper androidMediaHelper, ll.d_2<? super UpdateDeletedFileContinuation> continuation) {
        super((ll.d_2) continuation);
        this.this$0 = androidMediaHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits, so label 1 becomes 0x80000001. This
        // flags a resume to the method that receives this continuation.
        this.label |= Integer.MIN_VALUE;
        // Passes null for the other two arguments. The state to continue from travels in this
        // object's fields.
        return AndroidMediaHelper.resetCachedItem(this.this$0, null, null, this);
    }
}
