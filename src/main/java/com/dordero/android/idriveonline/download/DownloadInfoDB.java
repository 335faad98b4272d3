/*
 * Reads and changes rows of a download-tracking table through the app's ContentResolver, sending
 * every call to the download info content URI. Most methods build a SQL selection string by
 * joining column names with values passed through DatabaseUtils.sqlEscapeString, then run one
 * query, update or delete. Query methods count the matching rows, read columns from the first row,
 * or gather the source-path column from every row. They close the cursor in a finally block. Rows
 * are tracked by string status values such as new, started, fileinqueue, finished, failed and
 * inserted, and some lookups also filter on the sync, share, version and device-id columns.
 */
package com.dordero.android.idriveonline.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.DBAdapter;
import com.dordero.android.idriveonline.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends DBAdapter, but none of the methods below call inherited members; all their work goes
 * through the ContentResolver reached from the stored Context.
 */
public class DownloadInfoDB extends DBAdapter {
    /**
     * Context kept from the constructor; each method calls getContentResolver on it, so it must
     * stay non-null for the life of the object.
     */
    Context ctx;
    /**
     * Column names of the download table, used in selection strings and sort orders; they also
     * serve as the keys of the maps returned by getFileDetailsForStatus and getFileDetailsForPath.
     */
    private static final String KEY_ROW_ID = "_id";
    private static final String KEY_DOWNLOAD_FILE_SRC_PATH = "downloadsrcfilepath";
    private static final String KEY_DOWNLOAD_FILE_DEST_PATH = "downloaddestfilepath";
    private static final String KEY_DOWNLOAD_FILE_STATUS = "downloadfilestatus";
    private static final String KEY_DOWNLOAD_IS_FROM_SYNC = "downloadisfromsync";
    private static final String KEY_DOWNLOAD_FILE_LAST_MODIFIED_DATE = "downloadfilelmd";
    private static final String KEY_DOWNLOAD_FILE_VERSION = "downloadfileversion";
    private static final String KEY_DOWNLOAD_FILE_NAME = "filename";

    private static final String KEY_DOWNLOAD_IS_FROM_SHARE = "downloadisfromshare";
    private static final String KEY_DOWNLOAD_RESTORE_ID = "downloadrestoreid";

    private static final String KEY_DEVICE_ID_BY_SERVER = "device_id_byserver";
    /**
     * Status values stored in the status column; queries compare them as quoted string literals,
     * so a row written with a different spelling matches none of these filters.
     */
    private static final String NEW = "new";
    private static final String STARTED = "started";
    private static final String FINISHED = "finished";
    private static final String FAILED = "failed";
    private static final String INSERTED = "inserted";
    /**
     * Share-column value that isSharefile tests for; the _Share methods test the literal values 1
     * and 2 instead, and isFilePresent_Share tests for 1.
     */
    private static final String IS_SHARED = "1";
    private static final String FILE_IN_QUEUE = "fileinqueue";  // file added to download queue and not started yet.

    /**
     * Passes the context up to DBAdapter and also keeps it for the resolver lookups below.
     */
    public DownloadInfoDB(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    /**
     * Inserts one caller-built row into the download table; the ContentValues keys must be the
     * column names above, and the row URI returned by insert is dropped.
     */
    public void insertUploadInfo(ContentValues contentvalue) {

        ContentResolver cr = ctx.getContentResolver();
        cr.insert(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, contentvalue);
    }

    /**
     * Deletes every row of the download table by passing a null selection, and returns the number
     * of rows the provider reports as removed.
     */
    public int deleteDownloadTable() {
        ContentResolver cr = ctx.getContentResolver();
        return cr.delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null, null);
    }

    /**
     * Deletes only rows whose source path exactly equals the given path and returns the count; a
     * directory path removes its own row, not rows for files under it.
     */
    public int deleteDownloadedTableData(String deleteFilePath) {
        int count = 0;
        // Escaping wraps the value in single quotes and doubles any inner quote, so /a/it's.txt
        // becomes '/a/it''s.txt' and the quote stays part of the literal.
        deleteFilePath = DatabaseUtils.sqlEscapeString(deleteFilePath);
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "=" + deleteFilePath;
        ContentResolver resolver = ctx.getContentResolver();
        count = resolver.delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, selectionClause, null);
        return count;
    }

    /**
     * To delete the download table data whose "status" column value equals
     * the one passed as parameter
     *
     * @param status - status value to match
     * @return number of rows deleted
     */
    public int deleteDownloadedTableDataForStatus(String status) {
        int count = 0;
        status = DatabaseUtils.sqlEscapeString(status);
        // For status failed the clause reads downloadfilestatus='failed'.
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "=" + status;
        ContentResolver resolver = ctx.getContentResolver();
        count = resolver.delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, selectionClause, null);
        return count;
    }

    /**
     * Keeps rows whose status equals the given value and deletes all others; passing finished
     * clears new, started, failed and queued rows alike. Rows with a NULL status are not matched
     * by <> and survive.
     */
    public int deleteDownloadedTableDataOtherThanStatus(String status) {
        int count = 0;
        status = DatabaseUtils.sqlEscapeString(status);
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "<>" + status;
        ContentResolver resolver = ctx.getContentResolver();
        count = resolver.delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, selectionClause, null);
        return count;
    }

    /**
     * Deletes rows with the given status whose share column is 1 or 2, returning the count.
     */
    public int deleteDownloadedTableDataForStatus_Share(String status) {
        int count = 0;
        status = DatabaseUtils.sqlEscapeString(status);
        // The OR pair is parenthesised because AND binds tighter than OR; without the brackets
        // every row with share value 2 would be deleted whatever its status.
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "=" + status +" AND (" + KEY_DOWNLOAD_IS_FROM_SHARE + "=" + DatabaseUtils.sqlEscapeString("1")
                +" OR " + KEY_DOWNLOAD_IS_FROM_SHARE + "=" + DatabaseUtils.sqlEscapeString("2") + ")";
        ContentResolver resolver = ctx.getContentResolver();
        count = resolver.delete(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, selectionClause, null);
        return count;
    }

    /**
     * Counts rows whose status equals the given value; returns 0 when nothing matches, the cursor
     * is null, or the query throws SQLException.
     */
    public int getTotalFileCount(String status) {
        Cursor c = null;
        int count = 0;
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);
        try {
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(
                    MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null,
                    selectionClause, null, null);

            // The count is set only when rows exist, so the starting 0 stands for an empty result.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }

        }
        return count;
    }

    /**
     * Returns the status of the row whose source path is the joined directory and file name and
     * whose share column equals isFromShare, or an empty string when no row matches or the query
     * fails.
     */
    public String getDownloadFileStatus(String destDir, String fileName,
                                        String rowId, String isFromShare) {

        String filestatus = "";

        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(destDir.endsWith("/") ? (destDir + fileName) : (destDir + "/" + fileName))
                + " AND " + KEY_DOWNLOAD_IS_FROM_SHARE + "="
                + DatabaseUtils.sqlEscapeString(isFromShare);
        Cursor c = null;
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(
                    MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null,
                    selectionClause, null, null);

            // When several rows match, only the first one the provider returns is read, since no
            // sort order is given.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                filestatus = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_STATUS));

            }
        } catch (SQLException e) {
            System.out.println("error in query :::" + e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return filestatus;
    }

    /**
     * Looks up the status by exact source path alone, ignoring the share column, and returns an
     * empty string on no match; getDownloadStatusForPath returns null in that case instead.
     */
    public String getDownloadFileStatus(String srcPath) {

        String filestatus = "";

        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(srcPath);
        Cursor c = null;
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(
                    MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, null,
                    selectionClause, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                filestatus = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_STATUS));

            }
        } catch (SQLException e) {
            System.out.println("error in query :::" + e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return filestatus;
    }

    /**
     * Counts every row in the table regardless of status, since the query passes no selection;
     * returns 0 on an empty table or a query failure.
     */
    public int getTotalFileForDownload() {
        Cursor c = null;
        int count = 0;
        try {
            String status = DatabaseUtils.sqlEscapeString(FAILED);
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, null, null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Counts rows whose status is failed, with the same zero fallback as the other counters.
     */
    public int getFailedFilesDownloadInfoDb() {
        Cursor c = null;
        int count = 0;
        try {
            String selectionClause1 = KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(FAILED);
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause1, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Counts rows whose status is finished; a SQLException leaves the result at 0.
     */
    public int getFinishedFilesDownloadInfoDb() {
        Cursor c = null;
        int count = 0;
        try {
            String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(FINISHED);
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Counts all rows with a null selection, so it gives the same result as the no-argument
     * getTotalFileForDownload.
     */
    public int getAllFilesCountDownloadInfoDb() {
        Cursor c = null;
        int count = 0;
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, null, null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Counts rows still pending, meaning status new, started or fileinqueue, without regard to the
     * sync or share flags.
     */
    public int getNewFilesDownloadInfoDb() {
        Cursor c = null;
        int count = 0;
        try {
            // With no other condition the three ORs need no brackets; the clause reads
            // downloadfilestatus='new' OR downloadfilestatus='started' OR
            // downloadfilestatus='fileinqueue'.
            String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(NEW) + " OR " + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(STARTED) + " OR "
                    + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(FILE_IN_QUEUE);
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Counts rows with the given status; same query and zero fallback as getTotalFileCount.
     */
    public int getTotalFileForDownload(String status) {
        Cursor c = null;
        int count = 0;
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);
        try {
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                count = c.getCount();
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Collects the source path of every row with the given status, in the order the provider
     * returns them.
     */
    public ArrayList<String> getFilePathForStatus(String status) {
        Cursor c = null;
        ArrayList<String> arrUploadPaths = null;
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);
        try {
            // The list is created before the query runs, so callers get an empty list rather than
            // null when nothing matches or the query throws SQLException.
            arrUploadPaths = new ArrayList<String>();
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // moveToFirst has already placed the cursor on a row, so the do-while reads that
                // row before advancing and stops when moveToNext returns false after the last row.
                do {
                    arrUploadPaths.add(c.getString(c
                            .getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH)));
                } while (c.moveToNext());
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return arrUploadPaths;
    }

    /**
     * Counts pending rows (new, started or fileinqueue) whose sync column equals the given flag;
     * errors print to standard output and give 0.
     */
    public int getDownloadFiles_count(String isDownloadFromSync) {
        Cursor c = null;
        int count = 0;
        try {

            // The status alternatives are bracketed so the sync test applies to all three; without
            // the brackets a new or started row would count whatever its sync value. For flag 1
            // the tail reads AND downloadisfromsync='1'.
            String selectionClause = "(" + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(NEW) + " OR "
                    + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(STARTED) + " OR "
                    + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(FILE_IN_QUEUE) + ") AND "
                    + KEY_DOWNLOAD_IS_FROM_SYNC + "="
                    + DatabaseUtils.sqlEscapeString(isDownloadFromSync);
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);

            if (c != null && c.getCount() > 0) {
                count = c.getCount();
            }
        } catch (SQLException e) {
            System.out.println("error in query :::" + e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Returns the source paths of rows with the given status whose share column is 1 or 2; the
     * brackets keep the status test applied to both share values. An empty list comes back on no
     * match or a query failure.
     */
    public ArrayList<String> getFilePathsForStatus_share(String status) {

        Cursor c2 = null;
        ArrayList<String> arrDownloadPaths = null;
        String selectionClause2 = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status) + " AND ("+ KEY_DOWNLOAD_IS_FROM_SHARE + "="
                + DatabaseUtils.sqlEscapeString("1") + " OR " + KEY_DOWNLOAD_IS_FROM_SHARE + "="
                + DatabaseUtils.sqlEscapeString("2") + ")";

        try {
            arrDownloadPaths = new ArrayList<String>();
            ContentResolver resolver = ctx.getContentResolver();
            c2 = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause2, null, null);

            if (c2 != null && c2.getCount() > 0) {
                c2.moveToFirst();
                do {

                    arrDownloadPaths.add((c2.getString(c2
                            .getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH))));
                } while (c2.moveToNext());

            }
        } catch (SQLException e) {
        } finally {
            if (c2 != null) {
                try {
                    c2.close();
                } catch (Exception e) {
                }
            }
        }
        return arrDownloadPaths;
    }

    /**
     * Returns source paths of rows with status inserted, with the number of rows capped through
     * the sort argument below.
     */
    public ArrayList<String> getFilePathsToRestoreNew() {

        Cursor c2 = null;
        ArrayList<String> arrDownloadPaths = null;
        String selectionClause2 = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(INSERTED);
        try {
            arrDownloadPaths = new ArrayList<String>();
            ContentResolver resolver = ctx.getContentResolver();
            // The cap of 500 is carried in the sort argument after the column name, so it takes
            // effect where the provider writes that argument into the ORDER BY clause; all matched
            // rows share the status inserted.
            c2 = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause2, null, KEY_DOWNLOAD_FILE_STATUS
                    + " LIMIT 500");
            if (c2 != null && c2.getCount() > 0) {
                c2.moveToFirst();
                do {

                    arrDownloadPaths.add((c2.getString(c2
                            .getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH))));
                } while (c2.moveToNext());

            }

        }

        catch (SQLException e) {
        } finally {
            if (c2 != null) {
                try {
                    c2.close();
                } catch (Exception e) {
                }
            }
        }

        return arrDownloadPaths;
    }

    /**
     * Picks the source path of the next row to download: the first row, sorted by the
     * last-modified column, whose status equals status or, when status2 is non-null, status2.
     * Returns null when none match.
     */
    public String getNextDownloadFilePath(String status, String status2) {

        Cursor c = null;
        String filePath = null;
        String selectionClause;
        // A null status2 gives a single test; for new and started the clause becomes
        // downloadfilestatus='new' OR downloadfilestatus='started'.
        if (status2 == null) {
            selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(status);
        } else {
            selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(status) + " OR "
                    + KEY_DOWNLOAD_FILE_STATUS + "="
                    + DatabaseUtils.sqlEscapeString(status2);
        }

        try {

            ContentResolver resolver = ctx.getContentResolver();
            // Sorting by the last-modified column with no direction uses SQL's ascending default,
            // so the row with the smallest value comes first.
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, KEY_DOWNLOAD_FILE_LAST_MODIFIED_DATE);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                filePath = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH));

            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return filePath;
    }

    /**
     * Reads source path, sync flag, destination path, share flag and device id from the first row
     * with the given status, ordered by the last-modified column, into a map keyed by column
     * names.
     */
    public HashMap<String,String> getFileDetailsForStatus(String status) {
        // The map is created up front, so no match or a failed query yields an empty map, whereas
        // getFileDetailsForPath returns null.
        HashMap<String,String> mapFileDetails = new HashMap<String,String>();
        Cursor c = null;
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);

        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, KEY_DOWNLOAD_FILE_LAST_MODIFIED_DATE);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                mapFileDetails.put(KEY_DOWNLOAD_FILE_SRC_PATH,c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH)));
                mapFileDetails.put(KEY_DOWNLOAD_IS_FROM_SYNC,c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_IS_FROM_SYNC)));

                mapFileDetails.put(KEY_DOWNLOAD_FILE_DEST_PATH,c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_DEST_PATH)));
                mapFileDetails.put(KEY_DOWNLOAD_IS_FROM_SHARE,c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_IS_FROM_SHARE)));
                mapFileDetails.put(KEY_DEVICE_ID_BY_SERVER,c.getString(c
                        .getColumnIndex(KEY_DEVICE_ID_BY_SERVER)));
            }
        } catch (SQLException e) {
			// Here a query failure is written to the app log with its stack trace before the map
			// is returned.
			AppLogger.log(ctx, "Exception in () getFileDetailsForStatus() -> " +
                Utility.getStackTrace(e));
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
					AppLogger.log(ctx, "Exception 1 in () getFileDetailsForStatus() -> " +
                        Utility.getStackTrace(e));
                }
            }
        }
        return mapFileDetails;
    }



    /**
     * Returns true when at least one row has this exact source path and share column 1; false on
     * no match or query failure.
     */
    public boolean isSharefile(String filepath) {
        boolean isShare = false;
        Cursor c2 = null;
        String selectionClause2 = KEY_DOWNLOAD_FILE_SRC_PATH
                + "="
                + DatabaseUtils.sqlEscapeString(filepath)
                + " AND "
                + KEY_DOWNLOAD_IS_FROM_SHARE
                + "="
                + DatabaseUtils
                .sqlEscapeString(IS_SHARED);
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c2 = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause2, null, KEY_ROW_ID);

            if (c2 != null && c2.getCount() > 0) {
                isShare = true;
            }
        } catch (SQLException e) {
        } finally {
            if (c2 != null) {
                try {
                    c2.close();
                } catch (Exception e) {
                }
            }
        }

        return isShare;
    }

    /**
     * Returns the share-column value of the lowest-_id row with this source path, or an empty
     * string when none exists or the query fails.
     */
    public String isShareColumnValue(String filepath) {
        String shareVal = "";
        Cursor c = null;
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH
                + "="
                + DatabaseUtils.sqlEscapeString(filepath);
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, KEY_ROW_ID);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                shareVal = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_IS_FROM_SHARE));
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return shareVal;
    }

    /**
     * Returns the sync-column value of the lowest-_id row with the given status; the starting
     * value 0 is returned when no row matches or the query fails.
     */
    public String getSyncValueDownloadFilePath(String status) {
        String syncVal = "0";
        Cursor c = null;
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, KEY_ROW_ID);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                syncVal = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_IS_FROM_SYNC));

            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        return syncVal;
    }

    /**
     * Returns the destination path stored for this source path, taken from the lowest-_id match,
     * or null when there is none.
     */
    public String getDownloadDestinationPath(String srcPath) {

        Cursor c = null;
        String destPath = null;
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(srcPath);

        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, KEY_ROW_ID);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                destPath = c
                        .getString(c
                                .getColumnIndex(KEY_DOWNLOAD_FILE_DEST_PATH));

            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }

        return destPath;
    }

    /**
     * Returns the status for an exact source path, or null when no row matches; the spaces around
     * = in the clause do not change the SQL.
     */
    public String getDownloadStatusForPath(String srcPath) {

        Cursor c = null;
        String status = null;
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + " = "
                + DatabaseUtils.sqlEscapeString(srcPath);

        try {
            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                status = c.getString(c
                        .getColumnIndex(KEY_DOWNLOAD_FILE_STATUS));
            }
        } catch (SQLException e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return status;
    }

    /**
     * Returns true only when one row matches all four values at once: source path, version, sync
     * flag and device id; any one differing gives false.
     */
    public boolean isFilePresent(String srcFilePath, String fileversion, String isDownloadFromSync, String deviceId) {
        Cursor c2 = null;
        boolean isPresent = false;
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(srcFilePath) + " AND " + KEY_DOWNLOAD_FILE_VERSION + "="
                + DatabaseUtils.sqlEscapeString(fileversion) + " AND " + KEY_DOWNLOAD_IS_FROM_SYNC + "="
                + DatabaseUtils.sqlEscapeString(isDownloadFromSync)
                + " AND " + KEY_DEVICE_ID_BY_SERVER
                + "=" + DatabaseUtils.sqlEscapeString(deviceId);
        try {
            ContentResolver resolver = ctx.getContentResolver();
            c2 = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            // The answer comes from getCount; any exception, not only SQLException, is caught and
            // leaves the result false.
            if (c2 != null) {
                c2.moveToFirst();
                if (c2.getCount() > 0) {
                    isPresent = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }
        return isPresent;
    }

    /**
     * Same four-way match as isFilePresent, except the third test is share column equal to 1
     * instead of the sync flag; errors print to standard output and give false.
     */
    public boolean isFilePresent_Share(String srcFilePath, String fileversion, String deviceId) {
        Cursor c2 = null;
        boolean isPresent = false;
        String selectionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(srcFilePath) + " AND " + KEY_DOWNLOAD_FILE_VERSION + "="
                + DatabaseUtils.sqlEscapeString(fileversion) + " AND " + KEY_DOWNLOAD_IS_FROM_SHARE + "="
                + DatabaseUtils.sqlEscapeString("1")
                + " AND " + KEY_DEVICE_ID_BY_SERVER
                + "=" + DatabaseUtils.sqlEscapeString(deviceId);
        try {
            ContentResolver resolver = ctx.getContentResolver();
            c2 = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, selectionClause, null, null);
            if (c2 != null) {
                c2.moveToFirst();
                if (c2.getCount() > 0) {
                    isPresent = true;
                }
            }
        } catch (Exception e) {
            System.out.println("error in query :::" + e);
        } finally {
            if (c2 != null) {
                c2.close();
            }
        }
        return isPresent;
    }

    /**
     * Writes the caller's values into every row whose source path is the joined directory and file
     * name and whose sync column equals isSync.
     */
    public void updateFileDetails(ContentValues cv, String filepath, String fileName,
                                  String isSync) {
        // Joining follows the same single-slash rule: filepath /docs/ with fileName a.txt targets
        // /docs/a.txt. The number of updated rows is not returned.
        String url = KEY_DOWNLOAD_FILE_SRC_PATH
                + "="
                + DatabaseUtils
                .sqlEscapeString(filepath.endsWith("/") ? (filepath + fileName)
                        : (filepath + "/" + fileName))
                + " AND " + KEY_DOWNLOAD_IS_FROM_SYNC + "="
                + DatabaseUtils.sqlEscapeString((isSync));
        ContentResolver cr = ctx.getContentResolver();
        cr.update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, cv, url, null);
        Log.e("", "");
    }

    /**
     * Same update without the sync test, so every row sharing the joined source path gets the new
     * values whatever its sync flag.
     */
    public void updateFileDetails(ContentValues cv, String filepath, String fileName) {
        String url = KEY_DOWNLOAD_FILE_SRC_PATH
                + "="
                + DatabaseUtils.sqlEscapeString(filepath.endsWith("/") ? (filepath + fileName)
                : (filepath + "/" + fileName));
        ContentResolver cr = ctx.getContentResolver();
        cr.update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, cv, url, null);
    }



    /**
     * Changes the status of all rows from oldStatus to newStatus in one statement; for example
     * started to new affects every started row at once.
     */
    public void updateFileDownloadStatus(String oldStatus, String newStatus) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOWNLOAD_FILE_STATUS, newStatus);
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(oldStatus);
        ContentResolver cr = ctx.getContentResolver();
        cr.update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, cv, selectionClause, null);
        Log.e("", "");
    }

    /**
     * Marks every row whose status differs from the given one as failed; passing finished turns
     * new, started and queued rows into failed while finished rows stay. Rows with a NULL status
     * are not matched by <> and keep it.
     */
    public void updateAllFailedExceptStatus(String status) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOWNLOAD_FILE_STATUS, FAILED);
        String selectionClause = KEY_DOWNLOAD_FILE_STATUS + "<>"
                + DatabaseUtils.sqlEscapeString(status);
        ContentResolver cr = ctx.getContentResolver();
        cr.update(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, cv, selectionClause, null);
        Log.e("", "");
    }

    /**
     * Reads eight columns from the lowest-_id row matching both the source path and the status,
     * returning them in a map keyed by column name, or null when no row matches or the query
     * fails.
     */
    public HashMap<String, String> getFileDetailsForPath(String checkedPath, String status) {
        Cursor c = null;
        HashMap<String, String> mapFileDetails = null;
        String seletionClause = KEY_DOWNLOAD_FILE_SRC_PATH + "="
                + DatabaseUtils.sqlEscapeString(checkedPath) + " AND " + KEY_DOWNLOAD_FILE_STATUS + "="
                + DatabaseUtils.sqlEscapeString(status);
        int filepathcol = 0;
        int fileSyncCol = 0;
        int destpathcol = 0;
        int deviceIdcol = 0;
        int downlodshareCol = 0;
        int filenameCol = 0;
        int fileversionCol = 0;
        int restoreIdCol = 0;
        try {

            ContentResolver resolver = ctx.getContentResolver();
            c = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
                    null, seletionClause, null, KEY_ROW_ID);

            // Column indexes are looked up once after moveToFirst and then used for the reads; the
            // map is only created inside this branch, which is why no match leaves it null.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                filepathcol = c.getColumnIndex(KEY_DOWNLOAD_FILE_SRC_PATH);
                fileSyncCol = c.getColumnIndex(KEY_DOWNLOAD_IS_FROM_SYNC);
                destpathcol = c.getColumnIndex(KEY_DOWNLOAD_FILE_DEST_PATH);
                deviceIdcol = c.getColumnIndex(KEY_DEVICE_ID_BY_SERVER);
                downlodshareCol = c.getColumnIndex(KEY_DOWNLOAD_IS_FROM_SHARE);
                filenameCol = c.getColumnIndex(KEY_DOWNLOAD_FILE_NAME);
                fileversionCol = c.getColumnIndex(KEY_DOWNLOAD_FILE_VERSION);
                restoreIdCol = c.getColumnIndex(KEY_DOWNLOAD_RESTORE_ID);

                mapFileDetails = new HashMap<String, String>();
                mapFileDetails.put(KEY_DOWNLOAD_FILE_SRC_PATH, c.getString(filepathcol));
                mapFileDetails.put(KEY_DOWNLOAD_IS_FROM_SYNC, c.getString(fileSyncCol));
                mapFileDetails.put(KEY_DOWNLOAD_FILE_DEST_PATH, c.getString(destpathcol));
                mapFileDetails.put(KEY_DEVICE_ID_BY_SERVER, c.getString(deviceIdcol));
                mapFileDetails.put(KEY_DOWNLOAD_IS_FROM_SHARE, c.getString(downlodshareCol));
                mapFileDetails.put(KEY_DOWNLOAD_FILE_NAME, c.getString(filenameCol));
                mapFileDetails.put(KEY_DOWNLOAD_FILE_VERSION, c.getString(fileversionCol));
                mapFileDetails.put(KEY_DOWNLOAD_RESTORE_ID, c.getString(restoreIdCol));
            }
        } catch (SQLException e) {
            System.out.println("error in query :::" + e);
        } finally {
            // The isClosed check skips a cursor that is already closed.
            if (c != null && !c.isClosed()) {
                try {
                    c.close();
                } catch (Exception e) {

                }
            }
        }

        // Callers must test for null before reading keys, since the map exists only when a row was
        // found.
        return mapFileDetails;
    }

}
