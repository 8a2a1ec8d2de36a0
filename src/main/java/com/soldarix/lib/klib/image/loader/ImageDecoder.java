package com.soldarix.lib.klib.image.loader;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.klib.utils.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Средства декодирования изображений с
 * возможностью получения сегментированного и сжатого изображения.
 */
public class ImageDecoder {

    /** Метка логирования. */
    private static final String TAG = "ImageDecoder";

    /**
     * Декодирование сегментированного изображения с ресурса.
     * 
     * @param res ресурс
     * @param resId ид изображения
     * @param reqWidth ширина выходного изображения
     * @param reqHeight высота выходного изображения
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromResource(
        Resources res,
        int resId,
        int reqWidth,
        int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass allocates no pixels. It only fills outWidth and outHeight, so the
        // sample size can be chosen before the real decode runs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Any exception or OutOfMemoryError during the real decode leaves the result null, so
        // callers must handle a null bitmap.
        Bitmap bitmapResult = null;
        try{
          Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
          // The decoder may round the requested sample size, so the result can still exceed the
          // request. The correction pass below shrinks it in that case.
          bitmapResult = correctScaleBitmap(bitmap, reqWidth, reqHeight, options);
        }catch(Exception ex){
          Log.printStackTrace(ex);
        } catch(OutOfMemoryError e){
        }
        return bitmapResult;
    }
    /**
     * Загружает и декодирует изображения с Uri внутреннем фалового хранилища
     * или с внешней ссылки на ресурс.
     * @param imageUri ссылка на изображение.
     * @param contentResolver контент ресолвер
     * @param imageWidth ширина изображения
     * @param imageHeight высота изображения
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri imageUri, ContentResolver contentResolver, int imageWidth, int imageHeight) {
        Bitmap bitmapResult = null;
        
        // Any failure, including a Uri the resolver cannot open, is logged and gives null. The
        // stream is closed either way.
        try (InputStream inputStream = contentResolver.openInputStream(imageUri)) {
          bitmapResult = decodeSampledBitmapFromStream(inputStream, imageWidth, imageHeight);
        }catch(Exception ex){
          Log.printStackTrace(ex);
        }
        return bitmapResult;
    }
    
    /**
     * Декодирование сегментированного изображения с файла.
     * 
     * @param filename - путь к файлу
     * @param reqWidth ширина выходного изображения
     * @param reqHeight высота выходного изображения
     * @param resetImageRotation - установить ли правильный поворот картинки
     *            по информации Exif
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename,
        int reqWidth,
        int reqHeight,
        boolean resetImageRotation)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
      
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
    
          
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmapResult = null;
        try{
          bitmapResult = BitmapFactory.decodeFile(filename, options);
          // A file that cannot be decoded returns null here, before any logging, scaling or
          // rotation.
          if(bitmapResult == null)return null;
          
          final int bW = bitmapResult.getWidth();
          final int bH = bitmapResult.getHeight();
          
          if(ImageFetcher.mShowLogcat){
            Log.d(TAG, "decodeSampledBitmapFromFile reqWidth="+reqWidth+", reqHeight="+reqHeight+", filename="+filename + ", bitmapResult="+bW+"x"+bH);
          }
          bitmapResult = correctScaleBitmap(bitmapResult, reqWidth, reqHeight, options );
          if(bitmapResult == null)return null;
          // Rotation runs after scaling, so it works on the smaller bitmap. An angle of 0 means
          // there is nothing to rotate and leaves the bitmap as it is.
          if(resetImageRotation){
            final int angle = getImageOrientation(filename);
            if(angle != 0){
              bitmapResult = BitmapUtils.rotateBitmap(bitmapResult, angle, true);
            }
          }
        }catch(Exception ex){
          Log.printStackTrace(ex);
        } catch (OutOfMemoryError e) {
        }
        
        return bitmapResult;
    }

    /**
     * Масштабирование, если картинка не была сегментирована декодером
     * @param originImage исходное изображение
     * @param reqWidth требуемая ширина
     * @param reqHeight требуемая высота
     * @param options опции декодирования
     * @return изображение, уменьшенное при необходимости
     */
    private static Bitmap correctScaleBitmap(Bitmap originImage,
        int reqWidth,
        int reqHeight,
        final BitmapFactory.Options options)
    {
      // Null in gives null out, so a failed decode can be passed straight through.
      if(originImage == null)return null;
      Bitmap result = originImage;
      int bW = originImage.getWidth();
      int bH = originImage.getHeight();
      // Scaling happens only when the bitmap's size equals the size reported in options. A bitmap
      // of any other size is returned unchanged, even if it is larger than requested.
      if(bW == options.outWidth && bH == options.outHeight){
        if(bW > reqWidth || bH > reqHeight){
         result = BitmapUtils.scaleAspectBitmap(originImage, reqWidth, reqHeight, true);
        }
      }
      return result;
    }


    /**
     * Декодирование изображения из потока. Параметры выходного изображения
     * имеют значения по умолчанию.
     * @param inputStream поток
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream inputStream)
    {
      
      // No subsampling
      final BitmapFactory.Options options = new BitmapFactory.Options();
      // This is a full-size decode, so memory use grows with the source image and no requested
      // size limits it.
      options.inSampleSize = 1;

      // Simply decode full-sized bitmap
      options.inJustDecodeBounds = false;
      Bitmap bitmapResult = null;
      try{
        // Returns null when the stream holds no decodable image.
        bitmapResult = BitmapFactory.decodeStream(inputStream, null, options);

        if(ImageFetcher.mShowLogcat){
          Log.d(TAG, "decodeSampledBitmapFromStream bitmapResult="+bitmapResult.getWidth()+"x"+bitmapResult.getHeight());
        }

      }catch(Exception ex){
        Log.printStackTrace(ex);
      }catch(OutOfMemoryError e){
      }

      return bitmapResult;
    }
    

    /**
     * Декодирование сегментированного изображения из потока.
     * @param inputStream поток
     * @param reqWidth ширина выходного изображения
     * @param reqHeight высота выходного изображения
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromStream(
        InputStream inputStream,
        int reqWidth,
        int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions. The stream is marked so
        // that the real decode reads it again from the start.
        inputStream = new BufferedInputStream(inputStream);
        inputStream.mark(Integer.MAX_VALUE);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmapResult = null;
        try{
          inputStream.reset();
          bitmapResult = BitmapFactory.decodeStream(inputStream, null, options);

          if(ImageFetcher.mShowLogcat){
            Log.d(TAG, "decodeSampledBitmapFromStream reqWidth="+reqWidth+", reqHeight="+reqHeight+", bitmapResult="+bitmapResult.getWidth()+"x"+bitmapResult.getHeight());
          }

        }catch(Exception ex){
          Log.printStackTrace(ex);
        }catch(OutOfMemoryError e){
        }
        return bitmapResult;
    }

    /**
     * Декодирование сегментированного изображения с дескриптора файла.
     * @param fileDescriptor дескриптор файла изображения
     * @param reqWidth ширина выходного изображения
     * @param reqHeight высота выходного изображения
     * @return Bitmap изображение
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(
        FileDescriptor fileDescriptor,
        int reqWidth,
        int reqHeight)
    {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      Bitmap bitmapResult = null;
      try{
        // Returns null when the descriptor holds no decodable image.
        bitmapResult = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if(ImageFetcher.mShowLogcat)Log.d(
            TAG,
            "decodeSampledBitmapFromDescriptor reqWidth="+reqWidth
            +", reqHeight="+reqHeight
            +", bitmapResult="+bitmapResult.getWidth()+"x"+bitmapResult.getHeight());
      }catch(Exception e){
        Log.printStackTrace(e);
      }catch(OutOfMemoryError e){
      }
      return bitmapResult;
    }
    
    /**
     * Получение размера сегментации по отношение к размерам реального изображения к заданному
     * размеру.
     * @param options опции декодирования
     * @param reqWidth ширина выхода
     * @param reqHeight высота выхода
     * @return размер сегментации
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
        int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // After a failed bounds pass BitmapFactory sets outWidth and outHeight to -1, so the check
        // below is false and 1 is returned.
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        // Both requested sizes are expected to be positive. They are used as divisors here, and
        // the pixel cap below is their product.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            // Math.round rounds halves up, so a ratio of 2.5 gives 3.
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize)

            final float totalPixels = width * height;

            // The cap is twice the requested pixel count. For example, 800x600 requested gives
            // 960,000.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example for an 8000x1000 image with 400x400 requested. The ratios are 3 and 20, so
            // the loop starts at 3. 8,000,000/9 and 8,000,000/16 are both above the 320,000 cap,
            // and 8,000,000/25 equals it, so the result is 5.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        // The result is at least 1 and is not always a power of two. BitmapFactory rounds it down
        // to a power of two, for example 5 becomes 4.
        return inSampleSize;
    }
    
    
    /**
     * Находит поворот изображения по EXIF информации
     * @param filename путь к файлу изображения
     * @return угол поворота изображения
     */
    public static int getImageOrientation(String filename){
      // Stays 0 when the file cannot be read or has no orientation tag. In that case getAttribute
      // gives null and parseInt throws, which is caught below.
      int result = 0;
      try{
        final ExifInterface exif = new ExifInterface(filename);
        final String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        final int orientationExif = Integer.parseInt(orientation);
        // Only the four plain rotations are mapped. Mirrored or transposed orientations match no
        // case and keep 0.
        switch(orientationExif){
          case ExifInterface.ORIENTATION_NORMAL: result = 0; break;
          case ExifInterface.ORIENTATION_ROTATE_90: result = 90; break;
          case ExifInterface.ORIENTATION_ROTATE_180: result = 180; break;
          case ExifInterface.ORIENTATION_ROTATE_270: result = 270; break;
        }
      }catch(Exception e){
        Log.printStackTrace(e);
      }

      return result;
    }
}
