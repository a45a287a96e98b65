// Stand-in for Google Play Services' SignInButton: a plain button labelled "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}

	// size 2 is icon only; color 0 is dark, 1 light. A pressed button is a shade darker.
	public void setStyle(int size, int color) {
		setText(size == 2 ? "G+" : "Sign in");
		// Any color but 0 counts as light here, including the real auto value 2.
		setTextColor(color == 0 ? Color.WHITE : Color.DKGRAY);
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(color == 0 ? Color.BLACK : Color.LTGRAY));
		background.addState(new int[0], new ColorDrawable(color == 0 ? Color.DKGRAY : Color.WHITE));
		setBackground(background);
	}
}
