package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The thumbnails' cache: bitmaps in memory (a share of the app's memory) and, once
 * initDiskCache() has made the folder, as files named by their keys in <cache folder>/<the
 * params' name> (where ThumbnailManipulator turns and renames them).
 */
public class ImageCache {

	/** Where and how much: the cache folder's name and the memory share. */
	public static class ImageCacheParams {

		final File diskCacheDir;
		int memCacheSize = 4 * 1024 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final ImageCacheParams params;
	private final LruCache<String, Bitmap> memCache;

	public ImageCache(ImageCacheParams params) {
		this.params = params;
		memCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public void initDiskCache() {
		params.diskCacheDir.mkdirs();
	}

	private File diskFile(String key) {
		return new File(params.diskCacheDir, key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		memCache.put(key, bitmap);
		if (params.diskCacheDir.isDirectory()) {
			try {
				OutputStream out = new FileOutputStream(diskFile(key));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : memCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}
}
