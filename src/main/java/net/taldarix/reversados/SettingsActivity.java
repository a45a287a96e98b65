/*
 * Shows the app's settings: user account, notification, game and Google sign-in preferences, built
 * as one list in onPostCreate or, on extra-large screens from API 11, as four header fragments.
 * Shared state lives in static fields so listener classes and fragments can reach it through
 * static helpers, and each helper that opens a dialog replaces the shared one. The avatar flow
 * runs from chooseAvatarImage, through request 1 in onActivityResult, which fills newavatar.jpg
 * and starts the cropper, to request 2, which writes the 64×64 crop back and enables the dialog's
 * OK button. GameHelper is created in onCreate and must receive onStart, onStop and every activity
 * result; a successful sign-in starts a WaitForFlagTask.
 */
package net.taldarix.reversados;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exponentgames.reversados.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;

import eu.janmuller.android.simplecropimage.CropImage;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.api.GameClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PreferenceActivity} that presents a set of application settings. On tablets, the
 * preference fragments will be presented side-by-side with a list of headers that
 * are related to the content of each individual fragment.
 * <p>
 * On handsets, all preferences are shown in a single list.
 */
public class SettingsActivity extends PreferenceActivity implements GameHelperListener {
    protected int initialRequest = GameHelper.CLIENT_GAMES;
    /**
     * Created in onCreate and static so signOutGoogle can reach it; each new activity instance
     * replaces it.
     */
    private static GameHelper gameHelper;
    /**
     * The latest WaitForFlagTask; it is cancelled when a newer sign-in succeeds or the activity is
     * destroyed.
     */
    private AsyncTask pendingTask;
    /**
     * Set in onPostCreate; the static dialog helpers, logout and showAnnounce read it, so they
     * depend on onPostCreate having run.
     */
    static ApiSession session;
    /**
     * Context of the last change-password, random-games or avatar dialog; onActivityResult uses
     * its files directory to place newavatar.jpg.
     */
    static Context dialogContext;
    /**
     * The single shared dialog: every show helper overwrites it, and request 2 in onActivityResult
     * enables the OK button of whichever dialog is current.
     */
    static Dialog dialog;
    /**
     * Image button of the latest avatar dialog and null until one is shown; onSaveInstanceState
     * checks whether it is showing.
     */
    static ImageButton avatarButton;
    /**
     * newavatar.jpg in the private files directory, created lazily and reused for the camera
     * output, the gallery copy and the crop input.
     */
    static File avatarFile;
    /**
     * Created lazily on the first showAnnounce call and then kept.
     */
    static GameClient gameClient;
    /**
     * The last instance to run onPostCreate; finishActivity closes that one.
     */
    static Activity activity;
    /**
     * Set once the sign-out preference exists; volatile so a write on the UI thread is visible to
     * other threads reading it.
     */
    static volatile boolean prefsInitialized = false;
    /**
     * Updated by the GameHelper callbacks and by signOutGoogle; read when a sign-out preference is
     * created to decide whether to enable it.
     */
    static boolean signedIn = false;
    /**
     * The signOutFromGoogle preference of whichever layout was built last; it stays disabled until
     * enableSignOutPreference runs.
     */
    static Preference signOutPreference;
    /**
     * Listener that is notified when a preference's value changes.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler();

    /**
     * Attaches the change listener to a preference and calls it immediately
     * with the preference's current value.
     * 
     * @see #preferenceChangeListener
     */
    static void bindPreferenceSummary(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(
                        preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is
     * true if we cannot create and display fragments (because
     * PreferenceFragment is only available on API 11+), or the device doesn't
     * have an extra-large screen. In these cases, a single-pane
     * "simplified" settings UI should be shown.
     */
    private static boolean isSinglePane(Context context) {
        // For example, a normal-size phone on API 21 gives false || true, so the single list is
        // used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isXLargeScreen(context);
    }
    
    /**
     * Masks the size bits out of screenLayout and compares them; the size constants rise from
     * small to xlarge, so >= also accepts any larger bucket.
     */
    private static boolean isXLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout 
                & Configuration.SCREENLAYOUT_SIZE_MASK) 
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public boolean onIsMultiPane() {
        // Both tests must hold: on API below 11 isSinglePane is true, so even an xlarge screen
        // reports single pane there.
        return isXLargeScreen(this) && !isSinglePane(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        // In single-pane mode no headers load, and the activity shows only the preferences added
        // in onPostCreate.
        if (!isSinglePane(this)) loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * signOutPreference must already have been looked up, as in onPostCreate and
     * GooglePreferenceFragment, or this throws NullPointerException.
     */
    static void enableSignOutPreference() {
        signOutPreference.setEnabled(true);
        signOutPreference.setOnPreferenceClickListener(new SignOutGooglePreferenceListener());
    }

    /**
     * Always returns true; the fragment that calls it ignores the result.
     */
    static boolean setPrefsInitialized() {
        prefsInitialized = true;
        return true;
    }

    /**
     * Signs out through the helper of the latest activity and clears signedIn, so a sign-out
     * preference built later stays disabled.
     */
    protected static void signOutGoogle() { gameHelper.signOut(); signedIn = false; }

    static void finishActivity() {
        activity.finish();
    }

    /**
     * Unlike the other helpers this leaves dialogContext untouched, and LoadSessionsTask receives
     * the progress bar, list and context directly.
     */
    static void showManageSessions(Context c) {
        dialog = new Dialog(c);
        dialog.setContentView(R.layout.dialog_managesessions);
        dialog.setTitle(c.getString(R.string.manageSessions));
        ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        ListView list = (ListView) dialog.findViewById(R.id.sessions);
        // The task is started before show(), so its background work overlaps the dialog appearing.
        new LoadSessionsTask(pbar,list,c).execute();
        dialog.show();
    }

    /**
     * The OK listener receives both password fields, the preference, the progress bar and the
     * button, and it handles the rest of the change.
     */
    static void showChangePasswordDialog(Preference preference) {
        dialogContext = preference.getContext();
        dialog = new Dialog(preference.getContext());
        dialog.setContentView(R.layout.dialog_changepassword);
        dialog.setTitle(dialogContext.getString(R.string.change_password));
        TextView passwd = (TextView) dialog.findViewById(R.id.passwd);
        TextView passwd2 = (TextView) dialog.findViewById(R.id.passwd2);
        ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new PasswordChangeClickListener(passwd, passwd2, preference, pbar, btnOk));
        dialog.show();
    }

    /**
     * Requires the application object to be an AnalyticsApp and session to be set; the analytics
     * event goes out before session.logout, then a toast confirms.
     */
    static void logout(Context context) {
        Tracker tracker = ((AnalyticsApp) context.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("Settings");
        tracker.send(new HitBuilders.EventBuilder().setCategory("Google Play Games").setAction("Logout").build());
        session.logout();
        Toast.makeText(context, context.getString(R.string.user_information_deleted), Toast.LENGTH_SHORT).show();
    }

    static void updateAllowRandomGames(Preference preference) {
        dialogContext = preference.getContext();
        dialog = new Dialog(preference.getContext());
        dialog.setContentView(R.layout.dialog_changepassword);
        dialog.setTitle(dialogContext.getString(R.string.updating));
        TextView passwd = (TextView) dialog.findViewById(R.id.passwd);
        TextView passwd2 = (TextView) dialog.findViewById(R.id.passwd2);
        ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        // Reuses the password dialog layout as a progress dialog.
        passwd.setVisibility(View.GONE);
        passwd2.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        // A checked box gives "1", so the task receives {"1", null}; an unchecked box gives {"0",
        // null}.
        String value = ((CheckBoxPreference) preference).isChecked() ? "1" : "0";
        new SettingsUpdateTask().execute(new String[]{value, null});
        // With the fields and OK hidden, the dialog shows only the progress bar while the task
        // runs.
        dialog.show();
    }

    static void openAvatarDialog(Context c) {
        // Loads the current avatar from the server; after recreation onPostCreate passes false to
        // skip that download.
        showAvatarDialog(c, true);
    }

    private static void showAvatarDialog(Context c, boolean loadImage) {
        dialogContext = c;
        dialog = new Dialog(c);
        dialog.setContentView(R.layout.dialog_avatar);
        dialog.setTitle(c.getString(R.string.update_avatar));
        avatarButton = (ImageButton) dialog.findViewById(R.id.imageButton);
        ProgressBar pbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        
        if (loadImage) {
            try {
                // The username is URL-encoded as UTF-8 and appended to the base address returned
                // by ApiSession.address; the task gets that URL and a null second element.
                new AvatarLoadTask().execute(new String[]{ApiSession.getInstance(c).address("http://ies.game-server.example/avatars/") + URLEncoder.encode(session.getUsername(), "UTF-8"),null});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        avatarButton.setOnClickListener(new ChooseAvatarClickListener(c));
        
        // OK stays disabled until request 2 in onActivityResult has written a cropped image, so an
        // upload cannot start without a new picture.
        btnOk.setEnabled(false);
        btnOk.setOnClickListener(new AvatarUploadClickListener(pbar, btnOk, btnCancel, c));
        btnCancel.setOnClickListener(new AvatarCancelClickListener());
        dialog.show();
    }

    static void showAnnounce(Context context) {
        // The client is made once and reused; getAnnounce runs on the calling thread.
        if (gameClient == null) {
            gameClient = new GameClient(session);
        }
        String url = gameClient.getAnnounce(true);
        // A null URL means nothing is shown.
        if (url != null) {
            Dialog announceDialog = new Dialog(context);
            announceDialog.setContentView(R.layout.dialog_announce);
            announceDialog.setTitle(context.getString(R.string.announce));
            announceDialog.setCanceledOnTouchOutside(true);
            WebView content = (WebView) announceDialog.findViewById(R.id.content);
            Button btnClose = (Button) announceDialog.findViewById(R.id.btnClose);
            content.loadUrl(url);
            // The close listener receives both the web view and the dialog it must close.
            btnClose.setOnClickListener(new WebViewCloseListener(content, announceDialog));
            announceDialog.show();
        }
    }

    static void chooseAvatarImage(Context context) {
        // Recreate an empty private file; the camera app stores the picture in it through the
        // app's FileProvider, with write access granted for that one address.
        new File(context.getFilesDir(), "newavatar.jpg").delete();
        try {
            context.openFileOutput("newavatar.jpg", Context.MODE_PRIVATE).close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The field always names the same path, so keeping an earlier File object is equivalent to
        // making a new one.
        if (avatarFile == null) {
            avatarFile = new File(context.getFilesDir(), "newavatar.jpg");
        }
        // getUriForFile needs this authority to match a FileProvider declared by the app, with the
        // file inside a path it exposes; otherwise it throws IllegalArgumentException.
        Uri outputUri = FileProvider.getUriForFile(context, "com.exponentgames.reversados.files", avatarFile);
        // Offer every camera app next to the gallery picker.
        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each camera activity gets its own explicit intent, so the output URI and the write grant
        // go to that one package.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(captureIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntents.add(cameraIntent);
        }
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
        // EXTRA_INITIAL_INTENTS lists the camera intents beside the gallery options; request code
        // 1 sends the result to the first branch of onActivityResult.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        ((Activity) context).startActivityForResult(chooser, 1);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 3000-byte stream takes writes of 1024,
     * 1024 and 952 bytes. Neither stream is closed here.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer,0,read);
        }
       }

    /**
     * Returns null on a malformed URL or an I/O error; decodeStream can also return null for data
     * it cannot decode.
     */
    static Bitmap downloadBitmap(final String url) {
        InputStream inputStream;
        try {
            inputStream = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Stored statically so finishActivity and other static callers act on this instance.
        activity = this;
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        session = ApiSession.getInstance(getApplicationContext());
        // Builds the single list in order: user preferences, then the notification, game and
        // Google sections, each under a new category header.
        if (isSinglePane(this)) {
            addPreferencesFromResource(R.xml.pref_user);
            PreferenceCategory cat = new PreferenceCategory(this);
            cat.setTitle(R.string.pref_header_notifications);
            this.getPreferenceScreen().addPreference(cat);
            addPreferencesFromResource(R.xml.pref_notification);
            cat = new PreferenceCategory(this);
            cat.setTitle(R.string.pref_header_game);
            this.getPreferenceScreen().addPreference(cat);
            addPreferencesFromResource(R.xml.pref_game);
            
            // Each call sets the listener and runs it once with the stored value, so the summary
            // shows without waiting for a change.
            bindPreferenceSummary(findPreference("username"));
			 bindPreferenceSummary(findPreference("notifications_ringtone"));
            
            // The same keys get fragment-bound listeners in header mode; these versions are bound
            // to this activity.
            findPreference("deleteUserdata").setOnPreferenceClickListener(new LogoutPreferenceClickListener(this));
            findPreference("changePassword").setOnPreferenceClickListener(new ChangePasswordPreferenceListener(this));
            findPreference("allowRandomGames").setOnPreferenceClickListener(new RandomGamesPreferenceListener(this));
            findPreference("repair_notifications").setOnPreferenceClickListener(new ResetNotificationsPreferenceListener(this));
            findPreference("updateAvatar").setOnPreferenceClickListener(new AvatarPreferenceListener(this));
            findPreference("manageSessions").setOnPreferenceClickListener(new ManageSessionsPreferenceListener(this));
            findPreference("viewAnnounce").setOnPreferenceClickListener(new AnnouncePreferenceListener(this));
            cat = new PreferenceCategory(this);
            cat.setTitle(R.string.pref_header_google);
            this.getPreferenceScreen().addPreference(cat);
            addPreferencesFromResource(R.xml.pref_google);
            // The lookup must come before enableSignOutPreference, which uses the field, and
            // prefsInitialized is set only after both.
            signOutPreference = findPreference("signOutFromGoogle");
            if (signedIn) enableSignOutPreference();
            prefsInitialized = true;
            
        }
        // Reopens the avatar dialog after recreation without downloading the current avatar again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("avatarDialog"))
            showAvatarDialog(this,false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only successful results are handled here; all others go straight to the superclass and
        // the game helper below.
        if(resultCode==RESULT_OK){  
            switch(requestCode) { 
            case 1:
                // Determinar si la selección de imagen es de la galería o de la camara.
                boolean isCamera;
                // Camera apps that write to EXTRA_OUTPUT may return no intent, so null counts as
                // camera, an intent without an action counts as gallery, and otherwise the action
                // decides.
                if(imageReturnedIntent == null){
                    isCamera = true;
                } else {
                    String action = imageReturnedIntent.getAction();
                    if(action == null){
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                
                // The fallback uses dialogContext, so one of the dialog helpers must have run in
                // this process.
                if (avatarFile == null) {
                    avatarFile =  new File(dialogContext.getFilesDir(), "newavatar.jpg");
                }
                
                Uri selectedImageUri = Uri.fromFile(avatarFile);
                // if the source of the imaged picked is the gallery, then copy the contents
                // into the temporal file and reference it later.
                if(!isCamera){
                    try {
                        InputStream in = getContentResolver().openInputStream(imageReturnedIntent.getData());
                        FileOutputStream targetStream = new FileOutputStream(avatarFile.getPath());
                        copyStream(in,targetStream);
                        targetStream.close();
                        in.close();
                    }
                    catch (FileNotFoundException e){
                        e.printStackTrace();
                        // break leaves the switch and skips the crop when the copy fails; the
                        // result still reaches the superclass and the game helper.
                        break;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                } 
                            
                if (selectedImageUri != null) {
                    // Asks the cropper for a square 1:1 crop scaled to 64×64, with the bitmap
                    // returned in the result data; request code 2 brings it back to the next case.
                    Intent cropIntent = new Intent(this, CropImage.class);
                    cropIntent.putExtra("image-path" ,selectedImageUri.getPath());
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("return-data", true);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("outputX", 64);
                    cropIntent.putExtra("outputY", 64);
             
                    // start the activity - we handle returning in onActivityResult
                    startActivityForResult(cropIntent, 2);
                }
                break;
            case 2:
                if (imageReturnedIntent != null && imageReturnedIntent.getExtras() != null) {
                    Bundle extras = imageReturnedIntent.getExtras();
                    // The cropped bitmap comes back under the "data" extra because return-data was
                    // requested.
                    Bitmap avatarBitmap = (Bitmap) extras.getParcelable("data");
                    if (avatarButton != null) avatarButton.setImageBitmap(avatarBitmap);
                    // cache the file locally
                    try {
                        // Overwrites newavatar.jpg with the crop at JPEG quality 90, so the file
                        // holds the cropped image; OK is enabled only after the write succeeds.
                        FileOutputStream out = new FileOutputStream(dialogContext.getFilesDir() + File.separator + "newavatar.jpg");
                        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                        dialog.findViewById(R.id.btnOk).setEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } 
                } 
                break;
            default:
                break;
            }
        }
        // Every result reaches the superclass and the game helper, a cancelled sign-in too.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        gameHelper.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    } 

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these four fragment classes may be loaded by name from the headers; any other name
        // is refused.
        return GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || NotificationPreferenceFragment.class.getName().equals(fragmentName)
                || GamePreferenceFragment.class.getName().equals(fragmentName)
                || GooglePreferenceFragment.class.getName().equals(fragmentName);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before onPostCreate, onStart and onActivityResult use it;
        // setup(this) routes the sign-in callbacks back to this activity.
        gameHelper = new GameHelper(this,GameHelper.CLIENT_GAMES);
        gameHelper.setup(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True only while an avatar dialog is on screen, which makes onPostCreate reopen it.
        outState.putBoolean("avatarDialog",avatarButton != null && avatarButton.isShown());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still-running wait task so it does not outlive the activity.
        if (pendingTask != null) pendingTask.cancel(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper starts after super.onStart and stops before super.onStop, mirroring the
        // lifecycle order.
        gameHelper.onStart(this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        gameHelper.onStop();
        super.onStop();
    }

    @Override
    public void onSignInFailed() {
        // Only the flag changes; an already enabled sign-out preference is left as it is.
        signedIn = false;
    }

    @Override
    public void onSignInSucceeded() {
        signedIn = true;
        if (pendingTask != null) pendingTask.cancel(true);
        // Any earlier task is cancelled first so only one runs. The thread pool executor keeps it
        // from queueing behind other AsyncTasks on the default serial executor.
        pendingTask = new WaitForFlagTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Header-mode counterpart of the user section in onPostCreate, with listeners bound to the
     * fragment.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment
    {

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_user);
            SettingsActivity.bindPreferenceSummary(findPreference("username"));
            findPreference("deleteUserdata").setOnPreferenceClickListener(new GeneralResetClickListener(this));
            findPreference("changePassword").setOnPreferenceClickListener(new GeneralChangePasswordClickListener(this));
            findPreference("updateAvatar").setOnPreferenceClickListener(new GeneralAvatarClickListener(this));
            findPreference("manageSessions").setOnPreferenceClickListener(new GeneralSessionsClickListener(this));
            findPreference("viewAnnounce").setOnPreferenceClickListener(new GeneralAnnounceClickListener(this));
        }
    }

    /**
     * Header-mode notification section: the ringtone summary plus the repair action.
     */
    public static class NotificationPreferenceFragment extends PreferenceFragment
    {

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_notification);
            SettingsActivity.bindPreferenceSummary(findPreference("notifications_ringtone"));
            findPreference("repair_notifications").setOnPreferenceClickListener(new NotificationResetClickListener(this));
        }
    }

    /**
     * Header-mode game section, with only the random-games toggle.
     */
    public static class GamePreferenceFragment extends PreferenceFragment
    {

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_game);
            findPreference("allowRandomGames").setOnPreferenceClickListener(new GamePreferenceClickListener(this));
        }
    }

    public static class GooglePreferenceFragment extends PreferenceFragment
    {

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_google);
            // Publishes this fragment's preference to the static field, so enableSignOutPreference
            // and later sign-in handling act on it.
            SettingsActivity.signOutPreference = findPreference("signOutFromGoogle");
            if(SettingsActivity.signedIn)
                SettingsActivity.enableSignOutPreference();
            SettingsActivity.setPrefsInitialized();
        }
    }
}
