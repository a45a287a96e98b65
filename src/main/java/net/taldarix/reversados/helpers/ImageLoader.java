/*
 * Loads remote images into ImageViews using a memory cache of soft references, a file cache at the
 * caller's path and a pool of five download threads. loadImage either sets a cached bitmap at once
 * or queues an ImageDownloadRunnable. The result of that download reaches an ImageResultHandler,
 * which applies it only if the view still wants that url.
 */
package net.taldarix.reversados.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ImageLoader {
    INSTANCE;

    /**
     * Weak keys let entries for views that are gone drop out of this map.
     */
    Map viewUrls = Collections.synchronizedMap(new WeakHashMap());

    // Create global cache, shared by the pool threads and the UI thread
    private final Map memoryCache = Collections.synchronizedMap(new HashMap());

    // Create a pool of threads
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Scales the image to exactly width by height and caches the scaled copy. Returns null on a
     * bad url, an I/O error or data that is no image.
     */
    final Bitmap downloadBitmap(final String url, final int width, final int height) {
        try {
            final URL refUrl = new URL(url);
            final InputStream stream = refUrl.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (bitmap == null)
                return null;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            memoryCache.put(url, new SoftReference(bitmap));
            return bitmap;
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void loadImage(final boolean forceReload, final String url, final String filePath, final ImageView imageView) {
        // The url is recorded before any lookup, so a download still running for an earlier url of
        // this view is ignored when it returns.
        viewUrls.put(imageView, url);

        Bitmap bitmap = null;
        if (forceReload) {
            memoryCache.remove(url);
            // forceReload drops both caches for this url, so the image is always downloaded fresh
            // and written back to filePath.
            new File(filePath).delete();
        } else if (memoryCache.containsKey(url)) {
            final SoftReference<Bitmap> ref = (SoftReference<Bitmap>) memoryCache.get(url);
            // The reference may already have been cleared, and then the image is downloaded again
            // rather than read from the file.
            bitmap = ref.get();
        } else {
            final File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // If the file cannot be decoded, this caches a reference to null, and later
                // lookups treat it as a miss and download the image.
                memoryCache.put(url, new SoftReference(bitmap));
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The handler is created here so that results come back on this thread's Looper, which
            // means loadImage must run on a Looper thread such as the UI thread.
            final Handler handler = new ImageResultHandler(this, imageView, url, filePath);
            executor.submit(new ImageDownloadRunnable(this, url, handler));
        }
    }

}
