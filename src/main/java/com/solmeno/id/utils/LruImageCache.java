/*
 * Implements Volley's ImageLoader cache in two levels: a process-wide LRU of soft references,
 * sized to an eighth of the heap, backed by LocalImageCacheUtils storage. Each key is cut down to
 * the substring that starts at the first "http". A lookup checks memory first, then falls back to
 * storage and copies any hit into memory. A put writes to both levels only when neither one
 * already has the key.
 */
package com.solmeno.id.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache lruImageCache;
    private static LruCache<String, SoftReference<Bitmap>> mMemoryCache;

    private LruImageCache() {
        // Measures in KB. A 256 MB heap gives 262144 KB and a budget of 32768 KB; sizeOf also
        // returns KB, so the units match.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        final int cacheSize = maxMemory/8;

        mMemoryCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize) {
            // LruCache needs sizeOf to return the same value when an entry is added and when it is
            // removed. A soft reference's bitmap can be cleared in between, so each size is
            // remembered here. Weak keys let dropped references fall out of this map.
            private final Map<SoftReference<Bitmap>, Integer> sizes = new WeakHashMap<>();

            @Override
            protected int sizeOf(String key, SoftReference<Bitmap> value) {
                Integer cached = sizes.get(value);
                if (cached != null) {
                    return cached;
                }
                // A null reference, or one whose bitmap is already cleared, counts as 1 KB.
                int result = 1;
                if (value!=null) {
                    Bitmap bitmap = value.get();
                    if (bitmap != null) {
                        result =bitmap.getByteCount()/1024;
                    }
                }
                sizes.put(value, result);
                return result;
            }
        };
    }

    /**
     * Created on first use; synchronized so two threads cannot each build an instance and replace
     * the shared mMemoryCache.
     */
    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {

        String imgTxt=getUri(url);
        Bitmap bitmap = null;
        if(mMemoryCache.get(imgTxt)!=null){
            bitmap = mMemoryCache.get(imgTxt).get();
        }
        // Both a missing entry and a reference cleared by the garbage collector lead to the
        // storage lookup.
        if(bitmap==null){
            bitmap=LocalImageCacheUtils.getBitmapFromLocal(imgTxt);

            if (bitmap!=null){
                mMemoryCache.put(imgTxt,new SoftReference<>(bitmap));
            }
        }


        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String imgTxt=getUri(url);
        if(getBitmap(imgTxt)==null) {
            mMemoryCache.put(imgTxt,  new SoftReference<>(bitmap));
            LocalImageCacheUtils.setBitmapToLocal(imgTxt,bitmap);
        }

    }

    private String getUri(String url) {
        return url.startsWith("http")?url:url.substring(url.indexOf("http"));
    }
}
