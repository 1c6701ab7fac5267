/*
 * Plays one audio file, taken from the "audioPath" intent extra, in a MiniMusicView with a custom
 * control bar. The bar has a play/pause button, a seek bar, and current-time and end-time labels.
 * onStart begins playback once. The player's MusicStateListener callbacks then push duration and
 * progress into the labels and the seek bar, while the seek bar and the button drive the player
 * back. The seek bar works in percent from 0 to 100, and all times are in milliseconds. isPlay
 * mirrors whether playback runs and is changed by the button, by a user seek and by completion.
 */
package com.jaltatix;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltatix.util.Log;
import com.hrb.library.MiniMusicView;

public class MyAudioPlayActivity extends Activity
{
	private static final String TAG = "MyAudioPlayActivity";

	/**
	 * Static, so it is shared by every instance; it stays 0 until onPrepared, and a seek before
	 * then maps to position 0.
	 */
	private static int duration;

	private MiniMusicView musicView;
	private SeekBar SeekBar_audioPlay;
	private ImageView ImageView_audioplay;
	private TextView TextView_CurrentTime;
	private TextView TextView_EndTime;

	/**
	 * Starts true because onStart begins playback without user action.
	 */
	private boolean isPlay = true;

	/**
	 * Set once startPlayMusic has run, so a later onStart keeps the current position and state.
	 */
	private boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_default_music);

		iniView();

		// Relaxes the thread policy to permit everything for this thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void iniView()
	{
		musicView = (MiniMusicView) findViewById(R.id.mmv_music);
		musicView.setOnMusicStateListener(new MusicStateListener());

		// Inflated without a parent and added to the music view, so its widgets are looked up
		// through this view.
		View view = View.inflate(this, R.layout.layout_custom_music, null);

		musicView.addView(view);

		TextView_CurrentTime = (TextView) view.findViewById(R.id.TextView_CurrentTime);
		ImageView_audioplay = (ImageView) view.findViewById(R.id.ImageView_audioplay);
		SeekBar_audioPlay = (SeekBar) view.findViewById(R.id.SeekBar_audioPlay);
		TextView_EndTime = (TextView) view.findViewById(R.id.TextView_EndTime);

		SeekBar_audioPlay.setOnSeekBarChangeListener(mSeekListener);
		ImageView_audioplay.setOnClickListener(new AudioPlayOnClickListener());
	}

	public void onPlayAudioBack(View view)
	{
		super.onBackPressed();
	}

	/**
	 * Example: 3,725,000 ms is 3725 s and gives 01:02:05, while 65,000 ms gives 01:05. addOne adds
	 * one millisecond before truncating, which changes the result only at 999 ms past a second:
	 * 59,999 becomes 01:00 instead of 00:59.
	 */
	private String generateTime(long time, boolean addOne)
	{
		time = addOne ? time + 1 : time;

		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser)
		{
			Log.i(TAG, "onProgressChanged:" + progress + ":" + fromuser);

			// Progress set by code, from onProgressUpdate or completion, is ignored, so it never
			// triggers a seek back into the player.
			if (!fromuser)
			{
				return;
			}

			// Maps the percent to milliseconds: with a duration of 200,000 and progress 25, the
			// player seeks to 50,000 ms.
			int newPosition = duration * progress / 100;
			String time = generateTime(newPosition, true);

			Log.i(TAG, "onProgressChanged:newPosition:" + newPosition);
			Log.i(TAG, "onProgressChanged:time:" + time);

			TextView_CurrentTime.setText(time);

			if (musicView != null)
			{
				musicView.seekToMusic(newPosition);

				// Seeking while paused also resumes playback and switches the icon to pause.
				if (!isPlay)
				{
					musicView.resumePlayMusic();
					ImageView_audioplay.setImageResource(R.drawable.music_pause);
					isPlay = true;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// Stops the player before the activity is torn down.
		musicView.stopPlayMusic();
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		// startPlayMusic is called only on the first onStart of this instance.
		String audioPath = getIntent().getStringExtra("audioPath");

		// isStarted keeps a later onStart, such as one after returning from another screen, from
		// restarting the track.
		if (musicView != null && !isStarted)
		{
			isStarted = true;
			musicView.setTitleText("custom");
			musicView.setAuthor("acme");
			musicView.startPlayMusic(audioPath);
		}

		super.onStart();
	}

	class AudioPlayOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Flips between pause and resume and keeps the icon and isPlay in step with the
			// player.
			if (ImageView_audioplay != null)
			{
				if (isPlay)
				{
					musicView.pausePlayMusic();
					ImageView_audioplay.setImageResource(R.drawable.music_play);
					isPlay = false;
				}
				else
				{
					musicView.resumePlayMusic();
					ImageView_audioplay.setImageResource(R.drawable.music_pause);
					isPlay = true;
				}
			}
		}
	}

	class MusicStateListener implements com.hrb.library.MiniMusicView.OnMusicStateListener
	{
		@Override
		public void onPrepared(int duration)
		{
			Log.i(TAG, "duration:" + duration);
			// Writes the shared static field that the seek listener uses to convert percent into a
			// position.
			MyAudioPlayActivity.duration = duration;

			TextView_EndTime.setText(generateTime(duration, false));
		}

		@Override
		public void onError(int what, int extra)
		{
			Log.i(TAG, "onError:" + what + ":" + extra);
		}

		@Override
		public void onInfo(int what, int extra)
		{
			Log.i(TAG, "onInfo:" + what + ":" + extra);
		}

		@Override
		public void onMusicPlayComplete()
		{
			// On completion the player is paused so the button can restart it, and the bar and
			// label are set to the full length; that setProgress is not from the user, so no seek
			// follows.
			musicView.pausePlayMusic();
			ImageView_audioplay.setImageResource(R.drawable.music_play);
			isPlay = false;

			if (SeekBar_audioPlay != null)
			{
				SeekBar_audioPlay.setProgress(100);
				TextView_CurrentTime.setText(generateTime(duration, false));
			}

			Log.i(TAG, "MusicStateListener:onMusicPlayComplete");
		}

		@Override
		public void onSeekComplete()
		{
			Log.i(TAG, "MusicStateListener:onSeekComplete");
		}

		@Override
		public void onProgressUpdate(int duration, int currentPosition)
		{
			if (SeekBar_audioPlay != null)
			{
				// Guards the division below while the duration is still unknown.
				if (duration > 0)
				{
					TextView_CurrentTime.setText(generateTime(currentPosition, true));
					// Integer percent truncates: 30,000 of 120,000 ms gives 25, and 59,999 gives
					// 49.
					int raw = (currentPosition * 100) / duration;
					SeekBar_audioPlay.setProgress(raw);
				}
			}

			Log.i(TAG, "onProgressUpdate:" + duration + ":" + currentPosition);
		}

		@Override
		public void onHeadsetPullOut()
		{
			Log.i(TAG, "MusicStateListener:onHeadsetPullOut");
		}
	}
}
