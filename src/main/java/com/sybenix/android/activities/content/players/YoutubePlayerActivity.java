/*
 * Plays one video, whose id comes from the launching intent, in a chromeless fullscreen player
 * that is driven by the activity's own play/pause, ±10 s and seek-bar controls. onCreate wires the
 * views and starts player initialization. onInitializationSuccess then stores the player in
 * mPlayer, attaches the two listeners and loads the video. While the video plays, mRunnable
 * reposts itself on mPlayerHandler every 100 ms to refresh the elapsed time and the seek bar, and
 * the playback listener starts and stops that loop. Controls and callbacks check mPlayer first,
 * because it stays null until initialization succeeds.
 */
package com.sybenix.android.activities.content.players;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sybenix.android.R;

import java.util.Locale;

public class YoutubePlayerActivity extends YouTubeFailureRecoveryActivity {

	public String videoUrlId;
	public YouTubePlayer mPlayer;

	public YouTubePlayerView youTubePlayerView;
	public SeekBar playerSeekBar;
	public TextView currentDurationText;
	public TextView videoDurationText;
	public ImageButton playerBtnPlayPause;
	public ImageButton playerBtnForward;
	public ImageButton playerBtnRewind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE makes the system treat the window as secure, so its content is kept out of
		// screenshots and off non-secure displays.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE
		);
		setContentView(R.layout.activity_youtube_player);

		Intent intent = getIntent();
		if (intent != null) {
			// Stays null if the extra is absent, and onInitializationSuccess then loads nothing.
			videoUrlId = intent.getStringExtra("videoId");
		}

		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
		// Initialization reports back through this activity's callbacks, so mPlayer is not
		// available yet at this point.
		youTubePlayerView.initialize(DEVELOPER_KEY, this);

		playerSeekBar = (SeekBar) findViewById(R.id.youtube_player_seekbar);
		currentDurationText = (TextView) findViewById(R.id.youtube_player_current_duration);
		videoDurationText = (TextView) findViewById(R.id.youtube_player_video_duration);
		playerSeekBar.setOnSeekBarChangeListener(mPlayerSeekBarChangedListener);

		playerBtnPlayPause = (ImageButton) findViewById(R.id.youtube_player_play_pause_button);
		playerBtnForward = (ImageButton) findViewById(R.id.youtube_player_forward_button);
		playerBtnRewind = (ImageButton) findViewById(R.id.youtube_player_rewind_button);
		playerBtnPlayPause.setOnClickListener(mPlayerPlayPauseBtnClicked);
		playerBtnForward.setOnClickListener(mPlayerForwardBtnClicked);
		playerBtnRewind.setOnClickListener(mPlayerRewindBtnClicked);

		mPlayerHandler = new Handler();
	}

	@Override
	public YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubePlayerView;
	}

	@Override
	public void onInitializationSuccess(
			YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer,
			boolean wasRestored
	) {

		if (youTubePlayer == null)
			return;

		mPlayer = youTubePlayer;

		mPlayer.setFullscreen(true);

		// Chromeless style hides the player's built-in controls, which leaves the layout's buttons
		// and seek bar as the only controls. The custom-layout flag tells the player that the app
		// handles fullscreen layout itself.
		mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		mPlayer.setPlayerStateChangeListener(mPlayerStateChangedListener);
		mPlayer.setPlaybackEventListener(mPlaybackEventListener);

		// A restored player already holds its previous video and position, and loading again would
		// restart it. loadVideo also starts playback.
		if (!wasRestored) {
			if (videoUrlId != null)
				mPlayer.loadVideo(videoUrlId);
		}
	}

	public YouTubePlayer.PlayerStateChangeListener mPlayerStateChangedListener =
			new YouTubePlayer.PlayerStateChangeListener() {

		@Override
		public void onLoading() {
			// Do nothing
		}

		@Override
		public void onLoaded(String s) {
			// Do nothing
		}

		@Override
		public void onAdStarted() {
			// Do nothing
		}

		@Override
		public void onVideoStarted() {
			if (mPlayer == null)
				return;

			currentDurationText.setText(formatDuration(mPlayer.getCurrentTimeMillis()));

			// Progress is a percentage of the duration: at 30000 ms of 120000 ms it is 0.25 × 100
			// = 25.
			playerSeekBar.setProgress((int) (((float) mPlayer.getCurrentTimeMillis() / mPlayer.getDurationMillis()) * 100));

			videoDurationText.setText(formatDuration(mPlayer.getDurationMillis()));
		}

		@Override
		public void onVideoEnded() {
			// Do nothing
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason errorReason) {
			// Do nothing
		}
	};

	/**
	 * Converts milliseconds to "mm:ss", adding an hours field only when it is non-zero. For
	 * 3725000 ms that gives 3725 s, 1 hour, 125 s left, 2 minutes and 5 seconds, so "1:02:05";
	 * 65000 ms gives "01:05". Sub-second remainders are dropped.
	 */
	public final String formatDuration(int time) {
		time = time / 1000;
		int hours = time / 60 / 60;
		time = time - (hours * 60 * 60);
		int minutes = time / 60;
		time = time - (minutes * 60);
		int seconds = time;
		return (hours == 0 ? "" : hours + ":") + String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public YouTubePlayer.PlaybackEventListener mPlaybackEventListener =
			new YouTubePlayer.PlaybackEventListener() {

		@Override
		public void onPlaying() {
			// Starts the 100 ms refresh loop, which runs until playback is paused or stopped or
			// the activity is destroyed.
			mPlayerHandler.postDelayed(mRunnable, 100);
			if (mPlayer == null)
				return;

			currentDurationText.setText(formatDuration(mPlayer.getCurrentTimeMillis()));

			playerSeekBar.setProgress((int) (((float) mPlayer.getCurrentTimeMillis() / mPlayer.getDurationMillis()) * 100));
		}

		@Override
		public void onPaused() {
			// removeCallbacks drops the pending posts of mRunnable and so ends the self-reposting
			// loop.
			mPlayerHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onStopped() {
			mPlayerHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onBuffering(boolean b) {
			// Do nothing
		}

		@Override
		public void onSeekTo(int seekedTime) {
			// Resume progress updates after a seek
			mPlayerHandler.postDelayed(mRunnable, 100);
		}
	};

	public View.OnClickListener mPlayerPlayPauseBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPlayer == null)
				return;

			// The icon shows the action the next tap will take: pause while playing, play while
			// paused.
			if (!mPlayer.isPlaying()) {
				mPlayer.play();
				playerBtnPlayPause.setImageResource(R.drawable.ic_yt_pause);
			} else {
				mPlayer.pause();
				playerBtnPlayPause.setImageResource(R.drawable.ic_yt_play);
			}
		}
	};

	public View.OnClickListener mPlayerForwardBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPlayer == null)
				return;

			// Seeks 10 s relative to the current position; onSeekTo in the playback listener then
			// posts the refresh loop again.
			mPlayer.seekRelativeMillis(10000);
		}
	};

	public View.OnClickListener mPlayerRewindBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPlayer == null)
				return;

			mPlayer.seekRelativeMillis(-10000);
		}
	};

	public SeekBar.OnSeekBarChangeListener mPlayerSeekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Ignored...
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Ignored...
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mPlayer == null)
				return;

			int currentVideoDuration = mPlayer.getDurationMillis();
			// Maps the 0–100 progress back to milliseconds. The long multiply keeps duration ×
			// progress from overflowing int on long videos. For example, progress 25 on a 120000
			// ms video gives 3000000 / 100 = 30000 ms.
			long seekPosition = ((long) currentVideoDuration * seekBar.getProgress()) / 100;
			mPlayer.seekToMillis((int) seekPosition);
		}
	};

	public Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mPlayer != null) {
				currentDurationText.setText(formatDuration(mPlayer.getCurrentTimeMillis()));

				playerSeekBar.setProgress((int) (((float) mPlayer.getCurrentTimeMillis() / mPlayer.getDurationMillis()) * 100));
			}

			// The repost happens even when mPlayer is null, so only removeCallbacks ends the loop.
			mPlayerHandler.postDelayed(this, 100);
		}
	};

	public Handler mPlayerHandler;

	@Override
	public void onResume() {
		super.onResume();
		// Resumes playback when the activity returns to the foreground and keeps the button icon
		// in step.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.play();
			playerBtnPlayPause.setImageResource(R.drawable.ic_yt_pause);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the refresh loop so it stops touching views after the activity is destroyed.
		mPlayerHandler.removeCallbacks(mRunnable);
	}

}
