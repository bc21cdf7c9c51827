package kr.co.dalvatix.webnovel.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * Sets Glide's disk and memory cache sizes at startup; no custom components are registered.
 */
public class MyGlideModule implements GlideModule{

    private final int DISK_CACHE_SIZE = 1024 * 1024 * 40; // 40MB
    /**
     * maxMemory is in bytes, so dividing by 1024 puts cacheSize in KB. For a 256 MB heap this
     * gives 262144 KB, and one eighth is 32768.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // in KB
    private final int cacheSize = maxMemory / 8; // use 1/8th of the available memory for this memory cache.


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // LruResourceCache takes its size in bytes, so the KB-sized cacheSize is converted to
        // bytes, at most Integer.MAX_VALUE.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context,"cache",DISK_CACHE_SIZE))
                .setMemoryCache(new LruResourceCache((int) Math.min(Integer.MAX_VALUE, cacheSize * 1024L)));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
