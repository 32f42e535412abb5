/*
 * Robolectric tests of YoutubePlayerActivity on the stub player view, whose position follows
 * SystemClock uptime, so idling the main looper also advances playback. Each test gets a fresh
 * activity set up with a video id and, by default, a 180000 ms video.
 */
package com.sybenix.android.activities.content.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.sybenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerActivityTest {

	private final ActivityController<YoutubePlayerActivity> controller = Robolectric.buildActivity(YoutubePlayerActivity.class,
			new Intent().putExtra("videoId", "abc123")).setup();
	private final YoutubePlayerActivity activity = controller.get();

	private void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String current() {
		return activity.currentDurationText.getText().toString();
	}

	private void assertPlaying(boolean playing) {
		assertEquals(playing, activity.mPlayer.isPlaying());
		// The pause icon shows while playing and the play icon while paused.
		assertEquals(playing ? R.drawable.ic_yt_pause : R.drawable.ic_yt_play,
				shadowOf(activity.playerBtnPlayPause.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playsVideoInSecureWindow() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
		assertPlaying(true);
		assertEquals("03:00", activity.videoDurationText.getText().toString());
		// 3725000 ms is 1 h 2 min 5 s, so long times gain an unpadded hour field.
		assertEquals("1:02:05", activity.formatDuration(3725000));
	}

	@Test
	public void refreshesProgressUntilPausedAndAfterSeek() {
		// 9500 ms shows as 00:09, and 9500 × 100 / 180000 ≈ 5.3 gives a bar progress of 5 out of
		// 100.
		advance(9500);
		assertEquals("00:09", current());
		assertEquals(5, activity.playerSeekBar.getProgress());
		activity.playerBtnPlayPause.performClick();
		// Pausing must drop the refresh runnable.
		assertFalse(activity.mPlayerHandler.hasCallbacks(activity.mRunnable));
		// Rewinding from 9.5 s ends at 0, since the stub clamps seeks below 0.
		activity.playerBtnRewind.performClick();
		advance(100);
		assertEquals("00:00", current());
		controller.pause().stop().destroy();
		assertFalse(activity.mPlayerHandler.hasCallbacks(activity.mRunnable));
	}

	@Test
	public void controlsToggleAndSeek() {
		// The stub reads this property when its view is built, so it is set before create;
		// 28800000 ms is eight hours.
		System.setProperty("youtube.stub.durationMillis", "28800000");
		YoutubePlayerActivity longVideo = Robolectric.buildActivity(YoutubePlayerActivity.class).create().get();
		System.clearProperty("youtube.stub.durationMillis");
		longVideo.playerBtnForward.performClick();
		longVideo.playerBtnRewind.performClick();
		longVideo.playerSeekBar.setProgress(75);
		longVideo.mPlayerSeekBarChangedListener.onStopTrackingTouch(longVideo.playerSeekBar);
		advance(0);
		longVideo.mPlayerSeekBarChangedListener.onStopTrackingTouch(longVideo.playerSeekBar);
		// Progress 75 of 100 is 0.75 × 28800000 = 21600000 ms.
		assertEquals(21600000, longVideo.mPlayer.getCurrentTimeMillis());
		activity.playerBtnPlayPause.performClick();
		assertPlaying(false);
		// While paused the position is fixed, so forward adds exactly 10000 ms.
		int position = activity.mPlayer.getCurrentTimeMillis();
		activity.playerBtnForward.performClick();
		assertEquals(position + 10000, activity.mPlayer.getCurrentTimeMillis());
		activity.playerBtnPlayPause.performClick();
		assertPlaying(true);
	}

	@Test
	public void resumingPlaysPausedVideo() {
		activity.playerBtnPlayPause.performClick();
		// The user's pause does not survive a pause and resume.
		controller.pause().resume();
		assertPlaying(true);
	}

	@Test
	public void recoversFromInitializationFailure() {
		advance(5000);
		// SERVICE_MISSING is the stub's one recoverable result, so a dialog shows.
		activity.onInitializationFailure(activity.youTubePlayerView, YouTubeInitializationResult.SERVICE_MISSING);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.onActivityResult(1, 0, null);
		advance(0);
		// Retrying for request code 1 reloads the video from 0.
		assertTrue(activity.mPlayer.getCurrentTimeMillis() < 1000);
		// Unrecoverable results are toasted by enum name.
		activity.onInitializationFailure(activity.youTubePlayerView, YouTubeInitializationResult.INTERNAL_ERROR);
		assertEquals("INTERNAL_ERROR", ShadowToast.getTextOfLatestToast());
	}
}
