/*
 * Binds one upload list item. Each of seven setters stores its variable, ORs its own bit (favorite
 * 0x1, selected 0x4, checked 0x8, title 0x10, mediaItem 0x20, video 0x40, offline 0x80) and
 * requests a rebind. executeBindings takes and clears the flags, computes each view value only
 * when that variable's bit or the full-rebind bit 0x100 is set, and then writes only to the views
 * guarded by the same masks. setSubtitle only stores its value.
 */
package app.binding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.evlanix.photos.android.R;

import app.media.MediaInfo;
import imageloader.GlideImageLoader;

public final class UploadItemBinding extends AbstractPhotoItemBinding {

    /**
     * Maps view ids to slots in the bindings array. The count 11 passed to ViewDataBinding.j is one more
     * than the highest slot used, which is 10.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.not_uploaded_img, 9);
        sViewsWithIds.put(R.id.id_checkbox_image, 10);
    }

    // dirty flags, one bit per bound variable; 0x100 requests a full rebind
    public long mDirtyFlags = -1L;
    // views
    public final LinearLayout mboundView0;

    public UploadItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    /**
     * Slots 1 to 8 are found by tags and have those tags cleared below. Slots 9 and 10 are found
     * by id, so their tags are left alone.
     */
    private UploadItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (AppCompatImageView) bindings[5]
                , (CardView) bindings[1]
                , (ImageView) bindings[8]
                , (ProgressBar) bindings[7]
                , (AppCompatImageView) bindings[9]
                , (CheckBox) bindings[6]
                , (AppCompatImageView) bindings[2]
                , (AppCompatImageView) bindings[3]
                , (AppCompatTextView) bindings[4]
        );
        this.selectIcon.setTag(null);
        this.cardView.setTag(null);
        this.thumbnail.setTag(null);
        this.loadingBar.setTag(null);
        // The root LinearLayout is kept here because executeBindings sets its padding.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectCheckBox.setTag(null);
        this.videoIcon.setTag(null);
        this.offlineIcon.setTag(null);
        this.captionText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // 0x100 is included in every mask below, so the first pass and any invalidateAll set
            // every bound view.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                // Reads the flags under the lock the setters use, so a bit set from another thread
                // is seen.
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing inside the lock means a setter call during this pass sets a fresh bit and
            // gets another pass.
            mDirtyFlags = 0L;
        }
        java.lang.Boolean isFavorite = this.isFavorite;
        java.lang.Boolean isSelected = this.isSelected;
        java.lang.Boolean isChecked = this.isChecked;
        java.lang.String title = this.title;
        MediaInfo mediaItem = this.mediaItem;
        java.lang.Boolean isVideo = this.isVideo;
        java.lang.Boolean isOffline = this.isOffline;
        // For example, setFavorite(true) sets 0x1, 0x1 & 0x101 is non-zero, and selectIcon becomes
        // VISIBLE. A null or false value unboxes to false and gives GONE (8).
        long favoriteDirty = dirtyFlags & 0x101L;
        int gone = 8;
        int isFavoriteViewGONEViewVISIBLE;
        if (favoriteDirty != 0L) {
            boolean favorite = safeUnbox(isFavorite);
            if (favoriteDirty != 0L) {
                dirtyFlags |= favorite ? 16384L : 8192L;
            }
            if (!favorite) {
                isFavoriteViewGONEViewVISIBLE = 8;
            } else {
                isFavoriteViewGONEViewVISIBLE = 0;
            }
        } else {
            // This value is never applied, because the write below checks the same mask.
            isFavoriteViewGONEViewVISIBLE = 0;
        }
        long selectedDirty = dirtyFlags & 0x104L;
        // 4 is View.INVISIBLE, which hides a view but keeps its space in the layout.
        int invisible = 4;
        int captionTextViewGONEViewVISIBLE;
        int offlineIconViewGONEViewVISIBLE;
        if (selectedDirty != 0L) {
            boolean selected = safeUnbox(isSelected);
            if (selectedDirty != 0L) {
                long flags;
                long extraFlag;
                if (selected) {
                    flags = dirtyFlags | 0x1000L;
                    extraFlag = 65536L;
                } else {
                    flags = dirtyFlags | 0x800L;
                    extraFlag = 32768L;
                }
                dirtyFlags = flags | extraFlag;
            }
            // When not selected, the caption turns INVISIBLE and keeps its space, while the
            // offline icon below turns GONE and collapses.
            captionTextViewGONEViewVISIBLE = selected ? 0 : 4;
            offlineIconViewGONEViewVISIBLE = selected ? 0 : 8;
        } else {
            offlineIconViewGONEViewVISIBLE = 0;
            captionTextViewGONEViewVISIBLE = 0;
        }
        long checkedDirty = dirtyFlags & 0x108L;
        int selectCheckBoxVisibility;
        if (checkedDirty != 0L) {
            boolean checked = safeUnbox(isChecked);
            if (checkedDirty != 0L) {
                dirtyFlags |= checked ? 1024L : 512L;
            }
            // An unchecked or null isChecked hides the checkbox with INVISIBLE, so the layout does
            // not shift.
            selectCheckBoxVisibility = checked ? 0 : invisible;
        } else {
            selectCheckBoxVisibility = 0;
        }
        int mediaItemProgressGet0;
        // Progress falls back to 0 when mediaItem or its progress is null. A progress of 42 sets
        // the bar to 42.
        if ((dirtyFlags & 0x120L) != 0L) {
            java.lang.Integer mediaItemProgress;
            if (mediaItem != null) {
                mediaItemProgress = mediaItem.progress;
            } else {
                mediaItemProgress = null;
            }
            if (mediaItemProgress != null) {
                mediaItemProgressGet0 = mediaItemProgress;
            } else {
                mediaItemProgressGet0 = 0;
            }
        } else {
            mediaItemProgressGet0 = 0;
        }
        long videoDirty = dirtyFlags & 0x140L;
        int isVideoViewGONEViewVISIBLE;
        if (videoDirty != 0L) {
            boolean video = safeUnbox(isVideo);
            if (videoDirty != 0L) {
                dirtyFlags |= video ? 16777216L : 8388608L;
            }
            // A null or false isVideo sets both the thumbnail and the loading bar to GONE (8).
            isVideoViewGONEViewVISIBLE = video ? 0 : gone;
        } else {
            isVideoViewGONEViewVISIBLE = 0;
        }
        long offlineDirty = dirtyFlags & 0x180L;
        boolean isOffline1;
        float cardViewElevation;
        float captionTextResourcesGetDimensionIsOffline;
        float mboundView0ResourcesGetDimensionIsOffline;
        float cardViewRadius;
        if (offlineDirty != 0L) {
            isOffline1 = safeUnbox(isOffline);
            if (offlineDirty != 0L) {
                long flags;
                long extraFlag;
                if (isOffline1) {
                    flags = dirtyFlags | 0x40000L | 0x100000L | 0x400000L;
                    extraFlag = 67108864L;
                } else {
                    flags = dirtyFlags | 0x20000L | 0x80000L | 0x200000L;
                    extraFlag = 33554432L;
                }
                dirtyFlags = flags | extraFlag;
            }
            // The dimensions come from resources as pixels. When offline they are _8dp radius,
            // _2dp elevation, _10sp caption and _2dp root padding, otherwise _0dp, _0dp, _12sp and
            // _0dp.
            Resources cardViewResources = cardView.getResources();
            cardViewRadius = isOffline1 ? cardViewResources.getDimension(R.dimen._8dp) : cardViewResources.getDimension(R.dimen._0dp);
            Resources cardViewResources1 = cardView.getResources();
            cardViewElevation = isOffline1 ? cardViewResources1.getDimension(R.dimen._2dp) : cardViewResources1.getDimension(R.dimen._0dp);
            captionTextResourcesGetDimensionIsOffline = captionText.getResources().getDimension(isOffline1 ? R.dimen._10sp : R.dimen._12sp);
            mboundView0ResourcesGetDimensionIsOffline = isOffline1 ? mboundView0.getResources().getDimension(R.dimen._2dp) : mboundView0.getResources().getDimension(R.dimen._0dp);
        } else {
            cardViewRadius = 0.0F;
            cardViewElevation = 0.0F;
            mboundView0ResourcesGetDimensionIsOffline = 0.0F;
            captionTextResourcesGetDimensionIsOffline = 0.0F;
            // The defaults are unused, because the writes that consume them check 0x180.
            isOffline1 = false;
        }

        if ((dirtyFlags & 0x101L) != 0L) {
            this.selectIcon.setVisibility(isFavoriteViewGONEViewVISIBLE);
        }
        // The offline flag drives five properties at once, including the checkbox's checked state.
        // The checkbox's visibility is controlled separately by isChecked under 0x108.
        if ((dirtyFlags & 0x180L) != 0L) {
            this.cardView.setRadius(cardViewRadius);
            this.cardView.setCardElevation(cardViewElevation);
            ViewBindingAdapter.setPadding(this.mboundView0, mboundView0ResourcesGetDimensionIsOffline);
            CompoundButtonBindingAdapter.setChecked(this.selectCheckBox, isOffline1);
            // The unit is set to pixels because getDimension already returned pixels, so the text
            // is not scaled a second time.
            this.captionText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, captionTextResourcesGetDimensionIsOffline);
        }
        if ((dirtyFlags & 0x140L) != 0L) {
            this.thumbnail.setVisibility(isVideoViewGONEViewVISIBLE);
            this.loadingBar.setVisibility(isVideoViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x120L) != 0L) {
            // Runs after the video-based visibility above, so the bar's progress is updated even
            // when it is GONE.
            this.loadingBar.setProgress(mediaItemProgressGet0);
        }
        if ((dirtyFlags & 0x108L) != 0L) {
            this.selectCheckBox.setVisibility(selectCheckBoxVisibility);
        }
        if ((0x110L & dirtyFlags) != 0L) {
            // The title string is passed with videoIcon to GlideImageLoader.loadImageIfOnline
            // whenever the title bit or the full-rebind bit is set.
            GlideImageLoader.loadImageIfOnline(this.videoIcon, title);
        }
        if ((dirtyFlags & 0x104L) != 0L) {
            // Both views follow isSelected, using the GONE and INVISIBLE values chosen earlier.
            this.offlineIcon.setVisibility(offlineIconViewGONEViewVISIBLE);
            this.captionText.setVisibility(captionTextViewGONEViewVISIBLE);
        }
    }

    @Override
    public final void setChecked(java.lang.Boolean isChecked) {
        this.isChecked = isChecked;
        synchronized(this) {
            mDirtyFlags |= 8L;
        }
        // Every setter follows this order: store the value, set its bit under the lock, notify its
        // property id (2 here), then schedule the pass.
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public final void setTitle(java.lang.String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }

    @Override
    public final void setFavorite(java.lang.Boolean isFavorite) {
        this.isFavorite = isFavorite;
        synchronized(this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(6);
        requestRebind();
    }

    @Override
    public final void setVideo(java.lang.Boolean isVideo) {
        this.isVideo = isVideo;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }

    @Override
    public final void setSelected(java.lang.Boolean isSelected) {
        this.isSelected = isSelected;
        synchronized(this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public final void setMediaItem(MediaInfo mediaItem) {
        this.mediaItem = mediaItem;
        synchronized(this) {
            // 0x20 only triggers the progress update. No other view reads mediaItem.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        requestRebind();
    }

    @Override
    public final void setOffline(java.lang.Boolean isOffline) {
        this.isOffline = isOffline;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        requestRebind();
    }

    @Override
    public final void setSubtitle(java.lang.String subtitle) {
        this.subtitle = subtitle;
    }
}
