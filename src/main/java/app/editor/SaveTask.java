package app.editor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

/**
 * Kind 0: marks the image row that ImageSaver added as no longer pending, so other apps see it.
 */
public final class SaveTask implements Runnable {
    public final ImageSaver saver;
    public final ContentResolver resolver;
    public final int kind;

    public SaveTask(ImageSaver saver, ContentResolver resolver, int kind) {
        this.saver = saver;
        this.resolver = resolver;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (saver.imageUri != null && "content".equals(saver.imageUri.getScheme())) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(saver.imageUri, values, null, null);
        }
    }
}
