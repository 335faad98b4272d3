/*
 * Builds the album list for the album selection screen from the device media store. It queries
 * image rows and then video rows, and groups both into one FolderInfo per bucket id, counting rows
 * per bucket. Folders for which isInDownloadFolder returns true are skipped. It then restores
 * selection flags, sorts by name, and replaces the view model's folder list. Saving is posted true
 * at the start and false at the end, loading is posted true once the list is in place, and
 * refreshSelectionState runs last. The folder list is locked both while it is read for selection
 * and while it is replaced.
 */
package app.settings.tasks;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import model.FolderInfo;
import kotlin.io.CloseableKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.logging.AppLogger;
import kotlin.Unit;
import kotlin.ResultKt;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

@DebugMetadata(c = "com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel$loadFreshContent$1", f = "AlbumSelectionViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadAlbumsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AlbumSelectionViewModel viewModel;


    // Ignores p1 and runs the whole scan synchronously on the caller's thread before returning
    // Unit.
    @Override
    public final Object invoke(Object p1, Object p2) {
        Continuation completion = (Continuation) p2;
        LoadAlbumsCoroutine coroutine = new LoadAlbumsCoroutine(viewModel, completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    // Scans images, then videos, groups rows by bucket id, restores selection, sorts by name, and
    // replaces viewModel.getFolders().
    @Override
    public final Object invokeSuspend(Object $result) {
        ContentResolver contentResolver;

        Cursor imageCursor = null;
        Cursor videoCursor = null;
        int columnIndex;
        HashSet setOfFolders;
        // A failure result is rethrown before anything is posted.
        ResultKt.throwOnFailure($result);
        viewModel.getSaving().postValue(true);
        // If the resolver is null, both cursors stay null and both passes are skipped, so the
        // result is an empty list and the empty-list branch below runs.
        contentResolver = IDrivePhotosApp.Companion.getAppContext().getContentResolver();

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only bucket id, bucket name and file path are read; the rows arrive ordered by bucket
        // display name.
        String[] imageProjection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        // Get the cursor
        if (contentResolver != null) {
            imageCursor = contentResolver.query(imageUri, imageProjection, null, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
        }

        StringBuilder countBuilder = new StringBuilder("ASVM").append(" cursor size - ");
        // Logs null rather than a count when the query returned no cursor.
        Integer imageCount = imageCursor != null ? Integer.valueOf(imageCursor.getCount()) : null;
        AppLogger.INSTANCE.log(countBuilder.append(imageCount).toString());


        // Keyed by bucket id, and kept in first-seen order until the name sort.
        Map mapOfFolders = (Map) (new LinkedHashMap());
        // Receives every bucket id before the download-folder check, so its size in the log can
        // exceed the map's size.
        setOfFolders = new HashSet();

        if (imageCursor != null) {
            // The outer loop runs once: it always ends in break after the cursor is closed, or
            // leaves by the rethrow.
            while (true) {
                try {
                    // Each lookup throws if its column is missing; the catch then closes the
                    // cursor and rethrows.
                    columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    int folderNameColumnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int folderPathIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    while (imageCursor.moveToNext()) {

                        String bucketID = imageCursor.getString(columnIndex);
                        setOfFolders.add(bucketID);

                        // A bucket already in the map only gains one to its count, so its path and
                        // name come from its first accepted row. A bucket not yet in the map is
                        // tested again on each of its rows, so a skipped download folder is
                        // re-checked row by row.
                        FolderInfo folderInfo = (FolderInfo) mapOfFolders.get(bucketID);
                        if (folderInfo != null) {
                            folderInfo.setCount(folderInfo.getCount() + 1);
                            mapOfFolders.put(bucketID, folderInfo);
                        } else {
                            String folderPath = imageCursor.getString(folderPathIndex);
                            if (!viewModel.isInDownloadFolder(folderPath)) {
                                String bucketDisplayName = imageCursor.getString(folderNameColumnIndex);
                                String path = null;
                                // A null DATA value throws here, and the catch closes the cursor.
                                // Images keep the text before the last slash, as videos do.
                                Intrinsics.checkNotNullExpressionValue(folderPath, "path");
                                // To get the folder path from the media file path
                                int indexOfFolderName = folderPath.lastIndexOf("/");
                                // For example, "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                                // "/storage/emulated/0/DCIM/Camera".
                                path = folderPath.substring(0, indexOfFolderName);
                                Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String\u2026ing(startIndex, endIndex)");

                                Intrinsics.checkNotNullExpressionValue(bucketID, "bucketID");
                                // The count starts at 1 for the row that creates the entry, and a
                                // null bucket name falls back to "Root".
                                FolderInfo folder = new FolderInfo(path, bucketID, 1, bucketDisplayName != null ? bucketDisplayName : "Root");
                                // A new folder starts selected only when the excluded set is
                                // empty; the restore step below can then change the flag.
                                folder.setSelected(viewModel.getFolderSelection().getExcluded().isEmpty());

                                mapOfFolders.put(bucketID, folder);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Rethrowing inside try/finally closes the cursor with the failure passed as
                    // the cause, then lets the original exception leave invokeSuspend.
                    try {
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(imageCursor, throwable);
                    }
                }

                // The normal end of the rows: the cursor is closed without a cause.
                CloseableKt.closeFinally(imageCursor, null);

                break;
            }
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = {MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA};
        // Get the cursor
        if (contentResolver != null) {
            videoCursor = contentResolver.query(videoUri, videoProjection, null, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        }

        // Videos merge into the same map. A bucket holding images and videos is one entry, built
        // by the image pass.
        if (videoCursor != null) {
            while (true) {
                try {
                    // The video pass follows the same steps as the image pass, except for how the
                    // folder path is trimmed.
                    columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
                    int folderNameColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int folderPathIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                    while (videoCursor.moveToNext()) {

                        String bucketID = videoCursor.getString(columnIndex);
                        setOfFolders.add(bucketID);

                        FolderInfo folderInfo = (FolderInfo) mapOfFolders.get(bucketID);
                        // Any bucket the image pass created is found here, so its video rows add
                        // to that same count.
                        if (folderInfo != null) {
                            folderInfo.setCount(folderInfo.getCount() + 1);
                            Intrinsics.checkNotNullExpressionValue(bucketID, "bucketID");
                            mapOfFolders.put(bucketID, folderInfo);
                        } else {
                            String folderPath = videoCursor.getString(folderPathIndex);
                            if (!viewModel.isInDownloadFolder(folderPath)) {
                                String bucketDisplayName = videoCursor.getString(folderNameColumnIndex);
                                String path;
                                Intrinsics.checkNotNullExpressionValue(folderPath, "path");
                                // To get the folder path from the media file path
                                int endingSlash = folderPath.lastIndexOf("/");
                                // The path is trimmed only when the last slash is past index 0. A
                                // path with no slash, or with its only slash at the start such as
                                // "/a.mp4", is kept whole. Once endingSlash > 0, the length is at
                                // least 2, so pathLength > 0 always holds.
                                boolean shouldTrim = false;
                                if (endingSlash > 0) {
                                    int pathLength = folderPath.length();
                                    if (pathLength > 0) {
                                        shouldTrim = true;
                                    }
                                }
                                if (shouldTrim) {
                                    path = folderPath.substring(0, endingSlash);
                                    Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                                } else {
                                    path = folderPath;
                                }

                                Intrinsics.checkNotNullExpressionValue(bucketID, "bucketID");
                                FolderInfo folder = new FolderInfo(path, bucketID, 1, bucketDisplayName != null ? bucketDisplayName : "Root");
                                folder.setSelected(viewModel.getFolderSelection().getExcluded().isEmpty());

                                mapOfFolders.put(bucketID, folder);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } finally {
                        CloseableKt.closeFinally(videoCursor, throwable);
                    }
                }

                CloseableKt.closeFinally(videoCursor, null);

                break;
            }
        }

        ArrayList listOfFolders = new ArrayList();

        // Locking on the list keeps this read from interleaving with another load that is
        // replacing the list under the same lock.
        synchronized (viewModel.getFolders()) {
        // On a first load, when the list is empty, selection comes from the saved included set.
        // Otherwise the flags come from the list already held, so choices made since the last load
        // survive a refresh.
        if (viewModel.getFolders().isEmpty()) {
            Iterator selectedIterator = viewModel.getFolderSelection().getIncluded().iterator();
            while (selectedIterator.hasNext()) {
                FolderInfo folder = (FolderInfo) selectedIterator.next();
                FolderInfo folderInfo = (FolderInfo) mapOfFolders.get(folder.getBucketId());
                // Saved buckets that the fresh scan did not find are ignored.
                if (folderInfo != null) {
                    folderInfo.setSelected(true);
                    AppLogger.INSTANCE.log(new StringBuilder("ASVM").append(" Map Size - ").append(mapOfFolders.size())
                            .append(" : Set size - ").append(setOfFolders.size()).toString());
                    mapOfFolders.put(folder.getBucketId(), folderInfo);
                }
            }
        } else {

            Iterator folderIterator = viewModel.getFolders().iterator();
            while (folderIterator.hasNext()) {
                FolderInfo cFolder = (FolderInfo) folderIterator.next();
                FolderInfo folderInfo = (FolderInfo) mapOfFolders.get(cFolder.getBucketId());
                // Only the selected flag is copied; the count, path and name come from the fresh
                // scan.
                if (folderInfo != null) {
                    folderInfo.setSelected(cFolder.getSelected());
                    AppLogger.INSTANCE.log(new StringBuilder("ASVM").append(" Map Size - ").append(mapOfFolders.size())
                            .append(" : Set size - ").append(setOfFolders.size()).toString());
                    mapOfFolders.put(cFolder.getBucketId(), folderInfo);
                }
            }
        }
        }

        // Map values come out in first-seen order.
        Iterator entryIterator = mapOfFolders.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            listOfFolders.add(entry.getValue());
        }

        // Sorting is skipped for zero or one entries, where order cannot change.
        if (listOfFolders.size() > 1) {
            CollectionsKt.sortWith((List) listOfFolders, new AlbumNameComparator<>());
        }

        // An empty result, for example no media at all, posts true to uploading. When the pending
        // folder is "login", updateExcludedFolders runs first.
        if (listOfFolders.size() == 0) {
            if (Intrinsics.areEqual(viewModel.getPendingFolder(), "login")) {
                viewModel.updateExcludedFolders();
            }
            viewModel.getUploading().postValue(Boolean.TRUE);
        }
        // Clear list with albums
        // The screen's start and its resume each load on an IO thread: one replaces the list at a time.
        synchronized (viewModel.getFolders()) {
        // clear and addAll happen under one lock, so a reader that locks on the list sees either
        // the old list or the new one, never a half-filled list.
        viewModel.getFolders().clear();
        viewModel.getFolders().addAll(listOfFolders);
        }

        // These three steps run after the list is replaced, so refreshSelectionState works on the
        // new folders.
        viewModel.getLoading().postValue(Boolean.TRUE);

        viewModel.getSaving().postValue(false);
        viewModel.refreshSelectionState();

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        LoadAlbumsCoroutine coroutine = new LoadAlbumsCoroutine(viewModel, completion);
        return (Continuation) coroutine;
    }

    public LoadAlbumsCoroutine(AlbumSelectionViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }
}
