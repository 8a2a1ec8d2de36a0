/*
 * Base class for pickers that start another app with startActivityForResult and report the picked
 * image URIs to an ImagePickerListener. Callers set multi-pick and cropping with the chainable
 * setters, then call startPick, which stores the listener and lets the subclass launch its intent.
 * Subclass results go to reportPickImagesFinish, which either passes the URIs on or, when cropping
 * is on, launches a crop intent for the first URI. The crop result is handled in onActivityResult
 * here, which subclasses call first. Errors reach the listener as the negative ERROR_CODE
 * constants.
 */
package com.soldarix.lib.klib.image.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.klib.utils.CacheDirUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class ImageIntentPicker {
    public static final int ERROR_CODE_CANCEL = -1;
    public static final int ERROR_CODE_PICK_FAILS = -3;
    public static final int ERROR_CODE_APP_NOT_INSTALL = -2;
    public static final int ERROR_CODE_CAN_NOT_CREATE_FILE = -4;
    /**
     * Crop request code, kept apart from the subclass codes so onActivityResult here can claim
     * crop results before subclasses check theirs.
     */
    private static final int REQUEST_CROP_FROM_CAMERA = 0x78;
    private String TAG = getClass().getSimpleName();
    protected Activity mActivity;
    protected ImagePickerListener mPickerListener;
    protected boolean mPickMultiImages = false;
    protected boolean mCropImageAfterPick = false;
    /**
     * Target file of the pending crop; cropImageByIntent sets it and the crop result handling
     * reads it.
     */
    private File mCroppedFile;

    public ImageIntentPicker(Activity activity) {
        mActivity = activity;
    }

    public ImageIntentPicker setPickMultiImages(boolean multiple) {
        mPickMultiImages = multiple;
        return this;
    }

    public ImageIntentPicker setCropImageAfterPick(boolean value) {
        mCropImageAfterPick = value;
        return this;
    }

    /**
     * The listener must be stored before the subclass launches, because launch failures are
     * reported to it right away during onStartPickImageIntent.
     */
    public final ImageIntentPicker startPick(ImagePickerListener listener) {
        mPickerListener = listener;
        onStartPickImageIntent();
        return this;
    }

    protected abstract void onStartPickImageIntent();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code returns false so the subclass handles it. Crop results are always
        // claimed, whatever the result code.
        if (requestCode == REQUEST_CROP_FROM_CAMERA) {
            boolean processed = true;
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "crop image success");

                if (mPickerListener != null) {
                    // The listener gets a one-element list with the cropped file's URI. A null
                    // file means the crop was never launched successfully.
                    if (mCroppedFile != null) {
                        ArrayList<Uri> cropImages = new ArrayList<Uri>();
                        cropImages.add(Uri.fromFile(mCroppedFile));
                        mPickerListener.onFinishPickImages(cropImages);
                    } else {
                        mPickerListener.onStartPickerError(ERROR_CODE_PICK_FAILS);
                    }
                } else {
                    if (mPickerListener != null) {
                        mPickerListener.onStartPickerError(ERROR_CODE_PICK_FAILS);
                    }
                }
            } else {
                // Any crop result code other than RESULT_OK, not only RESULT_CANCELED, is reported
                // as ERROR_CODE_CANCEL.
                if (mPickerListener != null) {
                    mPickerListener.onStartPickerError(ERROR_CODE_CANCEL);
                }
            }

            if (mCroppedFile != null) {
                mCroppedFile.delete();
            }
            return processed;
        }
        return false;
    }

    protected void reportPickImagesError(int errorCode) {
        if (mPickerListener != null) {
            mPickerListener.onStartPickerError(errorCode);
        }
    }

    protected void reportPickImagesFinish(ArrayList<Uri> pickImages) {
        if (mCropImageAfterPick) {
            // With cropping on, only the first URI is cropped, so picking three images produces at
            // most one cropped image.
            if (pickImages == null || pickImages.isEmpty()) {
                reportPickImagesError(ERROR_CODE_PICK_FAILS);
            } else {
                cropImageByIntent(pickImages.get(0));
            }
        } else {
            if (mPickerListener != null) {
                // With a null listener the result is dropped; a null or empty list is reported as
                // ERROR_CODE_PICK_FAILS.
                if (pickImages != null && !pickImages.isEmpty()) {
                    mPickerListener.onFinishPickImages(pickImages);
                } else {
                    mPickerListener.onStartPickerError(ERROR_CODE_PICK_FAILS);
                }
            }
        }
    }

    protected void cropImageByIntent(Uri mImageUri) {
        mCroppedFile = startCropImage(mImageUri);
        if (mCroppedFile == null && mPickerListener != null) {
            mPickerListener.onStartPickerError(ERROR_CODE_PICK_FAILS);
        }
    }

    /**
     * Asks a crop activity for a square 96x96 image with a 1:1 aspect ratio, written to a new JPEG
     * in the app folder named from the current time in yyyyMMdd_HHmmss form. Returns null if
     * building or launching the intent fails, and cropImageByIntent then reports
     * ERROR_CODE_PICK_FAILS.
     */
    private File startCropImage(Uri uriImage) {
        File file = null;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uriImage, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            Date curdate = new Date();
            String date = sdf.format(curdate);
            file = new File(getAppFolder(mActivity), date + ".jpg");

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            mActivity.startActivityForResult(intent, REQUEST_CROP_FROM_CAMERA);
        } catch (Exception e) {
            Log.printStackTrace(e);
            return null;
        }
        return file;
    }

    /**
     * Returns the application's external directory from CacheDirUtils and creates it if it is
     * absent. The result is null when CacheDirUtils gives none.
     */
    public static File getAppFolder(Context con) {
        File dir = CacheDirUtils.getApplicationExternalDir(con);
        if (dir == null) {
            dir = null;
        } else if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void destroy() {
        mActivity = null;
    }


    /**
     * Receives either the list of picked URIs or one of the ERROR_CODE values.
     */
    public interface ImagePickerListener {
        void onFinishPickImages(ArrayList<Uri> imageUri);

        void onStartPickerError(int errorCode);
    }
}
