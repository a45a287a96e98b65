/*
 * Captures the whole window into an ARGB_8888 bitmap the size of the decor view, hiding the share
 * button only for the draw call. The bitmap is written as a JPEG at quality 90 to the app's
 * private files. It is then offered to other apps through ACTION_SEND with a content URI and a
 * read grant.
 */
package net.taldarix.reversados;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a picture of the board: the screen is drawn without the share button into
 * files/sharetable.jpg, which ShareTableProvider serves, and sent through a chooser.
 */
final class ShareClickListener implements View.OnClickListener {
    final ReversadosActivity activity;
    final ImageView shareButton;

    ShareClickListener(ReversadosActivity activityRef, ImageView button) {
        this.activity = activityRef;
        this.shareButton = button;
    }

    @Override
    public final void onClick(View v) {
        View screen = this.activity.getWindow().getDecorView();
        // The decor view must already be laid out, because its width and height size the bitmap,
        // and a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // INVISIBLE keeps the button's space, so the layout does not shift between the hide and
        // the restore.
        this.shareButton.setVisibility(View.INVISIBLE);
        screen.draw(new Canvas(bitmap));
        this.shareButton.setVisibility(View.VISIBLE);
        try {
            // MODE_PRIVATE replaces any earlier sharetable.jpg, so each share overwrites the last
            // picture.
            FileOutputStream out = this.activity.openFileOutput("sharetable.jpg", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("SHARE", "sharetable.jpg", e);
            // On a write failure the error is logged and nothing is shared.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The authority and file name must match the provider and the name written above.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.exponentgames.reversados.sharetable/sharetable.jpg"));
        // The grant lets the chosen app read this URI without holding a permission of its own on
        // the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.activity.startActivity(Intent.createChooser(intent, "Choose one"));
    }
}
