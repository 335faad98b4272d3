/*
 * Sends an upload item's content URI as an OkHttp body through a ContentResolver. The size comes
 * from an asset file descriptor, and for content URIs it falls back to the provider's _size
 * column, with -1 when neither is known. The MIME type comes from the resolver. The parent's
 * writeTo reads the stream through this class's resolver.
 */
package upload.body;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import kotlin.io.CloseableKt;

import com.evlanix.photos.android.upload.data.model.UploadItem;

import kotlin.text.StringsKt;

import kotlin.Unit;

import java.io.FileNotFoundException;

import okhttp3.MediaType;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class ContentResolverRequestBody extends ContentRequestBody {
    
    public final ContentResolver contentResolver;
    
    /**
     * Holds the same item the constructor passes to the parent, so both copies always agree.
     */
    public final UploadItem uploadItem;
    
    public ContentResolverRequestBody(
            ContentResolver contentResolver,
            UploadItem uploadingFile,
            Function2<? super UploadItem, ? super Integer, Unit> onProgress) {
        super(uploadingFile, onProgress);
        Intrinsics.checkNotNullParameter(uploadingFile, "uploadingFile");
        this.contentResolver = contentResolver;
        this.uploadItem = uploadingFile;
    }
    
    @Override
    public final long contentLength() {
        Uri uri = Uri.parse(this.uploadItem.getUri());
        Intrinsics.checkNotNullExpressionValue(uri, "parse(uploadingFile.uri)");
        ContentResolver contentResolver = this.contentResolver;
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            // A FileNotFoundException is swallowed, leaving the descriptor null, so the size falls
            // through to the -1 path.
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
        }
        long result;
        if (assetFileDescriptor != null) {
            try {
                // getLength returns AssetFileDescriptor.UNKNOWN_LENGTH, which is -1, when the
                // descriptor has no known length, and that also leads to the fallback.
                result = assetFileDescriptor.getLength();
            } catch (Throwable th) {
                // closeFinally closes the descriptor and attaches any close failure to th as a
                // suppressed exception before rethrowing.
                CloseableKt.closeFinally(assetFileDescriptor, th);
                throw th;
            }
            CloseableKt.closeFinally(assetFileDescriptor, null);
        } else {
            result = -1;
        }
        if (result != -1) {
            return result;
        }
        // Only content-scheme URIs are queried. A file URI with unknown length, for example,
        // returns -1.
        if (!StringsKt.equals(uri.getScheme(), "content", false)) {
            return result;
        }
        // Fall back to the size column of the content provider
        Cursor cursor = contentResolver.query(uri, new String[]{"_size"}, null, null, null);
        // A null cursor leaves result at -1.
        if (cursor != null) {
            int columnIndex;
            try {
                columnIndex = cursor.getColumnIndex("_size");
                if (columnIndex != -1) {
                    // The return value of moveToFirst is not checked. On an empty cursor, getLong
                    // throws, is ignored, and result stays -1.
                    cursor.moveToFirst();
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(cursor, error);
                throw error;
            }
            if (columnIndex != -1) {
                try {
                    result = cursor.getLong(columnIndex);
                } catch (Throwable ignored) {
                }
            }
            CloseableKt.closeFinally(cursor, null);
        }
        return result;
    }
    
    @Override
    public final MediaType contentType() {
        String type = contentResolver.getType(Uri.parse(uploadItem.getUri()));
        // A null type from the resolver leaves the body without a media type.
        return type != null ? MediaType.Companion.parse(type) : null;
    }
}
