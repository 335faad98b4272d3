package com.dordero.android.idriveonline.util;

import android.content.Context;

import com.dordero.android.idriveonline.upload.PhotoAndVideoProcessingHandler;

/**
 * The auto backup's pass over the device's photos: the device's photos and videos are queued
 * together (PhotoAndVideoProcessingHandler reads both from the media store), checked with the
 * server and handed to the upload worker.
 */
public class PhotosProcessingHandler {

    private final Context context;
    private final PhotoAndVideoProcessingHandler handler;

    public PhotosProcessingHandler(Context context) {
        this.context = context.getApplicationContext();
        handler = new PhotoAndVideoProcessingHandler(this.context);
    }

    /** Queues the photos for the module given (2: camera upload). */
    public void processPhotos(int module) {
        AppLogger.log(context, "PhotosProcessingHandler: module " + module);
        handler.processPhotosAndVideos();
    }

    public void handleLoadersCleanup() {
        handler.handleLoadersCleanup();
    }
}
