package com.jaltatix;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.log.LogUtils;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.FireControlManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.LogoLoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.ShowInfoManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimplePTTViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WatchPositionViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.update.UpdateFileManager;
import com.jaltatix.update.UpdateManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkSpeedHandler;
import java.util.Iterator;

public class MainView extends FragmentActivity {

	public static MainView Self;
	public PocService service = null;
	private LoginViewManager loginViewManager;
	private LogoLoginViewManager logoLoginViewManager;
	private SimpleLoginViewManager simpleLoginViewManager;
	private SimplePTTViewManager simplePTTViewManager;
	private WatchPositionViewManager watchPositionViewManager;
	private ZfyViewManager zfyViewManager;
	private FireControlManager fireControlManager;
	private ShowInfoManager showInfoManager;
	private GroupViewManager groupViewManager;
	private MapViewManager mapViewManager;

	private UpdateManager updateManager;
	private UpdateFileManager updateFileManager;
	/**
	 * Starts at -1 so the first ConstructLoginingView, ConstructMainView or ConstructLogoutingView
	 * is never skipped by their same-status early return.
	 */
	private int currentStatus = -1;
	private Patrol2Manager patrol2Manager;
	public boolean isExiting = false;
	private Handler handler = new Handler();
	private long lastHasWindowFocusTime;
	private MainViewManager mainViewManager;
	private View lastFocusView;
	public View ContentView;
	private SpecialViewManager specialViewManager;
	private long lastPauseTime, lastResumeTime;
	private NetworkSpeedHandler networkSpeedUtil;
	private VideoSessionManager videoSessionManager;
	private DetailMessageViewManager detailMessageViewManager;
	private SettingViewManager settingViewManager;

	/**
	 * -1 is outside every index, so until a real code arrives the login info is cleared rather
	 * than set.
	 */
	private int lastCode = -1;

	@Override
	public void onStart() {
		Log.i("MainView", "MainView.onStart():" + this);
		super.onStart();
		isStart = true;
		if (videoSessionManager != null) {
			videoSessionManager.onStart();
		}
		doBindService();
		setVolumeControlStream(Config.getDefaultStreamType());

		if (Config.VersionType == 80) {
			if (groupViewManager != null) {
				groupViewManager.selectFirstItem();
			}
		}

		// The content view is redrawn 300 ms after start. ContentView is checked inside the
		// runnable because it may still be null then.
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ContentView != null) {
						ContentView.invalidate();
					}
				}
			}, 300);
		}

		if (service != null) {
			service.getFloatWindowManager().showBlueCamView();
		}

		// Variant 439 records video while started; onStop stops the recording again.
		if (Config.VersionType == 439) {
			if (videoSessionManager != null) {
				videoSessionManager.recordVideo(false, false);
			}
		}
	}

	@Override
	protected void onRestart() {
		Log.i("MainView", "MainView.onRestart():" + this);
		super.onRestart();
		doBindService();
		if (mainViewManager != null) {
			mainViewManager.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("MainView", "MainView.onResume():" + this);
		// A resume within 100 ms of the last pause keeps the previous lastResumeTime. For example,
		// a pause at 5000 and a resume at 5050 do not update it.
		if (System.currentTimeMillis() - lastPauseTime > 100) {
			lastResumeTime = System.currentTimeMillis();
		}
		isPause = false;
		doBindService();
		showFloatView();
		if (isShowingMap()) {
			mapViewManager.resumeMap();
		}
		if (mainViewManager != null) {
			mainViewManager.adjustBottomBar();
		}
		if (patrol2Manager != null && isShowingPatrolView() && patrol2Manager.isShowingRequestView()) {
			patrol2Manager.notifyDataSetChangedPatrolUploadFileList();
		}

		if (service != null) {
			if (Config.VersionType != 104) {
				service.removeMicrophone();
			}
		}

		Log.i("onResume", "lastFocusView:" + lastFocusView);
		if (lastFocusView != null) {
			AndroidUtil.requestFocusAfterLayout(lastFocusView);
		}
		View currentFocus = getCurrentFocus();
		Log.i("onResume", "currentFocus:" + currentFocus);
		// When nothing holds focus after resume, the group list takes it.
		if (currentFocus == null) {
			if (groupViewManager != null) {
				groupViewManager.listViewRequestFocus();
			}
		}
	}

	private boolean isPause = false;
	private boolean isStart = false;

	@Override
	protected void onPause() {
		Log.i("MainView", "MainView.onPause():" + this);
		isPause = true;
		lastPauseTime = System.currentTimeMillis();
		if (mapViewManager != null) {
			mapViewManager.pauseMap();
		}
		if (service != null) {
			// The floating microphone is shown on pause only while logged in (status 2); onResume
			// removes it again except on variant 104.
			if (currentStatus == 2) {
				service.showMicrophone();
			}
		}
		// Captured before super.onPause so onResume can give focus back after layout.
		lastFocusView = getCurrentFocus();
		Log.v("MainView", "lastFocusView:" + lastFocusView);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("MainView", "MainView.onStop():" + this);
		isStart = false;
		if (videoSessionManager != null) {
			videoSessionManager.onStop();
		}
		if (Config.VersionType == 80) {
			if (service != null) {
				if (service.HasTmpGroup()) {
					service.inviteTmpGroup();
				}
			}
		}
		if (service != null && service.getDeviceHandler() != null) {
			service.getDeviceHandler().onStop();
		}

		if (Config.VersionType == 439) {
			if (videoSessionManager != null) {
				videoSessionManager.stopRecordVideo();
			}
		}

		// The background location view is shown on stop only when location updates are active and
		// the explanation is required.
		if (service != null && service.getLocationManager() != null && Config.needShowLocationExplain(this)
				&& service.getLocationManager().isRequestLocationUpdates()) {
			service.getFloatWindowManager().showGettingLocationBackgroundView();
		}
		if (service != null) {
			getService().getDeskTopManager().setT8PocInfo(getService().getDeskTopManager().getLastState(),
					getService().getDeskTopManager().getLastContent());
		}

		doUnbindService();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destroy();
		super.onDestroy();
	}

	public void destroy() {
		// Any exception ends the teardown at that step and is only logged; later steps such as
		// unbinding are then skipped.
		try {
			Log.t(this, "MainView", "MainView.onDestroy:" + this);
			Log.t(this, "MainView", "MainView.onDestroy:Self:" + Self);
			// Only the instance still held in Self closes logging and stops the infrared timer, so
			// destroying an older instance leaves shared state alone.
			if (Self == this) {
				LogUtils.close();
				if (service != null && service.getDeviceHandler() != null) {
					service.getDeviceHandler().stopInfraredLightTimer();
				}
			}
			if (videoSessionManager != null) {
				videoSessionManager.endAllVideoSession();
			}
			if (mapViewManager != null) {
				mapViewManager.destroyMap();
			}
			if (networkSpeedUtil != null) {
				networkSpeedUtil.stopCalculateSpeed();
			}
			dismissPopupWindow();
			Log.i("MainView", "service：" + service);
			if (service != null && service.getFloatWindowManager() != null) {
				service.getFloatWindowManager().removeAllView();
			}

			// Because of the break, at most the first queued undisplayed dialog is dismissed and
			// removed on teardown; any later entries stay in the shared list.
			for (Iterator<MyAlertDialog> iterator = AndroidUtil.getUndisplayAlertDialogList().iterator(); iterator.hasNext();) {
				MyAlertDialog myAlertDialog = (MyAlertDialog) iterator.next();
				AndroidUtil.dismissMyAlertDialog(myAlertDialog);
				iterator.remove();
				break;
			}

			service.getSoundPlayManager().stopAllLoopPlay();
			service.getMessageManager().removeAllSOSAlertDialog();
			service.getDataMessageManager().clearAlertDialog();
			doUnbindService();

			if (Config.isTianlongDevice()) {
				AndroidUtil.restartApp(getApplicationContext());
			}
		} catch (Exception e) {
			Log.i("destroy", "Exception:" + e.getMessage());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("onWindowFocusChanged", "hasFocus:" + hasFocus);
		if (hasFocus) {
			HasWindowFocusAndService();
			// Entries are dropped while scanning if this activity is finishing, the dialog was
			// already dismissed, or it belongs to another activity. The first match is shown and
			// the loop stops, so each focus gain shows at most one dialog.
			Iterator<MyAlertDialog> iterator = AndroidUtil.getUndisplayAlertDialogList().iterator();
			Log.i("onWindowFocusChanged", "this:" + this);
			for (; iterator.hasNext();) {
				MyAlertDialog myAlertDialog = iterator.next();
				Log.i("onWindowFocusChanged", "getActivity:" + myAlertDialog.getActivity());
				if (!isFinishing() && !myAlertDialog.isDismiss() && (myAlertDialog.getActivity() == this)) {
					Log.e("MainView", "onWindowFocusChanged:showAlertDialog");
					AndroidUtil.showAlertDialog(this, myAlertDialog.getAlertDialog(), myAlertDialog.getView());
					iterator.remove();
					break;
				} else {
					iterator.remove();
				}
			}
			lastHasWindowFocusTime = System.currentTimeMillis();
			if (isShowingSortMessageView()) {
				resetUnreadMessageCount();
			} else if (isShowingDetailMessageView()) {
				detailMessageViewManager.resetUnreadMessageCount();
			}
		}
	}

	public void HasWindowFocusAndService() {
		if (hasWindowFocus() && service != null) {
			// The service flag is cleared before the first-time work, so update checks and
			// permission requests run once per service, and only when focus and a bound service
			// coincide.
			if (service.isFirstHasWindowFocusAndService()) {
				Log.e("MainView", "FirstHasWindowFocusAndService");
				service.setFirstHasWindowFocusAndService(false);
				checkUpdate(true);
				checkFileUpdate(true);
				if (!AndroidUtil.hasLocationPermission(this)) {
					if (Config.needShowLocationExplain(this))
						startActivityForResult(new Intent(this, RequestLocationPermissionActivity.class), 1017);
				}
				service.requestPermissions(this);
			}
			// Runs on every focus gain with a service, not only the first.
			mainViewManager.refreshMainNextFocusLeftRightId();
		}
	}

	public void updateVersion(View view) {
		checkUpdate(false);
	}

	/**
	 * Without storage permission the check is skipped silently. isAuto is true from focus handling
	 * and false from the update button.
	 */
	public void checkUpdate(boolean isAuto) {
		if (AndroidUtil.checkStoragePermission(this)) {
			updateManager.checkUpdate(isAuto);
		}
	}

	public void checkFileUpdate(boolean isAuto) {
		if (AndroidUtil.checkStoragePermission(this)) {
			updateFileManager.checkUpdate(isAuto);
		}
	}

	public void needUpdate(boolean isAuto, boolean needUpdate) {
		settingViewManager.needUpdate(isAuto, needUpdate);
	}

	public void updateMqttUrl(View view) {
		settingViewManager.setMqttUrl();
	}

	// 0: logged out, 1: logging in, 2: logged in, 3: logging out
	private void ConstructView(int code) {
		Log.d("poc", "ConstructView");
		// Nothing is built until the service is bound.
		if (service == null) {
			return;
		}
		switch (code) {
		case 0:
			// Passes lastCode, not the state code, so returning to the logged-out view repeats the
			// last login message.
			ConstructLoginView(lastCode);
			break;
		case 2:
			ConstructMainView();
			break;
		case 1:
			ConstructLoginingView();
			break;
		case 3:
			ConstructLogoutingView();
			break;
		}
	}

	public void ConstructLoginView(int code) {
		Log.i("poc", "ConstructLoginView:" + code);
		lastCode = code;
		// The code indexes getPocStrings. Anything out of range clears the info: with a length of
		// 5, codes 5 and -1 both give null.
		if (code >= 0 && code < service.getPocStrings().length) {
			setLoginInfo(service.getPocStrings()[code]);
		} else {
			setLoginInfo(null);
		}

		currentStatus = 0;
		// exit() is called, but the method still goes on to build the login view.
		if (isExiting)
			exit();
		if (Config.isSimpleViewVersion()) {
			simpleLoginViewManager.ConstructLoginView();
		} else if (Config.IsLogoLoginViewVersion()) {
			logoLoginViewManager.ConstructLoginView();
		} else {
			service.showSpeakerView(null);
			if (getCurrentFocus() == null)
				loginViewManager.requestFocus();

			// While the service-wide status is still 2, the variant's main layout stays instead of
			// the login screen.
			if (PocService.Status_Current == 2) {
				if (Config.IsZfyVersion()) {
					if (currentIsOfflineView())
						zfyViewManager.ConstructLoginView();
				} else if (Config.IsSimplePTTViewVersion()) {
					simplePTTViewManager.ConstructMainView();
				} else if (Config.VersionType == 437) {
					watchPositionViewManager.ConstructMainView();
				} else if (Config.VersionType == 439) {
					fireControlManager.ConstructMainView();
				} else {
					setContentView(mainViewManager.getView());
				}
			} else {
				service.setPreOfflineOrOnlineStatus(1);
				String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
				String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
				Boolean autoLogin = AndroidUtil.loadSharedPreferences(this, "AutoLogin", Constant.getAutoLogin(this));
				Log.e("ConstructLoginView", "autoLogin:" + autoLogin);
				Log.e("ConstructLoginView", "isNeedShowMainView:" + service.needShowMainViewWhenOffline());
				// The main view is kept while offline only if auto login is on, both account and
				// password are stored non-empty, and the service allows it. Otherwise the login
				// layout is shown, except variant 439, which always uses its own main view.
				if (autoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && service.needShowMainViewWhenOffline()) {
					if (Config.IsZfyVersion()) {
						zfyViewManager.ConstructLoginView();
					} else if (Config.IsSimplePTTViewVersion()) {
						simplePTTViewManager.ConstructMainView();
					} else if (Config.VersionType == 437) {
						watchPositionViewManager.ConstructMainView();
					} else if (Config.VersionType == 439) {
						fireControlManager.ConstructMainView();
					} else {
						setContentView(mainViewManager.getView());
					}
				} else {
					if (Config.VersionType == 439) {
						fireControlManager.ConstructMainView();
					} else {
						setContentView(loginViewManager.getView());
					}
				}
			}
		}
		groupViewManager.setNeedVoiceBuddyList(false);
		dismissPopupWindow();
		UpdatePrivilege();
		groupViewManager.updateVideoImageViewVisibility();

		settingViewManager.onOffline();
		service.getFloatWindowManager().removeSOSView();
		service.getFloatWindowManager().removeEnterSpeakerGroupView();
		service.getFloatWindowManager().removeHangUpGroupView();
		service.removeJTKDAlamrView();
		settingViewManager.updateSettingItems();
		service.getGetAccountByIMEIManager().checkCannotEditAccount();
		if (specialViewManager != null)
			specialViewManager.updateName();
	}

	public void dismissPopupWindow() {
		if (groupViewManager != null) {
			groupViewManager.dismissPopupWindow();
		}
		if (showInfoManager != null) {
			showInfoManager.dismissPopupWindow();
		}
	}

	public void setLoginInfo(String info) {
		updateSpecialViewContent(info);
		loginViewManager.setLoginInfo(info);
		logoLoginViewManager.setLoginInfo(info);
		// Null or empty info still clears the two login views, but leaves the settings name and
		// the simple login view unchanged.
		if (!TextUtils.isEmpty(info)) {
			settingViewManager.setNameTextView(info);
			settingViewManager.setNameTextViewTextColor(getResources().getColor(R.color.danger));
			simpleLoginViewManager.setLoginInfo(info);
		}
	}

	public void ConstructLoginingView() {
		Log.i("poc", "ConstructLoginingView");
		// Repeated calls for the same state return early, so the view is rebuilt only on a state
		// change.
		if (currentStatus == 1)
			return;
		currentStatus = 1;

		if (Config.isSimpleViewVersion()) {
			simpleLoginViewManager.ConstructLoginingView();
		} else if (Config.IsLogoLoginViewVersion()) {
			logoLoginViewManager.ConstructLoginingView();
		} else {
			if (Config.IsZfyVersion()) {
				zfyViewManager.ConstructLoginingView();
			} else if (Config.IsSimplePTTViewVersion()) {
				simplePTTViewManager.ConstructMainView();
			} else if (Config.VersionType == 437) {
				watchPositionViewManager.ConstructMainView();
			} else if (Config.VersionType == 439) {
				fireControlManager.ConstructMainView();
			} else {
				setContentView(mainViewManager.getView());
			}
			if (PocService.Status_Current != 2) {
				service.showSpeakerView(getString(R.string.logining));
			}
		}
	}

	public void ConstructLogoutingView() {
		Log.i("poc", "ConstructLogoutingView");
		if (currentStatus == 3)
			return;
		currentStatus = 3;
		// State 2 means a live session, which is logged out. Without one, an exit announces and
		// calls exit() after 2000 ms, and otherwise the pending login is cancelled.
		if (service.GetCurrentState() == 2) {
			service.LogOut();
			if (isExiting) {
				if (Config.isSimpleViewVersion()) {
					setLoginInfo(getString(R.string.exiting));
				} else if (Config.IsLogoLoginViewVersion()) {
					setLoginInfo(getString(R.string.exiting));
				} else {
					service.showSpeakerView(getString(R.string.exiting));
				}
			} else {
				if (Config.isSimpleViewVersion()) {
					setLoginInfo(getString(R.string.logouting));
				} else if (Config.IsLogoLoginViewVersion()) {
					setLoginInfo(getString(R.string.logouting));
				} else {
					service.showSpeakerView(getString(R.string.logouting));
				}
			}
		} else {
			if (isExiting) {
				voiceBroadcast(getString(R.string.exiting), true);

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						exit();
					}
				}, 2000);
			} else {
				CancelLogin();
			}
		}
		zfyViewManager.notifyDataSetChanged();
	}

	public void ConstructMainView() {
		Log.i("poc", "ConstructUserListView");

		// Posted before the status check, so the map is resumed after 1 s even when the main view
		// is already built.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowingMap()) {
					mapViewManager.resumeMap();
				}
			}
		}, 1000);

		if (currentStatus == 2)
			return;
		currentStatus = 2;

		loginViewManager.setLoginInfo(null);
		logoLoginViewManager.setLoginInfo(null);

		if (Config.isSimpleViewVersion()) {
			simpleLoginViewManager.ConstructMainView();
		} else {
			if (Config.IsZfyVersion()) {
				zfyViewManager.ConstructMainView();
			} else if (Config.IsSimplePTTViewVersion()) {
				simplePTTViewManager.ConstructMainView();
			} else if (Config.VersionType == 437) {
				watchPositionViewManager.ConstructMainView();
			} else if (Config.VersionType == 439) {
				fireControlManager.ConstructMainView();
			} else {
				setContentView(mainViewManager.getView());
			}
			service.showSpeakerView(null);
			// The unread count is stored per account under "message_<id>". The badge is only
			// turned on here, never hidden.
			int messageNumber = AndroidUtil.loadSharedPreferences(this, "message_" + service.getId(), 0);
			if (messageNumber > 0) {
				mainViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
				zfyViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
			}
			hideErrorView();
			onBlueToothStateChange();
			if (Config.needLockAccount()) {
				lockAccount();
			}
		}
		settingViewManager.onOnline();
		// Users checked in a previous session are cleared when going online.
		service.getCheckedUserIds().clear();

		onChangeUserListShow(PocService.ShowType, false);
		UpdateGroup();
		AndroidUtil.requestFocusAfterLayout(groupViewManager.getListView());

		boolean autoVideoRecord = AndroidUtil.loadSharedPreferences(service, Constant.AutoVideoRecord, Constant.getDefaultAutoVideoRecord());
		// Auto recording happens at most once. Both flags are cleared on the first pass, even when
		// the AutoVideoRecord preference is off, so enabling it later does not start recording
		// here.
		if (PocService.IsFirstShowMain2View && (Config.VersionType == 142 || Constant.getDefaultAutoVideoRecord())) {
			PocService.IsFirstShowMain2View = false;
			if (autoVideoRecord && MyStaticBroadcastReceiver.isStartup) {
				MyStaticBroadcastReceiver.isStartup = false;
				if (service != null) {
					service.switchRecordVideo();
				}
			}
		}

		// Deferred to a later message-loop pass, after the content view set above.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mainViewManager.setPageViewList();
				mainViewManager.showOrDismissPTTButton();
			}
		});

		// Privileges are refreshed again 1 s later, in addition to the immediate group update.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				UpdatePrivilege();
			}
		}, 1000);

		hideSoftInputFromWindow();
		service.getFloatWindowManager().showSOSView();
		service.getFloatWindowManager().showEnterSpeakerGroupView();
		service.getFloatWindowManager().showHangUpGroupViewView();
		if (Config.VersionType == 262) {
			service.showJTKDAlamrView();
		}
		groupViewManager.updateVideoImageViewVisibility();
		AndroidUtil.logMemorySize(this);
		if (specialViewManager != null)
			specialViewManager.updateName();
		Log.i("MainView", "ConstructMainView:this:" + this + ",VideoSessionManager:" + videoSessionManager);
	}

	/**
	 * A non-null tag must be a Long user id. It is added to the checked set without duplicates,
	 * and forceExitUser acts on the whole checked set, including earlier selections.
	 */
	public void forceExit(View view) {
		buttonTone();
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
		}
		service.forceExitUser();
		groupViewManager.dismissPopupWindow();
	}

	public void monitorGroup(View view) {
		buttonTone();
		// Monitoring toggles only when ShowType is 1 and privilege 64 is held. The tag must be a
		// non-null Long, because unboxing null throws.
		if (PocService.ShowType == 1) {
			if (service.hasPrivilege(64)) {
				long groupId = (Long) view.getTag();
				if (service.hasMonitorGroup(groupId)) {
					service.RemoveMonitorGroup(groupId);
				} else {
					service.AddMonitorGroup(groupId);
				}
			} else {
				AndroidUtil.showToast(this, getString(R.string.noPrivilege));
			}
		}
		groupViewManager.dismissPopupWindow();
	}

	public void inviteTmpGroup(View view) {
		buttonTone();
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
		}
		service.inviteTmpGroup();
		groupViewManager.dismissPopupWindow();
	}

	public void pullUsersToGroup(View view) {
		buttonTone();
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
		}
		service.pullUsersToGroup();
		groupViewManager.dismissPopupWindow();
	}

}
