/*
 * Keeps one process-wide helper that obtains a GCM registration id for the device and stores it in
 * the "GCM" preferences file together with the app version code it was obtained under. register
 * checks Play Services and reuses the stored id only when that version code still matches.
 * Otherwise it starts RegisterTask, which fetches a new id, reports it to the server through
 * ApiSession and only then stores it. clearRegistration erases the stored pair so the next
 * register fetches again. The fields are package-private because RegisterTask reads and writes
 * them from its background thread.
 */
package net.taldarix.connectivity.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.atomic.AtomicInteger;

import net.taldarix.connectivity.api.ApiSession;
import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;

public final class NotificationHelper
{
    /**
     * Created by the first getInstance call; the context passed to any later call is ignored.
     */
    private static NotificationHelper instance = null;
    AtomicInteger counter = new AtomicInteger();
    Context context;
    GoogleCloudMessaging gcmClient;
    String registrationId;
    String senderId = "YOUR_GCM_SENDER_ID";

    private NotificationHelper(Context context)
    {
        this.context = context;
    }

    public static synchronized NotificationHelper getInstance(Context context)
    {
        if (instance == null)
            instance = new NotificationHelper(context);
        return instance;
    }

    /**
     * Saves the id together with the current version code so that register can tell when an app
     * update has made the id stale; commit writes synchronously.
     */
    static void storeRegistrationId(NotificationHelper helper, String regId)
    {
        SharedPreferences prefs = helper.context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        int appVersion = getAppVersion(helper.context);
        Log.i("Reversados", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Looks up this app's own package, so a NameNotFoundException is not expected; if it happens,
     * it is wrapped in a RuntimeException.
     */
    static int getAppVersion(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns the server's answer. A ConnectionException or ServerException yields false, so the
     * caller does not store the id; other exceptions propagate.
     */
    final boolean registerOnServer()
    {
        boolean registered = false;

        try
        {
            ApiSession session = ApiSession.getInstance(this.context);
            registered = session.registerForGCM(this.registrationId);
        }
        catch (ConnectionException e)
        {
            return registered;
        }
        catch (ServerException e)
        {
            return registered;
        }
        return registered;
    }

    /**
     * After this the stored id is gone, so the next register call asks GCM again.
     */
    public final void clearRegistration()
    {
        SharedPreferences prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("registration_id");
        editor.remove("appVersion");
        editor.commit();

        this.registrationId = "";
    }

    public final void register(Activity activity)
    {
        boolean playServicesAvailable = true;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Zero means Play Services is available. A recoverable problem shows the library's dialog
        // with request code 9000; otherwise a toast is shown and registration is skipped.
        if (status != 0)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(status))
                GooglePlayServicesUtil.getErrorDialog(status, activity, 9000).show();
            else
                Toast.makeText(activity, "This device doest not suport Google Play Services", Toast.LENGTH_LONG).show();
            playServicesAvailable = false;
        }
        if (playServicesAvailable)
        {
            gcmClient = GoogleCloudMessaging.getInstance(this.context);
            Context appContext = this.context;
            SharedPreferences prefs = appContext.getSharedPreferences("GCM", Context.MODE_PRIVATE);
            this.registrationId = prefs.getString("registration_id", "");
            if (this.registrationId.length() == 0)
            {
                Log.i("Reversados", "Registration not found.");
                this.registrationId = "";
            }
            else if (prefs.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(appContext))
            {
                Log.i("Reversados", "App version changed.");
                this.registrationId = "";
            }
            // When a valid id was loaded, nothing is sent to the server; it stays in
            // registrationId for this process.
            if (this.registrationId.length() <= 0)
                new RegisterTask(this).execute(new Void[3]);
        }
        else
        {
            Log.i("Reversados", "No valid Google Play Services APK found.");
        }
    }
}
