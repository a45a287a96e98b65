// Stand-in for Google Play Services' GoogleCloudMessaging: local registration ids; every push is a "gcm" message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private final String packageName;

	private GoogleCloudMessaging(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging(context);
		return instance;
	}

	// The same sender ids and package always give the same id.
	public String register(String... senderIds) throws IOException {
		String key = packageName + ":" + String.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * The intent is ignored; the real class reads the message type from it.
	 */
	public String getMessageType(Intent intent) {
		return "gcm";
	}
}
