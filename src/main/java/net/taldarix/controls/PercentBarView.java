package net.taldarix.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.exponentgames.reversados.R;

/**
 * Draws a percent bar consisting of up to four different segments.
 */
public class PercentBarView extends ImageView {
	private int[] values;
	private int[] colorIndices = { 0, 0, 1, 2 }; // group index of each segment, used to sum up the percentage labels
	private Bitmap barBitmap;
	private Paint paint = new Paint();
	private Bitmap[] segmentBitmaps;

	// Source regions of the segment bitmaps: rounded start cap, stretchable middle and rounded end cap.
	Rect startCapRect, middleRect, endCapRect;

	/**
	 * Sets no values, so nothing is drawn until setValues is called.
	 */
	public PercentBarView(Context context) {
		super(context);

		paint.setTypeface(Typeface.DEFAULT);
		loadBitmaps();
	}

	public PercentBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The typeface attribute of R.styleable.TypefacedView is an asset path for the label font.
		// Without it the paint keeps its default typeface.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedView);
		String tf = a.getString(R.styleable.TypefacedView_typeface);
		a.recycle();
		if (tf != null) {
			paint.setTypeface(Typeface.createFromAsset(context.getAssets(), tf));
		}
		loadBitmaps();
	}

	public PercentBarView(Context context, int[] values) {
		super(context);
		paint.setTypeface(Typeface.DEFAULT);
		this.values = values;
		loadBitmaps();
	}

	/**
	 * Converts an offset in the destination bitmap to the matching offset inside the source rect, scaled by the ratio of the source height to the
	 * destination height.
	 */
	private static float toPixelOffset(Rect targetRect, float offset, int destHeight) {
		return (offset / destHeight) * targetRect.height();
	}

	/**
	 * Decodes the four segment images with inScaled off, so they keep their pixel size on every
	 * screen density. The fixed source rects below expect images 184 pixels tall, with caps in
	 * columns 0-27 and 30-57.
	 */
	private void loadBitmaps() {
		segmentBitmaps = new Bitmap[4];
		Resources r = getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		segmentBitmaps[0] = BitmapFactory.decodeResource(r, R.drawable.color0, opt);
		segmentBitmaps[1] = BitmapFactory.decodeResource(r, R.drawable.color1, opt);
		segmentBitmaps[2] = BitmapFactory.decodeResource(r, R.drawable.color2, opt);
		segmentBitmaps[3] = BitmapFactory.decodeResource(r, R.drawable.color3, opt);
		startCapRect = new Rect(0, 0, 28, 184);
		// A single pixel column, stretched to fill any width between the caps.
		middleRect = new Rect(29, 0, 30, 184);
		endCapRect = new Rect(30, 0, 58, 184);
	}

	/**
	 * Renders the bar into a new bitmap the size of the view. At most four values are allowed: one
	 * per segment bitmap and colorIndices entry. Nothing is drawn until values are set and the
	 * view has a size.
	 */
	private void drawBar(int destWidth, int destHeight) {
		if (values == null || segmentBitmaps == null) {
			return;
		}
		if (destWidth <= 0 || destHeight <= 0) {
			return;
		}

		int numSlices = values.length;
		int controlSum = 0;

		for (int val : values) {
			controlSum += val;
		}
		float sum = controlSum;

		// Frees the old bitmap's pixels before allocating one at the new size.
		if (barBitmap != null) {
			barBitmap.recycle();
			barBitmap = null;
		}
		barBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(barBitmap);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		float startOffset = 0, width;
		// One slot per label group. With colorIndices {0,0,1,2} there are three slots, and
		// segments 0 and 1 share one label.
		int percentAmounts[] = new int[colorIndices[colorIndices.length - 1] + 1]; float groupWidths[] = new float[colorIndices[colorIndices.length - 1] + 1];
		for (int i = 0; i < numSlices; i++) {
			// With sum 0 the division gives NaN, and Math.round(NaN) is 0, so no labels are drawn.
			percentAmounts[colorIndices[i]] += Math.round((this.values[i] / sum) * 100);
			groupWidths[colorIndices[i]] += sum == 0 ? 0 : (this.values[i]) * destWidth / sum;
			width = sum == 0 ? 0 : (this.values[i]) * destWidth / sum;
			// Cap width in destination pixels, keeping the cap's aspect ratio: a 92-pixel-tall bar
			// gets 28 * 92 / 184 = 14.
			float capWidth = (float) startCapRect.width() * destHeight / startCapRect.height();
			// left cap is drawn
			if (startOffset < capWidth) {
				// The segment ends inside the start cap, so only its slice of the cap is copied.
				if (startOffset+width < capWidth) {
					// only the start cap is inside the start cap region, so draw it certainly completely
					Rect src = new Rect((int)toPixelOffset(startCapRect, startOffset, destHeight), 0, (int)toPixelOffset(startCapRect, startOffset + width, destHeight), 184);
					c.drawBitmap(segmentBitmaps[i], src, new RectF(startOffset, 0, startOffset+width, destHeight), null);
				}
				else if (startOffset+width < destWidth) {
					// both the start cap and some stuff exceeding the start cap region are drawn, so draw partial start cap, exactly.
					Rect src = new Rect((int)toPixelOffset(startCapRect, startOffset, destHeight), 0, (int)toPixelOffset(startCapRect, capWidth, destHeight), 184);
					c.drawBitmap(segmentBitmaps[i], src, new RectF(startOffset, 0, capWidth, destHeight), null);
					if (startOffset+width < destWidth - capWidth) 
						c.drawBitmap(segmentBitmaps[i], middleRect, new RectF(capWidth, 0, startOffset+width, destHeight), null);
					else {
						c.drawBitmap(segmentBitmaps[i], middleRect, new RectF(capWidth, 0, destWidth-capWidth, destHeight), null);
						// The source starts at column 30, where the end cap begins, and reaches as
						// far as the segment passes destWidth - capWidth.
						Rect endCapSrc = new Rect(30, 0, (int)toPixelOffset(startCapRect, (startOffset-(destWidth - capWidth)+width + 1), destHeight) + 30, 184);
						c.drawBitmap(segmentBitmaps[i], endCapSrc, new RectF(destWidth-capWidth, 0, startOffset+width, destHeight), null);
					}
				}
				else {
					// the shape will be bigger as it's wide, so draw the maximum
					c.drawBitmap(segmentBitmaps[i], startCapRect, new RectF(startOffset, 0, startOffset+capWidth, destHeight), null);
					c.drawBitmap(segmentBitmaps[i], middleRect, new RectF(startOffset+capWidth, 0, startOffset+width-capWidth, destHeight), null);
					c.drawBitmap(segmentBitmaps[i], endCapRect, new RectF(startOffset+width-capWidth, 0, startOffset+width, destHeight), null);
				}
			}
			else if (startOffset+width < destWidth - capWidth) c.drawBitmap(segmentBitmaps[i], middleRect, new RectF(startOffset, 0, startOffset+width, destHeight), null);
			else {
				// The segment starts past the start cap and reaches the end cap region. If it is
				// narrower than a cap, only its slice of the end cap is copied.
				if (width < capWidth) {
					// we have to draw the whole end cap, but skip areas in the drawn shape
					Rect src = new Rect((int)toPixelOffset(startCapRect, startOffset-(destWidth-capWidth), destHeight)+30, 0, (int)toPixelOffset(startCapRect, startOffset-(destWidth-capWidth)+width, destHeight)+30, 184);
					c.drawBitmap(segmentBitmaps[i], src, new RectF(startOffset, 0, startOffset+width, destHeight), null);
				}
				else {
					// the shape will be bigger as it's wide, so draw the maximum
					c.drawBitmap(segmentBitmaps[i], middleRect, new RectF(startOffset, 0, startOffset+width-capWidth, destHeight), null);
					c.drawBitmap(segmentBitmaps[i], endCapRect, new RectF(startOffset+width-capWidth, 0, startOffset+width, destHeight), null);
				}
			}
			// Truncated to whole pixels, so each segment starts on a pixel boundary. Label
			// positions below are accumulated the same way.
			startOffset = (int) (startOffset+width);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		startOffset = 0; // recycle this var for storing the start offset for text boxes. Is used as accumulator later on.
		for (int i = 0; i < percentAmounts.length; i++) {
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(destHeight / 2.13f);
			paint.setAntiAlias(true);
			if (percentAmounts[i] != 0) {
				// Centred over the group's combined width. Ascent is negative, so subtracting half
				// of descent + ascent centres the glyphs vertically.
				c.drawText(percentAmounts[i] + "%", startOffset + (groupWidths[i] / 2.0f), destHeight / 2 - (paint.descent() + paint.ascent()) / 2,
						paint);
			}
			startOffset = (int) (startOffset+groupWidths[i]);
		}
		setImageBitmap(barBitmap);
	}

	/**
	 * 
	 * @param values
	 *            int array with values for the parts that should be visualized; negative values are clamped to 0
	 */
	public final void setValues(int[] values) {
		// The array is stored as given, so clamping changes the caller's array as well. It must
		// have at least four entries.
		this.values = values;
		for (int i = 0; i < 4; i++) {
			if (this.values[i] < 0) this.values[i] = 0;
		}
		// Before layout the width is 0 and nothing is drawn; onSizeChanged draws the bar once a
		// size is known.
		drawBar(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds the bitmap at the new size.
		drawBar(w, h);
	}
}
