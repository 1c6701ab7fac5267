/*
 * Handles NFC tag intents each time the activity resumes. It reads the tag ID as uppercase hex
 * and, for NDEF tags, decodes the first record as text. It then vibrates and broadcasts the result
 * under ACTION_NFC. The broadcast carries a status code plus an "id-text" string, and the task is
 * then pushed to the background.
 */
package com.jaltatix;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.os.Vibrator;

import com.jaltatix.util.Log;

import java.util.Arrays;

public class NfcActivity extends BaseActivity {
	private static final String TAG = NfcActivity.class.getSimpleName();

	private static final String ACTION_NFC = "com.jaltatix.nfc.pushcard";
	private String nfcId;
	private String nfcText;
	/**
	 * 0 means read succeeded, -1 means no message or a record that is not text, -2 means an
	 * exception was thrown while reading.
	 */
	private int code;
	/**
	 * Time of the last completed notification, used for the one-second throttle in
	 * vibrateAndPlayTone.
	 */
	private long lastNotifiyTime;
	private Ringtone ringtone;

	@Override
	protected void onResume() {
		super.onResume();
		String action = getIntent().getAction();
		Log.i(TAG, "onResume:" + action);

		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			// Tag ID bytes become hex, e.g. {0x04, 0xA1} gives "04A1".
			nfcId = ByteArrayToHexString(getIntent().getByteArrayExtra(NfcAdapter.EXTRA_ID));
			Log.i(TAG, "nfcId:" + nfcId);
			Parcelable[] pp = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			NdefMessage mNdefMsg = null;
			if (pp != null) {
				// Only the first NDEF message is used, and only its first record is parsed.
				mNdefMsg = (NdefMessage) pp[0];
			}
			Log.i(TAG, "ndefMessage:" + mNdefMsg);
			try {
				vibrateAndPlayTone();
				if (mNdefMsg != null) {
					nfcText = parseNdefRecord(mNdefMsg.getRecords()[0]);
					// A null result means the record is not well-known text. The info extra then
					// ends in "-null", since string concatenation renders null that way.
					if (nfcText == null) {
						code = -1;
					} else {
						code = 0;
					}
				} else {
					code = -1;
					nfcText = "No message";
				}
			} catch (Exception e) {
				code = -2;
				nfcText = "Read error";
			}
			Log.i(TAG, "nfcText:" + nfcText);
			sendBroadcast();
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			// 读取不到内容仅读到id卡号的情况
			nfcId = ByteArrayToHexString(getIntent().getByteArrayExtra(NfcAdapter.EXTRA_ID));
			Log.i(TAG, "nfcId:" + nfcId);
			try {
				vibrateAndPlayTone();
				// This path has no text to read. nfcText keeps whatever this instance last stored
				// (null on first use), and that value goes into the broadcast.
				if (nfcId != null) {
					code = 0;
				} else {
					code = -1;
					nfcText = "No message";
				}
			} catch (Exception e) {
				code = -2;
				nfcText = "Read error";
			}
			Log.i(TAG, "nfcText:" + nfcText);
			sendBroadcast();
		}
		// Runs for every action, so the activity moves to the back after each resume.
		moveTaskToBack(true);
	}

	public static String parseNdefRecord(NdefRecord record) {
		String str = "";
		if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
			if (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
				// payload[0]:
				// 前一字节是表示编码方式(UTF-8或UTF-16),
				// 如果最高位是0，则表示用UTF-8编码，否则为UTF-16；
				// 后6个bit表示 语言编码的长度。
				try {

					byte[] payload = record.getPayload();
					String textEncoding;
					// 0200 and 0077 are octal (0x80 and 0x3F). Example: status byte 0x02 selects
					// UTF-8 with a 2-byte language code. For payload 0x02 'e' 'n' 'H' 'i',
					// decoding starts at offset 3 with length 2, giving "Hi".
					if ((payload[0] & 0200) == 0) {
						textEncoding = "UTF-8";
					} else {
						textEncoding = "UTF-16";
					}
					int languageCodeLength = payload[0] & 0077;
					str = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1,
							textEncoding);
				} catch (Exception e) {
					Log.i(TAG, "Exception:" + e.getMessage());
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
		return str;
	}

	private void sendBroadcast() {
		Intent intent = new Intent(ACTION_NFC);
		intent.putExtra("code", code);
		// Example info value: "04A1-Hi".
		intent.putExtra("info", nfcId + "-" + nfcText);
		sendBroadcast(intent);
	}

	/** 根据手机的全局铃声模式(非当前应用音量)震动，并获取通知铃声 */
	private void vibrateAndPlayTone() {
		// 如果刷卡频率过快，则只震动1次
		long currentTime = System.currentTimeMillis();
		// Within 1000 ms of the last completed notification, the method returns without vibrating.
		if ((currentTime - lastNotifiyTime) < 1000) {
			return;
		}
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				Log.e(TAG, "静音");
				return;
			}

			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// 产生强震动
			long[] pattern = { 0, 180, 80, 120 };
			vibrator.vibrate(pattern, -1);


			// 获取通知铃声
			if (ringtone == null) {
				Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(getApplication(), uri);
				if (ringtone == null) {
					Log.d(TAG, "cant find ringtone at:" + uri.getPath());
					return;
				}
			}

			lastNotifiyTime = System.currentTimeMillis();
		} catch (Exception e) {
			Log.e(TAG, "Exception:" + e.getMessage());
		}
	}

	/**
	 * Each byte is masked with 0xff to drop sign extension, then split into its high and low
	 * nibbles. For example, byte -95 (0xA1) gives "A1".
	 */
	private static String ByteArrayToHexString(byte[] inarray) {
		String inhex[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		int i, j, in;
		String out = "";
		for (j = 0; j < inarray.length; ++j) {
			in = (int) inarray[j] & 0xff;
			i = (in >> 4) & 0x0f;
			out += inhex[i];
			i = in & 0x0f;
			out += inhex[i];
		}
		return out;
	}
}
