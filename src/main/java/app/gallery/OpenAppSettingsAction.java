/*
 * Opens the system's application details settings screen for this app's own package, started from
 * the gallery fragment.
 */
package app.gallery;

import android.content.Intent;
import android.net.Uri;

import com.evlanix.photos.android.media.ui.GalleryFragment;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenAppSettingsAction extends Lambda implements Function0 {
    public final GalleryFragment fragment;

    public OpenAppSettingsAction(GalleryFragment galleryFragment) {
        super(0);
        this.fragment = galleryFragment;
    }

    @Override
    public final Object invoke() {
        GalleryFragment galleryFragment = this.fragment;
        Objects.requireNonNull(galleryFragment);
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        // The data URI is "package:" followed by this app's package name, which tells the settings
        // action which app to show.
        intent.setData(Uri.parse(new StringBuilder("package:").append(galleryFragment.requireActivity().getPackageName()).toString()));
        // These flags start the settings screen in a new task, keep it off the back stack and
        // leave it out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        galleryFragment.startActivity(intent);
        return Unit.INSTANCE;
    }
}
