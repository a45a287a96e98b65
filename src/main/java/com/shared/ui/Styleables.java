package com.shared.ui;

import com.exponentgames.reversados.R;

/**
 * The attributes of the typefaced controls: index 0 is the asset path of the font.
 */
public final class Styleables
{
	public static final int[] TYPEFACED_VIEW = R.styleable.TypefacedView;
}
