/*
 * Keeps spare bitmaps in a list ordered most recent first, together with a running byte total: put
 * adds at the front, evict takes from the back and recycles, and getDirty removes the first exact
 * match. The list and the total are changed only under the pool's lock; get then clears the pixels
 * of whatever getDirty returned.
 */
package kr.co.dalvatix.webnovel.util;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Small BitmapPool for the image transformations (crop circle, rounded corners) built per load.
 * Keeps up to MAX_SIZE bytes of returned bitmaps and hands one back when width, height and config
 * match; otherwise get/getDirty create a new bitmap, so they never return null.
 */
public class CustomBitmapPool implements BitmapPool {

	private static final int MAX_SIZE = 4 * 1024 * 1024; // 4MB

	private final LinkedList<Bitmap> mBitmaps = new LinkedList<Bitmap>();
	private int mMaxSize = MAX_SIZE;
	private int mCurrentSize = 0;

	public CustomBitmapPool() {
	}

	@Override
	public synchronized int getMaxSize() {
		return mMaxSize;
	}

	@Override
	public synchronized void setSizeMultiplier(float sizeMultiplier) {
		// The limit scales the 4 MB base, so 0.5 gives 2 MB, and bitmaps beyond the new limit are
		// recycled at once.
		mMaxSize = Math.round(MAX_SIZE * sizeMultiplier);
		evict(mMaxSize);
	}

	@Override
	public synchronized boolean put(Bitmap bitmap) {
		// Recycled or immutable bitmaps cannot be drawn into again, so they are refused.
		if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) return false;
		int size = getSize(bitmap);
		// A bitmap bigger than the whole pool, or one already pooled, is refused, so the total
		// counts each bitmap only once.
		if (size > mMaxSize || mBitmaps.contains(bitmap)) return false;
		mBitmaps.addFirst(bitmap);
		mCurrentSize += size;
		evict(mMaxSize);
		return true;
	}

	@Override
	public Bitmap get(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = getDirty(width, height, config);
		bitmap.eraseColor(Color.TRANSPARENT);
		return bitmap;
	}

	@Override
	public Bitmap getDirty(int width, int height, Bitmap.Config config) {
		Bitmap.Config cfg = (config != null) ? config : Bitmap.Config.ARGB_8888;
		synchronized (this) {
			Iterator<Bitmap> it = mBitmaps.iterator();
			while (it.hasNext()) {
				Bitmap b = it.next();
				// Width, height and config must all match exactly; a larger bitmap is never cut
				// down for reuse.
				if (b.getWidth() == width && b.getHeight() == height && b.getConfig() == cfg) {
					it.remove();
					mCurrentSize -= getSize(b);
					return b;
				}
			}
		}
		// Created outside the lock, so a miss does not block other threads that use the pool.
		return Bitmap.createBitmap(width, height, cfg);
	}

	@Override
	public synchronized void clearMemory() {
		evict(0);
	}

	@Override
	public synchronized void trimMemory(int level) {
		// MODERATE and above empties the pool; from BACKGROUND up to MODERATE it is halved, for
		// example from 4 MB down to 2 MB.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
			evict(0);
		} else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
			evict(mMaxSize / 2);
		}
	}

	private void evict(int targetSize) {
		while (mCurrentSize > targetSize && !mBitmaps.isEmpty()) {
			// Oldest first, since put adds at the front; each evicted bitmap is recycled, so a
			// caller must not still be drawing it.
			Bitmap b = mBitmaps.removeLast();
			mCurrentSize -= getSize(b);
			b.recycle();
		}
	}

	private static int getSize(Bitmap bitmap) {
		// Bytes per row times rows: a 100×100 ARGB_8888 bitmap has 400-byte rows, giving 40000
		// bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
