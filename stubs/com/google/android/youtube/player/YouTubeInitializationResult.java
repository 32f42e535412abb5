/* Stand-in for the YouTube Android Player API's initialization results: a recoverable and a final one. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING(true), INTERNAL_ERROR(false);

	private final boolean mRecoverable;

	YouTubeInitializationResult(boolean recoverable) {
		mRecoverable = recoverable;
	}

	public boolean isUserRecoverableError() {
		return mRecoverable;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).create();
	}
}
