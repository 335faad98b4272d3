/*
 * Binds one media item of the detail pager into a page view. bind picks a mode from uiType and
 * loads the image with Glide, from a local uri or from a server path. It also marks video items
 * and wires the taps. A tap on the photo toggles full screen. A tap on the video icon runs
 * RestoreGalleryAction, which opens a local file through openFileIntent or requests a stream
 * through createStreamingUrl. The fragment supplies all behaviour beyond the view as Kotlin
 * function callbacks, and the holder keeps no state besides its binding.
 */
package app.mediadetail;

import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import com.evlanix.photos.android.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import uk.co.senab.photoview.PhotoView;
import com.evlanix.photos.android.user.data.model.LoginResponse;

import app.common.CommonData;
import app.common.Utilities;

import app.binding.PhotoItemBinding;

import gestures.PhotoTapAdapter;

import imageloader.GlideImageLoader;
import imageloader.NoOpDrawableListener;

import java.io.File;
import java.io.UnsupportedEncodingException;

import app.keystore.SecureAuthInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import listeners.FunctionClickListener;

import app.media.MediaInfo;

import java.net.URLEncoder;

import urls.UrlBuilder;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public static final Companion Companion = new Companion();
    public final PhotoItemBinding binding;

    public MediaViewHolder(PhotoItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * toggleFullScreen takes (toggle, fullScreen), like FullScreenToggleFunction. uiType 100
     * resets the page before a full bind, 101 only syncs full-screen state, and any other value
     * does a full bind.
     */
    public final void bind(MediaInfo mediaInfo, Function2<? super Boolean, ? super Boolean, Unit> toggleFullScreen, Function2<? super Boolean, ? super Boolean, Unit> toggleToolbar, Function4<? super String, ? super String, ? super StyledPlayerView, ? super Integer, Unit> openFileIntent, Function2<? super String, ? super StyledPlayerView, Unit> createStreamingUrl, int uiType) {
        String path;
        Intrinsics.checkNotNullParameter(toggleFullScreen, "toggleFullScreen");
        Intrinsics.checkNotNullParameter(toggleToolbar, "toggleToolbar");
        Intrinsics.checkNotNullParameter(openFileIntent, "openFileIntent");
        Intrinsics.checkNotNullParameter(createStreamingUrl, "createStreamingUrl");
        // uiType 100 hides the loading layout and shows the photo again, then falls through to the
        // normal bind below.
        if (uiType == 100) {
            this.binding.loadingLayout.setVisibility(View.GONE);
            this.binding.photoView.setVisibility(View.VISIBLE);
        } else if (uiType == 101) {
            if (this.binding.loadingLayout.getVisibility() == View.VISIBLE) {
                toggleFullScreen.invoke(Boolean.FALSE, Boolean.TRUE);
            } else {
                toggleFullScreen.invoke(Boolean.FALSE, Boolean.FALSE);
            }
            return;
        }
        String uri = mediaInfo.uri;
        // Without a local uri the image comes from the server, with the name used as a path that
        // must start with a slash. For example, a.jpg becomes /a.jpg.
        if (uri == null) {
            if (kotlin.text.StringsKt.startsWith(mediaInfo.name, "/", false)) {
                path = mediaInfo.name;
            } else {
                path = new StringBuilder().append('/').append(mediaInfo.name).toString();
            }
            // substringAfterLast falls back to the whole path, so a path with no dot is compared
            // as a whole. The comparison is case-sensitive, so GIF in capitals takes the other
            // branch.
            if (Intrinsics.areEqual(kotlin.text.StringsKt.substringAfterLast(path, ".", path), "gif")) {
                // GIFs load through a download URL built from the stored credentials and from the
                // login response's server name and device id. If either the data source or the
                // login response is null, the path becomes empty.
                CommonData commonData = CommonData.INSTANCE;
                SecureAuthInfo dataSource = commonData.getDataSource();
                if (dataSource != null) {
                    LoginResponse loginResponse = commonData.getLoginResponse();
                    if (loginResponse != null) {
                        String userName = dataSource.userName;
                        String password = dataSource.password;
                        String deviceId = loginResponse.getDedupDevices().getDevice_id();
                        String serverName = loginResponse.getServername();
                        try {
                            // Each query value is URL-encoded as UTF-8. If encoding throws, the
                            // catch branch builds the URL from the raw values.
                            path = "https://" + serverName + "/sc/evs/downloadFile?uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd="
                                    + URLEncoder.encode(password, "UTF-8") + "&p=" + URLEncoder.encode(path, "UTF-8") + "&version=1&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            path = "https://" + serverName + "/sc/evs/downloadFile?uid=" + userName + "&pwd=" + password + "&p=" + path
                                    + "&thumbnail_type=I&version=1&=" + deviceId;
                        }
                    } else {
                        path = "";
                    }
                } else {
                    path = "";
                }
                PhotoView photoView = this.binding.photoView;
                Intrinsics.checkNotNullExpressionValue(photoView, "binding.fullImage");
                // Exceptions from starting the Glide request are caught and ignored, so bind still
                // goes on to wire the listeners.
                try {
                    ((RequestBuilder) Glide.with(photoView).load(path).listener(new NoOpDrawableListener()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(photoView);
                } catch (Exception unused) {
                }
            } else {
                // Other server images get their URL from UrlBuilder and use a loader that takes
                // the progress bar.
                String url = UrlBuilder.fullImageUrl(path);
                PhotoView photoView = this.binding.photoView;
                Intrinsics.checkNotNullExpressionValue(photoView, "binding.fullImage");
                GlideImageLoader.loadImageShowProgress(photoView, url, this.binding.progressBar);
            }
        } else if (Intrinsics.areEqual(kotlin.text.StringsKt.substringAfterLast(mediaInfo.name, ".", mediaInfo.name), "gif")) {
            PhotoView photoView = this.binding.photoView;
            Intrinsics.checkNotNullExpressionValue(photoView, "binding.fullImage");
            GlideImageLoader.loadImage(photoView, uri);
        } else {
            PhotoView photoView = this.binding.photoView;
            Intrinsics.checkNotNullExpressionValue(photoView, "binding.fullImage");
            GlideImageLoader.loadImageHideProgress(photoView, uri, this.binding.progressBar);
        }
        // Video items are those with MediaStore's video media type; the binding's selected
        // variable receives this flag.
        boolean isVideo = mediaInfo.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        this.binding.setSelected(isVideo);
        // A new tap listener is set on every bind, replacing the one left from the item this
        // recycled holder showed before.
        this.binding.photoView.setOnPhotoTapListener(new PhotoTapListener(toggleFullScreen));
        View view = this.binding.checkImage;
        Intrinsics.checkNotNullExpressionValue(view, "binding.vdoIcon");
        // The video icon's click runs RestoreGalleryAction through FunctionClickListener. The
        // action captures this item, so a recycled holder acts on the newly bound one.
        view.setOnClickListener(new FunctionClickListener(new RestoreGalleryAction(toggleFullScreen, this, mediaInfo, openFileIntent, createStreamingUrl)));
        // Applies the pending binding changes, such as the selected flag, now rather than on a
        // later frame.
        this.binding.executePendingBindings();
    }

    public static final class Companion {
    }

    /**
     * Inflates media_detail_item without attaching it to the parent, as RecyclerView requires for
     * view holders.
     */
    public static MediaViewHolder from(ViewGroup parent) {
        PhotoItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.media_detail_item, parent, false);
        return new MediaViewHolder(binding);
    }

    /**
     * Photo tap handler that calls toggleFullScreen in toggle mode, so each tap flips the
     * full-screen state.
     */
    public static final class PhotoTapListener extends PhotoTapAdapter {
        public final Function2<Boolean, Boolean, Unit> toggleFullScreen;

        public PhotoTapListener(Function2<? super Boolean, ? super Boolean, Unit> toggleFullScreen) {
            this.toggleFullScreen = (Function2<Boolean, Boolean, Unit>) toggleFullScreen;
        }

        @Override
        public final void onTap(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "view");
            // (true, true) means toggle mode, so the second argument is ignored.
            this.toggleFullScreen.invoke(Boolean.TRUE, Boolean.TRUE);
        }
    }

    /**
     * Video-icon action: it turns full screen on, shows the loading layout with its player, and
     * starts playback from a local file or a stream.
     */
    public static final class RestoreGalleryAction extends Lambda implements Function0 {
        public final MediaViewHolder holder;
        public final MediaInfo mediaInfo;
        public final Function4<String, String, StyledPlayerView, Integer, Unit> openFileIntent;
        public final Function2<String, StyledPlayerView, Unit> createStreamingUrl;
        public final Function2<Boolean, Boolean, Unit> toggleFullScreen;

        public RestoreGalleryAction(Function2<? super Boolean, ? super Boolean, Unit> toggleFullScreen, MediaViewHolder mediaViewHolder, MediaInfo mediaInfo, Function4<? super String, ? super String, ? super StyledPlayerView, ? super Integer, Unit> openFileIntent, Function2<? super String, ? super StyledPlayerView, Unit> createStreamingUrl) {
            super(0);
            this.toggleFullScreen = (Function2<Boolean, Boolean, Unit>) toggleFullScreen;
            this.holder = mediaViewHolder;
            this.mediaInfo = mediaInfo;
            this.openFileIntent = (Function4<String, String, StyledPlayerView, Integer, Unit>) openFileIntent;
            this.createStreamingUrl = (Function2<String, StyledPlayerView, Unit>) createStreamingUrl;
        }

        @Override
        public final Object invoke() {
            // Turns full screen on (toggle off, fullScreen true) before playback starts.
            this.toggleFullScreen.invoke(Boolean.FALSE, Boolean.TRUE);
            Utilities.logFirebase("internal_media_player", "success", "RestoreGalleryClick");
            ViewGroup viewGroup = this.holder.binding.loadingLayout;
            // The player view is taken from the loading layout's first child. A missing child or
            // any other view type gives null, and the callbacks receive that null.
            View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
            StyledPlayerView playerView = childAt instanceof StyledPlayerView ? (StyledPlayerView) childAt : null;
            this.holder.binding.loadingLayout.setVisibility(View.VISIBLE);
            String mediaPath = this.mediaInfo.mediaPath;
            // A mediaPath that exists on disk goes to openFileIntent along with the adapter
            // position, but only when the item also has a uri. A null path or a missing file falls
            // back to streaming by name.
            if (mediaPath != null) {
                if (new File(mediaPath).exists()) {
                    String uri = this.mediaInfo.uri;
                    if (uri != null) {
                        this.openFileIntent.invoke(mediaPath, uri, playerView, Integer.valueOf(this.holder.getBindingAdapterPosition()));
                    }
                } else {
                    this.createStreamingUrl.invoke(this.mediaInfo.name, playerView);
                }
            } else {
                this.createStreamingUrl.invoke(this.mediaInfo.name, playerView);
            }
            // The photo is hidden with INVISIBLE, which keeps its layout space while the player
            // shows.
            this.holder.binding.photoView.setVisibility(View.INVISIBLE);
            return Unit.INSTANCE;
        }
    }
}
