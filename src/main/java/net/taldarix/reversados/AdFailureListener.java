/*
 * Ad listener that runs the base class's own failure handling and then hands every failed ad load
 * to the game activity's static failure handler.
 */
package net.taldarix.reversados;

import com.google.android.gms.ads.AdListener;

final class AdFailureListener extends AdListener {
    final ReversadosActivity activity;

    AdFailureListener(ReversadosActivity activityRef) {
        this.activity = activityRef;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        ReversadosActivity.handleAdFailure(this.activity);
    }
}
