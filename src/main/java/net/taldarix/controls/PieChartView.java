/*
 * Renders the values as a pie chart into a bitmap that becomes the view's image.
 * setValuesAndColors stores the values and slice colors, derives a darker outline color for each
 * slice, and draws at the current size. onSizeChanged redraws at the new size, so values set
 * before layout, while width and height are still 0, get drawn once the view is sized.
 */
package net.taldarix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a pie chart of the given values. Each slice is filled with its color and outlined in a darker shade of it.
 */
public class PieChartView extends ImageView {
	private int[] values;
	private int[] sliceColors;
	private int[] strokeColors;
	Bitmap chartBitmap;
	Paint paint = new Paint();

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, int[] values) {
		super(context);
		this.values = values;
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawChart(int destWidth, int destHeight) {
		// Nothing is drawn until setValuesAndColors has supplied colors, even if the constructor
		// already set values.
		if (values == null || sliceColors == null) {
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

		// Starting at -90 degrees puts the first slice at twelve o'clock. Each sweep is value *
		// 360 / sum, so {1, 3} gives slices of 90 and 270 degrees.
		float sum = controlSum, offset = -90;

		if (chartBitmap != null) {
			chartBitmap.recycle();
			chartBitmap = null;
		}
		chartBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(chartBitmap);
		// Integer division, so a width of 250 gives a stroke of 2.
		paint.setStrokeWidth(destWidth / 100);
		RectF rect = new RectF(20, 20, destWidth - 20, destHeight - 20);
		for (int i = 0; i < numSlices; i++) {
			float width = sum == 0 ? 0 : (this.values[i]) * 360 / sum;
			// The colors array needs at least as many entries as values, since both are indexed by
			// slice.
			paint.setColor(sliceColors[i]);
			paint.setStyle(Paint.Style.FILL);
			c.drawArc(rect, offset, width, true, paint);
			paint.setColor(strokeColors[i]);
			paint.setStyle(Paint.Style.STROKE);
			c.drawArc(rect, offset, width, true, paint);
			offset = offset + width;
		}
		
		setImageBitmap(chartBitmap);
	}

	public final void setValuesAndColors(int[] values, int[] colors) {
		this.values = values;
		sliceColors = colors;
		strokeColors = new int[sliceColors.length];
		for (int i = 0; i < sliceColors.length; i++) {
			// Each channel loses 32, is clamped at 0 and gets full alpha, so (200, 20, 100)
			// becomes (168, 0, 68).
			int r = Color.red(sliceColors[i]) - 32;
			int g = Color.green(sliceColors[i]) - 32;
			int b = Color.blue(sliceColors[i]) - 32;
			if (r < 0) r = 0;
			if (g < 0) g = 0;
			if (b < 0) b = 0;
			strokeColors[i] = Color.argb(255, r, g, b);
		}
		drawChart(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		drawChart(w, h);
	}
}
