/*
 * Launches a camera app to take one photo into a new JPEG file under a disk cache directory, then
 * turns the capture result into a one-image list for the base class's finish or error reporting.
 * onStartPickImageIntent creates the file, keeps its URI both in a field and in the default shared
 * preferences, and then starts the capture. onActivityResult must receive the host activity's
 * results so it can match its request code, after the base class has had the first chance to claim
 * crop results. The preference copy lets the path be recovered when this instance has no URI in
 * memory.
 */
package com.soldarix.lib.klib.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.klib.utils.CacheDirUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCameraIntentPicker extends ImageIntentPicker {
    private static final String TAG = "ImageCameraIntentPicker";
    /**
     * Request code that onActivityResult matches. It differs from the gallery code (0x54) and the
     * crop code (0x78), so each result reaches only one handler.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 0x13;
    private File mTemporaryFile;
    private Uri mImageUri;

    public ImageCameraIntentPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartPickImageIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mTemporaryFile = createTemporaryFile();
            // createTempFile creates an empty file to reserve a unique name. That file is removed
            // so only its path is passed to the camera app as the output target.
            mTemporaryFile.delete();
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            Log.e(TAG, "Can't create file to take picture!");
            // Without a target file the capture cannot start, so the listener gets
            // ERROR_CODE_CAN_NOT_CREATE_FILE and no activity is launched.
            reportPickImagesError(ERROR_CODE_CAN_NOT_CREATE_FILE);
            return;
        }
        try {
            mImageUri = Uri.fromFile(mTemporaryFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            // The path is saved before the launch so it can still be found if the result reaches
            // an instance whose mImageUri is null.
            cacheCameraImageUri(mImageUri.getPath());
            mActivity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
        } catch (Exception ex) {
            Log.printStackTrace(ex);
            // Any failure from here on, such as ActivityNotFoundException when no app handles
            // ACTION_IMAGE_CAPTURE, is reported as ERROR_CODE_APP_NOT_INSTALL.
            reportPickImagesError(ERROR_CODE_APP_NOT_INSTALL);
        }
    }

    private File createTemporaryFile() throws IOException {
        File tempDir = CacheDirUtils.getDiskCacheDir(mActivity, "camera_disk_cache_dir");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String temporaryImageFileName = "cached_camera_image_file";
        return File.createTempFile(
                temporaryImageFileName, // prefix
                ".jpg",         /* suffix */
                tempDir      /* directory */
        );
    }

    private String getCachedCameraImageUri() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
        return settings.getString("cached_camera_uri", "");
    }

    private void cacheCameraImageUri(String imageUri) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("cached_camera_uri", imageUri);
        editor.commit();
    }

    private void removeCachedImageUri() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("cached_camera_uri");
        editor.commit();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = super.onActivityResult(requestCode, resultCode, data);
        if (!result) {
            boolean processed = false;
            if (requestCode == REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
                processed = true;
                // A null field means this instance never started the capture, so the path saved in
                // preferences is used. Otherwise the saved copy is no longer needed and is
                // removed.
                if (mImageUri == null) {
                    String path = getCachedCameraImageUri();
                    File file = new File(path);
                    mImageUri = Uri.fromFile(file);
                } else {
                    //clear SP data
                    removeCachedImageUri();
                }

                Uri imagePath = mImageUri;

                // When the camera app also returns a URI in the result Intent, that URI is used
                // instead of the requested output file.
                if (data != null && data.getData() != null) {
                    imagePath = data.getData();
                    Log.d(TAG, "the camera app return valid URI, just use this one:" + imagePath);
                }
                ArrayList<Uri> pickImages = new ArrayList<>();
                pickImages.add(imagePath);

                reportPickImagesFinish(pickImages);

            } else if (requestCode == REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_CANCELED) {
                processed = true;
                reportPickImagesError(ERROR_CODE_CANCEL);
            }
            // Returns true only for this picker's capture request with OK or CANCELED. Other
            // result codes for it, and unrelated requests, return false.
            result = processed;
        }
        return result;
    }

}
