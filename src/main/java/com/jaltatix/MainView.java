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

public class MainView extends FragmentActivity {
	private static final String TAG="MainView";
	private AlertDialog phoneAlertDialog;

	public  View ContentView=null;
	public PocService service;
	/**
	 * Points to the last instance that ran initData.
	 */
	public static MainView Self;

	public static final int Status_Login=0;
	public static final int Status_Logining=1;
	public static final int Status_Online=2;
	public static final int Status_Logouting=3;
	/**
	 * -1 means none of the four status values has been set yet.
	 */
	private int currentStatus =-1;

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
	public boolean isExiting=false;
	ProgressDialog ProgressDialog_uploadVideo;
	private Handler handler=new Handler();
	private boolean isBound =false;
	/**
	 * SimpleDateFormat is not thread-safe, so this instance should be used from one thread only.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
	private static Point size=new Point();
	private UpdateManager updateManager;
	private UpdateFileManager updateFileManager;
	private VideoSessionManager videoSessionManager;
	private NetworkSpeedHandler networkSpeedUtil;
	/**
	 * Created at field initialisation so it already exists when initData passes it to
	 * NetworkSpeedHandler.
	 */
	private NetworkSpeedHandler.NetworkSpeedCallBack calculateSpeedCallBack =new MyCalculateSpeedCallBack();
	private String lastTakePicturePath;
	private File takePictureFile;
	private boolean hasTmpGroup=false;
	private VideoRecoderManager videoRecoderManager;
	private AudioSaveManager audioSaveManager;
	private AudioSaveManager patrolAudioSaveManager;
	private MediaMuxerManager mediaMuxerManager;
	private boolean hasInit=false;
	private  AppListManager appListManager;
	private boolean isShortPress=false;
	private boolean isShowWhenLocked=false;
	private MyFileManager myFileManager;
	private Gson gson=new Gson();
	private long lastPauseTime;
	private long lastResumeTime;
	private boolean hasInitViewNeedService=false;
	private MyOnSharedPreferenceChangeListener myOnSharedPreferenceChangeListener =new MyOnSharedPreferenceChangeListener();
	private MyBluetoothBLEManager myBluetoothEngine;
	private IGotaKeyMonitor keyMonitor;
	private DataBaseManager dataBaseManager;
	private int loginFailCount;
	private long lastHasWindowFocusTime;
	private long lastClickTime;
	private long lastKeyBackTime;
	private View lastFocusView;
	private EditText activeEditText;
	private HandlerPost postConnectServiceCallBack;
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
	private int lastCode=-1;
	private boolean needInterceptUniproBackKey=false;
	private boolean isBigPTT;
	private boolean hasUpDownKey=false;
	private boolean hasDeleteEditTextContent=false;
	private int keyDownRepeatCount;
	private boolean isKeyCodeEnterDown=false;
	private boolean hasHandleSoftLeftKey=false;
	private SpecialViewManager specialViewManager;
	private SimplePTTViewManager simplePTTViewManager;
	private boolean isPause=false;
	private boolean isStart=false;
	private MySeekBarChangeListener mySeekBarChangeListener=new MySeekBarChangeListener();
	private MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener=new MyCompondButtonCheckedChangeListener();
	private ArrayList<View> contentViewList=new ArrayList<>();
	private boolean needMoveFocus=false;
	private ArrayList<String> screenOnFlagArrayList=new ArrayList<>();
	private Drawable Drawable_userHead;
	private Drawable Drawable_groupHead;
	private boolean needHandleBackKey=true;
	private boolean hasKeyUpDownZeroRepeatCount=false;
	private boolean firstEnter=true;
	private String haiInputNumbers=null;
	private int sosClickTimes=0;

	/**
	 * On disconnect only a log line is written. The service field keeps its last value.
	 */
	private ServiceConnection mConnection=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Log.i(TAG,"onServiceConnected");
			// The binder is cast to PocBinder, so this connection works only with PocService.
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
	 * Runs on both start paths, before the welcome view or init. requestWindowFeature must come
	 * before any content is set.
	 */
	private void initOnCreate() {
		if(Config.VersionType==49) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		resetOrientation();
		welcomeViewManager=new WelcomeViewManager(this);
		if(Build.MODEL.equals("e320")){
			int system_ui_visibility = getWindow().getDecorView().getSystemUiVisibility();
			// OR-ing keeps the visibility bits already set and only adds this one.
			getWindow().getDecorView().setSystemUiVisibility(system_ui_visibility | 0x80000000);
		}
		// Without Google Play services, if Mapbox is present, the saved Map choice is overwritten
		// with the default map on every creation.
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
	 * Sets the static Self to this instance. Managers are built here, each taking this activity,
	 * so this must run before any of them is used.
	 */
	public void initData(){
        Log.t(this, TAG,"initData");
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
		// Device-specific service looked up by name. It is null where the device has no such
		// service, so it is checked before setHandler below.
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
		// Pixel sizes are read only after all the view managers above are built. Until this point
		// the dp fields still hold 0.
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
		// The bounds are set once to a dp25 square, so every later use of these shared drawables
		// draws them at that size.
		Drawable_userHead.setBounds(0, 0, dp25, dp25);
		Drawable_groupHead = getResources().getDrawable(R.drawable.group);
		Drawable_groupHead.setBounds(0, 0, dp25, dp25);
		// Real size includes the system bars. The static point is shared by all instances and
		// holds the last size read.
		getWindowManager().getDefaultDisplay().getRealSize(size);
		Log.e(TAG,"getSize:"+size.x+","+size.y);
		Log.e(TAG,"dpi:"+ AndroidUtil.getScreenDPI(MainView.this));
		AndroidUtil.logMemorySize(MainView.this);
		Log.e(TAG,"isSystemApp:"+ AndroidUtil.isSystemApp(MainView.this));
		Log.e(TAG,"INSTALL_PACKAGES:"+ AndroidUtil.checkPermission(MainView.this,"android.permission.INSTALL_PACKAGES"));

		CCTManager.loadData(this);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		if(Config.useICCIDAsAccount()){
			String iccid = AndroidUtil.getICCID(MainView.this);
			Log.e("iccid",iccid);
			// Only an ICCID of exactly 20 characters is used. A null or different-length value
			// leaves the saved account and password as they were.
			if(iccid!=null&&iccid.length()==20){
				// A 20-character ICCID becomes a 13-character account: indices 6 to 18 are kept,
				// dropping the first six characters and the last one.
				String account=iccid.substring(6,19);
				Log.e("account",account);
				AndroidUtil.saveSharedPreferences(this,"Account",account);
				// The fixed password is saved in whichever form login expects: as its SHA-1 digest
				// when password encryption is on, as plain text otherwise.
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

		// Runs once on each init, before any view is shown.
		dataBaseManager.updateUploadFailedMessages();

		Log.i(TAG,"support usbhost:"+getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST));
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		if(Config.VersionType==170){
			AudioManager audioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
			int maxVolume  = audioManager.getStreamMaxVolume(Config.getDefaultStreamType());
			// Volume is set to 80% of the maximum, truncated toward zero. For example, a maximum
			// of 15 gives 12, and a maximum of 7 gives 5.
			int newVolume=(int)(maxVolume*0.8);
			Log.i("setStreamVolume","volume:"+newVolume);
			AndroidUtil.SetStreamVolume(Config.getDefaultStreamType(),newVolume,AudioManager.FLAG_SHOW_UI);
		}
		if(Config.VersionType==196){
			// Forced keep-screen-on for this version type, set during data init.
			keepScreenOn(Constant.KeepScreenOnFlag_Force);
		}
		// SharedPreferences keeps only a weak reference to its listeners, so the listener is held
		// in a field to keep it from being collected while this activity lives.
		AndroidUtil.getSharedPreferences(this).registerOnSharedPreferenceChangeListener(myOnSharedPreferenceChangeListener);
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int memClass = manager.getMemoryClass();
		int LargememClass = manager.getLargeMemoryClass();
        Log.i(TAG, "memClass:" + memClass);
        Log.i(TAG, "LargememClass:" + LargememClass);
		AndroidUtil.loadSharedPreferences(MainView.this, "SkinType", Constant.getDefaultSkinType());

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

		if(Config.enableUVCCamera()){
			// The service field is dereferenced here, so it must already be set when UVC camera
			// support is enabled.
			service.getUVCCameraManager().register(MainView.this);
		}
		if (keyMonitor != null) {
			try {
				keyMonitor.setHandler(new GotaKeyListener(MainView.this));
			} catch (RemoteException e) {
				Log.v(TAG,"keyMonitor setHandler："+e.getMessage());
			}
		} else {
			Log.v(TAG,"keyMonitor is null");
		}

		// Read after the ICCID block above, so an account derived from the ICCID is what gets
		// logged here.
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
		// Assumes getIMEI returns an array of at least two entries.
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
		// Background power saving on MTK devices is switched off on every init.
		AndroidUtil.setMTKBgPowerSave(this,false);
		AndroidUtil.isGooglePowerSaveMode(this);
	}

	public void initView() {
        Log.t(this, TAG,"initView");
		updateAccountPwdTextView();
		// Runs after the account text views are filled, so the locked state applies to the values
		// shown.
		if(Config.needLockAccount()){
			lockAccount();
		}
		// On board DJ033 the screen is always forced to stay on, independent of settings.
		if(Build.BOARD.equals("DJ033")){
			keepScreenOn(Constant.KeepScreenOnFlag_Force);
		}
	}

	/**
	 * Falls back to the Empty string resource when no account is saved.
	 */
	public void updateAccountPwdTextView(){
		loginViewManager.updateAccountPwdTextView();
		simpleSettingViewManager.setAccountTextView(AndroidUtil.loadSharedPreferences(MainView.this,"Account",getString(R.string.Empty)));
	}

	/**
	 * Every changed key is forwarded to both setting managers, whichever view is showing.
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
	 * Speed updates are dropped while no service is bound.
	 */
	class MyCalculateSpeedCallBack implements NetworkSpeedHandler.NetworkSpeedCallBack {
		@Override
		public void OnSpeed(float downloadSpeed, float uploadSpeed) {
			if(service!=null){
				service.updateNetworkSpeed(downloadSpeed,uploadSpeed);
			}
		}
	}
}
