// Stand-in for Google Play Services' SignInButton: a plain button labelled "Sign in".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}

	// size 2 is icon only; color 0 is dark, 1 light.
	public void setStyle(int size, int color) {
		setText(size == 2 ? "G+" : "Sign in");
		setTextColor(color == 0 ? Color.WHITE : Color.DKGRAY);
	}
}
