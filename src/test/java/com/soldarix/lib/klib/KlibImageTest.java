/*
 * Tests the image loader and the two image pickers under Robolectric with native graphics. In the
 * first test, a local server answers with a generated PNG, and an ImageFetcher decodes it
 * subsampled into an ImageView. A second load on the same fetcher is shown at once, and a fresh
 * fetcher must read the disk cache file, since the server may see only one request. File paths,
 * file Uris, drawable resources and EXIF rotation follow. The second test reads each intent a
 * picker starts from the shadow activity and feeds a result back through the picker's
 * onActivityResult.
 */
package com.soldarix.lib.klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soldarix.lib.R;
import com.soldarix.lib.klib.image.loader.DiskImageCache;
import com.soldarix.lib.klib.image.loader.ILoadImageCallback;
import com.soldarix.lib.klib.image.loader.ImageDecoder;
import com.soldarix.lib.klib.image.loader.ImageFetcher;
import com.soldarix.lib.klib.image.picker.ImageCameraIntentPicker;
import com.soldarix.lib.klib.image.picker.ImageGalleryIntentPicker;
import com.soldarix.lib.klib.image.picker.ImageIntentPicker;
import com.soldarix.lib.klib.utils.CacheDirUtils;
import com.soldarix.lib.testutil.EchoServer;
import com.soldarix.lib.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The image loader with its caches and decoder; the camera and gallery pickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KlibImageTest {

    /**
     * Builds a solid blue bitmap of the given size and compresses it to bytes. Since every pixel
     * is the same, only the decoded width and height matter to the assertions.
     */
    private static byte[] image(Bitmap.CompressFormat format, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * Returns null until the fetcher has set a bitmap drawable, so Wait.until can poll this for
     * the asynchronous load.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Records one load callback. The separate done flag lets a null bitmap still end the wait.
     */
    static class Result implements ILoadImageCallback {
        Bitmap bitmap;
        boolean done;

        public void onLoadImageFinish(Object data, Bitmap loaded) {
            bitmap = loaded;
            done = true;
        }

        /**
         * Polls until onLoadImageFinish has run, then returns whatever bitmap it delivered,
         * possibly null.
         */
        Bitmap await() {
            Wait.until(() -> done);
            return bitmap;
        }
    }

    @Test
    public void fetcherLoadsFromUrlThroughCachesAndFromFileUriAndResource() throws Exception {
        EchoServer server = new EchoServer();
        server.answer = image(Bitmap.CompressFormat.PNG, 200, 100);
        String url = server.url("/photo.png");
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();

        // The cache name given here is the directory name used further down to find the disk cache
        // file.
        ImageFetcher fetcher = new ImageFetcher(context, 50, 50, "image_test_cache");
        ImageView first = new ImageView(context);
        fetcher.loadImage(url, first);
        Wait.until(() -> shown(first) != null);
        // Subsampled to the smallest size that still covers 50 x 50.
        assertEquals(100, shown(first).getWidth());
        // 200 x 100 halved once is 100 x 50. Halving again would give 50 x 25, whose height falls
        // short of 50.
        assertEquals(50, shown(first).getHeight());

        ImageView second = new ImageView(context);
        fetcher.loadImage(url, second);
        // No wait here: the same fetcher must set the image synchronously from the bitmap it
        // already holds.
        assertNotNull(shown(second));
        File cached = new File(CacheDirUtils.getDiskCacheDir(context, "image_test_cache"), DiskImageCache.hashKeyForDisk(url));
        assertTrue(cached.isFile());
        Result fromDisk = new Result();
        // A new fetcher over the same cache directory must decode from the disk file, because the
        // request count checked next stays at one.
        new ImageFetcher(context, 50, 50, "image_test_cache").loadImage(url, fromDisk);
        assertEquals(100, fromDisk.await().getWidth());
        assertEquals(1, server.requests.size());
        // The server is stopped here, so none of the loads below can come from the network.
        server.stop();

        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image(Bitmap.CompressFormat.JPEG, 300, 100));
        }
        Result fromFile = new Result();
        // Loads by plain absolute path through the fetcher with the 50 x 50 target.
        fetcher.loadImage(file.getAbsolutePath(), fromFile);
        assertEquals(50, fromFile.await().getWidth());
        Result fromUri = new Result();
        new ImageFetcher(context, 150, 150).loadImage(Uri.fromFile(file), fromUri);
        // For a 150 x 150 request, the Uri load keeps the full 100 pixel height of the 300 x 100
        // JPEG.
        assertEquals(100, fromUri.await().getHeight());
        Result fromResource = new Result();
        new ImageFetcher(context, 32).loadImage(R.drawable.place_holder, fromResource);
        assertEquals(32, fromResource.await().getWidth());

        // Rewrites the JPEG's EXIF orientation in place, so only the rotation flag differs from
        // the file loaded above.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap rotated = ImageDecoder.decodeSampledBitmapFromFile(file.getAbsolutePath(), 150, 150, true);
        // With the final argument true, the 300 x 100 file comes back 50 wide and 150 tall: it is
        // both sampled down and turned a quarter turn.
        assertEquals(50, rotated.getWidth());
        assertEquals(150, rotated.getHeight());
    }

    /**
     * Holds either the picked Uris or the error code. The Integer stays null while no error is
     * reported.
     */
    static class Picked implements ImageIntentPicker.ImagePickerListener {
        List<Uri> images;
        Integer error;

        public void onFinishPickImages(ArrayList<Uri> imageUri) {
            images = imageUri;
        }

        public void onStartPickerError(int errorCode) {
            error = errorCode;
        }
    }

    @Test
    public void pickersStartTheirAppsAndReportPickedImagesOrErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Picked camera = new Picked();
        ImageCameraIntentPicker cameraPicker = new ImageCameraIntentPicker(activity);
        cameraPicker.startPick(camera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().contains("camera_disk_cache_dir"));
        // The camera result carries no data intent, so the picker reports the output Uri it put in
        // EXTRA_OUTPUT itself, and it returns true for its own request code.
        assertTrue(cameraPicker.onActivityResult(capture.requestCode, Activity.RESULT_OK, null));
        assertEquals(List.of(output), camera.images);

        Picked gallery = new Picked();
        ImageGalleryIntentPicker galleryPicker = new ImageGalleryIntentPicker(activity);
        galleryPicker.setPickMultiImages(true).startPick(gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri a = Uri.parse("content://media/internal/images/media/1");
        Uri b = Uri.parse("content://media/internal/images/media/2");
        // Several picked images arrive as ClipData items rather than as the intent's data, and
        // they must be reported in item order.
        Intent many = new Intent();
        ClipData clip = ClipData.newRawUri("images", a);
        clip.addItem(new ClipData.Item(b));
        many.setClipData(clip);
        galleryPicker.onActivityResult(pick.requestCode, Activity.RESULT_OK, many);
        assertEquals(List.of(a, b), gallery.images);

        Picked cropped = new Picked();
        ImageGalleryIntentPicker cropPicker = new ImageGalleryIntentPicker(activity);
        cropPicker.setCropImageAfterPick(true).startPick(cropped);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // With cropping on, a pick result does not finish the pick. Instead it starts a second
        // activity, the crop intent, on the picked Uri.
        cropPicker.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(a));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(a, crop.intent.getData());
        // The crop result has no data intent; the reported Uri is the crop intent's EXTRA_OUTPUT.
        cropPicker.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), cropped.images);

        // With activity checking on, starting an intent that no activity resolves fails. Each
        // picker must then report ERROR_CODE_APP_NOT_INSTALL instead of picking.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Picked noCamera = new Picked();
        new ImageCameraIntentPicker(activity).startPick(noCamera);
        assertEquals(ImageIntentPicker.ERROR_CODE_APP_NOT_INSTALL, (int) noCamera.error);
        Picked noGallery = new Picked();
        new ImageGalleryIntentPicker(activity).startPick(noGallery);
        assertEquals(ImageIntentPicker.ERROR_CODE_APP_NOT_INSTALL, (int) noGallery.error);
    }
}
