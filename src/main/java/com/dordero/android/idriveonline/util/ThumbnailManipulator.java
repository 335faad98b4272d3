package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the thumbnails cached on the device in step with a photo turned on the server: each cache
 * (tiny and common list thumbnails "thumbs", small "smallthumb", the viewer's "pager" images, in
 * the app's cache folder, one file a key) has the entry turned, then renamed to the key of the
 * photo's new version.
 */
public class ThumbnailManipulator {

	private static File entry(Context context, String cache, String key) {
		return new File(new File(context.getCacheDir(), cache), key);
	}

	private static void rotate(Context context, String cache, String key, int degrees) {
		File file = entry(context, cache, key);
		if (!file.exists() || degrees % 360 == 0)
			return;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null)
			return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		try {
			FileOutputStream out = new FileOutputStream(file);
			turned.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			file.delete();
		}
	}

	private static void rename(Context context, String cache, String oldKey, String newKey) {
		File from = entry(context, cache, oldKey);
		if (from.exists())
			from.renameTo(entry(context, cache, newKey));
	}

	public static void rotateTinyThumbnail(Context context, String key, int degrees) {
		rotate(context, "thumbs", key, degrees);
	}

	public static void rotateSmallThumbnail(Context context, String key, int degrees) {
		rotate(context, "smallthumb", key, degrees);
	}

	public static void rotateIntermediateThumbnail(Context context, String key, int degrees) {
		rotate(context, "pager", key, degrees);
	}

	public static void rotateCommomThumbnail(Context context, String key, int degrees) {
		rotate(context, "thumbs", key, degrees);
	}

	public static void renameTinyThumbnail(Context context, String oldKey, String newKey) {
		rename(context, "thumbs", oldKey, newKey);
	}

	public static void renameSmallThumbnail(Context context, String oldKey, String newKey) {
		rename(context, "smallthumb", oldKey, newKey);
	}

	public static void renameIntermediateThumbnail(Context context, String oldKey, String newKey) {
		rename(context, "pager", oldKey, newKey);
	}

	public static void renameCommomThumbnail(Context context, String oldKey, String newKey) {
		rename(context, "thumbs", oldKey, newKey);
	}
}
