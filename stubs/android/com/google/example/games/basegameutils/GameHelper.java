// Stand-in for BaseGameUtils' GameHelper: no Play Games; a user-started sign-in succeeds at once.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	// The account is shared by every helper of the process; each helper connects while started.
	private static volatile boolean signedIn;
	private volatile boolean connected;
	private GameHelperListener listener;
	private final GoogleApiClient client = new GoogleApiClient() {
		public boolean isConnecting() {
			return false;
		}

		public boolean isConnected() {
			return connected;
		}
	};

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Never connects a client or calls onSignInFailed, unlike the real helper; it only restores a
	 * sign-in made earlier in this process.
	 */
	public void onStart(Activity activity) {
		connected = signedIn;
		if (connected && listener != null)
			listener.onSignInSucceeded();
	}

	public void onStop() {
		connected = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return connected;
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		connected = true;
		if (listener != null)
			listener.onSignInSucceeded();
	}

	public void signOut() {
		signedIn = false;
		connected = false;
	}
}
