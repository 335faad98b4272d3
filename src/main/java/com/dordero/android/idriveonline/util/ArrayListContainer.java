/*
 * Holds static lists that screens and tasks share across the app. There is one getter per list and
 * one setter for every list except the offline list without thumbnails. Each getter returns the
 * stored list itself, so callers edit the shared list directly and see each other's changes, and a
 * setter stores the caller's list without copying it. Every method is synchronized on the class,
 * which guards swapping a reference but not later use of a returned list.
 */
package com.dordero.android.idriveonline.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lists that a file list hands to the pager and the tasks it starts: the files chosen for a
 * share or a move/copy, each list's files with thumbnails (the pager pages through them), and
 * the positions the pager removed. A list set to null is made again, empty, when next asked for.
 */
public class ArrayListContainer {

	private static ArrayList<ShareInfo> filesForShare;
	/**
	 * Holds one map of string details for each file chosen for a move or copy.
	 */
	private static ArrayList<HashMap<String, String>> filesForMove;
	/**
	 * Each file list has its own list here, so paging through one list's files leaves the others
	 * untouched.
	 */
	private static ArrayList<FileInfo> galleryFilesWithThumb;
	private static ArrayList<FileInfo> syncFilesWithThumb;
	private static ArrayList<FileInfo> favFilesWithThumb;
	private static ArrayList<FileInfo> searchFilesWithThumb;
	private static ArrayList<FileInfo> shareFilesWithThumb;
	private static ArrayList<FileInfo> offlineFilesWithThumb;
	/**
	 * This list is typed Object rather than FileInfo, and with no setter it is filled or emptied
	 * only through the list its getter returns.
	 */
	private static ArrayList<Object> offlineFilesWithOutThumb;
	/**
	 * These lists hold positions as Integer objects, so a caller removing one must use
	 * remove(Object); remove(int) would treat the value as an index.
	 */
	private static ArrayList<Integer> deletedIndexes;
	private static ArrayList<Integer> starRemovedIndexes;
	private static ArrayList<Integer> offlineRemovedIndexes;

	/**
	 * Because a setter replaces the reference, a caller still holding the old list after a set
	 * keeps editing a list that no getter returns any more.
	 */
	public static synchronized ArrayList<ShareInfo> getFilesForShare() {
		if (filesForShare == null) filesForShare = new ArrayList<ShareInfo>();
		return filesForShare;
	}

	/**
	 * Passing null empties the slot until the next getter call. Passing a list shares it, so later
	 * edits by the caller show up through the getter.
	 */
	public static synchronized void setFilesForShare(ArrayList<ShareInfo> list) {
		filesForShare = list;
	}

	public static synchronized ArrayList<HashMap<String, String>> getFilesForMove() {
		if (filesForMove == null) filesForMove = new ArrayList<HashMap<String, String>>();
		return filesForMove;
	}

	public static synchronized void setFilesForMove(ArrayList<HashMap<String, String>> list) {
		filesForMove = list;
	}

	public static synchronized ArrayList<FileInfo> getGalleryFilesWithThumb() {
		if (galleryFilesWithThumb == null) galleryFilesWithThumb = new ArrayList<FileInfo>();
		return galleryFilesWithThumb;
	}

	public static synchronized void setGalleryFilesWithThumb(ArrayList<FileInfo> list) {
		galleryFilesWithThumb = list;
	}

	public static synchronized ArrayList<FileInfo> getSyncFilesWithThumb() {
		if (syncFilesWithThumb == null) syncFilesWithThumb = new ArrayList<FileInfo>();
		return syncFilesWithThumb;
	}

	public static synchronized void setSyncFilesWithThumb(ArrayList<FileInfo> list) {
		syncFilesWithThumb = list;
	}

	public static synchronized ArrayList<FileInfo> getFavFilesWithThumb() {
		if (favFilesWithThumb == null) favFilesWithThumb = new ArrayList<FileInfo>();
		return favFilesWithThumb;
	}

	public static synchronized void setFavFilesWithThumb(ArrayList<FileInfo> list) {
		favFilesWithThumb = list;
	}

	public static synchronized ArrayList<FileInfo> getSearchFilesWithThumb() {
		if (searchFilesWithThumb == null) searchFilesWithThumb = new ArrayList<FileInfo>();
		return searchFilesWithThumb;
	}

	public static synchronized void setSearchFilesWithThumb(ArrayList<FileInfo> list) {
		searchFilesWithThumb = list;
	}

	public static synchronized ArrayList<FileInfo> getShareFilesWithThumb() {
		if (shareFilesWithThumb == null) shareFilesWithThumb = new ArrayList<FileInfo>();
		return shareFilesWithThumb;
	}

	public static synchronized void setShareFilesWithThumb(ArrayList<FileInfo> list) {
		shareFilesWithThumb = list;
	}

	public static synchronized ArrayList<FileInfo> getOfflineFilesWithThumb() {
		if (offlineFilesWithThumb == null) offlineFilesWithThumb = new ArrayList<FileInfo>();
		return offlineFilesWithThumb;
	}

	public static synchronized void setOfflineFilesWithThumb(ArrayList<FileInfo> list) {
		offlineFilesWithThumb = list;
	}

	public static synchronized ArrayList<Object> getOfflineFilesWithOutThumb() {
		if (offlineFilesWithOutThumb == null) offlineFilesWithOutThumb = new ArrayList<Object>();
		return offlineFilesWithOutThumb;
	}

	public static synchronized ArrayList<Integer> getdeletedIndexes() {
		if (deletedIndexes == null) deletedIndexes = new ArrayList<Integer>();
		return deletedIndexes;
	}

	public static synchronized void setdeletedIndexes(ArrayList<Integer> list) {
		deletedIndexes = list;
	}

	public static synchronized ArrayList<Integer> getStarRemovedIndexes() {
		if (starRemovedIndexes == null) starRemovedIndexes = new ArrayList<Integer>();
		return starRemovedIndexes;
	}

	public static synchronized void setStarRemovedIndexes(ArrayList<Integer> list) {
		starRemovedIndexes = list;
	}

	public static synchronized ArrayList<Integer> getOfflineRemovedIndexes() {
		if (offlineRemovedIndexes == null) offlineRemovedIndexes = new ArrayList<Integer>();
		return offlineRemovedIndexes;
	}

	public static synchronized void setOfflineRemovedIndexes(ArrayList<Integer> list) {
		offlineRemovedIndexes = list;
	}
}
