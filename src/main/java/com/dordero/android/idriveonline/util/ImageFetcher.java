package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;

/**
 * Loads the lists' thumbnails (the server's getThumbnail URLs) into their image views, at the size
 * it is made with, showing the loading image until each arrives. Glide does the fetching and keeps
 * the bitmaps; the cache parameters only name the cache.
 */
public class ImageFetcher {

	private final Context context;
	private final int size;
	private int loadingImage;
	private boolean fadeIn;
	private ImageCache imageCache;

	public ImageFetcher(Context context, int size) {
		this.context = context.getApplicationContext();
		this.size = size;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	public void setImageFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/** Loads the picture at url into the view (the loading image when url is empty). */
	public void loadImage(String url, ImageView imageView) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(loadingImage);
			return;
		}
		com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL).override(size, size).placeholder(loadingImage);
		if (!fadeIn) {
			request = request.dontAnimate();
		}
		request.into(imageView);
	}

	/** The md5 of a key in hex, the name its picture is kept under. */
	public static String getHashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(key.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
