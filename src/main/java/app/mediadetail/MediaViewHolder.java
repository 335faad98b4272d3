package app.mediadetail;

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

    public final void bind(MediaInfo mediaInfo, Function2<? super Boolean, ? super Boolean, Unit> function2, Function2<? super Boolean, ? super Boolean, Unit> function22, Function4<? super String, ? super String, ? super StyledPlayerView, ? super Integer, Unit> function4, Function2<? super String, ? super StyledPlayerView, Unit> function23, int i) {
        String str;
        Intrinsics.checkNotNullParameter(function2, "toggleFullScreen");
        Intrinsics.checkNotNullParameter(function22, "toggleToolbar");
        Intrinsics.checkNotNullParameter(function4, "openFileIntent");
        Intrinsics.checkNotNullParameter(function23, "createStreamingUrl");
        if (i == 100) {
            this.binding.loadingLayout.setVisibility(View.GONE);
            this.binding.photoView.setVisibility(View.VISIBLE);
        } else if (i == 101) {
            if (this.binding.loadingLayout.getVisibility() == View.VISIBLE) {
                function2.invoke(Boolean.FALSE, Boolean.TRUE);
            } else {
                function2.invoke(Boolean.FALSE, Boolean.FALSE);
            }
            return;
        }
        String str2 = mediaInfo.uri;
        if (str2 == null) {
            if (kotlin.text.StringsKt.startsWith(mediaInfo.name, "/", false)) {
                str = mediaInfo.name;
            } else {
                String str3 = new StringBuilder().append('/').append(mediaInfo.name).toString();
                str = str3;
            }
            if (Intrinsics.areEqual(kotlin.text.StringsKt.substringAfterLast(str, ".", str), "gif")) {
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
                            str = "https://" + serverName + "/sc/evs/downloadFile?uid=" + URLEncoder.encode(userName, "UTF-8") + "&pwd="
                                    + URLEncoder.encode(password, "UTF-8") + "&p=" + URLEncoder.encode(str, "UTF-8") + "&version=1&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            str = "https://" + serverName + "/sc/evs/downloadFile?uid=" + userName + "&pwd=" + password + "&p=" + str
                                    + "&thumbnail_type=I&version=1&=" + deviceId;
                        }
                    } else {
                        str = "";
                    }
                } else {
                    str = "";
                }
                PhotoView photoView = this.binding.photoView;
                Intrinsics.checkNotNullExpressionValue(photoView, "binding.fullImage");
                try {
                    ((RequestBuilder) Glide.with(photoView).load(str).listener(new NoOpDrawableListener()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)).into(photoView);
                } catch (Exception unused) {
                }
            } else {
                String url = UrlBuilder.fullImageUrl(str);
                PhotoView photoView2 = this.binding.photoView;
                Intrinsics.checkNotNullExpressionValue(photoView2, "binding.fullImage");
                GlideImageLoader.loadImageShowProgress(photoView2, url, this.binding.progressBar);
            }
        } else if (Intrinsics.areEqual(kotlin.text.StringsKt.substringAfterLast(mediaInfo.name, ".", mediaInfo.name), "gif")) {
            PhotoView photoView3 = this.binding.photoView;
            Intrinsics.checkNotNullExpressionValue(photoView3, "binding.fullImage");
            GlideImageLoader.loadImage(photoView3, str2);
        } else {
            PhotoView photoView4 = this.binding.photoView;
            Intrinsics.checkNotNullExpressionValue(photoView4, "binding.fullImage");
            GlideImageLoader.loadImageHideProgress(photoView4, str2, this.binding.progressBar);
        }
        boolean z = mediaInfo.mediaType == 3;
        this.binding.setSelected(z);
        this.binding.photoView.setOnPhotoTapListener(new PhotoTapListener(function2));
        View view = this.binding.checkImage;
        Intrinsics.checkNotNullExpressionValue(view, "binding.vdoIcon");
        view.setOnClickListener(new FunctionClickListener(new RestoreGalleryAction(function2, this, mediaInfo, function4, function23)));
        this.binding.executePendingBindings();
    }

    public static final class Companion {
    }

    public static MediaViewHolder from(ViewGroup parent) {
        PhotoItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.media_detail_item, parent, false);
        return new MediaViewHolder(binding);
    }

    public static final class PhotoTapListener extends PhotoTapAdapter {
        public final Function2<Boolean, Boolean, Unit> toggleFullScreen;

        public PhotoTapListener(Function2<? super Boolean, ? super Boolean, Unit> function2) {
            this.toggleFullScreen = (Function2<Boolean, Boolean, Unit>) function2;
        }

        @Override
        public final void onTap(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "view");
            this.toggleFullScreen.invoke(Boolean.TRUE, Boolean.TRUE);
        }
    }

    public static final class RestoreGalleryAction extends Lambda implements Function0 {
        public final MediaViewHolder holder;
        public final MediaInfo mediaInfo;
        public final Function4<String, String, StyledPlayerView, Integer, Unit> openFileIntent;
        public final Function2<String, StyledPlayerView, Unit> createStreamingUrl;
        public final Function2<Boolean, Boolean, Unit> toggleFullScreen;

        public RestoreGalleryAction(Function2<? super Boolean, ? super Boolean, Unit> function2, MediaViewHolder mediaViewHolder, MediaInfo mediaInfo, Function4<? super String, ? super String, ? super StyledPlayerView, ? super Integer, Unit> function4, Function2<? super String, ? super StyledPlayerView, Unit> function22) {
            super(0);
            this.toggleFullScreen = (Function2<Boolean, Boolean, Unit>) function2;
            this.holder = mediaViewHolder;
            this.mediaInfo = mediaInfo;
            this.openFileIntent = (Function4<String, String, StyledPlayerView, Integer, Unit>) function4;
            this.createStreamingUrl = (Function2<String, StyledPlayerView, Unit>) function22;
        }

        @Override
        public final Object invoke() {
            this.toggleFullScreen.invoke(Boolean.FALSE, Boolean.TRUE);
            Utilities.logFirebase("internal_media_player", "success", "RestoreGalleryClick");
            ViewGroup viewGroup = this.holder.binding.loadingLayout;
            View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
            StyledPlayerView playerView = childAt instanceof StyledPlayerView ? (StyledPlayerView) childAt : null;
            this.holder.binding.loadingLayout.setVisibility(View.VISIBLE);
            String str = this.mediaInfo.mediaPath;
            if (str != null) {
                if (new File(str).exists()) {
                    String str2 = this.mediaInfo.uri;
                    if (str2 != null) {
                        this.openFileIntent.invoke(str, str2, playerView, Integer.valueOf(this.holder.getBindingAdapterPosition()));
                    }
                } else {
                    this.createStreamingUrl.invoke(this.mediaInfo.name, playerView);
                }
            } else {
                this.createStreamingUrl.invoke(this.mediaInfo.name, playerView);
            }
            this.holder.binding.photoView.setVisibility(View.INVISIBLE);
            return Unit.INSTANCE;
        }
    }
}
