/*
 * Opens a system image picker and reports the chosen image URIs, one or many, through the base
 * class. startPick calls onStartPickImageIntent, which asks for multiple selection only when
 * setPickMultiImages(true) was called and the platform is at least JELLY_BEAN_MR2.
 * onActivityResult then collects URIs from the result and passes them to reportPickImagesFinish,
 * or reports a cancel error.
 */
package com.soldarix.lib.klib.image.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.soldarix.lib.kbase.utils.Log;

import java.util.ArrayList;

public class ImageGalleryIntentPicker extends ImageIntentPicker {
    private static final int REQUEST_CODE_SELECT_PHOTO = 0x54;

    public ImageGalleryIntentPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStartPickImageIntent() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("image/*");

            // EXTRA_ALLOW_MULTIPLE exists from JELLY_BEAN_MR2 onward, so older platforms always
            // get a single-choice picker.
            if (mPickMultiImages && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
        } catch (Exception e) {
            Log.printStackTrace(e);
            reportPickImagesError(ERROR_CODE_APP_NOT_INSTALL);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = super.onActivityResult(requestCode, resultCode, data);
        if (!result) {
            boolean processed = false;
            if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
                processed = true;
                Uri mImageUri = null;
                ArrayList<Uri> pickImages = new ArrayList<Uri>();
                // Multiple selections arrive as ClipData items, and items with a null URI are
                // skipped, so three items with one null give a two-element list. Without ClipData,
                // the single URI from getData is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    ClipData mClipData = data.getClipData();
                    int count = mClipData.getItemCount();
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        mImageUri = item.getUri();
                        if (mImageUri != null) {
                            pickImages.add(mImageUri);
                        }
                    }
                } else if (data.getData() != null) {
                    mImageUri = data.getData();
                    pickImages.add(mImageUri);
                }

                // An empty list here becomes ERROR_CODE_PICK_FAILS inside reportPickImagesFinish.
                reportPickImagesFinish(pickImages);

            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_CANCELED) {
                processed = true;
                reportPickImagesError(ERROR_CODE_CANCEL);
            }
            result = processed;
        }
        return result;
    }

}
