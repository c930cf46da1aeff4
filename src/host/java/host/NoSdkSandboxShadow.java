/*
 * Answers false for every intent when asked whether an activity start belongs to the SDK sandbox,
 * so each start under Robolectric goes the ordinary way; isInAndroidSdk is false because that
 * class is outside the public SDK.
 */
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: a tab's child activity starts through ActivityThread, which asks the SDK sandbox
 * about every intent; Robolectric has no sandbox service, and no intent here is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
