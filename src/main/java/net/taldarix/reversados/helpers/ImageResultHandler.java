/*
 * Applies a finished download to its ImageView on the thread that created this handler. It then
 * saves the bitmap as a JPEG at quality 90 to filePath so a later loadImage can read it from disk.
 */
package net.taldarix.reversados.helpers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FileOutputStream;

final class ImageResultHandler extends Handler {
    private final ImageLoader loader;
    private final ImageView view;
    private final String url;
    private final String filePath;

    ImageResultHandler(final ImageLoader loader, final ImageView view, final String url, final String filePath) {
        this.loader = loader;
        this.view = view;
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public final void handleMessage(final Message message) {
        final String tag = (String) loader.viewUrls.get(view);
        // The handler acts only when the view's latest requested url is still this one. Otherwise
        // neither the image nor the file is written, though downloadBitmap has already put the
        // bitmap in the memory cache.
        if (tag != null && tag.equals(url)) {
            if (message.obj != null) {
                final Bitmap bitmap = (Bitmap) message.obj;
                view.setImageBitmap(bitmap);
                try (final FileOutputStream out = new FileOutputStream(filePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
