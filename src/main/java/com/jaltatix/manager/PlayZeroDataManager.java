package com.jaltatix.manager;

import android.media.AudioTrack;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

public class PlayZeroDataManager {
    private static final String TAG = PlayZeroDataManager.class.getSimpleName();
    private PlayZeroDataThread playZeroDataThread;
    private static PlayZeroDataManager instance;
    private PocService service;

    private PlayZeroDataManager(PocService service) {
        this.service = service;
    }

    public static PlayZeroDataManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PlayZeroDataManager(service);
        }
        return instance;
    }

    public void startPlayZeroDataThread() {
        if (playZeroDataThread == null) {
            playZeroDataThread = new PlayZeroDataThread();
            playZeroDataThread.start();
        }
    }

    public void stopPlayZeroDataThread() {
        if (playZeroDataThread != null) {
            playZeroDataThread.stopThread();
            playZeroDataThread = null;
        }
    }

    class PlayZeroDataThread extends Thread{
        private volatile boolean play=true;
        private AudioTrack playZeroDataAudioTrack;

        public void createAudioTrack(){
            int bufsize = AudioTrack.getMinBufferSize(Config.Frequency,Config.ChannelConfiguration, Config.AudioEncoding);
            if (bufsize < 1600)
                bufsize = 1600;

            playZeroDataAudioTrack = new AudioTrack(Config.getCurrentStreamType(service),
                    Config.Frequency, Config.ChannelConfiguration,
                    Config.AudioEncoding, bufsize, AudioTrack.MODE_STREAM);

        }

        public void stopThread(){
           play=false;
        }
        @Override
        public void run() {
            Log.i(TAG, "PlayZeroDataThread"+" run");
            createAudioTrack();
             Log.i(TAG, "PlayZeroDataThread"+":"+"playZeroDataAudioTrack:"+playZeroDataAudioTrack);
            if (playZeroDataAudioTrack!=null) {
                    if (playZeroDataAudioTrack.getState() == AudioTrack.STATE_INITIALIZED&&(playZeroDataAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)) {
                        playZeroDataAudioTrack.play();
                    }
                    Log.i(TAG, "PlayZeroDataThread"+":"+"State:"+playZeroDataAudioTrack.getPlayState());
                    if (playZeroDataAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        while (play) {
                            byte[] bytes = new byte[1600];
                            playZeroDataAudioTrack.write(bytes, 0, bytes.length);
                            Log.i(TAG, "PlayZeroDataThread"+":"+"play");
                            CommonUtil.sleep(100);
                        }
                    }
                    playZeroDataAudioTrack.release();
            }

            Log.i(TAG, "PlayZeroDataThread"+":"+"end");
        }
    }
}
