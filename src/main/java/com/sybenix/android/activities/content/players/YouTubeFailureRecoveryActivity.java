/*
 * Base for YouTube player activities that handles a failed player start: a user-fixable failure
 * opens the result's error dialog under request code 1, and any other failure shows the result as
 * a long toast. A later activity result for that code initializes the subclass's provider again,
 * with this activity as listener.
 */
package com.sybenix.android.activities.content.players;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retries whatever the resultCode is.
			getYouTubePlayerProvider().initialize(DEVELOPER_KEY, this);
		}
	}

	public abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
