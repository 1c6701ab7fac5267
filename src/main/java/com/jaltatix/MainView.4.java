package com.jaltatix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import com.jaltatix.common.Config;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * This activity routes hardware keys per device model, board and version type before normal view
 * dispatch.
 */
public class MainView extends FragmentActivity {

	public View ContentView;

	private DetailMessageViewManager detailMessageViewManager;

	private GroupViewManager groupViewManager;

	private int keyDownRepeatCount = 0;

	private MainViewManager mainViewManager;

	private Patrol2Manager patrol2Manager;

	public PocService service;

	private SettingViewManager settingViewManager;

	private SimpleLoginViewManager simpleLoginViewManager;

	private SortMessageViewManager sortMessageViewManager;

	private boolean isShortPress = false;

	private SpecialViewManager specialViewManager;

	private VideoSessionManager videoSessionManager;

	private int sosClickTimes = 0;

	/**
	 * Branches run in order and the first match wins, so moving a device branch changes which keys
	 * it sees. Returning false skips super, so the focused views never get that event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("dispatchKeyEvent", "hasInit:" + hasInit);
		Log.i("dispatchKeyEvent", "KeyCode:" + event.getKeyCode());
		Log.i("dispatchKeyEvent", "Action:" + event.getAction());
		Log.i("dispatchKeyEvent", "RepeatCount:" + event.getRepeatCount());
		// This combination drops every key, even before init.
		if (Config.IsVersionType(282)
				&& Config.isTDM6Version()) {
			return false;
		}
		View currentFocus = this.getCurrentFocus();
		Log.i("dispatchKeyEvent", "currentFocus:" + currentFocus);
		// Until init completes, every key is dropped without reaching any view.
		if (!hasInit)
			return false;
		final int keyAction = event.getAction();
		final int keyCode = event.getKeyCode();
		final int repeatCount = event.getRepeatCount();
		// Group number entry gets digits before any device-specific mapping.
		if (groupViewManager != null
				&& groupViewManager.checkNumberKeyEnterGroup(keyCode,
						keyAction)) {
			return true;
		}
		if (Build.MODEL.equals("L2Ks") && keyCode == 299) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				service.OnEndPtt();
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				service.OnStartPtt();
			}
			return true;
		}
		if (Build.MODEL.equals("L2s") && keyCode == 141) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				service.OnEndPtt();
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				service.OnStartPtt();
			}
			return true;
		}
		if (Build.BOARD.equals("YAX")) {
			if (keyCode == 131) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					service.OnEndPtt();
				} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
					service.OnStartPtt();
				}
				return true;
			} else if (keyCode == 132) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// On the YAX board every key-down counts, auto-repeats included, so SOS fires
					// on the 26th down event of one hold and again on each later repeat until the
					// key is released; releasing the key resets the count.
					sosClickTimes = 0;
				} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
					sosClickTimes++;
					if (sosClickTimes > 25) {
						service.sendSOSData();
					}
				}
				return true;
			}
		}
		if (Build.MODEL.equals("L2H") && keyCode == 140) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				service.OnEndPtt();
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				service.OnStartPtt();
			}
			return true;
		}

		// For up/down (19/20), a repeated down is swallowed unless a down with repeat count 0 has
		// come through here since the last release. A hold whose first down was never delivered to
		// this activity therefore does nothing.
		if (keyAction == KeyEvent.ACTION_DOWN) {
			if (keyCode == 19 || keyCode == 20) {
				if (repeatCount == 0)
					hasKeyUpDownZeroRepeatCount = true;
				Log.i("MainView", "hasKeyUpDownZeroRepeatCount:"
						+ hasKeyUpDownZeroRepeatCount);
				if (!hasKeyUpDownZeroRepeatCount)
					return true;
			}
		} else {
			if (keyCode == 19 || keyCode == 20) {
				Log.i("dispatchKeyEvent", "reset hasKeyUpDownZeroRepeatCount");
				hasKeyUpDownZeroRepeatCount = false;
			}
		}
		if (Config.VersionType == 406
				&& keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			return true;
		}

		// 过滤掉方向键
		if (Config.noDpadKey()
				&& Config.VersionType != 461
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP
						|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return true;
		}

		// 如果有定版处理
		if (Config.isSpecialScreen()) {
			// On special screens the special view manager decides every remaining key, and nothing
			// below runs.
			return specialViewManager.onKeyDown(keyCode, event);
		}
		if (Build.MODEL.equals("DATANG T31")
				&& (keyCode == 21 || keyCode == 22)) {
			return true;
		}

		Log.i("MainView",
				"isShowingGroupView:" + isShowingGroupView() + ":"
						+ mainViewManager.isLinearLayoutfocus());
		// Both the down and the up are consumed, but only the up acts. The index is the last
		// visible child, not the last adapter item.
		if (keyCode == 19 && isShowingGroupView()
				&& mainViewManager.isLinearLayoutfocus()) {
			if (keyAction == KeyEvent.ACTION_UP) {
				getGroupViewManager().setGroupListSelection(
						getGroupViewManager().getListView().getChildCount() - 1);
				getGroupViewManager().getListView().setFocusable(true);
				getGroupViewManager().getListView().requestFocus();
			}
			return true;
		}

		if (service != null
				&& service.getFloatWindowManager().isMaximizeVideoView()) {
			if (videoSessionManager.dispatchKeyEvent(event))
				return true;
		}

		// 地图方向键处理
		if (keyAction == KeyEvent.ACTION_DOWN)
			keyDownRepeatCount = event.getRepeatCount();
		// The map actions run on key-up and do not consume the key, so later branches still see
		// it.
		if (isShowingMap() && keyAction == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_1) {
				mapZoomOut(null);
			} else if (keyCode == KeyEvent.KEYCODE_3) {
				mapZoomIn(null);
			} else if (keyCode == KeyEvent.KEYCODE_2) {
				mapUp(null);
			} else if (keyCode == KeyEvent.KEYCODE_4) {
				mapLeft(null);
			} else if (keyCode == KeyEvent.KEYCODE_6) {
				mapRight(null);
			} else if (keyCode == KeyEvent.KEYCODE_8) {
				mapDown(null);
			} else if (keyCode == KeyEvent.KEYCODE_5) {
				toMyPosition(null);
			}
		}

		// 处理EditText
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (handleKeyOnEditText(keyCode, keyAction, repeatCount)) {
				return true;
			}
		}

		// Menu is always consumed, even on the excluded devices. The down with repeat 0 marks a
		// short press. The sixth down (repeat 5) plays the last voice and cancels the short press,
		// so the release does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if ((Config.VersionType != 227)
					&& (!Build.MODEL.equals("IP-3288S"))
					&& !Build.BOARD.equals("DJ089G")) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 5) {
						isShortPress = false;
						if (getService() != null)
							getService().playLastVoice();
					}
				} else {
					if (isShortPress) {
						isShortPress = false;
						if (Config.VersionType == 47) {
							this.setCurrentItem(MainViewManager.Page_Setting);
							return true;
						}
						if (Config.VersionType == 461) {
							Log.i("MainView",
									"setCurrentItem:"
											+ mainViewManager.getCurrentItem()
											+ ":" + getContentView() + ":"
											+ getSettingManager().getView());
							// After injecting the center key this still falls through to showMenu.
							AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_CENTER);
						}
						if (Config.isYiLianVersion()) {
							AndroidUtil.startActivity(getApplicationContext(),
									android.provider.Settings.ACTION_SETTINGS);
							return true;
						}
						this.groupViewManager.showMenu();
					}
				}
			}
			return true;
		}

		// Returning false here drops these keys without default dispatch, while the short-press
		// logic still runs. Repeat 1 already counts as a long press.
		if (Build.MODEL.equals("T1Y")) {
			if (keyCode == 19) {
				return true;
			} else if (keyCode == 27) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 1) {
						isShortPress = false;
					}
				} else {
					if (isShortPress) {
						isShortPress = false;
						if (service != null)
							service.enterPreviousGroup();
					}
				}
				return false;
			} else if (keyCode == 134) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 1) {
						isShortPress = false;
					}
				} else {
					if (isShortPress) {
						isShortPress = false;
						if (service != null)
							service.enterNextGroup();
					}
				}
				return false;
			}
		}
		if (Config.VersionType == 321
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			if (MyDynamicBroadcastReceiver.handleLongPress) {
				return true;
			}
		}
		if (Build.BOARD.equals("DJ057")
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			int source = event.getSource();
			Log.d("MainView", "source:" + source);
			// Only up/down events whose source is 100 reach the views; all others are swallowed.
			if (source != 100) {
				return true;
			}
		}

		if (Config.isHyteraPNCDevices()) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					isKeyCodeEnterDown = true;
				} else {
					isKeyCodeEnterDown = false;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
				// Soft-left is ignored while Enter is held.
				if (isKeyCodeEnterDown) {
					return true;
				}
				if (keyAction == KeyEvent.ACTION_UP) {
					// The click runs only if this activity also saw the matching down, so a
					// release left over from elsewhere does nothing. Repeat 10 turns the press
					// into a menu open.
					if (hasHandleSoftLeftKey && isShortPress) {
						isShortPress = false;
						if (groupViewManager.getListView().hasFocus()) {
							View selectedView = groupViewManager
									.getListView().getSelectedView();
							int currPos = groupViewManager.getListView()
									.getSelectedItemPosition();
							if (selectedView != null) {
								groupViewManager
										.getListView()
										.performItemClick(selectedView,
												currPos,
												selectedView.getId());
							}
						}
					}
					hasHandleSoftLeftKey = false;
				} else if (keyAction == KeyEvent.ACTION_DOWN) {
					hasHandleSoftLeftKey = true;
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 10) {
						isShortPress = false;
						groupViewManager.showMenu();
					}
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (keyAction == KeyEvent.ACTION_UP) {
					// The 300 ms guard stops the same press that just moved onto the last row from
					// also leaving the list. Focus moves out only when the last row was already
					// selected. The event is not consumed.
					if (groupViewManager.getListView().hasFocus()
							&& (System.currentTimeMillis() - groupViewManager
									.getLastSelectItemTime()) > 300) {
						int selectedItemPosition = groupViewManager
								.getListView().getSelectedItemPosition();
						int count = groupViewManager.getListView().getCount();
						if (selectedItemPosition == count - 1) {
							mainViewManager.requestTabFocus();
						}
					} else if (sortMessageViewManager.getListView()
							.hasFocus()
							&& (System.currentTimeMillis() - sortMessageViewManager
									.getLastSelectItemTime()) > 300) {
						int selectedItemPosition = sortMessageViewManager
								.getListView().getSelectedItemPosition();
						int count = sortMessageViewManager.getListView()
								.getCount();
						if (selectedItemPosition == count - 1) {
							mainViewManager.requestTabFocus();
						}
					} else if (detailMessageViewManager.getListView()
							.hasFocus()
							&& (System.currentTimeMillis() - detailMessageViewManager
									.getLastSelectItemTime()) > 300) {
						int selectedItemPosition = detailMessageViewManager
								.getListView().getSelectedItemPosition();
						int count = detailMessageViewManager.getListView()
								.getCount();
						if (selectedItemPosition == count - 1) {
							detailMessageViewManager.requestBottomFocus();
						}
					} else if (patrol2Manager.getListView().hasFocus()
							&& (System.currentTimeMillis() - patrol2Manager
									.getLastSelectItemTime()) > 300) {
						int selectedItemPosition = patrol2Manager.getListView()
								.getSelectedItemPosition();
						int count = patrol2Manager.getListView().getCount();
						Log.i("MainView", "position:" + selectedItemPosition);
						Log.i("MainView", "count:" + count);
						if (selectedItemPosition == count - 1) {
							patrol2Manager.requestBottomFocus();
						}
					}
				}
			}
		}

		if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& !hasUpDownKey) {
			// The group list is refreshed once, on the first up/down key seen.
			hasUpDownKey = true;
			groupViewManager.notifyDataSetChanged();
		}

		if (Config.VersionType == 261) {
			// A short press raises the volume on release. Repeat 10 sends SOS instead. Both events
			// are always consumed.
			if (keyCode == 24) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (isShortPress) {
						isShortPress = false;
						AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						mAudioManager.adjustStreamVolume(
								Config.getDefaultStreamType(),
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					}
				} else if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 10) {
						isShortPress = false;
						if (service != null)
							service.sendSOSData();
					}
				}
				return true;
			}
		}
		if (Build.MODEL.equals("T8_K51")
				&& keyAction == KeyEvent.ACTION_DOWN) {
			if (keyCode == 22) {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.adjustStreamVolume(
						Config.getDefaultStreamType(),
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			} else if (keyCode == 21) {
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.adjustStreamVolume(
						Config.getDefaultStreamType(),
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
		}

		if (Build.BOARD.equals("DJ059")
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& keyAction == KeyEvent.ACTION_DOWN
				&& !MyDynamicBroadcastReceiver.isShortPress()) {
			return true;
		}

		if (Config.VersionType == 148
				&& ContentView == groupViewManager.getView()
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& keyAction == KeyEvent.ACTION_UP) {
			if (service.isOnLine()) {
				if (PocService.ShowType == 1) {
					if (PocService.FilterGroupList.size() == 0) {
						service.voice(service.getString(R.string.noGroup), true);
					}
				} else {
					if (PocService.UserList.size() == 0) {
						service.voice(service.getString(R.string.noOnlineUser),
								true);
					}
				}
			} else {
				service.voice(service.getString(R.string.nowIsNotLogged), true);
			}
		}

		if (Config.VersionType == 250
				&& keyAction == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& ContentView == simpleLoginViewManager.getView()) {
			setContentView(groupViewManager.getView());
			return true;
		}
		if (Config.VersionType == 172) {
			if (keyAction == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_F1) {
					service.changeShowType(1);
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_F2) {
					service.changeShowType(2);
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_F3) {
					service.changeShowType(3);
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_F4) {
					this.setCurrentItem(MainViewManager.Page_Setting);
					return true;
				}
			}
		}

		if (Config.VersionType == 214) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					// This remaps left/right to up/down by code arithmetic: DPAD_LEFT 21 becomes
					// 19 (DPAD_UP) and DPAD_RIGHT 22 becomes 20 (DPAD_DOWN). Only the down event
					// is consumed; the matching up falls through.
					AndroidUtil.sendKeyDownUpSync(keyCode - 2);
					return true;
				}
			}
			if (mainViewManager.getCurrentItem() == MainViewManager.Page_Setting) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					if (setSeekBarProgress(-1)) {
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					if (setSeekBarProgress(1)) {
						return true;
					}
				}
			}
		}

		if (Build.BOARD.equals("DJ051")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (service != null) {
						service.clearSelectMode(-1, true);
					}
				}
			}
			// On this board every key that reaches this point is consumed.
			return true;
		}

		if (Build.BOARD.equals("DJ016")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (keyAction == KeyEvent.ACTION_UP) {
					View focusedView = getCurrentFocus();
					if (focusedView != null) {
						if (focusedView instanceof EditText
								&& !focusedView.isInTouchMode()) {
							try {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.MAIN");
								ComponentName cn = new ComponentName(
										"cc.unipro.nasim", "cc.unipro.nasim.Main");
								intent.setComponent(cn);
								// If the activity cannot be started, the error is ignored and the
								// key continues down the chain.
								startActivityForResult(intent, 1010);
								return true;
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}

		if (Config.VersionType == 178) {
			if (keyCode == KeyEvent.KEYCODE_F7) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (isShortPress) {
						isShortPress = false;
						if (service != null)
							service.playPreviousVoice();
					}
				} else if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					}
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (isShortPress) {
						isShortPress = false;
						if (service != null)
							service.changeShowType(2);
					}
				} else if (keyAction == KeyEvent.ACTION_DOWN) {
					if (event.getRepeatCount() == 0) {
						isShortPress = true;
					} else if (event.getRepeatCount() == 10) {
						isShortPress = false;
						if (service != null)
							service.changeShowType(3);
					}
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_CALL) {
				if (keyAction == KeyEvent.ACTION_UP) {
					// This acts only while currentStatus is 2; otherwise the key is swallowed.
					if (currentStatus == 2) {
						setCurrentItem(MainViewManager.Page_Message);
						sortMessageViewManager.listViewRequestFocus();
					}
				}
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (keyAction == KeyEvent.ACTION_UP) {
					setCurrentItem(MainViewManager.Page_Setting);
					return true;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_STAR) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (currentStatus == 2) {
						setCurrentItem(MainViewManager.Page_Message);
						sortMessageViewManager.listViewRequestFocus();
					}
				}
				return true;
			}
		}

		if (Config.VersionType == 158
				&& ContentView == mainViewManager.getView()
				&& mainViewManager.getCurrentItem() != MainViewManager.Page_Setting) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& keyAction == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() > 0) {
					return true;
				}
				// Repeats are dropped, so one press moves exactly one row. The selection wraps at
				// both ends. With 5 items, up from 0 goes to 4 and down from 4 goes to 0. With no
				// selection (-1), up computes -2 and lands on 4, and down computes 0.
				int position = groupViewManager.getListView()
						.getSelectedItemPosition() - 1;
				// 到顶后循环到最后一项
				if (position < 0) {
					position = groupViewManager.getListView().getCount() - 1;
				}
				groupViewManager.getListView().requestFocusFromTouch();
				AndroidUtil.setSelection(groupViewManager.getListView(),
						position);
				Log.i("VERSION_yl_blackwhite", "setSelection:" + position);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& keyAction == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() > 0) {
					return true;
				}
				int position = groupViewManager.getListView()
						.getSelectedItemPosition() + 1;
				// 到底后循环到第一项
				if (position >= groupViewManager.getListView().getCount()) {
					position = 0;
				}
				groupViewManager.getListView().requestFocusFromTouch();
				AndroidUtil.setSelection(groupViewManager.getListView(),
						position);
				Log.i("VERSION_yl_blackwhite", "setSelection:" + position);
				return true;
			}
		}

		if (Build.MODEL.equals("DSJ-5S")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				return true;
			}
		}

		// The device handler sees only keys that no built-in branch above consumed.
		if (service != null && service.getDeviceHandler() != null
				&& service.getDeviceHandler().handleKey(event)) {
			return true;
		}

		if (Config.VersionType == 146
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		if (currentFocus != null) {
			if (keyAction == KeyEvent.ACTION_DOWN) {
				if (currentFocus != null) {
					// The volume keys step the focused SeekBar by 1 on every down, auto-repeats
					// included. SeekBar clamps the result to 0..max.
					if (currentFocus instanceof SeekBar) {
						SeekBar seekBar = (SeekBar) currentFocus;
						if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
							seekBar.setProgress(seekBar.getProgress() - 1);
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
							seekBar.setProgress(seekBar.getProgress() + 1);
							return true;
						}
					}
				}
			}
		}
		Log.i("dispatchKeyEvent", "end");
		return super.dispatchKeyEvent(event);
	}

	private int currentStatus = -1;
	private boolean hasInit = false;
	private boolean needInterceptUniproBackKey = false;
	private boolean hasUpDownKey = false;
	private boolean hasDeleteEditTextContent = false;
	private boolean isKeyCodeEnterDown = false;
	private boolean hasHandleSoftLeftKey = false;
	private boolean needMoveFocus = false;
	private boolean hasKeyUpDownZeroRepeatCount = false;

	/**
	 * This returns true when the caller must consume the event. The per-press flags reset only on
	 * the first down (repeat 0), so state from a previous press never leaks into the key-up.
	 */
	private boolean handleKeyOnEditText(final int keyCode, final int keyAction,
			final int repeatCount) {
		if (keyAction == KeyEvent.ACTION_DOWN) {
			if (repeatCount == 0) {
				hasDeleteEditTextContent = false;
				needInterceptUniproBackKey = false;
				needMoveFocus = false;
			}
		}
		View currentFocus = getCurrentFocus();
		if (currentFocus != null && currentFocus instanceof EditText) {
			EditText editText = (EditText) currentFocus;
			if (editText.isEnabled()) {
				String text = editText.getText().toString();
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (keyAction == KeyEvent.ACTION_DOWN) {
						if (text.length() > 0) {
							Log.d("MainView", "Focus EditText:" + text);
							text = text.substring(0, text.length() - 1);
							editText.setText(text);
							editText.setSelection(text.length());
							hasDeleteEditTextContent = true;
							needInterceptUniproBackKey = true;
							return true;
						}
					} else {
						// 连续执行点击退格，如果内容是空，这时又执行KeyUp事件时直接return
						if (text.length() > 0) {
							return true;
						} else if (hasDeleteEditTextContent) {
							return true;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (keyAction == KeyEvent.ACTION_DOWN) {
						// Up at the start of the text is held back on key-down. The focus moves on
						// key-up, and only if the cursor is still at the start.
						if (editText.getSelectionStart() == 0) {
							needMoveFocus = true;
							return true;
						}
					} else if (keyAction == KeyEvent.ACTION_UP) {
						if (needMoveFocus
								&& editText.getSelectionStart() == 0) {
							View nextFocusUp = findViewById(editText
									.getNextFocusUpId());
							if (nextFocusUp != null) {
								nextFocusUp.requestFocus();
							}
							return true;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (keyAction == KeyEvent.ACTION_DOWN) {
						// The same rule applies at the end of the text for the down key.
						if (editText.getSelectionStart() == text.length()) {
							needMoveFocus = true;
							return true;
						}
					} else if (keyAction == KeyEvent.ACTION_UP) {
						if (needMoveFocus
								&& editText.getSelectionStart() == text
										.length()) {
							View nextFocusDown = findViewById(editText
									.getNextFocusDownId());
							if (nextFocusDown != null) {
								nextFocusDown.requestFocus();
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * With the main view shown, any page is set. Otherwise only Page_Setting switches the content,
	 * and other pages are ignored.
	 */
	public void setCurrentItem(int positon) {
		if (ContentView == mainViewManager.getView()) {
			mainViewManager.setCurrentItem(positon);
		} else {
			if (positon == MainViewManager.Page_Setting) {
				setContentView(settingViewManager.getView());
			}
		}
	}

}
