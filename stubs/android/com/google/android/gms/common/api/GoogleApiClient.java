// Stand-in for Google Play Services' GoogleApiClient: the connection state GameHelper keeps.
package com.google.android.gms.common.api;

public interface GoogleApiClient {
	boolean isConnecting();

	boolean isConnected();
}
