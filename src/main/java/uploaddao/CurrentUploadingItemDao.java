package uploaddao;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;

import java.util.List;

/**
 * The CurrentUploadingItem table: the bytes sent so far of each file being uploaded, by md5.
 */
public interface CurrentUploadingItemDao {

    /**
     * Stores the item's progress, replacing the row of the same md5; returns the row id.
     */
    long getUploadedBytes(CurrentUploadingItem item);

    LiveData<List<CurrentUploadingItem>> getCurrentUploads();

    void clearCurrentUploads();

    void deleteCurrentUpload(String md5);
}
