/*
 * Runs a three-line settings menu on a keypad device. It has a top list of entries (WIFI, 8K
 * audio, an optional hotspot and an optional call entry), a scanned Wi-Fi network list, and
 * text-entry screens for a network password, a hotspot password and a phone number. The static
 * ShowType picks which screen drawText renders into the three marquee views. onKeyDown changes
 * ShowType, the cursors and the typed buffers, then asks KirisunT60View to redraw. A receiver
 * registered in the constructor tracks Wi-Fi connection state for the list screen and stores a
 * typed password once its network connects.
 */
package com.jaltatix.specialview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.WifiUtil;
import com.jaltatix.view.MarqueeTextViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns no layout of its own: the three text views are looked up in KirisunT60View's view, so that
 * view must already be inflated when this is constructed.
 */
public class KirisunT60SettingView {
	
	/**
	 * Screen codes held in ShowType; drawText and onKeyDown branch on these values.
	 */
	public static final int ShowSetting = 1;
	public static final int SetPassword = 2;
	public static final int ShowWIFI = 4;
	public static final int SetSpotPassword = 5;
	public static final int setPhoneNumber = 6;
	private static String TAG = KirisunT60SettingView.class.getSimpleName();

	private MainView mainView;
	/**
	 * Static, so the current screen is shared by every instance and survives recreation of this
	 * object; setShowType and the key handler both write it.
	 */
	public static int ShowType = ShowSetting ;

	private KirisunT60View kirisunT60View;
	private View view;
	private MarqueeTextViewInterface TextView_info1;
	private MarqueeTextViewInterface TextView_info2;
	private MarqueeTextViewInterface TextView_info3;


	/**
	 * Cursor into list, static like ShowType; reset returns it to the first entry.
	 */
	private static int index = 0;
	/**
	 * Cursor into wifiList; drawText clamps it to 0 if a rescan left it out of range.
	 */
	private static int wifiIndex = 0;
	/**
	 * Menu labels in display order; onKeyDown acts on index 0 as WIFI, 1 as 8K and 2 as hotspot,
	 * so the add order in the constructor must match.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Label to status text for line three, refilled on every redraw of the setting screen.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Latest scan results, with the connected network moved to the front by scanWifiList.
	 */
	private List<ScanResult> wifiList = new ArrayList<ScanResult>();

	/**
	 * Digits typed on the SetPassword screen; it is prefilled from the saved password when that
	 * screen opens.
	 */
	private String password = "";
	private String SSID = "";
	/**
	 * SSID to password submitted through addNetWork, kept until the receiver sees that network
	 * connect and can persist it.
	 */
	private Map<String, String> passwordMap = new HashMap<String, String>();
	/**
	 * Extra info of the last network-state broadcast, which carries the SSID in quotes, and its
	 * state; drawText compares these against the highlighted network.
	 */
	private static String activeWifiName = null;
	private static State activeWifiState = State.DISCONNECTED;

	/**
	 * Set false once a key reaches its fifth repeat, so the release that follows a long press does
	 * not also run the short-press action.
	 */
	private boolean isShortPress = true;
	private SettingBroadcastReceiver receiver;

	/**
	 * Gates the hotspot menu entry and every hotspot branch in drawing and key handling.
	 */
	private boolean needHotSpotFunction = false;
	private String Spotpassword = "";

	/**
	 * Gates the call entry and the phone-number screen.
	 */
	private boolean needCallFunction = true;
	private String phoneNumber = "";

	public KirisunT60SettingView(MainView mainView, KirisunT60View kirisunT60View) {
		this.mainView = mainView;
		this.kirisunT60View = kirisunT60View;
		this.view = kirisunT60View.getView();
		TextView_info1 = view.findViewById(R.id.TextView_info1);
		TextView_info2 = view.findViewById(R.id.TextView_info2);
		TextView_info3 = view.findViewById(R.id.TextView_info3);

		// With the hotspot flag off, the call entry lands at index 2, which is why onKeyDown
		// matches it by label rather than position.
		list.add("WIFI");
		list.add("8K");
		if (needHotSpotFunction) {
			list.add(mainView.getString(R.string.HotSpot));
			// If the access point is off at startup, the stored hotspot flag is cleared so the
			// menu does not report it as open.
			if (!WifiUtil.getWifiApState(mainView))
				AndroidUtil.saveSharedPreferences(mainView, Constant.HotSpot, false);
		}

		if (needCallFunction)
			list.add(mainView.getString(R.string.CallPhone));

		registerReceiver();
	}

	/**
	 * Produces the text for the WIFI entry: the bare SSID when connected, otherwise the
	 * NotConnected string.
	 */
	public String getConnectedWifiName(MainView mainView) {
		String wifiName = "";
		boolean isConnected = AndroidUtil.isWifiConnect(mainView);
		Log.i(TAG, "getConnectedWifiName:isConnected:" + isConnected);
		if (isConnected) {
			WifiInfo wifiInfo = WifiUtil.getCurrentWifiInfo(mainView);
			if (wifiInfo != null) {
				wifiName = wifiInfo.getSSID();
				// WifiInfo reports the SSID in quotes, so "\"Office\"" becomes Office; the
				// placeholder "<unknown ssid>" is treated as no name.
				if ("<unknown ssid>".equals(wifiName))
					wifiName = "";
				else
					wifiName = wifiName.substring(1, wifiName.length() - 1);
			}
		}
		Log.i(TAG, "getConnectedWifiName:" + wifiName);
		if ("".equals(wifiName))
			wifiName = mainView.getString(R.string.NotConnected);
		return wifiName;

	}
	public void reset()
	{
		// Only the setting cursor is reset; wifiIndex keeps its value.
		index = 0;
	}

	public void updateContentView() {
		Log.d(TAG, "updateContentView");
		drawText();
	}

	/**
	 * Renders the screen chosen by ShowType; a ShowType whose feature flag is off matches no
	 * branch and leaves the views unchanged.
	 */
	private void drawText() {
		if (ShowType == ShowSetting) {
			// Syncs the stored hotspot flag to the real access point state before it is read for
			// display.
			if (WifiUtil.getWifiApState(mainView) && needHotSpotFunction)
				AndroidUtil.saveSharedPreferences(mainView, Constant.HotSpot, true);
			map.put("WIFI", getConnectedWifiName(mainView));
			boolean isSpeex = AndroidUtil.loadSharedPreferences(mainView, "Speex",Constant.GetDefaultSpeex());
			map.put("8K", isSpeex ? mainView.getString(R.string.IsOpen) : mainView.getString(R.string.IsClose));
			if (needHotSpotFunction) {
				boolean isHotSpot = AndroidUtil.loadSharedPreferences(mainView, Constant.HotSpot, Constant.getDefaultHotSpot());
				map.put(mainView.getString(R.string.HotSpot), isHotSpot ? mainView.getString(R.string.IsOpen) : mainView.getString(R.string.IsClose));
			}
			if (needCallFunction)
				map.put(mainView.getString(R.string.CallPhone), "");

			drawText1(mainView.getString(R.string.setting));
			drawText2(list.get(index));
			setText3Visibility(View.VISIBLE);
			// Line three shows the selected entry's status; the call entry maps to an empty
			// string, so it shows blank.
			drawText3(map.get(list.get(index)));
		} else if (ShowType == ShowWIFI) {
			drawText1("WIFI");
			if (wifiList != null && wifiList.size() > 0) {

				// A rescan can shrink the list under a stale cursor, for example from 5 entries to
				// 2 with wifiIndex at 4, so it falls back to 0.
				if (wifiIndex < 0 || wifiIndex >= wifiList.size())
					wifiIndex = 0;
				drawText2(wifiList.get(wifiIndex).SSID);

				setText3Visibility(View.VISIBLE);

				// Quotes are added because activeWifiName holds the quoted form, e.g. Office
				// becomes "\"Office\"" before the comparison.
				String s = "\"" + wifiList.get(wifiIndex).SSID + "\"";
				if (s.equals(activeWifiName)) {
					if (activeWifiState == State.CONNECTED)
						drawText3(mainView.getString(R.string.AlreadyConnected));
					else if (activeWifiState == State.CONNECTING)
						drawText3(mainView.getString(R.string.Connecting));
					else if (activeWifiState == State.DISCONNECTING) {
						// Disconnecting and disconnected show the same blank status as any other
						// network.
						drawText3("");
					} else if (activeWifiState == State.DISCONNECTED) {
						drawText3("");
					}
				} else
					drawText3("");
			} else {
				drawText2("");
				drawText3("");
			}
		} else if (ShowType == SetPassword) {
			// Uses wifiIndex as left by the list screen, the only place that opens SetPassword.
			drawText1(wifiList.get(wifiIndex).SSID);
			drawText2(password);
			setText3Visibility(View.GONE);
		} else if (ShowType == SetSpotPassword && needHotSpotFunction) {
			drawText1(WifiUtil.getHotspot(mainView).SSID);
			drawText2(Spotpassword);
			setText3Visibility(View.GONE);
		}
		else if (ShowType == setPhoneNumber && needCallFunction) {
			drawText1(mainView.getString(R.string.PleaseEnterPhoneNumber));
			drawText2(phoneNumber);
			setText3Visibility(View.VISIBLE);
			// Line three stays visible but empty on the phone entry screen.
			drawText3(null);
		}
	}

	public void drawText1(String str) {
		Log.i("drawText1", str);
		TextView_info1.setText(str);
	}

	public void drawText2(String str) {
		Log.i("drawText2", str);
		TextView_info2.setText(str);
	}

	public void drawText3(String str) {
		Log.i("drawText3", str);
		TextView_info3.setText(str);
	}

	public void setText3Visibility(int visibility) {
		((TextView) TextView_info3).setVisibility(visibility);
	}

	/**
	 * Every key is consumed (true), including when the service is missing, in which case nothing
	 * happens.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keyCode: " + keyCode);
		PocService mainService = mainView.getService();
		if (mainService == null)
			return true;

		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {

			if (event.getRepeatCount() == 0) {
				isShortPress = true;
			} else if (event.getRepeatCount() == 5) {
				isShortPress = false;
				// A long BACK leaves an entry screen at once instead of deleting one character;
				// the typed buffer itself is left as is.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (ShowType == SetPassword) {
						ShowType = ShowWIFI;
						kirisunT60View.updateContentView(null);
					} else if (ShowType == SetSpotPassword && needHotSpotFunction) {
						ShowType = ShowSetting;
						kirisunT60View.updateContentView(null);
					} else if (ShowType == setPhoneNumber && needCallFunction) {
						ShowType = ShowSetting;
						kirisunT60View.updateContentView(null);
					}

				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					// A long MENU on the hotspot entry while the access point is off opens the
					// hotspot password screen, prefilled with the current key.
					if (!WifiUtil.getWifiApState(mainView) && ShowType == ShowSetting && list.get(index).equals(mainView.getString(R.string.HotSpot)) && needHotSpotFunction) {
						ShowType = SetSpotPassword;
						Spotpassword = WifiUtil.getHotspot(mainView).preSharedKey;
						kirisunT60View.updateContentView(null);
					}
				}
			}

		} else if (action == KeyEvent.ACTION_UP) {
			// Swallows the release of a long press.
			if (!isShortPress)
				return true;

			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if (ShowType == ShowSetting) {
					// Wraps upward: with 3 entries, index 0 goes to -1 and then to 2.
					index--;
					if (index < 0 || index >= list.size()) {
						index = list.size() - 1;
					}
					kirisunT60View.updateContentView(null);
				} else if (ShowType == ShowWIFI) {
					// With an empty scan list the cursor is reset to 0 and no redraw happens.
					wifiIndex--;
					if (wifiList != null && wifiList.size() > 0) {

						if (wifiIndex < 0 || wifiIndex >= wifiList.size())
							wifiIndex = wifiList.size() - 1;
						kirisunT60View.updateContentView(null);
					} else
						wifiIndex = 0;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (ShowType == ShowSetting) {
					index++;
					if (index >= list.size())
						index = 0;
					kirisunT60View.updateContentView(null);
				} else if (ShowType == ShowWIFI) {
					wifiIndex++;
					if (wifiList != null && wifiList.size() > 0) {
						if (wifiIndex >= wifiList.size())
							wifiIndex = 0;
						kirisunT60View.updateContentView(null);
					} else
						wifiIndex = 0;
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// Text-entry screens hide line three while typing, so it is shown again before any
				// MENU action.
				setText3Visibility(View.VISIBLE);
				if (ShowType == ShowSetting) {
					if (index == 0) {
						// Scans first so the WIFI screen opens on fresh results, starting at the
						// connected network.
						scanWifiList(mainView);
						ShowType = ShowWIFI;
						wifiIndex = 0;
						kirisunT60View.updateContentView(null);
					} else if (index == 1) {
						// Flips the stored Speex flag: the audio format is set, line three is
						// redrawn directly, and the inverted value is saved afterward.
						boolean isSpeex = AndroidUtil.loadSharedPreferences(mainView, "Speex", Constant.GetDefaultSpeex());
						if (isSpeex) {
							mainService.SetAudioFormat(1);
							drawText3(mainService.getString(R.string.IsClose));
							map.put(list.get(index), mainService.getString(R.string.IsClose));
						} else {
							mainService.SetAudioFormat(0);
							drawText3(mainService.getString(R.string.IsOpen));
							map.put(list.get(index), mainService.getString(R.string.IsOpen));
						}
						AndroidUtil.saveSharedPreferences(mainView, "Speex", !isSpeex);
						mainService.playVoice(5);
					} else if (index == 2 && needHotSpotFunction) {

						boolean isHotSpot = AndroidUtil.loadSharedPreferences(mainView, Constant.HotSpot, Constant.getDefaultHotSpot());
						if (isHotSpot) {
							WifiUtil.closewifiap(mainView);
							drawText3(mainService.getString(R.string.IsClose));
							map.put(list.get(index), mainService.getString(R.string.IsClose));
						} else {
							// Station Wi-Fi is switched off before the access point is opened.
							if (WifiUtil.getWifiManager(mainView).isWifiEnabled())
								WifiUtil.closeWifi(mainView);

							WifiUtil.openwifiap(mainView);
							drawText3(mainService.getString(R.string.IsOpen));
							map.put(list.get(index), mainService.getString(R.string.IsOpen));
						}
						AndroidUtil.saveSharedPreferences(mainView, Constant.HotSpot, !isHotSpot);
						mainService.playVoice(5);

					} else if (list.get(index).equals(mainView.getString(R.string.CallPhone))) {
						ShowType = setPhoneNumber;
						kirisunT60View.updateContentView(null);
					}
				} else if (ShowType == ShowWIFI) {
					if (wifiList != null && wifiList.size() > 0) {
						SSID = wifiList.get(wifiIndex).SSID;
						// Selecting the network already connected does nothing; any other opens
						// the password screen with the password saved under "WIFI_" plus its SSID.
						boolean isConnected = WifiUtil.WifiIsConnected(SSID, mainView);
						if (isConnected)
							return true;
						else {
							ShowType = SetPassword;
							String sPassword = AndroidUtil.loadSharedPreferences(mainView, "WIFI_" + SSID, "");
							password = sPassword;
							kirisunT60View.updateContentView(null);
						}
					}
				} else if (ShowType == SetPassword) {
					// Input shorter than 8 characters is refused with a spoken prompt, for example
					// seven digits; only longer input reaches addNetWork.
					if (password == "") {
						String str = mainService.getString(R.string.PleaseEnterPassword);
						mainService.voice(str);
						return true;
					} else if (password.length() < 8) {
						setText3Visibility(View.GONE);
						String str = mainService.getString(R.string.PasswordLength);
						mainService.voice(str);
						return true;
					} else {
						SSID = wifiList.get(wifiIndex).SSID;
						Log.i(TAG, "addNetWork begin");
						// Recorded so the receiver can persist this password only after the
						// network actually connects.
						passwordMap.put(SSID, password);
						WifiUtil.addNetWork(mainView, wifiList.get(wifiIndex), password);
						Log.i(TAG, "addNetWork end");
						ShowType = ShowWIFI;
						kirisunT60View.updateContentView(null);
					}

				} else if (ShowType == SetSpotPassword && needHotSpotFunction) {
					if (Spotpassword == "") {
						String str = mainService.getString(R.string.PleaseEnterPassword);
						mainService.voice(str);
						return true;
					} else if (Spotpassword.length() < 8) {
						setText3Visibility(View.GONE);
						String str = mainService.getString(R.string.PasswordLength);
						mainService.voice(str);
						return true;
					} else {
						// Applies the new key to the current hotspot SSID and returns to the
						// settings menu.
						WifiUtil.setWifiApPassword(mainView, WifiUtil.getHotspot(mainView).SSID, Spotpassword);
						ShowType = ShowSetting;
						kirisunT60View.updateContentView(null);
					}
				}
				else if (ShowType == setPhoneNumber && needCallFunction) {
					// At least three digits are required: "12" gets the prompt again, "110" is
					// dialed, and the screen stays on the entry afterward.
					if (phoneNumber == "" || !phoneNumber.matches("^[0-9]{3,}$")) {
						String str = mainService.getString(R.string.PleaseEnterPhoneNumber);
						mainService.voice(str);
						return true;
					}

					AndroidUtil.callPhone(mainView, phoneNumber);
				}
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				setText3Visibility(View.VISIBLE);
				// BACK on the top menu hides line three and hands control back to KirisunT60View
				// through setShowType(0).
				if (ShowType == ShowSetting) {
					setText3Visibility(View.GONE);
					kirisunT60View.setShowType(0);
					kirisunT60View.updateContentView(null);
				} else if (ShowType == ShowWIFI) {
					ShowType = ShowSetting;
					kirisunT60View.updateContentView(null);
				} else if (ShowType == SetPassword) {
					if (password == null || password == "") {
						ShowType = ShowWIFI;
						kirisunT60View.updateContentView(null);

					} else {
						// BACK deletes the last character, for example "1234" becomes "123"; only
						// on an empty buffer does it leave the screen.
						if (password.length() > 1)
							password = password.substring(0, password.length() - 1);
						else
							password = "";
						kirisunT60View.updateContentView(null);
					}
				} else if (ShowType == SetSpotPassword && needHotSpotFunction) {
					if (Spotpassword == null || Spotpassword == "") {
						ShowType = ShowSetting;
						kirisunT60View.updateContentView(null);

					} else {
						if (Spotpassword.length() > 1)
							Spotpassword = Spotpassword.substring(0, Spotpassword.length() - 1);
						else
							Spotpassword = "";
						kirisunT60View.updateContentView(null);
					}
				} else if (ShowType == setPhoneNumber && needCallFunction){
					if (phoneNumber == null || phoneNumber == "") {
						ShowType = ShowSetting;
						phoneNumber = "";
						kirisunT60View.updateContentView(null);

					} else {
						if (phoneNumber.length() > 1)
							phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
						else
							phoneNumber = "";
						kirisunT60View.updateContentView(null);
					}
				}
			} else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode < KeyEvent.KEYCODE_POUND) {
				if (ShowType == SetPassword) {
					setText3Visibility(View.GONE);
					String ch = AndroidUtil.getKeyboardChar(keyCode);
					if (ch != null) {
						password += ch;
						kirisunT60View.updateContentView(null);
					}
				} else if (ShowType == SetSpotPassword && needHotSpotFunction) {
					setText3Visibility(View.GONE);
					String ch = AndroidUtil.getKeyboardChar(keyCode);
					if (ch != null) {
						Spotpassword += ch;
						kirisunT60View.updateContentView(null);
					}
				}
				else if (ShowType == setPhoneNumber && needCallFunction){
					setText3Visibility(View.GONE);
					String ch = AndroidUtil.getKeyboardChar(keyCode);
					if (ch != null) {
						phoneNumber += ch;
						kirisunT60View.updateContentView(null);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Rebuilds wifiList in place, so a null scan result leaves it empty and the WIFI screen then
	 * shows blank lines.
	 */
	public void scanWifiList(MainView mainView) {
		wifiList.clear();
		Log.i(TAG, "scanWifiList begin");
		List<ScanResult> list = WifiUtil.scanWifiInfo(mainView);
		Log.i(TAG, "scanWifiList end");
		if (list != null) {
			for (ScanResult scanResult : list)
				Log.i(TAG, "scanWifiList:" + scanResult.SSID);

			// the connected network is moved to the front of the list
			ScanResult result = null;
			for (ScanResult scanResult : list) {
				if (WifiUtil.WifiIsConnected(scanResult.SSID, mainView)) {
					result = scanResult;
					break;
				}
			}

			if (result != null) {
				// Removed from the scan results first so that addAll does not list the connected
				// network twice.
				list.remove(result);
				wifiList.add(result);
			}

			wifiList.addAll(list);
		}
	}

	/**
	 * Registers a fresh receiver for each call, listening only for network state changes.
	 */
	public void registerReceiver() {
		receiver = new SettingBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		mainView.registerReceiver(receiver, filter);
	}

	public void setShowType(int showType) {
		Log.i(TAG, "setShowType:" + showType);
		ShowType = showType;
	}

	/**
	 * Runs for every network state broadcast, refreshing the active name and state for the WIFI
	 * screen before handling a completed connection.
	 */
	class SettingBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.e(TAG, "receive:" + action);
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				final Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (parcelable != null) {
					NetworkInfo networkInfo = (NetworkInfo) parcelable;
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getExtraInfo());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getReason());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getSubtype());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getSubtypeName());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getType());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getTypeName());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getDetailedState());
					Log.i(TAG, "NETWORK_STATE_CHANGED_ACTION:" + networkInfo.getState());
					// Extra info is kept in its quoted form, matching how drawText builds its
					// comparison string.
					activeWifiName = networkInfo.getExtraInfo();
					activeWifiState = networkInfo.getState();
					kirisunT60View.updateContentView(null);
					if (activeWifiState == State.CONNECTED) {
						// The password typed for the network that just connected is saved under
						// its name. "\"Office\"" is
						// stored as key "WIFI_Office", which the password screen reloads later.
						String password = null;
						if (networkInfo.getExtraInfo() != null)
							password = passwordMap.get(networkInfo.getExtraInfo().replace("\"", ""));
						// Networks joined without this password screen have no map entry, so
						// nothing is stored for them.
						if (password == null)
							return;
						try {
							if (networkInfo != null && networkInfo.getExtraInfo() != null) {
								AndroidUtil.saveSharedPreferences(mainView, "WIFI_" + networkInfo.getExtraInfo().replace("\"", ""), password);
							}
						} catch (Exception e) {
							Log.i(TAG, "activeWifiState:" + e.getMessage());
						}
					}

				}
			}
		}
	}

}
