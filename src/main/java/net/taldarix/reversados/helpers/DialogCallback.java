/*
 * Callback through which LoginDialog reports a result code, such as Activity.RESULT_CANCELED when
 * the dialog is closed.
 */
package net.taldarix.reversados.helpers;

public interface DialogCallback {
    void onResult(int resultCode);
}
