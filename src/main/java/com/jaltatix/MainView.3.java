package com.jaltatix;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.CallPhoneManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.ShowInfoManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MainView extends FragmentActivity {
	private MainViewManager mainViewManager;

	private MapViewManager mapViewManager;
	private SimpleLoginViewManager simpleLoginViewManager;
	private SortMessageViewManager sortMessageViewManager;

	public View ContentView;
	public PocService service;

	private int currentStatus = -1;
	private boolean hasInit = false;
	private int keyDownRepeatCount;

	private GroupViewManager groupViewManager;

	/**
	 * A non-null tag must be a Long or the cast throws. The tapped id is added without
	 * duplicating, so it is among the checked ids when disJoinUser runs.
	 */
	public void froceUserOutGroup(View v) {
		this.buttonTone();
		if (v.getTag() != null) {
			long id = (Long) v.getTag();
			if (!service.getCheckedUserIds().contains(id))
				service.getCheckedUserIds().add(id);
		}

		service.disJoinUser();
		groupViewManager.dismissPopupWindow();
	}

	private ShowInfoManager showInfoManager;

	public void showInfo(String info) {
		showInfoManager.showInfo(info);
	}

	/**
	 * A null talkerName means nobody is talking. The button then shows standby, our own id shows
	 * the PTT image, and any other id shows receive-call.
	 */
	void showTalker(long id, String talkerName) {
		if (talkerName == null) {
			mainViewManager.setSpeakButtonBackgroundResource(AndroidUtil.getDrawableResourceId("iptalkie_standby"));
			service.showSpeakerView(talkerName);
		} else {
			if (id == service.getId())
				mainViewManager.setSpeakButtonBackgroundResource(
						AndroidUtil.getDrawableResourceId("iptalkie_ptt"));
			else
				mainViewManager
						.setSpeakButtonBackgroundResource(AndroidUtil.getDrawableResourceId("iptalkie_receivecall"));

			// Version 73 does not show the speaker view for a named talker.
			if (Config.VersionType != 73)
				service.showSpeakerView(talkerName);
			if (AndroidUtil.loadSharedPreferences(this, "FocusOnSpeaker", false))
				mapViewManager.setNeedFocusOnSpeaker(true);
		}

		if (Config.isSimpleViewVersion())
			simpleLoginViewManager.setTalker(talkerName);

		// Markers are refreshed whether or not someone is talking.
		mapViewManager.updateSpeakerAndSOSMarker();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("onKeyDown", "hasInit:" + hasInit);

		// Before init no key is handled, and returning false leaves the key to default handling.
		if (!hasInit)
			return false;

		if (Config.IsVersionType(282) && Config.isTDM6Version())
			return false;

		keyDownRepeatCount = event.getRepeatCount();
		Log.i("onKeyDown", "keyCode: " + keyCode + " keyDownRepeatCount:" + keyDownRepeatCount);
		Log.i("MODEL", Build.MODEL);

		// There is no return here, so after sending SOS the key still goes through the checks
		// below. Repeats are dropped so a held key sends one SOS.
		if (Config.VersionType == 7 && keyCode == 229) {
			if (event.getRepeatCount() > 0)
				return false;

			service.sendSOSData();
		}

		if (Build.MODEL.equals("PNC 370")) {
			if (Config.VersionType == 50 || Config.VersionType == 224) {
				if (keyCode == KeyEvent.KEYCODE_F1) {
					if (currentStatus == 2) {
						if (mainViewManager.getCurrentItem() == MainViewManager.Page_Group
								&& PocService.ShowType == 1)
							service.enterPreviousGroup();
						else
							service.changeShowType(1);
					}

					// On this model F1 to F3 are consumed even when currentStatus is not 2 and
					// nothing happens.
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_F2) {
					if (currentStatus == 2) {
						service.enterNextGroup();
					}

					return true;
				} else if (keyCode == KeyEvent.KEYCODE_F3) {
					if (currentStatus == 2) {
						mainViewManager.setCurrentItem(MainViewManager.Page_Message);
					}

					return true;
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_F1) {
					if (currentStatus == 2) {
						if (mainViewManager.contains(mapViewManager.getView()))
							mainViewManager.setCurrentItem(MainViewManager.Page_Map);
						else
							AndroidUtil.showToast(this, getString(R.string.noPrivilege));
					}

					return true;
				} else if (keyCode == KeyEvent.KEYCODE_F2) {
					setCurrentItem(MainViewManager.Page_Setting);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_F3) {
					if (currentStatus == 2) {
						mainViewManager.setCurrentItem(MainViewManager.Page_Message);
					}

					return true;
				}
			}
		}

		if (Build.BOARD.equals("DJ016")) {
			if (keyCode == KeyEvent.KEYCODE_F2) {
				if (mainViewManager.getCurrentItem() == MainViewManager.Page_Group) {
					service.inviteTmpGroup();
					return true;
				}
			}
		}

		if (Build.MODEL.equals("SC2")) {
			if (keyCode == KeyEvent.KEYCODE_F6) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mainViewManager.getCurrentItem() == MainViewManager.Page_Setting) {
						View currentView = getCurrentFocus();
						if (currentView != null && currentView instanceof SeekBar) {
							((SeekBar) currentView).setProgress(((SeekBar) currentView).getProgress() - 1);
							return true;
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_F7) {
				if (Build.MODEL.equals("SC2") && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mainViewManager.getCurrentItem() == MainViewManager.Page_Setting) {
						View currentView = getCurrentFocus();
						if (currentView != null && currentView instanceof SeekBar) {
							((SeekBar) currentView).setProgress(((SeekBar) currentView).getProgress() + 1);
							return true;
						}
					}
				}
			}
		}

		if (Constant.isSTDevice()) {
			if (keyCode == 18) {
				OnStartPtt();
				return true;
			}
		}

		// Unset custom keys default to -1, which no Android key code equals, so they never match.
		// Checking order matters: if one code is saved for several roles, PTT wins over SOS, and
		// SOS wins over last-voice and the built-in PTT keys.
		int customPTTKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomPTTKeyCode", -1);
		int customSOSKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode",
				-1);
		int customLastVoiceKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomLastVoiceKeyCode",
				-1);

		if (keyCode == customPTTKeyCode) {
			OnStartPtt();
			return true;
		} else if (keyCode == customSOSKeyCode) {
			// Auto-repeats of the SOS key are consumed without posting again, so holding the key
			// sends one SOS and the repeats do not reach later handlers.
			if (event.getRepeatCount() > 0)
				return true;

			if (service != null)
				service.getSOSManager().post();
			return true;
		} else if (keyCode == customLastVoiceKeyCode) {
			// The last-voice key is consumed here with no action.
			return true;
		} else if (AndroidUtil.IsPTTKey(keyCode)) {

			// Built-in PTT keys are always consumed, even when they are not meant to start PTT.
			if (Config.handleOtherPTTKeyCode())
				OnStartPtt();

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mainViewManager.getCurrentItem() == MainViewManager.Page_Setting) {
					View currentView = getCurrentFocus();
					if (currentView != null && currentView instanceof SeekBar) {
						((SeekBar) currentView).setProgress(((SeekBar) currentView).getProgress() - 1);
						return true;
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mainViewManager.getCurrentItem() == MainViewManager.Page_Setting) {
					View currentView = getCurrentFocus();
					if (currentView != null && currentView instanceof SeekBar) {
						((SeekBar) currentView).setProgress(((SeekBar) currentView).getProgress() + 1);
						return true;
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up and down fall through to return false, so default focus movement also runs after
			// the selection changes.
			if (ContentView == groupViewManager.getView()) {
				groupViewManager.selectPrevious();
			} else if (isSmallScreen()) {
				if (ContentView == mainViewManager.getView()
						&& mainViewManager.getCurrentItem() == MainViewManager.Page_Group) {
					groupViewManager.selectPrevious();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (ContentView == groupViewManager.getView()) {
				groupViewManager.selectNext();
			} else if (isSmallScreen()) {
				if (ContentView == mainViewManager.getView()
						&& mainViewManager.getCurrentItem() == MainViewManager.Page_Group) {
					groupViewManager.selectNext();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_F4) {
			if (Config.VersionType == 237) {
				return false;
			} else if (Config.VersionType == 48
					|| Config.VersionType == 135) {
				// a long press opens the settings page
				if (event.getRepeatCount() >= 5) {
					setCurrentItem(MainViewManager.Page_Setting);
				}
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F5) {
			if (Config.isYiLianVersion()) {
				return false;
			} else if (Config.VersionType == 48
					|| Config.VersionType == 135) {
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_STAR) {
			if (event.getRepeatCount() > 0)
				return false;
			if (AndroidUtil.IsHome(this)) {
				View currentView = getCurrentFocus();
				// Skipped when a text field has focus, so typing this character is not turned into
				// navigation.
				if (currentView == null || !(currentView instanceof EditText))
					toSystemSetting(null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_0) {
			if (Build.BOARD.equals("DJ027") || Build.BOARD.equals("DJ029"))
				return false;
			if (event.getRepeatCount() > 0)
				return false;
			View currentView = getCurrentFocus();
			if ((currentView == null || !(currentView instanceof EditText)) && currentStatus == 2) {
				setCurrentItem(MainViewManager.Page_Message);
				sortMessageViewManager.listViewRequestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_POUND) {
			if (event.getRepeatCount() > 0)
				return false;
			if (Config.VersionType == 214) {
				CallPhoneManager.getInstance(this).showCallPhoneDialog();
				return true;
			}

			View currentView = getCurrentFocus();
			if (currentView == null || !(currentView instanceof EditText)) {
				openSettings(null);
			}
		} else if (keyCode == 348 || keyCode == KeyEvent.KEYCODE_HOME) {
			currentIsOfflineView();
			// Both keys are consumed, so default Home handling never runs from this activity.
			return true;
		} else if (keyCode != 349 && keyCode != 350 && keyCode == 277) {
			if (service != null)
				service.getSOSManager().post();

			return true;
		}
		Log.i("onKeyDown", "end");
		return false;
	}

}
