/*
 * Runs the app's single screen around a bound PocService. onStart, onRestart, onResume and init
 * bind to the service, and onServiceConnected stores it, runs initData and initView once, then
 * builds the view for the service's login state through the Construct*View methods, which record
 * the state in currentStatus. The service calls back through the UI_* and Notify* methods to
 * switch views, refresh lists, show the talker and deliver messages. setContentView keeps a stack
 * of shown views in contentViewList, and removeTopContentView and the back key unwind it. Most
 * other public methods are click handlers or thin forwards to view managers and
 * VideoSessionManager.
 */
package com.jaltatix;

import android.app.ActivityManager;
import android.app.IGotaKeyMonitor;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.entity.StorageInfo;
import com.jaltatix.listener.GotaKeyListener;
import com.jaltatix.manager.AppListManager;
import com.jaltatix.manager.AppPasswordManager;
import com.jaltatix.manager.AudioSaveManager;
import com.jaltatix.manager.BlueToothSearchDialogManager;
import com.jaltatix.manager.CCTManager;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.FangzoushiViewManager;
import com.jaltatix.manager.FireControlManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.LogoLoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.ShowImageManager;
import com.jaltatix.manager.ShowInfoManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimplePTTViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WatchPositionViewManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.update.UpdateFileManager;
import com.jaltatix.update.UpdateManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.NetworkSpeedHandler;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.text.TextUtils;
import com.jaltatix.entity.MyAlertDialog;
import com.jaltatix.log.LogUtils;
import java.util.Iterator;
import android.view.KeyEvent;
import android.widget.SeekBar;
import com.jaltatix.manager.CallPhoneManager;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.ListView;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.callback.CallPhoneCallback;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.entity.ListItem;
import com.jaltatix.entity.User;
import com.jaltatix.manager.ShowDialogManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import com.baidu.location.BDLocation;
import com.bozhou.mode.ModeManager;
import com.bozhou.mode.config.GlobalConfig;
import com.jaltatix.device.handler.B04;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.ParamsManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import com.jaltatix.util.DocumentsUtils;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.UriToFilePath;
import android.media.MediaFormat;
import com.jaltatix.entity.Group;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.MySensorManager;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.entity.ListViewItem;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.manager.NtdzZfyManager;
import com.jaltatix.manager.TE390Manager;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.Button;
import android.widget.CompoundButton;
import com.jaltatix.util.QRCodeUtil;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import com.jaltatix.manager.ExitAPPManager;
import com.jaltatix.service.HaiSiUVCCameraService;
import com.jaltatix.util.ArrayUtil;
import java.util.Locale;
import android.widget.AdapterView;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.manager.FanManager;

//用于Service和View的交互
/**
 * This activity routes hardware keys per device model, board and version type before normal view
 * dispatch.
 *
 * Main activity. It hosts the settings switches and sliders, and forwards their changes to
 * preferences and to the running PocService. Self is a static handle that the buddy-removal
 * callback uses as its toast context.
 */
public class MainView extends FragmentActivity {
	private static final String TAG="MainView";
	/**
	 * Dialog opened by callPhone when there is no number; it is kept in a field so that its key
	 * listener and its OK button, both created later, can dismiss the same instance.
	 */
	private AlertDialog phoneAlertDialog;

	/**
	 * The view last passed to super.setContentView by the override below. The isShowing* checks
	 * and the back-key routing compare it by identity against each manager's getView(). initData
	 * and resetContentView set it to null, which currentIsOfflineView treats as an offline screen.
	 */
	public  View ContentView=null;
	/**
	 * Bound PocService, assigned in onServiceConnected and null until the first connection.
	 * onServiceDisconnected does not clear it, so after a disconnect it still points at the old
	 * instance.
	 */
	public PocService service;
	/**
	 * Assigned in initData to the newest instance. destroy closes the log and stops the infrared
	 * timer only while Self is still this instance, so an older activity that is destroyed late
	 * leaves those alone.
	 */
	public static MainView Self;

	/**
	 * Named values for currentStatus and for service.GetCurrentState(). The code below compares
	 * against the literals 0 to 3 rather than these names, so renumbering them here would not
	 * reach those comparisons.
	 */
	public static final int Status_Login=0;
	public static final int Status_Logining=1;
	public static final int Status_Online=2;
	public static final int Status_Logouting=3;
	/**
	 * -1 means none of the four status values has been set yet.
	 *
	 * Starts at -1 so the first ConstructLoginingView, ConstructMainView or ConstructLogoutingView
	 * is never skipped by their same-status early return.
	 *
     * -1 until a status is assigned.
	 *
     * Starts at -1. The SOS, EnterSpeakerGroup, HangUpGroup, focus-on-speaker and standby LED
     * branches act live only when this equals 2; in any other state they just save the preference.
	 */
	private int currentStatus =-1;

	/**
	 * View managers, one per screen or widget. All are created in initData, which first runs from
	 * onServiceConnected, so every one of them is null before the first service connection;
	 * setContentView switches between their getView() results.
	 */
	private ShowImageManager showImageManager;
	private MapViewManager mapViewManager;
	private FangzoushiViewManager fangzoushiViewManager;
	private GroupViewManager groupViewManager;
	private SettingViewManager settingViewManager;
	private SimpleSettingViewManager simpleSettingViewManager;
	private SimpleLoginViewManager simpleLoginViewManager;
	private MainViewManager mainViewManager;
	private LoginViewManager loginViewManager;
	private AppPasswordManager appPasswordManager;
	private DetailMessageViewManager detailMessageViewManager;
	private SortMessageViewManager sortMessageViewManager;
	private BlueToothSearchDialogManager blueToothSearchDialogManager;
	private ShowInfoManager showInfoManager;
	private Patrol2Manager patrol2Manager;
	private LogoLoginViewManager logoLoginViewManager;
	private ZfyViewManager zfyViewManager;
	private FireControlManager fireControlManager;
	private WatchPositionViewManager watchPositionViewManager;
	/**
	 * Set by closeApplication. ConstructLoginView and ConstructLogoutingView read it to finish the
	 * app instead of staying on the offline screen.
	 */
	public boolean isExiting=false;
	ProgressDialog ProgressDialog_uploadVideo;
	/**
	 * Handler created with the activity on the main thread. All delayed UI work in this class, the
	 * connect-retry poller and the NetworkSpeedHandler run on it, and getHandler hands it to other
	 * classes.
	 */
	private Handler handler=new Handler();
	/**
	 * Pairs bindService with unbindService. doBindService sets it, doUnbindService clears it, and
	 * onStop unbinds, so each return to the foreground binds again.
	 */
	private boolean isBound =false;
	/**
	 * Timestamp pattern written into the messages that callAlarm, handleTakePicture and
	 * uploadFiles create; getRecordFileName uses its own pattern.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Request codes given to startActivityForResult. onActivityResult switches on only some of
	 * them, and afterwards hands every result, whatever its code, to patrol2Manager.
	 */
	public static final int CAMERA_REQUEST_CODE = 1001;
	public static final int GALLERY_REQUEST_CODE = 1002;
	public static final int POSITION_REQUEST_CODE=1003;
	public static final int CHECK_PICTURE_REQUEST_CODE=1004;
	public static final int CHECK_PICTURE_REQUEST_CODE2=1005;
	public static final int CHECK_AUDIO_REQUEST_CODE=1006;
	public static final int CHECK_AUDIO_REQUEST_CODE2=1007;
	public static final int CHECK_VIDEO_REQUEST_CODE=1008;
	public static final int CHECK_VIDEO_REQUEST_CODE2=1009;
	public static final int UNIPROKEYBOARD_REQUEST_CODE=1010;
	public static final int INPUT_REQUEST_CODE=1011;
	public static final int SDCARDPERMISSION_REQUEST_CODE=1012;
	public static final int REQUEST_IGNORE_BATTERY_CODE=1013;
	public static final int FILE_REQUEST_CODE=1013;
	public static final int FLOATPERMISSION_REQUEST_CODE=1014;
	public static final int REQUEST_CHECK_TTS_DATA=1015;
	public static final int REQUEST_WRITE_SETTINGS_CODE=1016;
	public static final int REQUEST_LOCATION_PERMISSION_CODE=1017;
	/**
	 * Real display size in pixels, filled once in initData with getRealSize, which counts the
	 * system bars. The map pan methods move by half of it. It is static, so all instances share
	 * the last value written.
	 */
	private static Point size=new Point();
	private UpdateManager updateManager;
	private UpdateFileManager updateFileManager;
	private VideoSessionManager videoSessionManager;
	/**
	 * Samples network speed on the handler and reports through calculateSpeedCallBack. The
	 * ShowNetworkSpeed switch starts and stops it, and destroy stops it.
	 */
	private NetworkSpeedHandler networkSpeedUtil;
	private NetworkSpeedHandler.NetworkSpeedCallBack calculateSpeedCallBack =new MyCalculateSpeedCallBack();
	/**
	 * Path of the last picture handed to handleTakePicture. selectPhoto sends or queues it and
	 * then clears it; cancelPhoto deletes the file.
	 */
	private String lastTakePicturePath;
	/**
	 * Output file handed to the system camera by OnMessageMoreFunctionsfilming; onActivityResult
	 * sends it when the camera returns RESULT_OK and a conversation is open.
	 */
	private File takePictureFile;
	/**
	 * Last seen temporary-group state, so UpdateGroup acts only on changes: false to true
	 * dismisses popups and may hold the screen on, true to false releases it.
	 */
	private boolean hasTmpGroup=false;
	/**
	 * Recording sinks fed by handleRecordData and handlePCMData: two AudioSaveManagers, one per
	 * scene type, and one MediaMuxerManager whose streams are addressed by the keys 3L and 4L.
	 */
	private VideoRecoderManager videoRecoderManager;
	private AudioSaveManager audioSaveManager;
	private AudioSaveManager patrolAudioSaveManager;
	private MediaMuxerManager mediaMuxerManager;
	/**
	 * Becomes true at the very end of the first onServiceConnected. It keeps initData and initView
	 * from running twice, and onKeyDown, onKeyUp and dispatchKeyEvent return false until it is
	 * set.
	 */
	private boolean hasInit=false;
	private  AppListManager appListManager;
	/**
	 * Short-press flag shared by several keys in dispatchKeyEvent and onKeyDown: set on the first
	 * ACTION_DOWN (repeat 0), cleared when a repeat threshold turns the press into a long press,
	 * and consumed on ACTION_UP. One flag serves all of those keys, so overlapping presses of two
	 * of them share it.
	 */
	private boolean isShortPress=false;
	/**
	 * Set by setShowWhenLocked when the window was added over the keyguard; handleBackKey uses it
	 * to send the task back while the device is still locked.
	 */
	private boolean isShowWhenLocked=false;
	private MyFileManager myFileManager;
	private Gson gson=new Gson();
	/**
	 * onResume moves lastResumeTime only when more than 100 ms passed since onPause, and
	 * handleBackKey ignores back presses within 1000 ms of it. A pause and resume 50 ms apart
	 * therefore does not restart that guard.
	 */
	private long lastPauseTime;
	private long lastResumeTime;
	/**
	 * Makes initViewNeedService run its body once per activity instance.
	 */
	private boolean hasInitViewNeedService=false;
	private MyOnSharedPreferenceChangeListener myOnSharedPreferenceChangeListener =new MyOnSharedPreferenceChangeListener();
	private MyBluetoothBLEManager myBluetoothEngine;
	/**
	 * System service fetched by a custom name. It is null where that service does not exist, in
	 * which case initData only logs.
	 */
	private IGotaKeyMonitor keyMonitor;
	private DataBaseManager dataBaseManager;
	/**
	 * Counts showErrorView calls since the last hideErrorView; the error views appear from the
	 * second consecutive failure.
	 */
	private int loginFailCount;
	/**
	 * Time of the last window-focus gain; handleUniproBackKey ignores back events that arrive
	 * within 100 ms of it.
	 */
	private long lastHasWindowFocusTime;
	/**
	 * Shared by checkClickTime to let the guarded click handlers run at most once per 300 ms,
	 * across all of them.
	 */
	private long lastClickTime;
	/**
	 * onKeyUp drops a back key-up that comes within 100 ms of the previous one.
	 */
	private long lastKeyBackTime;
	/**
	 * Focus saved in onPause and requested again in onResume once layout has run.
	 */
	private View lastFocusView;
	/**
	 * Target for setEditText, which fills it once and then drops the reference.
	 */
	private EditText activeEditText;
	/**
	 * Retry poller created lazily by postConnectServiceCallBack(); onServiceConnected removes its
	 * pending callbacks from the handler.
	 */
	private HandlerPost postConnectServiceCallBack;
	/**
	 * Dimension resources converted to pixels in initData; dp25 sets the bounds of both head
	 * drawables to 25 by 25 dp.
	 */
	private int dp2;
	private int dp5;
	private int dp10;
	private int dp20;
	private int dp25;
	private int dp35;
	private int dp30;
	private int dp40;
	private int dp50;
	private int dp60;
	private int dp70;
	private int dp200;
	private int dp100;
	private int dp150;
	private int dp80;
	private MyAdapterViewSelectedListener myAdapterViewSelectedListener=new MyAdapterViewSelectedListener();
	/**
	 * Last reason code passed to ConstructLoginView; ConstructView(0) reuses it so that a
	 * reconnect shows the same login message again.
	 */
	private int lastCode=-1;
	/**
	 * Set when handleKeyOnEditText deletes a character with back, so that the next back delivered
	 * through handleUniproBackKey is swallowed once instead of leaving the screen.
	 */
	private boolean needInterceptUniproBackKey=false;
	/**
	 * Read once in initData. The BigPTT switch only saves the preference and, on a real press,
	 * shows the NextStartup toast.
	 */
	private boolean isBigPTT;
	/**
	 * Becomes true on the first up or down key and is never reset; dispatchKeyEvent refreshes the
	 * group list once at that moment, and hasUpDownKey() exposes it.
	 */
	private boolean hasUpDownKey=false;
	/**
	 * Set when a back key-down deleted text, so the matching key-up is also consumed even though
	 * the field may now be empty.
	 */
	private boolean hasDeleteEditTextContent=false;
	/**
	 * Repeat count of the latest key-down; onKeyUp reads it to tell a short F4 press (fewer than 5
	 * repeats) from a long one.
	 */
	private int keyDownRepeatCount;
	/**
	 * While Enter is held on the devices handled in dispatchKeyEvent, soft-left events are
	 * swallowed.
	 */
	private boolean isKeyCodeEnterDown=false;
	/**
	 * True between a soft-left key-down and its key-up, so a key-up without a preceding down in
	 * this activity does not click the list.
	 */
	private boolean hasHandleSoftLeftKey=false;
	private SpecialViewManager specialViewManager;
	private SimplePTTViewManager simplePTTViewManager;
	/**
	 * Lifecycle flags set in onResume/onPause and onStart/onStop and exposed to other classes
	 * through isPause() and isStart().
	 */
	private boolean isPause=false;
	private boolean isStart=false;
	private MySeekBarChangeListener mySeekBarChangeListener=new MySeekBarChangeListener();
	private MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener=new MyCompondButtonCheckedChangeListener();
	/**
	 * Back stack of shown views. setContentView pushes a view unless it is already on top;
	 * removeTopContentView pops one and shows the new top, and never pops the last entry.
	 */
	private ArrayList<View> contentViewList=new ArrayList<>();
	/**
	 * Set on an up or down key-down at the edge of a text field so that the matching key-up moves
	 * focus to the neighbouring view.
	 */
	private boolean needMoveFocus=false;
	/**
	 * Reasons that currently hold FLAG_KEEP_SCREEN_ON. keepScreenOn adds a reason,
	 * cancelKeepScreenOn removes one and clears the flag only when none remain; with AllTime and
	 * TmpGroup both held, cancelling TmpGroup keeps the screen on.
	 */
	private ArrayList<String> screenOnFlagArrayList=new ArrayList<>();
	private Drawable Drawable_userHead;
	private Drawable Drawable_groupHead;
	/**
	 * When false, onKeyUp returns false for back on most devices, leaving the key to the default
	 * handling instead of handleBackKey; two boards or models always use handleBackKey.
	 */
	private boolean needHandleBackKey=true;
	/**
	 * dispatchKeyEvent swallows up/down key-downs unless a repeat-0 down of up or down was seen
	 * since the last key-up, so repeats of a press whose first down never reached this activity
	 * are ignored.
	 */
	private boolean hasKeyUpDownZeroRepeatCount=false;
	private boolean firstEnter=true;
	/**
	 * Mirror of the dial dialog's text field, updated on every change so the dialog's Enter/Call
	 * key handler can dial it; reset to null after dialing or cancelling.
	 */
	private String haiInputNumbers=null;
	/**
	 * Counts key-downs of one key on one board; from the 26th down onward each further down sends
	 * SOS data, and the count returns to 0 on key-up.
	 */
	private int sosClickTimes=0;

	/**
	 * Binder callback: the binder is cast to PocService.PocBinder to reach the service, which is
	 * then handed to onServiceConnected. The disconnect callback only logs.
	 */
	private ServiceConnection mConnection=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.i(TAG,"onServiceConnected");
			PocService service=((PocService.PocBinder) binder).getService();
			MainView.this.onServiceConnected(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(TAG,"onServiceDisconnected");
		}
	};

	public boolean isSmallScreen(){
		return AndroidUtil.isSmallScreen(MainView.this);
	}

	public boolean isBigScreen(){
		return AndroidUtil.isBigScreen(MainView.this);
	}

    /**
     * Either shows the welcome view first or starts and binds the service at once. While the
     * welcome view is showing, doBindService refuses to bind, so binding waits until it is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate();
        if(Config.showWelcomeView()){
            showWelcomeView();
        }else{
            init();
        }
        Log.t(this, TAG,"onCreate");
    }

	/**
	 * Window setup that must come before any content is set, because requestWindowFeature only
	 * works before setContentView. It also creates welcomeViewManager, which doBindService and
	 * setContentView dereference.
	 */
	private void initOnCreate() {
		if(Config.VersionType==Config.VERSION_L5) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		resetOrientation();
		welcomeViewManager=new WelcomeViewManager(this);
		if(Build.MODEL.equals("e320")){
			// For one device model, a high bit is ORed into the decor view's existing system UI
			// visibility flags.
			int system_ui_visibility = getWindow().getDecorView().getSystemUiVisibility();
			getWindow().getDecorView().setSystemUiVisibility(system_ui_visibility | 0x80000000);
		}
		// When AndroidUtil reports the Google services unavailable and the alternative map check
		// passes, the default map choice is stored under "Map".
		if(!AndroidUtil.GooglePlayServicesAvailable(this,false)){
			if(AndroidUtil.isPresentMapbox( this )){
				AndroidUtil.saveSharedPreferences(this, "Map", Constant.getDefaultMap(MainView.this));
			}
		}
	}

	private WelcomeViewManager welcomeViewManager;

	public void showWelcomeView() {
        welcomeViewManager.showWelcomeView();
	}

	/**
	 * One-time setup run from onServiceConnected after service has been assigned. It creates every
	 * manager, reads dimensions and drawables, imports credentials, registers the preference
	 * listener and the key monitor handler, and logs device details. The UVC camera branch
	 * dereferences service, so this cannot run before a connection.
	 */
	public void initData(){
        Log.t(this, TAG,"initData");
		// Cleared so that the first setContentView starts from no current view.
		ContentView=null;
		Self=this;
		Log.t(this, TAG,"setMainView:Self:"+ Self);

		Log.e(TAG,"init manager");
		dataBaseManager=DataBaseManager.getInstance(this);
		myFileManager=new MyFileManager(this);
		appListManager=new AppListManager(this);

		videoRecoderManager=new VideoRecoderManager(this);
		mediaMuxerManager = new MediaMuxerManager(this, VideoSession.SceneType_Default);
		audioSaveManager = new AudioSaveManager(this, VideoSession.SceneType_Default);
		patrolAudioSaveManager = new AudioSaveManager(this, VideoSession.SceneType_Patrol);
		networkSpeedUtil =new NetworkSpeedHandler(handler, calculateSpeedCallBack);
		updateManager =new UpdateManager(this);
		updateFileManager=new UpdateFileManager(this);
		videoSessionManager=new VideoSessionManager(this);
		// Looked up by a custom service name and cast to IGotaKeyMonitor; used further down only
		// when non-null.
		keyMonitor =(IGotaKeyMonitor)getSystemService("gotakeymonitor");
		Log.e(TAG,"keyMonitor:"+ keyMonitor);

		appPasswordManager=new AppPasswordManager(this);
		detailMessageViewManager=new DetailMessageViewManager(this);
		sortMessageViewManager =new SortMessageViewManager(this);
		loginViewManager=new LoginViewManager(this);
		groupViewManager=new GroupViewManager(this);
		settingViewManager=new SettingViewManager(this);
		simpleSettingViewManager=new SimpleSettingViewManager(this);
		mapViewManager=new MapViewManager(this);
		mainViewManager=new MainViewManager(this);
		simpleLoginViewManager=new SimpleLoginViewManager(this);
		logoLoginViewManager=new LogoLoginViewManager(this);
		zfyViewManager=new ZfyViewManager(this);
		blueToothSearchDialogManager=new BlueToothSearchDialogManager(this);
		showInfoManager=new ShowInfoManager(this);
		patrol2Manager=new Patrol2Manager(this);
		fangzoushiViewManager=new FangzoushiViewManager(this);
		showImageManager=new ShowImageManager(this);
		if(Config.isSpecialScreen()){
			specialViewManager=new SpecialViewManager(this);
		}
		simplePTTViewManager=new SimplePTTViewManager(this);
		watchPositionViewManager=new WatchPositionViewManager(this);
		fireControlManager =new FireControlManager(this);
		Log.e(TAG,"initDp");
		dp2 = getResources().getDimensionPixelOffset(R.dimen.dp2);
		dp5 = getResources().getDimensionPixelOffset(R.dimen.dp5);
		dp10 = getResources().getDimensionPixelOffset(R.dimen.dp10);
		dp20 = getResources().getDimensionPixelOffset(R.dimen.dp20);
		dp25 = getResources().getDimensionPixelOffset(R.dimen.dp25);
		dp35 = getResources().getDimensionPixelOffset(R.dimen.dp35);
		dp30 = getResources().getDimensionPixelOffset(R.dimen.dp30);
		dp40 = getResources().getDimensionPixelOffset(R.dimen.dp40);
		dp50 = getResources().getDimensionPixelOffset(R.dimen.dp50);
		dp60 = getResources().getDimensionPixelOffset(R.dimen.dp60);
		dp70 = getResources().getDimensionPixelOffset(R.dimen.dp70);
		dp200 = getResources().getDimensionPixelOffset(R.dimen.dp200);
		dp100 = getResources().getDimensionPixelOffset(R.dimen.dp100);
		dp150 = getResources().getDimensionPixelOffset(R.dimen.dp150);
		dp80 = getResources().getDimensionPixelOffset(R.dimen.dp80);
		isBigPTT = AndroidUtil.loadSharedPreferences(MainView.this, "BigPTT", Constant.getDefaultDisplayBigPTT(MainView.this));
		Drawable_userHead = getResources().getDrawable(R.drawable.message_user);
		Drawable_userHead.setBounds(0, 0, dp25, dp25);
		Drawable_groupHead = getResources().getDrawable(R.drawable.group);
		Drawable_groupHead.setBounds(0, 0, dp25, dp25);
		// getRealSize includes the system bars, so the map pan distances are based on the whole
		// display.
		getWindowManager().getDefaultDisplay().getRealSize(size);
		Log.e(TAG,"getSize:"+size.x+","+size.y);
		Log.e(TAG,"dpi:"+ AndroidUtil.getScreenDPI(MainView.this));
		AndroidUtil.logMemorySize(MainView.this);
		Log.e(TAG,"isSystemApp:"+ AndroidUtil.isSystemApp(MainView.this));
		Log.e(TAG,"INSTALL_PACKAGES:"+ AndroidUtil.checkPermission(MainView.this,"android.permission.INSTALL_PACKAGES"));

		CCTManager.loadData(this);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// With ICCID accounts, a 20-character ICCID gives the account as its characters at indexes
		// 6 to 18 (substring(6,19), 13 characters), and the password is set to a fixed default,
		// stored hashed when password encryption is enabled. Any other length leaves the stored
		// account untouched.
		if(Config.useICCIDAsAccount()){
			String iccid = AndroidUtil.getICCID(MainView.this);
			Log.e("iccid",iccid);
			if(iccid!=null&&iccid.length()==20){
				String account=iccid.substring(6,19);
				Log.e("account",account);
				AndroidUtil.saveSharedPreferences(this,"Account",account);
				if(Config.EnableEncryptionPassword()){
					AndroidUtil.saveSharedPreferences(MainView.this,"Password",AndroidUtil.getSha1("111111"));
				}else{
					AndroidUtil.saveSharedPreferences(MainView.this,"Password","111111");
				}
			}
		}

		LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean GpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);	//判断GPS是否正常启动
		Log.i(TAG,"GpsEnabled:"+GpsEnabled);

		dataBaseManager.updateUploadFailedMessages();

		Log.i(TAG,"support usbhost:"+getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST));
		// An empty VM policy switches off every VM-level StrictMode check on API 24 and later,
		// including detection of file URIs passed to other apps.
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		// One version type starts at 80% of the stream's maximum volume: a maximum of 15 gives
		// (int)(15*0.8) = 12, and the volume UI is shown.
		if(Config.VersionType==Config.Version_oubiao){
			AudioManager audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
			int maxVolume  = audioManager.getStreamMaxVolume(Config.getDefaultStreamType());
			int newVolume=(int)(maxVolume*0.8);
			Log.i("setStreamVolume","volume:"+newVolume);
			AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(),newVolume,AudioManager.FLAG_SHOW_UI);
		}
		// One version type keeps the screen on permanently under the Force reason, which nothing
		// in this class releases.
		if(Config.VersionType==Config.VERSION_inrico_bright){
			keepScreenOn(Constant.KeepScreenOnFlag_Force);
		}
		// SharedPreferences keeps change listeners only weakly, which is why the listener lives in
		// a field; destroy unregisters it.
		AndroidUtil.getSharedPreferences(this).registerOnSharedPreferenceChangeListener(myOnSharedPreferenceChangeListener);
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memClass = manager.getMemoryClass();
		int LargememClass = manager.getLargeMemoryClass();
        Log.i(TAG, "memClass:" + memClass);
        Log.i(TAG, "LargememClass:" + LargememClass);
		AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Constant.getDefaultSkinType());

		// Runs after the ICCID step, so credentials imported here only fill in what is still
		// missing (except on one version type, which always overwrites).
		loadGlobalValue();

		List<StorageInfo> storageInfoList=AndroidUtil.listAllStorage(MainView.this);
		for(StorageInfo storageInfo: storageInfoList){
			Log.e(TAG,storageInfo.toString());
		}
		List<StorageInfo> avaliableStorageInfoList=AndroidUtil.getAvaliableStorage(storageInfoList);
		for(StorageInfo storageInfo: avaliableStorageInfoList){
			Log.e(TAG,storageInfo.toString());
		}
        // 在android中获取这个设备的唯一编号
        Log.i(TAG, "ANDROID_ID" + Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		//枚举出所有的相机
		int numberOfCameras = CameraUtil.getNumberOfCameras();
		// Logs the facing of every camera the platform reports.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			Log.i(TAG,"cameraId:"+i);
			Log.i(TAG,"facing:"+info.facing);
		}
		List<ApplicationInfo> homeApplicationInfoList=AndroidUtil.getAllHomeLauncherApp(this);
		for(ApplicationInfo homeApplicationInfo:homeApplicationInfoList){
			Log.i(TAG,"homeApplicationInfo:"+ homeApplicationInfo.packageName);
		}

		// Needs service to be set, which onServiceConnected guarantees before calling initData.
		if(Config.enableUVCCamera()){
			service.getUVCCameraManager().register(MainView.this);
		}
		// Installs GotaKeyListener as the key handler of the custom key service; a RemoteException
		// is only logged and startup continues.
		if (keyMonitor != null) {
			try {
				keyMonitor.setHandler(new GotaKeyListener(MainView.this));
			} catch (RemoteException e) {
				Log.v(TAG,"keyMonitor setHandler："+e.getMessage());
			}
		} else {
			Log.v(TAG,"keyMonitor is null");
		}

		// Only whether a password exists is logged, never its value.
		String account=AndroidUtil.loadSharedPreferences(this,"Account",null);
		String password =AndroidUtil.loadSharedPreferences(this,"Password",null);
		Log.i(TAG,"User Account:"+account);
		// the password itself is never written to the log
		Log.i(TAG,"User Password:"+(password!=null?"******":null));
		Log.i(TAG,"isMSM8909Cpu:"+AndroidUtil.isMSM8909Cpu());
		Log.i("SDK_INT:",Build.VERSION.SDK_INT+"");
		Log.i("DISPLAY",Build.DISPLAY);
		Log.i("CameraCount",AndroidUtil.getCameraCount()+"");
		Log.i("Build PRODUCT",Build.PRODUCT);
		Log.i("Build Model",Build.MODEL);
		Log.i("Build Board",Build.BOARD);
		Log.i("Build BRAND",Build.BRAND);
		Log.i("Build MANUFACTURER",Build.MANUFACTURER);
		Log.i("Build.DEVICE",Build.DEVICE);
		Log.i("IMEI[0]", AndroidUtil.getIMEI(MainView.this)[0]);
		Log.i("IMEI[1]", AndroidUtil.getIMEI(MainView.this)[1]);
		Log.i("VersionName", AndroidUtil.getVersionName(MainView.this));
		Log.i("isTianHengDevice",Config.isTianHengDevice()+"");
		Log.i("SupportARM64", AndroidUtil.SupportARM64()+"");
		Log.i("isTablet", AndroidUtil.isTablet(MainView.this)+"");
		AndroidUtil.getProperties("test","unknown");
		AndroidUtil.getProperties("test");
		AndroidUtil.getProperties("sys.usb.config");
		AndroidUtil.canWriteSettings(MainView.this);
		AndroidUtil.isMTKBgPowerSave(this);
		AndroidUtil.setMTKBgPowerSave(this,false);
		AndroidUtil.isGooglePowerSaveMode(this);
	}

	/**
	 * Runs once, right after initData, because the account text views belong to managers created
	 * there.
	 */
	public void initView() {
        Log.t(this, TAG,"initView");
		updateAccountPwdTextView();
		if(Config.needLockAccount()){
			lockAccount();
		}
		// One board keeps the screen on permanently with the Force reason.
		if(Build.BOARD.equals("DJ033")){
			keepScreenOn(Constant.KeepScreenOnFlag_Force);
		}
	}

	/**
	 * Shows the stored account, or the Empty string resource when none is saved, in the simple
	 * settings view.
	 */
	public void updateAccountPwdTextView(){
		loginViewManager.updateAccountPwdTextView();
		simpleSettingViewManager.setAccountTextView(AndroidUtil.loadSharedPreferences(MainView.this,"Account",getString(R.string.Empty)));
	}

	/**
	 * Forwards every changed key to both setting screens, so their controls follow preference
	 * writes made anywhere, including the switch, slider and spinner listeners at the end of this
	 * class.
	 */
	class MyOnSharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			Log.i(TAG,"onSharedPreferenceChanged, key="+key);
			settingViewManager.onSharedPreferenceChanged(key);
			simpleSettingViewManager.onSharedPreferenceChanged(key);
		}
	}

	/**
	 * Samples that arrive while no service is bound are dropped.
	 */
	class MyCalculateSpeedCallBack implements NetworkSpeedHandler.NetworkSpeedCallBack {
		@Override
		public void OnSpeed(float downloadSpeed, float uploadSpeed) {
			if(service!=null){
				service.updateNetworkSpeed(downloadSpeed,uploadSpeed);
			}
		}
	}

	/**
	 * Binds again (a no-op while already bound), routes hardware volume keys to the app's audio
	 * stream, re-shows the floating camera view and, on one version type, starts recording; onStop
	 * undoes the binding and that recording.
	 */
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

		if (Config.VersionType == Config.VERSION_lg) {
			if (groupViewManager != null) {
				groupViewManager.selectFirstItem();
			}
		}

		if (handler != null) {
			// Forces a redraw of the current content view 300 ms after start.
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

		if (Config.VersionType == Config.VERSION_FireControl) {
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
		// A resume within 100 ms of the last pause keeps the old lastResumeTime, so quick
		// pause/resume pairs do not restart the 1000 ms back-key guard in handleBackKey.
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

		// The floating microphone shown by onPause is removed again while the activity is in
		// front, except on one version type.
		if (service != null) {
			if (Config.VersionType != Config.VERSION_watch) {
				service.removeMicrophone();
			}
		}

		Log.i("onResume", "lastFocusView:" + lastFocusView);
		// The focus saved in onPause is restored first; if nothing ends up focused, the group list
		// takes focus.
		if (lastFocusView != null) {
			AndroidUtil.requestFocusAfterLayout(lastFocusView);
		}
		View currentFocus = getCurrentFocus();
		Log.i("onResume", "currentFocus:" + currentFocus);
		if (currentFocus == null) {
			if (groupViewManager != null) {
				groupViewManager.listViewRequestFocus();
			}
		}
	}

	@Override
	protected void onPause() {
		Log.i("MainView", "MainView.onPause():" + this);
		isPause = true;
		lastPauseTime = System.currentTimeMillis();
		if (mapViewManager != null) {
			mapViewManager.pauseMap();
		}
		if (service != null) {
			// The floating microphone is shown only while logged in (status 2) and the activity
			// goes to the background.
			if (currentStatus == 2) {
				service.showMicrophone();
			}
		}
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
		// On one version type, a temporary group that still exists is invited again when the
		// activity stops.
		if (Config.VersionType == Config.VERSION_lg) {
			if (service != null) {
				if (service.HasTmpGroup()) {
					service.inviteTmpGroup();
				}
			}
		}
		if (service != null && service.getDeviceHandler() != null) {
			service.getDeviceHandler().onStop();
		}

		if (Config.VersionType == Config.VERSION_FireControl) {
			if (videoSessionManager != null) {
				videoSessionManager.stopRecordVideo();
			}
		}

		// Shows the background-location view when location updates are running and the location
		// explanation is enabled for this device.
		if (service != null && service.getLocationManager() != null && Config.needShowLocationExplain(this)
				&& service.getLocationManager().isRequestLocationUpdates()) {
			service.getFloatWindowManager().showGettingLocationBackgroundView();
		}
		// Pushes the desktop manager's last state and content back through setT8PocInfo.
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

	/**
	 * Releases what this instance holds. Every step shares one try block, so an exception in any
	 * step skips the remaining steps and is only logged. onStop has normally unbound already, and
	 * the isBound check makes the later doUnbindService a no-op then.
	 */
	public void destroy() {
		try {
			Log.t(this, "MainView", "MainView.onDestroy:" + this);
			Log.t(this, "MainView", "MainView.onDestroy:Self:" + Self);
			AndroidUtil.getSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(myOnSharedPreferenceChangeListener);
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

			// Dismisses and removes the first dialog in the shared pending list, then leaves the
			// loop.
			for (Iterator<MyAlertDialog> iterator = AndroidUtil.getUndisplayAlertDialogList().iterator(); iterator.hasNext();) {
				MyAlertDialog myAlertDialog = iterator.next();
				AndroidUtil.dismissMyAlertDialog(myAlertDialog);
				iterator.remove();
				break;
			}

			service.getSoundPlayManager().stopAllLoopPlay();
			service.getMessageManager().removeAllSOSAlertDialog();
			service.getDataMessageManager().clearAlertDialog();
			doUnbindService();

			// On one device family the app is restarted whenever this activity is destroyed.
			if (Config.isTianlongDevice()) {
				AndroidUtil.restartApp(getApplicationContext());
			}
		} catch (Exception e) {
			Log.i("destroy", "Exception:" + e.getMessage());
		}
	}

	/**
	 * On focus gain it runs the first-focus work, then shows at most one queued dialog that
	 * belongs to this activity. Entries passed over before it (already dismissed, owned by another
	 * activity, or met while finishing) are removed from the queue. Finally, an open message list
	 * or conversation has its unread count reset.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("onWindowFocusChanged", "hasFocus:" + hasFocus);
		if (hasFocus) {
			HasWindowFocusAndService();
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

	/**
	 * Needs both window focus and a bound service, so onWindowFocusChanged and onServiceConnected
	 * both call it and whichever happens second does the work. The service's first-time flag
	 * limits the update checks and permission requests to once per service lifetime; the focus ids
	 * are refreshed every time.
	 */
	public void HasWindowFocusAndService() {
		if (hasWindowFocus() && service != null) {
			if (service.isFirstHasWindowFocusAndService()) {
				Log.e("MainView", "FirstHasWindowFocusAndService");
				service.setFirstHasWindowFocusAndService(false);
				checkUpdate(true);
				checkFileUpdate(true);
				if (!AndroidUtil.hasLocationPermission(this)) {
					if (Config.needShowLocationExplain(this))
						startActivityForResult(new Intent(this, RequestLocationPermissionActivity.class), REQUEST_LOCATION_PERMISSION_CODE);
				}
				service.requestPermissions(this);
			}
			mainViewManager.refreshMainNextFocusLeftRightId();
		}
	}

	public void updateVersion(View view) {
		checkUpdate(false);
	}

	/**
	 * Checks only when storage permission is present; without it the call does nothing.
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

	/**
	 * Forwarded to the settings view, which shows whether an update is available.
	 */
	public void needUpdate(boolean isAuto, boolean needUpdate) {
		settingViewManager.needUpdate(isAuto, needUpdate);
	}

	public void updateMqttUrl(View view) {
		settingViewManager.setMqttUrl();
	}

	// 0: logged out, 1: logging in, 2: logged in, 3: logging out
	private void ConstructView(int code) {
		// Called only from onServiceConnected with the service's current state. State 0 reuses
		// lastCode, so the login message from before the reconnect is shown again.
		Log.d("poc", "ConstructView");
		if (service == null) {
			return;
		}
		switch (code) {
		case 0:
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

	/**
	 * Builds the offline screen. code indexes service.getPocStrings() for the login message;
	 * out-of-range values such as the -1 from CancelLogin show none. There is no same-status
	 * guard, so every call rebuilds. If PocService.Status_Current still reads 2, a main-style view
	 * stays; otherwise auto-login with stored credentials and needShowMainViewWhenOffline keeps a
	 * main-style view, and only failing those shows the login view.
	 */
	public void ConstructLoginView(int code) {
		Log.i("poc", "ConstructLoginView:" + code);
		lastCode = code;
		if (code >= 0 && code < service.getPocStrings().length) {
			setLoginInfo(service.getPocStrings()[code]);
		} else {
			setLoginInfo(null);
		}

		currentStatus = 0;
		// Another account may log in next: its app password is fetched from the server again.
		appPasswordManager.setNeedLoadAppPassword(true);
		// exit() finishes the activity, but this method still runs to its end.
		if (isExiting)
			exit();
		if (Config.isSimpleViewVersion()) {
			simpleLoginViewManager.ConstructLoginView();
		} else if (Config.IsLogoLoginViewVersion()) {
			logoLoginViewManager.ConstructLoginView();
		} else {
			service.showSpeakerView(null);
			// The login view takes focus only if nothing else has it.
			if (getCurrentFocus() == null)
				loginViewManager.requestFocus();

			if (PocService.Status_Current == 2) {
				// Zfy versions rebuild their login view only if an offline view is currently
				// shown.
				if (Config.IsZfyVersion()) {
					if (currentIsOfflineView())
						zfyViewManager.ConstructLoginView();
				} else if (Config.IsSimplePTTViewVersion()) {
					simplePTTViewManager.ConstructMainView();
				} else if (Config.VersionType == Config.VERSION_watch_position) {
					watchPositionViewManager.ConstructMainView();
				} else if (Config.VersionType == Config.VERSION_FireControl) {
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
				if (autoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && service.needShowMainViewWhenOffline()) {
					if (Config.IsZfyVersion()) {
						zfyViewManager.ConstructLoginView();
					} else if (Config.IsSimplePTTViewVersion()) {
						simplePTTViewManager.ConstructMainView();
					} else if (Config.VersionType == Config.VERSION_watch_position) {
						watchPositionViewManager.ConstructMainView();
					} else if (Config.VersionType == Config.VERSION_FireControl) {
						fireControlManager.ConstructMainView();
					} else {
						setContentView(mainViewManager.getView());
					}
				} else {
					if (Config.VersionType == Config.VERSION_FireControl) {
						fireControlManager.ConstructMainView();
					} else {
						setContentView(loginViewManager.getView());
					}
				}
			}
		}
		// Whatever view was chosen, the online-only extras are torn down: floating SOS,
		// speaker-group and hang-up views, the alarm view, and the settings switch to offline
		// mode. The account lock check from the IMEI manager runs last.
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

	/**
	 * Null checks let this run from destroy or ConstructLoginView even when initData has not
	 * created the managers.
	 */
	public void dismissPopupWindow() {
		if (groupViewManager != null) {
			groupViewManager.dismissPopupWindow();
		}
		if (showInfoManager != null) {
			showInfoManager.dismissPopupWindow();
		}
	}

	/**
	 * null or empty text clears only the login views; the settings name field, shown in the danger
	 * color, and the simple login view change only for non-empty text.
	 */
	public void setLoginInfo(String info) {
		updateSpecialViewContent(info);
		loginViewManager.setLoginInfo(info);
		logoLoginViewManager.setLoginInfo(info);
		if (!TextUtils.isEmpty(info)) {
			settingViewManager.setNameTextView(info);
			settingViewManager.setNameTextViewTextColor(getResources().getColor(R.color.danger));
			simpleLoginViewManager.setLoginInfo(info);
		}
	}

	/**
	 * A repeated logining callback does nothing because of the same-status guard. The speaker view
	 * shows the logging-in text unless the service already reports status 2.
	 */
	public void ConstructLoginingView() {
		Log.i("poc", "ConstructLoginingView");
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
			} else if (Config.VersionType == Config.VERSION_watch_position) {
				watchPositionViewManager.ConstructMainView();
			} else if (Config.VersionType == Config.VERSION_FireControl) {
				fireControlManager.ConstructMainView();
			} else {
				setContentView(mainViewManager.getView());
			}
			if (PocService.Status_Current != 2) {
				service.showSpeakerView(getString(R.string.logining));
			}
		}
	}

	/**
	 * If the service is online (state 2) it logs out and shows the exiting or logging-out text.
	 * Otherwise, when exiting it announces it and exits after 2000 ms, and when not exiting it
	 * cancels the login in progress.
	 */
	public void ConstructLogoutingView() {
		Log.i("poc", "ConstructLogoutingView");
		if (currentStatus == 3)
			return;
		currentStatus = 3;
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

	/**
	 * Builds the online screen and starts everything that needs a login: lists, privileges,
	 * floating views and, once per process, automatic recording.
	 */
	public void ConstructMainView() {
		Log.i("poc", "ConstructUserListView");

		// Posted before the same-status guard, so even a repeated call resumes the map one second
		// later if it is showing.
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

		// Clears any login message left from the offline screens.
		loginViewManager.setLoginInfo(null);
		logoLoginViewManager.setLoginInfo(null);

		if (Config.isSimpleViewVersion()) {
			simpleLoginViewManager.ConstructMainView();
		} else {
			if (Config.IsZfyVersion()) {
				zfyViewManager.ConstructMainView();
			} else if (Config.IsSimplePTTViewVersion()) {
				simplePTTViewManager.ConstructMainView();
			} else if (Config.VersionType == Config.VERSION_watch_position) {
				watchPositionViewManager.ConstructMainView();
			} else if (Config.VersionType == Config.VERSION_FireControl) {
				fireControlManager.ConstructMainView();
			} else {
				setContentView(mainViewManager.getView());
			}
			service.showSpeakerView(null);
			// The per-account unread counter is kept under "message_" plus the user id; any
			// positive value shows the badge.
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
		// Empties the multi-select list left over from before this login.
		service.getCheckedUserIds().clear();

		onChangeUserListShow(PocService.ShowType, false);
		UpdateGroup();
		AndroidUtil.requestFocusAfterLayout(groupViewManager.getListView());

		// Automatic recording happens at most once per process. The first-show flag is cleared
		// whenever the version or default condition holds, but the startup flag is cleared only
		// when recording actually starts, which also needs the AutoVideoRecord preference.
		boolean autoVideoRecord = AndroidUtil.loadSharedPreferences(service, Constant.AutoVideoRecord, Constant.getDefaultAutoVideoRecord());
		if (PocService.IsFirstShowMain2View && (Config.VersionType == Config.VERSION_zfy_jw || Constant.getDefaultAutoVideoRecord())) {
			PocService.IsFirstShowMain2View = false;
			if (autoVideoRecord && MyStaticBroadcastReceiver.isStartup) {
				MyStaticBroadcastReceiver.isStartup = false;
				if (service != null) {
					service.switchRecordVideo();
				}
			}
		}

		// Posted so the pages and PTT button are rebuilt after the current setContentView work has
		// finished.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mainViewManager.setPageViewList();
				mainViewManager.showOrDismissPTTButton();
			}
		});

		// Privileges are applied again one second later, in addition to the calls made while
		// switching views.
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
		if (Config.VersionType == Config.VERSION_JTKD) {
			service.showJTKDAlamrView();
		}
		groupViewManager.updateVideoImageViewVisibility();
		AndroidUtil.logMemorySize(this);
		if (specialViewManager != null)
			specialViewManager.updateName();
		Log.i("MainView", "ConstructMainView:this:" + this + ",VideoSessionManager:" + videoSessionManager);
	}

	/**
	 * Adds the tapped user (its id in the view tag) to the checked list if missing and then acts
	 * on the whole list; inviteTmpGroup, pullUsersToGroup and froceUserOutGroup follow the same
	 * pattern.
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

	/**
	 * Works only in group list mode (ShowType 1): with privilege 64 it toggles monitoring of the
	 * tagged group, otherwise it shows the no-privilege toast.
	 */
	public void monitorGroup(View view) {
		buttonTone();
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

	public void showInfo(String info) {
		showInfoManager.showInfo(info);
	}

	/**
	 * A null talker means nobody speaks: the button shows the standby image and the speaker view
	 * is cleared. Otherwise the image shows whether the talker is this user (own id) or someone
	 * else, and one version type does not put the name in the speaker view.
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

			if (Config.VersionType != Config.VERSION_cct)
				service.showSpeakerView(talkerName);
			if (AndroidUtil.loadSharedPreferences(this, "FocusOnSpeaker", false))
				mapViewManager.setNeedFocusOnSpeaker(true);
		}

		if (Config.isSimpleViewVersion())
			simpleLoginViewManager.setTalker(talkerName);

		mapViewManager.updateSpeakerAndSOSMarker();
	}

	/**
	 * Runs only for key-downs that dispatchKeyEvent passed to super and no view consumed.
	 * Returning true consumes the key. Checks run in order, so device-model mappings win over the
	 * custom key codes, and the custom PTT, SOS and last-voice codes win over the generic PTT and
	 * D-pad cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("onKeyDown", "hasInit:" + hasInit);

		if (!hasInit)
			return false;

		if (Config.IsVersionType(Config.VERSION_CosmosPTT) && Config.isTDM6Version())
			return false;

		keyDownRepeatCount = event.getRepeatCount();
		Log.i("onKeyDown", "keyCode: " + keyCode + " keyDownRepeatCount:" + keyDownRepeatCount);
		Log.i("MODEL", Build.MODEL);

		// Key 229 on one version type sends SOS data once per press; repeats return false without
		// sending.
		if (Config.VersionType == Config.Version_iPTT && keyCode == 229) {
			if (event.getRepeatCount() > 0)
				return false;

			service.sendSOSData();
		}

		// For one model, F1 to F3 are always consumed, even offline; what they do depends on the
		// version type and they act only while logged in (status 2).
		if (Build.MODEL.equals("PNC 370")) {
			if (Config.VersionType == Config.VERSION_Crelosa || Config.VersionType == Config.VERSION_MobileNet54) {
				if (keyCode == KeyEvent.KEYCODE_F1) {
					if (currentStatus == 2) {
						// On the group page in group mode F1 steps back to the previous group;
						// anywhere else it switches the list to groups.
						if (mainViewManager.getCurrentItem() == MainViewManager.Page_Group
								&& PocService.ShowType == 1)
							service.enterPreviousGroup();
						else
							service.changeShowType(1);
					}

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

		// On one board F2 invites a temporary group, but only from the group page.
		if (Build.BOARD.equals("DJ016")) {
			if (keyCode == KeyEvent.KEYCODE_F2) {
				if (mainViewManager.getCurrentItem() == MainViewManager.Page_Group) {
					service.inviteTmpGroup();
					return true;
				}
			}
		}

		// On one model F6 and F7 move a focused settings SeekBar by one step down or up.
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

		// On these devices key code 18 (KEYCODE_POUND) starts PTT; onKeyUp ends it on the same
		// key.
		if (Constant.isSTDevice()) {
			if (keyCode == 18) {
				OnStartPtt();
				return true;
			}
		}

		// The custom codes default to -1, which no key event carries, so unset preferences match
		// nothing.
		int customPTTKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomPTTKeyCode", -1);
		int customSOSKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode",
				-1);
		int customLastVoiceKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomLastVoiceKeyCode",
				-1);

		// Runs for every key-down including repeats, so holding the key calls OnStartPtt
		// repeatedly.
		if (keyCode == customPTTKeyCode) {
			OnStartPtt();
			return true;
		} else if (keyCode == customSOSKeyCode) {
			// SOS is posted once per press; repeats are consumed without posting again, and
			// onKeyUp removes it.
			if (event.getRepeatCount() > 0)
				return true;

			if (service != null)
				service.getSOSManager().post();
			return true;
		} else if (keyCode == customLastVoiceKeyCode) {
			// Consumed on the way down; onKeyUp plays the last voice.
			return true;
		} else if (AndroidUtil.IsPTTKey(keyCode)) {

			if (Config.handleOtherPTTKeyCode())
				OnStartPtt();

			// Generic PTT keys are consumed even when this version leaves them unhandled.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// On the settings page left and right move a focused SeekBar by one step; elsewhere
			// they fall through to the default handling.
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
			// Up and down move the group selection when the standalone group view is shown, or, on
			// small screens, when the main view is on its group page.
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
			// One version type leaves F4 alone; on two others a hold reaching 5 repeats opens
			// settings, while onKeyUp (key 134 is KEYCODE_F4) shows the menu for shorter presses.
			if (Config.VersionType == Config.VERSION_kirisun_T60) {
				return false;
			} else if (Config.VersionType == Config.VERSION_huafei
					|| Config.VersionType == Config.VERSION_huafei2) {
				// a long press opens the settings page
				if (event.getRepeatCount() >= 5) {
					setCurrentItem(MainViewManager.Page_Setting);
				}
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_F5) {
			if (Config.isYiLianVersion()) {
				return false;
			} else if (Config.VersionType == Config.VERSION_huafei
					|| Config.VersionType == Config.VERSION_huafei2) {
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_STAR) {
			// Star opens the system settings only when this app is the home launcher and no text
			// field has focus; repeats are ignored.
			if (event.getRepeatCount() > 0)
				return false;
			if (AndroidUtil.IsHome(this)) {
				View currentView = getCurrentFocus();
				if (currentView == null || !(currentView instanceof EditText))
					toSystemSetting(null);
			}
		} else if (keyCode == KeyEvent.KEYCODE_0) {
			// Zero opens the message page when logged in and not typing; two boards leave the key
			// to the default handling.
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
			// Pound opens a dial dialog on one version type; elsewhere it opens the settings page
			// unless a text field has focus.
			if (event.getRepeatCount() > 0)
				return false;
			if (Config.VersionType == Config.VERSION_kirisun_M50) {
				CallPhoneManager.getInstance(this).showCallPhoneDialog();
				return true;
			}

			View currentView = getCurrentFocus();
			if (currentView == null || !(currentView instanceof EditText)) {
				openSettings(null);
			}
		} else if (keyCode == 348 || keyCode == KeyEvent.KEYCODE_HOME) {
			// These two keys are always consumed; the result of currentIsOfflineView is only
			// logged.
			currentIsOfflineView();
			return true;
		} else if (keyCode != 349 && keyCode != 350 && keyCode == 277) {
			// Key 277 posts SOS on the way down and onKeyUp removes it.
			if (service != null)
				service.getSOSManager().post();

			return true;
		}
		Log.i("onKeyDown", "end");
		return false;
	}

	/**
	 * First stop for every key event. Returning true consumes it before any view or onKeyDown sees
	 * it; returning false without calling super also keeps it from the activity's views and from
	 * onKeyDown/onKeyUp. Only reaching the end passes it to super. Order matters: model PTT keys,
	 * repeat filtering, special screen, video, map, text fields, menu, per-version and per-board
	 * rules, the device handler, then SeekBar volume keys.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("dispatchKeyEvent", "hasInit:" + hasInit);
		Log.i("dispatchKeyEvent", "KeyCode:" + event.getKeyCode());
		Log.i("dispatchKeyEvent", "Action:" + event.getAction());
		Log.i("dispatchKeyEvent", "RepeatCount:" + event.getRepeatCount());
		if (Config.IsVersionType(Config.VERSION_CosmosPTT)
				&& Config.isTDM6Version()) {
			return false;
		}
		View currentFocus = this.getCurrentFocus();
		Log.i("dispatchKeyEvent", "currentFocus:" + currentFocus);
		if (!hasInit)
			return false;
		final int keyAction = event.getAction();
		final int keyCode = event.getKeyCode();
		final int repeatCount = event.getRepeatCount();
		// Number keys typed to enter a group are checked before anything else.
		if (groupViewManager != null
				&& groupViewManager.checkNumberKeyEnterGroup(keyCode,
						keyAction)) {
			return true;
		}
		// Model-specific PTT keys: key-down starts talking and key-up stops; both are consumed.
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

		// Key codes 19 and 20 are DPAD_UP and DPAD_DOWN. A repeating down is dropped unless a
		// repeat-0 down was seen since the last up, and any up resets the flag.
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
		// One version type swallows the D-pad center key entirely.
		if (Config.VersionType == Config.VERSION_VT880
				&& keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			return true;
		}

		// 过滤掉方向键
		if (Config.noDpadKey()
				&& Config.VersionType != Config.VERSION_zfy_S8
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP
						|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
						|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return true;
		}

		// 如果有定版处理
		if (Config.isSpecialScreen()) {
			// The special-screen manager's result replaces every later step, including super.
			return specialViewManager.onKeyDown(keyCode, event);
		}
		// One model swallows left and right (codes 21 and 22).
		if (Build.MODEL.equals("DATANG T31")
				&& (keyCode == 21 || keyCode == 22)) {
			return true;
		}

		Log.i("MainView",
				"isShowingGroupView:" + isShowingGroupView() + ":"
						+ mainViewManager.isLinearLayoutfocus());
		// Up while the main view's bar has focus on the group page is consumed on both down and
		// up; on key-up it selects position getChildCount()-1, the number of visible rows minus
		// one, and focuses the list.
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

		// A maximized video view gets the key next and may consume it.
		if (service != null
				&& service.getFloatWindowManager().isMaximizeVideoView()) {
			if (videoSessionManager.dispatchKeyEvent(event))
				return true;
		}

		// 地图方向键处理
		if (keyAction == KeyEvent.ACTION_DOWN)
			keyDownRepeatCount = event.getRepeatCount();
		// On the map, number key-ups control it: 1 zooms out, 3 zooms in, 2, 4, 6 and 8 pan, 5
		// centers on the own position. The events are not consumed and continue down the chain.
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
			// Back, up and down go to handleKeyOnEditText first; true means a focused text field
			// used the key.
			if (handleKeyOnEditText(keyCode, keyAction, repeatCount)) {
				return true;
			}
		}

		// Menu is always consumed here; one version, one model and one board do nothing with it.
		// Otherwise a press released before 5 repeats opens settings, the system settings or the
		// group menu depending on the version, and holding to repeat 5 plays the last voice.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if ((Config.VersionType != Config.VERSION_qmstar)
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
						if (Config.VersionType == Config.VERSION_V128) {
							this.setCurrentItem(MainViewManager.Page_Setting);
							return true;
						}
						if (Config.VersionType == Config.VERSION_zfy_S8) {
							Log.i("MainView",
									"setCurrentItem:"
											+ mainViewManager.getCurrentItem()
											+ ":" + getContentView() + ":"
											+ getSettingManager().getView());
							// This version also simulates a center press before the menu opens.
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

		// One model swallows up and maps key 27 and key 134 (F4) to previous and next group on a
		// short press; the return false keeps both from the views and onKeyDown.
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
		if (Config.VersionType == Config.VERSION_Iradio
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			// On one version type up/down are swallowed while a long press is being handled by the
			// broadcast receiver.
			if (MyDynamicBroadcastReceiver.handleLongPress) {
				return true;
			}
		}
		if (Build.BOARD.equals("DJ057")
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			// On one board up/down are accepted only when the event source is 100; all others are
			// swallowed.
			int source = event.getSource();
			Log.d("MainView", "source:" + source);
			if (source != 100) {
				return true;
			}
		}

		// On one device family, soft-left acts as select and menu, and down at the end of a list
		// moves focus out of it.
		if (Config.isHyteraPNCDevices()) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
					isKeyCodeEnterDown = true;
				} else {
					isKeyCodeEnterDown = false;
				}
			}
			if (keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
				if (isKeyCodeEnterDown) {
					return true;
				}
				// Soft-left: releasing after a short press clicks the selected group row; holding
				// to repeat 10 opens the menu instead; every soft-left event is consumed.
				if (keyAction == KeyEvent.ACTION_UP) {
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
				// A key-up of down on the last row leaves the list for the tab bar or bottom area,
				// but only if the selection has not changed in the last 300 ms. The down press
				// that just moved onto the last row therefore keeps focus, and a further press
				// leaves.
				if (keyAction == KeyEvent.ACTION_UP) {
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

		// On the first up/down key ever, the group list is refreshed once.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& !hasUpDownKey) {
			hasUpDownKey = true;
			groupViewManager.notifyDataSetChanged();
		}

		// On one version type volume up is split: a short press raises the volume, holding to
		// repeat 10 sends SOS; all its events are consumed.
		if (Config.VersionType == Config.VERSION_L243_Front) {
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
		// On one model right and left raise and lower the volume on key-down and are consumed.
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

		// On one board up/down key-downs are swallowed unless the broadcast receiver reports a
		// short press.
		if (Build.BOARD.equals("DJ059")
				&& (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				&& keyAction == KeyEvent.ACTION_DOWN
				&& !MyDynamicBroadcastReceiver.isShortPress()) {
			return true;
		}

		// On a screenless version, releasing up/down speaks a prompt when offline or when the
		// shown list is empty; the key continues afterwards.
		if (Config.VersionType == Config.VERSION_yl_noscreen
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

		// In one simple version, back on the simple login view opens the group view.
		if (Config.VersionType == Config.VERSION_simple_motolora
				&& keyAction == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& ContentView == simpleLoginViewManager.getView()) {
			setContentView(groupViewManager.getView());
			return true;
		}
		// On one version type F1 to F3 switch the list to show types 1 to 3 and F4 opens settings,
		// all on key-up; their key-downs continue.
		if (Config.VersionType == Config.Version_kks) {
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

		// On one version type left and right key-downs are resent as keyCode minus 2: left (21)
		// becomes up (19) and right (22) becomes down (20). On the settings page the volume keys
		// move a focused SeekBar.
		if (Config.VersionType == Config.VERSION_kirisun_M50) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (keyAction == KeyEvent.ACTION_DOWN) {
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

		// On one board every event that gets this far is consumed, because the return sits outside
		// the center check; releasing center clears the select mode.
		if (Build.BOARD.equals("DJ051")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (keyAction == KeyEvent.ACTION_UP) {
					if (service != null) {
						service.clearSelectMode(-1, true);
					}
				}
			}
			return true;
		}

		// On one board, releasing center on a text field outside touch mode opens an external
		// input activity whose text returns under UNIPROKEYBOARD_REQUEST_CODE.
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
								startActivityForResult(intent, UNIPROKEYBOARD_REQUEST_CODE);
								return true;
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}

		// One version type remaps several keys: F7 short press plays the previous voice, menu
		// short press shows type 2 and long press type 3, call and star open messages, right opens
		// settings.
		if (Config.VersionType == Config.Version_sw) {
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

		if (Config.VersionType == Config.VERSION_yl_blackwhite
				&& ContentView == mainViewManager.getView()
				&& mainViewManager.getCurrentItem() != MainViewManager.Page_Setting) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP
					&& keyAction == KeyEvent.ACTION_DOWN) {
				// Selection moves one row per press; repeats are consumed without moving, and the
				// ends wrap: up at row 0 goes to the last row, down at the last row goes to row 0.
				if (event.getRepeatCount() > 0) {
					return true;
				}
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

		// One model swallows the D-pad center key.
		if (Build.MODEL.equals("DSJ-5S")) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				return true;
			}
		}

		// The service's device handler gets the last chance before the default handling.
		if (service != null && service.getDeviceHandler() != null
				&& service.getDeviceHandler().handleKey(event)) {
			return true;
		}

		if (Config.VersionType == Config.VERSION_zfy_jy
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		// Volume keys adjust a focused SeekBar by one step instead of the system volume.
		if (currentFocus != null) {
			if (keyAction == KeyEvent.ACTION_DOWN) {
				if (currentFocus != null) {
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

	/**
	 * Lets D-pad devices edit text without touch: back deletes the last character (always from the
	 * end, whatever the cursor), and up/down leave the field only when the cursor is at its start
	 * or end. Flags reset on each repeat-0 key-down. For "abc", back-down gives "ab" with the
	 * cursor at 2, and the matching key-up is consumed too.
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
					// Up at cursor 0 is consumed on the way down and moves focus to nextFocusUpId
					// on the way up; the needMoveFocus flag ensures the up only moves focus when
					// its own down was consumed.
					if (keyAction == KeyEvent.ACTION_DOWN) {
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
					// Down mirrors up, using the end of the text and nextFocusDownId.
					if (keyAction == KeyEvent.ACTION_DOWN) {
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
	 * Pages exist only inside the main view's pager; from any other view only the settings page
	 * can be reached, by switching to the standalone settings view.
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

	/**
	 * Overloads Activity.moveTaskToBack(boolean). When this app is the home launcher it does not
	 * move the task: one version broadcasts a lock, others move focus out of the lists and, on two
	 * versions, turn the screen off. Otherwise the task goes to the back, or to home on one
	 * version.
	 */
	public void moveTaskToBack() {
		if(AndroidUtil.IsHome(this))
		{
			if(Config.VersionType == Config.VERSION_Ctyon_GT)
			{
				AndroidUtil.sendBroadcast(MainView.this,"com.ctyon.lock");
				Log.e("MainView", "moveTaskToBack:lock");
			}
			else
			{
				View nextFocusForward=null;
				if(groupViewManager.getListView().hasFocus())
					nextFocusForward = groupViewManager.getListView().focusSearch(View.FOCUS_RIGHT);
				else if(sortMessageViewManager.getListView().hasFocus())
					nextFocusForward = sortMessageViewManager.getListView().focusSearch(View.FOCUS_LEFT);
				if(nextFocusForward!=null) {
					Log.e("MainView", "moveTaskToBack:requestFocus");
					nextFocusForward.setFocusable(true);
					nextFocusForward.requestFocus();
				}
				
				if(Config.VersionType==Config.VERSION_zfy_JYG7 || Config.VersionType == Config.VERSION_zfy_JYG6) {
					getService().onScreenOff();
				}
			}			
		}
		else
		{
			if(Config.VersionType==Config.VERSION_NTXT)
				AndroidUtil.backHome(getApplication());
			else
			{
				try {
					Log.e("MainView", "moveTaskToBack");
					moveTaskToBack(true);
				}catch(Exception e)
				{
					Log.e("moveTaskToBack", e.getMessage());
				}
			}
		}
	}
	/**
	 * Ends what onKeyDown started, reading the same custom codes from preferences again; matched
	 * keys are consumed. Back is filtered, debounced to 100 ms and then routed to handleBackKey
	 * unless the device or needHandleBackKey leaves it to the default.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 Log.i("onKeyUp","begin");
		 if(!hasInit)
			 return false;
		if(Config.IsVersionType(Config.VERSION_CosmosPTT) && Config.isTDM6Version())
		{
			return false;
		}
		// Pairs with the key code 18 branch in onKeyDown.
		if(Constant.isSTDevice() && keyCode == KeyEvent.KEYCODE_POUND)
		{
			OnEndPtt();
			return true;
		}
		else if(keyCode == AndroidUtil.loadSharedPreferences(this, "CustomPTTKeyCode",-1))
		{
			OnEndPtt();
			return true;
		}
		else if(keyCode == AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode",-1))
		{
			if(service!=null)
				service.getSOSManager().remove();
			return true;
		}
		else if(keyCode == AndroidUtil.loadSharedPreferences(this, "CustomLastVoiceKeyCode",-1))
		{
			if(service!=null)
				service.playLastVoice();
			return true;
		}
		else if(AndroidUtil.IsPTTKey(keyCode))
		{
			if(Config.handleOtherPTTKeyCode())
				OnEndPtt();
			return true;
		}
		else if(keyCode == 134)
		{
			if(Config.VersionType==Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2)
			{
				if(keyDownRepeatCount<5)
					groupViewManager.showMenu();
				return true;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_CALL) {
			try {
				if((isShowingGroupView() && PocService.ShowType==2))
				{
					View selectedView = groupViewManager.getListView().getSelectedView();
					Log.i("onKeyUp","SelectedView:"+selectedView);
					if(selectedView!=null)
					{
						final User user = (User)selectedView.getTag();
						Log.i("onKeyUp","user:"+user);
						final String name=user.getName();
						Log.i("onKeyUp","name:"+name);
						String callNumber = AndroidUtil.getPhoneNumberByName(this,name);
						if(callNumber!=null)
						{
							callPhone(callNumber);
							return true;
						}
						else
						{
							AndroidUtil.showToast(MainView.this,getString(R.string.PleaseWait));
							if(AndroidUtil.loadSharedPreferences(this,Constant.EnableCallPhone, Constant.getDefaultEnableCallPhone()))
							{
								AppAction.getInstance(this).getTel(user.getId(), new ActionCallbackListener<String>() {
									@Override
									public void onSuccess(String data) {
										if(data.equals("-1"))
											return;
										callPhone(data);
									}

									@Override
									public void onFailure(String errorEvent) {
										AndroidUtil.showToast(MainView.this, errorEvent);
									}
								});
								return true;
							}
							else
								callPhone("");
						}
					}
					else
						callPhone("");
				}
				else
					callPhone("");
			}catch(Exception e)
			{
				Log.i("onKeyUp","Exception:"+e.getMessage());
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)			
		{
			if(Config.VersionType == Config.VERSION_qmstar) {
				if(!MyDynamicBroadcastReceiver.isShortPress())
					return true;
			}
			// Back key-ups closer than 100 ms apart are dropped.
			if(System.currentTimeMillis()-lastKeyBackTime<100)
				return true;
			lastKeyBackTime=System.currentTimeMillis();
			// One board and one model always use handleBackKey, even when needHandleBackKey is
			// false.
			if(Build.BOARD.equals("DJ008")||Build.MODEL.equals("n96")){
				return handleBackKey(keyCode,event);
			}
			Log.i("MainView","isUniproDevice:"+Config.isUniproDevice());
			if(Config.isUniproDevice() || Config.VersionType == Config.VERSION_Iradio || !needHandleBackKey)
				return false;
			return handleBackKey(keyCode,event);
		}
		else if(keyCode == 277) {
			if(service!=null)
				service.getSOSManager().remove();
			return true;
		}
		Log.i("onKeyUp","end");
		return false;
	}
	/**
	 * Three cases by the string: empty opens a dial dialog; no "-" dials directly; exactly one "-"
	 * offers both numbers in a list, so "123-456" lists 123 and 456. Three or more parts do
	 * nothing.
	 */
	private void callPhone(String callNumber)
	{
    	Log.i("MainView","callPhone:"+callNumber);
    	String[] phoneNumbers=callNumber.split("-");
        if(callNumber.equals(""))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.Call));
			final LayoutInflater inflater = getLayoutInflater();
			 // Reuses the URL-edit dialog layout, with its field switched to phone input below.
			 final View layout = inflater.inflate(R.layout.dialog_updatemqtturl,  null);
			 builder.setView(layout);
			 builder.setIcon(R.drawable.icon_call);
			 builder.setNeutralButton(R.string.ok,null);
			 builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
				 public void onClick(DialogInterface arg0, int arg1) {
					 haiInputNumbers=null;
				 }
			 });
			 phoneAlertDialog = builder.create();
			 AndroidUtil.setAlertDialogWindow(phoneAlertDialog);
			 phoneAlertDialog.show();
			 AndroidUtil.setAlertDialogButton(phoneAlertDialog,false);
			 // Enter or Call, on key-up, dials the typed text when it has at least 3 characters
			 // and otherwise shows a failure toast; the dialog is then dismissed.
			 phoneAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				 public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
					 if ((keyCode == KeyEvent.KEYCODE_ENTER)
							 ||(keyCode == KeyEvent.KEYCODE_CALL)) {

						 if(event.getAction()== KeyEvent.ACTION_UP) {
							 if(haiInputNumbers!=null){
								 if(!TextUtils.isEmpty(haiInputNumbers) &&haiInputNumbers.length()>=3)
									 AndroidUtil.callPhone(MainView.this,haiInputNumbers);
								 else
									 AndroidUtil.showToast(MainView.this,getString(R.string.operationFailed));
								 haiInputNumbers=null;
							 }
							 AndroidUtil.dismissDialog(phoneAlertDialog);
						 }
						 return true;
					 }
					 return false;
				 }

			 });

			 final EditText EditText_mqtturl = (EditText)layout.findViewById(R.id.EditText_mqtturl);
			 EditText_mqtturl.setInputType(InputType.TYPE_CLASS_PHONE);
			 EditText_mqtturl.addTextChangedListener(new TextWatcher() {

				 @Override
				 public void beforeTextChanged(CharSequence s, int start, int count,
											   int after) {
				 }

				 @Override
				 public void afterTextChanged(Editable s) {
				 }

				 @Override
				 public void onTextChanged(CharSequence arg0, int arg1, int arg2,
										   int arg3) {
					 haiInputNumbers = EditText_mqtturl.getText().toString();
				 }
			 });


			// The listener is replaced after show(), so the dialog closes only through the
			// dismissDialog call here and a short number still closes it after the toast.
			phoneAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
			.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						String number = EditText_mqtturl.getText().toString();
						if(!TextUtils.isEmpty(number) && number.length()>=3)
                            AndroidUtil.callPhone(MainView.this,number);
                        else
                            AndroidUtil.showToast(MainView.this,getString(R.string.operationFailed));
						haiInputNumbers=null;
						AndroidUtil.dismissDialog(phoneAlertDialog);
					}
			});
		}
		else if(phoneNumbers.length==1)
		{
			Log.i("MainView","callPhone:"+phoneNumbers[0]);
        	AndroidUtil.callPhone(this,phoneNumbers[0]);
		}
		else if(phoneNumbers.length==2)
		{
        	final ShowDialogManager showDialogManager = new ShowDialogManager(this, getString(R.string.Call), R.drawable.answer, null, getString(R.string.cancel));
        	showDialogManager.setNegativeClickCallBack(new Runnable() {
    			public void run() { 				
    				showDialogManager.dismissDialog();
    			}
    		});
        	final CallPhoneCallback callback=new CallPhoneCallback(this);
        	showDialogManager.setListItemClickCallBack(callback);
        	// Call or center on key-up runs the call callback for the selected row; returning
        	// false lets the list handle the key as well.
        	showDialogManager.setListItemKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
			        Log.i("MainView","callPhone:onKey"+event.getKeyCode());
        			if((event.getKeyCode() ==  KeyEvent.KEYCODE_CALL || event.getKeyCode() ==  KeyEvent.KEYCODE_DPAD_CENTER)
					   && event.getAction() == KeyEvent.ACTION_UP)
					{
	  		        	View selectedView = ((ListView)v).getSelectedView();
				        Log.i("MainView","callPhone:SelectedView:"+selectedView);
	  		        	if(selectedView!=null  && selectedView.getTag()!=null)
	                	{
	                		callback.setListItem((ListItem) selectedView.getTag());
	                		callback.run();
	                	}				        
					}
					return false;
				}
			});
        	
        	final ArrayList<ListItem> list =new ArrayList<ListItem>();
	        	list.add(new ListItem(phoneNumbers[0], R.drawable.contact, null));
	        	list.add(new ListItem(phoneNumbers[1], R.drawable.contact, null));
	        showDialogManager.setListData(list);
	        
	        showDialogManager.show();
	        Log.i("MainView","callPhone:showDialog");

		}
	}
	/**
	 * Central back handling; it returns true except in the locked case. Order: ignore presses
	 * within 1000 ms of the last resume, trim the user filter, clear the show-when-locked window
	 * flag, cancel a login in progress, then act by the current content view.
	 */
	private boolean handleBackKey(int keyCode, KeyEvent event) {
		Log.i("MainView","handleBackKey");
		long duration = System.currentTimeMillis()-lastResumeTime;
		Log.i("MainView","handleBackKey:duration:"+duration);
    	if(duration<1000)
    	{
    		return true;
    	}
		// With filter type 1 a back press first removes the last filter character, if there is
		// one.
		if(Config.getFilterType(this)==1)
		{
			if(CutUserListFilter())
				return true;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = km.inKeyguardRestrictedInputMode();
		Log.i("MainView","handleBackKey:isLocked:"+isLocked);
		Log.i("MainView","isShowWhenLocked:"+isShowWhenLocked);
        // Shown over the lock screen: the task goes back and the key is left unconsumed.
        if(isShowWhenLocked && isLocked)
		{
	        isShowWhenLocked=false;
			moveTaskToBack();
			return false;
		}
		Log.i("MainView","currentStatus:"+currentStatus);
		// While logging in (status 1), back on the login-progress view cancels the login; one
		// version type swallows it on the main view instead.
		if(currentStatus==1)
    	{
			if(Config.IsZfyVersion())
			{
				if(ContentView==zfyViewManager.getView()){
					CancelLogin();
					return true;
				}
			}
			else if(Config.isSimpleViewVersion())
			{
				if(ContentView==simpleLoginViewManager.getView()){
					CancelLogin();
					return true;
				}
			}
			else if(ContentView==mainViewManager.getView())
			{
		    	if(Config.VersionType==Config.VERSION_Fangzoushi)
					return true;
		    	CancelLogin();
		    	return true;
			}
    	}
		if(Config.isSimpleViewVersion())
		{
    		// Simple versions act only with window focus and a content view; group mode pops the
    		// view, user and friend modes return to groups, and a temporary group is left first.
    		if(ContentView!=null && hasWindowFocus())
    		{
				if(ContentView==groupViewManager.getView())
	            {	  
		            if(service.HasTmpGroup())
		            	service.LeaveGroup();
		            else if(PocService.ShowType==1)
		            {
		        		removeTopContentView();
		            }
		            else if(PocService.ShowType == 3)
		            {
		            	if(Config.needHideFriend())
		            		removeTopContentView();
		            	else
		            		service.changeShowType(1);
		            }
		            else if(PocService.ShowType==2)
		            {
		            	service.changeShowType(1);
		            }
	            }
	            else if(ContentView==simpleSettingViewManager.getView()
	            		|| ContentView == sortMessageViewManager.getView()
						|| ContentView == settingViewManager.getView())
	            {
	            	removeTopContentView();
	            }
	            else if(ContentView==detailMessageViewManager.getView())
	            {
					if(detailMessageViewManager.dismissFullScreenPicture())
						return true;
	            	detailMessageViewManager.handleBackKeyOnMainView();
					VideoSessionManager videoSessionManager = this.videoSessionManager;
					if(videoSessionManager !=null)
						videoSessionManager.endGetPhoto();
	            }
				else if(ContentView==patrol2Manager.getView())
				{
					patrol2Manager.handleBackKeyOnPatrol2Manager();
				}
	            else
	            {
	            	moveTaskToBack();
	            }
    		}
    	}
		else
		{
	        // Other versions route by the shown view: pages pushed on the stack are popped, and
	        // the views with their own back handling get it.
	        if(ContentView==zfyViewManager.getView())
	        {	            
	            moveTaskToBack();
	        }
	    	else if(ContentView==groupViewManager.getView())
	        {	
	    		groupViewManager.handleBackKeyOnGroupView();
	        }
	        else if(ContentView==myFileManager.getView())
	        {
				removeTopContentView();
	        }
	        else if(ContentView==mapViewManager.getView())
	        {
				removeTopContentView();
	        }
	        else if(ContentView == sortMessageViewManager.getView())
	        {
				removeTopContentView();
	        }
	        else if(ContentView==detailMessageViewManager.getView())
	        {					
	        	detailMessageViewManager.handleBackKeyOnMainView();
	        }
	        else if(ContentView==settingViewManager.getView())
	        {
				removeTopContentView();
	        }
	        else if(ContentView==loginViewManager.getView())
	        {					
	        	loginViewManager.handleBackKeyOnLoginView();
	        }
	        else if(ContentView==mainViewManager.getView())
	        {					
	        	mainViewManager.handleBackKeyOnMainView();
	        }
			else if(ContentView==appListManager.getView())
			{
				removeTopContentView();
			}
			else if(ContentView==fangzoushiViewManager.getView())
			{
				fangzoushiViewManager.handleBackKeyOnFangzoushiView();
			}
			else if(ContentView==patrol2Manager.getView())
			{
				patrol2Manager.handleBackKeyOnPatrol2Manager();
			}
	        else if(ContentView==simplePTTViewManager.getView())
            {
				moveTaskToBack();
            }
			else if(ContentView==watchPositionViewManager.getView())
			{
				moveTaskToBack();
			}
	        else
	        	removeTopContentView();
		}
		return true;
	}
	/**
	 * Stops the service from keeping the main view while offline, cancels the login and rebuilds
	 * the login view with code -1, which shows no reason text.
	 */
	public void CancelLogin()
	{
		service.setNeedShowMainViewWhenOffline(false);
		service.CancelLogin();
		ConstructLoginView(-1);
	}
	public void OnLogin()
	{
		loginViewManager.OnLogin();
	}
	public void OnStartPtt() {
		service.OnStartPtt();
	}
	
	public void OnEndPtt() {
		if(service !=null)
			service.OnEndPtt();
	}

	/**
	 * newName is only logged; the name shown comes from the service, and nothing happens unless
	 * logged in.
	 */
	public void UpdateName(String newName) {
		Log.i("MainView","UpdateName:"+newName);
		if (currentStatus == 2){
			settingViewManager.setNameTextView(service.GetSelfName());
			zfyViewManager.UpdateName();
			UpdateGroup();
		}
	}
	
	/**
	 * Update Group
	 */
	public void UpdateGroup()
	{
		// Only while logged in: refreshes titles and lists, then reacts to temporary-group
		// changes; one version type holds the screen on while a temporary group exists.
		if (currentStatus == 2)
		{
			updateTitle();
			UpdateUserList();
			
		    if(service.HasTmpGroup()){
		    	if(!hasTmpGroup){
		    		groupViewManager.dismissPopupWindow();
		    		if(Config.VersionType==Config.VERSION_lg)
		    			keepScreenOn(Constant.KeepScreenOnFlag_TmpGroup);
		    		hasTmpGroup = true;
		    	}
		    }
		    else{
		    	if(hasTmpGroup){
		    		if(Config.VersionType==Config.VERSION_lg)
		    			cancelKeepScreenOn(Constant.KeepScreenOnFlag_TmpGroup);
		    		hasTmpGroup = false;
		    	}
		    }
		}
	}
	public void updateTitle()
	{
		simpleLoginViewManager.updateTitle();
		zfyViewManager.updateTitle();
		groupViewManager.updateTitle();
		simplePTTViewManager.updateTitle();
	}
	/**
	 * Update UserList
	 */
	public void UpdateUserList() {
		// Refreshes every view that lists users or shows their names; the conversation title is
		// refreshed only if a conversation is open.
		Log.i("poc","UpdateUserList");
		groupViewManager.notifyDataSetChanged();
		mapViewManager.updateSpinnerUser();
		updateSpecialViewContent(null);
		if(isShowingDetailMessageView())
		{
			detailMessageViewManager.updateTitle();
		}
		if(Config.IsSimplePTTViewVersion())
		{
			simplePTTViewManager.notifyDataSetChanged();		
		}
	}
	
	public void SetTalker(long userID, String userName) {
		Log.i("MainView","currentStatus:"+currentStatus);
		// Talker updates are ignored unless logged in.
		if(currentStatus == 2)
		{
			showTalker(userID, userName);
		}
	}
	
	public void SetInfo(int id) {
		// Unlike ConstructLoginView, index 0 counts as invalid here (id > 0), so it clears the
		// info.
		if(currentStatus == 2)
		{
			if(id > 0 && id < service.getPocStrings().length) {
				showInfo(service.getPocStrings()[id]);
			}else {
				showInfo(null);
			}
		}
	}

	/**
	 * Asks for confirmation: logout is always offered, exit only when Config.canExitApp allows it,
	 * and cancel does nothing.
	 */
	public void OnLogout(View v) {
		
		buttonTone();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(!isSmallScreen())
			builder.setTitle(getString(R.string.logout));
		builder.setMessage(getString(R.string.sureOper));
		builder.setIcon(R.drawable.alert);
		builder.setNeutralButton(R.string.logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	logout(null);
            }           
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }           
        });
        if(Config.canExitApp(this))
        {
	        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	closeApplication(null);
	            }           
	        });
        }
        AlertDialog dialog = builder.create();
        AndroidUtil.setAlertDialogWindow(dialog);
        dialog.show();
        AndroidUtil.setAlertDialogButton(dialog);
        AndroidUtil.setAlertDialogTextSize(dialog);	
	}	
	
	public void OnCheckIn(View v) {
		pushCard("", 1);
	}
	
	/**
	 * Entry point after binding, or after the poller finds PocService.Self. Cancels the poller,
	 * stores and registers this view with the service, runs the one-time init, builds the view for
	 * the current state and finishes setup. hasInit is set last, so keys arriving during this work
	 * are ignored. If the native GetCurrentState throws UnsatisfiedLinkError, state stays 0 and
	 * the login view is built.
	 */
	public void onServiceConnected(PocService service)
	{
		Log.i("MainView", "onServiceConnected");
		
		handler.removeCallbacks(postConnectServiceCallBack);
		this.service = service;
		service.setMainView(this);
		
		Log.e("MainView", "onServiceConnected,hasInit:" + hasInit);
		if(!hasInit){
			initData();
			initView();
		}
	    int state=0;
	    try{
	    	state = service.GetCurrentState();
	    }catch(UnsatisfiedLinkError e)
	    {
	    	Log.e("GetCurrentState",e.getMessage());
	    }
	    Log.e("MainView", "onServiceConnected,state:" + state);
	    ConstructView(state);

	    initViewNeedService();
		HasWindowFocusAndService();
		hasInit=true;
	}
	
	public void initViewNeedService()
	{
		// One-shot setup that needs service: views that read service data, switch states, a
		// Bluetooth SPP connection attempt and the sound-mode and camera floating views.
		if(!hasInitViewNeedService) {
			hasInitViewNeedService = true;
			Log.e("MainView", "initViewNeedService");
			loginViewManager.initViewNeedService();
			logoLoginViewManager.initViewNeedService();
			settingViewManager.initViewNeedService();
			simpleSettingViewManager.initViewNeedService();
			updateSettingChecked();
			MyBluetoothSPPManager.getInstance(service).tryConnectDevice();
			updateSoundModeDisplay();
			service.getFloatWindowManager().showBlueCamView();
			myBluetoothEngine=service.getBluetoothEngine();
		}
	}
	
	public void onBlueToothStateChange()
	{
		blueToothSearchDialogManager.onBlueToothStateChange();
	}
	
	/**
	 * startService keeps the service running apart from binding, so unbinding in onStop does not
	 * stop it; exit() stops it explicitly.
	 */
	public void init()
	{
		startService(new Intent(this,PocService.class));
		doBindService();
	}
	
	//Bind
	void doBindService() {
		
		// Binds once and not while the welcome view is showing. If no service is known yet, the
		// poller also starts, without waiting for the binding callback.
		if(isBound || welcomeViewManager.isShowing())
    	   return;
		Log.i("MainView","bindService");
		bindService(new Intent(this,
				PocService.class), mConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
        if(service == null)
        	postConnectServiceCallBack();
	}
	
	/**
	 * HandlerPost gets 1000 and 5 as its delay and run count. Each run connects directly through
	 * PocService.Self when it is set; if it is still null on run 5, the app restarts.
	 * onServiceConnected removes pending runs, and the same poller object is reused on later
	 * calls.
	 */
	public void postConnectServiceCallBack()
    {
    	Log.i("MainView","postConnectServiceCallBack");
    	if(postConnectServiceCallBack==null)
    	{
    		postConnectServiceCallBack = new HandlerPost(handler, 1000, 5, new HandlerPost.HandlerCallBack() {
    			
    			@Override
    			public void run() 
    			{
    				Log.i("MainView","postConnectServiceCallBack:CurrentRunTime"+postConnectServiceCallBack.getCurrentRunTime());
    				if(PocService.Self!=null)
    				{
        				Log.i("MainView","postConnectServiceCallBack:onServiceConnected");
    					onServiceConnected(PocService.Self);
    				}
    				else
    				{
						if(postConnectServiceCallBack.getCurrentRunTime()==5)
						{
	        				Log.i("MainView","postConnectServiceCallBack:restartApp");
	    					AndroidUtil.restartApp(getApplicationContext());	
						}
    				}
    			}
    			
    			@Override
    			public void onEnd() 
    			{
    				
    			}
    		});
    	}
    	postConnectServiceCallBack.postDelayed(1000);
    }

	/*
    * 解绑服务
    */
    void doUnbindService() 
    {
        // unbindService throws when the connection is not bound, so isBound keeps the calls
        // paired.
        if (isBound) 
        {
            unbindService(mConnection);
            isBound = false;
        }
    }

	/**
	 * UI_* methods are the entry points the service calls; each logs and forwards to the matching
	 * method below.
	 */
	public void UI_ShowUserListView()
	{
		Log.i("poc", "UI_ShowUserListView:");
		ConstructMainView();
	}
	
	public void UI_ShowLogoutView()
	{
		Log.i("poc", "UI_ShowLogoutView:");
		ConstructLogoutingView();
	}
	
	public void UI_ShowLoginView(int reason)
	{
		Log.i("poc", "UI_ShowLoginView:");
		ConstructLoginView(reason);
	}
	
	public void UI_ShowLoginingView()
	{
		Log.i("poc", "UI_ShowLoginingView:");
		ConstructLoginingView();
	}

	public void UI_UpdateUserList()
	{
		Log.i("poc", "UI_UpdateUserList:");
		UpdateUserList();
	}
	
	public void UI_SetTalker(long id,String talker)
	{
		Log.i("poc", "UI_SetTalker:"+talker);
		SetTalker(id,talker);
	}
	
	public void UI_SetInfo(int id)
	{
		Log.i("poc", "UI_SetInfo:");
		SetInfo(id);
	}
	
	public void UI_UpdateGroup()
	{
		Log.i("poc", "UI_UpdateGroup:");
		UpdateGroup();
	}
	
	public void UI_UpdateName(String newName)
	{
		Log.i("poc", "UI_UpdateName:");
		UpdateName(newName);
	}
	
	public void UI_UpdateMonitor(long id)
	{
		Log.i("poc", "UI_UpdateMonitor:");
		// The id is narrowed to int, but UpdateMonitor ignores it and only refreshes the user
		// list.
		UpdateMonitor((int)id);
	}
	
	public void UI_NotifyMsg(MyMessage message)
	{
		Log.i("poc", "UI_NotifyMsg:");
		NotifyMsg(message);
	}
	
	/**
	 * Group messages (groupId greater than 0) are tagged (groupId, 1) and others (otherId, 0);
	 * NotifyMsg and NotifyData use the same rule.
	 */
	public void updateMessageList(MyMessage message,boolean isAutoScroll)
	{
		Log.i("MainView", "UI_UpdateMsg");
		MessageTag messageTag;
		if(message.getGroupId() > 0)
		{
			messageTag=new MessageTag(message.getGroupId(),1);
		}
		else
		{
			messageTag=new MessageTag(message.getOtherId(),0);
		}
		updateMessageByMessageTag(messageTag,isAutoScroll);
	}
	
	public void UI_NotifyData(MyMessage message)
	{
		Log.i("poc", "UI_NotifyData:");
		NotifyData(message);
	}
	
	public void UpdateMonitor(int id)
	{
		UpdateUserList();
	}
	
    /**
     * Refreshes the message's conversation, then handles messages that have a sender id: an SOS
     * text from a member of the active group opens the map focused on the sender; unread counters
     * rise unless that exact conversation is open with focus; the total badge rises unless a
     * message view is shown with focus.
     */
    public void NotifyMsg(MyMessage message)
	{
		boolean isActiveShowDetailMessageView;
		boolean isNoLockMessageView;
		long id=message.getOtherId();
		long groupId=message.getGroupId();
		//收到新的消息刷新页面
		MessageTag messageTag;
		if(groupId > 0)
		{
			messageTag=new MessageTag(message.getGroupId(),1);
		}
		else
		{
			messageTag=new MessageTag(message.getOtherId(),0);			
		}
		updateMessageByMessageTag(messageTag,true);
		
		if(id>0)
		{
        	// The SOS test needs text content (type 1), "SOS" anywhere in the upper-cased text,
        	// and a sender in the active group; the map opens only where needShowMap allows.
        	if(message.getContentType()==1&&message.getMessage().toUpperCase().contains("SOS")&&service.getActiveGroupUser(id)!=null)
        	{
        		if(needShowMap())
        		{
        			if(Config.IsZfyVersion())
        			{
        				showMapView();
        			}
        			else
        			{
        				mainViewManager.showMapView();
        			}
    	    		mapViewManager.setNeedFocusOnSOS(true);
    	    		mapViewManager.updateSpeakerAndSOSMarker();
    	    		mapViewManager.routePlanSearch(id);
        		}
        	}

			if(message.getGroupId() > 0)
			{
				isActiveShowDetailMessageView=isShowingDetailMessageView()&&detailMessageViewManager.getMessageTag().getType()==1;
				isNoLockMessageView=isActiveShowDetailMessageView&&detailMessageViewManager.getMessageTag().getId()==message.getGroupId()&&hasWindowFocus();
				boolean isReceiveActiveShowDetailMessageGroup=isActiveShowDetailMessageView&&isNoLockMessageView;
				if(!isReceiveActiveShowDetailMessageGroup)
				{
					service.updateUnreadGroupMessageNumber(message.getGroupId());
				}
			}
			else
			{
				isActiveShowDetailMessageView=isShowingDetailMessageView()&&detailMessageViewManager.getMessageTag().getType()==0;
				isNoLockMessageView=isActiveShowDetailMessageView&&detailMessageViewManager.getMessageTag().getId()==message.getOtherId()&&hasWindowFocus();
				boolean isReceiveActiveShowDetailMessageUser=isActiveShowDetailMessageView&&isNoLockMessageView;
				if(!isReceiveActiveShowDetailMessageUser)
				{
					service.updateUnreadUserMessageNumber(message.getOtherId());
				}
			}
	
			//更新底部消息数量
			if(!(isShowingMessageView()&&hasWindowFocus()))
			{
				Log.e("MainView","updateUnreadTotalMessageNumber");
				service.updateUnreadTotalMessageNumber();
				mainViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
				zfyViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
				settingViewManager.updateMessageNum();
			}
		}
	}
	
	public boolean isShowingDetailMessageView()
	{
		// Identity comparison: true only when the conversation view itself is the content view.
		return detailMessageViewManager!=null&&ContentView==detailMessageViewManager.getView();
	}
	
	public boolean isShowingGroupView()
	{
		// && binds tighter than ||, so this is true for the standalone group view, or for the main
		// view on its group page.
		return groupViewManager!=null&&ContentView==groupViewManager.getView()||mainViewManager!=null&&ContentView==mainViewManager.getView()&&mainViewManager.getCurrentItem()==MainViewManager.Page_Group;
	}
	
	/**
	 * Always refreshes the conversation. Only on one device model, for content type 2 in
	 * multi-private mode with the "message" notify pattern, it also raises the unread counters and
	 * adds one to the audio message count kept in preferences and in GlobalConfig.
	 */
	public void NotifyData(MyMessage message)
	{
		//收到新的消息刷新页面
		MessageTag messageTag;
		if(message.getGroupId() > 0)
		{
			messageTag=new MessageTag(message.getGroupId(),1);
		}
		else
		{
			messageTag=new MessageTag(message.getOtherId(),0);
		}
		updateMessageByMessageTag(messageTag,true);
		
		//显示语音按钮通知
		if(Build.MODEL.equals("MAX11")&&message.getContentType()==2)
		{
			String notifyPattern=MAX11.getNotifyPattern();
			if(MAX11.getCurrentMode()==ModeManager.Mode.MULTI_PRIVATE&&notifyPattern.equals("message")&&message.getOtherId()>0)
			{
				boolean isActiveShowDetailMessageView;
				boolean isNoLockMessageView;
				
				if(message.getGroupId()>0)
				{
					isActiveShowDetailMessageView=isShowingDetailMessageView()&&detailMessageViewManager.getMessageTag().getType()==1;
					isNoLockMessageView=isActiveShowDetailMessageView&&detailMessageViewManager.getMessageTag().getId()==message.getGroupId()&&hasWindowFocus();
					boolean isReceiveActiveShowDetailMessageGroup=isActiveShowDetailMessageView&&isNoLockMessageView;
					if(!isReceiveActiveShowDetailMessageGroup)
					{
						service.updateUnreadGroupMessageNumber(message.getGroupId());
					}
				}
				else
				{
					isActiveShowDetailMessageView=isShowingDetailMessageView()&&detailMessageViewManager.getMessageTag().getType()==0;
					isNoLockMessageView=isActiveShowDetailMessageView&&detailMessageViewManager.getMessageTag().getId()==message.getOtherId()&&hasWindowFocus();
					boolean isReceiveActiveShowDetailMessageUser=isActiveShowDetailMessageView&&isNoLockMessageView;
					if(!isReceiveActiveShowDetailMessageUser)
					{
						service.updateUnreadUserMessageNumber(message.getOtherId());
					}
				}
		
				//更新底部消息数量
				if(!(isShowingMessageView()&&hasWindowFocus()))
				{
					Log.e("MainView","updateUnreadTotalMessageNumber");
					service.updateUnreadTotalMessageNumber();
					mainViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
					zfyViewManager.setMessageNumberImageViewVisibility(View.VISIBLE);
					settingViewManager.updateMessageNum();
					int audioMessageNumber=AndroidUtil.loadSharedPreferences(service, "message_audio_"+service.getId(), 0)+1;
					Log.i("MainView","audioMessageNumber:"+audioMessageNumber);
					AndroidUtil.saveSharedPreferences(service, "message_audio_"+service.getId(), audioMessageNumber);
					GlobalConfig.setUnreadCount(MainView.this, audioMessageNumber);
				}
			}
		}
	}
	
	public void getTrack(View v)
	{
		mapViewManager.getTrack();
	}
	
	
	/**
	 * Switches to the map first, then asks for the track of the user in the view tag.
	 */
	public void getUserTrack(View v)
	{
		buttonTone();
		showMapView();
		long userId=(Long)v.getTag();
		mapViewManager.getUserTrack(userId);
		groupViewManager.dismissPopupWindow();
	}
	
	public void updateSoundModeDisplay()
	{
		// Shows or hides the floating sound-mode view to match the DisplaySoundMode preference;
		// without a service the preference is only read.
		Boolean displaySoundMode=AndroidUtil.loadSharedPreferences(this, "DisplaySoundMode", false);
		if(service!=null)
		{
			if(displaySoundMode)
			{
				service.showSoundModeView();
			}
			else
			{
				service.removeSoundModeView();
			}
		}
	}
	
	public void buttonTone()
	{
		// Only one version type plays a click tone, voice 9.
		if(Config.VersionType==Config.VERSION_Rongqia)
		{
			service.playVoice(9);
		}
	}
	
	
	/**
	 * After confirmation, deletes the open conversation's messages, or all messages of this
	 * account when no conversation is open. Attached files are deleted too, except on zfy
	 * versions.
	 */
	public void clearMessage(View v)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		if(!isSmallScreen())
		{
			builder.setTitle(getString(R.string.clear));
			builder.setIcon(R.drawable.question);
		}
		builder.setMessage(getString(R.string.sureClear));
		
		builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which)
			{ 
				Log.i("clearMessage","isShowingDetailMessageView:"+isShowingDetailMessageView());
				if(isShowingDetailMessageView())
				{
					if(detailMessageViewManager.getMessageTag().getType()==1)
					{
						if(!Config.IsZfyVersion())
						{
							dataBaseManager.deleteGroupMessageFile(detailMessageViewManager.getMessageTag().getId(),getService().getId());
						}
						dataBaseManager.deleteGroupMessages(getService().getId(),detailMessageViewManager.getMessageTag().getId());
					}
					else
					{
						if(!Config.IsZfyVersion())
						{
							dataBaseManager.deleteUserMessageFile(detailMessageViewManager.getMessageTag().getId(), getService().getId());
						}
						dataBaseManager.deleteUserMessages(getService().getId(), detailMessageViewManager.getMessageTag().getId());
					}
					detailMessageViewManager.notifyClearMessage();
				}
				else
				{
					if(!Config.IsZfyVersion())
					{
						dataBaseManager.deleteMessageFile(getService().getId());
					}
					dataBaseManager.deleteMessages(getService().getId());
					sortMessageViewManager.notifyClearMessage();
				}
			}
		});

		builder.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) 
			{
			}
		});		
		AlertDialog dialog=builder.create();
		AndroidUtil.setAlertDialogWindow(dialog);
		dialog.show();
		AndroidUtil.setAlertDialogButton(dialog);
		AndroidUtil.setAlertDialogTextSize(dialog);
	}
	
	/**
	 * Stops the service (it was started with startService, so unbinding alone would not stop it),
	 * finishes, clears notifications and calls AndroidUtil.exit; two models also close their
	 * camera over the serial port first.
	 */
	public void exit()
	{
		if(Build.MODEL.equals("T320")||Build.MODEL.equals("PU1Z"))
		{
			B04.writeSerialPort("closeCamera");
		}
		stopService(new Intent(this, PocService.class));
		finish();
		MyNotificationManager.CancelAllNotification(this);
		AndroidUtil.exit("MainView",this);
	}
	
	public void openMessagePopup(View v)
	{
		// The view tag carries the conversation; a null tag only closes the popup.
		MessageTag messageTag=(MessageTag) v.getTag();
		if(messageTag!=null)
		{
			showDetailMessageView(messageTag);
		}
		groupViewManager.dismissPopupWindow();
	}
	
	public void sendMessage(View v)
	{
		MessageTag messageTag=(MessageTag) v.getTag();
		detailMessageViewManager.sendMessage(messageTag);
	}
	
	/**
	 * Posted to the main-thread handler, so callers on other threads are served too; the list view
	 * refreshes only while it is showing, the conversation view always.
	 */
	public void updateMessageByMessageTag(final MessageTag messageTag,final boolean isAutoScroll)
    {	
		handler.post(new Runnable() 
		{			
			@Override
			public void run() 
			{
	        	if(isShowingSortMessageView())
	        	{
	    			Log.i("MainView","updateMessageByMessageTag:SortMessage");
	        		sortMessageViewManager.updateListView();
	        	}
	    		detailMessageViewManager.updateListView(messageTag,isAutoScroll);			
			}
		});
    }
	
	public void clearAccount(View v)
	{
		// Debounced through checkClickTime like the other login-view buttons.
		if(!checkClickTime())
		{
			return;
		}
		loginViewManager.clearAccount();
	}
	
	public void clearPassword(View v)
	{
		if(!checkClickTime())
		{
			return;
		}
		loginViewManager.clearPassword();
	}
	
	public void showGroupMenu(View v)
	{
		if(!checkClickTime())
		{
			return;
		}
		groupViewManager.showMenu(null,-1,2);
	}
	
	/**
	 * When isNeedSwitch is true the main view first jumps to its group page.
	 */
	public void onChangeUserListShow(int msg,boolean isNeedSwitch)
	{
		Log.i("onChangeUserListShow","type:"+msg);
		if(isNeedSwitch)
		{
			mainViewManager.setCurrentItem(MainViewManager.Page_Group);
		}
		groupViewManager.onChangeUserListShow(msg);
	}
	
	
	/**
	 * Re-enables permission requests, then handles each granted permission: coarse location
	 * restarts location and, on Android 11 or later with target 30 or later, asks for background
	 * location separately, since the platform accepts that only as its own request; phone state
	 * fetches the account by IMEI; storage reads the parameter file and restarts the app when it
	 * holds an account but no account is saved.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i("MainView","onRequestPermissionsResult:"+permissions.length);
		AndroidUtil.setCanRequestPermission(true);
		for(int i=0;i<permissions.length;i++)
		{
			Log.i("MainView","onRequestPermissionsResult:"+permissions[i]+","+grantResults[i]);
			if(permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")&&grantResults[i]==PackageManager.PERMISSION_GRANTED)
			{
    			if(service!=null)
    			{
    				service.getLocationManager().restartBaiduLocation();
    				service.getLocationManager().requestLocationUpdates();
    			}
    			try 
    	        {
    		        int targetSdkVersion=getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.targetSdkVersion;
    		        boolean shouldRequestPermissionBackgroudLocation=PermissionChecker.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION")==PackageManager.PERMISSION_GRANTED;
    				if(!shouldRequestPermissionBackgroudLocation&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.R&&targetSdkVersion>=Build.VERSION_CODES.R)
    				{
						ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 0);
    				}
    	        } 
    	        catch(PackageManager.NameNotFoundException e) 
    	        {
    				Log.i("MainView","onRequestPermissionsResult:"+e.getMessage());
    	        }
			}
			else if(permissions[i].equals("android.permission.READ_PHONE_STATE")&&grantResults[i]==PackageManager.PERMISSION_GRANTED)
			{
    			if(service!=null)
    			{
    				service.getAccountByIMEI(true);
    			}
			}
			else if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")&&grantResults[i]==PackageManager.PERMISSION_GRANTED)
			{
    			try
    			{
					ParamsManager.getInstance(this).readParams();
					String account=getSharedPreferences("PocSettingFile",Context.MODE_PRIVATE).getString("Account", null);
					String paramAccount=ParamsManager.getInstance(this).getValue("Account", null);
					Log.i("MainView","onRequestPermissionsResult:account:"+account);
					Log.i("MainView","onRequestPermissionsResult:paramAccount:"+paramAccount);
					if(account==null&&paramAccount!=null)
					{
						AndroidUtil.restartApp(getApplicationContext());
					}
    			}
    			catch(Exception e)
    			{
					Log.i("MainView","onRequestPermissionsResult:"+e.getMessage());
    			}
			}
		}
	}
	
	
	//地图定位
	public void onReceiveLocation(float latitude,float longitude)
	{
		mapViewManager.onReceiveLocation(latitude, longitude);
	}
	
	public void onReceiveBaiduLocation(BDLocation location)
	{
		mapViewManager.onReceiveBaiduLocation(location);
	}
	
    /**
     * Captures the next key as the custom PTT key: any key except back, center, menu, soft-right,
     * the four D-pad directions and Enter is stored on its key-up, and those excluded keys keep
     * working for the dialog. The positive button deletes the stored code.
     */
    public void customizePTTButton(View v)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	 	builder.setTitle(getString(R.string.customizePTTButton));
		builder.setMessage(getString(R.string.pressButton));
		builder.setIcon(R.drawable.alert);
		builder.setPositiveButton(R.string.cancelCustomize, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which)
			{ 
				AndroidUtil.delSharedPreferences(MainView.this, "CustomPTTKeyCode");
			}
		});
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) 
			{
			}
		});		
		
		final AlertDialog Dialog_customizePTTButton=builder.create();
		AndroidUtil.setAlertDialogWindow(Dialog_customizePTTButton);
		Dialog_customizePTTButton.show();
		AndroidUtil.setAlertDialogButton(Dialog_customizePTTButton);
		AndroidUtil.setAlertDialogTextSize(Dialog_customizePTTButton);
		
		Dialog_customizePTTButton.setOnKeyListener((dialogInterface,keyCode,event)->
		{
			if(keyCode!=KeyEvent.KEYCODE_BACK&&keyCode!=KeyEvent.KEYCODE_DPAD_CENTER&&keyCode!=KeyEvent.KEYCODE_MENU&&keyCode!=KeyEvent.KEYCODE_SOFT_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_UP&&keyCode!=KeyEvent.KEYCODE_ENTER&&keyCode!=KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					AndroidUtil.saveSharedPreferences(MainView.this, "CustomPTTKeyCode", keyCode);
					AndroidUtil.dismissDialog(Dialog_customizePTTButton);
				}
				return true;
			}	
			return false;
		});
	}
    
    /**
     * Same capture as customizePTTButton for the last-voice key. When voices are not saved locally
     * it also turns RecordAudio on and sets the save-audio spinner to position 1, which the
     * spinner listener maps to recording without local saving.
     */
    public void customizeLastVoiceButton(View v)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	 	builder.setTitle(getString(R.string.customizeLastVoiceButton));
		builder.setMessage(getString(R.string.pressButton));
		builder.setIcon(R.drawable.alert);
		builder.setPositiveButton(R.string.cancelCustomize, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which)
			{ 
				AndroidUtil.delSharedPreferences(MainView.this, "CustomLastVoiceKeyCode");
			}
		});
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) 
			{
			}
		});		
		
		final AlertDialog Dialog_customizeLastVoiceButton=builder.create();
		AndroidUtil.setAlertDialogWindow(Dialog_customizeLastVoiceButton);
		Dialog_customizeLastVoiceButton.show();
		AndroidUtil.setAlertDialogButton(Dialog_customizeLastVoiceButton);
		AndroidUtil.setAlertDialogTextSize(Dialog_customizeLastVoiceButton);
		
		Dialog_customizeLastVoiceButton.setOnKeyListener((dialogInterface,keyCode,event)->
		{
			if(keyCode!=KeyEvent.KEYCODE_BACK&&keyCode!=KeyEvent.KEYCODE_DPAD_CENTER&&keyCode!=KeyEvent.KEYCODE_MENU&&keyCode!=KeyEvent.KEYCODE_SOFT_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_UP&&keyCode!=KeyEvent.KEYCODE_ENTER&&keyCode!=KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					AndroidUtil.saveSharedPreferences(MainView.this, "CustomLastVoiceKeyCode", keyCode);
					if(!AndroidUtil.loadSharedPreferences(this, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal()))
					{
						AndroidUtil.saveSharedPreferences(this, "RecordAudio", true);
						settingViewManager.setSaveAudioSpinnerSelection(1);
					}
					AndroidUtil.dismissDialog(Dialog_customizeLastVoiceButton);
				}
				return true;
			}	
			return false;
		});
	}
    
    /**
     * Same capture as customizePTTButton for the SOS key; onKeyDown posts SOS on it and onKeyUp
     * removes it.
     */
    public void customizeSOSButton(View v)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	 	builder.setTitle(getString(R.string.customizeSOSButton));
		builder.setMessage(getString(R.string.pressButton));
		builder.setIcon(R.drawable.alert);
		builder.setPositiveButton(R.string.cancelCustomize, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which)
			{ 
				AndroidUtil.delSharedPreferences(MainView.this, "CustomSOSKeyCode");
			}
		});
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) 
			{
			}
		});		
		
		final AlertDialog Dialog_customizeSOSButton=builder.create();
		AndroidUtil.setAlertDialogWindow(Dialog_customizeSOSButton);
		Dialog_customizeSOSButton.show();
		AndroidUtil.setAlertDialogButton(Dialog_customizeSOSButton);
		AndroidUtil.setAlertDialogTextSize(Dialog_customizeSOSButton);
		
		Dialog_customizeSOSButton.setOnKeyListener((dialogInterface,keyCode,event)->
		{
			if(keyCode!=KeyEvent.KEYCODE_BACK&&keyCode!=KeyEvent.KEYCODE_DPAD_CENTER&&keyCode!=KeyEvent.KEYCODE_MENU&&keyCode!=KeyEvent.KEYCODE_SOFT_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_UP&&keyCode!=KeyEvent.KEYCODE_ENTER&&keyCode!=KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					AndroidUtil.saveSharedPreferences(MainView.this, "CustomSOSKeyCode", keyCode);
					AndroidUtil.dismissDialog(Dialog_customizeSOSButton);
				}
				return true;
			}	
			return false;
		});
	}
	

	/**
	 * Closes or updates the search dialog and refreshes the settings items.
	 */
	public void onBluetoothDisConnected()
	{
		blueToothSearchDialogManager.onBluetoothDisConnected();
		settingViewManager.updateSettingItems();
	}

    public void onVolumeChange() {
        settingViewManager.onVolumeChange();
        simpleSettingViewManager.onVolumeChange();
    }

    /**
     * Debounced; a conversation uses its own back handling, while the message list is popped off
     * the view stack.
     */
    public void OnMessageBack(View view) {
        if (!checkClickTime())
            return;
        if (ContentView == detailMessageViewManager.getView()) {
            detailMessageViewManager.handleBackKeyOnMainView();
        } else if (ContentView == sortMessageViewManager.getView()) {
            removeTopContentView();
        }
    }

    /**
     * Clears all SOS user ids and then removes the track, markers and route that showed them.
     */
    public void clearSOS(View view) {
        service.getSOSUserIds().clear();
        mapViewManager.clearTrack();
        mapViewManager.updateSpeakerAndSOSMarker();
        mapViewManager.clearRouteOverlay();
    }

    /**
     * Pans by half of the real display height; with a height of 1280 this scrolls by -640 pixels.
     * The other three pan methods use the same half-size rule.
     */
    public void mapUp(View view) {
        if (!checkClickTime())
            return;
        mapViewManager.mapScrollBy(0, -size.y / 2);
    }

    public void mapDown(View view) {
        if (!checkClickTime())
            return;
        mapViewManager.mapScrollBy(0, size.y / 2);
    }

    public void mapLeft(View view) {
        if (!checkClickTime())
            return;
        mapViewManager.mapScrollBy(-size.x / 2, 0);
    }

    public void mapRight(View view) {
        if (!checkClickTime())
            return;
        mapViewManager.mapScrollBy(size.x / 2, 0);
    }

    /**
     * Locks the account fields only when both an account and a password are stored.
     */
    public void lockAccount() {
        String account = AndroidUtil.loadSharedPreferences(this, "Account",
                null);
        String password = AndroidUtil.loadSharedPreferences(this,
                "Password", null);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginViewManager.lockAccount();
        }
    }

    /**
     * Every screen change goes through here. It may replace or refuse the requested view, detaches
     * it from any old parent, sets full screen and orientation, saves the old top's focus, shows
     * the view and pushes it on contentViewList. It then ends photo or video sessions tied to the
     * view being left and runs the show hook for the new view. Any exception is logged.
     */
    @Override
    public void setContentView(View view) {
        try {
            Log.i("MainView", "EntershowMap:true");
            if (view != null) {
                if (mainViewManager != null && patrol2Manager != null) {
                    // The main view does not replace the patrol view while the service is not
                    // online.
                    if (view == mainViewManager.getView()
                            && ContentView == patrol2Manager.getView() && service.GetCurrentState() != 2) {
                        return;
                    }
                }

                // On one version type every view except settings and login is swapped for that
                // version's own view.
                if (Config.VersionType == Config.VERSION_Fangzoushi) {
                    if ((settingViewManager == null || view != settingViewManager.getView())
                            && (loginViewManager == null || view != loginViewManager.getView())) {
                        if (fangzoushiViewManager != null) {
                            view = fangzoushiViewManager.getView();
                        }
                    }
                }

                // On one version type the welcome view is shown in place of the login view.
                if (Config.VersionType == Config.VERSION_Abell_Kom && loginViewManager != null && view == loginViewManager.getView()) {
                    view = welcomeViewManager.getView();
                }


                // The simple login view is refused outside simple versions.
                if(simpleLoginViewManager!=null&&view==simpleLoginViewManager.getView()&&!Config.isSimpleViewVersion()){
                    return;
                }

                // A view can have only one parent, and super.setContentView throws for a view that
                // still has one.
                ViewGroup parent = (ViewGroup) view.getParent();
                Log.e("MainView", "setContentView:parent:" + parent);
                if (parent != null) {
                    parent.removeView(view);
                }
                // Only the welcome view is full screen; every other view clears the flag.
                if (view == welcomeViewManager.getView()) {
                    Log.e("MainView", "setContentView:setFullScreen");
                    setFullScreen();
                } else {
                    Log.e("MainView", "setContentView:cancelFullScreen");
                    cancelFullScreen();
                }
                if (Config.isForceLandScape()) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (Config.isForcePortrait()) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (Config.isForceSensorLandScape()) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if(Config.isForceReversePortrait()){
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }

                // The special-screen view replaces whatever was requested, so ContentView and the
                // stack always hold that view on those devices.
                if (Config.isSpecialScreen() && specialViewManager != null) {
                    setFullScreen();
                    view = specialViewManager.getView();
                }

                Log.e("MainView", "setContentView:saveFocus");
                // The old top's focus is saved before the switch so refreshFocus can restore it
                // when that view comes back.
                saveFocus();
                Log.e("MainView", "setContentView:" + view);
                super.setContentView(view);

                ContentView = view;
                // A view is pushed only if it is not already on top: with [A, B], showing B leaves
                // the stack unchanged and showing A gives [A, B, A].
                if (contentViewList.size() == 0 || contentViewList.get(contentViewList.size() - 1) != ContentView) {
                    contentViewList.add(ContentView);
                    for (int i = 0; i < contentViewList.size(); i++) {
                        Log.i("MainView", "contentViewList:" + i + ":" + contentViewList.get(i));
                    }
                }

                // Leaving the conversation view ends a mode-25 session of the message scene.
                if (view != detailMessageViewManager.getView() && videoSessionManager != null) {
                    VideoSession mVideoSession = videoSessionManager.getVideoSessionByMode(25);
                    if (mVideoSession != null && mVideoSession.getSceneType() == VideoSession.SceneType_Message) {
                        videoSessionManager.endGetPhoto();
                    }
                }

                // Leaving the patrol view ends a mode-25 session of the patrol scene and any
                // mode-27 or mode-28 session.
                if (view != patrol2Manager.getView() && videoSessionManager != null) {
                    VideoSession mVideoSession = videoSessionManager.getVideoSessionByMode(25);
                    if (mVideoSession != null && mVideoSession.getSceneType() == VideoSession.SceneType_Patrol) {
                        videoSessionManager.endGetPhoto();
                    }
                    VideoSession mVideoSession2 = videoSessionManager.getVideoSessionByMode(27);
                    if (mVideoSession2 != null) {
                        videoSessionManager.endVideoSession(mVideoSession2, true, true);
                    }

                    VideoSession mVideoSession3 = videoSessionManager.getVideoSessionByMode(28);
                    if (mVideoSession3 != null) {
                        videoSessionManager.endVideoSession(mVideoSession3, true, true);
                    }
                }

                // Per-view focus and refresh hooks; the main view also refreshes the message list
                // when its message page is current.
                if (zfyViewManager != null && view == zfyViewManager.getView()) {
                    AndroidUtil.requestFocusAfterLayout(zfyViewManager.getGridView());
                } else if (loginViewManager != null && view == loginViewManager.getView()) {
                    loginViewManager.refreshLoginNextFocusUpDownId();
                } else if (mainViewManager != null && view == mainViewManager.getView()) {
                    mainViewManager.refreshMainNextFocusLeftRightId();
                    if (isShowingSortMessageView())
                        doOnShowMessage();
                } else if (groupViewManager != null && view == groupViewManager.getView()) {
                    doOnShowGroup();
                } else if (sortMessageViewManager != null && view == sortMessageViewManager.getView()) {
                    doOnShowMessage();
                } else if (detailMessageViewManager != null && view == detailMessageViewManager.getView()) {
                    detailMessageViewManager.notifyShowView();
                } else if (settingViewManager != null && view == settingViewManager.getView()) {
                    doOnShowSetting();
                }

                // The map runs only while visible and is paused on every other view.
                if (isShowingMap())
                    doOnShowMap();
                else
                    mapViewManager.pauseMap();

                if (getGroupViewManager() != null) {
                    getGroupViewManager().checkResetNumberKeyEnterGroup();
                }
            }
        } catch (Exception e) {
            Log.e("setContentView", e.getMessage());
        }
    }

    /**
     * Stores the focused child of the current top view in that view's tag1; refreshFocus reads it
     * back when the view is shown again.
     */
    public void saveFocus() {
        if (contentViewList.size() > 0) {
            View LastView = contentViewList.get(contentViewList.size() - 1);
            View LastFocusView = LastView.findFocus();
            Log.i("MainView", "LastView setTag:" + LastFocusView);
            if (LastFocusView != null) {
                LastView.setTag(R.id.tag1, LastFocusView);
            }
        }
    }

    public void leaveGroup(View view) {
        groupViewManager.dismissPopupWindow();
        // Does nothing when the user is not in a group.
        if (service.isNotInGroup())
            return;
        service.LeaveGroup();
    }


    /**
     * Marks the app as exiting and logs out; the logout path exits when it sees isExiting, and the
     * posted exit runs after 3000 ms in any case.
     */
    public void closeApplication(View view) {
        groupViewManager.dismissPopupWindow();
        isExiting = true;
        logout(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                exit();
            }
        }, 3000);

    }


    public void logout(View view) {
        groupViewManager.dismissPopupWindow();
        ConstructLogoutingView();
    }


    /**
     * The three invite handlers differ only in the mode number passed to InviteVideo; the user id
     * comes from the view tag.
     */
    public void InviteVideo(View view) {
        if (view.getTag() != null) {
            long userId = (Long) view.getTag();
            String userName = service.getUserName(userId);
            videoSessionManager.InviteVideo(userId, userName, 10, true);
        }
    }

    public void InviteAudioAutoChat(View view) {
        if (view.getTag() != null) {
            long userId = (Long) view.getTag();
            String userName = service.getUserName(userId);
            videoSessionManager.InviteVideo(userId, userName, 16, true);
        }
    }

    /**
     * The FEC setting is pushed to the service before inviting, and the mode depends on the
     * new-audio-protocol preference: 26 when it is on, 11 when it is off.
     */
    public void InviteAudio(View view) {
        boolean voiceCallFec = AndroidUtil.loadSharedPreferences(this,
                Constant.VoiceCallFec, Constant.getDefaultVoiceCallFec());
        if (voiceCallFec) {
            service.setVoiceCallFec(true);
        } else {
            service.setVoiceCallFec(false);
        }
        if (view.getTag() != null) {
            long userId = (Long) view.getTag();
            String userName = service.getUserName(userId);
            boolean EnableNewAudioProtocol = AndroidUtil.loadSharedPreferences(this, Constant.EnableNewAudioProtocol, Constant.getDefaultEnableNewAudioProtocol());
            if (EnableNewAudioProtocol)
                videoSessionManager.InviteVideo(userId, userName, 26, true);
            else
                videoSessionManager.InviteVideo(userId, userName, 11, true);
        }
    }

    public void NotifyInviteVideo(long userId, String userName, int mode) {
        videoSessionManager.NotifyInviteVideo(userId, userName, mode);
    }

    public void NotifyVideoEnd(long userId, boolean isInvite) {
        videoSessionManager.NotifyVideoEnd(userId, isInvite);
    }

    public void NotifyVideoStart(long userId) {
        videoSessionManager.NotifyVideoStart(userId, false);
    }

    public void voiceBroadcast(String messageContent, boolean toSpeaker) {
        if (service != null) {
            service.voice(messageContent, toSpeaker);
        }
    }

    /**
     * Only bits inside the mask change, so setFlags here sets FLAG_FULLSCREEN.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * FLAG_FORCE_NOT_FULLSCREEN lies outside the mask, so this call only clears FLAG_FULLSCREEN.
     */
    private void cancelFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * On reconnect, update checks that have not yet succeeded run again; on disconnect, one
     * version type starts recording unless a mode-21 session exists.
     */
    public void onNetworkConnectedChanged(boolean isConnected) {
        if (isConnected) {
            if (!updateManager.isCheckUpdateSuccess())
                checkUpdate(true);
            if (!updateFileManager.isCheckUpdateSuccess())
                checkFileUpdate(true);
        }

        if (!isConnected) {
            if (Config.VersionType == Config.VERSION_ZIVER) {
                if (videoSessionManager.getVideoSessionByMode(21) == null) {
                    recordVideo();
                }
            }
        }
    }

    public void showSimpleSetting(View view) {
        setContentView(simpleSettingViewManager.getView());
    }


    public void setCurrentBackMode(int backMode) {
        mainViewManager.setCurrentBackMode(backMode);
    }

    /**
     * Uses the in-app file picker (model 7 when file sending is on, else 2) or the system gallery,
     * whose result arrives under GALLERY_REQUEST_CODE.
     */
    public void OnMessageMoreFunctionsPhoto(View view) {
        if (!checkClickTime())
            return;
        try {
            if (Config.EnablePickPhotoOnMessage(this)) {
                int fileModel = 2;
                boolean EnableSendFile = AndroidUtil.loadSharedPreferences(this,
                        Constant.EnableSendFile, Constant.getDefaultEnableSendFile());
                if (EnableSendFile) {
                    fileModel = 7;
                }
                getFileManager().showView(true, 1, fileModel, false, false);
            } else {
                Intent getAlbum = AndroidUtil.getPickPictureIntent(this);
                if (getAlbum != null) {
                    startActivityForResult(getAlbum, GALLERY_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            Log.e("MainView", "OnMessageMoreFunctionsPhoto:" + e.getMessage());
        }
    }

    /**
     * Takes the photo in-app, or through the system camera writing to takePictureFile, whose
     * result arrives under CAMERA_REQUEST_CODE.
     */
    public void OnMessageMoreFunctionsfilming(View view) {
        if (!checkClickTime())
            return;
        try {

            if (Config.EnableGetPhotoOnMessage(this)) {
                getPhoto(VideoSession.SceneType_Message);
            } else {
                takePictureFile = AndroidUtil.getTakePictureFile(this);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtil.getUriFromFile(this, takePictureFile));
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e("MainView", "OnMessageMoreFunctionsfilming：" + e.getMessage());
        }
    }

    public void onShowMessageFullPicture(View view) {
        MyMessage message = (MyMessage) view.getTag();
        detailMessageViewManager.onShowMessageFullPicture(message);

    }


    /**
     * Routes results by request code, sends a camera picture where the checkTakePicture rule
     * allows, and finally gives every result to patrol2Manager whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("poc", "onActivityResult: requestCode:" + requestCode
                + " resultCode:" + resultCode + " intent:" + data);
        // Only the speech and camera requests go on to send a taken picture
        boolean checkTakePicture = false;
        switch (requestCode) {
            case UNIPROKEYBOARD_REQUEST_CODE:
                // Speech input results replace the text of the focused field and put the cursor at
                // its end.
                if (data != null) {
                    String textSpeech = data.getStringExtra("input results");
                    View temp = getCurrentFocus();
                    if (temp != null && temp instanceof EditText) {
                        EditText mEditText = (EditText) getCurrentFocus();
                        mEditText.setText(textSpeech);
                        mEditText.setSelection(textSpeech.length());
                    }
                }
                checkTakePicture = true;
                break;
            case CAMERA_REQUEST_CODE:
                checkTakePicture = true;
                break;
            // A picked gallery file is sent if it exists; the image check is only logged, and
            // sendFile decides how to send it.
            case GALLERY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.i("GALLERY_REQUEST", "uri:" + uri);
                        String path = UriToFilePath.getPath(this, uri);
                        Log.i("GALLERY_REQUEST", "path:" + path);
                        if (path != null) {
                            File file = new File(path);

                            if (file.exists()) {
                                boolean isImage = MediaFile.isImageFileType(path);
                                Log.i("GALLERY_REQUEST", "isImageFileType:" + isImage);
                                sendFile(file);
                            }
                        }
                    }
                }
                break;
            case POSITION_REQUEST_CODE: {
                // Only reads the GPS provider state again; the result is discarded.
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                break;
            }
            case SDCARDPERMISSION_REQUEST_CODE:
                // The granted tree URI is saved for the removable card path, so later writes to
                // the card can use it.
                if (data != null && data.getData() != null) {
                    Uri treeUri = data.getData();
                    String sdCard = AndroidUtil.getRemovableSdCardPath(this);
                    DocumentsUtils.saveTreeUri(this, sdCard, treeUri);
                    Log.i("showOpenDocumentTree", "uri:" + treeUri);
                }
                break;
            case FILE_REQUEST_CODE:
                // The size cap is in megabytes: a value of 20 allows 20*1024*1024 = 20971520
                // bytes. The product is computed in int, so caps of 2048 or more wrap around.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i("FILE_REQUEST", "uri:" + uri);
                    String path = UriToFilePath.getPath(this, uri);
                    Log.i("FILE_REQUEST", "path:" + path);
                    if (path != null) {
                        File file = new File(path);
                        Log.i("FILE_REQUEST", "file:" + file + ":" + file.exists());
                        if (file.exists()) {
                            int maxSendFileLength = AndroidUtil.loadSharedPreferences(this,
                                    Constant.MaxSendFileLength, Constant.getDefaultMaxSendFileLength());
                            Log.i("FILE_REQUEST", "length:" + file.length());
                            if (file.length() <= maxSendFileLength * 1024 * 1024) {
                                sendFile(file);
                            } else {
                                AndroidUtil.showToast(this, getString(R.string.SendFileTooLarge));
                            }
                        }
                    }
                }
                break;
            case FLOATPERMISSION_REQUEST_CODE: {
                if (settingViewManager != null) {
                    settingViewManager.onFloatPermissionResult();
                }
                Log.i("MainView", "FLOATPERMISSION_REQUEST_CODE");
                break;
            }
            case REQUEST_CHECK_TTS_DATA:
                Log.i("MainView", "REQUEST_CHECK_TTS_DATA:" + resultCode);
                // A result code of 1 lists the available voices, read from data without a null
                // check on it.
                if (resultCode == 1) {
                    Log.i("MainView", "REQUEST_CHECK_TTS_DATA:CHECK_VOICE_DATA_PASS");
                    ArrayList<String> voicelist = data
                            .getStringArrayListExtra("availableVoices");
                    Iterator iterator = voicelist.iterator();
                    while (iterator.hasNext()) {
                        String s = (String) iterator.next();
                        Log.i("MainView", "REQUEST_CHECK_TTS_DATA:" + s);
                    }
                } else {
                    Log.i("MainView", "REQUEST_CHECK_TTS_DATA:ERROE");
                }
                break;
            case REQUEST_WRITE_SETTINGS_CODE:
                // When the write-settings permission was granted, background power saving is
                // turned off and the rotation setting is applied again without forcing it off.
                Log.i("MainView", "REQUEST_WRITE_SETTINGS_CODE:" + resultCode);
                if (AndroidUtil.canWriteSettings(this)) {
                    AndroidUtil.setMTKBgPowerSave(this, false);
                    updateAutomaticRotation(false);
                }
                break;
            case REQUEST_LOCATION_PERMISSION_CODE:
                Log.i("MainView", "REQUEST_LOCATION_PERMISSION_CODE:" + resultCode);
                // A result code of 1 from the location explanation screen continues with the real
                // permission check.
                if (resultCode == 1) {
                    AndroidUtil.checkLocationPermission(this);
                }
                break;
        }
        // A camera picture is sent only while a conversation is open, to that conversation.
        if (checkTakePicture && resultCode == RESULT_OK) {
            Log.i("poc", "onActivityResult RESULT_OK");

            if (takePictureFile != null && takePictureFile.exists()
                    && isShowingDetailMessageView()) {
                service.compressAndSendPicture(takePictureFile, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true);
            }
        }
        if (patrol2Manager != null) {
            patrol2Manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setActiveEditText(EditText activeEditText) {
        this.activeEditText = activeEditText;
    }

    /**
     * True at most once per 300 ms across all handlers that call it: taps at 0, 200 and 400 ms
     * give true, false and true, because a refused tap does not move lastClickTime.
     */
    private boolean checkClickTime() {
        if ((System.currentTimeMillis() - lastClickTime) > 300) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the change to the zfy view and the video sessions so they can lay out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("onConfigurationChanged", newConfig.toString());
        Log.i("onConfigurationChanged", "ScreenWidth:" + AndroidUtil.getScreenWidthPixels(this));
        Log.i("onConfigurationChanged", "ScreenHeight:" + AndroidUtil.getScreenHeightPixels(this));
        super.onConfigurationChanged(newConfig);
        if (zfyViewManager != null) {
            zfyViewManager.onConfigurationChanged();
        }

        if (videoSessionManager != null) {
            videoSessionManager.onConfigurationChanged();
        }
    }

    public void requestFocus() {
        if (ContentView != null)
            ContentView.requestFocus();
    }

    /**
     * Needs a network; records an outgoing alarm text to the tagged user in the database, plays
     * voice 5 and sends it with the new row id so the send result can update that row.
     */
    public void callAlarm(View view) {
        groupViewManager.dismissPopupWindow();
        if (!service.checkNetWork(true)) {
            return;
        }
        MessageTag messageTag = (MessageTag) view.getTag();
        long destId = messageTag.getId();
        User destUser = service.getUser(destId);

        if (destUser != null) {
            MyMessage mMessage = new MyMessage();
            mMessage.setMyId(service.getId());
            mMessage.setMessage(getString(R.string.CallAlarmContent));
            mMessage.setTime(dateFormat.format(System.currentTimeMillis()));
            mMessage.setType(1);
            mMessage.setData(null);
            mMessage.setContentType(1);
            mMessage.setGroupId(0L);
            mMessage.setOtherId(destId);
            mMessage.setOtherName(destUser.getName());
            service.playVoice(5);
            long id = dataBaseManager.addMessage(mMessage);
            service.SendUserMsg(id, destId, getString(R.string.CallAlarmContent));
            updateMessageByMessageTag(messageTag, true);
        }

    }

    /**
     * With a video dispatcher set (id greater than 0) it invites that user in mode 15; otherwise
     * it invites the constant id 4294967295L in mode 17.
     */
    public void uploadVideo() {
        long dispatchId = AndroidUtil.loadSharedPreferences(this,
                "VideoDispatcher", 0L);
        Log.i("uploadVideo", "VideoDispatcher:" + dispatchId);
        if (dispatchId > 0) {
            String dispatchName = AndroidUtil.loadSharedPreferences(this,
                    Constant.VideoDispatcherName, "");
            videoSessionManager.InviteVideo(dispatchId,
                    dispatchName, 15, true);
        } else {
            videoSessionManager.InviteVideo(4294967295L, getString(R.string.VideoUpload), 17, true);
        }
    }

    public void uploadVideo(View view) {
        uploadVideo();
    }

    /**
     * Shows the conversation, then moves the main pager to its message page.
     */
    public void showDetailMessageView(MessageTag messageTag) {
        setContentView(detailMessageViewManager.getView());
        detailMessageViewManager.notifyOpenView(messageTag);
        mainViewManager.setCurrentItem(MainViewManager.Page_Message);
    }

    /**
     * Zfy versions show the standalone map; others switch the pager only if the map page is
     * present.
     */
    public void showMapView() {
        if (Config.IsZfyVersion()) {
            setContentView(mapViewManager.getView());
        } else if (mainViewManager.contains(mapViewManager.getView())) {
            mainViewManager.setCurrentItem(MainViewManager.Page_Map);
        }
    }

    public void returnMainView() {
        Log.i("MainView", "returnMainView");
        if (Config.IsZfyVersion()) {
            setContentView(zfyViewManager.getView());
        } else {
            setContentView(mainViewManager.getView());
        }
    }

    /**
     * Hides both badges and zeroes the stored unread count; one model also zeroes its audio
     * message count.
     */
    public void resetUnreadMessageCount() {
        mainViewManager.setMessageNumberImageViewVisibility(View.GONE);
        zfyViewManager.setMessageNumberImageViewVisibility(View.GONE);
        AndroidUtil.saveSharedPreferences(this, "message_" + service.getId(), Integer.valueOf(0));
        settingViewManager.updateMessageNum();

        if (Build.MODEL.equals("MAX11")) {
            AndroidUtil.saveSharedPreferences(service, "message_audio_" + service.getId(), Integer.valueOf(0));
            GlobalConfig.setUnreadCount(MainView.this, 0);
        }
    }

    /**
     * Re-applies privileges to every view whose content depends on them, including the pager's
     * page list.
     */
    public void UpdatePrivilege() {
        settingViewManager.onUpdatePrivilege();
        groupViewManager.onUpdatePrivilege();
        mainViewManager.setPageViewList();
        simpleSettingViewManager.onUpdatePrivilege();
        mapViewManager.updateMapImageView();
    }

    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void OnBack(View view) {
        if (!checkClickTime()) {
            return;
        }
        removeTopContentView();
    }

    public Handler getHandler() {
        return handler;
    }

    public void playVoice(int id) {
        service.playVoice(id);
    }

    public void openFile(View v) {
        myFileManager.showView(true, 0, 15, true, true);
    }

    /**
     * Offline uploads also open the upload conversation (tag 1, 0) so the queued files are
     * visible.
     */
    public void uploadFile(List<File> fileList, boolean online) {
        uploadFiles(fileList, online);
        if (!online) {
            showDetailMessageView(new MessageTag(1L, 0));
        }
    }

    public PocService getService() {
        return service;
    }

    public String getAccount() {
        return service.GetAccount();
    }

    public String getName() {
        return service.GetSelfName();// 获取自己的名字
    }

    /**
     * 显示系统设置
     *
     * @param v
     */
    public void toSystemSetting(View v) {
        // One device family uses its own settings screen, except one model; every other device
        // opens the system settings.
        if (Config.isUniproDevice() && !Build.MODEL.equals("IP-3588S")) {
            AndroidUtil.openUniproSetting(this);
        } else {
            // 打开设置页面
            AndroidUtil.startActivity(getApplicationContext(), Settings.ACTION_SETTINGS);
        }
    }

    public void showErrorView() {
        // Pre-increment: the first failure only counts, and the error views appear from the
        // second.
        if (++loginFailCount >= 2) {
            zfyViewManager.showErrorView();
            mainViewManager.showErrorView();
        }
    }

    public void hideErrorView() {
        loginFailCount = 0;
        zfyViewManager.hideErrorView();
        mainViewManager.hideErrorView();
    }

    public void showSystemSetting(View v) {
        toSystemSetting(null);
    }

    /**
     * Back delivered from outside dispatchKeyEvent: needs window focus, then skips once after a
     * text deletion, within 100 ms of gaining focus, and while the soft keyboard is visible.
     * Otherwise a synthetic back key-up goes to handleBackKey.
     */
    public void handleUniproBackKey() {
        Log.i("MainView", "handleUniproBackKey:hasWindowFocus:" + hasWindowFocus());
        if (hasWindowFocus()) {
            Log.i("MainView", "handleUniproBackKey:needInterceptUniproBackKey:" + needInterceptUniproBackKey);
            if (needInterceptUniproBackKey) {
                needInterceptUniproBackKey = false;
                return;
            }

            Log.i("MainView", "handleUniproBackKey:lastHasWindowFocusTime:" + (System.currentTimeMillis() - lastHasWindowFocusTime));
            if (System.currentTimeMillis() - lastHasWindowFocusTime < 100) {
                return;
            }

            Log.i("MainView", "handleUniproBackKey:isSoftShowing:" + isSoftShowing());
            if (isSoftShowing()) {
                return;
            }

            handleBackKey(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    public void openSettings(View v) {
        setCurrentItem(MainViewManager.Page_Setting);
        groupViewManager.dismissPopupWindow();
    }

    /**
     * Offline screens are no view at all, or the login, welcome, logo login and simple login
     * views.
     */
    public boolean currentIsOfflineView() {
        if (ContentView == null //当前页面为null
                || ContentView == loginViewManager.getView() //login_view
                || ContentView == welcomeViewManager.getView() //welcome_view
                || ContentView == logoLoginViewManager.getView() //LogoLoginView
                || ContentView == simpleLoginViewManager.getView() //SimpleLoginView
        ) {
            Log.e("ConstructLoginingView", "currentIsOfflineView:true");
            return true;
        }
        Log.e("ConstructLoginingView", "currentIsOfflineView:false");
        return false;
    }

    /**
     * Zfy versions ignore requests for SCREEN_ORIENTATION_UNSPECIFIED, keeping the current
     * orientation.
     */
    public void setOrientation(int orientation) {
        if (Config.IsZfyVersion() && orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }
        setRequestedOrientation(orientation);
        Log.i("setOrientation", "orientation:" + orientation);
    }

    /**
     * Invites every checked user plus the tagged id; only the last invitation starts
     * automatically. With checked [5, 7] and tag 9, users 5 and 7 are invited with false and 9
     * with true, then the list is cleared.
     */
    public void videoBackhaul(View v) {
        if (null != v.getTag()) {
            long groupId = (Long) v.getTag();
            if (!service.getCheckedUserIds().contains(groupId)) {
                service.getCheckedUserIds().add(groupId);
            }
            for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
                long userId = service.getCheckedUserIds().get(i);
                String userName = service.getUserName(userId);
                boolean auto = (i == service.getCheckedUserIds().size() - 1);
                videoSessionManager.InviteVideo(userId, userName, 15, auto);
            }
            service.getCheckedUserIds().clear();
        }
    }

    /**
     * Only filter type 1 collects typed characters.
     */
    public void addUserListFilterCode(char c) {
        int type = Config.getFilterType(this);
        if (type != 1) {
            return;
        }

        if (service != null) {
            service.AddUserFilterCode("" + c);
            groupViewManager.UpdateUserListFilter();
        }
    }


    /**
     * Only filter type 1 in user or friend mode (ShowType 2 or 3) trims the filter; the result
     * says whether there was something to trim, which lets handleBackKey consume the back press.
     */
    public boolean CutUserListFilter() {
        int type = Config.getFilterType(this);
        if (type != 1) {
            return false;
        }
        if (PocService.ShowType != 3 && PocService.ShowType != 2) {
            return false;
        }

        if (service != null) {
            boolean ret = service.CutUserFilter();
            groupViewManager.UpdateUserListFilter();
            return ret;
        }
        return false;
    }

    public void checkShowUsersPosition() {
        mapViewManager.checkShowUsersPosition();
    }

    public void toMyPosition(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.toMyPosition();
    }

    public void mapZoomIn(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.mapZoomIn();
    }

    public void mapZoomOut(View view) {
        if (!checkClickTime()) {
            return;
        }
        mapViewManager.mapZoomOut();
    }

    /**
     * Shows the message list and focuses it.
     */
    public void showMessageView() {
        setContentView(sortMessageViewManager.getView());
        sortMessageViewManager.listViewRequestFocus();
    }

    /**
     * Runs 500 ms later on the main thread and stops if the file is missing. The picture goes to
     * the gallery and to the video sessions. Unless the selected session is mode 25, and when
     * privilege 16384 and UploadPhoto allow it, an upload message is recorded under the upload
     * conversation (other id 1), then either sent at once or sent after a remark is added.
     */
    public void handleTakePicture(String pathname) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(pathname);
                if (!file.exists()) {
                    return;
                }
                AndroidUtil.RefreshSystemAlbumFile(MainView.this,pathname);
                lastTakePicturePath = pathname;
                videoSessionManager.handleTakePicture(pathname);
                Log.i("MainView", "getMode");
                if (videoSessionManager.getSelectVideoSession() == null || videoSessionManager.getSelectVideoSession().getMode() != 25) {

                    if (!service.hasPrivilege(16384)) {
                        return;
                    }
                    if (!AndroidUtil.loadSharedPreferences(MainView.this, "UploadPhoto", true)) {
                        return;
                    }

                    MyMessage myMessage = new MyMessage();
                    myMessage.setMyId(service.getId());
                    myMessage.setTime(dateFormat.format(System.currentTimeMillis()));
                    myMessage.setType(1);
                    myMessage.setData(null);
                    myMessage.setOtherId((long) 1);//上传照片界面的id设置为1
                    myMessage.setOtherName(getString(R.string.MyUpload));
                    myMessage.setContentType(3);
                    myMessage.setUriString(pathname);
                    myMessage.setState(1);
                    myMessage.setSize(file.length());

                    long sqlid = dataBaseManager.addMessage(myMessage);

                    MessageTag messageTag = new MessageTag(1L, 0);
                    updateMessageByMessageTag(messageTag, true);
                    getVideoSessionManager().setPhotoFileName(pathname);
                    getVideoSessionManager().setSqlid(sqlid);
                    // One model ends its photo session right after the picture is recorded.
                    if (Build.MODEL.equals("S3711")) {
                        getService().endTakePhoto();
                    }

                    if (AndroidUtil.loadSharedPreferences(Self, Constant.AddRemark, false)) {
                        getVideoSessionManager().showAddRemark();
                    } else {
                        getService().SendPhotoUser(1L, file, sqlid, "");
                    }

                }
            }
        }, 500);

    }

    public void openFullPhoto(View view) {
        videoSessionManager.openFullPhoto();
    }//end openFullPhoto

    /**
     * Content type by extension: image 3, audio 2, video 4, anything else 5. Each existing file
     * becomes a message with state 6 in the upload conversation before it goes to the message
     * manager; null or missing files are skipped.
     */
    public void uploadFiles(List<File> fileList, boolean online) {
        Log.i("MainView", "uploadFiles:files:" + fileList.size() + ",silent:" + online);
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            if (file != null && file.exists()) {
                int type;
                if (MediaFile.isImageFileType(file.getPath())) {
                    type = 3;
                } else if (MediaFile.isAudioFileType(file.getPath())) {
                    type = 2;
                } else if (MediaFile.isVideoFileType(file.getPath())) {
                    type = 4;
                } else {
                    type = 5;
                }
                MyMessage myMessage = new MyMessage();

                myMessage.setMyId(service.getId());
                myMessage.setTime(dateFormat.format(System.currentTimeMillis()));
                myMessage.setType(1);
                myMessage.setData(null);
                myMessage.setOtherId((long) 1);//上传照片界面的id设置为1
                myMessage.setOtherName(getString(R.string.MyUpload));
                myMessage.setContentType(type);
                myMessage.setUriString(file.getAbsolutePath());
                myMessage.setState(6);
                myMessage.setSize(file.length());

                long sqlid = dataBaseManager.addMessage(myMessage);

                MessageTag messageTag = new MessageTag(1L, 0);
                updateMessageByMessageTag(messageTag, true);
                this.service.getMessageManager().sendFile(file, sqlid, online);
            }
        }//end for

        if (!online) {
            service.voice(getString(R.string.Start) + " " + getString(R.string.FileUpload), false);
            AndroidUtil.showToast(this, getString(R.string.AlreadyAddedToTheUploadQueue));
        }

    }//end uploadFiles

    /**
     * Only switches views while the screen is on and unlocked, then brings the app's main activity
     * to the front.
     */
    public void showSimpleLoginView() {
        boolean screenOn = AndroidUtil.isScreenOn(this);
        boolean screenLoc = AndroidUtil.isScreenLocked(this);
        if (screenOn && !screenLoc) {
            setContentView(simpleLoginViewManager.getView());
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        }
    }

    public void resetLastVoiceItemName() {
        groupViewManager.resetLastVoiceItemName();
    }

    /**
     * Speaks a prompt when no row is selected or the selected group is already active; otherwise
     * enters it.
     */
    public void enterSelectedGroup() {
        if (groupViewManager.getListView().getSelectedView() == null) {
            service.voiceNoSelect(true);
            return;
        }

        Group group = (Group) groupViewManager.getListView().getSelectedView().getTag();

        if (group.getGroupId() == service.GetActiveGroupId()) {
            service.voiceAlreadyInTheGroup(true);
        } else {
            service.EnterGroup(group.getGroupId(), false);
        }
    }

    /**
     * Speaks a prompt when no row is selected; otherwise starts a single call to the selected
     * user.
     */
    public void singleCall() {
        if (groupViewManager.getListView().getSelectedView() == null) {
            service.voiceNoSelect(true);
            return;
        }

        User tag = (User) groupViewManager.getListView().getSelectedView().getTag();
        service.setSelectedUserId(tag.getId());
        service.singleCallSelectedUser();
    }

    /**
     * Posted to the main thread. On one device with recording running, the recorder switches to
     * camera id 10 and restarts, and the audio source is checked again 5 seconds later.
     */
    public void notifyUvcCameraConnect(boolean connect) {
        Log.e("MainView", "notifyUvcCameraConnect:" + connect);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentStatus == 2) {
                    groupViewManager.updateVideoImageViewVisibility();
                }
                settingViewManager.setVideoSize();
                UpdatePrivilege();
                if (Config.isT706Device() && videoRecoderManager.isHasStartVideoRecord()) {
                    Log.e("MainView", "notifyCameraConnect restartVideo");
                    videoRecoderManager.setCurrentCameraId(10);
                    Log.i("MainView", "convertCamera:restartVideoRecord");
                    videoRecoderManager.restartVideoRecord();
                    getVideoSessionManager().updateVideoView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AudioRecordManager.getInstance(service).checkAudioSource();
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Posted so the keyboard is hidden after the current view change has been applied.
     */
    public void hideSoftInputFromWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.hideSoftInputFromWindow(MainView.this, getWindow().getDecorView().getWindowToken());
            }
        });
    }

    public void hideSoftInputFromWindow(final IBinder windowToken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.hideSoftInputFromWindow(MainView.this, windowToken);
            }
        });
    }

    /**
     * The flag is cleared only when the last holder is gone; removing a reason that was never
     * added is harmless.
     */
    public void cancelKeepScreenOn(String flag) {
        screenOnFlagArrayList.remove(flag);
        Log.el("cancelKeepScreenOn", screenOnFlagArrayList);
        if (screenOnFlagArrayList.size() == 0) {
            Log.e("MainView", "cancelKeepScreenOn:clearFlags");
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void updateBillExpireTime(String text) {
        settingViewManager.updateBillExpireTime(text);
    }

    public void onLocaleChanged() {
        settingViewManager.updateTTSEngineVisibility();
    }

    public void OnSimpleSettingClick(View view) {
        AndroidUtil.performChildClick(view);
    }

    public void notifyBluetoothSppConnecting(final String deviceName) {
        settingViewManager.notifyBluetoothSppConnecting(deviceName);
    }

    public void notifyBluetoothSppConnected(final String deviceName) {
        settingViewManager.notifyBluetoothSppConnected(deviceName);
    }

    public void notifyBluetoothSppDisConnected() {
        settingViewManager.notifyBluetoothSppDisConnected();
    }

    public void onBluetoothConnected() {
        settingViewManager.onBluetoothConnected();
    }

    /**
     * True for the standalone map view or the main view on its map page.
     */
    public boolean isShowingMap() {
        if (mapViewManager != null && ContentView == mapViewManager.getView()) {
            return true;
        }
        if (mainViewManager != null && ContentView == mainViewManager.getView()
                && mainViewManager.getCurrentItem() == MainViewManager.Page_Map) {
            return true;
        }
        return false;
    }

    /**
     * True for the standalone message list or the main view on its message page.
     */
    public boolean isShowingSortMessageView() {
        if (sortMessageViewManager != null && ContentView == sortMessageViewManager.getView()) {
            return true;
        }
        if (mainViewManager != null && ContentView == mainViewManager.getView()
                && mainViewManager.getCurrentItem() == MainViewManager.Page_Message) {
            return true;
        }
        return false;
    }



    public boolean isShowingMessageView() {
        return isShowingSortMessageView() || isShowingDetailMessageView();
    }

    /**
     * Undoes notifyStartRecordVideo: sensors off, infrared timer stopped, and on one device the
     * OTG capture switch written to 0, before the video sessions are told.
     */
    public void notifyStopRecordVideo() {
        if (Build.MODEL.equals("N280")) {
            AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/open");
        }
        Log.i("MainView", "StopRecordVideo:enter");
        MySensorManager.getInstance(service).unregisterLightSensorListener(Constant.SensorFlag_Video);
        MySensorManager.getInstance(service).unregisterAccSensorListener(Constant.SensorFlag_Video);
        if (service.getDeviceHandler() != null) {
            service.getDeviceHandler().stopInfraredLightTimer();
        }

        if (Config.isT706Device()) {
            //关闭otg采集视音频
            AndroidUtil.writeToDevice(0, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
        }

        videoSessionManager.notifyStopRecordVideo();
    }

    public void closePhoto(View view) {
        if (!checkClickTime()) {
            return;
        }
        videoSessionManager.closePhoto();
    }

    /**
     * Synchronized so concurrent calls feed the sinks one at a time. The AAC handlers receive data
     * only when the audio flag is false, while both muxer streams (3L and 4L) receive every call
     * while they are saving.
     */
    public synchronized void handleRecordData(MediaFormat format, byte[] data, boolean audio, boolean config, int bytes) {
        if (!audio) {
            if (audioSaveManager.isSaving()) {
                audioSaveManager.handleAACData(data);
            }
            if (patrolAudioSaveManager.isSaving()) {
                patrolAudioSaveManager.handleAACData(data);
            }
        }

        if (mediaMuxerManager.isSaving(3L)) {
            mediaMuxerManager.handleRecordData(3L, format, data, audio, config, bytes);
        }

        if (mediaMuxerManager.isSaving(4L)) {
            mediaMuxerManager.handleRecordData(4L, format, data, audio, config, bytes);
        }
    }

    /**
     * Imports credentials from global values. One version type always overwrites the account, even
     * with null, and sets the password when one is given; others fill them in only when the
     * account or password is missing. A password is hashed unless encryption is off or it already
     * has 40 characters, the length of a hex SHA-1 digest.
     */
    private void loadGlobalValue() {
        String account = AndroidUtil.loadSharedPreferences(this, "Account", null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", null);
        String dealerPassword = CommonUtil.readFileContent(Config.getLocalDealearPasswordFilePath(this));
        String global_account = AndroidUtil.getGlobalValue(this, "zzd_account");
        String global_password = AndroidUtil.getGlobalValue(this, "zzd_password");
        String global_dealerPassword = AndroidUtil.getGlobalValue(this, "zzd_dealerPassword");
        Log.i("MainView", "global_account:" + global_account);
        Log.i("MainView", "global_password:" + (TextUtils.isEmpty(global_password) ? "" : "***"));
        Log.i("MainView", "global_dealerPassword:" + (TextUtils.isEmpty(global_dealerPassword) ? "" : "***"));
        if (Config.VersionType == Config.VERSION_nanfeng) {
            AndroidUtil.saveSharedPreferences(this, "Account", global_account);
            if (!TextUtils.isEmpty(global_password)) {
                if (Config.EnableEncryptionPassword() && global_password.length() != 40) {
                    AndroidUtil.saveSharedPreferences(this, "Password", AndroidUtil.getSha1(global_password));
                } else {
                    AndroidUtil.saveSharedPreferences(this, "Password", global_password);
                }
            }
        } else {
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                if (!TextUtils.isEmpty(global_account)) {
                    AndroidUtil.saveSharedPreferences(this, "Account", global_account);
                }
                if (!TextUtils.isEmpty(global_password)) {
                    if (Config.EnableEncryptionPassword() && global_password.length() != 40) {
                        AndroidUtil.saveSharedPreferences(this, "Password", AndroidUtil.getSha1(global_password));
                    } else {
                        AndroidUtil.saveSharedPreferences(this, "Password", global_password);
                    }
                }
            }

            // The dealer password file is written only when it is empty and a global value exists.
            if (TextUtils.isEmpty(dealerPassword) && !TextUtils.isEmpty(global_dealerPassword)) {
                CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(this), global_dealerPassword);
            }
        }
    }

    /**
     * Prepares the hardware for recording: light sensor where night vision is supported, camera
     * power on two models, the infrared timer, the accelerometer when needed and the OTG capture
     * switch on one device. It then tells the video sessions and turns the screen on.
     */
    public void notifyStartRecordVideo() {
        if (Config.isSupportNightVision()) {
            if (Build.MODEL.equals("N280")) {
                AndroidUtil.readFromDevice("/sys/kernel/spc/spc_r/open");// 添加光感设置
            }
            MySensorManager.getInstance(service).registerLightSensorListener(Constant.SensorFlag_Video);
        }
        if (Build.MODEL.equals("T320") || Build.MODEL.equals("PU1Z")) {

            B04.writeSerialPort("openCamera");// 启动摄像头
        }
        if (service.getDeviceHandler() != null) {
            service.getDeviceHandler().startInfraredLightTimer();
            service.getDeviceHandler().notifyStartRecordVideo();
        }

        if (Config.needRegisterAccSensorListener()) {
            MySensorManager.getInstance(service).registerAccSensorListener(Constant.SensorFlag_Video);
        }

        if (Config.isT706Device()) {
            //开启otg采集视音频
            AndroidUtil.writeToDevice(1, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
        }

        videoSessionManager.notifyStartRecordVideo();
        AndroidUtil.ScreenOn(this);//点亮屏幕
    }

    /**
     * Show hooks called by setContentView for the group, map, message and settings views; all
     * except the map hook pause the map.
     */
    public void doOnShowGroup() {
        groupViewManager.listViewRequestFocus();
        mapViewManager.pauseMap();
    }

    /**
     * The map is set up and filled first; resume is posted so it only happens if the map is still
     * the shown view afterwards.
     */
    public void doOnShowMap() {

        mapViewManager.setMap();
        mapViewManager.firstSetCenter();
        Log.i("MainView", "groupcount:" + firstEnter + ":" + service.getGroupUserCount(service.getActiveGroupIdx()));
        mapViewManager.showUsersPosition();

        mapViewManager.showFence();
        mapViewManager.updateShowPatrolPoint();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowingMap()) {
                    mapViewManager.resumeMap();
                }
            }
        });
    }

	/**
	 * Opening the message list also marks everything as read.
	 */
	public void doOnShowMessage() {
		sortMessageViewManager.updateListView();
		sortMessageViewManager.listViewRequestFocus();
		mapViewManager.pauseMap();
		resetUnreadMessageCount();
	}

	public void doOnShowSetting() {
		mapViewManager.pauseMap();
		settingViewManager.doOnShowSetting();
	}

	/**
	 * Each special display, when the device has one, gets the same text.
	 */
	public void updateSpecialViewContent(String text) {
		if(Config.isTE390Device()) {
			TE390Manager.getInstance(service).updateContentView(text);
		}
		if(Config.isSpecialScreen()) {
			specialViewManager.updateContentView(text);
		}
	}

	public void updateSpecialViewStatusBar() {
		if(Config.isSpecialScreen()) {
			specialViewManager.updateStatusBarView();
		}
	}

	public void openAppList(View v) {
		appListManager.showView();

	}

	/**
	 * Preselects users from the comma-separated ids stored in PromptedUser and writes back the
	 * checked ids in list order when OK is pressed. "12,34" pre-checks users 12 and 34; an empty
	 * string splits to [""], which fails to parse and checks nobody.
	 */
	public void setPromptedUser(View v) {
		service.updateAllUserItemlList();
		int size = PocService.AllUserList.size();
		String[] names = new String[size];
		final long[] ids = new long[size];
		final boolean[] selects = new boolean[size];

		final String selectedIds = AndroidUtil.loadSharedPreferences(MainView.this, "PromptedUser", "");
		final String[] ss = selectedIds.split(",");
		Log.e("setPromptedUser", "selectedIds:" + selectedIds);

		for (int i = 0; i < size; i++) {
			names[i] = PocService.AllUserList.get(i).getName();
			ids[i] = PocService.AllUserList.get(i).getId();

			for (int j = 0; j < ss.length; j++) {
				try {
					if (Long.parseLong(ss[j]) == PocService.AllUserList.get(i).getId()) {
						selects[i] = true;
					}
				} catch (Exception e) {

				}
			}
		}
		AlertDialog.Builder promptedUserBuilder = new AlertDialog.Builder(this);
		promptedUserBuilder.setTitle(getString(R.string.PleaseSelectUser));
		promptedUserBuilder.setMultiChoiceItems(names, selects, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				selects[which] = isChecked;
			}
		});
		promptedUserBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuilder builder = new StringBuilder();
				int count = 0;
				for (int i = 0; i < names.length; i++) {
					if (selects[i]) {
						if (count > 0) {
							builder.append(",");
						}
						builder.append(ids[i]);
						count++;
					}
				}
				AndroidUtil.saveSharedPreferences(MainView.this, "PromptedUser", builder.toString());
				Log.e("setPromptedUser", builder.toString());

			}
		});
		promptedUserBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		promptedUserBuilder.create().show();
	}

	/**
	 * The microphone, SOS, speaker-group and hang-up floating views need a login (status 2); the
	 * sound-mode and network-speed views are shown whenever a service is bound.
	 */
	public void showFloatView() {
		if (service != null) {
			if (currentStatus == 2) {
				if (!MyActivityLifecycleCallbacks.getInstance().isForground() || Config.VersionType == Config.VERSION_watch) {
					service.showMicrophone();
				}
				service.getFloatWindowManager().showSOSView();
				service.getFloatWindowManager().showEnterSpeakerGroupView();
				service.getFloatWindowManager().showHangUpGroupViewView();
				if(Config.VersionType == Config.VERSION_JTKD){
					service.showJTKDAlamrView();
				}
			}
			service.showSoundModeView();
			service.showNetworkSpeedView();
		}
	}


	public void clickDetailTextMessage(View view) {
		ListViewItem item = (ListViewItem) view.getTag();
		detailMessageViewManager.clickDetailTextMessage(item);
	}

	public void onBluetoothBatteryChange(int battery) {
		settingViewManager.onBluetoothBatteryChange(battery);
	}

	/**
	 * Posted to the main thread because the new GPS values update views.
	 */
	public void notifyRealSetGps(final float iLastLng, final float iLastLat) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				settingViewManager.notifyRealSetGps(iLastLng, iLastLat);
				if (Config.VersionType == Config.VERSION_watch_position) {
					watchPositionViewManager.notifyRealSetGps(iLastLng, iLastLat);
				}
			}
		});
	}

	public void editDealearPassword(View view) {
		if (!checkClickTime()) return;
		loginViewManager.editDealearPassword();
	}

	//添加用户到置顶
	public void stickyUserOnTop(View view) {
		// Pinning takes the stored maximum plus one, so the most recent pin sorts highest: with a
		// maximum of 3 the user gets 4 and the maximum becomes 4. Unpinning writes 0. The group
		// pins below use the same counter scheme with their own keys.
		long userId = (Long) view.getTag();
		Log.e("stickyUserOnTop", "userId:" + userId);
		int max_user_top_index = AndroidUtil.loadSharedPreferences(this, Constant.MaxUserTopIndex, 0);
		max_user_top_index += 1;
		Log.e("stickyOnTop", "MaxUserTopIndex:" + max_user_top_index);
		AndroidUtil.saveSharedPreferences(this, Constant.MaxUserTopIndex, max_user_top_index);
		AndroidUtil.saveSharedPreferences(this, Constant.UserTopIndex + "-" + userId, max_user_top_index);
		service.realUpdateUserList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	public void removeUserFromTop(View view) {
		long userId = (Long) view.getTag();
		Log.e("removeFromTop", "userId:" + userId);
		AndroidUtil.saveSharedPreferences(this, Constant.UserTopIndex + "-" + userId, 0);
		service.realUpdateUserList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	//添加到置顶
	public void stickyOnTop(View view) {
		long groupId = (Long) view.getTag();
		Log.e("stickyOnTop", "groupId:" + groupId);
		int max_index = AndroidUtil.loadSharedPreferences(this, "MaxGroupTopIndex", 0);
		max_index += 1;
		Log.e("stickyOnTop", "MaxGroupTopIndex:" + max_index);
		AndroidUtil.saveSharedPreferences(this, "MaxGroupTopIndex", max_index);
		AndroidUtil.saveSharedPreferences(this, "GroupTopIndex-" + groupId, max_index);
		service.updateGroupList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	public void removeFromTop(View view) {
		long groupId = (Long) view.getTag();
		Log.e("removeFromTop", "groupId:" + groupId);
		AndroidUtil.saveSharedPreferences(this, "GroupTopIndex-" + groupId, 0);
		service.updateGroupList();
		service.updateGroupAndUserList();
		groupViewManager.dismissPopupWindow();
	}

	/**
	 * The map opens only when logged in; otherwise a toast and a spoken prompt explain why.
	 */
	public void openMap(View view) {
		if (currentStatus != 2) {
			AndroidUtil.showToast(this, getString(R.string.nowIsNotLogged));
			voiceBroadcast(getString(R.string.nowIsNotLogged), true);
			return;
		}
		setContentView(mapViewManager.getView());
	}

	public void openFileUpload(View view) {
		myFileManager.showView(true, 0, 15, true, true);
	}

	public void endAllOnlineVideoSession() {
		videoSessionManager.endAllOnlineVideoSession();
	}

	public void acceptVideoSession(View view) {
		videoSessionManager.acceptVideoSession();
	}

	public void endVideoSession(View view) {
		Log.e("MainView", "endVideoSession,view:" + view);
		videoSessionManager.endVideoSession();
	}

	/**
	 * Same checked-list pattern as videoBackhaul, with mode 13; videoMonitor uses mode 12.
	 */
	public void videoCall(View view) {
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
			for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
				userId = service.getCheckedUserIds().get(i);
				String userName = service.getUserName(userId);
				boolean autoStart = (i == (service.getCheckedUserIds().size() - 1));
				videoSessionManager.InviteVideo(userId, userName, 13, autoStart);
			}
			service.getCheckedUserIds().clear();
		}
	}

	public void videoMonitor(View view) {
		if (view.getTag() != null) {
			long userId = (Long) view.getTag();
			if (!service.getCheckedUserIds().contains(userId)) {
				service.getCheckedUserIds().add(userId);
			}
			for (int i = 0; i < service.getCheckedUserIds().size(); i++) {
				userId = service.getCheckedUserIds().get(i);
				String userName = service.getUserName(userId);
				boolean autoStart = (i == (service.getCheckedUserIds().size() - 1));
				videoSessionManager.InviteVideo(userId, userName, 12, autoStart);
			}
			service.getCheckedUserIds().clear();
		}

	}

	/**
	 * The window is shown over the keyguard only while it is locked, and the flag is remembered
	 * for handleBackKey.
	 */
	public void setShowWhenLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			isShowWhenLocked = true;
		}
	}

	/**
	 * Turns the screen on and sets the window flag on every call, even when the reason is already
	 * held.
	 */
	public void keepScreenOn(String screenOnFlag) {
		if (!screenOnFlagArrayList.contains(screenOnFlag)) {
			screenOnFlagArrayList.add(screenOnFlag);
			Log.el("keepScreenOn", screenOnFlagArrayList);
		}
		AndroidUtil.ScreenOn(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.e("MainView", "keepScreenOn:addFlags");
	}

	public void NotifyReceiveFecVideoData(long elementId, byte[] data, char needBroadCast) {
		videoSessionManager.NotifyReceiveFecVideoData(elementId, data, needBroadCast);
	}

	public void HandleInviteVideo(long elementId, final int videoType, int lineServerSupported) {
		videoSessionManager.HandleInviteVideo(elementId, videoType, lineServerSupported);
	}

	public void NotifyReceiveVideoData(long userId, byte[] data) {
		videoSessionManager.NotifyReceiveVideoData(userId, data);
	}

	public void NotifyVideoDataTimeOut(long userId) {
		videoSessionManager.NotifyVideoDataTimeOut(userId);
	}

	public void HandleReplyVideo(long userId, char action, int reason) {
		videoSessionManager.HandleReplyVideo(userId, action, reason);
	}

	public void HandleSendVideoControl(long groupOnlineId, int controlCommand, int controlReason) {
		videoSessionManager.HandleSendVideoControl(groupOnlineId, controlCommand, controlReason);
	}

	public void HandleEndVideo(long groupOnlineId, int UserId) {
		videoSessionManager.HandleEndVideo(groupOnlineId, UserId);
	}

	public void NotifyVideoControl(long groupOnlineId, byte[] data) {
		videoSessionManager.NotifyVideoControl(groupOnlineId, data);
	}

	public void NotifyVideoControlAck(long groupOnlineId, byte[] data) {
		videoSessionManager.NotifyVideoControlAck(groupOnlineId, data);
	}

	/**
	 * Records only when a video path exists; otherwise the service shows and speaks a prompt.
	 */
	public void recordVideo() {
		if (Config.getVideoPath(this) != null) {
			videoSessionManager.recordVideo(false,true);
		} else {
			Log.i("MainView", "请插入存储卡");
			service.alert("请插入存储卡");
			service.voice("请插入存储卡");
		}
	}

	public void recordAudio() {
		videoSessionManager.recordAudio();
	}

	public void switchRecordAudio() {
		videoSessionManager.switchRecordAudio();
	}

	/**
	 * The NightVision preference decides: 0 opens night vision, 1 on devices with a light sensor
	 * becomes 2 (and one version type starts its light handling), and any other case closes night
	 * vision.
	 */
	public void switchNightVision(View v) {
		int type = AndroidUtil.loadSharedPreferences(this, "NightVision", Constant.getDefaultNightVision());
		Log.i("MainView", "NightVision:" + type);
		if (type == 0) {
			service.openNightVision(true);
		} else if (type == 1 && Config.isSupportSensorLight( this)) {
			AndroidUtil.saveSharedPreferences(this, "NightVision", 2);
			notifyNightVisionStatusChange();
			if(Config.VersionType == Config.VERSION_zfy_ntdz){
				NtdzZfyManager ntdzZfyManager = (NtdzZfyManager) VersionZfyAdapterFactory.getInstance(service).getZfyAdapter();
				ntdzZfyManager.removeLightCallBack();
				ntdzZfyManager.dealNight();
			}
		} else {
			service.closeNightVision(true);
		}
	}

	public void takePhoto() {
		videoSessionManager.takePhoto();
	}

	public void takePhoto(View view) {
		videoSessionManager.takePhoto();
	}

	public void getPhoto(int index) {
		videoSessionManager.getPhoto(index);
	}

	public void pauseVideoSession(View view) {
		videoSessionManager.pauseVideoSession();
	}

	public void markImportantVideo() {
		videoSessionManager.markImportantVideo();
	}

	public void convertCamera(View view) {
		if (!checkClickTime()) return;
		videoSessionManager.convertCamera();

	}

	public void switchVideoSessionMute(View v) {
		videoSessionManager.switchVideoSessionMute();
	}

	public void minimizeVideo(View v) {
		videoSessionManager.minimizeVideo();
	}

	public void cancelMinimizeVideo(View v) {
		videoSessionManager.cancelMinimizeVideo(true);

	}

	public void switchFlash(View v) {
		service.switchFlash();
	}

	/**
	 * Recording is reported whenever the preview surface is needed.
	 */
	public boolean isRecordingVideo() {
		if(videoSessionManager.needShowPreviewSurfaceView()) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Audio recording is reported while a mode-29 session exists.
	 */
	public boolean isRecordingAudio() {
		if (videoSessionManager.getVideoSessionByMode(29) != null) {
			return true;
		}
		return false;
	}

	public void switchUploadVideo() {
		videoSessionManager.switchUploadVideo();
	}


	public VideoRecoderManager getVideoRecoderManager() {
		return videoRecoderManager;
	}


	public VideoSessionManager getVideoSessionManager() {
		return videoSessionManager;
	}

	public void handlePushCard(String cardRecord, int status) {
		patrol2Manager.handlePushCard(cardRecord, status);
	}

	public MediaMuxerManager getMediaMuxerManager() {
		return mediaMuxerManager;
	}

	public AudioSaveManager getAudioSaveManager() {
		return audioSaveManager;
	}

	public AudioSaveManager getPatrolAudioSaveManager() {
		return patrolAudioSaveManager;
	}

	/**
	 * PCM goes to whichever of the two audio savers is active.
	 */
	public void handlePCMData(byte[] data) {
		if (audioSaveManager.isSaving()) {
			audioSaveManager.handlePCMData(data);
		}
		if (patrolAudioSaveManager.isSaving()) {
			patrolAudioSaveManager.handlePCMData(data);
		}
	}

	public void notifyFlashStatusChange() {
		videoSessionManager.notifyFlashStatusChange();
	}

	/**
	 * Night vision comes back on when a capable camera opens and the preference is 1.
	 */
	public void notifyCameraOpen(int cameraId) {
		if (CameraUtil.isSupportNightVision(cameraId) && Config.isSupportNightVision()) {
			int nightVision = AndroidUtil.loadSharedPreferences( this, "NightVision", Constant.getDefaultNightVision());
			if (nightVision == 1) {
				service.openNightVision(true);
			}
		}
		videoSessionManager.notifyCameraOpen(cameraId);
	}

	public void endTakePhoto() {
		videoSessionManager.endTakePhoto();
	}

	public void switchRecordVideo() {
		videoSessionManager.switchRecordVideo();
	}

	public void notifyNightVisionStatusChange() {
		videoSessionManager.updateNightVisionImageView();
	}

	/**
	 * Releasing a camera turns off its flash and night vision before the sessions are told.
	 */
	public void notifyCameraRelease(int cameraId) {
		if (CameraUtil.isSupportFlash(cameraId)) {
			service.getDeviceManager().closeFlash();
			notifyFlashStatusChange();
		}
		if (CameraUtil.isSupportNightVision(cameraId)) {
			service.closeNightVision(false);
		}
		videoSessionManager.notifyCameraRelease(cameraId);
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	public void setSelectVideoSession(View view) {
		VideoSession videoSession = (VideoSession) view.getTag();
		videoSessionManager.setSelectVideoSession(videoSession);
	}

	public void clickVideoSessionSurfaceView(View view) {
		VideoSession videoSession = (VideoSession) view.getTag();
		videoSessionManager.setSelectVideoSession(videoSession);
	}

	public void NotifyPointInfo(String point) {
		patrol2Manager.NotifyPointInfo(point);
	}


	public void pushCard(String cardRecord, int status) {
		// patrol2Manager decides whether a card push with this status is allowed right now.
		if(!patrol2Manager.canPushCard(status)) {
			return;
		}
		patrol2Manager.pushCard(cardRecord, status);
	}

	public void notifyMediaMuxerStop() {
		videoSessionManager.notifyMediaMuxerStop();
		service.updateLed();
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}

	public void clickPreviewSurfaceView(View v) {
		videoSessionManager.clickPreviewSurfaceView();
	}

	public void switchVideoSessionSize(View v) {
		videoSessionManager.switchVideoSessionSize();
	}

	public void dismissFullScreenPicture(View view) {
		detailMessageViewManager.dismissFullScreenPicture();
	}


	//设置区域代码
	public void setArea(int position) {
		loginViewManager.setArea(position);
	}

	public void setIP(String pickValueString) {
		loginViewManager.setIP(pickValueString);
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public View getContentView() {
		return ContentView;
	}

	public int getCurrentPage() {
		return mainViewManager.getCurrentItem();
	}

	public View getMainViewPager() {
		return mainViewManager.getViewPager();
	}

	public void setNeedInterceptUniproBackKey(
			boolean needInterceptUniproBackKey) {
		this.needInterceptUniproBackKey = needInterceptUniproBackKey;
	}

	public boolean hasUpDownKey() {
		return hasUpDownKey;
	}

	public GroupViewManager getGroupViewManager() {
		return groupViewManager;
	}

	public SimpleSettingViewManager getSimpleSettingViewManager() {
		return simpleSettingViewManager;
	}

	public MyBluetoothBLEManager getBluetoothEngine() {
		return myBluetoothEngine;
	}

	public AppPasswordManager getAppPasswordManager() {
		return appPasswordManager;
	}

	public void updateSettingChecked() {
		settingViewManager.updateSettingChecked();
		simpleSettingViewManager.updateSettingChecked();
	}

	public MySeekBarChangeListener getSeekBarChangeListener() {
		return mySeekBarChangeListener;

	}

	/**
	 * A requested orientation of 5 (NOSENSOR) or -1 (UNSPECIFIED) is replaced by the saved one.
	 * Auto rotation on writes ACCELEROMETER_ROTATION 1; off writes 0 only when save is true.
	 * Writing system settings needs the write-settings permission, so failures are caught and
	 * logged.
	 */
	public void updateAutomaticRotation(boolean save){
		int requestedOrientation = getRequestedOrientation();
		Log.i("MainView","requestedOrientation:"+requestedOrientation);
		if(requestedOrientation == 5 || requestedOrientation == -1) {
			resetOrientation();
		}
		if (AndroidUtil.loadSharedPreferences(this, Constant.AutomaticRotation, Constant.getDefaultAutomaticRotation())) {
			try {
				Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}catch(Exception e){
				Log.i("MainView","Exception:"+requestedOrientation);
			}
		}else {
			if(save) {
				try {
					Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				} catch (Exception e) {
					Log.i("MainView","Exception:"+requestedOrientation);
				}
			}
		}
	}

	public MyCompondButtonCheckedChangeListener getCompondButtonCheckedChangeListener() {
		return myCompondButtonCheckedChangeListener;
	}

	public MyAdapterViewSelectedListener getAdapterViewSelectedListener() {
		return myAdapterViewSelectedListener;
	}

	public DetailMessageViewManager getDetailMessageManager() {
		return detailMessageViewManager;
	}

	public SortMessageViewManager getSortMessageManager() {
		return sortMessageViewManager;
	}

	public AppListManager getAppListManager() {
		return appListManager;
	}

	public MapViewManager getMapManager() {
		return mapViewManager;
	}

	public SettingViewManager getSettingManager() {
		return settingViewManager;
	}

	public MyFileManager getFileManager() {
		return myFileManager;
	}

	public SimpleLoginViewManager getSimpleLoignViewManager() {
		return simpleLoginViewManager;
	}

	public MainViewManager getMainViewManager() {
		return mainViewManager;
	}

	public WelcomeViewManager getWelcomeViewManager() {
		return welcomeViewManager;
	}

    /*详情操作*/
    public void OnMessageMoreFunctions(View v)
    {
        if (!checkClickTime())
        {
            return;
        }
        detailMessageViewManager.OnMessageMoreFunctions();
    }

    public void OnMessageCloseFunctions(View v)
    {
        if (!checkClickTime())
        {
            return;
        }
        detailMessageViewManager.OnMessageCloseFunctions();
    }

    public void selectBegin(View v)
    {
        mapViewManager.selectBegin();
    }

    public void selectEnd(View v)
    {
        mapViewManager.selectEnd();
    }

    /**
     * The negative button reads logout while online and cancel-login otherwise, and is hidden on
     * three version types; cancel appears only on bigger screens, and exit only when the app is
     * not the launcher and the version allows exiting.
     */
    public void OnExit(View v)
    {
        buttonTone();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        if (!isSmallScreen())
            dialog.setTitle(getString(R.string.exit));

        dialog.setMessage(getString(R.string.sureOper));
        dialog.setIcon(R.drawable.alert);

        int stringID = R.string.logout;
        if (currentStatus != 2)
        {
            stringID = R.string.CancelLogin;
        }
        //部分版本不显示注销按钮
        if (Config.VersionType != Config.Version_unipro_normal_custom1 && Config.VersionType != Config.Version_normal_custom1 && Config.VersionType != Config.VERSION_MACM)
        {
            dialog.setNegativeButton(stringID, new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                    logout(null);
                }
            });
        }
        if (!isSmallScreen())
        {
            dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
        }
        if (!AndroidUtil.IsHome(this) && Config.VersionType != Config.VERSION_Normal_CanNotExit)
        {
            dialog.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int which)
                {
                    closeApplication(null);
                }
            });
        }
        AlertDialog alertDialog = dialog.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();

        AndroidUtil.setAlertDialogButton(alertDialog);
        AndroidUtil.setAlertDialogTextSize(alertDialog);
    }

    public Patrol2Manager getPatrolManager()
    {
        return patrol2Manager;
    }

    public LoginViewManager getLoginManager()
    {
        return loginViewManager;
    }

    /**
     * Moves a focused SeekBar by delta and reports whether one had focus.
     */
    public boolean setSeekBarProgress(int delta)
    {
        View view = getCurrentFocus();

        if (view != null)
        {
            if (view instanceof SeekBar)
            {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgress(seekBar.getProgress() + delta);
                return true;
            }
        }

        return false;
    }

    //打开消息列表
    public void openMessageList(View v)
    {
        if (Config.IsZfyVersion())
        {
            setContentView(getSortMessageManager().getView());
        }
    }

    public void requestSendTypeIFrame()
    {
        videoRecoderManager.requestSendTypeIFrame();
    }


    /**
     * goToSleep is hidden from the public SDK, hence the reflection, and it needs a system power
     * permission; any failure only prints a stack trace.
     */
    public void onScreenOff()
    {

        PowerManager pm = (PowerManager) getSystemService("power");
        // 使用反射调用此方法
        try
        {
            pm.getClass().getMethod("goToSleep", new Class[]{long.class}).invoke(pm, SystemClock.uptimeMillis());
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
    }

    public void toAppSetting(View v)
    {
        AndroidUtil.openAppSettingActivity(this);
    }

    /**
     * Closes the full photo and deletes the picture file from disk.
     */
    public void cancelPhoto(View view)
    {
        videoSessionManager.closeFullPhoto();
        deleteLastTakePicture();
    }

    /**
     * Sends the last picture to the open conversation or queues it on the patrol request view,
     * depending on the scene of the mode-25 session; the path is then cleared and the photo
     * session ended.
     */
    public void selectPhoto(View view)
    {
        if (lastTakePicturePath != null)
        {
            File file = new File(lastTakePicturePath);
            if (file.exists())
            {
                VideoSession videoSession = videoSessionManager.getVideoSessionByMode(25);
                if (videoSession != null)
                {
                    if (videoSession.getSceneType() == VideoSession.SceneType_Message && isShowingDetailMessageView())
                        service.compressAndSendPicture(file, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true);
                    else if (videoSession.getSceneType() == VideoSession.SceneType_Patrol && isShowingPatrolView())
                    {
                        if (patrol2Manager.isShowingRequestView())
                            patrol2Manager.addPatrolUpload(3, file.getAbsolutePath());
                    }
                }
            }
            lastTakePicturePath = null;

            videoSessionManager.closeFullPhoto();
            videoSessionManager.endGetPhoto();
        }
    }

    public void deleteLastTakePicture()
    {
        if (lastTakePicturePath != null)
        {
            CommonUtil.deleteFile(this, new File(lastTakePicturePath));
        }
    }

    public boolean isShowingPatrolView()
    {
        if (patrol2Manager != null && ContentView == patrol2Manager.getView())
            return true;

        return false;
    }

    /**
     * Uses dashes instead of colons for the time part, since some file systems reject colons in
     * names.
     */
    public String getRecordFileName()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dateFormat.format(new Date());
    }

    public void videoChat(View v)
    {
        videoChat(10);
    }

    /**
     * Invites the user saved as VideoChatObject. A missing setting or unknown user shows and
     * speaks NoValidObjectSet, and a user whose status is 1 gets the not-online message.
     */
    public void videoChat(int type)
    {
        long id = AndroidUtil.loadSharedPreferences(this, "VideoChatObject", 0L);
        Log.i("videoChat", "VideoChatObject:" + id);
        if (id > 0)
        {
            User user = null;
            user = service.getUser(id);

            if (user != null)
            {
                if (user.getStatus() != 1)
                {
                    Log.i("videoChat", "self:" + this + ",videoSessionManager:" + videoSessionManager);
                    videoSessionManager.InviteVideo(id, user.getName(), type, true);
                }
                else
                {
                    service.ShowToast(getString(R.string.TheOtherPartyNotOnline));
                    service.voice(getString(R.string.TheOtherPartyNotOnline));
                }
            }
            else
            {
                service.ShowToast(getString(R.string.NoValidObjectSet));

                service.voice(getString(R.string.NoValidObjectSet));
            }
        }
        else
        {
            service.ShowToast(getString(R.string.NoValidObjectSet));
            service.voice(getString(R.string.NoValidObjectSet));
        }
    }

    public void InviteOrEndVideo(View v)
    {
        // videoChat(null) picks the View overload, which calls videoChat(10); with a bidirectional
        // session running, the first one is ended instead.
        if (videoSessionManager.getBidirectionalVideoSessionCount() == 0)
        {
            videoChat(null);
        }
        else
        {
            videoSessionManager.endFirstBidirectionalVideoSession();
        }
    }

    public void sureAddRemark(View v)
    {
        getVideoSessionManager().hideAddRemark();
        getVideoSessionManager().addPhotoRemark(true);
    }

    public void cacelAddRemark(View v)
    {
        getVideoSessionManager().hideAddRemark();
        getVideoSessionManager().addPhotoRemark(false);
    }

    public FangzoushiViewManager getFangzoushiViewManager()
    {
        return fangzoushiViewManager;
    }

    public void showCheckIn()
    {
        settingViewManager.showCheckIn();
    }

    public void removePatrolUploadFile(View v)
    {
        patrol2Manager.removePatrolUploadFile(v);
    }

    //判断软键盘是否显示

    private boolean isSoftShowing()
    {
        // Any gap between the decor view's height and the bottom of the visible frame counts as
        // the keyboard: a height of 1280 with a visible bottom of 800 gives true.
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.i("MainView", "isSoftShowing:bottomHeight" + (screenHeight - rect.bottom));
        return (screenHeight - rect.bottom) != 0;

    }

    public void setEditText(String text)
    {
        if (activeEditText != null)
        {
            activeEditText.setText(text);
            activeEditText = null;
        }
    }

    /**
     * Starts the launcher's main menu through a custom category in a new or existing top task.
     */
    public void BackToMainMenu(View v)
    {
        Log.i("MainView", "BackToMainMenu");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory("android.intent.category.HOME.SPRDMAINMENU");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public boolean needShowMap()
    {
        // One board always shows the map; ST and screenless devices never do; otherwise privilege
        // 4096 or 32 is needed, except on three version types that never show it.
        if (Build.BOARD.equals("DJ016"))
            return true;
        else
        {
            if (Constant.isSTDevice())
                return false;
            else if (Config.isNoScreenDevice())
                return false;
            else if (Config.VersionType != Config.VERSION_toooair_nomap && Config.VersionType != Config.VERSION_izafe &&
                    Config.VersionType != Config.VERSION_diga_nomap)
            {
                boolean hasMapPermission = service.hasPrivilege(4096);
                boolean hasFencePermission = service.hasPrivilege(32);
                return hasMapPermission || hasFencePermission;
            }

            return false;
        }
    }

    public void showOpenDocumentTree()
    {
        // Only proceeds when a removable card path exists and checkWritableRootPath returns true
        // for it.
        String path = AndroidUtil.getRemovableSdCardPath(this);
        Log.i("showOpenDocumentTree", "RemovableSdCardPath:" + path);
        if (path != null)
        {
            if (DocumentsUtils.checkWritableRootPath(this, path))
            {

                Intent intent = null;
                // On N and later, the access intent is scoped to the volume that holds the path.
                // If there is no volume or no intent, the generic document-tree picker is used on
                // Lollipop and later. Below Lollipop nothing is started. The result comes back
                // under SDCARDPERMISSION_REQUEST_CODE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    StorageManager sm = getSystemService(StorageManager.class);
                    StorageVolume volume = sm.getStorageVolume(new File(path));
                    Log.i("showOpenDocumentTree", "volume:" + volume);
                    if (volume != null)
                    {
                        intent = volume.createAccessIntent(null);
                        Log.i("showOpenDocumentTree", "intent:" + intent);
                    }
                }
                if (intent == null)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    }

                if (intent != null)
                {
                    startActivityForResult(intent, SDCARDPERMISSION_REQUEST_CODE);
                    Log.i("showOpenDocumentTree", "startActivityForResult");
                }
            }
        }
    }

    public void notifyAudioSaveStop()
    {
        videoSessionManager.notifyAudioSaveStop();
    }

    public void stopRecordVideo()
    {
        videoSessionManager.stopRecordVideo();
    }

    public void refreshFocus()
    {
        // Focuses the view saved by saveFocus for the current top of the stack, after layout.
        if (contentViewList.size() > 0)
        {
            View topView = contentViewList.get(contentViewList.size() - 1);
            Object object = topView.getTag(R.id.tag1);
            Log.i("MainView", "LastView getTag:" + object);
            if (object != null)
                AndroidUtil.requestFocusAfterLayout((View) object);
        }
    }

    public void removeTopContentView()
    {
        // Pops the top and shows the new top, which setContentView does not push again because it
        // is already on top: [A, B, C] becomes [A, B] showing B. With one entry left nothing
        // happens.
        if (contentViewList.size() > 1)
        {
            contentViewList.remove(contentViewList.size() - 1);

            for (int i = 0; i < contentViewList.size(); i++)
            {
                Log.i("MainView", "removeTopContentView:contentViewList:" + i + ":" + contentViewList.get(i));
            }

            View topView = contentViewList.get(contentViewList.size() - 1);
            refreshFocus();
            setContentView(topView);

            Log.i("MainView", "removeTopContentView");
        }
    }

    public void sendFiles(List<File> files)
    {
        for (File file : files)
        {
            sendFile(file);
        }
    }

    /**
     * An open conversation gets pictures compressed and other files sent as files; on one model
     * the patrol view queues images, audio and video as upload types 3, 4 and 5. Anywhere else the
     * file is ignored.
     */
    public void sendFile(File file)
    {
        if (isShowingDetailMessageView())
        {
            if (MediaFile.isImageFileType(file.getAbsolutePath()))
                service.compressAndSendPicture(file, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true);
            else
                service.sendFile(file, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true, file.getPath());
        }
        else if (isShowingPatrolView() && Build.MODEL.equals("T570"))
        {
            if (MediaFile.isImageFileType(file.getAbsolutePath()))
                getPatrolManager().addPatrolUpload(3, file.getPath());
            else if (MediaFile.isAudioFileType(file.getAbsolutePath()))
                getPatrolManager().addPatrolUpload(4, file.getPath());
            else if (MediaFile.isVideoFileType(file.getAbsolutePath()))
                getPatrolManager().addPatrolUpload(5, file.getPath());
        }
    }

    public void reloadAccountPwd(View v)
    {
        service.getAccountByIMEI(false);
    }

    public SpecialViewManager getSpecialViewManager()
    {
        return specialViewManager;
    }

    /**
     * Restarts each muxer stream that is saving; for stream 4L the mode-27 session's connected
     * time starts again.
     */
    public void restartMediaMuxer()
    {
        if (getMediaMuxerManager().isSaving(3L))
        {
            getMediaMuxerManager().restartMediaMuxer(3L);
        }

        if (getMediaMuxerManager().isSaving(4L))
        {
            getMediaMuxerManager().restartMediaMuxer(4L);
            VideoSession videoSession = videoSessionManager.getVideoSessionByMode(27);
            if (videoSession != null)
            {
                videoSession.resetConnectedTime();
            }
        }
    }

    /**
     * Leaving the patrol request view ends the same patrol-scene sessions that setContentView ends
     * when leaving the patrol view.
     */
    public void notifyPatrolViewChanged()
    {
        if (!patrol2Manager.isShowingRequestView())
        {
            if (videoSessionManager != null)
            {
                VideoSession videoSession1 = videoSessionManager.getVideoSessionByMode(25);
                if (videoSession1 != null && videoSession1.getSceneType() == VideoSession.SceneType_Patrol)
                    videoSessionManager.endGetPhoto();

                VideoSession videoSession2 = videoSessionManager.getVideoSessionByMode(27);
                if (videoSession2 != null)
                    videoSessionManager.endVideoSession(videoSession2, true, true);

                VideoSession videoSession3 = videoSessionManager.getVideoSessionByMode(28);
                if (videoSession3 != null)
                    videoSessionManager.endVideoSession(videoSession3, true, true);
            }
        }
    }

    /**
     * A patrol-scene recording is kept only while the patrol request view is open, where it is
     * queued as upload type 5; otherwise the file is deleted. Other scene types are left alone.
     */
    public void notifyMediaMuxerFilePath(int type, String filePath)
    {
        if (type == VideoSession.SceneType_Patrol)
        {
            boolean delete = true;
            Log.i("MainView", "notifyMediaMuxerFilePath:isShowingPatrolView:" + isShowingPatrolView());
            if (isShowingPatrolView())
            {
                Log.i("MainView", "notifyMediaMuxerFilePath:isShowingRequestView:" + patrol2Manager.isShowingRequestView());
                if (patrol2Manager.isShowingRequestView())
                {
                    patrol2Manager.addPatrolUpload(5, filePath);

                    delete = false;
                }
            }

            if (delete)
                CommonUtil.deleteFile(this, new File(filePath));
        }
    }

    /**
     * Same rule as notifyMediaMuxerFilePath for audio, queued as upload type 4.
     */
    public void notifyAudioSaveFilePath(int type, String filePath)
    {
        if (type == VideoSession.SceneType_Patrol)
        {
            boolean delete = true;
            if (isShowingPatrolView())
            {
                if (patrol2Manager.isShowingRequestView())
                {
                    patrol2Manager.addPatrolUpload(4, filePath);

                    delete = false;
                }
            }

            if (delete)
                CommonUtil.deleteFile(this, new File(filePath));
        }
    }

    public void showMyQRCode(View v)
    {
        // A square QR code of the stored account, half the screen width wide; nothing is shown if
        // the bitmap could not be made.
        int width = AndroidUtil.getScreenWidthPixels(this) / 2;
        Log.i("MainView", "showMyQRCode:width:" + width);
        Bitmap bitmap = QRCodeUtil.createQRcodeImage(AndroidUtil.loadSharedPreferences(this, "Account", null), width, width);
        Log.i("MainView", "showMyQRCode:bitmap:" + bitmap);
        if (bitmap != null)
        {
            showImageManager.setImage(bitmap);
            showImageManager.show();
        }

    }

    public boolean hasInit()
    {
        return hasInit;
    }

    public void showOpenUDiskModeDialog(CompoundButton buttonView)
    {
        // Enabling USB storage needs the password: the typed text is hashed with getSha1 and
        // compared with the stored Password value. Cancel unchecks the switch, and the dialog
        // cannot be closed by touching outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.InputPassword));
        final View dialog_checkAuth = getLayoutInflater().inflate(R.layout.dialog_checkauth, null);

        builder.setView(dialog_checkAuth);
        builder.setIcon(R.drawable.alert);
        builder.setCancelable(false);
        AlertDialog.OnClickListener onClick = null;

        builder.setNeutralButton(R.string.ok, onClick);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                buttonView.setChecked(false);
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);

        //确定按钮点击时校验密码，校验通过才关闭对话框
        Button button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String auth = ((EditText) dialog_checkAuth.findViewById(R.id.EditText_auth)).getText().toString();
                if (TextUtils.isEmpty(auth))
                {
                    AndroidUtil.showToast(MainView.this, getString(R.string.InputPassword));
                }
                else
                {
                    String pwd = AndroidUtil.loadSharedPreferences(MainView.this, "Password", null);
                    if (AndroidUtil.getSha1(auth).equals(pwd))
                    {
                        if (service != null)
                            service.setUsbStorageMode(true);

                        alertDialog.dismiss();
                    }
                    else
                        AndroidUtil.showToast(MainView.this, getString(R.string.IncorrectPassword));
                }
            }
        });
    }

    public void notifyMediaMuxerStart()
    {
        // The LED follows the muxer state, at start here and at stop in notifyMediaMuxerStop.
        service.updateLed();
    }

    public void clearRecord(View v)
    {
        // After confirmation, deletes every message of this account, with attachments except on
        // zfy versions, and refreshes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.clearRecord));

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                //删除附件
                if (!Config.IsZfyVersion())
                    dataBaseManager.deleteMessageFile(getService().getId());
                //删除留言
                dataBaseManager.deleteMessages(service.getId());
                sortMessageViewManager.notifyClearMessage();
                AndroidUtil.showToast(MainView.this, getString(R.string.AlreadyClearRecord));
            }
        });

        AlertDialog alertDialog = builder.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();

        AndroidUtil.setAlertDialogButton(alertDialog);
    }

    public void resetOrientation()
    {
        // Applies the saved orientation preference, or the device default, through setOrientation.
        setOrientation(AndroidUtil.loadSharedPreferences(this, Constant.ScreenOrientation, Constant.getDefaultScreenOrientation(this)));
    }

    public void OnMessageMoreFunctionsFile(View v)
    {
        if (!checkClickTime())
        {
            return;
        }
        try
        {
            // Opens the system file picker; the result comes back under FILE_REQUEST_CODE, where
            // the size limit applies.
            Intent intent = AndroidUtil.getPickFileIntent(this);
            if (intent != null)
                startActivityForResult(intent, FILE_REQUEST_CODE);
        }
        catch (Exception ex)
        {
            Log.e("MainView", "OnMessageMoreFunctionsFile:" + ex.getMessage());
        }
    }

    public boolean isNeedHandleBackKey()
    {
        return needHandleBackKey;
    }

    public void setNeedHandleBackKey(boolean needHandleBackKey)
    {
        this.needHandleBackKey = needHandleBackKey;
    }

    public void toFenceManager(View v)
    {
        // Opens only after an account has logged in at least once (LastAccount not empty), passing
        // the current account and user id.
        String lastAccount = (String) AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        if (!TextUtils.isEmpty(lastAccount))
        {
            Intent intent = new Intent();
            intent.setClass(this, FenceManagerActivity.class);
            intent.putExtra("account", service.GetAccount());
            intent.putExtra("userId", service.getId());
            startActivity(intent);
        }
    }

    public void toFenceEvent(View v)
    {
        // Opens only when a user id has been stored (LastId greater than 0).
        long lastId = AndroidUtil.loadSharedPreferences(this, Constant.LastId, 0L);
        Log.i("MainView", "toFenceEvent:lastId:" + lastId);
        if (lastId > 0)
        {
            Intent intent = new Intent();
            intent.setClass(this, FenceEventActivity.class);
            startActivity(intent);
        }
    }

    public void toAddBuddy(View v)
    {
        String lastAccount = (String) AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        if (!TextUtils.isEmpty(lastAccount))
        {
            Intent intent = new Intent();
            intent.setClass(this, AddBuddyActivity.class);
            startActivity(intent);
        }
    }

    public void toFence(View v)
    {
        mapViewManager.switchFence();
    }

    public void toMarkerPoint(View v)
    {
        mapViewManager.switchMarkerPoint();
    }

    public void toCircleSelect(View v)
    {
        mapViewManager.switchCircleSelect();
    }

    public void toPatrolRecord(View v)
    {
        long lastId = AndroidUtil.loadSharedPreferences(this, Constant.LastId, 0L);
        Log.i("MainView", "toPatrolRecord:lastId:" + lastId);
        if (lastId > 0)
        {
            Intent intent = new Intent();
            intent.setClass(this, PatrolRecordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Each branch saves the switch's preference first and then applies it live only when the
     * service is bound and running (isTaskRun); toggles made otherwise are only saved. Several
     * branches also need a login (status 2).
     */
    public class MyCompondButtonCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i("onCheckedChanged", "isChecked:" + isChecked);
            int id = buttonView.getId();
            if (id == R.id.CheckBox_focusOnSpeaker) {
                AndroidUtil.saveSharedPreferences(MainView.this, "FocusOnSpeaker", isChecked);
                if (isChecked) {
                    if (currentStatus == 2) {
                        AndroidUtil.showToast(MainView.this, getString(R.string.focusOnSpeaker));
                    }
                }
            } else if (id == R.id.Switch_autoConnectBluetoothBLE) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoConnectBluetoothBLE", isChecked);
            } else if (id == R.id.Switch_SoundMode) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplaySoundMode", isChecked);
                updateSoundModeDisplay();
            } else if (id == R.id.Switch_saveAudio) {
                AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", isChecked);
            } else if (id == R.id.Switch_ShowOfflineUser) {
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowOfflineUser", isChecked);
                // Showing offline users needs the user list rebuilt at once.
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.updateUserList();
                    }
                }
            } else if (id == R.id.Switch_AutomaticRotation) {
                // The previous value is read before saving and passed as the save flag, so
                // ACCELEROMETER_ROTATION is written to 0 only when turning off from on.
                boolean lastAutomaticRotation = AndroidUtil.loadSharedPreferences(MainView.this, Constant.AutomaticRotation, Constant.getDefaultAutomaticRotation());
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutomaticRotation, isChecked);
                updateAutomaticRotation(lastAutomaticRotation);
                if (isChecked) {
                    AndroidUtil.requestWriteSettings(MainView.this);
                }
            } else if (id == R.id.Switch_StandbyDisplay) {
                AndroidUtil.saveSharedPreferences(MainView.this, "StandbyDisplay", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.updateStandbyDisplay();
                    }
                }
            } else if (id == R.id.Switch_adaptiveDecoding) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AdaptiveDecoding", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        // The service takes 1 for on and 0 for off; the simple-settings variant
                        // below writes the same preference.
                        service.SetAudioAdaptive((isChecked ? 1 : 0));
                    }
                }
            } else if (id == R.id.Switch_AdaptiveDecoding_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AdaptiveDecoding", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        service.SetAudioAdaptive((isChecked ? 1 : 0));
                    }
                }
            } else if (id == R.id.Switch_speechPromptingStart) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingStart", isChecked);
            } else if (id == R.id.Switch_speechPromptingEnd) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingEnd", isChecked);
            } else if (id == R.id.Switch_speechPromptingEnd_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingEnd", isChecked);
            } else if (id == R.id.Switch_uploadGPSOnly_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadGPSOnly", isChecked);
            } else if (id == R.id.Switch_speechPromptingStart_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SpeechPromptingStart", isChecked);
            } else if (id == R.id.Switch_autoLogin) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoLogin", isChecked);
            } else if (id == R.id.Switch_autoStartUI) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoStartUI", isChecked);
            } else if (id == R.id.Switch_voiceBroadcast) {
                AndroidUtil.saveSharedPreferences(MainView.this, "VoiceBroadcast", isChecked);
            } else if (id == R.id.Switch_messageBroadcast) {
                AndroidUtil.saveSharedPreferences(MainView.this, "MessageBroadcast", isChecked);
            } else if (id == R.id.Switch_BrightScreenWhenReceiving) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BrightScreenWhenReceiving", isChecked);
            } else if (id == R.id.Switch_BrightScreenWhenCalling) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BrightScreenWhenCalling", isChecked);
            } else if (id == R.id.Switch_displaySOS) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplaySOS", isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showSOSView();
                            } else {
                                service.getFloatWindowManager().removeSOSView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_EnterSpeakerGroup) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnterSpeakerGroup, isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showEnterSpeakerGroupView();
                            } else {
                                service.getFloatWindowManager().removeEnterSpeakerGroupView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_HangUpGroup) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.HangUpGroup, isChecked);
                if (currentStatus == 2) {
                    if (service != null) {
                        if (service.isTaskRun()) {
                            if (isChecked) {
                                service.getFloatWindowManager().showHangUpGroupViewView();
                            } else {
                                service.getFloatWindowManager().removeHangUpGroupView();
                            }
                        }
                    }
                }
            } else if (id == R.id.Switch_displayPTT) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplayPTT", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            mainViewManager.showPTTButton();
                        } else {
                            mainViewManager.dismissPTTButton();
                        }
                    }
                }
            } else if (id == R.id.Switch_showNetworkSpeed) {
                Log.i("MainView", "Switch_showNetworkSpeed changed");
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowNetworkSpeed", isChecked);
                Log.i("MainView", "service:" + service);
                if (isChecked) {
                    networkSpeedUtil.startCalculateSpeed();
                    if (service != null) {
                        service.showNetworkSpeedView();
                    }
                } else {
                    networkSpeedUtil.stopCalculateSpeed();
                    if (service != null) {
                        service.removeNetworkSpeedView();
                    }
                }
            } else if (id == R.id.Switch_bigPTT) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BigPTT", isChecked);
                // isPressed separates a user tap from a programmatic setChecked, so only a tap
                // shows the next-startup toast.
                if (buttonView.isPressed()) {
                    AndroidUtil.showToast(MainView.this, getString(R.string.NextStartup));
                }
            } else if (id == R.id.Switch_busyAlert) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BusyAlert", isChecked);
            } else if (id == R.id.Switch_ShowNameOnMap) {
                AndroidUtil.saveSharedPreferences(MainView.this, "ShowNameOnMap", isChecked);
            } else if (id == R.id.Switch_ReceiveSOS) {
            } else if (id == R.id.Switch_Speex) {
                AndroidUtil.saveSharedPreferences(MainView.this, "Speex", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            // Checked sends audio format 0 to the service, unchecked format 1.
                            service.SetAudioFormat(0);
                        } else {
                            service.SetAudioFormat(1);
                        }
                    }
                }
            } else if (id == R.id.Switch_Speex_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "Speex", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            service.SetAudioFormat(0);
                        } else {
                            service.SetAudioFormat(1);
                        }
                    }
                }
            } else if (id == R.id.Switch_displayMicrophone) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DisplayMicrophone", isChecked);
            } else if (id == R.id.Switch_savePower) {
                AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        // Dynamic heartbeat mode 1 is used only when power saving is on and the
                        // config supports it; the heartbeat time is applied again in both cases.
                        if (isChecked && Config.isDynamicHeartbeat()) {
                            service.SetHeartbeatMode(1);
                        } else {
                            service.SetHeartbeatMode(0);
                        }
                        service.SetHeartTime();
                    }
                }
            } else if (id == R.id.Switch_EnableSleep) {
                final boolean lastEnableSleep = AndroidUtil.loadSharedPreferences(MainView.this, Constant.EnableSleep, Constant.getDefaultEnableSleep());
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnableSleep, isChecked);
                Log.i("MainView", "lastEnableSleep:" + lastEnableSleep);
                Log.i("MainView", "enableSleep:" + isChecked);
                // Location updates restart 3 seconds later only on an actual change and only if
                // they are running.
                if (lastEnableSleep != isChecked) {
                    if (service.getLocationManager().isRequestLocationUpdates()) {
                        service.getLocationManager().stopLocationUpdates();
                        service.getLocationManager().postDelayRequestLocationUpdates(3000);
                    }
                }
            } else if (id == R.id.Switch_uploadGPSOnly) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadGPSOnly", isChecked);
                if (isChecked) {
                    // GPS-only upload switches the system location mode to sensors only; turning
                    // it off restores high accuracy.
                    AndroidUtil.setLocationMode(MainView.this, Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
                } else {
                    AndroidUtil.setLocationMode(MainView.this, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                }
            } else if (id == R.id.Switch_FallAlarm) {
                AndroidUtil.saveSharedPreferences(MainView.this, "FallDetection", isChecked);
                if (service != null) {
                    service.setFallDetection();
                }
            } else if (id == R.id.Switch_Rollover) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.OrientationEvent, isChecked);
                if (service != null) {
                    service.setOrientationEventListener();
                }
            } else if (id == R.id.Switch_autoVideoRecord) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoVideoRecord, isChecked);
            } else if (id == R.id.Switch_UDiskMode) {
                // One version type opens USB storage mode directly and ignores unchecking; others
                // ask for the password first.
                if (isChecked) {
                    if (Config.VersionType == Config.VERSION_zfy_M520 && service != null) {
                        HaiSiUVCCameraService.getInstance(service).openUDiskMode();
                    } else {
                        showOpenUDiskModeDialog(buttonView);
                    }
                } else {
                    if (service != null) {
                        if (Config.VersionType == Config.VERSION_zfy_M520) {
                            return;
                        }
                        service.setUsbStorageMode(isChecked);
                    }
                }
            } else if (id == R.id.Switch_uploadPhoto) {
                AndroidUtil.saveSharedPreferences(MainView.this, "UploadPhoto", isChecked);
            } else if (id == R.id.Switch_addRemark) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AddRemark, isChecked);
            } else if (id == R.id.Switch_AddWatermark) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AddWatermark", isChecked);
            } else if (id == R.id.Switch_KeepScreenOn) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.KeepScreenOnWhenVideo, isChecked);
                if (videoSessionManager != null) {
                    videoSessionManager.updateKeepScreenOnWhenVideo();
                }
            } else if (id == R.id.Switch_EnableH265Encoding) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.EnableH265, isChecked);
            } else if (id == R.id.Switch_DoubleCodeStreams) {
                AndroidUtil.saveSharedPreferences(MainView.this, "DoubleCodeStreams", isChecked);
            } else if (id == R.id.Switch_standbyFlashingLight) {
                AndroidUtil.saveSharedPreferences(MainView.this, "StandbyFlashingLight", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            // The standby LED starts only while logged in; turning the switch off
                            // stops it in any state.
                            if (currentStatus == 2) {
                                service.getLedManager().startOnlineLed(0);
                            }
                        } else {
                            service.getLedManager().stopOnlineLed();
                        }
                    }
                }
            } else if (id == R.id.Switch_patrolReminder) {
                AndroidUtil.saveSharedPreferences(MainView.this, "PatrolReminder", isChecked);
            } else if (id == R.id.Switch_EnablePTT) {
                AndroidUtil.saveSharedPreferences(MainView.this, "BluetoothPTTStatus", isChecked ? 1 : 0);
            } else if (id == R.id.Switch_AutoPatrol) {
                AndroidUtil.saveSharedPreferences(MainView.this, "AutoPatrol", isChecked);
                if (service != null) {
                    if (service.isTaskRun()) {
                        if (isChecked) {
                            service.setAutoPatrol(1);
                        } else {
                            service.setAutoPatrol(0);
                        }
                    }
                }
            } else if (id == R.id.Switch_autoLogOff) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoLogOff, isChecked);
                if (Config.VersionType == Config.VERSION_VIPER) {
                    ExitAPPManager exitAPPManager = service.getExitAPPManager();
                    if (exitAPPManager != null) {
                        exitAPPManager.reset();
                    }
                }
            } else if (id == R.id.Switch_keepScreenOnAllTime) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.KeepScreenOnAllTime, isChecked);
                // Uses the AllTime reason, so other holders of the screen-on flag are not
                // affected.
                if (isChecked) {
                    keepScreenOn(Constant.KeepScreenOnFlag_AllTime);
                } else {
                    cancelKeepScreenOn(Constant.KeepScreenOnFlag_AllTime);
                }
            } else if (id == R.id.Switch_ShowPatrolPointOnMap) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.ShowPatrolPoint, isChecked);
                mapViewManager.updateShowPatrolPoint();
            } else if (id == R.id.Switch_autoReceiveVoiceCall) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoReceiveVoiceCall, isChecked);
            }
        }
    }

    /**
     * Saves each slider's value on every change, including programmatic ones such as the D-pad and
     * volume-key steps above; the two volume sliders set the stream volume directly instead of
     * saving it.
     */
    public class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            int id = seekBar.getId();
            if (id == R.id.SeekBar_loudnessEnhance) {
                AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", progress);
            } else if (id == R.id.SeekBar_BluetoothLoudnessEnhance) {
                AndroidUtil.saveSharedPreferences(MainView.this, Constant.BluetoothLoudnessEnhance, progress);
            } else if (id == R.id.SeekBar_loudnessEnhance_simple) {
                AndroidUtil.saveSharedPreferences(MainView.this, "LoudnessEnhance", progress);
            } else if (id == R.id.SeekBar_volumeControl) {
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), progress, 0);
            } else if (id == R.id.SeekBar_volumeControl_simple) {
                AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(), progress, 0);
            } else if (id == R.id.SeekBar_promptVolumeControl) {
                AndroidUtil.saveSharedPreferences(MainView.this, "PromptVolumeControl", progress);
            } else if (id == R.id.SeekBar_RecordingVolume) {
                AndroidUtil.saveSharedPreferences(MainView.this, "RecordingVolume", progress);
            } else if (id == R.id.SeekBar_VideoVolumeControl) {
                AndroidUtil.saveSharedPreferences(MainView.this, "VideoVolume", progress);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public void NotifyTimeToPatrol(int status, String alert) {
    }

    /**
     * Hands the patrol point JSON to the map unchanged.
     */
    public void notifyGpsPatrolPoint(String patrolPointJsons){
        this.mapViewManager.setAllGpsPatrolPoint(patrolPointJsons);
    }

    public void toMarkPointManager(View view) {
        String account = (String)AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        if (!TextUtils.isEmpty(account)) {
            Intent intent = new Intent();
            intent.setClass(this, MarkPointManagerActivity.class);
            intent.putExtra("account", service.GetAccount());
            intent.putExtra("userId", service.getId());
            startActivity(intent);
        }
    }

    public void setMonitorTime(View view) {
        buttonTone();
        if (view.getTag() != null) {
            long time = (long) view.getTag();
            service.setUserMonitorTime(time);
        }
        groupViewManager.dismissPopupWindow();
    }

    /**
     * Sends the removal to the server; only the exact response "deleteBuddySuccess" counts as
     * success, and the list changes at the next start as the toast says.
     */
    public void removeBuddy(View view) {
        String userId = "" + service.getId();
        Log.i("MainView", "removeBuddy:" + view.getTag());
        if (view.getTag() == null) {
            return;
        }
        final String otherId = "" + view.getTag();
        Log.i("MainView", "removeBuddy:" + userId + ":" + otherId);
        AppAction.getInstance(this).removeBuddy(userId, otherId, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (response.equals("deleteBuddySuccess")) {
                    AndroidUtil.showToast(Self, getString(R.string.DeleteSuccess) + "," + getString(R.string.NextStartup));
                    groupViewManager.isSuccessRemoveBuddy(Long.parseLong(otherId));
                } else {
                    AndroidUtil.showToast(Self, getString(R.string.operationFailed));
                }
                Log.i("MainView", "removeBuddy:success:" + response);
            }
            @Override
            public void onFailure(String errorEvent) {
                Log.i("MainView", "removeBuddy:failure:" + errorEvent);
            }
        });
        groupViewManager.dismissPopupWindow();
    }

    public void onScreenOn() {
    }

    public BlueToothSearchDialogManager getBlueToothSearchDialogManager(){
        return blueToothSearchDialogManager;
    }

    /**
     * Plays the file in a separate activity, passing the path as an extra.
     */
    public void goAudioPlayerAndPlay(String pathname) {
        Intent intent = new Intent();
        intent.setClass(this, MyAudioPlayActivity.class);
        intent.putExtra("audioPath", pathname);
        startActivity(intent);
    }

    /**
     * After this, setContentView and the isShowing checks treat no view as current.
     */
    public void resetContentView() {
        ContentView = null;
    }

    /**
     * Runs before onCreate, so resources already use the chosen language; the saved index picks
     * from ArrayUtil.getAppLocale(). Below API 24 the context is not wrapped here.
     */
    @Override
    protected void attachBaseContext(Context context) {
        int currentLanguage = AndroidUtil.loadSharedPreferences(context, Constant.AppLanguage, 0);
        if (Build.VERSION.SDK_INT >= 24) {
            context = wrapContext(context, ArrayUtil.getAppLocale()[currentLanguage]);
        }
        super.attachBaseContext(context);
    }

    /**
     * Mutates the resources' current Configuration, sets the process-wide default LocaleList, and
     * returns a context built from that configuration.
     */
    public static Context wrapContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * Index 0 is forced when changing the language is not allowed. API 24 and later set a
     * LocaleList; older versions set the locale field and layout direction. updateConfiguration
     * changes these resources in place.
     */
    public static void applyChange(Context context, int currentLanguage) {
        if (!Config.canChangeLanguage(context)) {
            currentLanguage = 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = ArrayUtil.getAppLocale()[currentLanguage];
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            try {
                configuration.setLayoutDirection(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resources.updateConfiguration(configuration, metrics);
    }

    /**
     * Spinners also report their initial selection when laid out, so most branches just save the
     * same value again. The country, language and style branches guard their side effects by
     * checking the service, user-defined entries or an unchanged value.
     */
    public class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
    	
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
			Log.i("onItemSelected","id:"+parent.getId());
			// Choosing a country saves it as a manual choice, tells the launcher and points the
			// service at that country's URL; the simple-settings spinner also triggers a login
			// check.
			if(parent.getId() == R.id.Spinner_country_logo){
				if (service == null || !service.isTaskRun()) {
					return;
				}else if(CountryMap.getCountry().isUserDefined(position)){
					return;
				}
				AndroidUtil.saveSharedPreferences(MainView.this, "LoginMode", Constant.LoginMode_County);
				AndroidUtil.saveSharedPreferences(MainView.this, "CountryIndex", position);
				AndroidUtil.saveSharedPreferences(MainView.this, "HasManualSetCountry", true);
            	CCTManager.LocationToLauncherBrocast(MainView.this,position+"");
				service.SetUrl(PocService.getCountryUrls(MainView.this)[position]);
			}else if(parent.getId() == R.id.Spinner_country_simple){
				if (service == null || !service.isTaskRun()) {
					return;
				}else if(CountryMap.getCountry().isUserDefined(position)){
					return;
				}
				AndroidUtil.saveSharedPreferences(MainView.this, "LoginMode", Constant.LoginMode_County);
				AndroidUtil.saveSharedPreferences(MainView.this, "CountryIndex", position);
				AndroidUtil.saveSharedPreferences(MainView.this, "HasManualSetCountry", true);
            	CCTManager.LocationToLauncherBrocast(MainView.this,position+"");
				service.SetUrl(PocService.getCountryUrls(MainView.this)[position]);
				service.checkLogin();
			}else if(parent.getId() == R.id.Spinner_prompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "SoundEffect", position);
			}else if(parent.getId() == R.id.Spinner_StartSendPrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "StartSendPrompt", position);
			}else if(parent.getId() == R.id.Spinner_EndSendPrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "EndSendPrompt", position);
			}else if(parent.getId() == R.id.Spinner_StartReceivePrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "StartReceivePrompt", position);
			}else if(parent.getId() == R.id.Spinner_EndReceivePrompt){
				AndroidUtil.saveSharedPreferences(MainView.this, "EndReceivePrompt", position);
			}else if(parent.getId() == R.id.Spinner_AudioSource){
				AndroidUtil.saveSharedPreferences(MainView.this, "AudioSource", position);
			}else if(parent.getId() == R.id.Spinner_map){
				AndroidUtil.saveSharedPreferences(MainView.this, "Map", position);
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.NeedLoadFenceOnMap, true);
				if(mapViewManager != null){
					mapViewManager.clearTrack();
				}
			}else if(parent.getId() == R.id.Spinner_TTSEngine){
				AndroidUtil.saveSharedPreferences(MainView.this, "TTSEngine", position);
			}else if(parent.getId() == R.id.Spinner_VideoUploadResolution){
                String[] videoUploadResolution = settingViewManager.getVideoUploadResolution();
                // Entries such as "720P" are saved as the number 720.
                int num = Integer.valueOf(videoUploadResolution[position].replace("P", ""));
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoUploadResolution", num);
			}else if(parent.getId() == R.id.Spinner_resolution){
                String[] videoRecordResolution = settingViewManager.getVideoRecordResolution();
                int num = Integer.valueOf(videoRecordResolution[position].replace("P", ""));
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoRecordResolution", num);
			}else if(parent.getId() == R.id.Spinner_language_simple){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				String language = null;
				// Positions 0 and 1 map to two language codes; any other position passes null to
				// the device manager.
				if(position == 0) {
					language = "zh";
				}else if(position == 1) {
					language = "en";
				}
				service.getUniproDeviceManager().setUniproLanguage(language);
			}else if(parent.getId() == R.id.Spinner_style){
				Log.i("Spinner_style","position:"+position);
				// Changing the skin restarts the app; choosing the current skin does nothing.
				int skinId = AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Integer.valueOf(Constant.getDefaultSkinType())).intValue();
				if (skinId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, "SkinType", position);
					Log.i("Spinner_style","restartApp");
					AndroidUtil.restartApp(getApplicationContext());
				} 
			}else if(parent.getId() == R.id.Spinner_style_simple){
				int skinId = AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Integer.valueOf(Constant.getDefaultSkinType())).intValue();
				if (skinId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, "SkinType", position);
					Log.i("Spinner_style","restartApp");
					AndroidUtil.restartApp(getApplicationContext());
				} 
			}else if(parent.getId() == R.id.Spinner_fanFunction){
				Log.i("Spinner_fanFunction","position:"+position);
				// Positions above 1 leave control to FanManager's timer.
				AndroidUtil.saveSharedPreferences(MainView.this, "FanFunction", position);
				if(position != 0 && position != 1){
					FanManager.getInstance(MainView.this).startFanTimer();
				}else{
					// Positions 0 and 1 drive the fan GPIO directly
					AndroidUtil.writeToDevice(position, "/sys/class/oem_gpio_ctrl/oem_gpio_ctrl");
					FanManager.getInstance(MainView.this).stopFanTimer();
				}
			}else if(parent.getId() == R.id.Spinner_savePowerControl){
				AndroidUtil.saveSharedPreferences(MainView.this, "SavePowerLevel", position);
				// Position 0 also turns SavePower off and any other position turns it on; the
				// heartbeat time is applied again when the service runs.
				if(position == 0){
					AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", false);
				}else{
					AndroidUtil.saveSharedPreferences(MainView.this, "SavePower", true);
				}
				if (service != null && service.isTaskRun()) {
					service.SetHeartTime();
				}
			}else if(parent.getId() == R.id.Spinner_setVideoDispatcher){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				// Position 0 means no user; the rest map onto the user list shifted by one
				if(position == 0) {
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoDispatcher", 0L);
				}else {
					long id = service.getUserIdFromAllUserItemList(position-1);
					Log.i("setVideoDispatcher","id:"+id);
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoDispatcher", id);
					service.updateVideoDispatcherName();
				}
			}else if(parent.getId() == R.id.Spinner_WatermarkLocation){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.WatermarkLocation, position);
			}else if(parent.getId() == R.id.Spinner_VideoChatObject){
				if (service == null || !service.isTaskRun()) {
					return;
				}
				// Same shifted mapping as the dispatcher spinner; the video icons are refreshed
				// afterwards.
				if(position == 0) {
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoChatObject", 0L);
				}else {
					long id = service.getUserIdFromAllUserItemList(position-1);
					Log.i("setVideoChatObject","id:"+id);
					AndroidUtil.saveSharedPreferences(MainView.this, "VideoChatObject", id);
				}
				groupViewManager.updateVideoImageViewVisibility();
			}else if(parent.getId() == R.id.Spinner_VideoSegmentationStorage){
				AndroidUtil.saveSharedPreferences(MainView.this, "VideoSegmentationStorage", position);
			}else if(parent.getId() == R.id.Spinner_DefaultStorageLocation){
				AndroidUtil.saveSharedPreferences(MainView.this, "DefaultStorageLocation", position);
			}else if(parent.getId() == R.id.Spinner_AutoExitPrivateCall){
				AndroidUtil.saveSharedPreferences(MainView.this, "AutoExitPrivateCall", position);
			}else if(parent.getId() == R.id.Spinner_AutoReturnDefaultGroup){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.AutoReturnDefaultGroup, position);
				service.getEnterFirstGroupManager().postDelayEnterFirstGroup();
			}else if(parent.getId() == R.id.Spinner_PTTLimitTime){
				AndroidUtil.saveSharedPreferences(MainView.this, "PTTLimitTime", position);
				if(service != null && service.isTaskRun()){
					service.updatePttTimeLimit();
				}
			}else if (parent.getId() == R.id.Spinner_switchResolution) {
				if (videoSessionManager != null) {
					videoSessionManager.setResolution(position);
				}
			}else if(parent.getId() == R.id.Spinner_saveAudio){
				// Position 0 turns recording off, 1 records without local saving, 2 records and
				// saves locally; customizeLastVoiceButton relies on position 1.
				if(position == 0){
					AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", false);
					AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", false);
				}else if (position == 1) {
                    AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", true);
                    AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", false);
                }else if (position == 2) {
					AndroidUtil.saveSharedPreferences(MainView.this, "RecordAudio", true);
					AndroidUtil.saveSharedPreferences(MainView.this, "SaveAudioLocal", true);
				}
			}else if(parent.getId() == R.id.Spinner_DefaultMenu){
				AndroidUtil.saveSharedPreferences(MainView.this, "DefaultMenu", position);
			}else if(parent.getId() == R.id.Spinner_KnobFunction){
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.KnobFunction, position);
			}else if(parent.getId() == R.id.Spinner_UVCCameraFormat) {
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.UvcFrameFormat, position);
			}else if(parent.getId() == R.id.Spinner_language) {
				// A language change is saved and the app restarts so that attachBaseContext
				// applies it.
				int languageId = AndroidUtil.loadSharedPreferences(Self, Constant.AppLanguage, Integer.valueOf(0)).intValue();
				if (languageId != position) {
					AndroidUtil.saveSharedPreferences(MainView.this, Constant.AppLanguage, position);
					AndroidUtil.restartApp(MainView.this);
				}
			}else if(parent.getId() == R.id.Spinner_FallTiltAngle) {
				// The spinner position indexes the settings manager's list of angles, and the
				// chosen text is saved as an int; the delay time spinner follows the same rule.
				int tempAngle = Integer.parseInt(settingViewManager.getFallTiltAngle().get(position));
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.FallDetectionAngle, tempAngle);
			}else if(parent.getId() == R.id.Spinner_AlarmDelayTime) {
				int tempTime = Integer.parseInt(settingViewManager.getAlarmDelayTime().get(position));
				AndroidUtil.saveSharedPreferences(MainView.this, Constant.FallDetectionTime, tempTime);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    	
    }
}
