/*
 * Pool-thread job for ImageLoader that downloads one image scaled to a fixed 64 by 64 pixels. It
 * then posts the result through a Handler, so ImageResultHandler runs on the thread that created
 * it.
 */
package net.taldarix.reversados.helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageDownloadRunnable implements Runnable {

    private final ImageLoader loader;
    private final String url;
    private final int width;
    private final int height;
    private final Handler handler;

    ImageDownloadRunnable(final ImageLoader loader, final String url, final Handler handler) {
        this.loader = loader;
        this.url = url;
        this.width = 64;
        this.height = 64;
        this.handler = handler;
    }

    public void run() {
        final Bitmap bitmap = loader.downloadBitmap(url, width, height);
        final Message message = Message.obtain();
        message.obj = bitmap;
        // downloadBitmap returns null on any download or decode failure, but the message is still
        // sent with a null obj, and the handler then leaves the view as it is.
        handler.sendMessage(message);
    }
}
