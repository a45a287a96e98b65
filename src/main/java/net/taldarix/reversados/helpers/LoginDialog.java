/*
 * Holds the shared state of a login, registration and password-recovery dialog and builds that
 * dialog. showDialog inflates the layout, stores each view in a package field and wires the
 * buttons. The mode listeners then change mode and the visible fields, LoginClickListener
 * validates the input and starts a task, and the tasks and close listeners write back to these
 * same fields. The view fields are filled only by showDialog, so everything else must run after
 * it.
 */
package net.taldarix.reversados.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.exponentgames.reversados.R;

import net.taldarix.connectivity.api.ApiSession;

public final class LoginDialog {

    static final int MODE_LOGIN = 0;
    static final int MODE_REGISTER = 1;
    static final int MODE_RECOVER_PASSWORD = 2;

    ApiSession connectivity;
    /**
     * This is non-null while a LoginTask runs; LoginClickListener ignores taps during that time,
     * and the cancel and dismiss listeners cancel the task.
     */
    LoginTask task = null;
    Dialog dialog;
    Context context;
    DialogCallback listener;
    ProgressBar progressBar;
    EditText usernameField, emailField, passwordField, password2Field;
    Button okButton, loginButton, registerButton, lostPasswordButton;
    String username, email, password, password2;
    /**
     * Set by showDialog; the close listeners report RESULT_CANCELED to listener only while this is
     * true.
     */
    boolean showing;
    int mode;

    public LoginDialog(final Context context, final DialogCallback listener) {
        this.context = context;
        this.listener = listener;
        connectivity = ApiSession.getInstance(context);
    }

    final void hideAllViews() {
        // Swaps the whole form for the progress bar while a task runs, and whichever task finishes
        // shows the needed views again.
        progressBar.setVisibility(View.VISIBLE);
        usernameField.setVisibility(View.GONE);
        emailField.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        password2Field.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
        lostPasswordButton.setVisibility(View.GONE);
    }

    public final void showDialog() {
        showing = true;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        // Tapping outside cancels the dialog, which runs LoginCancelListener and then
        // LoginDismissListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(new LoginDismissListener(this));
        dialog.setOnCancelListener(new LoginCancelListener(this));

        final ImageView logo = (ImageView) dialog.findViewById(R.id.logo_ieservices);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        usernameField = (EditText) dialog.findViewById(R.id.username);
        emailField = (EditText) dialog.findViewById(R.id.email);
        passwordField = (EditText) dialog.findViewById(R.id.password);
        password2Field = (EditText) dialog.findViewById(R.id.password2);
        okButton = (Button) dialog.findViewById(R.id.btnOk);
        loginButton = (Button) dialog.findViewById(R.id.btnLogin);
        registerButton = (Button) dialog.findViewById(R.id.btnRegister);
        lostPasswordButton = (Button) dialog.findViewById(R.id.btnLostPw);

        // register user
        registerButton.setOnClickListener(new RegisterClickListener(this, logo));

        // "sign in" link
        loginButton.setOnClickListener(new SignInLinkListener(this, logo));

        // ok button
        okButton.setOnClickListener(new LoginClickListener(this));

        dialog.show();
    }


    // accepts addresses with exactly one '@' and a dot after it
    static boolean isValidEmail(final String email) {
        final String[] parts = email.split("@", -1);
        return parts.length == 2 && parts[1].contains(".");
    }

    // the login task has ended: LoginClickListener accepts taps again
    static void taskFinished(final LoginDialog dialog) {
        dialog.task = null;
    }

}
