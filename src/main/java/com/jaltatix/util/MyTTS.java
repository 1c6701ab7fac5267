/*
 * Speaks prompt text through Android TextToSpeech for PocService and reports each utterance's
 * start and end back to it. onInit marks the engine ready, prefers the Google engine package when
 * installed, applies the app locale, registers this object as progress listener and sets the
 * stream type. speak uses the text as utterance id, so onStart, onDone and onError receive the
 * text. They bracket each utterance with openDeviceSpeak and closeDeviceSpeak under a tag built
 * from count.
 */
package com.jaltatix.util;

import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

import java.util.HashMap;
import java.util.Locale;

public class MyTTS extends UtteranceProgressListener implements TextToSpeech.OnInitListener{

	private static final String TAG = MyTTS.class.getSimpleName();

	private PocService service;
	private TextToSpeech tts;
	private int count;
	private String lastText;
	private boolean initSuccess = false;
	
	public MyTTS(PocService context) {
		this.service = context;
		try{
			tts = new TextToSpeech(context, this);
		}
		catch (Exception e){
			Log.i(TAG,"new TextToSpeech:" + e.getMessage());
		}
	}

	@Override
	public void onInit(int status) {
		Log.i(TAG,"onInit:" + status);
		if (status == TextToSpeech.SUCCESS) {
			initSuccess = true;
			if(AndroidUtil.isPackageExist(service,"com.google.android.tts")){
				tts.setEngineByPackageName("com.google.android.tts");
			}
			Locale locale = AndroidUtil.getLocale(service);
			tts.setLanguage(locale);

			tts.setOnUtteranceProgressListener(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AudioAttributes.Builder builder = new AudioAttributes.Builder();
				builder.setLegacyStreamType(Config.getCurrentStreamType(service));
				AudioAttributes audioAttributes = builder.build();
				tts.setAudioAttributes(audioAttributes);
			}
		}
	}

	/**
	 * Text sent before onInit succeeds is dropped, not queued. Crowd play flushes the queue, and
	 * this listener has no stop callback, so the end of the cut-off utterance is reported here
	 * with lastText and its tag is closed.
	 */
	public void speak(final String text,boolean isCrowdPlay) {
		if(TextUtils.isEmpty(text)){
			return;
		}
		if(Config.needSilentPrompt()){
			return;
		}
		Log.i(TAG,"speak:" + text);
		if(initSuccess){
			if(tts != null){
				HashMap<String, String> params = new HashMap<String,String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
				float volume = Config.getVoiceStereoVolume(service);
				Log.i(TAG,"tts.volume:" + volume);
				// The engine reads the volume parameter as a string.
				params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "" + volume);
				if(isCrowdPlay){
					Log.i(TAG,"tts.isSpeaking:" + tts.isSpeaking());
					if(tts.isSpeaking()){
						service.onPlayTTSEnd(lastText);
						service.closeDeviceSpeak("MyTTS_" + count);
					}
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
				}
				else{
					tts.speak(text, TextToSpeech.QUEUE_ADD, params);
				}
				Log.i(TAG,"speak end");
			}
		}
	}
	
	public void stop(){
		Log.i(TAG,"stop");
		if(tts != null){
			tts.stop();
		}
	}

	public void destroy() {
		Log.i(TAG,"destroy");
		tts.stop();
		tts.shutdown();
		tts = null;
	}

	@Override
	public void onDone(String s) {
		Log.i(TAG,"onDone:" + s);
		Log.i(TAG,"onDone:tts.isSpeaking:" + tts.isSpeaking());
		service.onPlayTTSEnd(s);
		service.closeDeviceSpeak("MyTTS_" + count);
		service.onVoiceRealPlayEnd(s);
	}

	@Override
	public void onError(String s) {
		Log.i(TAG,"onError:" + s);
		service.onPlayTTSEnd(s);
		service.closeDeviceSpeak("MyTTS_" + count);
	}

	@Override
	public void onStart(String s) {
		Log.i(TAG,"onStart:" + s);
		// count rises before the tag is opened, and onDone or onError closes the same tag, so the
		// third utterance opens and closes MyTTS_3.
		lastText = s;
		count++;
		service.openDeviceSpeak("MyTTS_" + count);
	}


	public boolean isInitSuccess() {
		return initSuccess;
	}

	/**
	 * Any available result, including country or variant matches, counts as true; only missing
	 * data and unsupported count as false.
	 */
	public boolean isLanguageAvailable(Locale locale) {
		int result = tts.isLanguageAvailable(locale);
		Log.i(TAG, "isLanguageAvailable:" + result);
		return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
	}

	public boolean isLanguageAvailable() {
		Locale locale = AndroidUtil.getLocale(service);
		return isLanguageAvailable(locale);
	}

	public boolean isPlaying() {
		return tts.isSpeaking();
	}
}
