/*
 * Lets an autocomplete field use a font file from the app assets. The typeface attribute gives the
 * asset path, and the android textStyle attribute gives the style to apply with it. Both
 * constructors skip this in the layout editor preview. Without a typeface attribute the inherited
 * font stays unchanged.
 */
package net.taldarix.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.exponentgames.reversados.R;

public class TypefacedAutoCompleteTextView extends AutoCompleteTextView {
	public TypefacedAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedView);
			String tf = a.getString(R.styleable.TypefacedView_typeface);
			a.recycle();
			TypedArray ts = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.textStyle });
			if (tf != null) {
				// Without a textStyle attribute the style passed is -1.
				this.setTypeface(Typeface.createFromAsset(context.getAssets(), tf), ts.getInt(0, -1));
			}
			ts.recycle();
		}
	}

	public TypefacedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedView);
			String tf = a.getString(R.styleable.TypefacedView_typeface);
			a.recycle();
			TypedArray ts = context.obtainStyledAttributes(attrs, new int[]{ android.R.attr.textStyle });
			if (tf != null) {
				// Here a missing textStyle falls back to the defStyle constructor argument instead
				// of -1.
				this.setTypeface(Typeface.createFromAsset(context.getAssets(), tf), ts.getInt(0, defStyle));
			}
			ts.recycle();
		}
	}
}
