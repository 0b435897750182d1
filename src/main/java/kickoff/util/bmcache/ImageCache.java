/*
 * Keeps bitmap drawables in one process-wide in-memory LRU cache keyed by string, with integer-key
 * overloads that convert the key through String.valueOf. Entries are weighed by bitmap size in
 * kilobytes, and the least recently used ones are evicted once the limit is passed.
 * removeFromCache recycles the bitmap before it drops the entry.
 */
package kickoff.util.bmcache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

public class ImageCache {
    private static final String TAG = "ImageCache";

    private LruCache<String, BitmapDrawable> mMemoryCache;
    /**
     * Counted in kilobytes because sizeOf returns kilobytes, so 4096 units is 4 MB.
     */
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 4; // 4MB

    private static ImageCache instance = null;

    private ImageCache() {
        init();
    }

    /**
     * Creates the instance on the first call; every later call returns that same cache.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    private void init() {

        Log.d(TAG, "Memory cache created");
        mMemoryCache = new LruCache<String, BitmapDrawable>(DEFAULT_MEM_CACHE_SIZE) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // Runs on eviction, explicit removal and replacement alike, and only logs the
                // current and maximum size.
                Log.i(TAG, "size : " + size() + ", max = " + maxSize());
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable bitmap) {
                // The cache size is measured in kilobytes rather than number of items.
                int bytes = getBitmapSize(bitmap) / 1024;
                // A bitmap under 1 KB still counts as 1, so a 600-byte bitmap weighs 1 unit rather
                // than 0 and every entry takes up part of the limit.
                return bytes == 0 ? 1 : bytes;
            }
        };
    }

    public void addBitmapToCache(int key, BitmapDrawable value) {
        addBitmapToCache(String.valueOf(key), value);
    }

    public void addBitmapToCache(String key, BitmapDrawable value) {
        // Null keys or values are dropped here because LruCache rejects nulls with an exception.
        if (key == null || value == null) {
            return;
        }

        if (mMemoryCache != null) {
            mMemoryCache.put(key, value);
        }
    }

    public void removeFromCache(int key) {
        removeFromCache(String.valueOf(key));
    }

    public void removeFromCache(String key) {
        BitmapDrawable entity = getBitmapFromMemCache(key);
        // The bitmap is recycled before removal, so callers must stop drawing this drawable once
        // it has been removed.
        if (entity != null && entity.getBitmap() != null) {
            entity.getBitmap().recycle();
        }
        mMemoryCache.remove(key);
    }

    public BitmapDrawable getBitmapFromMemCache(int key) {
        return getBitmapFromMemCache(String.valueOf(key));
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        BitmapDrawable memBitmapDrawable = null;

        if (mMemoryCache != null) {
            memBitmapDrawable = mMemoryCache.get(key);
        }

        if (memBitmapDrawable != null) {
            Log.d(TAG, "Memory cache hit");
        }
        return memBitmapDrawable;
    }

    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value.getBitmap();
        if (bitmap == null) {
            return 0;
        }
        // Bytes per row times rows: a 100×50 ARGB_8888 bitmap with 400-byte rows gives 20000
        // bytes, which sizeOf turns into 19 units.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
