/*
 * All media-store work in save runs on one background thread, in the order of the calls, and the
 * result is posted to the main looper, so SaveCallback runs on the main thread on success and on
 * failure. imageUri is shared state: save writes it on the worker and SaveTask reads it later, so
 * a second save replaces the uri that SaveTask will update. saveWithEdits hands the path to the
 * PhotoEditor library, which writes the file.
 */
package app.editor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;

/**
 * Saves the edited image as a new file: save() adds a pending row for it to the shared images
 * (Pictures) and reports its path and uri; saveWithEdits() writes the editor's image there; SaveTask
 * then marks the row as no longer pending.
 */
public final class ImageSaver {
    public final AppCompatActivity activity;
    /**
     * With a single thread, two saves never insert rows or write imageUri at the same time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Uri imageUri;

    public ImageSaver(AppCompatActivity activity) {
        this.activity = activity;
    }

    public final void save(String fileName, SaveCallback callback) {
        ContentResolver resolver = activity.getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        executor.submit(() -> {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // The MIME type comes from the name's extension: "edit.jpg" gives jpg and then
                // image/jpeg, while an unknown extension gives a null type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // A pending row is hidden from other apps until SaveTask sets IS_PENDING back to
                // 0.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                String path = null;
                if (uri != null) {
                    try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    }
                }
                // When the row gives no file path, the path is built from the public Pictures
                // folder and the given name.
                if (path == null) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath();
                }
                // The folder of the new picture exists before the editor writes it.
                new File(path).getParentFile().mkdirs();
                // With no content row, a file uri is used, and SaveTask skips it because its
                // scheme is not content.
                imageUri = uri != null ? uri : Uri.fromFile(new File(path));
                String filePath = path;
                // path is reassigned above, so the lambda needs this effectively final copy.
                main.post(() -> callback.onSaveResult(true, filePath, null, imageUri));
            } catch (Exception e) {
                main.post(() -> callback.onSaveResult(false, null, e.getMessage(), null));
            }
        });
    }

    public final void saveWithEdits(String filePath, SaveSettings settings, PhotoEditorView view, PhotoEditor editor,
                                    Context context, PhotoEditor.OnSaveListener listener) {
        // The library writes the edited image to filePath and reports to listener; the row stays
        // pending until SaveTask runs.
        editor.saveAsFile(filePath, settings, listener);
    }

    public interface SaveCallback {
        void onSaveResult(boolean success, String filePath, String error, Uri resultUri);
    }
}
