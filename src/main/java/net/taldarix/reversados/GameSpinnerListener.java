/*
 * Spinner selection listener that reads the selected row's text out through
 * AccessibilityAnnouncer, so spoken feedback follows each choice; clearing the selection does
 * nothing.
 */
package net.taldarix.reversados;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.taldarix.reversados.helpers.AccessibilityAnnouncer;

@SuppressWarnings("rawtypes")
final class GameSpinnerListener implements AdapterView.OnItemSelectedListener {
    final GamesActivity activity;
    GameSpinnerListener(GamesActivity activity) {
        super();
        this.activity = activity;
    }
    
    /**
    * Announces the text of the selected item.
    */
    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // The row view is cast to TextView, so the spinner's item layout must be a TextView or
        // this throws ClassCastException.
        AccessibilityAnnouncer.announce(view,((TextView) view).getText());
    }
    
    /**
    * Skeleton for required methods to complete AdapterView.OnItemSelectedListener
    * implementation.
    */
    @Override
    public final void onNothingSelected(AdapterView parent) { }
}
