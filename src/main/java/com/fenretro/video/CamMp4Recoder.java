/*
 * Declares an MP4 camera recorder built from a camera type, a preview SurfaceHolder, frame rate,
 * bitrate, frame size, an output file path and a mute flag. Results go to a VideoRecoderListener.
 * Callers construct it, call start(), then call stop() to finish and save.
 */
package com.fenretro.video;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * VideoRecoderListener receives whether recording succeeded, whether the MP4 has audio, the video
 * path and an exception text.
 */
@SuppressWarnings("deprecation")
public class CamMp4Recoder {
	/**
	 * 录像完成时的回调
	 *
	 */
	public interface VideoRecoderListener {
		/**
		 * 录像完成
		 *
		 * @param result [true,录像成功;false,录像失败]
		 * @param audioRecorded [true, MP4视频有音频; false,MP4视频无音频]
		 */
		public void onVideoRecoderResult(boolean result, boolean audioRecorded, String videoPath, String exception);
	}


	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

		}
	};

	public CamMp4Recoder(Context context, int camType, SurfaceHolder sh, int fps, int bps, int frameWidth, int frameHeight, String videoFile, boolean isMuteSound, VideoRecoderListener listener)
	{

	}

	/**
	 * The longer overloads add an audio bitrate, and then also an audio sample rate, before the
	 * listener.
	 */
	public CamMp4Recoder(Context context, int camType, SurfaceHolder sh, int fps, int bps, int frameWidth, int frameHeight, String videoFile, boolean isMuteSound, int audioBitrate, VideoRecoderListener listener)
	{

	}

	public CamMp4Recoder(Context context, int camType, SurfaceHolder sh, int fps, int bps, int frameWidth, int frameHeight, String videoFile, boolean isMuteSound, int audioSampleRate, int audioBitrate, VideoRecoderListener listener)
	{

	}

	private void init()
	{

	}

	public void start()
	{

	}

	/**
	 * 停止录像,并保存到本地
	 */
	public void stop()
	{
		// Passes true as the save flag to the private overload.
		stop(true);
	}

	private void stop(boolean save)
	{
	}

	private void closeSound()
	{

	}

	private void recoverSound()
	{

	}

	public boolean isRecording()
	{
		return false;
	}
}
