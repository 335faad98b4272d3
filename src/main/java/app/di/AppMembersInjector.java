/*
 * Fills fields of a messaging service and a media worker from providers held on the app component.
 * Each inject call asks its providers again rather than caching results here.
 */
package app.di;

import app.upload.notify.FileUploadManager;

import com.evlanix.photos.android.fcm.FCMService;
import com.evlanix.photos.android.media.worker.NewMediaFetcher;

import java.util.Objects;

public final class AppMembersInjector extends BaseReceiverComponent {
    public final AppComponent app;

    public AppMembersInjector(AppComponent app) {
        this.app = app;
    }

    @Override
    public void inject(FCMService instance) {
        instance.dataSource = app.remoteDataSourceProvider.get();
    }

    @Override
    public void injectNewMediaFetcher(NewMediaFetcher instance) {
        FileUploadManager uploadManager = app.syncManagerProvider.get();
        // A null worker throws NullPointerException here, after the sync manager provider was
        // queried but before any field is assigned.
        Objects.requireNonNull(instance);
        instance.localDataSource = app.syncRepoProvider.get();
    }
}
