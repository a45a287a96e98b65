// Stand-in for BaseGameUtils' BaseGameActivity: drives a GameHelper through the activity lifecycle.
package com.google.example.games.basegameutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity implements GameHelper.GameHelperListener {
	private GameHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always requests the games client only, unlike BaseGameUtils, where a constructor
		// argument or setRequestedClients can choose others.
		helper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		helper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		helper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		helper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}

	public GoogleApiClient getApiClient() {
		return helper.getApiClient();
	}

	public boolean isSignedIn() {
		return helper.isSignedIn();
	}

	public void beginUserInitiatedSignIn() {
		helper.beginUserInitiatedSignIn();
	}
}
