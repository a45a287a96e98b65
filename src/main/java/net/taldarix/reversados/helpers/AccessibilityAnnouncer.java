/*
 * Sends one spoken accessibility event carrying the given text, with the given view set as its
 * source. It does nothing when accessibility is switched off.
 */
package net.taldarix.reversados.helpers;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityAnnouncer {
	public static void announce(View view, CharSequence text) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		// With accessibility disabled no event is built or sent, so calling this is cheap when no
		// service is listening.
		if(accessibilityManager.isEnabled()) {
			// Before Jelly Bean there is no announcement event type, so a focus event carries the
			// text instead.
			int eventType = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? AccessibilityEvent.TYPE_VIEW_FOCUSED : AccessibilityEvent.TYPE_ANNOUNCEMENT;
			AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
			event.getText().add(text);
			event.setEnabled(view.isEnabled());
			event.setClassName(AccessibilityAnnouncer.class.getName());
			event.setPackageName(view.getContext().getPackageName());
			// The compat wrapper sets the source view on the event in a way that works on older
			// API levels.
			AccessibilityRecordCompat compat = new AccessibilityRecordCompat(event);
			compat.setSource(view);
			accessibilityManager.sendAccessibilityEvent(event);
		}
	}
}
