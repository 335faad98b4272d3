/*
 * Reads and writes rows of the search-info table through the context's ContentResolver and the
 * provider's search-info URI. Most methods build a WHERE clause from literals escaped by
 * DatabaseUtils.sqlEscapeString, usually file name plus reference folder, and then insert, delete,
 * update or query. The single-row readers take the first matching row and return null, "" or "0"
 * when nothing matches. Those readers and the thumbnail queries catch query exceptions instead of
 * throwing them. The private constants are the column names, so they must match the provider's
 * table.
 */
package com.dordero.android.idriveonline.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;

import java.util.HashMap;

public class SearchInfoDB extends DBAdapter {
	Context ctx;
	private static final String FILE_NAME = "filename";
	private static final String FILE_TYPE = "filetype";
	private static final String FILE_LMD = "lastmodifieddate";
	private static final String FILE_VERSION = "version";
	private static final String FILE_CHK = "chk";
	private static final String HAS_THUMBNAIL = "hasthumbnail";
	private static final String DEVICE_ID_SERVER = "device_id_byserver";
	private static final String REFERENCE_FOLDER = "referencefolder";
	private static final String IS_FROMSYNC = "isfromsync";
	private static final String CONTENT_LENGTH = "contentlength";
	private static final String IS_SHORTCUT = "isshortcut";

	public SearchInfoDB(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	// ---------------------------------------INSERT
	// DETAILS---------------------------------------//
	public void insertToSearchInfoTable(ContentValues values) {

		// The ContentValues keys must be the column names used by the constants below.
		ctx.getContentResolver().insert(
				MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, values);

	}

	// ---------------------------------------DELETE THE TABLE
	// DATA---------------------------------------//
	public int deleteFileTable() {
		// A null selection deletes every row; the return value is the number of rows removed.
		return ctx.getContentResolver().delete(
				MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, null,
				null);
	}

	public int deleteFileTableData(String referenceFolder, String filename) {

		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so "it's"
		// becomes 'it''s' and cannot end the literal early.
		String Where = SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(filename)
				+ " AND "
				+ SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(referenceFolder);

		return ctx.getContentResolver().delete(
				MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, Where,
				null);

	}

	/**
	 * Returns the isshortcut column of the first row matching folder and name, or null when no row
	 * matches or the query throws.
	 */
	public String getStarValue(String fileName, String folderName) {

		String Where = SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(folderName)
				+ " AND "
				+ SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(fileName);
		String starValue = null;
		Cursor search_info_cursor = null;
		try {
			String allRows[] = new String[] { "_id", SearchInfoDB.IS_SHORTCUT };
			search_info_cursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null, null);

			if (search_info_cursor != null && search_info_cursor.getCount() > 0) {
				search_info_cursor.moveToFirst();
				starValue = search_info_cursor.getString(search_info_cursor
						.getColumnIndex(SearchInfoDB.IS_SHORTCUT));
			}
			search_info_cursor.close();
		} catch (Exception e) {

		}

		return starValue;

	}

	/**
	 * Returns true when at least one row matching the exact name and folder was changed.
	 */
	public boolean updateFileDetails(ContentValues cn, String folderName,
			String fileName) {

		String Where = SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(fileName)
				+ " AND "
				+ SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(folderName);
		int noOfRowsAffected = ctx.getContentResolver().update(
				MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, cn,
				Where, null);
		if (noOfRowsAffected > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns every column of rows flagged 'Y', ordered by file type and then case-insensitively
	 * by name; the caller must close the cursor, and a SQLException yields null.
	 */
	public Cursor getThumbnails() {
		String allRows[] = null;
		String Where = SearchInfoDB.HAS_THUMBNAIL + "="
				+ DatabaseUtils.sqlEscapeString("Y");
		Cursor thumbnails_cursor = null;
		try {
			thumbnails_cursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null,
					SearchInfoDB.FILE_TYPE + " ," + FILE_NAME + " COLLATE NOCASE ASC");
		} catch (SQLException e) {

		}

		return thumbnails_cursor;

	}

	/**
	 * Only the row count matters, so a two-column projection keeps the cursor small.
	 */
	public boolean isThumbPresent() {
		String allRows[] = new String[] { "_id", SearchInfoDB.FILE_NAME };
		String Where = SearchInfoDB.HAS_THUMBNAIL + "="
				+ DatabaseUtils.sqlEscapeString("Y");
		int count = 0;
		Cursor thumbContentCursor = null;
		try {
			thumbContentCursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null, null);
			if (thumbContentCursor != null) {
				count = thumbContentCursor.getCount();
				thumbContentCursor.close();
			}
		} catch (SQLException e) {

			if (thumbContentCursor != null) {
				thumbContentCursor.close();
			}
		} finally {
			if (thumbContentCursor != null) {
				thumbContentCursor.close();
			}
		}
		if (count > 0) {
			return true;
		}
		return false;

	}

	/**
	 * The count is returned as text; a null cursor or no matching rows both give "0".
	 */
	public String getCount(String fileType) {
		String Where = SearchInfoDB.FILE_TYPE + "="
				+ DatabaseUtils.sqlEscapeString(fileType);
		Cursor cursor = null;
		try {

			cursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, null,
					Where, null, null);
		} catch (SQLException e) {

		}
		if (cursor == null) {
			return "0";
		} else {
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
				return count + "";
			} else {
				return "0";
			}
		}
	}

	/**
	 * Returns a map of nine columns from the first matching row, keyed by column name, or null
	 * when the cursor is null; if reading a column throws, the map holds only the columns read
	 * before that point.
	 */
	public HashMap<String, String> getFileDetails(String folderName,
			String fileName) {
		Cursor fileDetailsCursor = null;
		try {
			HashMap<String, String> mapContentDetail = null;
			String Where = SearchInfoDB.FILE_NAME
					+ "="
					+ DatabaseUtils.sqlEscapeString(fileName)
					+ " AND "
					+ SearchInfoDB.REFERENCE_FOLDER
					+ "="
					+ DatabaseUtils.sqlEscapeString(folderName);
			try {
				fileDetailsCursor = ctx.getContentResolver().query(
						MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
						null, Where, null, null);

				if (fileDetailsCursor != null) {
					fileDetailsCursor.moveToFirst();
					mapContentDetail = new HashMap<String, String>();
					mapContentDetail
							.put(FILE_NAME,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(FILE_NAME)));
					mapContentDetail
							.put(FILE_TYPE,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(FILE_TYPE)));
					mapContentDetail
							.put(CONTENT_LENGTH,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(CONTENT_LENGTH)));
					mapContentDetail
							.put(REFERENCE_FOLDER,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(REFERENCE_FOLDER)));
					mapContentDetail
							.put(FILE_VERSION,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(FILE_VERSION)));
					mapContentDetail
							.put(FILE_LMD,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(FILE_LMD)));
					mapContentDetail
							.put(HAS_THUMBNAIL,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(HAS_THUMBNAIL)));
					mapContentDetail
							.put(DEVICE_ID_SERVER,
									fileDetailsCursor
											.getString(fileDetailsCursor
													.getColumnIndex(DEVICE_ID_SERVER)));
					mapContentDetail.put(SearchInfoDB.FILE_CHK,
							fileDetailsCursor
									.getString(fileDetailsCursor
											.getColumnIndex(FILE_CHK)));
				}
			} catch (Exception e) {
			} finally {
				if (fileDetailsCursor != null) {
					fileDetailsCursor.close();
				}
			}
			return mapContentDetail;
		} finally {
			if (fileDetailsCursor != null) {
				fileDetailsCursor.close();
			}
		}
	}

	/**
	 * Returns the version column of the first row matching folder and name, or null when none
	 * matches.
	 */
	public String getFileVersion(String filename, String folderName) {
		String fileVersion = null;
		Cursor fileVersionCursor = null;
		String Where = SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(folderName)
				+ " AND "
				+ SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(filename);
		try {
			String allRows[] = new String[] { "_id",
					SearchInfoDB.FILE_VERSION };
			fileVersionCursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null, null);

			if (fileVersionCursor != null && fileVersionCursor.getCount() > 0) {
				fileVersionCursor.moveToFirst();
				fileVersion = fileVersionCursor.getString(fileVersionCursor
						.getColumnIndex(SearchInfoDB.FILE_VERSION));
				fileVersionCursor.close();
			}
		} catch (Exception e) {

		} finally {
			if (fileVersionCursor != null) {
				fileVersionCursor.close();
			}
		}

		return fileVersion;
	}

	/**
	 * Like getFileVersion but for the last-modified date, and it defaults to "" rather than null.
	 */
	public String getFileLMD(String filename, String folderName) {
		String fileLMD = "";
		Cursor fileLMDCursor = null;
		String Where = SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(folderName)
				+ " AND "
				+ SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(filename);
		try {

			String allRows[] = new String[] { "_id",
					SearchInfoDB.FILE_LMD };
			fileLMDCursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null, null);

			if (fileLMDCursor != null && fileLMDCursor.getCount() > 0) {
				fileLMDCursor.moveToFirst();
				fileLMD = fileLMDCursor.getString(fileLMDCursor
						.getColumnIndex(SearchInfoDB.FILE_LMD));
				fileLMDCursor.close();
			}
		} catch (Exception e) {

		} finally {
			if (fileLMDCursor != null) {
				fileLMDCursor.close();
			}
		}

		return fileLMD;
	}

	/**
	 * Takes the file name as sValues[0] and the folder as sValues[1]; a third value adds an
	 * isfromsync filter. Example: ("a.jpg", "/Photos") matches either account, while ("a.jpg",
	 * "/Photos", "1") matches only sync rows. Returns five columns of the first row, or null.
	 */
	public HashMap<String, String> getFileSizeVersion(String... sValues) {
		HashMap<String, String> hmFileSizeVersion = null;
		String Where = null;
		// Any length other than 2 reads sValues[2], so exactly two or at least three values are
		// expected.
		if (sValues.length == 2) {
			Where = SearchInfoDB.REFERENCE_FOLDER
					+ "="
					+ DatabaseUtils.sqlEscapeString(sValues[1])
					+ " AND "
					+ SearchInfoDB.FILE_NAME
					+ "="
					+ DatabaseUtils.sqlEscapeString(sValues[0]);
		} else {
			Where = SearchInfoDB.REFERENCE_FOLDER
					+ "="
					+ DatabaseUtils.sqlEscapeString(sValues[1])
					+ " AND "
					+ SearchInfoDB.FILE_NAME
					+ "="
					+ DatabaseUtils.sqlEscapeString(sValues[0])
					+ " AND "
					+ SearchInfoDB.IS_FROMSYNC
					+ "="
					+ DatabaseUtils.sqlEscapeString(sValues[2]); // is_fromsync
		}

		Cursor fileVersionSizeCursor = null;
		try {
			String allRows[] = new String[] { SearchInfoDB.FILE_VERSION,
					SearchInfoDB.CONTENT_LENGTH,
					SearchInfoDB.FILE_LMD, SearchInfoDB.DEVICE_ID_SERVER,
					SearchInfoDB.FILE_CHK };
			fileVersionSizeCursor = ctx.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE,
					allRows, Where, null, null);

			if (fileVersionSizeCursor != null
					&& fileVersionSizeCursor.getCount() > 0) {
				hmFileSizeVersion = new HashMap<String, String>();
				fileVersionSizeCursor.moveToFirst();
				hmFileSizeVersion.put(SearchInfoDB.FILE_VERSION,
						fileVersionSizeCursor
								.getString(fileVersionSizeCursor
										.getColumnIndex(FILE_VERSION)));
				hmFileSizeVersion.put(SearchInfoDB.CONTENT_LENGTH,
						fileVersionSizeCursor
								.getString(fileVersionSizeCursor
										.getColumnIndex(CONTENT_LENGTH)));
				hmFileSizeVersion.put(SearchInfoDB.FILE_LMD,
						fileVersionSizeCursor.getString(fileVersionSizeCursor
								.getColumnIndex(FILE_LMD)));
				hmFileSizeVersion
						.put(SearchInfoDB.DEVICE_ID_SERVER,
								fileVersionSizeCursor
										.getString(fileVersionSizeCursor
												.getColumnIndex(DEVICE_ID_SERVER)));
				hmFileSizeVersion.put(SearchInfoDB.FILE_CHK,
						fileVersionSizeCursor.getString(fileVersionSizeCursor
								.getColumnIndex(FILE_CHK)));
				fileVersionSizeCursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (fileVersionSizeCursor != null) {
				fileVersionSizeCursor.close();
			}
		}

		return hmFileSizeVersion;
	}

	/**
	 * Unlike updateFileDetails, the name comparison uses COLLATE NOCASE, so "A.JPG" updates a row
	 * stored as "a.jpg"; the folder still has to match exactly.
	 */
	public boolean updateCacheDetails(ContentValues values, String folderName,
			String fileName) {

		String Where = SearchInfoDB.FILE_NAME
				+ "="
				+ DatabaseUtils.sqlEscapeString(fileName)
				+ " COLLATE NOCASE AND "
				+ SearchInfoDB.REFERENCE_FOLDER
				+ "="
				+ DatabaseUtils.sqlEscapeString(folderName);
		int noOfRowsAffected = ctx.getContentResolver().update(
				MyIDriveOnlineProvider.CONTENT_URI_SEARCH_INFO_TABLE, values,
				Where, null);
		if (noOfRowsAffected > 0) {
			return true;
		}
		return false;
	}

}
