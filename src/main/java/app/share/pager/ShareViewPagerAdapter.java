/*
 * List adapter for the share pager, which diffs MediaInfo items by name for identity and by full
 * equality for content. Binding loads each item's image from a local uri or from a path built from
 * its name. It sets the video flag and the selection overlay, then attaches a click listener. A
 * click runs a coroutine that receives the selected-media supplier, the item and an
 * ItemSelectedAction, which refreshes one position and then calls onSelectionToggle. Selection
 * state lives outside the adapter and is read through the selectedMedia supplier each time an item
 * is bound.
 */
package app.share.pager;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapter;
import app.common.Utilities;

import app.binding.ImageSelectBaseBinding;
import app.media.MediaInfo;

import com.evlanix.photos.android.R;

import imageloader.GlideImageLoader;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

public final class ShareViewPagerAdapter extends ListAdapter<MediaInfo, RecyclerView.ViewHolder> {
    public final Function0<List<MediaInfo>> selectedMedia;
    public final Function1<Integer, Unit> onSelectionToggle;

    public ShareViewPagerAdapter(
            Function0<? extends List<MediaInfo>> selectedMedia,
            Function1<? super Integer, Unit> onSelectionToggle
    ) {
        super(new ShareItemDiffCallback());
        // The unchecked casts only narrow the wildcard generic types; the same function objects
        // are stored.
        this.selectedMedia = (Function0<List<MediaInfo>>) (Function0) selectedMedia;
        this.onSelectionToggle = (Function1<Integer, Unit>) onSelectionToggle;
    }

    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            final int position
    ) {
        ShareItemViewHolder shareItemViewHolder = (ShareItemViewHolder) holder;
        MediaInfo media = getItem(position);
        // A null item leaves the holder as it was, including its earlier click listener.
        if (media == null) return;

        Function0<List<MediaInfo>> getSelectedShareMediaList =
                selectedMedia;
        // A new ItemSelectedAction is made on each bind. It keeps a reference to this adapter so
        // it can refresh the changed index.
        Function2<Integer, Integer, Unit> updateItem =
                new ItemSelectedAction(this);

        String path = media.uri;
        boolean isPresentInDevice = media.isPresentInDevice;

        // Local items load straight from their uri. Other items are loaded from a path built from
        // their name, with a progress indicator shown.
        if (isPresentInDevice) {
            AppCompatImageView imageView = shareItemViewHolder.binding.imageView;
            GlideImageLoader.loadImageHideProgress(imageView, path, null);
        } else {
            // A name that already starts with "/" is used as it is, and any other name gets one
            // added, so "a.jpg" becomes "/a.jpg". The result then goes through
            // Utilities.provideDefault.
            boolean isPCloud = StringsKt.startsWith(media.name, "/", false);
            String fullUrl = (isPCloud) ? media.name : ('/' + media.name);
            path = Utilities.provideDefault(fullUrl);
            AppCompatImageView imageView = shareItemViewHolder.binding.imageView;
            GlideImageLoader.loadImageShowProgress(imageView, path, null);
        }
        // The checked flag is set only for videos.
        shareItemViewHolder.binding.setChecked(media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // The overlay depends on the list's contains check, which uses MediaInfo equality, not the
        // name match used for diffing.
        List<MediaInfo> items = getSelectedShareMediaList.invoke();
        shareItemViewHolder.binding.setOverlayVisible(items.contains(media));

        // The listener captures this bind's position, so after items move it keeps the old index
        // until the item is bound again.
        shareItemViewHolder.binding.getRoot().setOnClickListener(
                new ShareItemClickListener(getSelectedShareMediaList, media, updateItem, position)
        );

        // Applies the binding changes now, not on the next frame, so a recycled view does not
        // briefly show the previous item's state.
        shareItemViewHolder.binding.executePendingBindings();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        ShareItemViewHolder.CompanionObject companion = ShareItemViewHolder.Companion;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is inflated with attachToRoot set to false because RecyclerView attaches item
        // views itself. The cast assumes this layout's binding class is ImageSelectBaseBinding.
        ImageSelectBaseBinding binding = (ImageSelectBaseBinding) DataBindingUtil.inflate(inflater, R.layout.share_viewpager_item, parent, false);
        return new ShareItemViewHolder(binding);
    }
}
