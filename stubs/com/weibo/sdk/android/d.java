/*
 * Stand-in for the Sina Weibo SDK's authorisation listener com.weibo.sdk.android.d; no registry
 * serves the SDK.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface d {

	/** Signed in: access_token, expires_in, remind_in, uid. */
	void a(Bundle values);

	void a(i e);

	/** Cancelled. */
	void a();

	void a(h e);
}
