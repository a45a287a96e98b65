/*
 * Announces the newly selected adapter item through AccessibilityAnnouncer, using the text shown
 * by the item's view.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.taldarix.reversados.helpers.AccessibilityAnnouncer;

final class OptionSelectionAnnouncer implements AdapterView.OnItemSelectedListener {
	final GamesActivity activity;
	
	OptionSelectionAnnouncer(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The cast expects every item view to be a TextView; any other view type throws
		// ClassCastException here.
		TextView text = (TextView) view;
		AccessibilityAnnouncer.announce(view, text.getText());
	}

	/**
	 * When the selection is cleared, nothing is announced.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
