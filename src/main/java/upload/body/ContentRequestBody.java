/*
 * Streams an upload item's content into an OkHttp sink while reporting whole-number progress
 * percentages through a callback. writeTo opens the item's URI through the resolver of the
 * ContentResolverRequestBody subclass and takes the total size from contentLength. It copies the
 * stream in fixed chunks and closes the input stream once the copy ends or fails.
 */
package upload.body;

import android.net.Uri;

import okio.BufferedSink;

import com.evlanix.photos.android.upload.data.model.UploadItem;

import app.extensions.ViewUtils;

import kotlin.Unit;

import java.io.IOException;
import java.io.InputStream;

import app.logging.AppLogger;

import okhttp3.RequestBody;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentRequestBody extends RequestBody {
    
    /**
     * Called with the item and the new percent, only when the integer percent differs from the
     * last reported value.
     */
    public final Function2<UploadItem, Integer, Unit> onProgress;
    
    public final UploadItem uploadItem;
    
    public ContentRequestBody(
            UploadItem uploadingFile,
            Function2<? super UploadItem, ? super Integer, Unit> onProgress) {
        super();
        Intrinsics.checkNotNullParameter(uploadingFile, "uploadingFile");
        this.uploadItem = uploadingFile;
        // The cast only narrows the wildcard generic types, and invoke is only ever passed an
        // UploadItem and an Integer.
        this.onProgress = (Function2<UploadItem, Integer, Unit>) onProgress;
    }
    
    /**
     * Copy data to the sink manually
     *
     * @param sink Sink to copy data into
     */
    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        final InputStream fileInputStream;
        
        ContentResolverRequestBody requestBody = (ContentResolverRequestBody) this;
        // The stream comes from the subclass's resolver, so writeTo depends on this instance being
        // a ContentResolverRequestBody.
        fileInputStream =
                requestBody.contentResolver.openInputStream(Uri.parse(requestBody.uploadItem.getUri()));
        
        // A null stream becomes an IOException, so the request fails instead of sending an empty
        // body.
        if (fileInputStream == null) {
            throw new IOException("Couldn't open content URI for reading");
        }
        
        // Each chunk is written before the next read, so memory use stays at one buffer whatever
        // the file size.
        final byte[] buffer = new byte[8192];
        
        int percent;
        long progress = 0;
        int lastProgressPercentUpdate = 0;
        
        try {
            // The size is read once, before the loop. For example, with 20000 total bytes, two
            // full 8192-byte reads give progress 16384 and percent 81.
            long totalBytes = contentLength();
            int read;
            
            while ((read = fileInputStream.read(buffer)) != -1) {
                // Uploading file
                sink.write(buffer, 0, read);
                progress += read;
                
                // Calc progress
                percent = (int) ((progress * 100) / totalBytes);
                
                // Update progress if got new percent point
                if (lastProgressPercentUpdate != percent) {
                    // A starting percent of 0 is never reported, because lastProgressPercentUpdate
                    // starts at 0.
                    onProgress.invoke(uploadItem, percent);
                    lastProgressPercentUpdate = percent;
                }
            }
            sink.flush();
        } catch (IOException e) {
            // Copy errors are logged and rethrown, so a partial upload fails the request.
            AppLogger.INSTANCE.log(
                    "ContentRequestBody: Error while uploading file: "
                            + ViewUtils.getStackTraceString(e));
            throw e;
        } finally {
            // The nested finally closes the input stream even if the flush throws. Close errors
            // are only logged, so they cannot replace the exception rethrown from the copy.
            try {
                try {
                    sink.flush();
                } finally {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                AppLogger.INSTANCE.log(
                        "ContentRequestBody: Error while closing streams: "
                                + ViewUtils.getStackTraceString(e));
            }
        }
    }
}
