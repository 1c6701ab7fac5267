/*
 * Plays voice data through one streaming AudioTrack on a background thread, and plays stand-alone
 * clips on separate short-lived threads. addPlayData puts a Voice in a blocking queue and starts
 * PlayThread if none is running. That thread builds the track, drains the queue one Voice at a
 * time, and releases the track once the queue is empty. Encoded data is cut into fixed-size frames
 * and decoded to PCM, then optionally amplified and passed through WebRTC noise suppression; raw
 * data is written in 160-byte slices. isPlaying and the queue are shared between callers and the
 * thread, and the object's monitor guards the start/exit handoff.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.SpeexCodec;
import com.jaltatix.car.audio.Vocoder;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Voice;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.webrtc.apm.WebRtcJni;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayManager {
	private static final String TAG = AudioPlayManager.class.getSimpleName();
		 
	private PocService service;
	private PlayThread playThread;
	private AudioTrack audioTrack; 
	private LoudnessEnhancer loudnessEnhancer; 
	private WebRtcJni.WebRtcNs webRtcNs;
	
	/**
	 * Filled by addPlayData on caller threads and drained by PlayThread; LinkedBlockingQueue keeps
	 * add, poll and clear consistent across those threads.
	 */
	private BlockingQueue<Voice> playDataQueue = new LinkedBlockingQueue<Voice>(); 
	
	/**
	 * Created lazily in singlePlay; every read and change happens while holding this manager's
	 * monitor.
	 */
	private ArrayList<SinglePlayThread> singlePlayThreadList; 
			 
	/**
	 * Both decoders write PCM into this shared buffer, which is then turned into shorts for the
	 * track.
	 */
	private byte[]  RawFrame = new byte[320];   	 
	/**
	 * The Speex frame size returned by SpeexCodec.getFrameBitSize() must not exceed this length,
	 * or the copy throws and the catch in PlayThread drops that Voice.
	 */
	private byte[]  SpeexCodeFrame  = new byte[20];  
	private byte[]  EvrcCodeFrame  = new byte[10];     
	  		
	/**
	 * Bytes per write for raw data: a 500-byte buffer goes out as 160, 160, 160 and 20.
	 */
	private static final int PlaySection=160;
	
	private static AudioPlayManager instance = null;
	  	
	private boolean isPlaying = false;
	/**
	 * Volatile because clearAndStop clears it from another thread; PlayThread sets it true again
	 * at the start of each Voice, so a stop only ends the Voice in progress.
	 */
	private volatile boolean continuePlay = false;
	
	private AudioPlayManager(PocService service){ 
		this.service = service;
	} 
	
	/**
	 * Not synchronized, and the service argument is used only on the first call; later calls
	 * return the same instance whatever they pass.
	 */
	public static AudioPlayManager getInstance(PocService service) {    
		if (instance == null) {    
			instance = new AudioPlayManager(service);   
	     }    
		return instance;   
	}
	 
	public void createAudioTrack()
	{  
        int Buffersize = AudioTrack.getMinBufferSize(Config.Frequency,
        		Config.ChannelConfiguration,Config.AudioEncoding);  
        // The minimum buffer is raised to at least 1600 bytes when the platform reports less.
        if(Buffersize < 1600){
        	Buffersize = 1600;
        }
        
        int streamType = Config.getCurrentStreamType(service);
        Log.e(TAG, "CurrentStreamType:"+ streamType);
        audioTrack = new AudioTrack(streamType,
        		Config.Frequency, Config.ChannelConfiguration,
        		Config.AudioEncoding, Buffersize,
        		AudioTrack.MODE_STREAM);  
        
        String type = "AudioTrack_" + audioTrack.getAudioSessionId();
        service.openDeviceSpeak(type);
        
        if(Config.EnableLoudnessEnhancer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			try
			{
				// Any failure here is caught, leaving loudnessEnhancer null, which switches
				// amplification to the software path in the decode loop.
				Class.forName("android.media.audiofx.LoudnessEnhancer");
				loudnessEnhancer = new LoudnessEnhancer(audioTrack.getAudioSessionId());
				loudnessEnhancer.setEnabled(true);
			}
			catch (Exception e)
			{
				Log.e(TAG, "Exception:"+ e.getMessage());
			}
		}
    } 
	
	/**
	 * The isPlaying check and set are not atomic on their own; addPlayData and the thread's exit
	 * block call this inside synchronized(this) for that reason.
	 */
	public void StartPlay()
	{
		Log.e(TAG, "StartPlay:isPlaying:"+ isPlaying);
		if(isPlaying == false)
		{	
			Log.e(TAG, "Start Play");
			isPlaying = true;    
        
			playThread = new PlayThread();
			playThread.setPriority(Thread.MAX_PRIORITY);
			playThread.start();
		}
    }
	
	public class PlayThread extends Thread
	{
		@Override  
		public void run()
		{
			createAudioTrack();
			// Tells apart leaving the loop because poll found nothing from leaving for other
			// reasons; only the first case may restart playback.
			boolean queueDrained = false;
			
			int lastVolume = 0;
			AudioManager mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			lastVolume = mAudioManager.getStreamVolume(Config.getDefaultStreamType());
			Log.i(TAG, "lastVolume:"+lastVolume);
			  
			boolean mute = false;	
			// peek leaves the first Voice in the queue so the loop below still plays it.
			Voice voice = playDataQueue.peek();
			// On the board named here, when the first Voice is a recording, the stream volume is
			// dropped to 0 and a mute voice is played; the handler posted below restores the saved
			// volume once the track has started.
			if((voice != null) && voice.isAudioRecord() && Build.BOARD.equals("DJ016")){
				mute = true;
				service.setNeedHandleVolumeChange(false);
				AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(),0, 8); 
				service.playMuteVoice();
			}
			
			// If the track failed to initialize, nothing is polled: queued items stay put,
			// queueDrained stays false, and playback resumes only on the next addPlayData.
			if(audioTrack.getState()== AudioTrack.STATE_INITIALIZED)   
			{
				if(audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){ 
					audioTrack.play();
				}
				
				Log.e(TAG, "mute:"+ mute);
				if(mute){
					final int lastVolume_final = lastVolume;
					service.getHandler().post(new Runnable(){
						@Override
						public void run() {
							AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(),lastVolume_final, 8);
							service.setNeedHandleVolumeChange(true);
						}
					});
				}
				
				boolean isAudioRecord ; 
				int format;   
				int playPosition = 0;  
				int SpeexCodeFrameSize; 
				boolean isNeedPlayEnd;
				boolean isEncodeData;
				 
				Log.e(TAG, "play begin");
				while(isPlaying)
				{
					Log.d("PlayThread", "run");
					try
					{ 
						continuePlay = true; 
						Log.e(TAG, "playDataQueue size:"+ playDataQueue.size());
						voice = playDataQueue.poll();	 
						 
						Log.e(TAG, "voice:"+ voice);
						// An empty poll ends the run and marks the queue as drained, so the exit
						// block can restart if data arrived in the meantime.
						if(voice == null){
							queueDrained = true;
							break;
						} 
						
						isEncodeData = voice.isEncodeData();
						isNeedPlayEnd = voice.isNeedPlayEnd();
						byte[] playData = voice.getPlayData();
						format = voice.getFormat(); 
						isAudioRecord = voice.isAudioRecord();   
							
						Log.e(TAG, "isAudioRecord:"+ isAudioRecord);
						Log.e(TAG, "format:"+ format);
						Log.e(TAG, "isNeedPlayEnd:"+ isNeedPlayEnd);
						Log.e(TAG, "isEncodeData:"+ isEncodeData);
						Log.e(TAG, "playData:"+ playData.length);
							
						//根据语音类型设置音量大小
						if(isAudioRecord){ 
				        	float PTTStereoVolume = Config.getPTTStereoVolume(service);
				        	Log.e(TAG, "PTTStereoVolume:"+ PTTStereoVolume);  
				        	audioTrack.setStereoVolume(PTTStereoVolume, PTTStereoVolume);
						}else{
				        	float VoiceStereoVolume = Config.getVoiceStereoVolume(service);
				        	Log.e(TAG, "VoiceStereoVolume:"+ VoiceStereoVolume);  
				        	audioTrack.setStereoVolume(VoiceStereoVolume, VoiceStereoVolume);
						}
						  
						// setTargetGain takes millibels, so a stored 5 becomes 500. Outside the
						// VERSION_Loudest build, only recordings keep this gain; other voices get
						// 0.
						int loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && loudnessEnhancer != null){   
							if(Config.VersionType != Config.VERSION_Loudest && !isAudioRecord){
								loudnessEnhance = 0;
							}
							loudnessEnhancer.setTargetGain(loudnessEnhance* 100);  
						}
						
						boolean enableWebRtcNs = AndroidUtil.loadSharedPreferences(service, Constant.EnableWebRtcNsWhenPlay,Constant.getDefaultEnableWebRtcNsWhenPlay());
				        
						playPosition = 0;
					    while(isPlaying && continuePlay)
					    { 
					    	if(isEncodeData)
							{
								// Format -1 picks the codec from the "Speex" preference: enabled
								// gives 0 (SpeexCodec), disabled gives 1 (Vocoder). The
								// reassignment fixes the choice for the rest of this Voice.
								if(format == -1)
								{
									boolean disableSpeex = !AndroidUtil.loadSharedPreferences(service, "Speex", Constant.GetDefaultSpeex());
									
									if(disableSpeex)
									{
										format = 1; 
									}
									else
									{
										format = 0; 
									} 
								}
								
								if(format == 0)
								{
									// speex 每帧数据的大小
									SpeexCodeFrameSize=SpeexCodec.getFrameBitSize();
									SpeexCodec.getFrameSampleSize();
								}
								else 
								{
									SpeexCodeFrameSize=10;
								}
								
								// 数据长度不不正确时判定已放完
								if(playData.length - playPosition < SpeexCodeFrameSize)
								{  
									// Unlike the raw branch, the encoded branch ends without
									// calling onVoiceRealPlayEnd.
									if(isNeedPlayEnd)
									{ 
										service.playVoice(1);
									}
									break;
								}
								byte [] EncodeDataFrame = (format == 0 ? SpeexCodeFrame  : EvrcCodeFrame);
								
								System.arraycopy(playData, playPosition, EncodeDataFrame, 0, SpeexCodeFrameSize);
								
								// With 10-byte frames and 45 bytes of data, positions 0, 10, 20
								// and 30 are decoded, and the 5 trailing bytes fail the length
								// check and are dropped.
								playPosition += SpeexCodeFrameSize;  
								
							 	if(format==0)
								{
									// Speex解码成PCM
									SpeexCodec.DeCode(EncodeDataFrame, RawFrame);  
								}
								else 
								{
									// Evrc解码成PCM
									Vocoder.Decode(EncodeDataFrame, RawFrame);  
								}
							 	
							 	//音量放大
							 	if(loudnessEnhancer == null && isAudioRecord){ 
							 		// Software gain is used only without a LoudnessEnhancer. It
							 		// divides the preference by 5 with integer division: 10 gives
							 		// a factor of 2, while 7 gives 1 and is skipped.
							 		int loudnessEnhance1 = loudnessEnhance / 5;
							 		if(loudnessEnhance1 > 1){
							 			CommonUtil.raisePCM(RawFrame, loudnessEnhance1); 
							 		}
							 	}
							 	
							 	//静音
							 	if(isAudioRecord && service.isMuted()){
							 		// The position has already advanced, so muted frames are
							 		// consumed silently rather than held back.
							 		continue;
								} 
								
							 	//降噪
							 	short[] audioBuffer = ByteUtil.toShortArray(RawFrame);
							 	// Noise suppression also runs whenever loudnessEnhance is above 0,
							 	// even with the preference off. The instance is created once and
							 	// kept across Voices and thread runs. A null result falls back to
							 	// the unprocessed buffer.
							 	if(enableWebRtcNs || loudnessEnhance > 0){
							 		if(webRtcNs == null){ 
							 			webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
									} 
							 		if(webRtcNs != null){
							 			short [] audioBuffer_arr = webRtcNs.process(audioBuffer, 20);
							 			Log.i(TAG, "webRtcNs process"); 
							 			if(audioBuffer_arr != null){
							 				audioBuffer = audioBuffer_arr;
							 			}
							 		} 
								}
							 	
							 	audioTrack.write(audioBuffer, 0, audioBuffer.length);
							 	
						     }
							  else
						     {  
								Log.i(TAG, "playPosition:"+ playPosition);
							 	// Muted recordings still advance by PlaySection, so their data is
							 	// skipped rather than delayed.
							 	if(playPosition < playData.length){ 
							 		//静音
							 		if(!isAudioRecord || !service.isMuted()){
							 			Log.i(TAG, "write begin");
							 			audioTrack.write(playData, playPosition, Math.min(PlaySection, playData.length - playPosition));
							 			Log.i(TAG, "write end");
							 		}
							 		
							 		playPosition+=PlaySection;   
							 	}else{  
							 		if(isNeedPlayEnd)
									{ 
										service.playVoice(1);
									}
							 		service.onVoiceRealPlayEnd(voice.getFlag());
							 		break;
							 	}  
						     }
					    } 
					    
						// Runs after each Voice, including one cut short by clearAndStop, but not
						// when an exception jumps to the catch.
						onVoicePlayEnd(voice);
					}catch (Exception e){
						Log.e(TAG, "Exception:"+ e.getMessage());
					} 
				}  
			}  
			if(loudnessEnhancer != null){
				loudnessEnhancer.release();
				loudnessEnhancer = null;
			}
			AndroidUtil.closeAudioTrack(audioTrack);
			audioTrack = null;
			// Shares the lock with addPlayData. A Voice added after poll returned null, but while
			// isPlaying was still true, did not start a thread, so it is picked up here.
			synchronized(AudioPlayManager.this){
				isPlaying = false; 
				if(queueDrained && !playDataQueue.isEmpty()){
					StartPlay();
				}
			}
			
			Log.e(TAG, "play end");
			onPlayEnd(); 
		} 
	}
	
	/**
	 * Empty hook, called once at the end of each PlayThread run after the track is closed.
	 */
	public void onPlayEnd(){   
	
	} 
	
	/**
	 * Only Voices with a non-null flag are reported to the service.
	 */
	public void onVoicePlayEnd(Voice voice){  
		if(voice.getFlag() != null){
			Log.e(TAG, "onVoicePlayEnd:"+ voice.getFlag());
			service.onPlayTTSEnd(voice.getFlag());  
		}
	}  
	
	/**
	 * A null voice throws at getPlayData; the catch logs it and nothing is queued.
	 */
	public void addPlayData(Voice voice){
		try {
			Log.e(TAG, "addPlayData:"+ voice.getPlayData().length);
			synchronized(this){
				playDataQueue.add(voice);
				Log.e(TAG, "isPlaying:"+ isPlaying);
				if(!isPlaying){
					StartPlay();
				} 
			}
		} catch (Exception e) {
			Log.e(TAG, "addPlayData:"+ e.getMessage());
		}    
	}   
	
	/**
	 * Empties the queue and ends the current Voice. PlayThread then finds the queue empty and
	 * exits; single-play threads are not affected.
	 */
	public void clearAndStop(String reason){
		Log.e(TAG, "clearAndStop:"+ reason);
		playDataQueue.clear();
		continuePlay = false;
	}  
	
	/**
	 * Plays one Voice's raw bytes on its own AudioTrack, without decoding or noise suppression, at
	 * the voice volume. Its continuePlay field hides the outer one, so only stopThread can end it.
	 */
	public class SinglePlayThread extends Thread
	{
		private Voice voice;	 
		private volatile boolean continuePlay = true;
		
		public SinglePlayThread(Voice voice){
			this.voice = voice;  
		}
		
		@Override
		public void run(){
			AudioTrack audioTrack = null;
			try {
				if(voice != null){
					int Buffersize = AudioTrack.getMinBufferSize(Config.Frequency,
							Config.ChannelConfiguration,Config.AudioEncoding);  
			        if(Buffersize < 1600){
			        	Buffersize = 1600;
			        }
			        
			        int streamType = Config.getCurrentStreamType(service);
			        Log.e(TAG, "SinglePlayThread:CurrentStreamType:"+ streamType);
			        
			        audioTrack = new AudioTrack(streamType,
			        		Config.Frequency, Config.ChannelConfiguration,
			        		Config.AudioEncoding, Buffersize,
			        		AudioTrack.MODE_STREAM);
			        
			        int state = audioTrack.getState();
			        Log.e(TAG, "SinglePlayThread:state:"+ state);
					if(state == AudioTrack.STATE_INITIALIZED){
						audioTrack.play();
						
						int playPosition = 0;  
						byte[] playData = voice.getPlayData();
						
						float VoiceStereoVolume = Config.getVoiceStereoVolume(service);
			        	Log.e(TAG, "SinglePlayThread:VoiceStereoVolume:"+ VoiceStereoVolume);  
			        	audioTrack.setStereoVolume(VoiceStereoVolume, VoiceStereoVolume);
			        	
			        	continuePlay = true;
			        	while(continuePlay){
			        		Log.i(TAG, "playPosition:"+ playPosition);
							if(playPosition < playData.length){ 
								Log.i(TAG, "SinglePlayThread:write begin");
								audioTrack.write(playData, playPosition, Math.min(PlaySection, playData.length - playPosition));
								Log.i(TAG, "SinglePlayThread:write end");
								playPosition+=PlaySection;   
							}else{ 
								break;
							}  
			        	}
					}
					Log.e(TAG, "SinglePlayThread:end");
				}
			} catch (Exception e) {
				Log.e(TAG, "SinglePlayThread:"+ e.getMessage());
			}
			
			// The thread removes itself under the manager's lock, the same lock stopAllSinglePlay
			// iterates under, so the list is never changed mid-iteration.
			AndroidUtil.closeAudioTrack(audioTrack);
			synchronized(AudioPlayManager.this){
				singlePlayThreadList.remove(this);
				Log.e(TAG, "singlePlayThreadList:"+ singlePlayThreadList.size());
			}
		}
		
		public void stopThread(){
			continuePlay = false;
		}
	}
	
	/**
	 * The thread is added to the list before it starts, so stopAllSinglePlay can reach it at once.
	 */
	public void singlePlay(Voice voice){ 
		SinglePlayThread singlePlayThread = new SinglePlayThread(voice); 
		synchronized(this){
			if(singlePlayThreadList == null){
				singlePlayThreadList = new ArrayList<>();
			}
			singlePlayThreadList.add(singlePlayThread); 
			Log.e(TAG, "singlePlayThreadList:"+ singlePlayThreadList.size());
		}
		singlePlayThread.start();
	}
	 
	/**
	 * Only signals each thread. Each one finishes its current write, exits its loop, then closes
	 * its track and removes itself.
	 */
	public void stopAllSinglePlay(){
		synchronized(this){
			if(singlePlayThreadList != null){
				for(SinglePlayThread singlePlayThread : singlePlayThreadList){
					singlePlayThread.stopThread();
				}
			}
		}
	}
	public boolean isPlaying() {
		return isPlaying; 
	} 
}
