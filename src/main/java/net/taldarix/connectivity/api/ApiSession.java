/*
 * Keeps one shared account session with the game server: it wraps an ApiClient, stores the session
 * id and username in the default shared preferences, and sends JSON commands for account actions.
 * Each request method first checks connectivity through getNetworkType, most also require a stored
 * username, then posts a {cmd, data} object to the URL that address() may rewrite from the
 * "server" preference. Responses to logged-in calls pass through checkStatus, which logs out on a
 * not_logged status and saves any new session id the client reports. Server error codes pick a
 * message from the per-command arrays built in the constructor, and JSON or IO failures surface as
 * a bare ServerException.
 */
package net.taldarix.connectivity.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.exponentgames.reversados.R;

import java.io.IOException;
import java.util.HashMap;

import net.taldarix.connectivity.exceptions.ConnectionException;
import net.taldarix.connectivity.exceptions.ServerException;
import net.taldarix.connectivity.support.ApiClient;
import net.taldarix.connectivity.support.NotificationHelper;
import net.taldarix.connectivity.util.AvatarNames;
import net.taldarix.reversados.helpers.GameManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiSession
{
	/**
	 * Built lazily by getInstance; the Context given on that first call is the one every later
	 * call uses, because later arguments are ignored once the instance exists.
	 */
	private static ApiSession instance;
	private Context context;
	/**
	 * Last session id written to preferences; checkStatus compares the client's current id against
	 * it to decide whether a new one must be saved.
	 */
	private String session = "";
	private ApiClient client;
	
	/**
	 * These arrays are indexed directly by the server's errCode for register, login and
	 * resetPassword, so an entry's position is what a code maps to and reordering the constructor
	 * entries changes which message each code shows.
	 */
	String[] registerErrors;
	String[] loginErrors;
	String[] resetErrors;
	
	private ApiSession(Context context)
	{
		this.context = context;
		
		client = new ApiClient("Reversados","2.3");
		
		// Restores the saved session so requests after a restart carry it; the value is empty when
		// no login was ever stored or after logout removed it.
		session = PreferenceManager.getDefaultSharedPreferences(context).getString("session", "");
		
		client.setSessionCookie(address("http://server.example/reversados/").split("/")[2].split(":")[0], session);
		
		// Codes 0 to 2 all show the invalid-username message, 3 invalid email, 4 invalid password,
		// 5 and 6 an email or username already taken, and 7 a generic registration failure.
		registerErrors = new String[] {context.getString(R.string.error_invalid_username),
									   context.getString(R.string.error_invalid_username),
									   context.getString(R.string.error_invalid_username),
									   context.getString(R.string.error_invalid_email),
									   context.getString(R.string.error_invalid_password),
									   context.getString(R.string.error_email_exists),
									   context.getString(R.string.error_username_exists),
									   context.getString(R.string.error_failed_to_register)};

		// Login codes: 0 unknown username, 1 wrong password, 2 generic failure.
		loginErrors = new String[] {context.getString(R.string.error_username_does_not_exists),
									context.getString(R.string.error_incorrect_password),
									context.getString(R.string.error_failed_to_login)};
							
		resetErrors = new String[] {context.getString(R.string.error_email_does_not_exists),
									context.getString(R.string.error_creating_new_password),
									context.getString(R.string.error_creating_new_password)};
		
	}
	
	//****************************************
	//	   Single Instance Implementation
	//****************************************

	public static synchronized ApiSession getInstance(Context context)
	{
		// The method is synchronized on the class, so two threads racing on first use cannot build
		// two instances with separate clients and cookies.
		if( instance == null )
			instance = new ApiSession(context);
		return instance;
	}
	//****************************************
	
	//****************************************
	//				Logout
	//****************************************
	public final void logout()
	{
		
		// Local sign-out runs in this order: push registration, then stored username and session,
		// then finished games, then the client's cookies. Removing the username makes requireLogin
		// fail for every later call until login or register stores it again.
		NotificationHelper.getInstance(context).clearRegistration();
		
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
		
		ed.remove("username");
		ed.remove("session");
		ed.commit();
		
		GameManager.getInstance(context).deleteFinishedGames();
		
		client.clearCookies();		
		
	}
	
	
	/**
	 * Must run on each logged-in response before its status is read: need_update becomes a
	 * ServerException with the too-old message, not_logged logs out locally and throws
	 * ConnectionException, and any other status falls through. If the client now holds a session
	 * id different from the saved one, the new id goes to preferences and the field, so a session
	 * the server renewed survives a restart.
	 */
	public final void checkStatus(JSONObject object) throws ServerException, ConnectionException, JSONException
	{
		
		if( object.getString("status").equals("need_update") )
			throw new ServerException(context.getString(R.string.version_is_too_old));
		
		if( object.getString("status").equals("not_logged") )
		{
			logout();
			throw new ConnectionException();
		}
		
		String newSession = client.getSessionId();
		
		if( !session.equals(newSession) )
		{
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
			ed.remove("session");
			ed.putString("session", newSession);
			ed.commit();
			session = client.getSessionId();
		}
	}
	//****************************************
	//				 Reset
	//****************************************
	public final boolean resetPassword(String email) throws ServerException
	{
		// Any getNetworkType result above 0 counts as online; 0 stops the call before a request is
		// built.
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "resetPassword");
			
			JSONObject j = new JSONObject();
			j.put("email", email);
			
			q.put("data", j);
			
			// resetPassword, login and register skip checkStatus and read the status directly,
			// since they are meant to work without a session.
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));
			
			if( res.getString("status").equals("ok") )
				return true;
			// errCode picks an entry of resetErrors; a status that is neither ok nor error is only
			// logged and yields false.
			if( res.getString("status").equals("error") )
				throw new ServerException(resetErrors[res.getInt("errCode")]);
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
	}
	
	//****************************************
	//				 Login
	//****************************************
	public final boolean login(String username, String password) throws ServerException
	{
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "login");
			
			JSONObject j = new JSONObject();
			j.put("user", username);
			// The password is sent as AvatarNames.hash(password), the same transform register and
			// changePassword apply, so the three must stay in step for the stored credential to
			// match.
			j.put("passwd", AvatarNames.hash(password));
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));
			
			if( res.getString("status").equals("ok") )
			{
				// On success the username, the session id the client now holds and
				// allowRandomGames (1 means true, any other number false) are committed together;
				// the stored username is what requireLogin later checks.
				SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
				ed.putString("username",username);
				ed.putString("session", client.getSessionId());
				if( res.getInt("allowRandomGames") == 1 )
					ed.putBoolean("allowRandomGames", true);
				else
					ed.putBoolean("allowRandomGames", false);
				ed.commit();
				return true;
			}
			if( res.getString("status").equals("error") )
				throw new ServerException(loginErrors[res.getInt("errCode")]);
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
	}
	
	//****************************************
	//				 Register
	//****************************************
	public final boolean register(String username, String email, String password) throws ServerException
	{
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "register");
			
			JSONObject j = new JSONObject();
			j.put("user", username);
			j.put("email", email);
			j.put("passwd", AvatarNames.hash(password));
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));
			
			// Success is handled exactly as in login, so a new account is signed in right away
			// without a separate login call.
			if( res.getString("status").equals("ok") )
			{
				SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(context).edit();
				ed.putString("username",username);
				ed.putString("session", client.getSessionId());
				
				if( res.getInt("allowRandomGames") == 1 )
					ed.putBoolean("allowRandomGames", true);
				else
					ed.putBoolean("allowRandomGames", false);
				ed.commit();
				return true;
			}
			else
			if( res.getString("status").equals("error") )
				throw new ServerException(registerErrors[res.getInt("errCode")]);
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		 catch( IOException e ){ throw new ServerException(); }
		
	}
	
	//****************************************
	//				 changePassword
	//****************************************
	public final Boolean changePassword(String password) throws ServerException, ConnectionException
	{
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		// requireLogin throws ConnectionException rather than returning false, so the call stops
		// here when no username is stored.
		requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "changePassword");
			
			JSONObject j = new JSONObject();
			j.put("passwd", AvatarNames.hash(password));
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));
			
			// checkStatus may throw before the ok test; any other status that gets past it,
			// including error, ends up as false.
			checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				return true;
			}
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	
	//****************************************
	//				 getUsername
	//****************************************
	public final String getUsername()
	{	
		return PreferenceManager.getDefaultSharedPreferences(context).getString("username", "");
	}
	
	//****************************************
	//				 Require Login
	//****************************************
	public final boolean requireLogin() throws ConnectionException
	{
		// Only a non-empty stored username is checked; whether the server still accepts the
		// session is learned later through checkStatus.
		if( !getUsername().equals("") )
			return true;
		else
			throw new ConnectionException();
	}
	
	//****************************************
	//				 registerForGCM
	//****************************************
	public final boolean registerForGCM(String regId) throws ServerException, ConnectionException
	{
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "registerForGCM");
			
			JSONObject j = new JSONObject();
			j.put("regId", regId);
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));

			checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				return true;
			}
			else
				Log.d("JSON", res.getString("status"));
			
			return false;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	 
	// 1 = wifi, 2 = mobile, 3 = other active network, 0 = none
	final int getNetworkType()
	{
		// Wi-Fi is checked first, then mobile, then whatever network is active, and the first
		// connected one decides the result; a phone on both Wi-Fi and mobile reports 1.
		ConnectivityManager manager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if( mWifi != null && mWifi.isConnected() )
			return 1;
		else
		{
			NetworkInfo mMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if( mMobile != null && mMobile.isConnected() )
				return 2;
			else
			{
				NetworkInfo mAny = manager.getActiveNetworkInfo();
				
				if( mAny != null && mAny.isConnected() )
					return 3;
			}
		}
		
		return 0;
	}
	
	//****************************************
	//				 uploadAvatar
	//****************************************
	public final Boolean uploadAvatar(String avatarFile) throws ServerException, ConnectionException
	{
		JSONObject q;
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		requireLogin();
		
		q = new JSONObject();
		
		try
		{
			q.put("cmd", "uploadAvatar");
			
			// The avatar goes up as a multipart post carrying the command object and avatarFile;
			// unlike the other commands no data object is added.
			final JSONObject res = new JSONObject(client.postMultipart(address("http://server.example/reversados/"),
					                                        q,
					                                        avatarFile));

			checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				return true;
			}
			else
			if( res.getString("status").equals("error") )
						throw new ServerException();
			else
				Log.d("JSON", res.getString("status"));
			
			return true;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	
	//****************************************
	//                closeSession
	//****************************************
	public final int closeSession(String session) throws ServerException, ConnectionException
	{
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		requireLogin();
		
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "closeSession");
			
			JSONObject j = new JSONObject();
			j.put("session", session);
			
			q.put("data", j);
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));

			checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{
				// The parameter shadows the field, so this.session is this device's saved session:
				// 2 means the device just closed its own current session, 1 another session, and
				// -1 any status other than ok that got past checkStatus.
				if( session.equals(this.session) )
					return 2;
				return 1;
			}
			else
				Log.d("JSON", res.getString("status"));
			
			return -1;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
	}
	

	//****************************************
	//				 address
	//****************************************
	// Points a server address at the "server" setting (host[:port]) when one is set.
	public final String address(String given)
	{
		String server = PreferenceManager.getDefaultSharedPreferences(context).getString("server", "");
		if( server.length() == 0 )
			return given;
		return given.replaceFirst("//[^/]+/", "//" + server + "/");
	}

	//**************************************************************
	//                   Getters
	//**************************************************************
	final ApiClient getClient(){ return client; }
	/**
	 * Package-level accessors let GameApi send through this same client, cookies and context.
	 */
	final Context getContext(){ return context; }
	
	//****************************************
	//                   getSessions 
	//****************************************
	public final HashMap getSessions() throws ServerException, ConnectionException
	{
		HashMap map;
		
		if( getNetworkType() <= 0 )
			throw new ServerException(context.getString(R.string.no_internet_connection));
		
		requireLogin();
		
		map = new HashMap();
		JSONObject q = new JSONObject();
		
		try
		{
			q.put("cmd", "getSessions");
			q.put("data", new JSONObject());
			
			JSONObject res = new JSONObject(client.postJson(address("http://server.example/reversados/"),q));

			checkStatus(res);
			
			if( res.getString("status").equals("ok") )
			{	
				// data is an array of [sessionId, label] pairs; the map is keyed by session id,
				// and the entry matching this device's session gets the localized "you" text in
				// parentheses before its label, so ["abc","Phone"] with session "abc" becomes
				// "(you-text) Phone".
				final JSONArray j = res.getJSONArray("data");
				for( int i = 0; i < j.length(); i++ )
				{
					final JSONArray r = j.getJSONArray(i);
					if( r.getString(0).equals(session) )
						map.put(r.getString(0), "("+context.getString(R.string.you)+") "+r.getString(1));
					else
						map.put(r.getString(0), r.getString(1));
				}
			}
			else
			if( res.getString("status").equals("error") )
				map = null;
			else
			{
				Log.d("JSON", res.getString("status"));
				map = null;
			}
			
			// An empty data array gives an empty map, while an error or unrecognised status gives
			// null, so callers must tell the two apart.
			return map;
			
		}catch( JSONException e ){ throw new ServerException(); }
		  catch( IOException e ){ throw new ServerException(); }
		
		
	}

	
}
