/*
 * Deletes photo and video files from external storage and removes their MediaStore rows, and
 * reports whether external storage is mounted and how many bytes it has free. Each delete method
 * first removes the file on disk and only then asks the content resolver to drop the matching
 * media row, so the row is touched only after the file is gone.
 */
package com.soldarix.lib.klib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.soldarix.lib.kbase.utils.Log;

import java.io.File;

/**
 * Some useful functions to get/create information about application's files
 * stored on SDCard
 * 
 * 
 */
public class SDCardUtils {
	private static final String TAG = "SDCardUtils";

	/**
	 * Check if SDCard is available and mounted
	 * 
	 * @return true if available, otherwise return false
	 */
	public static boolean isMounted() {
		String sdcardstate = Environment.getExternalStorageState();

		// Only the plain mounted state counts, so storage that is mounted read-only returns false
		// here.
		if (sdcardstate.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * Get available space from SDCard
	 * 
	 * @return the available space of SDCard
	 */
	public static long getAvailableSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The product is in bytes and counts only blocks available to the app, for example 1000
		// available blocks of 4096 bytes give 4,096,000.
		return availableBlocks * blockSize;
	}

	/**
	 * Delete photo by file name
	 * 
	 * @param context
	 *            the context
	 * @param sdcardPath
	 *            the path which supposed to be deleted
	 */
	public static boolean deletePhoto(final Context context,final String sdcardPath) {
	    boolean isSuccess = false;
        Log.d(TAG, "Start Delete file:" + sdcardPath);
        
        // A null path returns false before a File is built from it.
        if (sdcardPath == null) {
            Log.e(TAG, "spath null, delete fails");
            return isSuccess;
        }
        
        try {
            final File file = new File(sdcardPath);
            isSuccess = file.delete();
            // A missing file or one that cannot be removed returns false at once, and its
            // MediaStore row is left alone.
            if (!isSuccess) {
                Log.e(TAG, "Delete file:" + sdcardPath + " fail (physical)");
                return false;
            }
            Log.d(TAG, "Delete file:" + sdcardPath + " OK (physical)->Start delete DB now.");

            Uri fullTableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String whereClause = "_data = ? ";
            // The path is bound as the argument of the _data filter, so only rows whose stored
            // path equals this exact string are deleted.
            int deletedRows = context.getContentResolver().delete(fullTableUri, whereClause, new String[] { sdcardPath });

            if (deletedRows > 0) {
                Log.d(TAG, "Delete DB OK");
            } else {
                Log.e(TAG, "Delete DB FAILS");
            }
            // The result is true once the file is gone, even when no media row matched.
            isSuccess = true;
        } catch (final Exception exception) {
            Log.printStackTrace(exception);
            Log.e(TAG, "delete photo exception : " + exception.toString());
            // An exception from the resolver also lands here, so the method can return false after
            // the file itself was already deleted.
            isSuccess = false;
        }
        Log.d(TAG, "End Delete file:" + sdcardPath + ", result=" + isSuccess);
        return isSuccess;
    }

    /**
     * Delete video by file name
     * 
     * @param context
     *            the context
     * @param sdcardPath
     *            the path which supposed to be deleted
     */
    public static boolean deleteVideo(final Context context, final String sdcardPath) {
        boolean isSuccess = false;
        Log.d(TAG, "Start Delete file:" + sdcardPath);

        if (sdcardPath == null) {
            Log.e(TAG, "spath null, delete fails");
            return isSuccess;
        }
        try {
            final File file = new File(sdcardPath);
            isSuccess = file.delete();
            if (!isSuccess) {
                Log.e(TAG, "Delete file:" + sdcardPath + " fail (physical)");
                return false;
            }
            Log.d(TAG, "Delete file:" + sdcardPath + " OK (physical)->Start delete DB now.");

            // Same flow as deletePhoto, but the row is removed from the video table instead of the
            // image table.
            Uri fullTableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String whereClause = "_data = ? ";
            int deletedRows = context.getContentResolver().delete(fullTableUri, whereClause, new String[] { sdcardPath });

            if (deletedRows > 0) {
                Log.d(TAG, "Delete DB OK");
            } else {
                Log.e(TAG, "Delete DB FAILS");
            }
            isSuccess = true;
        } catch (final Exception exception) {
            Log.printStackTrace(exception);
            Log.e(TAG, "delete video exception : " + exception.toString());
            isSuccess = false;
        }
        Log.d(TAG, "End Delete file:" + sdcardPath + ", result=" + isSuccess);
        return isSuccess;
    }
}
