// Stand-in for simple-crop-image-lib's CropImage: crops the picture centrally with no user interaction.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra("image-path");
		int aspectX = in.getIntExtra("aspectX", 0), aspectY = in.getIntExtra("aspectY", 0);
		int outX = in.getIntExtra("outputX", 0), outY = in.getIntExtra("outputY", 0);
		// Decode at the smallest power-of-two reduction that still covers the output size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		if (path != null)
			BitmapFactory.decodeFile(path, opts);
		while (outX > 0 && outY > 0 && opts.outWidth / (opts.inSampleSize * 2) >= outX * 2
				&& opts.outHeight / (opts.inSampleSize * 2) >= outY * 2)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		Bitmap src = path == null ? null : BitmapFactory.decodeFile(path, opts);
		if (src == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int w = src.getWidth(), h = src.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			if ((long) w * aspectY > (long) h * aspectX)
				w = Math.max(1, (int) ((long) h * aspectX / aspectY));
			else
				h = Math.max(1, (int) ((long) w * aspectY / aspectX));
		}
		Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		if (outX > 0 && outY > 0)
			out = Bitmap.createScaledBitmap(out, outX, outY, true);
		// The crop always goes back in the data extra and no file is written, whatever return-data
		// says.
		setResult(RESULT_OK, new Intent().putExtra("data", out));
		finish();
	}
}
