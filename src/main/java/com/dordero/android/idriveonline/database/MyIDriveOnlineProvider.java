/*
 * Exposes the app's SQLite tables through one ContentProvider. A static UriMatcher maps each
 * content URI under AUTHORITY to an integer code. query, insert, delete, update and bulkInsert
 * switch on that code to pick a target, which is a plain table, a join built by one of the three
 * getQueryTable helpers, or the current user's table named from shared preferences. onCreate opens
 * the writable database into the static msqldb that every other method uses, so it must run first.
 * Inserts announce each new row's URI through the ContentResolver, and several query cases
 * register their cursors on a table URI so those notifications reach them.
 */
package com.dordero.android.idriveonline.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;

import java.io.File;

/**
 * The set of tables is fixed by the matcher codes below. Adding a table needs a CONTENT_URI
 * constant, an addURI entry, a code, and a case in each method that should handle it. A switch
 * with no case for a code does nothing for it and returns null, 0 or the array length.
 */
public class MyIDriveOnlineProvider extends ContentProvider {

	private String TAG = MyIDriveOnlineProvider.class.getSimpleName();
	
	/**
	 * Static, so every instance in the process shares one handle. onCreate assigns it, and the
	 * CRUD methods dereference it without a null check, so they depend on onCreate having produced
	 * a non-null database.
	 */
	private static SQLiteDatabase msqldb = null;
	/**
	 * Created in onCreate with the package version code; after that, only its writable database is
	 * used.
	 */
	private DatabaseHelper myDBHelper = null;
	/**
	 * Shared by every CONTENT_URI below and by every addURI call, so URIs built from these
	 * constants always reach the matcher under the same authority.
	 */
	public static final String AUTHORITY = "com.evlanix.photos.android.provider.MyIDriveOnlineProvider";

	public static final Uri CONTENT_URI_TIMELINEVIEW_INFO_TABLE = Uri
			.parse("content://" + AUTHORITY + File.separator + "timelineviewinfo");
	
	public static final Uri CONTENT_URI_GALLERY_PHOTOS_TABLE = Uri
			.parse("content://" + AUTHORITY + File.separator + "galleryphotos");
	// "timelineviewinfo/bucketid"
	public static final Uri CONTENT_URI_TIMELINEVIEW_INFO_TABLE_BUCKETID = Uri
			.parse("content://" + AUTHORITY + File.separator + "timelineviewinfo" + File.separator + "bucketid");

	public static final Uri CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE = Uri
			.parse("content://" + AUTHORITY + File.separator + "selectiveuploadinfo");

	public static final Uri CONTENT_URI_FILE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + 
			"fileinfo");
	public static final Uri CONTENT_URI_FILE_INFO_TABLE_JOINS_DOWNLOAD = Uri.parse("content://" + AUTHORITY + File.separator +
			"fileinfo" + File.separator + "_id");;
	/**
	 * Handled only by update, where it triggers the folder-path rewrite of referencefolder; query,
	 * insert and delete have no case for it and do nothing.
	 */
	public static final Uri CONTENT_URI_FILE_INFO_TABLE_BULK_UPDATE = Uri.parse("content://" + AUTHORITY + File.separator + 
			"fileinfo" + File.separator + "referencefolder");
		
	public static final Uri CONTENT_URI_DOWNLOAD_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "downloadinfo");

	public static final Uri CONTENT_URI_UPLOAD_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "uploadinfo");
	
	public static final Uri CONTENT_URI_SEARCH_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "searchinfo");
	
	public static final Uri CONTENT_URI_CACHE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "cacheinfo");
	
	public static final Uri CONTENT_URI_FAV_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "favinfo");
	
	public static final Uri CONTENT_URI_OFFLINE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "offlineinfo");
	
	public static final Uri CONTENT_URI_SHARE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "shareinfo");	
	/**
	 * Same literal _id segment as the fileinfo join URI; only query handles it, selecting the
	 * shareinfo join.
	 */
	public static final Uri CONTENT_URI_SHARE_INFO_TABLE_JOINS_DOWNLOAD = Uri.parse("content://" + AUTHORITY + File.separator +
			"shareinfo" + File.separator + "_id");
	
	public static final Uri CONTENT_URI_MD5_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + "md5info");
	
	public static final Uri CONTENT_URI_SYNC_FILE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + 
			"syncfileinfo");
	/**
	 * Same literal _id pattern; only query handles it, selecting the syncfileinfo join.
	 */
	public static final Uri CONTENT_URI_SYNC_FILE_INFO_TABLE_JOINS_DOWNLOAD = Uri.parse("content://" + AUTHORITY + File.separator 
			+ "syncfileinfo" + File.separator + "_id");
	
	public static final Uri CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME = Uri.parse("content://" + AUTHORITY + File.separator + 
			"syncuploadinfo");
	
	public static final Uri CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + 
			"localbackupdownloadinfo");
	
	public static final Uri CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator + 
	  "localbackupuploadinfo");
	
	public static final Uri CONTENT_URI_LOCALDRIVE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"localdriveinfo") ;
	
	/**
	 * Points at SQLite's own schema table. Only query has a case for it, so callers can read table
	 * definitions while insert, update and delete leave it untouched.
	 */
	public static final Uri CONTENT_URI_SQLITE_MASTER_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"sqlite_master") ;
	
	public static final Uri CONTENT_URI_UPLOAD_CATEGORY_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"uploadcategorytable") ;
	
	public static final Uri CONTENT_URI_FACE_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"facepathinfo") ;
	
	public static final Uri CONTENT_URI_FACE_DETAILS_INFO_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"facedetailsinfo") ;
	
	public static final Uri CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE = Uri.parse("content://" + AUTHORITY + File.separator +
			"galleryimagespathinfo") ;
	
	/**
	 * Match codes. Each table gets its own hundred or a one-off value, and extra paths on the same
	 * table add one, as in 300, 301 and 302 for fileinfo. The values must stay distinct because
	 * every switch selects by them alone.
	 */
	private static final int TIMELINEVIEW_INFO_TABLE_HELPER = 100;
	private static final int TIMELINEVIEW_INFO_TABLE_BUCKETID_HELPER = 101;
	private static final int SELECTIVEUPLOAD_INFO_TABLE_HELPER = 200;
	private static final int FILE_INFO_TABLE_HELPER = 300;
	private static final int FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER = 301;
	private static final int FILE_INFO_TABLE_UPDATE_HELPER = 302;
	private static final int DOWNLOAD_INFO_TABLE_HELPER = 400;
	private static final int UPLOAD_INFO_TABLE_NAME_HELPER = 500;
	private static final int SEARCH_INFO_TABLE_HELPER = 600;
	private static final int CACHE_INFO_TABLE_HELPER = 700;
	private static final int FAV_INFO_TABLE_HELPER = 800;
	private static final int OFFLINE_INFO_TABLE_HELPER = 900;
	private static final int SHARE_INFO_TABLE_HELPER = 1000;
	private static final int SHARE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER = 1001;
	private static final int MD5_INFO_TABLE_HELPER = 1100;
	private static final int SYNC_FILE_INFO_TABLE_HELPER = 1200;
	private static final int SYNC_FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER = 1201;
	private static final int SYNC_UPLOAD_INFO_TABLE_NAME_HELPER = 1300;
	private static final int LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER = 1400;
	private static final int LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER = 1500;
	private static final int LOCALDRIVE_INFO_TABLE_HELPER = 1600;
	private static final int SQLITE_MASTER_TABLE_HELPER = 1700;
	private static final int UPLOAD_CATEGORY_TABLE_HELPER = 1800;
	private static final int FACE_TABLE_HELPER = 1900;
	private static final int FACE_DETAILS_TABLE_HELPER = 1901;
	private static final int UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER = 2000;
	/**
	 * Outside the hundreds pattern but distinct from every other code, which is all the matcher
	 * and the switches need.
	 */
	private static final int GALLERY_PHOTOS_TABLE_HELPER = 108;
	
	/**
	 * NO_MATCH is the code returned for unknown URIs. No switch has a case for it, so such URIs
	 * reach each default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	
	static {
		// Every path is an exact literal with no wildcard, so a URI matches only when its path
		// equals one of these strings.
		sURIMatcher.addURI(AUTHORITY, "timelineviewinfo",
				TIMELINEVIEW_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "galleryphotos",
				GALLERY_PHOTOS_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "galleryphotos",
				GALLERY_PHOTOS_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"timelineviewinfo" + File.separator
				+ "bucketid", TIMELINEVIEW_INFO_TABLE_BUCKETID_HELPER);
		sURIMatcher.addURI(AUTHORITY,"selectiveuploadinfo",
				SELECTIVEUPLOAD_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"fileinfo",
				FILE_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "fileinfo" + File.separator + "_id", FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "fileinfo" + File.separator + "referencefolder", FILE_INFO_TABLE_UPDATE_HELPER);	
		sURIMatcher.addURI(AUTHORITY,"downloadinfo",
				DOWNLOAD_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"uploadinfo",
				UPLOAD_INFO_TABLE_NAME_HELPER);
		sURIMatcher.addURI(AUTHORITY,"searchinfo",
				SEARCH_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"cacheinfo",
				CACHE_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"favinfo",
				FAV_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"offlineinfo",
				OFFLINE_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"shareinfo",
				SHARE_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "shareinfo" + File.separator + "_id",
				SHARE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER);
		
		sURIMatcher.addURI(AUTHORITY,"md5info",
				MD5_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"syncfileinfo",
				SYNC_FILE_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY, "syncfileinfo" + File.separator + "_id",
				SYNC_FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER);
		sURIMatcher.addURI(AUTHORITY,"syncuploadinfo",
				SYNC_UPLOAD_INFO_TABLE_NAME_HELPER);
		sURIMatcher.addURI(AUTHORITY,"localbackupdownloadinfo",
				LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER) ;
		sURIMatcher.addURI(AUTHORITY,"localbackupuploadinfo",
				LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER) ;
		sURIMatcher.addURI(AUTHORITY,"localdriveinfo",
				LOCALDRIVE_INFO_TABLE_HELPER) ;
		sURIMatcher.addURI(AUTHORITY,"sqlite_master",
				SQLITE_MASTER_TABLE_HELPER) ;
		sURIMatcher.addURI(AUTHORITY,"uploadcategorytable",
				UPLOAD_CATEGORY_TABLE_HELPER) ;
		sURIMatcher.addURI(AUTHORITY,"facepathinfo",
				FACE_TABLE_HELPER) ;
		
		sURIMatcher.addURI(AUTHORITY,"facedetailsinfo",
				FACE_DETAILS_TABLE_HELPER) ;
		
		sURIMatcher.addURI(AUTHORITY,"galleryimagespathinfo",
				UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER) ;
	}

	/**
	 * Public no-argument constructor, which the platform uses to instantiate a provider declared
	 * in the manifest; all setup is done in onCreate.
	 */
	public MyIDriveOnlineProvider() {
		
	}
	
	/**
	 * Version passed to DatabaseHelper. It starts at 3, and onCreate overwrites it with the
	 * installed package's versionCode, so it keeps its current value only if that lookup throws.
	 */
	private static int version = 3;
	/**
	 * Runs when the provider starts. Returns true only if getWritableDatabase gave a non-null
	 * handle, and otherwise returns false.
	 */
	@Override
	public boolean onCreate() {
		boolean result = false;
		Context context = getContext();
		try {
			// Reads this app's own versionCode. On any exception the stack trace is printed and
			// the static version keeps its prior value.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		myDBHelper = new DatabaseHelper(context,version);
		// Opened here rather than per call, so every CRUD method can use msqldb directly.
		msqldb = myDBHelper.getWritableDatabase();
		if (msqldb != null)
			result = true;
		return result;
	}

	/**
	 * Picks a source for the matched code and queries it with the caller's projection, selection,
	 * arguments and sort order. Cases that break fall through to the shared query after the
	 * switch. Cases that return early either group by bucketid or register their cursor for change
	 * notifications. Per-row URIs such as downloadinfo/42, which insert returns, match no code and
	 * give null.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		switch (sURIMatcher.match(uri)) {
		case TIMELINEVIEW_INFO_TABLE_HELPER:
			qb.setTables("timelineviewinfo");
			break;
		case TIMELINEVIEW_INFO_TABLE_BUCKETID_HELPER:
			qb.setTables("timelineviewinfo");
			// Passing bucketid as groupBy yields one row per distinct bucketid; for example, 50
			// timeline rows spread over 3 buckets return 3 rows. For non-aggregate columns in the
			// projection, SQLite takes a value from one row of each group.
			Cursor cursor = qb.query(msqldb, projection, selection,
					selectionArgs, "bucketid", null, sortOrder);
			return cursor;
		case GALLERY_PHOTOS_TABLE_HELPER:
			qb.setTables("galleryphotos");
			break;
		case SELECTIVEUPLOAD_INFO_TABLE_HELPER:
			qb.setTables("selectiveuploadinfo");
			break;
		case FILE_INFO_TABLE_HELPER:
			qb.setTables("fileinfo");
			break;		
		case FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER:
			// The join keeps every fileinfo row, and its downloadinfo columns are null where no
			// downloadinfo row shares the same referencefolder and filename.
			qb.setTables(getQueryTableFileInfo());
			break;			
		case DOWNLOAD_INFO_TABLE_HELPER:
			qb.setTables("downloadinfo");
			Cursor dcursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			// setNotificationUri watches the table URI and its descendants. The per-row URIs sent
			// by insert and bulkInsert, such as downloadinfo/42, and the table URI sent by update
			// and delete all mark this cursor as changed.
			if(dcursor != null && getContext() != null)
				dcursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_DOWNLOAD_INFO_TABLE);
			return dcursor;
			
		case UPLOAD_INFO_TABLE_NAME_HELPER:
			qb.setTables("uploadinfo");
			Cursor ucursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			if(ucursor != null && getContext() != null)
				ucursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_UPLOAD_INFO_TABLE);
			return ucursor;
		case SEARCH_INFO_TABLE_HELPER:
			qb.setTables("searchinfo");
			break;
		case CACHE_INFO_TABLE_HELPER:
			qb.setTables("cacheinfo");
			break;
		case OFFLINE_INFO_TABLE_HELPER:
			qb.setTables("offlineinfo");
			break;
		case FAV_INFO_TABLE_HELPER:
			qb.setTables("favinfo");
			break;
		case SHARE_INFO_TABLE_HELPER:
			qb.setTables("shareinfo");
			break;
		case SHARE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER:
			qb.setTables(getQueryTableShareInfo());
			break;			
		case MD5_INFO_TABLE_HELPER:
			qb.setTables("md5info");
			break;
		case SYNC_FILE_INFO_TABLE_HELPER:
			qb.setTables("syncfileinfo");
			break;		
		case SYNC_FILE_INFO_TABLE_JOIN_DOWNLOAD_INFO_TABLE_HELPER:
			qb.setTables(getQueryTableSyncInfo());
			break;	
		case SYNC_UPLOAD_INFO_TABLE_NAME_HELPER:
			qb.setTables("syncuploadinfo");
			break;
		case LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER:
			qb.setTables("localbackupdownloadinfo");
			break ;
		case LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER:
			qb.setTables("localbackupuploadinfo");
			break ;
		// The table name comes from the username key in the IDrivePrefFile preferences, run
		// through sqlEscapeString, which wraps it in single quotes and doubles inner quotes, so
		// o'neil becomes 'o''neil'. insert, update and delete compute the same name, so all four
		// must change together.
		case LOCALDRIVE_INFO_TABLE_HELPER:
			// the local drive table is named after the logged-in user
			qb.setTables(DatabaseUtils.sqlEscapeString(getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE)
					.getString("username", "")));
			break ;
		case SQLITE_MASTER_TABLE_HELPER:
			qb.setTables("sqlite_master");
			break ;
		case UPLOAD_CATEGORY_TABLE_HELPER:
			qb.setTables("uploadcategorytable");
			// Inserts and bulk inserts notify child URIs of uploadcategorytable, and update and
			// delete notify the table URI when rows change. This cursor is therefore told about
			// every kind of write.
			Cursor scursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			if(scursor != null && getContext() != null)
				scursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_UPLOAD_CATEGORY_TABLE);
			return scursor;
		case FACE_TABLE_HELPER:
			qb.setTables("facepathinfo");
			// Registered for notifications, but only insert and bulkInsert notify face URIs.
			// update and delete on facepathinfo send nothing, so this cursor is not told about
			// those changes; the same holds for facedetailsinfo below.
			Cursor faceCursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			if(faceCursor != null && getContext() != null)
				faceCursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_FACE_INFO_TABLE);
			return faceCursor;
		case FACE_DETAILS_TABLE_HELPER:
			qb.setTables("facedetailsinfo");
			Cursor faceDetailsCursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			if(faceDetailsCursor != null && getContext() != null)
				faceDetailsCursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_FACE_DETAILS_INFO_TABLE);
			return faceDetailsCursor;
		case UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER:
			qb.setTables("galleryimagespathinfo");
			// insert and update notify this table, while delete does not and bulkInsert has no
			// case for it.
			Cursor originalPathCursor = qb.query(msqldb, projection, selection, selectionArgs, null, null, sortOrder);
			if(originalPathCursor != null && getContext() != null)
				originalPathCursor.setNotificationUri(getContext().getContentResolver(),CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE);
			return originalPathCursor;
		// Unregistered paths, and the codes with no query case, yield a null cursor rather than an
		// exception.
		default:
			return null;
		}
		// Shared exit for every case that broke out of the switch. It runs a plain query with no
		// grouping and no notification URI, so these cursors do not refresh on their own.
		Cursor cursor = qb.query(msqldb, projection, selection, selectionArgs,
				null, null, sortOrder);
		return cursor;
	}
	
	/**
	 * Writes one row into the matched table and returns the table URI with the new row id
	 * appended, after notifying that URI. Most tables ignore conflicts, while fileinfo, md5info,
	 * syncfileinfo, facepathinfo, facedetailsinfo and galleryimagespathinfo replace the
	 * conflicting row. Codes with no case here, such as the join paths, referencefolder and
	 * sqlite_master, write nothing and return null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri returnUri = null;
		long rowID = 0;
		switch(sURIMatcher.match(uri)){
		case TIMELINEVIEW_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"timelineviewinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			// A positive rowID means a row was written. The -1 that insertWithOnConflict returns
			// on failure leaves returnUri null and sends no notification.
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_TIMELINEVIEW_INFO_TABLE, rowID); 
				// Notifies the row URI, for example timelineviewinfo/17, which reaches observers
				// registered on the table URI with descendants.
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case GALLERY_PHOTOS_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"galleryphotos", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_GALLERY_PHOTOS_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
		case SELECTIVEUPLOAD_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"selectiveuploadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
		case FILE_INFO_TABLE_HELPER:
			// CONFLICT_REPLACE deletes any row that clashes on a unique constraint and then
			// inserts the new one, so the returned URI carries the new row's id.
			rowID= msqldb.insertWithOnConflict(
					"fileinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_FILE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
		case DOWNLOAD_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"downloadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_DOWNLOAD_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case UPLOAD_INFO_TABLE_NAME_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"uploadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_UPLOAD_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case SEARCH_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"searchinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_SEARCH_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case CACHE_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"cacheinfo", null, values, 
					SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_CACHE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case OFFLINE_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"offlineinfo", null, values, 
					SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_OFFLINE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case FAV_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"favinfo", null, values, 
					SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_FAV_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case SHARE_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"shareinfo", null, values, 
					SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_SHARE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
			
		case MD5_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"md5info", null, values, 
					SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_MD5_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
			
		case SYNC_FILE_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"syncfileinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_SYNC_FILE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
		
			
		case SYNC_UPLOAD_INFO_TABLE_NAME_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"syncuploadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
			
		case LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"localbackupdownloadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_LOCALBACKUP_DOWNLOAD_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"localbackupuploadinfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_LOCALBACKUP_UPLOAD_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case LOCALDRIVE_INFO_TABLE_HELPER:
			// Same preference lookup and quoting as in query. Each stored username therefore
			// writes to its own table, and a change of username switches tables.
			String user_name = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
			rowID= msqldb.insertWithOnConflict(
					DatabaseUtils.sqlEscapeString(user_name), null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_LOCALDRIVE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
		case UPLOAD_CATEGORY_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"uploadcategorytable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_UPLOAD_CATEGORY_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;
			
		case FACE_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"facepathinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_FACE_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
			
		case FACE_DETAILS_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"facedetailsinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_FACE_DETAILS_INFO_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;	
			
		case UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER:
			rowID= msqldb.insertWithOnConflict(
					"galleryimagespathinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID > 0) {
				returnUri = ContentUris.withAppendedId(
						CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE, rowID); 
				getContext().getContentResolver().notifyChange(returnUri, null);
			}else
				returnUri = null;
			break;		
		// No case for this code, so returnUri stays null and nothing is written.
		default:
		}
		return returnUri;
	}

	/**
	 * Deletes rows matching selection and selectionArgs from the matched table and returns the
	 * count that SQLiteDatabase.delete reports. Unmatched codes delete nothing and return 0. Only
	 * downloadinfo and uploadcategorytable send a notification, and only when the count is
	 * positive.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		switch (sURIMatcher.match(uri)) {
		case TIMELINEVIEW_INFO_TABLE_HELPER:
			rows = msqldb.delete("timelineviewinfo",
					selection, selectionArgs);
			break;
		case GALLERY_PHOTOS_TABLE_HELPER:
			rows = msqldb.delete("galleryphotos",
					selection, selectionArgs);
			break;
		case SELECTIVEUPLOAD_INFO_TABLE_HELPER:
			rows = msqldb.delete("selectiveuploadinfo",
					selection, selectionArgs);
			break;
		case FILE_INFO_TABLE_HELPER:
			rows = msqldb.delete("fileinfo",
					selection, selectionArgs);
			break;
		case DOWNLOAD_INFO_TABLE_HELPER:
			rows = msqldb.delete("downloadinfo",
					selection, selectionArgs);
			if(rows > 0)
				getContext().getContentResolver().notifyChange(CONTENT_URI_DOWNLOAD_INFO_TABLE, null);
			break;
		case UPLOAD_INFO_TABLE_NAME_HELPER:	
			rows = msqldb.delete("uploadinfo",
					selection, selectionArgs);
			break;
		case SEARCH_INFO_TABLE_HELPER:
			rows = msqldb.delete("searchinfo",
					selection, selectionArgs);
			break;
		case CACHE_INFO_TABLE_HELPER:
			rows = msqldb.delete("cacheinfo",
					selection, selectionArgs);
			break;
		case OFFLINE_INFO_TABLE_HELPER:
			rows = msqldb.delete("offlineinfo",
					selection, selectionArgs);
			break;
		case FAV_INFO_TABLE_HELPER:
			rows = msqldb.delete("favinfo",
					selection, selectionArgs);
			break;
		case SHARE_INFO_TABLE_HELPER:
			rows = msqldb.delete("shareinfo",
					selection, selectionArgs);
			break;			
		case MD5_INFO_TABLE_HELPER:	
			rows = msqldb.delete("md5info",
					selection, selectionArgs);
			break;	
			
		case SYNC_FILE_INFO_TABLE_HELPER:
			rows = msqldb.delete("syncfileinfo",
					selection, selectionArgs);
			break;	
			
		case SYNC_UPLOAD_INFO_TABLE_NAME_HELPER:
			rows = msqldb.delete("syncuploadinfo",
					selection, selectionArgs);
			break;		
			
		case LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER:
			rows = msqldb.delete("localbackupdownloadinfo", selection, selectionArgs) ;
			break ;
			
		case LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER:
			rows = msqldb.delete("localbackupuploadinfo", selection, selectionArgs);
			break ;
		case LOCALDRIVE_INFO_TABLE_HELPER:
			String user_name = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
			rows = msqldb.delete(DatabaseUtils.sqlEscapeString(user_name), selection, selectionArgs);
			break ;
		case UPLOAD_CATEGORY_TABLE_HELPER:
			rows = msqldb.delete("uploadcategorytable", selection, selectionArgs);
			if(rows > 0)
				getContext().getContentResolver().notifyChange(CONTENT_URI_UPLOAD_CATEGORY_TABLE, null);
			break ;
			
		case FACE_TABLE_HELPER:
			rows = msqldb.delete("facepathinfo", selection, selectionArgs);
			break ;
			
		case FACE_DETAILS_TABLE_HELPER:
			rows = msqldb.delete("facedetailsinfo", selection, selectionArgs);
			break ;
			
		case UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER:
			rows = msqldb.delete("galleryimagespathinfo", selection, selectionArgs);
			break ;
			
		default:break;
		}
		return rows;
	}

	/**
	 * Returns null for every URI, so no MIME type is reported for any path.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Each matched path inserts all rows in one transaction, skipping null entries. The return
	 * value is the length of the input array, or 0 for a null array or a rolled-back batch. It does not count rows
	 * actually written, and tables with no case here write nothing yet still return that length.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Every case uses CONFLICT_IGNORE, including fileinfo, syncfileinfo, facepathinfo and
		// facedetailsinfo, which insert() replaces on conflict. A row that collides with an
		// existing one here leaves the old row as it was.
		switch (sURIMatcher.match(uri)) {
		case TIMELINEVIEW_INFO_TABLE_HELPER:
			try{
			// The transaction turns the loop into one commit. If any insert throws, the catch
			// returns 0, and endTransaction in finally rolls back every row of the batch because
			// setTransactionSuccessful was never reached.
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("timelineviewinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_TIMELINEVIEW_INFO_TABLE, rowId);	
							// Notifications go out row by row inside the open transaction, before
							// endTransaction commits, so a batch that later rolls back has already
							// notified the rows it wrote.
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				// finally runs even after the return in catch, so the transaction is ended on both
				// the success and failure paths.
				msqldb.endTransaction();
			}
			break;
			
		// The cases below repeat the same transaction pattern, with only the table name and
		// notification URI changed, so a change to the pattern has to be copied into each case.
		case GALLERY_PHOTOS_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("galleryphotos", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_GALLERY_PHOTOS_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
		case SELECTIVEUPLOAD_INFO_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("selectiveuploadinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
		case FILE_INFO_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("fileinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_FILE_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
		case DOWNLOAD_INFO_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("downloadinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_DOWNLOAD_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
		case UPLOAD_INFO_TABLE_NAME_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("uploadinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_UPLOAD_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
			
		case SYNC_FILE_INFO_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("syncfileinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_SYNC_FILE_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;
		
		case SYNC_UPLOAD_INFO_TABLE_NAME_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("syncuploadinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;	
		case UPLOAD_CATEGORY_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("uploadcategorytable", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_UPLOAD_CATEGORY_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;	
			
		case FACE_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("facepathinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_FACE_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;	
			
		case FACE_DETAILS_TABLE_HELPER:
			try{
			msqldb.beginTransaction();
				for (ContentValues value : values) {
					if(value != null) {
						long rowId = msqldb.insertWithOnConflict("facedetailsinfo", null, value,
								SQLiteDatabase.CONFLICT_IGNORE);					
						if (rowId > 0) {
							Uri insertUri = ContentUris.withAppendedId(CONTENT_URI_FACE_DETAILS_INFO_TABLE, rowId);	
							getContext().getContentResolver().notifyChange(insertUri, null); 
						}
						
					}
				}
				msqldb.setTransactionSuccessful();
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			finally {
				msqldb.endTransaction();
			}
			break;	
			
			
		
		// Codes with no case, such as searchinfo, cacheinfo or localdriveinfo, write nothing and
		// fall through to the length return.
		default:
		
			break;
		}
		// For example, 5 values of which 2 are null return 5, though at most 3 rows were written.
		if (values != null) {
			return values.length;
		} else {
			return 0;
		}
		
	}
	
	/**
	 * The upload queues, the file lists, the restore queue, the upload category and the gallery
	 * image path cases bind selectionArgs; the other cases pass null, so their selection must carry
	 * its values inline. The referencefolder case appends them after its own two. A null selection
	 * updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Stays 0 for unmatched codes, for the referencefolder case, and when the downloadinfo
		// update throws.
		int rows = 0;
		switch (sURIMatcher.match(uri)) {
		case TIMELINEVIEW_INFO_TABLE_HELPER:
			rows = msqldb.update("timelineviewinfo", values,
					selection, null);
			break;
		case GALLERY_PHOTOS_TABLE_HELPER:
			rows = msqldb.update("galleryphotos", values,
					selection, null);
			break;
		case SELECTIVEUPLOAD_INFO_TABLE_HELPER:
			rows = msqldb.update("selectiveuploadinfo", values,
					selection, selectionArgs);
			break;
		case FILE_INFO_TABLE_HELPER:
			rows = msqldb.update("fileinfo", values,
					selection, selectionArgs);
			break;
			
		case FILE_INFO_TABLE_UPDATE_HELPER:
			// Reads the old and new folder paths from the keys old and new; in this case the
			// values are not written as columns.
			String oldFolderPath = values.getAsString("old");
			String newFolderPath = values.getAsString("new");
			
			// A leading slash is added to each path. With old Photos and new Pics, the SQL replace
			// turns /Photos/Trip into /Pics/Trip. SQLite replace swaps every occurrence of the
			// substring, so any other text in referencefolder that contains /Photos changes too.
			String folderpath = "/" + oldFolderPath;
			String targetfolderpath = "/" + newFolderPath;
			
			// The caller's selection is inserted as text inside the WHERE parentheses. A null
			// selection appends the word null, and WHERE (null) matches no row.
			StringBuilder sb=new StringBuilder("UPDATE ").append("fileinfo").
			append(" SET ").append("referencefolder").append(" = replace(referencefolder, ?, ?)").
			append(" WHERE (").append(selection).append(");");
			
			// The two replace placeholders come first, so the selection's own ? placeholders bind
			// from the third slot onward; with selectionArgs {"a","b"}, bindArgs is [/Photos,
			// /Pics, a, b].
			int extraArgs = selectionArgs != null ? selectionArgs.length : 0;
			Object[] bindArgs = new Object[2 + extraArgs];
			bindArgs[0] = folderpath;
			bindArgs[1] = targetfolderpath;
			if (extraArgs > 0) {
				System.arraycopy(selectionArgs, 0, bindArgs, 2, extraArgs);
			}
			
			try {				
				// execSQL gives no row count, so this case returns 0 whether or not rows changed.
				// An SQL error is printed and logged and also returns 0.
				msqldb.execSQL(sb.toString(), bindArgs);							
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("reference folder update", e.getMessage());
			}
			break;
		case DOWNLOAD_INFO_TABLE_HELPER:
			// An exception here is printed and leaves rows at 0, so the caller gets 0 and no
			// notification is sent.
			try {
				rows = msqldb.update("downloadinfo", values, selection, selectionArgs);
				if(rows > 0)
					getContext().getContentResolver().notifyChange(CONTENT_URI_DOWNLOAD_INFO_TABLE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// uploadinfo notifies on update but not on delete, while downloadinfo notifies on both.
		case UPLOAD_INFO_TABLE_NAME_HELPER:
			rows = msqldb.update("uploadinfo", values, selection, selectionArgs);
			if(rows > 0)
				getContext().getContentResolver().notifyChange(CONTENT_URI_UPLOAD_INFO_TABLE, null);
			break;
		case SEARCH_INFO_TABLE_HELPER:
			rows = msqldb.update("searchinfo", values,
					selection, selectionArgs);
			break;
		case CACHE_INFO_TABLE_HELPER:
			rows = msqldb.update("cacheinfo", values,
					selection, null);
			break;	
		case FAV_INFO_TABLE_HELPER:
			rows = msqldb.update("favinfo", values,
					selection, selectionArgs);
			break;	
		case OFFLINE_INFO_TABLE_HELPER:
			rows = msqldb.update("offlineinfo", values,
					selection, selectionArgs);
			break;	
		case SHARE_INFO_TABLE_HELPER:
			rows = msqldb.update("shareinfo", values,
					selection, null);
			break;
		case MD5_INFO_TABLE_HELPER:
			rows = msqldb.update("md5info", values,
					selection, null);
			break;	
		case SYNC_FILE_INFO_TABLE_HELPER:
			rows = msqldb.update("syncfileinfo", values,
					selection, selectionArgs);
			break;	
			
		case SYNC_UPLOAD_INFO_TABLE_NAME_HELPER:
			rows = msqldb.update("syncuploadinfo", values, selection, selectionArgs);
			break ;	
		case LOCALBACKUP_DOWNLOAD_INFO_TABLE_HELPER:
			rows = msqldb.update("localbackupdownloadinfo", values, selection, selectionArgs);
			break ;	
		case LOCALBACKUP_UPLOAD_INFO_TABLE_HELPER:
			rows = msqldb.update("localbackupuploadinfo", values, selection, selectionArgs);
			break ;	
		case LOCALDRIVE_INFO_TABLE_HELPER:
			String user_name = getContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getString("username", "");
			rows = msqldb.update(DatabaseUtils.sqlEscapeString(user_name), values, selection, null);
			break ;	
		case UPLOAD_CATEGORY_TABLE_HELPER:
			rows = msqldb.update("uploadcategorytable", values,	selection, selectionArgs);
			if(rows > 0)
				getContext().getContentResolver().notifyChange(CONTENT_URI_UPLOAD_CATEGORY_TABLE, null);
			break ;
			
		case FACE_TABLE_HELPER:
			rows = msqldb.update("facepathinfo", values, selection, selectionArgs);
			break ;
			
		case FACE_DETAILS_TABLE_HELPER:
			rows = msqldb.update("facedetailsinfo", values, selection, selectionArgs);
			break ;
			
		case UPLOADED_IMAGES_ORIGINAL_PATH_TABLE_HELPER:
			rows = msqldb.update("galleryimagespathinfo", values, selection, selectionArgs);
			if(rows > 0)
				getContext().getContentResolver().notifyChange(CONTENT_URI_UPLOADED_IMAGES_ORIGINAL_PATH_TABLE, null);
			break ;
			
		default:break;
		}
		return rows;
	}

	/**
	 * Builds the FROM text for the fileinfo join, a LEFT JOIN that keeps each fileinfo row and
	 * attaches downloadinfo rows with the same referencefolder and filename. If several
	 * downloadinfo rows share that pair, the fileinfo row appears once per match. Columns present
	 * in both tables need a table prefix in the projection and selection, or SQLite rejects them
	 * as ambiguous.
	 */
	public String getQueryTableFileInfo() {
		StringBuilder sbquery = new StringBuilder("fileinfo");
		sbquery.append(" LEFT JOIN ").append("downloadinfo").append(" ON ");
		sbquery.append("downloadinfo").append(".").append("referencefolder");
		sbquery.append(" = ").append("fileinfo").append(".").append("referencefolder");
		sbquery.append(" AND ").append("downloadinfo").append(".").append("filename");
		sbquery.append(" = ").append("fileinfo").append(".").append("filename");
		return sbquery.toString();
	}
	
	/**
	 * Same join shape with shareinfo as the left table; query uses it for shareinfo/_id.
	 */
	public String getQueryTableShareInfo() {
		StringBuilder sbquery = new StringBuilder("shareinfo");
		sbquery.append(" LEFT JOIN ").append("downloadinfo").append(" ON ");
		sbquery.append("downloadinfo").append(".").append("referencefolder");
		sbquery.append(" = ").append("shareinfo").append(".").append("referencefolder");
		sbquery.append(" AND ").append("downloadinfo").append(".").append("filename");
		sbquery.append(" = ").append("shareinfo").append(".").append("filename");
		return sbquery.toString();
	}
	
	/**
	 * Same join shape with syncfileinfo as the left table; query uses it for syncfileinfo/_id.
	 */
	public String getQueryTableSyncInfo() {
		StringBuilder sbquery = new StringBuilder("syncfileinfo");
		sbquery.append(" LEFT JOIN ").append("downloadinfo").append(" ON ");
		sbquery.append("downloadinfo").append(".").append("referencefolder");
		sbquery.append(" = ").append("syncfileinfo").append(".").append("referencefolder");
		sbquery.append(" AND ").append("downloadinfo").append(".").append("filename");
		sbquery.append(" = ").append("syncfileinfo").append(".").append("filename");
		return sbquery.toString();
	}
	
}
