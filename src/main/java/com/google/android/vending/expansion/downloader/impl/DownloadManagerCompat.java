/*
 * Wraps the platform DownloadManager behind one lazily created shared instance and forwards
 * enqueue, open, query and remove to it. Two static helpers read download size limits from the
 * secure settings and return null when a setting is absent.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import java.io.FileNotFoundException;

public class DownloadManagerCompat {

    private static DownloadManagerCompat mInstance = null;
    /**
     * Static, and filled by the constructor. Every wrapper method uses it.
     */
    private static DownloadManager mDownloadManager = null;
    
    public static final String DOWNLOAD_MAX_BYTES_OVER_MOBILE = "download_manager_max_bytes_over_mobile";
    public static final String DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE = "download_manager_recommended_max_bytes_over_mobile";
    
    private DownloadManagerCompat(Context context) {
    	mDownloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
    
    /**
     * Only the context passed on the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static DownloadManagerCompat getInstance(Context context) {
    	if (mInstance == null) {
    		mInstance = new DownloadManagerCompat(context);
    	}
    	
    	return mInstance;
    }
    
    public long enqueue(DownloadManager.Request request) {
    	return mDownloadManager.enqueue(request);
    }
    
    public ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
    	return mDownloadManager.openDownloadedFile(id);
    }
    
    public Cursor query(DownloadManager.Query query) {
    	return mDownloadManager.query(query);
    }
    
    public int remove(long... ids) {
    	return mDownloadManager.remove(ids);
    }

    /**
     * Returns null instead of throwing when the setting is missing, so callers must check for null
     * before unboxing.
     */
    public static Long getMaxBytesOverMobile(Context context) {
        try {
            return Settings.Secure.getLong(context.getContentResolver(),
                    DOWNLOAD_MAX_BYTES_OVER_MOBILE);
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }

    public static Long getRecommendedMaxBytesOverMobile(Context context) {
        try {
            return Settings.Secure.getLong(context.getContentResolver(),
                    DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE);
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }
}
