// Stand-in for the MiniMusicView library's MiniMusicView (not served by Maven Central): a frame that plays one
// audio file with the platform MediaPlayer and reports its state to an OnMusicStateListener; the app adds its own
// controls as children.
package com.hrb.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MiniMusicView extends FrameLayout {
    private static final int PROGRESS_INTERVAL_MS = 1000;

    public interface OnMusicStateListener {
        void onPrepared(int duration);

        void onError(int what, int extra);

        void onInfo(int what, int extra);

        void onMusicPlayComplete();

        void onSeekComplete();

        void onProgressUpdate(int duration, int currentPosition);

        void onHeadsetPullOut();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private OnMusicStateListener listener;
    private boolean noisyReceiverRegistered;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onProgressUpdate(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /** Headphones unplugged: playback pauses and the listener is told. */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pausePlayMusic();
                if (listener != null) {
                    listener.onHeadsetPullOut();
                }
            }
        }
    };

    public MiniMusicView(Context context) {
        super(context);
    }

    public MiniMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicStateListener(OnMusicStateListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String titleText) {
    }

    public void setAuthor(String author) {
    }

    /** Starts playing the file at path once it is prepared; a failure goes to onError. */
    public void startPlayMusic(String path) {
        stopPlayMusic();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared(mp.getDuration());
                }
                mp.start();
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onMusicPlayComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(what, extra);
                }
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo(what, extra);
                }
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            getContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            noisyReceiverRegistered = true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void pausePlayMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void resumePlayMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
    }

    public void seekToMusic(int positionMs) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public void stopPlayMusic() {
        handler.removeCallbacks(progressTask);
        if (noisyReceiverRegistered) {
            getContext().unregisterReceiver(noisyReceiver);
            noisyReceiverRegistered = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
