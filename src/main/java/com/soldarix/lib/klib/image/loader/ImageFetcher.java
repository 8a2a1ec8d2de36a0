package com.soldarix.lib.klib.image.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.soldarix.lib.kbase.network.HttpException;
import com.soldarix.lib.kbase.network.HttpParamsList;
import com.soldarix.lib.kbase.network.HttpUtils;
import com.soldarix.lib.kbase.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Бинарный загрузчик изображения.
 * Позволяет загружать изображение из ресурса, uri, по относительной ссылки 
 * на файл или по http ссылкам с возможностью дискового кэширования.
 * 
 */
public class ImageFetcher extends ImageWorker {

    /** Метка логирования. */
    private static final String TAG = "ImageFetcher";
    /**
     * Объем буфера соединения (8 Кб).
     */
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Кэш памяти дискового образа
     */
    protected DiskImageCache mDiskImageCache;

    /**
     * Параметры http заголовка.
     */
    protected HttpParamsList mHeaders;

    /**
     * Резрешающая способность изображения по высоте.
     */
    protected int mImageHeight;

    /**
     * Резрешающая способность изображения по ширине.
     */
    protected int mImageWidth;
    /**
     * Объект для работы с ресурсами.
     */
    protected ContentResolver mContentResolver;
    
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageWidth разрешающая способность изображения по ширине
     * @param imageHeight разрешающая способность изображения по высоте
     * @param imgCache кэш изображений
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight, ImageCache imgCache) {
        super(context,imgCache);
        mContentResolver = context.getContentResolver();
        // The size is stored before any disk cache exists. The constructors that take a cache name
        // depend on this order.
        setImageSize(imageWidth, imageHeight);
    }
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageWidth разрешающая способность изображения по ширине
     * @param imageHeight разрешающая способность изображения по высоте
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context);
        mContentResolver = context.getContentResolver();
        setImageSize(imageWidth, imageHeight);
    }
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageSize резрешающаяя способность изображения
     * @param imgCache кэш изображений
     */
    public ImageFetcher(Context context, int imageSize, ImageCache imgCache) {
        this(context,imageSize, imageSize, imgCache);
    }
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageSize резрешающаяя способность изображения
     */
    public ImageFetcher(Context context, int imageSize) {
        this(context,imageSize, imageSize);
    }
    
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageSize резрешающаяя способность изображения
     * @param diskImageCacheName имя папки дискового кэша
     */
    public ImageFetcher(Context context, int imageSize, String diskImageCacheName) {
        this(context, imageSize, imageSize, diskImageCacheName);
    }
    
    /**
     * Конструктор класса.
     *
     * @param context объект окружения
     * @param imageWidth разрешающая способность изображения по ширине
     * @param imageHeight разрешающая способность изображения по высоте
     * @param diskImageCacheName имя папки дискового кэша
     */
    public ImageFetcher(Context context, int imageWidth, int imageHeight, String diskImageCacheName) {
        this(context, imageWidth, imageHeight);
        
        // This runs after the delegated constructor has set the size, so the new disk cache
        // receives the configured width and height.
        setDiskImageCache(context, diskImageCacheName);
    }

  /**
   * Инициализация дискового кэша изображений.
   * @param context контекст
   * @param diskImageCacheName имя папки кэша
   * @return ссылка на себя
   */
  public ImageFetcher setDiskImageCache(Context context, String diskImageCacheName){
    // A null or empty name leaves the current cache as it is.
    if(!TextUtils.isEmpty(diskImageCacheName)){
      mDiskImageCache = new DiskImageCache(context, diskImageCacheName);
      // The size is copied into the disk cache only once, here. Later setImageSize calls change
      // only this fetcher's fields.
      mDiskImageCache.setImageSize(mImageWidth, mImageHeight);
      // The disk cache also becomes the worker's image cache, replacing any cache passed to a
      // constructor.
      setImageCache(mDiskImageCache);
    }
    return this;
  }

  /**
   * Устанавливает разришение для загружаемых изображений
   * @param width ширина
   * @param height высота
   * @return ссылка на себя
   */
  public ImageFetcher setImageSize(int width, int height) {
        // This affects only decodes that start afterwards.
        mImageWidth = width;
        mImageHeight = height;
    return this;
    }

    /**
     * Устанавливает разришение для загружаемых изображений
     * @param size ширина/высоты
     * @return ссылка на себя
     */
    public ImageFetcher setImageSize(int size) {
      return setImageSize(size, size);
    }

    /**
     * Устанавливает параметры http заголовков
     * @param headers параметры заголовка
     * @return ссылка на себя
     */
    public ImageFetcher setHttpHeaders(HttpParamsList headers) {
      mHeaders = headers;
      return this;
    }


    /**
     * Декодирование изображения из ресурса.
     */
    private Bitmap processBitmap(int resId) {
        if (mShowLogcat) {
            Log.d(TAG, "processBitmap - " + resId);
        }
        return ImageDecoder.decodeSampledBitmapFromResource(mResources, resId, mImageWidth, mImageHeight);
    }


    @Override
    protected Bitmap processBitmap(BitmapWorkerTask task, Object data) {
      Bitmap result;
      // The http check must come before the String branch. Links are Strings and would otherwise
      // be decoded as file paths.
      if(isHttpLink(data)){
        result = processHttpBitmap(task, data);
      }else if(data instanceof Uri){
        result = ImageDecoder.decodeSampledBitmapFromUri((Uri)data, mContentResolver, mImageWidth, mImageHeight);
      }else if(data instanceof String){
        // Any other String is treated as a file path and decoded with its EXIF rotation applied.
        result = ImageDecoder.decodeSampledBitmapFromFile((String)data, mImageWidth, mImageHeight, true);
      }else if(data instanceof Integer){
        int resId = Integer.parseInt(String.valueOf(data));
          result = processBitmap(resId);
      }else{
        // Data of any other type produces no bitmap.
        result = null;
      }

      return result;
    }

    /**
     * Процесс декодирование изобраения по http.
     * @param task текущая работа.
     * @param data данные
     * @return текущий растровый образ.
     */
    protected Bitmap processHttpBitmap(BitmapWorkerTask task, Object data) {
      if(mShowLogcat){
        Log.d(TAG, "[processBitmap] task: " + task + ", data: " + data);
      }

      Bitmap result;

      if ( !(String.class.isInstance(data))) {
        result = null;
      }else if(HttpBitmapWorkerTask.class.isInstance(task) == false){
        result = null;
      } else {
        // The disk-cache path needs a positive width, a non-negative height and a disk cache.
        // Otherwise the image is decoded directly from the network stream at full size, with no
        // subsampling.
        if(mImageWidth > 0 && mImageHeight >= 0 && mDiskImageCache != null){
          result = ((HttpBitmapWorkerTask)task).downloadBitmap(String.valueOf(data));
        }else{
          result = ((HttpBitmapWorkerTask)task).decodeBitmap(String.valueOf(data));
        }
      }

      return result;
    }

    @Override
    protected BitmapWorkerTask onCreateBitmapWorkerTask(Object data){
      // The task type chosen here decides whether processHttpBitmap can use the http path.
      return isHttpLink(data)?
          (new HttpBitmapWorkerTask(data)):super.onCreateBitmapWorkerTask(data);
    }

    protected boolean isHttpLink(Object data){
      if(String.class.isInstance(data)){
        String link = (String)data;
        if(link.startsWith("http://") || link.startsWith("https://")){
          return true;
        }
      }
      return false;
    }

    /**
     * Получение соединения.
     * @param imageUrl ссылка для загрузки
     * @return объект http соединения
     * @throws HttpException при ошибке создания соединения
     */
    public HttpURLConnection getHttpConnection(String imageUrl) throws HttpException
    {
        // Headers from setHttpHeaders are sent with every request. Until that call they are null.
        return HttpUtils.createHttpGet(imageUrl, mHeaders, null);
    }

  /**
   *  Ассинхронная загрузка изображения с ИД в виджет.
   * @param context контекст
   * @param data данные
   * @param imageView вью
   * @param imageW ширина изображения
   * @param imageH высота изображения
   * @return  загрузчик изображения
   */
  public static ImageFetcher loadImageAsync(Context context, Object data, ImageView imageView, 
      int imageW, int imageH){
    ImageFetcher imageFetcher = new ImageFetcher(context, imageW, imageH);
    imageFetcher.loadImage(data, imageView);
    return imageFetcher;
  }

  /**
   *  Ассинхронная загрузка изображения с ИД в виджет.
   * @param context контекст
   * @param data данные
   * @param imageView вью
   * @param imageW ширина изображения
   * @param imageH высота изображения
   * @return  загрузчик изображения
   */
  public static ImageFetcher loadImageAsync(Context context, Object data, ImageWorkerView imageView,
      int imageW, int imageH){
    ImageFetcher imageFetcher = new ImageFetcher(context, imageW, imageH);
    imageFetcher.loadImage(data, imageView);
    return imageFetcher;
  }

  /**
   *  Ассинхронная загрузка изображения с ИД с передачей результата в обработчик.
   * @param context контекст
   * @param data данные
   * @param imageW ширина изображения
   * @param imageH высота изображения
   * @param callback обработчик результата загрузки
   * @return  загрузчик изображения
   */
  public static ImageFetcher loadImageAsync(Context context, Object data, int imageW, int imageH, ILoadImageCallback callback){
    ImageFetcher imageFetcher = new ImageFetcher(context, imageW, imageH);
    imageFetcher.loadImage(data, callback);
    return imageFetcher;
  }

  /**
     * Задача загрузки изображения по HTTP соединения.
     */
  private class HttpBitmapWorkerTask extends BitmapWorkerTask{
    /**
     * Объект http соединения с сервером.
     */
    HttpURLConnection urlConnection = null;
    /**
     * Поток записи на локальную карту.
     */
    BufferedOutputStream out = null;
    /**
     * Поток чтения загружаемого потока.
     */
    BufferedInputStream in = null;

    /**
     * Адрес изображения
     */
    private String mImageUrl;

    public HttpBitmapWorkerTask(Object data) {
      super(data);
    }

    /**
     * Загружает изображение через дисковый кэш и декодирует его из файла кэша.
     */
    public Bitmap downloadBitmap(String imageUrl) {
      mImageUrl = imageUrl;
      if(mShowLogcat){
        Log.d(TAG, "[processBitmap] - mDiskCacheStarting: " + mDiskImageCache.mDiskCacheStarting + ", imageUrl: " + imageUrl);
      }

      Bitmap bitmap;
      if(mDiskImageCache == null){
        bitmap = null;
      }else{
        final String key = DiskImageCache.hashKeyForDisk(imageUrl);
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        DiskLruCache.Snapshot snapshot;
        // Every disk cache lookup and write for this task happens under mDiskCacheLock. That
        // includes the network download on a miss, so other tasks using the same cache wait until
        // it ends.
        synchronized (mDiskImageCache.mDiskCacheLock) {
          // Wait for disk cache to initialize
          while (mDiskImageCache.mDiskCacheStarting) {
            try {
              mDiskImageCache.mDiskCacheLock.wait();
            } catch (InterruptedException e) {}
          }
        if (mDiskImageCache.mDiskLruCache != null) {
          try {
                        snapshot = mDiskImageCache.mDiskLruCache.get(key);
                        if (snapshot == null) {
                          if(mShowLogcat){
                            Log.d(TAG, "processBitmap, not found in http cache, downloading...");
                          }
                          // DiskLruCache returns null from edit while another edit of the same key
                          // is open. In that case nothing is downloaded here, and the lookup below
                          // may still miss.
                          DiskLruCache.Editor editor = mDiskImageCache.mDiskLruCache.edit(key);
                            if (editor != null) {
                              // The entry is committed only after a complete download. Aborting
                              // discards partial data, so an incomplete file never becomes
                              // readable under this key.
                              if (downloadUrlToStream(imageUrl, editor.newOutputStream(0))) {
                                    editor.commit();
                                } else {
                                    editor.abort();
                                }
                            }
                            // The entry is read again so that a just-committed download is opened
                            // from the cache file.
                            snapshot =mDiskImageCache.mDiskLruCache.get(key);
                        }
                        if (snapshot != null) {
                          fileInputStream = (FileInputStream)snapshot.getInputStream(0);
                          // The descriptor stays valid only while this stream is open. For that
                          // reason the stream is closed after decoding, not inside the lock.
                          fileDescriptor = fileInputStream.getFD();
                        }
                    } catch (IOException e) {
                      Log.e(TAG, "processBitmap - " + e);
                    } catch (IllegalStateException e) {
                      Log.e(TAG, "processBitmap - " + e);
                    } finally {
                      // The stream is closed here only when no descriptor was obtained, because
                      // nothing will read it later.
                      if (fileDescriptor == null && fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
          }
        }

        // Decoding runs outside the lock, so other tasks can reach the cache in the meantime.
        bitmap = fileDescriptor != null?
            ImageDecoder.decodeSampledBitmapFromDescriptor(fileDescriptor, mImageWidth, mImageHeight):null;

        // Closing the stream also ends the descriptor's validity, so it must follow the decode.
        if(fileInputStream != null){
          try{
            fileInputStream.close();
          }catch(IOException ioe){
          }
        }
      }
      return bitmap;
    }

    @Override
    public void cancel() {
      if(mShowLogcat){
        Log.w(TAG, "cancel work: url: " + mImageUrl + ", isCancelled: " + isCancelled());
      }
      super.cancel();
    }

    /**
     * Загружает данные по ссылке в поток.
     * @return true, если загрузка завершена полностью
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
      // Returns true only for an HTTP 200 response whose whole body was copied without
      // cancellation.
      boolean result = false;
      mImageUrl = urlString;
      try {
        urlConnection = getHttpConnection(urlString);
        urlConnection.connect();
        final int response = urlConnection.getResponseCode();
        if(response == HttpURLConnection.HTTP_OK){
          in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
          out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
          int b;
          // The body is copied one byte at a time through buffered streams. Cancellation is
          // checked before every byte.
          while((b = in.read()) != -1) {
            if(isCancelled()){
              if (mShowLogcat) {
                Log.w(TAG, "downloading but canceled, break: url: " + urlString);
              }
              // A cancelled download reports false, so the caller aborts the editor. The finally
              // block still closes both streams.
              return result;
            }
            out.write(b);
          }
          result = true;
        }else{
          Log.w(TAG, "downloadUrl " + urlString+" is error with response code: " + response);
        }
      } catch (Exception e) {
        Log.e(TAG, "Error in downloadBitmap - " + e);
      } finally {
        // Closing out flushes buffered bytes into the editor's stream. This happens before the
        // caller commits, so the committed entry holds the full body. The editor's stream is
        // closed too when no body was copied into it.
        disconnect();
        try {
          outputStream.close();
        } catch (IOException e) {
        }
      }

      return result;
    }

    /**
     * Загружает и декодирует изображение напрямую из http потока, без кэша.
     */
    public Bitmap decodeBitmap(String urlString){

      mImageUrl = urlString;
      Bitmap result = null;
      InputStream s = null;
      try {
        urlConnection = getHttpConnection(urlString);
        urlConnection.connect();
        final int response = urlConnection.getResponseCode();
        if(response == HttpURLConnection.HTTP_OK){
          // Cancellation is checked both before and after decoding. A task cancelled meanwhile
          // returns null even if decoding succeeded.
          if(isCancelled())return null;

          s = new FlushedInputStream(urlConnection.getInputStream());
          // The image is decoded at full size, whatever the fetcher's size is.
          result = ImageDecoder.decodeSampledBitmapFromStream(s);
          boolean isCanceled = isCancelled();
          if(isCanceled){
            result = null;
          }

        }else{
          Log.w(TAG, "downloadUrl "+urlString+" is error with response code: " + response);
        }
      } catch (Exception e) {
        Log.e(TAG, "Error in downloadBitmap - " + e);
      } finally {
          if(s != null){
                try {
                  s.close();
                } catch (IOException e) {
                }
          }
      }
      return result;
    }

    /**
     * Each close has its own try, so out is still closed when closing in fails. A stream that
     * fails to close keeps its reference.
     */
    private void disconnect() {
      try {
        if(in != null) {
            in.close();
            in = null;
        }
      } catch (Exception e) {
      }
      try {
          if(out != null) {
            out.close();
            out = null;
          }
      } catch (final IOException e) {
    }
      if (urlConnection != null) {
        urlConnection.disconnect();
        urlConnection = null;
      }
    }
  }

}
