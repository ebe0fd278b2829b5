/*
 * Sets an ImageView's picture from a file path at a given size. It checks an LRU memory cache
 * first and decodes only on a miss. Until configLoadfailImage runs, the fail image id stays 0.
 */
package com.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows picture thumbnails, decoded on the calling thread by CommondUtils.getImageThumbnail and
 * kept in a memory cache by path and size; a file that can't be decoded shows the fail image.
 */
public class FinalBitmap {
	/**
	 * Capacity is an eighth of the heap limit in bytes, counted through sizeOf; a 256 MB limit
	 * gives 32 MB, about eight 1024x1024 ARGB_8888 bitmaps at 4 MB each.
	 */
	private LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private int loadfailImage;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	public void display(ImageView imageView, String path, int width, int height) {
		// Size is part of the key, so one file shown at 100x100 and at 200x200 is cached twice, as
		// "p|100x100" and "p|200x200".
		String key = path + "|" + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			bitmap = CommondUtils.getImageThumbnail(path, width, height);
			// A failed decode is not cached, so it is tried again on every display call.
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(loadfailImage);
		}
	}

	public void closeCache() {
		memoryCache.evictAll();
	}
}
