package com.jaltatix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.widget.Toast;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.entity.Country;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.SoundCppro;
import com.jaltatix.entity.User;
import com.jaltatix.entity.Voice;
import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.DataMessageManager;
import com.jaltatix.manager.DeskTopManager;
import com.jaltatix.manager.DeviceHandlerManager;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.EnterFirstGroupManager;
import com.jaltatix.manager.ExitAPPManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.FallDetectionManager2;
import com.jaltatix.manager.MySensorManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.GetAccountByIMEIManager;
import com.jaltatix.manager.HyteraPDC550Manager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.MessageManager;
import com.jaltatix.manager.MustPlayVoiceManager;
import com.jaltatix.manager.MyLocationManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.PocPlayManager;
import com.jaltatix.manager.PocRecordManager;
import com.jaltatix.manager.PrivateCallAlarmManager;
import com.jaltatix.manager.SOSManager;
import com.jaltatix.manager.SelvoVelManager;
import com.jaltatix.manager.SendMessageManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.manager.UserMonitorTimeManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.VoicePlayManager;
import com.jaltatix.manager.ZfyExecute;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.FileUploadThread;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The app's central service. It owns the PocEngine (the bridge to the native "poc" library), keeps
 * the session state that the screens read (status, groups, users, talker, messages), and hands each
 * engine result to MainView.Self's UI_* methods on the main thread and to the managers.
 *
 * Engine conventions used here:
 * - GetCurrentState(): 0 logged out, 1 logging in, 2 online, 3 logging out (MainView.Status_*).
 * - The buddy list is a group of the engine's list with the id 4294967295 (BuddyGroupId, at index
 *   0 when present); its members are the buddies (ShowType 3). ShowType 1 lists all groups
 *   including that entry (GroupViewManager opens ShowType 3 when it is clicked), ShowType 2 the
 *   members of the active group.
 * - User status: 1 offline, 2 online in another group, 3 in the group (MapViewManager,
 *   GroupViewManager); 2 and up count as online.
 * - The login credentials go to the engine as SetParam("account", account, "") and
 *   SetParam("password", password, ""), the server through SetUrl(url), then Login().
 * - TaskRun() blocks on a worker thread until TaskCancel(); the engine reports its end through
 *   TaskRunReturn.
 */
public class PocService extends Service
{
    private static final String TAG = "PocService";

    /** The running service, or null before onCreate and after onDestroy. */
    public static PocService Self;

    /** The list shown on the group page: 1 groups, 2 members of the active group, 3 buddies. */
    public static int ShowType = 1;

    /** The last session state reported by the engine (see GetCurrentState). */
    public static int Status_Current = 0;

    /** Set by MediaButtonReceiver while the headset button holds PTT down. */
    public static int PTTFlag = 0;

    /** Cleared by MainView once it has handled the first main view of this process. */
    public static boolean IsFirstShowMain2View = true;

    /** Login server address of the chosen country; a "%d" stands for the server number 1..3. */
    public static String LoginUrl = "http://poc%d.intl-server.example";

    /** Members of the shown group (ShowType 2) or the buddies (ShowType 3), sorted. */
    public static ArrayList<User> UserList = new ArrayList<User>();

    /** Every user known from all groups, sorted, without duplicates. */
    public static ArrayList<User> AllUserList = new ArrayList<User>();

    /** UserList narrowed by the user filter. */
    public static ArrayList<User> FilterUserList = new ArrayList<User>();

    /** The real groups (engine index 1 and up) narrowed by the group filter, pinned ones first. */
    public static ArrayList<Group> FilterGroupList = new ArrayList<Group>();

    /** Every known user by id. */
    public static HashMap<Long, User> UserMap = new HashMap<Long, User>();

    /** True while PTT is held by this client. */
    private static boolean recording = false;

    private final PocBinder binder = new PocBinder();
    private Handler handler;
    private PocEngine engine;
    private MainView mainView;
    private volatile boolean isTaskRun = false;
    private Thread taskThread;

    // session state
    private long speakerId = 0;
    private long lastSpeakUserId = 0;
    private String lastSpeakUserName = "";
    private String lastOtherSpeakUserName = null;
    private long lastSpeakerGroupId = 0;
    private String talkInfo = null;
    private long lastPrivilege = 0;
    private long privilegeEx = 0;
    private HashMap<Long, Integer> videoPrivileges = new HashMap<Long, Integer>();
    private String groupFilter = "";
    private String userFilter = "";
    private ArrayList<Long> checkedUserIds = new ArrayList<Long>();
    private ArrayList<Long> sosUserIds = new ArrayList<Long>();
    private long selectedUserId = 0;
    private int selectedGroupIdx = -1;
    private boolean needShowMainViewWhenOffline = true;
    private int preOfflineOrOnlineStatus = 0;
    private boolean isTouchingPTT = false;
    private boolean enablePTT = true;
    private boolean isFirstHasWindowFocusAndService = true;
    private boolean singleCallMode = false;
    private boolean isCallPhone = false;
    private boolean needHandleVolumeChange = true;
    private boolean needUploadSignalStrength = false;
    private boolean isClosing = false;
    /** A login was asked for and not withdrawn by a logout or cancel since. */
    private boolean loginRequested = false;
    private long lastSendFileSqlId = 0;

    // location
    private float lastLat = 0;
    private float lastLng = 0;
    private double lastAltitude = 0;
    private long lastGpsTime = 0;
    private float lastNetworkLocationLat = 0;
    private float lastNetworkLocationLng = 0;
    private long lastNetworkLocationTime = 0;

    // battery, signal, bluetooth
    private int currentPowerPercent = -1;
    private int lastBatteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int currentSignalLevel = 0;
    private int currentBluetoothState = 0;

    // managers made on first use
    private SoundPlayManager soundPlayManager;
    private MyLocationManager locationManager;
    private FileUploadThread fileUploadThread;
    private MyTTS myTTS;
    private FloatWindowManager floatWindowManager;
    private SOSManager sosManager;
    private LedManager ledManager;
    private GetAccountByIMEIManager getAccountByIMEIManager;
    private ExitAPPManager exitAPPManager;
    private ExitSingleCallManager exitSingleCallManager;
    private MustPlayVoiceManager mustPlayVoiceManager;
    private SendMessageManager sendMessageManager;
    private ZfyExecute zfyExecute;
    private UserMonitorTimeManager userMonitorTimeManager;

    // receivers registered by this service
    private MyDynamicBroadcastReceiver dynamicBroadcastReceiver;
    private BroadcastReceiver serviceReceiver;

    // pending spoken texts, so that a repeated text can be dropped before it plays
    private final HashMap<String, Runnable> pendingTTS = new HashMap<String, Runnable>();
    // flags of the players that have the device speaker open
    private final HashSet<String> openSpeakFlags = new HashSet<String>();

    /**
     * Hands the service to whoever binds it (MainView).
     */
    public class PocBinder extends Binder
    {
        public PocService getService()
        {
            return PocService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate");
        Self = this;
        handler = new Handler(Looper.getMainLooper());
        if (MainView.Self != null)
        {
            mainView = MainView.Self;
        }
        ShowType = AndroidUtil.loadSharedPreferences(this, Constant.ShowType, 1);
        if (ShowType < 1 || ShowType > 3)
        {
            ShowType = 1;
        }
        engine = new PocEngine(this);
        KeepAliveUtil.init(this);
        registerServiceReceivers();
        // a headset's media button reaches MediaButtonReceiver (PTT) once it is registered here
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
        initEngine();
        getMyNotificationManager().updateNotification();
        KeepAliveUtil.wakeUp(false);
        setFallDetection();
        setOrientationEventListener();
        if (Build.MODEL.equals("PNC 550"))
        {
            HyteraPDC550Manager.getInstance(this).init();
        }
        getBluetoothEngine().autoStartLeScan();
        postStartUpLoginCallback(1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "onStartCommand:" + intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        try
        {
            if (dynamicBroadcastReceiver != null)
            {
                unregisterReceiver(dynamicBroadcastReceiver);
                dynamicBroadcastReceiver = null;
            }
            if (serviceReceiver != null)
            {
                unregisterReceiver(serviceReceiver);
                serviceReceiver = null;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "onDestroy:unregisterReceiver:" + e.getMessage());
        }
        KeepAliveUtil.release();
        MyBluetoothSPPManager.release();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
        if (myTTS != null)
        {
            myTTS.destroy();
        }
        if (orientationEventListener != null)
        {
            orientationEventListener.disable();
        }
        MySensorManager.getInstance(this).unregisterAccSensorListener(Constant.SensorFlag_FallDetection);
        FallDetectionManager2.getInstance(this).stopTimer();
        if (isTaskRun)
        {
            engine.TaskCancel();
        }
        engine.Destroy();
        isTaskRun = false;
        Self = null;
        super.onDestroy();
    }

    /**
     * Sets up the engine (paths, device ids, server, heartbeat, audio) and starts its task loop on
     * a worker thread.
     */
    private void initEngine()
    {
        try
        {
            engine.Init();
            engine.SetLanguage(AndroidUtil.loadSharedPreferences(this, Constant.Language, 0));
            engine.SetTimeZone((char) (java.util.TimeZone.getDefault().getRawOffset() / 3600000 + 12));
            try
            {
                String[] imei = AndroidUtil.getIMEI(this);
                if (imei != null && imei.length > 0 && imei[0] != null)
                {
                    engine.SetDeviceIMEI(imei[0]);
                }
            }
            catch (Exception e)
            {
                // no phone permission yet
                Log.e(TAG, "initEngine:IMEI:" + e.getMessage());
            }
            File downDir = new File(getFilesDir(), "down");
            downDir.mkdirs();
            engine.SetFilePath(getFilesDir().getAbsolutePath());
            engine.SetDownFilePath(downDir.getAbsolutePath());
            applyServerUrl();
            taskThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.i(TAG, "TaskRun:start");
                    engine.TaskRun();
                    Log.i(TAG, "TaskRun:end");
                }
            }, "PocTaskRun");
            isTaskRun = true;
            taskThread.start();
            SetHeartbeatMode(AndroidUtil.loadSharedPreferences(this, "SavePower", false) && Config.isDynamicHeartbeat() ? 1 : 0);
            SetHeartTime();
            updatePttTimeLimit();
        }
        catch (Throwable e)
        {
            // Without the native library every engine call fails; the service still runs so that
            // the screens can show the login page.
            Log.e(TAG, "initEngine:" + e);
        }
    }

    /**
     * Hands the address of the chosen country (login mode 1) or the custom IP (login mode 2) to
     * the engine.
     */
    private void applyServerUrl()
    {
        int loginMode = AndroidUtil.loadSharedPreferences(this, Constant.LoginMode, 1);
        int countryIndex = getCountryIndex(this);
        String url = getCountryUrls(this)[countryIndex];
        if (loginMode == Constant.LoginMode_Custom || CountryMap.getCountry().isUserDefined(countryIndex))
        {
            String ip = getCustomIp(this, countryIndex);
            if (!TextUtils.isEmpty(ip))
            {
                url = ip;
            }
        }
        SetUrl(url);
    }

    private void registerServiceReceivers()
    {
        // PTT/SOS keys, account broadcasts, Bluetooth SCO and headset changes go to the dynamic
        // receiver; vendor key broadcasts reach the device handler through it as well.
        dynamicBroadcastReceiver = new MyDynamicBroadcastReceiver();
        // Every action the receiver handles, among them android.intent.action.SOS of
        // MyAccessibilityService and the device handlers' key broadcasts.
        IntentFilter dynamicFilter = MyDynamicBroadcastReceiver.createIntentFilter();
        registerReceiver(dynamicBroadcastReceiver, dynamicFilter);

        // The service's own: battery state and the NFC check-in of NfcActivity.
        serviceReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (level >= 0 && scale > 0)
                    {
                        currentPowerPercent = level * 100 / scale;
                    }
                    lastBatteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                }
                else if (Action_NFC_PushCard.equals(action))
                {
                    int code = intent.getIntExtra("code", -1);
                    String info = intent.getStringExtra("info");
                    Log.i(TAG, "nfc pushcard:" + code + "," + info);
                    if (code == 0)
                    {
                        pushCard(info, 0);
                    }
                    else
                    {
                        voice(getString(R.string.CheckInFailed), true);
                    }
                }
            }
        };
        IntentFilter serviceFilter = new IntentFilter();
        serviceFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        serviceFilter.addAction(Action_NFC_PushCard);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(serviceReceiver, serviceFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(serviceReceiver, serviceFilter);
        }
    }

    /** Broadcast of NfcActivity with extras "code" (0 read) and "info" (card id and text). */
    private static final String Action_NFC_PushCard = "com.jaltatix.nfc.pushcard";

    public boolean hasRegisteDynamicBroadcastReceiver()
    {
        return dynamicBroadcastReceiver != null;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public MainView getMainView()
    {
        return mainView;
    }

    public void setMainView(MainView mainView)
    {
        this.mainView = mainView;
    }

    public boolean isTaskRun()
    {
        return isTaskRun;
    }

    /** Runs r on the main thread with MainView.Self when a main view exists. */
    private void postUI(final UICall call)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                MainView view = mainView != null ? mainView : MainView.Self;
                if (view != null)
                {
                    call.run(view);
                }
            }
        });
    }

    private interface UICall
    {
        void run(MainView view);
    }

    // ------------------------------------------------------------------ countries and server

    private static String[] countryNames;

    /**
     * Builds the country list from the int fields of the active Country table
     * (CountryMap.getCountry()): each field's value is its spinner position and its name is the
     * field name split into words. China_dx/yd/lt are the three Chinese carriers; Custom1..3 are
     * the user-defined IP entries (IP1..IP3).
     */
    private static synchronized String[] buildCountryNames()
    {
        if (countryNames != null)
        {
            return countryNames;
        }
        Country country = CountryMap.getCountry();
        HashMap<Integer, String> byIndex = new HashMap<Integer, String>();
        int max = -1;
        for (Field field : country.getClass().getDeclaredFields())
        {
            if (field.getType() != int.class)
            {
                continue;
            }
            try
            {
                field.setAccessible(true);
                int value = Modifier.isStatic(field.getModifiers()) ? field.getInt(null) : field.getInt(country);
                if (value < 0)
                {
                    continue;
                }
                byIndex.put(value, displayCountryName(field.getName()));
                if (value > max)
                {
                    max = value;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "buildCountryNames:" + e.getMessage());
            }
        }
        String[] names = new String[max + 1];
        for (int i = 0; i <= max; i++)
        {
            String name = byIndex.get(i);
            names[i] = name != null ? name : "";
        }
        countryNames = names;
        return names;
    }

    private static String displayCountryName(String fieldName)
    {
        if (fieldName.equals("China_dx"))
            return "China Telecom";
        if (fieldName.equals("China_yd"))
            return "China Mobile";
        if (fieldName.equals("China_lt"))
            return "China Unicom";
        if (fieldName.startsWith("Custom"))
            return "IP" + fieldName.substring(6);
        if (fieldName.equals("Xinjiapo"))
            return "Singapore";
        if (fieldName.equals("TaiWan"))
            return "Taiwan";
        if (fieldName.equals("DemocraticRepublicoftheCongo"))
            return "Democratic Republic of the Congo";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++)
        {
            char c = fieldName.charAt(i);
            if (c == '_')
            {
                sb.append(' ');
                continue;
            }
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(fieldName.charAt(i - 1)))
            {
                sb.append(' ');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String[] getCountryNames(Context context)
    {
        return buildCountryNames().clone();
    }

    /**
     * Country names of the list before settings version 77, which OnceCodeManager maps onto the
     * current list: the same entries with the older spellings of four of them.
     */
    public static String[] getOldCountryNames(Context context)
    {
        String[] names = getCountryNames(context);
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].equals("United States"))
                names[i] = "America";
            else if (names[i].equals("Dominica"))
                names[i] = "Dominican Republic";
            else if (names[i].equals("El Salvador"))
                names[i] = "Salvador";
            else if (names[i].equals("Guatemala"))
                names[i] = "Guatemale";
        }
        return names;
    }

    /**
     * Login server per country: the Chinese carriers use the CN host, the custom entries the IP
     * stored for them (Ip1..Ip3), every other country the international host.
     */
    public static String[] getCountryUrls(Context context)
    {
        String[] names = buildCountryNames();
        Country country = CountryMap.getCountry();
        String[] urls = new String[names.length];
        for (int i = 0; i < names.length; i++)
        {
            if (country.isUserDefined(i))
            {
                String ip = getCustomIp(context, i);
                urls[i] = ip != null ? ip : "";
            }
            else if (country.isChina(i))
            {
                urls[i] = "http://poc%d.cn-server.example";
            }
            else
            {
                urls[i] = "http://poc%d.intl-server.example";
            }
        }
        return urls;
    }

    private static String getCustomIp(Context context, int countryIndex)
    {
        Country country = CountryMap.getCountry();
        String key = null;
        if (countryIndex == country.getCustom1())
            key = "Ip1";
        else if (countryIndex == country.getCustom2())
            key = "Ip2";
        else if (countryIndex == country.getCustom3())
            key = "Ip3";
        if (key == null || context == null)
            return null;
        return AndroidUtil.loadSharedPreferences(context, key, (String) null);
    }

    /** The stored country (pref CountryIndex), or the build's default when none or out of range. */
    public static int getCountryIndex(Context context)
    {
        int def = CountryMap.getCountry().getDefaultCountry();
        int index = context == null ? def : AndroidUtil.loadSharedPreferences(context, "CountryIndex", def);
        int count = buildCountryNames().length;
        if (index < 0 || index >= count)
        {
            index = def >= 0 && def < count ? def : 0;
        }
        return index;
    }

    /** Sets the login server; LoginUrl follows it for the picture and patrol servers. */
    public void SetUrl(String url)
    {
        Log.i(TAG, "SetUrl:" + url);
        if (url == null)
        {
            return;
        }
        LoginUrl = url;
        engine.SetUrl(url);
    }

    // ------------------------------------------------------------------ engine state getters

    public int GetCurrentState()
    {
        return engine.GetCurrentState();
    }

    /** Same as GetCurrentState: the session state used by the location manager. */
    public int getCurrentStatus()
    {
        return GetCurrentState();
    }

    public boolean isOnLine()
    {
        return GetCurrentState() == 2;
    }

    public long getId()
    {
        return engine.GetID();
    }

    public String GetAccount()
    {
        String account = engine.GetAccount();
        if (!TextUtils.isEmpty(account))
            return account;
        return AndroidUtil.loadSharedPreferences(this, "Account", "");
    }

    public String GetSelfName()
    {
        String name = engine.GetSelfName();
        return name != null ? name : "";
    }

    public long GetActiveGroupId()
    {
        return engine.GetActiveGroupId();
    }

    public String GetActiveGroupName()
    {
        String name = engine.GetActiveGroupName();
        return name != null ? name : "";
    }

    public int GroupCount()
    {
        return engine.GroupCount();
    }

    public String GetGroupName(int groupIdx)
    {
        if (groupIdx < 0 || groupIdx >= GroupCount())
            return "";
        String name = engine.GetGroupName(groupIdx);
        return name != null ? name : "";
    }

    private long getGroupId(int groupIdx)
    {
        if (groupIdx < 0 || groupIdx >= GroupCount())
            return 0;
        return engine.GetGroupId(groupIdx);
    }

    /** Engine index of the group with this id, or -1. */
    public int getGroupIdx(long groupId)
    {
        int count = GroupCount();
        for (int i = 0; i < count; i++)
        {
            if (engine.GetGroupId(i) == groupId)
                return i;
        }
        return -1;
    }

    public int getActiveGroupIdx()
    {
        long active = GetActiveGroupId();
        return active > 0 ? getGroupIdx(active) : -1;
    }

    /** The group whose members the user page shows: the buddy list for ShowType 3. */
    public int getShowGroupIdx()
    {
        if (ShowType == 3)
            return getBuddyGroupIdx();
        return getActiveGroupIdx();
    }

    /** Group id of the buddy list in the engine's group list. */
    private static final long BuddyGroupId = 4294967295L;

    /** Index of the first real group: 1 behind the buddy list, else 0. */
    public int getFirstRealGroupIdx()
    {
        return getBuddyGroupIdx() == 0 ? 1 : 0;
    }

    /** Index of the buddy list (BuddyGroupId, or id 0 at index 0), or -1 when the engine has none. */
    private int getBuddyGroupIdx()
    {
        if (GroupCount() > 0 && engine.GetGroupId(0) == 0)
            return 0;
        return getGroupIdx(BuddyGroupId);
    }

    public boolean HasTmpGroup()
    {
        return engine.HasTmpGroup() != 0;
    }

    /** 1 when the group at this index is a temporary group, else 0. */
    public int IsTmpGroup(int groupIdx)
    {
        if (groupIdx < 0 || groupIdx >= GroupCount())
            return 0;
        return engine.GroupIsTmpGroup(groupIdx);
    }

    public boolean isInGroup()
    {
        long active = GetActiveGroupId();
        return active > 0 && active != BuddyGroupId;
    }

    public boolean isNotInGroup()
    {
        return isOnLine() && !isInGroup();
    }

    public int getGroupUserCount(int groupIdx)
    {
        if (groupIdx < 0 || groupIdx >= GroupCount())
            return 0;
        return engine.GroupUserCount(groupIdx);
    }

    public long getGroupUserId(int groupIdx, int userIdx)
    {
        if (userIdx < 0 || userIdx >= getGroupUserCount(groupIdx))
            return 0;
        return engine.GetGroupUserId(groupIdx, userIdx);
    }

    public int getOnlineUserCount(int groupIdx)
    {
        int count = getGroupUserCount(groupIdx);
        int online = 0;
        for (int i = 0; i < count; i++)
        {
            if (engine.GetGroupUserStatus(groupIdx, i) >= 2)
                online++;
        }
        return online;
    }

    /** "(online/total)" of the group with this id. */
    public String getUserCountString(long groupId)
    {
        int idx = getGroupIdx(groupId);
        return "(" + getOnlineUserCount(idx) + "/" + getGroupUserCount(idx) + ")";
    }

    public long getFirstGroupId()
    {
        return getGroupId(getFirstRealGroupIdx());
    }

    /** The last group entered other than the first group, 0 when none yet. */
    public long getLastGroupIdExcludeFirstGroupId()
    {
        return AndroidUtil.loadSharedPreferences(this, "LastGroupIdExcludeFirstGroupId", 0L);
    }

    /** True when the group (given by id, or by engine index) is monitored. */
    public boolean hasMonitorGroup(long group)
    {
        int idx = getGroupIdx(group);
        if (idx < 0 && group >= 0 && group < GroupCount())
            idx = (int) group;
        if (idx < 0)
            return false;
        return engine.GroupIsMonitor(idx) != 0;
    }

    public int GetGpsInterval()
    {
        return engine.GetGpsInterval();
    }

    /** True when the account's privilege holds this bit. */
    public boolean hasPrivilege(int privilege)
    {
        return (engine.GetPrivilege() & privilege) != 0;
    }

    /** Like hasPrivilege, on the privilege last pushed by the engine (UpdatePrivilege). */
    public boolean hasLastPrivilege(int privilege)
    {
        return (lastPrivilege & privilege) != 0;
    }

    /** Video privilege bits of the selected user (1 view, 2 call, 4 monitor). */
    public boolean hasVideoPrivilege(int privilege)
    {
        Integer value = videoPrivileges.get(selectedUserId);
        return value != null && (value & privilege) != 0;
    }

    /** Video privilege bits of this account. */
    public boolean hasSelfVideoPrivilege(int privilege)
    {
        Integer value = videoPrivileges.get(getId());
        if (value == null)
            return (privilegeEx & privilege) != 0;
        return (value & privilege) != 0;
    }

    /** The login and info texts that engine codes index (code 44: empty account or password). */
    public String[] getPocStrings()
    {
        return getResources().getStringArray(R.array.PocStrings);
    }

    // ------------------------------------------------------------------ login and logout

    /**
     * Logs in with the stored account and password on the stored server. isManual is true when
     * the user or another app asked for it; a manual login also keeps the main view while the
     * session reconnects.
     */
    public void OnLogin(boolean isManual)
    {
        String account = AndroidUtil.loadSharedPreferences(this, "Account", (String) null);
        String password = AndroidUtil.loadSharedPreferences(this, "Password", (String) null);
        Log.i(TAG, "OnLogin:" + isManual + ",account:" + account);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
        {
            showLoginView(44, null);
            return;
        }
        if (isManual)
        {
            needShowMainViewWhenOffline = true;
        }
        loginRequested = true;
        applyServerUrl();
        engine.SetParam("account", account, "");
        engine.SetParam("password", password, "");
        engine.Login();
    }

    public void CancelLogin()
    {
        Log.i(TAG, "CancelLogin");
        loginRequested = false;
        engine.CancelLogin();
    }

    public void LogOut()
    {
        Log.i(TAG, "LogOut");
        loginRequested = false;
        // logged out on purpose: the login screen follows, not the main view kept while offline
        needShowMainViewWhenOffline = false;
        engine.Logout();
    }

    /** Logs in again with the current settings: a running session is left first. */
    public void checkLogin()
    {
        int state = GetCurrentState();
        Log.i(TAG, "checkLogin:" + state);
        if (state == 2)
        {
            LogOut();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    OnLogin(false);
                }
            }, 1500);
        }
        else if (state == 1)
        {
            CancelLogin();
            OnLogin(false);
        }
        else
        {
            OnLogin(false);
        }
    }

    private final Runnable checkLoginCallback = new Runnable()
    {
        @Override
        public void run()
        {
            checkLogin();
        }
    };

    /** checkLogin a second later; repeated calls collapse into one. */
    public void postCheckLoginCallback()
    {
        handler.removeCallbacks(checkLoginCallback);
        handler.postDelayed(checkLoginCallback, 1000);
    }

    private final Runnable startUpLoginCallback = new Runnable()
    {
        @Override
        public void run()
        {
            boolean autoLogin = AndroidUtil.loadSharedPreferences(PocService.this, Constant.AutoLogin, Constant.getAutoLogin(PocService.this));
            boolean forceAutoLogin = AndroidUtil.loadSharedPreferences(PocService.this, Constant.ForceAutoLogin, false);
            String account = AndroidUtil.loadSharedPreferences(PocService.this, "Account", (String) null);
            String password = AndroidUtil.loadSharedPreferences(PocService.this, "Password", (String) null);
            Log.i(TAG, "startUpLogin:autoLogin:" + autoLogin + ",force:" + forceAutoLogin);
            if ((autoLogin || forceAutoLogin) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && GetCurrentState() == 0)
            {
                if (forceAutoLogin)
                {
                    AndroidUtil.saveSharedPreferences(PocService.this, Constant.ForceAutoLogin, false);
                }
                OnLogin(false);
            }
        }
    };

    /** The automatic login at start, delayMillis from now (auto login on and credentials stored). */
    public void postStartUpLoginCallback(int delayMillis)
    {
        handler.removeCallbacks(startUpLoginCallback);
        handler.postDelayed(startUpLoginCallback, delayMillis);
    }

    public boolean needShowMainViewWhenOffline()
    {
        return needShowMainViewWhenOffline;
    }

    public void setNeedShowMainViewWhenOffline(boolean needShowMainViewWhenOffline)
    {
        this.needShowMainViewWhenOffline = needShowMainViewWhenOffline;
    }

    /** 1 when the last screen shown was the offline one, 2 after the online one. */
    public void setPreOfflineOrOnlineStatus(int status)
    {
        preOfflineOrOnlineStatus = status;
    }

    public boolean isFirstHasWindowFocusAndService()
    {
        return isFirstHasWindowFocusAndService;
    }

    public void setFirstHasWindowFocusAndService(boolean first)
    {
        isFirstHasWindowFocusAndService = first;
    }

    /** Engine: the task loop has ended (after TaskCancel). */
    public void taskRunReturn()
    {
        Log.i(TAG, "taskRunReturn");
        isTaskRun = false;
        if (isClosing)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    stopSelf();
                }
            });
        }
    }

    /** Engine: logged out or the login failed; code indexes getPocStrings. */
    public void showLoginView(final int code, String error)
    {
        Log.i(TAG, "showLoginView:" + code + "," + error);
        Status_Current = 0;
        // a reason from the server (code > 0) is shown on the login screen, not behind the main view
        if (code > 0)
        {
            needShowMainViewWhenOffline = false;
            loginRequested = false;
        }
        speakerId = 0;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                getLocationManager().stopLocationUpdates();
                getMyNotificationManager().updateNotification();
                updateLed();
            }
        });
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_ShowLoginView(code);
            }
        });
    }

    /** Engine: a login is under way. */
    public void showLoginingView()
    {
        Status_Current = 1;
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_ShowLoginingView();
            }
        });
    }

    /** Engine: logged in; the group and user lists are read again. */
    public void showUserListView()
    {
        Status_Current = 2;
        preOfflineOrOnlineStatus = 2;
        // the account of the last session (add buddy, fences, mark points and patrol read it)
        AndroidUtil.saveSharedPreferences(this, "LastAccount", GetAccount());
        updateGroupList();
        realUpdateUserList();
        updateAllUserItemlList();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // the account last logged in: its fences, mark points, fence events and patrol records
                AndroidUtil.saveSharedPreferences(PocService.this, Constant.LastAccount, GetAccount());
                AndroidUtil.saveSharedPreferences(PocService.this, Constant.LastId, getId());
                getLocationManager().requestLocationUpdates();
                getMyNotificationManager().updateNotification();
                getDeskTopManager().updateTianhengDesktop(GetSelfName(), GetActiveGroupName());
                updateLed();
                voiceNameAndGroup(false);
                getFileUploadThread();
            }
        });
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_ShowUserListView();
            }
        });
    }

    /** Engine: a logout is under way. */
    public void showLogoutView()
    {
        Status_Current = 3;
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_ShowLogoutView();
            }
        });
    }

    /** Engine: the account's display name changed. */
    public void updateName(final String name)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateName(name);
            }
        });
    }

    /** Engine: the account's privilege bits. */
    public void updatePrivilege(long privilege)
    {
        lastPrivilege = privilege;
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UpdatePrivilege();
            }
        });
    }

    /** Engine: extended privilege bits (video). */
    public void UpdatePrivilegeEx(long privilege)
    {
        privilegeEx = privilege;
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UpdatePrivilege();
            }
        });
    }

    /** Engine: the video privilege of a user (of this account when userId is the own id). */
    public void updateVideoPrivilege(long userId, int privilege)
    {
        videoPrivileges.put(userId, privilege);
    }

    /** Engine: an info code for the status line; it indexes getPocStrings. */
    public void setInfo(final int type)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_SetInfo(type);
            }
        });
    }

    /** Engine: the account's bill runs out at this time. */
    public void handleBillExpireTime(final String time)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.updateBillExpireTime(time);
            }
        });
    }

    // ------------------------------------------------------------------ groups and users

    /** Engine: the group list or the active group changed. */
    public void updateGroup()
    {
        updateGroupList();
        realUpdateUserList();
        updateAllUserItemlList();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (HasTmpGroup())
                {
                    getPrivateCallAlarmManager().notifyHasTmpGroup();
                }
                else
                {
                    getPrivateCallAlarmManager().notifyLeaveTmpGroup();
                }
                getDeskTopManager().updateTianhengDesktop(GetSelfName(), GetActiveGroupName());
                getMyNotificationManager().updateNotification();
                DeviceHandler deviceHandler = getDeviceHandler();
                if (deviceHandler != null)
                {
                    deviceHandler.notifyUpdateGroup();
                }
            }
        });
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateGroup();
            }
        });
    }

    /** Engine: users of a group came or went; the lists are read again and the screen updated. */
    public void updateUserList()
    {
        realUpdateUserList();
        updateAllUserItemlList();
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateUserList();
            }
        });
    }

    /** Engine: the monitor state of a group changed. */
    public void updateMonitor(final long groupId, int status)
    {
        Log.i(TAG, "updateMonitor:" + groupId + "," + status);
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateMonitor(groupId);
            }
        });
    }

    /** Rebuilds FilterGroupList: the engine's groups (buddy list included), filtered by name, pinned ones first. */
    public synchronized void updateGroupList()
    {
        ArrayList<Group> groups = new ArrayList<Group>();
        int count = GroupCount();
        String filter = groupFilter == null ? "" : groupFilter.toLowerCase(Locale.getDefault());
        for (int i = 0; i < count; i++)
        {
            String name = GetGroupName(i);
            if (filter.length() > 0 && !name.toLowerCase(Locale.getDefault()).contains(filter))
            {
                continue;
            }
            Group group = new Group();
            group.setGroupId(engine.GetGroupId(i));
            group.setGroupName(name);
            groups.add(group);
        }
        final HashMap<Long, Integer> top = new HashMap<Long, Integer>();
        for (Group group : groups)
        {
            top.put(group.getGroupId(), AndroidUtil.loadSharedPreferences(this, "GroupTopIndex-" + group.getGroupId(), 0));
        }
        // stable sort: a higher pin index first, unpinned groups keep the engine order
        Collections.sort(groups, new Comparator<Group>()
        {
            @Override
            public int compare(Group lhs, Group rhs)
            {
                return top.get(rhs.getGroupId()) - top.get(lhs.getGroupId());
            }
        });
        FilterGroupList = groups;
    }

    private User readUser(int groupIdx, int userIdx)
    {
        User user = new User();
        long id = engine.GetGroupUserId(groupIdx, userIdx);
        user.setId(id);
        String name = engine.GetGroupUserName(groupIdx, userIdx);
        user.setName(name != null ? name : "");
        user.setStatus(engine.GetGroupUserStatus(groupIdx, userIdx));
        user.setUserType(engine.GetGroupUserType(groupIdx, userIdx));
        user.setUserTopIndex(AndroidUtil.loadSharedPreferences(this, Constant.UserTopIndex + "-" + id, 0));
        return user;
    }

    /**
     * Reads the members of the shown group (buddies for ShowType 3) into UserList and
     * FilterUserList, and every member of every group into UserMap.
     */
    public synchronized void realUpdateUserList()
    {
        HashMap<Long, User> map = new HashMap<Long, User>();
        int count = GroupCount();
        for (int g = 0; g < count; g++)
        {
            int users = engine.GroupUserCount(g);
            for (int u = 0; u < users; u++)
            {
                User user = readUser(g, u);
                User known = map.get(user.getId());
                // the highest status seen in any group wins
                if (known == null || user.getStatus() > known.getStatus())
                {
                    map.put(user.getId(), user);
                }
            }
        }
        UserMap = map;

        ArrayList<User> list = new ArrayList<User>();
        int showIdx = getShowGroupIdx();
        boolean showOffline = AndroidUtil.loadSharedPreferences(this, Constant.ShowOfflineUser, Constant.getDefaultShowOffLineUser());
        if (showIdx >= 0 && showIdx < count)
        {
            int users = engine.GroupUserCount(showIdx);
            for (int u = 0; u < users; u++)
            {
                User user = readUser(showIdx, u);
                // status 1: offline, listed only while the setting shows offline users
                if (showOffline || user.getStatus() != 1)
                {
                    list.add(user);
                }
            }
        }
        Collections.sort(list, new MyUserComparator());
        UserList = list;

        ArrayList<User> filtered = new ArrayList<User>();
        String filter = userFilter == null ? "" : userFilter.toLowerCase(Locale.getDefault());
        for (User user : list)
        {
            if (filter.length() == 0 || user.getName().toLowerCase(Locale.getDefault()).contains(filter)
                    || String.valueOf(user.getId()).contains(filter))
            {
                filtered.add(user);
            }
        }
        FilterUserList = filtered;
    }

    /** Rebuilds both lists and refreshes the user page. */
    public void updateGroupAndUserList()
    {
        updateGroupList();
        realUpdateUserList();
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateUserList();
            }
        });
    }

    /** Rebuilds AllUserList from UserMap, sorted like the user page. */
    public synchronized void updateAllUserItemlList()
    {
        ArrayList<User> all = new ArrayList<User>(UserMap.values());
        Collections.sort(all, new MyUserComparator());
        AllUserList = all;
    }

    public ArrayList<User> getAllUserItemlList()
    {
        return AllUserList;
    }

    /** User names of AllUserList behind a leading "not set" entry (spinner items). */
    public String[] getAllUserNamesWithNotSet()
    {
        ArrayList<User> all = AllUserList;
        String[] names = new String[all.size() + 1];
        names[0] = getString(R.string.NotSet);
        for (int i = 0; i < all.size(); i++)
        {
            names[i + 1] = all.get(i).getName();
        }
        return names;
    }

    /** Position of the user in AllUserList, -1 when absent. */
    public int getPositionFromAllUserItemList(long userId)
    {
        ArrayList<User> all = AllUserList;
        for (int i = 0; i < all.size(); i++)
        {
            if (all.get(i).getId() == userId)
                return i;
        }
        return -1;
    }

    /** Id of the user at this position of AllUserList, 0 when out of range (the "not set" entry). */
    public long getUserIdFromAllUserItemList(int position)
    {
        ArrayList<User> all = AllUserList;
        if (position < 0 || position >= all.size())
            return 0;
        return all.get(position).getId();
    }

    /** Names of UserList, in its order. */
    public String[] getShowUserNames()
    {
        ArrayList<User> list = UserList;
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /** Position of the user in UserList, -1 when absent. */
    public int getShowUserItemIdx(long userId)
    {
        ArrayList<User> list = UserList;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getId() == userId)
                return i;
        }
        return -1;
    }

    public User getUser(long userId)
    {
        return UserMap.get(userId);
    }

    /** The user if a member of the active group, else null. */
    public User getActiveGroupUser(long userId)
    {
        int idx = getActiveGroupIdx();
        if (idx < 0)
            return null;
        int count = getGroupUserCount(idx);
        for (int i = 0; i < count; i++)
        {
            if (engine.GetGroupUserId(idx, i) == userId)
            {
                return readUser(idx, i);
            }
        }
        return null;
    }

    public String getUserName(long userId)
    {
        if (userId == getId())
            return GetSelfName();
        User user = getUser(userId);
        return user != null ? user.getName() : "";
    }

    public ArrayList<Long> getCheckedUserIds()
    {
        return checkedUserIds;
    }

    public ArrayList<Long> getSOSUserIds()
    {
        return sosUserIds;
    }

    public long getSelectedUserId()
    {
        return selectedUserId;
    }

    public void setSelectedUserId(long userId)
    {
        selectedUserId = userId;
        DeviceHandler deviceHandler = getDeviceHandler();
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectUserId(userId);
        }
    }

    /** Clears checked users (selection mode) and, when given, selects the user at this position. */
    public void clearSelectMode(int position, boolean update)
    {
        checkedUserIds.clear();
        if (position >= 0 && position < UserList.size())
        {
            selectedUserId = UserList.get(position).getId();
        }
        if (update)
        {
            postUI(new UICall()
            {
                @Override
                public void run(MainView view)
                {
                    view.UI_UpdateUserList();
                }
            });
        }
    }

    public String getGroupFilter()
    {
        return groupFilter;
    }

    public void setGroupFilter(String filter)
    {
        groupFilter = filter == null ? "" : filter;
        updateGroupList();
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateUserList();
            }
        });
    }

    public String getUserFilter()
    {
        return userFilter;
    }

    public void setUserFilter(String filter)
    {
        userFilter = filter == null ? "" : filter;
        realUpdateUserList();
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_UpdateUserList();
            }
        });
    }

    /** Appends a typed character to the user filter. */
    public void AddUserFilterCode(String code)
    {
        setUserFilter(userFilter + code);
    }

    /** Removes the last character of the user filter; false when it was already empty. */
    public boolean CutUserFilter()
    {
        if (userFilter.length() == 0)
            return false;
        setUserFilter(userFilter.substring(0, userFilter.length() - 1));
        return true;
    }

    public void ClearUserFilter()
    {
        setUserFilter("");
    }

    /** Shows another list on the group page and switches to that page. */
    public void changeShowType(int type)
    {
        changeShowType(type, true, false, true);
    }

    /**
     * @param type 1 groups, 2 members of the active group, 3 buddies
     * @param isNeedSwitch switch the main pager to the group page
     * @param needVoice speak the name of the list
     * @param updateView refresh the group page
     */
    public void changeShowType(final int type, final boolean isNeedSwitch, boolean needVoice, boolean updateView)
    {
        Log.i(TAG, "changeShowType:" + type);
        ShowType = type;
        AndroidUtil.saveSharedPreferences(this, Constant.ShowType, type);
        checkedUserIds.clear();
        realUpdateUserList();
        if (needVoice)
        {
            if (type == 1)
                voice(getString(R.string.group), true);
            else if (type == 2)
                voice(GetActiveGroupName(), true);
            else
                voice(getString(R.string.buddyList), true);
        }
        if (updateView)
        {
            postUI(new UICall()
            {
                @Override
                public void run(MainView view)
                {
                    view.onChangeUserListShow(type, isNeedSwitch);
                    // the title names the list now shown (the buddy list or the active group)
                    view.updateTitle();
                }
            });
        }
    }

    // ------------------------------------------------------------------ group control

    /** Enters the group; silent skips the spoken group name on success. */
    public void EnterGroup(long groupId, boolean silent)
    {
        Log.i(TAG, "EnterGroup:" + groupId + "," + silent);
        enterGroupSilent = silent;
        engine.EnterGroup(groupId);
    }

    private boolean enterGroupSilent = false;

    /** Enters the group at this engine index. */
    public void EnterGroup(int groupIdx)
    {
        long groupId = getGroupId(groupIdx);
        if (groupId > 0)
        {
            EnterGroup(groupId, false);
        }
    }

    /** Returns to the first group (the default group), unless already there. */
    public void EnterFirstGroup()
    {
        long first = getFirstGroupId();
        if (first > 0 && first != GetActiveGroupId() && !HasTmpGroup())
        {
            EnterGroup(first, false);
        }
    }

    public void LeaveGroup()
    {
        engine.LeaveGroup();
    }

    /** Leaves the temporary group (private call), if one is active. */
    public void LeaveTmpGroup()
    {
        if (HasTmpGroup())
        {
            LeaveGroup();
        }
    }

    private void enterNeighbourGroup(int step)
    {
        int count = GroupCount();
        int first = getFirstRealGroupIdx();
        if (count <= first)
        {
            voice(getString(R.string.noGroup), true);
            return;
        }
        int idx = getActiveGroupIdx();
        int next = idx < first ? (step > 0 ? first : count - 1) : idx + step;
        if (next < first)
            next = count - 1;
        if (next >= count)
            next = first;
        EnterGroup(engine.GetGroupId(next), false);
    }

    public void enterNextGroup()
    {
        enterNeighbourGroup(1);
    }

    public void enterPreviousGroup()
    {
        enterNeighbourGroup(-1);
    }

    private void selectNeighbourGroup(int step)
    {
        int count = GroupCount();
        int first = getFirstRealGroupIdx();
        if (count <= first)
        {
            voice(getString(R.string.noGroup), true);
            return;
        }
        if (selectedGroupIdx < first || selectedGroupIdx >= count)
            selectedGroupIdx = Math.max(getActiveGroupIdx(), first);
        else
            selectedGroupIdx += step;
        if (selectedGroupIdx < first)
            selectedGroupIdx = count - 1;
        if (selectedGroupIdx >= count)
            selectedGroupIdx = first;
        long groupId = engine.GetGroupId(selectedGroupIdx);
        voice(GetGroupName(selectedGroupIdx), true);
        DeviceHandler deviceHandler = getDeviceHandler();
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectGroupId(groupId);
        }
    }

    /** Picks the next group without entering it (speaks its name). */
    public void selectNextGroup()
    {
        selectNeighbourGroup(1);
    }

    public void selectPreviousGroup()
    {
        selectNeighbourGroup(-1);
    }

    /** Enters the group picked with selectNext/PreviousGroup. */
    public void enterSelectedGroup(boolean silent)
    {
        if (selectedGroupIdx < getFirstRealGroupIdx() || selectedGroupIdx >= GroupCount())
        {
            voiceNoSelect(true);
            return;
        }
        long groupId = engine.GetGroupId(selectedGroupIdx);
        if (groupId == GetActiveGroupId())
        {
            voiceAlreadyInTheGroup(true);
            return;
        }
        EnterGroup(groupId, silent);
    }

    private void selectNeighbourUser(int step, boolean onlineOnly)
    {
        ArrayList<User> list = new ArrayList<User>();
        for (User user : UserList)
        {
            if (user.getId() != getId() && (!onlineOnly || user.getStatus() >= 2))
                list.add(user);
        }
        if (list.isEmpty())
        {
            voice(getString(R.string.noOnlineUser), true);
            return;
        }
        int pos = -1;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getId() == selectedUserId)
                pos = i;
        }
        pos = pos < 0 ? (step > 0 ? 0 : list.size() - 1) : (pos + step + list.size()) % list.size();
        User user = list.get(pos);
        setSelectedUserId(user.getId());
        voice(user.getName(), true);
    }

    public void selectNextUser()
    {
        selectNeighbourUser(1, false);
    }

    /** onlineOnly skips users that are not online. */
    public void selectNextUser(boolean onlineOnly)
    {
        selectNeighbourUser(1, onlineOnly);
    }

    public void selectPreviousUser()
    {
        selectNeighbourUser(-1, false);
    }

    /** Private call with one user (a temporary group of two). */
    public void singleCall(long userId)
    {
        if (userId <= 0 || userId == getId())
            return;
        checkedUserIds.clear();
        checkedUserIds.add(userId);
        inviteTmpGroup();
    }

    public void singleCallSelectedUser()
    {
        if (selectedUserId <= 0)
        {
            voiceNoSelect(true);
            return;
        }
        singleCall(selectedUserId);
    }

    /** Calls the selected user, or shows the member list when none is selected. */
    public void singleCallOrShowUser()
    {
        if (selectedUserId > 0 && ShowType == 2)
        {
            singleCall(selectedUserId);
        }
        else
        {
            changeShowType(2);
        }
    }

    /** Invites the users picked by a circle on the map into a temporary group. */
    public void CircleSelectCallUser(ArrayList<Long> userIds)
    {
        checkedUserIds.clear();
        for (Long id : userIds)
        {
            if (id != null && id != getId() && !checkedUserIds.contains(id))
                checkedUserIds.add(id);
        }
        inviteTmpGroup();
    }

    private long[] takeCheckedUserIds()
    {
        long[] ids = new long[checkedUserIds.size()];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = checkedUserIds.get(i);
        }
        checkedUserIds.clear();
        return ids;
    }

    /**
     * Starts a temporary group with the checked users; while one is active it is left instead
     * (the same key both starts and ends a private call).
     */
    public void inviteTmpGroup()
    {
        if (HasTmpGroup())
        {
            LeaveTmpGroup();
            checkedUserIds.clear();
            return;
        }
        if (checkedUserIds.isEmpty())
        {
            voiceNoSelect(true);
            return;
        }
        InviteTmpGroup(takeCheckedUserIds());
    }

    public void InviteTmpGroup(long[] userIds)
    {
        engine.InviteTmpGroup(userIds);
    }

    /** Pulls the checked users into the active group. */
    public void pullUsersToGroup()
    {
        if (checkedUserIds.isEmpty())
        {
            voiceNoSelect(true);
            return;
        }
        PullUsersToGroup(takeCheckedUserIds());
    }

    public void PullUsersToGroup(long[] userIds)
    {
        engine.PullUsersToGroup(userIds);
    }

    /** Pushes the checked users out of the active group. */
    public void disJoinUser()
    {
        if (checkedUserIds.isEmpty())
        {
            voiceNoSelect(true);
            return;
        }
        PushUsersOutGroup(takeCheckedUserIds());
    }

    public void PushUsersOutGroup(long[] userIds)
    {
        engine.DisJoinUser(userIds);
    }

    /** Forces the checked users to log out. */
    public void forceExitUser()
    {
        if (checkedUserIds.isEmpty())
        {
            voiceNoSelect(true);
            return;
        }
        engine.ForceUserExit(takeCheckedUserIds());
    }

    public void AddMonitorGroup(long groupId)
    {
        engine.AddMonitorGroup(groupId);
    }

    public void RemoveMonitorGroup(long groupId)
    {
        engine.RemoveMonitorGroup(groupId);
    }

    /** Engine: result of entering a group (code 0 success). */
    public void handleEnterGroup(final long groupId, final int code)
    {
        Log.i(TAG, "handleEnterGroup:" + groupId + "," + code);
        final boolean silent = enterGroupSilent;
        enterGroupSilent = false;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (code == 0)
                {
                    if (groupId != getFirstGroupId() && groupId > 0)
                    {
                        AndroidUtil.saveSharedPreferences(PocService.this, "LastGroupIdExcludeFirstGroupId", groupId);
                    }
                    if (!silent)
                    {
                        voiceGroup(true);
                    }
                    getEnterFirstGroupManager().postDelayEnterFirstGroup();
                }
                else
                {
                    playVoice(4);
                    ShowToast(getString(R.string.operationFailed));
                }
            }
        });
    }

    /** Engine: result of a temporary group invitation; code 0 success. */
    public void HandleInviteTmpGroup(final String name, final int code)
    {
        Log.i(TAG, "HandleInviteTmpGroup:" + name + "," + code);
        if (code != 0)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    playVoice(4);
                    ShowToast(getString(R.string.operationFailed) + (TextUtils.isEmpty(name) ? "" : ":" + name));
                }
            });
        }
    }

    /** Engine: result of pulling, pushing out or forcing out users; code 0 success. */
    public void ControlProtection(int res, final String name, final int code)
    {
        Log.i(TAG, "ControlProtection:" + res + "," + name + "," + code);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (code == 0)
                {
                    playVoice(5);
                }
                else
                {
                    playVoice(4);
                    ShowToast(getString(R.string.noPrivilege) + (TextUtils.isEmpty(name) ? "" : ":" + name));
                }
            }
        });
    }

    // ------------------------------------------------------------------ single call mode

    public boolean isSingleCallMode()
    {
        return singleCallMode;
    }

    /** Single-call mode: the user keys pick a user to call instead of a group. */
    public void enterSingleMode()
    {
        singleCallMode = true;
        changeShowType(2, false, false, true);
        voice(getString(R.string.EnterUserSelection), true);
    }

    public void exitSingleMode()
    {
        singleCallMode = false;
        LeaveTmpGroup();
        changeShowType(1, false, false, true);
    }

    public void switchSingleCallMode()
    {
        if (singleCallMode)
            exitSingleMode();
        else
            enterSingleMode();
    }

    /** Shows list type 1..3 in single-call mode, or leaves the mode when it shows that list already. */
    public void toggleSingleMode(int type)
    {
        if (singleCallMode && ShowType == type)
        {
            exitSingleMode();
        }
        else
        {
            singleCallMode = type != 1;
            changeShowType(type, false, true, true);
        }
    }

    // ------------------------------------------------------------------ PTT and talker

    /** True while PTT is held by this client (set by OnStartPtt, cleared by OnEndPtt). */
    public static boolean isRecording()
    {
        return recording;
    }

    /** Asks for the floor. Refused while offline or while PTT is disabled by the device. */
    public void OnStartPtt()
    {
        Log.i(TAG, "OnStartPtt");
        if (!enablePTT)
        {
            return;
        }
        if (!isOnLine())
        {
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        if (!isInGroup() && !HasTmpGroup())
        {
            voice(getString(R.string.notInGroup), true);
            return;
        }
        if (recording)
        {
            return;
        }
        // another user holds the floor: the engine refuses the talk
        if (speakerId > 0 && speakerId != getId() && AndroidUtil.loadSharedPreferences(this, Constant.BusyAlert, Constant.getDefaultBusyAlert()))
        {
            playVoice(SoundPlayManager.Voice_Busy);
        }
        recording = true;
        getEnterFirstGroupManager().removeEnterFirstGroup();
        engine.StartPTT();
    }

    /** Releases the floor. */
    public void OnEndPtt()
    {
        Log.i(TAG, "OnEndPtt:" + recording);
        if (!recording)
        {
            return;
        }
        recording = false;
        engine.EndPTT();
        if (isInGroup())
        {
            getEnterFirstGroupManager().postDelayEnterFirstGroup();
        }
    }

    /** Same as OnStartPtt, for device key handlers. */
    public void StartPTT()
    {
        OnStartPtt();
    }

    /** Same as OnEndPtt, for device key handlers. */
    public void EndPTT()
    {
        OnEndPtt();
    }

    /** The on-screen PTT button is being touched. */
    public void setIsTouchingPTT(boolean isTouchingPTT)
    {
        this.isTouchingPTT = isTouchingPTT;
    }

    /** A device mode that must not talk turns PTT off. */
    public void setEnablePTT(boolean enable)
    {
        enablePTT = enable;
        if (!enable)
        {
            OnEndPtt();
        }
    }

    /** Engine: the floor holder of the active group (userId 0 or less: nobody). */
    public void setTalker(final long groupId, final long userId, final String userName, boolean priorityUser)
    {
        Log.i(TAG, "setTalker:" + groupId + "," + userId + "," + userName + "," + priorityUser);
        speakerId = userId;
        if (userId > 0)
        {
            lastSpeakerGroupId = groupId;
            lastSpeakUserId = userId;
            lastSpeakUserName = userName != null ? userName : "";
            if (userId != getId())
            {
                lastOtherSpeakUserName = lastSpeakUserName;
            }
            talkInfo = lastSpeakUserName;
        }
        else
        {
            talkInfo = null;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLed();
                getDeskTopManager().updateStandbyDisplay();
                getMyNotificationManager().updateNotification();
            }
        });
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.UI_SetTalker(userId, userName);
            }
        });
    }

    /** Engine: the talker of a group that is listened to besides the active one. */
    public void setGroupTalker(long groupId, long userId, String userName)
    {
        setTalker(groupId, userId, userName, false);
    }

    public long getSpeakerId()
    {
        return speakerId;
    }

    public long getLastSpeakUserId()
    {
        return lastSpeakUserId;
    }

    public String getLastSpeakUserName()
    {
        return lastSpeakUserName;
    }

    public String getLastOtherSpeakUserName()
    {
        return lastOtherSpeakUserName;
    }

    public long getLastSpeakerGroupId()
    {
        return lastSpeakerGroupId;
    }

    /** The current talker's name, null when nobody talks. */
    public String getTalkInfo()
    {
        return talkInfo;
    }

    /** Engine: the microphone is on (this client has the floor). */
    public void startRecord()
    {
        PocRecordManager.getInstance(this).StartRecord();
        if (AndroidUtil.loadSharedPreferences(this, Constant.SpeechPromptingStart, Constant.getDefaultSpeechPromptingStart()))
        {
            getSoundPlayManager().playRaw(SoundCppro.getVoiceId(AndroidUtil.loadSharedPreferences(this, Constant.StartSendPrompt, Constant.getDefaultStartSendPrompt())));
        }
        if (AndroidUtil.loadSharedPreferences(this, Constant.BrightScreenWhenCalling, Constant.getDefaultBrightScreenWhenCalling()))
        {
            AndroidUtil.ScreenOn(this);
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLed();
            }
        });
    }

    /** Engine: the microphone is off. */
    public void stopRecord()
    {
        PocRecordManager.getInstance(this).StopRecord();
        if (AndroidUtil.loadSharedPreferences(this, Constant.SpeechPromptingEnd, Constant.getDefaultSpeechPromptingEnd()))
        {
            getSoundPlayManager().playRaw(SoundCppro.getVoiceId(AndroidUtil.loadSharedPreferences(this, Constant.EndSendPrompt, Constant.getDefaultEndSendPrompt())));
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                updateLed();
            }
        });
    }

    /** Engine: compressed frames of the own talk, kept when talks are saved. */
    public void notifyRecordDataCompress(byte[] data, int format)
    {
        PocRecordManager.getInstance(this).notifyRecordDataCompress(data, format);
    }

    /** Engine: the player is needed; it runs on its own thread. */
    public void openPlay()
    {
        PocPlayManager.getInstance(this).OpenPlay();
    }

    public void startPlay()
    {
        PocPlayManager.getInstance(this).startPlay();
    }

    public void stopPlay()
    {
        PocPlayManager.getInstance(this).stopPlay();
    }

    /** Engine: a frame of received audio of this size is ready to be pulled. */
    public void playData(int size)
    {
        PocPlayManager.getInstance(this).PlayData(size);
    }

    /** Engine: compressed frames of the received talk, kept when talks are saved. */
    public void notifyPlayDataCompress(byte[] data, int format)
    {
        PocPlayManager.getInstance(this).NotifyPlayDataCompress(data, format);
    }

    /**
     * Before a talk is played: routes the sound to the Bluetooth headset when one is connected,
     * else to the loudspeaker unless a wired headset is plugged in.
     */
    public void checkPlay()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return;
        boolean bluetooth = audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
        boolean wired = audioManager.isWiredHeadsetOn();
        Log.i(TAG, "checkPlay:bluetooth:" + bluetooth + ",wired:" + wired);
        if (!bluetooth && !wired && !existVoiceCallSession())
        {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /** A voice or video call with audio is running (VideoSession mode 26). */
    public boolean existVoiceCallSession()
    {
        MainView view = mainView;
        try
        {
            return view != null && view.getVideoSessionManager() != null
                    && view.getVideoSessionManager().getVideoSessionByMode(26) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** Engine: result of a voice call request (0 accepted). */
    public void handleVoiceCallStart(int res)
    {
        Log.i(TAG, "handleVoiceCallStart:" + res);
        if (res != 0)
        {
            playVoice(15);
        }
    }

    /** Engine: a user calls this client for a full-duplex voice call; it rings until answered. */
    public void notifyVoiceCallStart(long userId)
    {
        Log.i(TAG, "notifyVoiceCallStart:" + userId);
        getSoundPlayManager().loopPlay(SoundPlayManager.Voice_Ring, "LoopVoice_VoiceCall");
    }

    /** Engine: the voice call ended. */
    public void notifyVoiceCallEnd(int res)
    {
        Log.i(TAG, "notifyVoiceCallEnd:" + res);
        getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Ring, "LoopVoice_VoiceCall");
    }

    public void setVoiceCallFec(boolean enable)
    {
        engine.SetVoiceCallFec((char) (enable ? 1 : 0));
    }

    /** Applies the PTT time limit setting (60, 120, 180 s or not limited). */
    public void updatePttTimeLimit()
    {
        int position = AndroidUtil.loadSharedPreferences(this, Constant.PTTLimitTime, Constant.getDefaultPTTLimitTime());
        int seconds = position >= 0 && position <= 2 ? (position + 1) * 60 : 0;
        engine.SetPttTimeLimit(seconds);
    }

    /** Applies the heartbeat interval: 2 s when forced, longer when saving power. */
    public void SetHeartTime()
    {
        int level = AndroidUtil.loadSharedPreferences(this, Constant.HeartTimeLevel, Constant.getDefaultHeartTimeLevel());
        boolean force = AndroidUtil.loadSharedPreferences(this, Constant.Force2SHeartTime, Constant.getDefaultForce2SHeartTime());
        boolean savePower = AndroidUtil.loadSharedPreferences(this, "SavePower", false);
        int seconds = force ? 2 : (savePower ? level * 6 : level);
        engine.SetHeartTime(seconds);
    }

    public void SetHeartbeatMode(int mode)
    {
        engine.SetHeartbeatMode(mode);
    }

    public void SetAudioFormat(int format)
    {
        engine.SetAudioFormat(format);
    }

    public void SetAudioAdaptive(int adaptive)
    {
        engine.SetAudioAdaptive(adaptive);
    }

    // ------------------------------------------------------------------ voice, tones and TTS

    public void voice(String message)
    {
        getVoiceBroadcastManager().voice(message, false);
    }

    public void voice(String message, boolean interrupt)
    {
        getVoiceBroadcastManager().voice(message, interrupt);
    }

    public void voice(String message, boolean interrupt, boolean checkValid)
    {
        getVoiceBroadcastManager().voice(message, interrupt, checkValid);
    }

    public void voiceBatery(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceBatery(interrupt);
    }

    public void voiceGroup(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceGroup(interrupt);
    }

    public void voiceName(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceName(interrupt);
    }

    public void voiceNameAndGroup(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceNameAndGroup(interrupt);
    }

    public void voiceSignalLevel(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceSignalLevel(interrupt);
    }

    public void voiceAlreadyInTheGroup(boolean interrupt)
    {
        getVoiceBroadcastManager().voiceAlreadyInTheGroup(interrupt);
    }

    public void voiceAccount(boolean interrupt)
    {
        voice(GetAccount(), interrupt);
    }

    public void voiceNetworkState(boolean interrupt)
    {
        voice(getString(getNetWorkState() ? R.string.online : R.string.nowIsNotLogged), interrupt);
    }

    public void voiceNoSelect(boolean interrupt)
    {
        voice(getString(R.string.PleaseSelectUser), interrupt);
    }

    private VoiceBroadcastManager getVoiceBroadcastManager()
    {
        return VoiceBroadcastManager.getInstance(this);
    }

    /** Plays the prompt tone with this SoundPlayManager id. */
    public void playVoice(int id)
    {
        getSoundPlayManager().play(id);
    }

    /** Engine: play a prompt tone. */
    public void playSound(int res)
    {
        playVoice(res);
    }

    /**
     * Speaks the text. interrupt stops what is being spoken; checkValid drops an empty text;
     * without noDelay the text waits 300 ms, so that a repeated text can be dropped first
     * (removeSameTextPlayTTSCallback).
     */
    public void TTSSpeak(final String message, boolean interrupt, boolean checkValid, boolean noDelay)
    {
        if (checkValid && TextUtils.isEmpty(message))
        {
            return;
        }
        lastVoiceText = message;
        if (interrupt)
        {
            getMyTTS().stop();
        }
        if (noDelay)
        {
            getMyTTS().speak(message, false);
            return;
        }
        removeSameTextPlayTTSCallback(message);
        Runnable speak = new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (pendingTTS)
                {
                    pendingTTS.remove(message);
                }
                getMyTTS().speak(message, false);
            }
        };
        synchronized (pendingTTS)
        {
            pendingTTS.put(message, speak);
        }
        handler.postDelayed(speak, 300);
    }

    /** Drops a pending TTSSpeak of the same text. */
    public void removeSameTextPlayTTSCallback(String message)
    {
        Runnable pending;
        synchronized (pendingTTS)
        {
            pending = pendingTTS.remove(message);
        }
        if (pending != null)
        {
            handler.removeCallbacks(pending);
        }
    }

    /** Engine: stop speaking. */
    public void ttsStop(String reason)
    {
        Log.i(TAG, "ttsStop:" + reason);
        getMyTTS().stop();
    }

    public boolean isMyTTSPlaying()
    {
        return myTTS != null && myTTS.isPlaying();
    }

    public boolean isAudioPlaying()
    {
        return AudioPlayManager.getInstance(this).isPlaying();
    }

    /** A spoken text or a played voice with this flag ended: the next must-play voice follows. */
    public void onPlayTTSEnd(String flag)
    {
        Log.i(TAG, "onPlayTTSEnd:" + flag);
        getMustPlayVoiceManager().notifyPlayEnd(flag);
    }

    /** A voice message with this flag has been played to its end. */
    public void onVoiceRealPlayEnd(String flag)
    {
        Log.i(TAG, "onVoiceRealPlayEnd:" + flag);
        closeDeviceSpeak(flag);
    }

    private MyTTS getMyTTS()
    {
        if (myTTS == null)
        {
            myTTS = new MyTTS(this);
        }
        return myTTS;
    }

    /** A player with this flag starts: the device's speaker amplifier is switched on. */
    public void openDeviceSpeak(String flag)
    {
        handler.removeCallbacks(closeDeviceSpeakCallBack);
        boolean first;
        synchronized (openSpeakFlags)
        {
            first = openSpeakFlags.isEmpty();
            openSpeakFlags.add(flag);
        }
        DeviceHandler deviceHandler = getDeviceHandler();
        if (first && deviceHandler != null)
        {
            deviceHandler.openDeviceSpeak();
        }
    }

    /** The player with this flag ended: the amplifier goes off when no player is left. */
    public void closeDeviceSpeak(String flag)
    {
        boolean empty;
        synchronized (openSpeakFlags)
        {
            openSpeakFlags.remove(flag);
            empty = openSpeakFlags.isEmpty();
        }
        if (empty)
        {
            postCloseDeviceSpeakCallBack();
        }
    }

    private final Runnable closeDeviceSpeakCallBack = new Runnable()
    {
        @Override
        public void run()
        {
            synchronized (openSpeakFlags)
            {
                if (!openSpeakFlags.isEmpty())
                    return;
            }
            DeviceHandler deviceHandler = getDeviceHandler();
            if (deviceHandler != null)
            {
                deviceHandler.closeDeviceSpeak();
            }
        }
    };

    /** Switches the amplifier off a second later, unless another player opens it first. */
    public void postCloseDeviceSpeakCallBack()
    {
        handler.removeCallbacks(closeDeviceSpeakCallBack);
        handler.postDelayed(closeDeviceSpeakCallBack, 1000);
    }

    public void playLastVoice()
    {
        VoicePlayManager.getInstance(this).playLastVoice();
    }

    public void playPreviousVoice()
    {
        VoicePlayManager.getInstance(this).playPreviousVoice();
    }

    public void playNextVoiceInNumber(int number)
    {
        VoicePlayManager.getInstance(this).playNextVoiceInNumber(number);
    }

    public void playPreviousVoiceInNumber(int number)
    {
        VoicePlayManager.getInstance(this).playPreviousVoiceInNumber(number);
    }

    /** Plays PCM data (a saved talk); isAudioRecord marks a recorded voice, flag names the play. */
    public void PlayData(byte[] data, boolean isAudioRecord, boolean isNeedPlayEnd, String flag)
    {
        if (data == null)
            return;
        Voice voice = new Voice(data, false, 0, isNeedPlayEnd, isAudioRecord, flag);
        AudioPlayManager.getInstance(this).addPlayData(voice);
    }

    /** Plays engine-encoded data of this codec format. */
    public void playEncodedData(byte[] data, int format, boolean isAudioRecord, String flag)
    {
        if (data == null)
            return;
        Voice voice = new Voice(data, true, format, true, isAudioRecord, flag);
        AudioPlayManager.getInstance(this).addPlayData(voice);
    }

    private String lastVoiceText = "";

    /** The text spoken last (the group page speaks a list item only once). */
    public String getLastVoiceText()
    {
        return lastVoiceText != null ? lastVoiceText : "";
    }

    /** Plays a short silence, which wakes Bluetooth headsets before a talk. */
    public void playMuteVoice()
    {
        PlayData(new byte[3200], false, false, null);
    }

    /** True when the stream the app plays on is at volume 0. */
    public boolean isMuted()
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getStreamVolume(Config.getCurrentStreamType(this)) == 0;
    }

    public void setNeedHandleVolumeChange(boolean need)
    {
        needHandleVolumeChange = need;
    }

    private final Runnable playVolumeChangeVoiceCallBack = new Runnable()
    {
        @Override
        public void run()
        {
            if (needHandleVolumeChange)
            {
                getVoiceBroadcastManager().voiceVolume(true);
            }
        }
    };

    /** Speaks the new volume half a second after the last volume key. */
    public void postPlayVolumeChangeVoiceCallBack()
    {
        handler.removeCallbacks(playVolumeChangeVoiceCallBack);
        handler.postDelayed(playVolumeChangeVoiceCallBack, 500);
    }

    /** Writes 8 kHz mono 16-bit PCM as a WAV file. */
    public void saveWavFile(byte[] pcm, String path)
    {
        if (pcm == null || path == null)
            return;
        try
        {
            File file = new File(path);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            int sampleRate = 8000;
            int byteRate = sampleRate * 2;
            int dataLength = pcm.length;
            byte[] header = new byte[44];
            writeString(header, 0, "RIFF");
            writeInt(header, 4, 36 + dataLength);
            writeString(header, 8, "WAVE");
            writeString(header, 12, "fmt ");
            writeInt(header, 16, 16);
            header[20] = 1;
            header[22] = 1;
            writeInt(header, 24, sampleRate);
            writeInt(header, 28, byteRate);
            header[32] = 2;
            header[34] = 16;
            writeString(header, 36, "data");
            writeInt(header, 40, dataLength);
            try
            {
                out.write(header);
                out.write(pcm);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "saveWavFile:" + e.getMessage());
        }
    }

    private static void writeString(byte[] buf, int offset, String s)
    {
        for (int i = 0; i < s.length(); i++)
            buf[offset + i] = (byte) s.charAt(i);
    }

    private static void writeInt(byte[] buf, int offset, int value)
    {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8);
        buf[offset + 2] = (byte) (value >> 16);
        buf[offset + 3] = (byte) (value >> 24);
    }

    /** A received or sent talk of contentType 2 becomes a voice message (see MessageManager). */
    public void NotifyData(byte[] data, long userId, String userName, int contentType, String path, String time, int format)
    {
        getMessageManager().NotifyData(data, userId, userName, contentType, path, time, format);
    }

    // ------------------------------------------------------------------ messages and files

    /**
     * Engine: a text message from a user; groupId is the group it was sent to, 0 for a private one
     * (the engine's three-argument NotifyMsg passes 0).
     */
    public void notifyMsg(String content, long userId, long groupId, String userName)
    {
        Log.i(TAG, "notifyMsg:" + userId + "," + groupId + "," + content);
        if (content == null)
            return;
        getMessageManager().NotifyMsg(content, userId, userName, groupId, null);
    }

    /** Engine: a data message; the setting and alarm commands go to DataMessageManager. */
    public void notifyData(byte[] data, long userId, String userName)
    {
        try
        {
            String text = new String(data, "utf-8");
            boolean handled = DataMessageManager.getInstance(this).handleMessage(text, userId, null);
            Log.i(TAG, "notifyData:" + text + ",handled:" + handled);
        }
        catch (Exception e)
        {
            Log.e(TAG, "notifyData:" + e.getMessage());
        }
    }

    /** Engine: delivery state of the sent message whose id (the database id) is receipt. */
    public void notifyMsgAck(final long userId, final long receipt, final int status)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                MyMessage message = getDataBaseManager().getMessage(receipt);
                if (message != null)
                {
                    message.setState(status == 0 ? 0 : 4);
                    getMessageManager().updateMessage(message);
                }
            }
        });
    }

    /** Sends a text to a user; sqlId is the message's database id, echoed by notifyMsgAck. */
    public void SendUserMsg(long sqlId, long userId, String text)
    {
        engine.SendUserMsgEx(userId, sqlId, text);
    }

    /** Sends a text to a group; sqlId is the message's database id. */
    public void SendGroupMsg(long sqlId, long groupId, String text)
    {
        engine.SendGroupMsgEx(groupId, sqlId, text);
    }

    public void SendUserData(long userId, byte[] data)
    {
        engine.SendUserData(userId, data);
    }

    public void updateMessage(MyMessage message)
    {
        getMessageManager().updateMessage(message);
    }

    public void updateUnreadUserMessageNumber(long userId)
    {
        getMessageManager().updateUnreadUserMessageNumber(userId);
    }

    public void updateUnreadGroupMessageNumber(long groupId)
    {
        getMessageManager().updateUnreadGroupMessageNumber(groupId);
    }

    public void updateUnreadTotalMessageNumber()
    {
        getMessageManager().updateUnreadTotalMessageNumber();
    }

    /** Compresses a large picture and sends it to the user or group (sourceType 1) of the tag. */
    public void compressAndSendPicture(File file, long sourceId, int sourceType, boolean playPrompt)
    {
        getMessageManager().compressAndSendPicture(file, sourceId, sourceType, playPrompt);
    }

    public void SendPhotoUser(long userId, File file, long sqlId, String remark)
    {
        getMessageManager().SendPhotoUser(userId, file, sqlId, remark);
    }

    public void NotifyPhotoToUser(long userId)
    {
        engine.NotifyPhotoToUser(userId);
    }

    public void NotifyPhotoToGroup(long groupId)
    {
        engine.NotifyPhotoToGroup(groupId);
    }

    /**
     * Stores a file message for the user or group (sourceType 1) and sends it; pictures go
     * through compressAndSendPicture.
     */
    public void sendFile(File file, long sourceId, int sourceType, boolean playPrompt, String path)
    {
        if (file == null || !file.exists())
            return;
        if (com.jaltatix.util.MediaFile.isImageFileType(file.getAbsolutePath()))
        {
            compressAndSendPicture(file, sourceId, sourceType, playPrompt);
            return;
        }
        MessageTag messageTag = new MessageTag(sourceId, sourceType);
        MyMessage message = new MyMessage();
        message.setMyId(getId());
        message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));
        message.setType(1);
        message.setContentType(com.jaltatix.util.MediaFile.isVideoFileType(file.getAbsolutePath()) ? 4 : 5);
        message.setUriString(path != null ? path : file.getPath());
        message.setSize(file.length());
        message.setState(6);
        if (sourceType == 1)
        {
            int groupIdx = getGroupIdx(sourceId);
            if (groupIdx < getFirstRealGroupIdx())
                return;
            message.setGroupId(sourceId);
            message.setOtherId(0);
            message.setGroupName(GetGroupName(groupIdx));
        }
        else
        {
            User user = getUser(sourceId);
            if (user == null && sourceId != 1)
                return;
            message.setGroupId(0);
            message.setOtherId(sourceId);
            message.setOtherName(user != null ? user.getName() : "");
        }
        if (playPrompt)
        {
            playVoice(5);
        }
        long sqlId = getDataBaseManager().addMessage(message);
        if (mainView != null)
        {
            mainView.updateMessageByMessageTag(messageTag, true);
        }
        sendFile(file, messageTag, sqlId);
    }

    /** Sends the stored message sqlId: pictures to the picture server, other files by the engine. */
    public void sendFile(File file, MessageTag messageTag, long sqlId)
    {
        if (com.jaltatix.util.MediaFile.isImageFileType(file.getAbsolutePath()))
        {
            if (messageTag.getType() == 1)
                getMessageManager().SendPhotoGroup(messageTag.getId(), file, sqlId);
            else
                getMessageManager().SendPhotoUser(messageTag.getId(), file, sqlId, "");
        }
        else if (messageTag.getType() == 0 && messageTag.getId() == 1)
        {
            // id 1 is the file server ("my upload")
            getFileUploadThread().addFile(file, sqlId, false);
        }
        else
        {
            lastSendFileSqlId = sqlId;
            realSendFile(file.getAbsolutePath(), messageTag.getId(), messageTag.getType());
        }
    }

    /** Sends a file by the engine to a user (type 0) or group (type 1). */
    public void realSendFile(String path, long id, int type)
    {
        engine.SendFile(id, path, type);
    }

    /** Engine: result of the last SendFile. */
    public void handleSendFile(int result)
    {
        getMessageManager().HandleSendFile(result, lastSendFileSqlId);
    }

    /** Engine: the file server asks for a connection. */
    public void notifyConnectFileServe(long startTime)
    {
        Log.i(TAG, "notifyConnectFileServe:" + startTime);
        engine.ConnectFileServeAck(getId());
    }

    /** Engine: progress (percent) of a file transfer. */
    public void notifyFileProgressBar(String fileName, int progress)
    {
        Log.i(TAG, "notifyFileProgressBar:" + fileName + "," + progress);
        final int p = progress;
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                if (view.getPatrolManager() != null)
                {
                    view.getPatrolManager().updateProgress(fileName, p);
                }
            }
        });
    }

    /** HttpEngine: upload progress (percent) of a task (the message's database id). */
    public void updateUploadFileProcess(long taskId, int progress)
    {
        Log.i(TAG, "updateUploadFileProcess:" + taskId + "," + progress);
        final MyMessage message = getDataBaseManager().getMessage(taskId);
        if (message != null)
        {
            postUI(new UICall()
            {
                @Override
                public void run(MainView view)
                {
                    view.updateMessageList(message, false);
                }
            });
        }
    }

    public void notifyRecPhoto(long userId, String fileName, byte[] data)
    {
        getMessageManager().NotifyPhotoMsg(userId, 0, fileName, data);
    }

    public void notifyRecGroupPhoto(long userId, long groupId, String fileName, byte[] data)
    {
        getMessageManager().NotifyPhotoMsg(userId, groupId, fileName, data);
    }

    public void notifyRecFile(long userId, String path, int id)
    {
        getMessageManager().NotifyFileMsg(userId, 0, path);
    }

    public void notifyRecGroupFile(long userId, long groupId, String path, int id)
    {
        getMessageManager().NotifyFileMsg(userId, groupId, path);
    }

    /** Engine: pictures and messages that were waiting on the server (url: server, path: list). */
    public void notifyUnAcceptPhoto(String url, String path)
    {
        getMessageManager().NotifyUnAcceptPhoto(url, path);
    }

    /** Engine: a chat notice (chat rooms are not offered); logged. */
    public void notifyChat(int myChatId, long chatId, long cmd, long userId, int ifTalk, String chatInfo)
    {
        Log.i(TAG, "notifyChat:" + myChatId + "," + chatId + "," + cmd + "," + userId + "," + ifTalk + "," + chatInfo);
    }

    public void handleSendChat(int res)
    {
        Log.i(TAG, "handleSendChat:" + res);
    }

    /**
     * Engine: a line for a serial (UART) accessory. No build of this app drives one, so the line
     * is only logged.
     */
    public void sendUart(String uart)
    {
        Log.i(TAG, "sendUart:" + uart);
    }

    /** Engine: when the next command is due (seconds). */
    public void handleSendCmdTime(int nextTime)
    {
        Log.i(TAG, "handleSendCmdTime:" + nextTime);
    }

    // ------------------------------------------------------------------ SOS and alarms

    /**
     * Sends an SOS text (with the last position) to the active group, stores it and tells the
     * user. Without a group the SOS goes to the buddies.
     */
    public void sendSOSData()
    {
        if (!isOnLine())
        {
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        String text = "SOS";
        if (lastGpsTime > 0 || lastNetworkLocationTime > 0)
        {
            float lat = lastGpsTime >= lastNetworkLocationTime ? lastLat : lastNetworkLocationLat;
            float lng = lastGpsTime >= lastNetworkLocationTime ? lastLng : lastNetworkLocationLng;
            text = "SOS:" + lng + "," + lat;
        }
        MyMessage message = new MyMessage();
        message.setMyId(getId());
        message.setMessage(text);
        message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));
        message.setType(1);
        message.setContentType(1);
        long groupId = GetActiveGroupId();
        if (groupId > 0)
        {
            message.setGroupId(groupId);
            message.setGroupName(GetActiveGroupName());
            long sqlId = getDataBaseManager().addMessage(message);
            SendGroupMsg(sqlId, groupId, text);
        }
        else
        {
            int buddyIdx = getBuddyGroupIdx();
            if (buddyIdx < 0)
            {
                voice(getString(R.string.notInGroup), true);
                return;
            }
            int count = getGroupUserCount(buddyIdx);
            for (int i = 0; i < count; i++)
            {
                long userId = getGroupUserId(buddyIdx, i);
                if (userId == getId())
                    continue;
                message.setGroupId(0);
                message.setOtherId(userId);
                message.setOtherName(getUserName(userId));
                long sqlId = getDataBaseManager().addMessage(message);
                SendUserMsg(sqlId, userId, text);
            }
        }
        playVoice(5);
        voice("SOS", false);
    }

    /** SOS alarm is showing (status bar / LED of some devices). */
    public void setSOSStatus(boolean status)
    {
        updateLed();
    }

    public void stopSOSLoopPlay()
    {
        getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_SOS");
        setSOSStatus(false);
    }

    public void stopPrivateCallWarn()
    {
        getPrivateCallAlarmManager().stopPrivateCallWarn();
    }

    private PrivateCallAlarmManager getPrivateCallAlarmManager()
    {
        return PrivateCallAlarmManager.getInstance(this);
    }

    /** A JTKD alarm message arrived from this user: the alarm view shows it. */
    public void receiveJTKDAlarm(String userName)
    {
        Log.i(TAG, "receiveJTKDAlarm:" + userName);
        showJTKDAlamrView();
    }

    private boolean jtkdAlarmShowing = false;

    /** Raises the JTKD alarm: screen on, alarm tone until removeJTKDAlamrView. */
    public void showJTKDAlamrView()
    {
        jtkdAlarmShowing = true;
        AndroidUtil.ScreenOn(this);
        getSoundPlayManager().loopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_Alarm");
    }

    public void removeJTKDAlamrView()
    {
        if (jtkdAlarmShowing)
        {
            jtkdAlarmShowing = false;
            getSoundPlayManager().stopLoopPlay(SoundPlayManager.Voice_Alarm, "LoopVoice_Alarm");
        }
    }

    /**
     * Fall detection state for the server: 1 a fall was detected (alarm), 0 upright again. It goes
     * up as an upload message "type:fell;status:N;".
     */
    public void notify_fell(int fell)
    {
        Log.i(TAG, "notify_fell:" + fell);
        userUploadMsg("type:fell;status:" + fell + ";");
    }

    /** The vehicle rolled over (orientation in degrees): reported like a fall. */
    public void notify_rollover(int orientation)
    {
        Log.i(TAG, "notify_rollover:" + orientation);
        userUploadMsg("type:rollover;orientation:" + orientation + ";");
    }

    private void userUploadMsg(String content)
    {
        engine.UserUploadMsg(1, content);
    }

    /** Starts or stops fall detection after the FallDetection setting. */
    public void setFallDetection()
    {
        boolean on = AndroidUtil.loadSharedPreferences(this, Constant.FallDetection, Constant.getDefaultFallDetection());
        if (on)
        {
            MySensorManager.getInstance(this).registerAccSensorListener(Constant.SensorFlag_FallDetection);
            FallDetectionManager2.getInstance(this).startTimer();
        }
        else
        {
            MySensorManager.getInstance(this).unregisterAccSensorListener(Constant.SensorFlag_FallDetection);
            FallDetectionManager2.getInstance(this).stopTimer();
        }
    }

    private com.jaltatix.listener.MyOrientationEventListener orientationEventListener;

    /** Starts or stops the vehicle rollover listener after the OrientationEvent setting. */
    public void setOrientationEventListener()
    {
        boolean on = AndroidUtil.loadSharedPreferences(this, Constant.OrientationEvent, Constant.getDefaultOrientationEvent());
        if (on)
        {
            if (orientationEventListener == null)
            {
                orientationEventListener = new com.jaltatix.listener.MyOrientationEventListener(this, android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            }
            orientationEventListener.enable();
        }
        else if (orientationEventListener != null)
        {
            orientationEventListener.disable();
        }
    }

    // ------------------------------------------------------------------ location

    /** A GPS fix: kept as the last position and reported to the server. */
    public void SetGps(float latitude, float longitude, double altitude, float bearing, float speed)
    {
        lastLat = latitude;
        lastLng = longitude;
        lastAltitude = altitude;
        lastGpsTime = System.currentTimeMillis();
        engine.SetGps(latitude, longitude);
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyRealSetGps(lastLng, lastLat);
            }
        });
    }

    /** A network fix: kept apart from GPS (check-in falls back to it). */
    public void setNetworkLocation(float latitude, float longitude)
    {
        lastNetworkLocationLat = latitude;
        lastNetworkLocationLng = longitude;
        lastNetworkLocationTime = System.currentTimeMillis();
    }

    public void onReceiveLocation(Location location)
    {
        getLocationManager().onReceiveLocation(location);
    }

    public void stopBaiduLocation()
    {
        getLocationManager().stopBaiduLocation();
    }

    /** KeepAliveUtil alarm: ask the providers for the position again. */
    public void reRequestLocationUpdates()
    {
        getLocationManager().reRequestLocationUpdates();
    }

    /** Positions are uploaded only online with a positive interval from the server. */
    public boolean needLocation()
    {
        return isOnLine() && GetGpsInterval() > 0;
    }

    /** A GPS fix arrived in the last two intervals (at least a minute). */
    public boolean isGpsGetLocation()
    {
        long window = Math.max(60000, GetGpsInterval() * 2000L);
        return lastGpsTime > 0 && System.currentTimeMillis() - lastGpsTime <= window;
    }

    public long getLastGpsTime()
    {
        return lastGpsTime;
    }

    public float getLastLat()
    {
        return lastLat;
    }

    public float getLastLng()
    {
        return lastLng;
    }

    /** The last latitude with six decimals (watermarks). */
    public String getShortLastLat()
    {
        return String.format(Locale.US, "%.6f", lastLat);
    }

    public String getShortLastLng()
    {
        return String.format(Locale.US, "%.6f", lastLng);
    }

    public long getLastNetworkLocationTime()
    {
        return lastNetworkLocationTime;
    }

    public float getLastNetworkLocationLat()
    {
        return lastNetworkLocationLat;
    }

    public float getLastNetworkLocationLng()
    {
        return lastNetworkLocationLng;
    }

    /** The map asked the server for users' positions now. */
    public void setLastGetUserLocationTime()
    {
    }

    /** Data message "type:getaltitude;": the own altitude goes back to the asking user. */
    public void getAltitude(long userId)
    {
        try
        {
            float base = AndroidUtil.loadSharedPreferences(this, Constant.BaseHeight, 0f);
            String msg = "type:altitude;value:" + (float) (lastAltitude - base) + ";";
            SendUserData(userId, msg.getBytes("utf-8"));
        }
        catch (Exception e)
        {
            Log.e(TAG, "getAltitude:" + e.getMessage());
        }
    }

    private long heartrateUserId = 0;

    /** Data message "type:getheartrate;": this device has no heart-rate sensor, so -1 is answered. */
    public void getHeartrate(long userId)
    {
        heartrateUserId = userId;
        try
        {
            SendUserData(userId, "type:heartrate;value:-1;".getBytes("utf-8"));
        }
        catch (Exception e)
        {
            Log.e(TAG, "getHeartrate:" + e.getMessage());
        }
    }

    public void stopGetHeartrate()
    {
        heartrateUserId = 0;
    }

    // ------------------------------------------------------------------ patrol

    public void patrol(String info, int type)
    {
        engine.Patrol(info, type);
    }

    public void patrolEvent(String info, int eventId)
    {
        engine.PatrolEvent(info, eventId);
    }

    public void PatrolAlarmCancel(String info)
    {
        engine.PatrolAlarmCancel(info);
    }

    public void PatrolAlarmCancel(int ruleId)
    {
        engine.PatrolAlarmCancel(ruleId);
    }

    /** A patrol point was checked in (status 1). */
    public void setPatrolStatusSuccess(int pointId)
    {
        engine.PatrolStatus(1, pointId);
    }

    public void setAutoPatrol(int canPatrol)
    {
        engine.SetAutoPatrol(canPatrol);
    }

    /** Check-in: mode 0 by card (NFC/key), mode 1 by position. */
    public void pushCard(final String info, final int mode)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.pushCard(info, mode);
            }
        });
    }

    public void handlePushCard(final String info, final int status)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.handlePushCard(info, status);
            }
        });
    }

    public void handlePatrol(final int code, final String info)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getPatrolManager().handlePatrolRequestResult(code, info);
            }
        });
    }

    public void handlePatrolEvent(final int code, final String info)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getPatrolManager().HandlePatrolEvent(code, info);
            }
        });
    }

    public void handlePatrolList(final String list)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getPatrolManager().handlePatrolList(list);
            }
        });
    }

    public void notifyPointInfo(final String info)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.NotifyPointInfo(info);
            }
        });
    }

    public void notifyTimeToPatrol(final String info)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getPatrolManager().NotifyTimeToPatrol(info);
            }
        });
    }

    public void notifyAheadTimeToPatrol(final String info, final int ahead)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getPatrolManager().NotifyAheadTimeToPatrol(info, ahead);
            }
        });
    }

    public void notifyGpsPatrolPoint(final String info)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyGpsPatrolPoint(info);
            }
        });
    }

    // ------------------------------------------------------------------ video (to MainView)

    public void notifyInviteVideo(final long userId, final String userName, final int mode)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.NotifyInviteVideo(userId, userName, mode);
            }
        });
    }

    public void notifyVideoStart(final long userId, int mode)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.NotifyVideoStart(userId);
            }
        });
    }

    public void notifyVideoEnd(final long userId, final boolean isInvite)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.NotifyVideoEnd(userId, isInvite);
            }
        });
    }

    public void notifyReceiveVideoData(long userId, byte[] data)
    {
        MainView view = mainView;
        if (view != null)
            view.NotifyReceiveVideoData(userId, data);
    }

    public void notifyReceiveFecVideoData(long userId, byte[] data, char errorRate)
    {
        MainView view = mainView;
        if (view != null)
            view.NotifyReceiveFecVideoData(userId, data, errorRate);
    }

    public void notifyVideoDataTimeOut(final long userId)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.NotifyVideoDataTimeOut(userId);
            }
        });
    }

    public void notifyVideoControl(long userId, byte[] data)
    {
        MainView view = mainView;
        if (view != null)
            view.NotifyVideoControl(userId, data);
    }

    public void notifyVideoControlAck(long userId, byte[] data)
    {
        MainView view = mainView;
        if (view != null)
            view.NotifyVideoControlAck(userId, data);
    }

    /** Engine: video packets were lost; the sender is asked for a new key frame. */
    public void notifyVideoLostPak(long userId)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.requestSendTypeIFrame();
            }
        });
    }

    public void handleInviteVideo(final long userId, final int res, final int code)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.HandleInviteVideo(userId, res, code);
            }
        });
    }

    public void handleReplyVideo(final long userId, final char code, final int res)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.HandleReplyVideo(userId, code, res);
            }
        });
    }

    public void handleSendVideoControl(final long rate, final int error, final int userId)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.HandleSendVideoControl(rate, error, userId);
            }
        });
    }

    public void handleEndVideo(final long userId, final int code)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.HandleEndVideo(userId, code);
            }
        });
    }

    /** Invites the user to a video session of this mode (call, monitor, upload, ...). */
    public void InviteVideo(long userId, int mode)
    {
        engine.InviteVideo(userId, mode);
    }

    /** Answers a video invitation: 1 accept, 0 refuse. */
    public void ReplyVideo(long userId, int reply)
    {
        engine.ReplyVideo(userId, reply);
    }

    public void EndVideo(long userId)
    {
        engine.EndVideo(userId);
    }

    /** Encoded video frames of the running session. */
    public void SendVideoData(byte[] data, int size)
    {
        engine.SendVideoData(data, size);
    }

    public void SendVideoControlData(byte[] data, int size, long userId)
    {
        engine.SendVideoControlData(data, size, userId);
    }

    public void SendVideoControlDataAck(byte[] data, int size, long userId)
    {
        engine.SendVideoControlDataAck(data, size, userId);
    }

    /** A video call with the user stored as VideoChatObject. */
    public void videoChat()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.videoChat(0);
            }
        });
    }

    /** The last camera went away: sessions that send camera video end. */
    public void endVideoSessionNeedCamera()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.endAllOnlineVideoSession();
            }
        });
    }

    // ------------------------------------------------------------------ camera and device

    public void takePhoto()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.takePhoto();
            }
        });
    }

    /** voice: announce the photo (the device key variant). */
    public void takePhoto(boolean voice)
    {
        if (voice)
        {
            playVoice(25);
        }
        takePhoto();
    }

    public void endTakePhoto()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.endTakePhoto();
            }
        });
    }

    public void switchRecordVideo()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.switchRecordVideo();
            }
        });
    }

    public void startRecordVideo()
    {
        if (!isRecordingVideo())
            switchRecordVideo();
    }

    public void endRecordVideo()
    {
        if (isRecordingVideo())
            switchRecordVideo();
    }

    public void switchRecordAudio()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.switchRecordAudio();
            }
        });
    }

    public void switchUploadVideo()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.switchUploadVideo();
            }
        });
    }

    public void markImportantVideo()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.markImportantVideo();
            }
        });
    }

    public boolean isRecordingVideo()
    {
        MainView view = mainView;
        return view != null && view.isRecordingVideo();
    }

    public boolean isRecordingAudio()
    {
        MainView view = mainView;
        return view != null && view.isRecordingAudio();
    }

    public void switchFlash()
    {
        getDeviceManager().switchFlash();
    }

    public void switchFlash(boolean isVoice)
    {
        getDeviceManager().switchFlash(isVoice);
    }

    public void switchLaser()
    {
        getDeviceManager().switchLaser();
    }

    public void switchLaser(boolean isVoice)
    {
        getDeviceManager().switchLaser(isVoice);
    }

    public void switchWarningLight()
    {
        getDeviceManager().switchWarningLight();
    }

    public void switchWarningLightTimer()
    {
        getDeviceManager().switchWarningLightTimer();
    }

    /** Night vision on (pref NightVision 1); isVoice announces it. */
    public void openNightVision(boolean isVoice)
    {
        getDeviceManager().setNightVision(true);
        AndroidUtil.saveSharedPreferences(this, "NightVision", 1);
        if (isVoice)
        {
            playVoice(5);
        }
        notifyNightVisionChanged();
    }

    /** Night vision off (pref NightVision 0). */
    public void closeNightVision(boolean isVoice)
    {
        getDeviceManager().setNightVision(false);
        AndroidUtil.saveSharedPreferences(this, "NightVision", 0);
        if (isVoice)
        {
            playVoice(5);
        }
        notifyNightVisionChanged();
    }

    public void switchNightVision()
    {
        if (getDeviceManager().isNightVisionOpen())
            closeNightVision(true);
        else
            openNightVision(true);
    }

    private void notifyNightVisionChanged()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyNightVisionStatusChange();
            }
        });
    }

    /** The IR-cut filter moved: the camera preview follows the stored ColorEffect. */
    public void updateCameraColorEffect()
    {
        notifyNightVisionChanged();
    }

    public boolean HasCamera()
    {
        return getDeviceManager().HasCamera();
    }

    public boolean hasUVCCamera()
    {
        return getDeviceManager().hasUVCCamera();
    }

    public List<Size> getSupportedPreviewSizes()
    {
        return getUVCCameraManager().getSupportedPreviewSizes();
    }

    public boolean isUDiskMode()
    {
        return getDeviceManager().isUDiskMode();
    }

    public void setUsbStorageMode(boolean isUsbStorageMode)
    {
        getDeviceManager().setUsbStorageMode(isUsbStorageMode);
    }

    public void notifyUvcCameraConnect(final boolean connect)
    {
        DeviceHandler deviceHandler = getDeviceHandler();
        if (deviceHandler != null)
        {
            deviceHandler.notifyUvcCameraConnect(connect);
        }
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyUvcCameraConnect(connect);
            }
        });
    }

    /** The UVC camera's state changed: the camera rows of the settings page follow. */
    public void updateUVCCameraStatus()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.getSettingManager().updateUVCCameraStatus();
            }
        });
    }

    public void updateLed()
    {
        DeviceHandler deviceHandler = getDeviceHandler();
        if (deviceHandler != null)
        {
            deviceHandler.updateLed();
        }
    }

    public void updateStandbyDisplay()
    {
        getDeskTopManager().updateStandbyDisplay();
    }

    /** The special small screens (specialview) show the latest text. */
    public void updateSpecialView(final String text)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.updateSpecialViewContent(text);
            }
        });
    }

    /** The page of the main pager (MainViewManager.Page_*). */
    public void setCurrentPage(final int page)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.setCurrentItem(page);
            }
        });
    }

    // ------------------------------------------------------------------ battery, network, signal

    /** Battery level in percent, -1 before the first battery broadcast. */
    public int getCurrentPowerPercent()
    {
        return currentPowerPercent;
    }

    /** BatteryManager.BATTERY_STATUS_* of the last battery broadcast. */
    public int getLastBatteryStatus()
    {
        return lastBatteryStatus;
    }

    public boolean isBatteryCharging()
    {
        return lastBatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || lastBatteryStatus == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** 20 % or less and not charging. */
    public boolean isLowBattery()
    {
        return currentPowerPercent >= 0 && currentPowerPercent <= 20 && !isBatteryCharging();
    }

    /** True when a network is connected. */
    public boolean getNetWorkState()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a network is connected; otherwise say so (isVoice also speaks it). */
    public boolean checkNetWork(boolean isVoice)
    {
        if (getNetWorkState())
            return true;
        ShowToast(getString(R.string.NotConnected));
        if (isVoice)
            voice(getString(R.string.NotConnected), true);
        return false;
    }

    /** Signal level 0..4 of the mobile network, as the phone listener last reported it. */
    public int getCurrentSignalLevel()
    {
        try
        {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= 28 && tm.getSignalStrength() != null)
            {
                currentSignalLevel = tm.getSignalStrength().getLevel();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "getCurrentSignalLevel:" + e.getMessage());
        }
        return currentSignalLevel;
    }

    /** The phone listener asks for the signal strength to be reported with the next position. */
    public void setNeedUploadSignalStrength(boolean need)
    {
        needUploadSignalStrength = need;
    }

    /** A phone call is running: talks are not played meanwhile. */
    public void setCallPhone(boolean isCallPhone)
    {
        this.isCallPhone = isCallPhone;
        if (isCallPhone)
        {
            OnEndPtt();
        }
    }

    public boolean isCallPhone()
    {
        return isCallPhone;
    }

    // ------------------------------------------------------------------ bluetooth

    /** MyBluetoothBLEManager state (MyBluetoothBLEManager.NotLeScan, LeScaning, ...). */
    public void onBlueToothStateChange(int state)
    {
        Log.i(TAG, "onBlueToothStateChange:" + state);
        currentBluetoothState = state;
        AndroidUtil.saveSharedPreferences(this, Constant.BluetoothPTTStatus, state);
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.onBlueToothStateChange();
            }
        });
    }

    public int getCurrentBluetoothState()
    {
        return currentBluetoothState;
    }

    public void onBluetoothBatteryChange(final byte battery)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.onBluetoothBatteryChange(battery);
            }
        });
    }

    /** Bluetooth PTT row tapped: scan when idle, else stop scanning. */
    public void bluetoothStateClick()
    {
        if (currentBluetoothState == MyBluetoothBLEManager.NotLeScan || currentBluetoothState == MyBluetoothBLEManager.DisConnected)
            getBluetoothEngine().startLeScan();
        else if (currentBluetoothState == MyBluetoothBLEManager.LeScaning)
            getBluetoothEngine().stopLeScan();
    }

    /** Bluetooth PTT row held: the device is disconnected and forgotten. */
    public void bluetoothStateLongClick()
    {
        getBluetoothEngine().disconnect();
        AndroidUtil.saveSharedPreferences(this, Constant.BlueToothPTTAddress, "");
    }

    public MyBluetoothBLEManager getBluetoothEngine()
    {
        return MyBluetoothBLEManager.getInstance(this);
    }

    public void notifyBluetoothSppConnecting(final String name)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyBluetoothSppConnecting(name);
            }
        });
    }

    public void notifyBluetoothSppConnected(final String name)
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyBluetoothSppConnected(name);
            }
        });
    }

    public void notifyBluetoothSppDisConnected()
    {
        postUI(new UICall()
        {
            @Override
            public void run(MainView view)
            {
                view.notifyBluetoothSppDisConnected();
            }
        });
    }

    /** Reconnects the MQTT client after its address changed (MQTT builds only). */
    public void reConnectMqtt()
    {
        Log.i(TAG, "reConnectMqtt");
        com.jaltatix.manager.mqtt.MqttManager.getInstance(this).reConnectMqtt();
    }

    // ------------------------------------------------------------------ floating views

    /** The floating speaker line; null hides the text. */
    public void showSpeakerView(String text)
    {
        getFloatWindowManager().showSpeakerView(text);
    }

    public void showMicrophone()
    {
        getFloatWindowManager().showMicrophone();
    }

    public void removeMicrophone()
    {
        getFloatWindowManager().removeMicrophone();
    }

    public void showSoundModeView()
    {
        getFloatWindowManager().showSoundModeView();
    }

    public void removeSoundModeView()
    {
        getFloatWindowManager().removeSoundModeView();
    }

    public void showNetworkSpeedView()
    {
        getFloatWindowManager().showNetworkSpeedView();
    }

    public void removeNetworkSpeedView()
    {
        getFloatWindowManager().removeNetworkSpeedView();
    }

    public void updateNetworkSpeed(float downloadSpeed, float uploadSpeed)
    {
        getFloatWindowManager().updateNetworkSpeed(downloadSpeed, uploadSpeed);
    }

    // ------------------------------------------------------------------ settings applied

    /** Monitoring time: users who do not talk for this long are warned (0 off). */
    public void setUserMonitorTime(long time)
    {
        if (time > 0)
        {
            getUserMonitorTimeManager().monitorTimeNotSpeak();
        }
    }

    private UserMonitorTimeManager getUserMonitorTimeManager()
    {
        if (userMonitorTimeManager == null)
        {
            userMonitorTimeManager = new UserMonitorTimeManager(this);
        }
        return userMonitorTimeManager;
    }

    /** The video dispatcher changed: the engine gets it as the video server. */
    public void updateVideoDispatcherName()
    {
        long id = AndroidUtil.loadSharedPreferences(this, Constant.VideoDispatcher, 0L);
        Log.i(TAG, "updateVideoDispatcherName:" + id + "," + getUserName(id));
        getMyNotificationManager().updateNotification();
    }

    /** Asks for the permissions the service needs (location, phone, microphone, camera, storage). */
    public void requestPermissions(MainView view)
    {
        if (Build.VERSION.SDK_INT >= 23)
        {
            String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ArrayList<String> missing = new ArrayList<String>();
            for (String permission : permissions)
            {
                if (checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED)
                    missing.add(permission);
            }
            if (!missing.isEmpty())
            {
                view.requestPermissions(missing.toArray(new String[missing.size()]), 1);
            }
        }
    }

    /**
     * Fetches the account handed out for this device's SIM (ICCID) or IMEI from the web service,
     * stores it (also as IMEIAccount, which locks the account field) and logs in with it. isAuto
     * (after the phone permission was granted) does nothing when an account is stored already.
     */
    public void getAccountByIMEI(final boolean isAuto)
    {
        final String stored = AndroidUtil.loadSharedPreferences(this, "Account", (String) null);
        if (isAuto && !TextUtils.isEmpty(stored))
        {
            return;
        }
        final ArrayList<String> keys = new ArrayList<String>();
        String iccid = AndroidUtil.getICCID(this);
        if (!TextUtils.isEmpty(iccid))
            keys.add(iccid);
        String[] imei = AndroidUtil.getIMEI(this);
        if (imei != null)
        {
            for (String one : imei)
            {
                if (!TextUtils.isEmpty(one) && !keys.contains(one))
                    keys.add(one);
            }
        }
        Log.i(TAG, "getAccountByIMEI:" + isAuto + ",keys:" + keys.size());
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                User found = null;
                for (String key : keys)
                {
                    User user = com.jaltatix.api.Api.getInstance(PocService.this).getAccountPwd(key);
                    if (user != null && !TextUtils.isEmpty(user.getAccount()) && !TextUtils.isEmpty(user.getPassword()))
                    {
                        found = user;
                        break;
                    }
                }
                final User account = found;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (account == null)
                        {
                            if (!isAuto)
                            {
                                voice(getString(R.string.AccountNotExist), true);
                            }
                            return;
                        }
                        String password = account.getPassword();
                        if (Config.EnableEncryptionPassword() && password.length() != 40)
                        {
                            password = AndroidUtil.getSha1(password);
                        }
                        AndroidUtil.saveSharedPreferences(PocService.this, "Account", account.getAccount());
                        AndroidUtil.saveSharedPreferences(PocService.this, "Password", password);
                        AndroidUtil.saveSharedPreferences(PocService.this, Constant.IMEIAccount, account.getAccount());
                        voice(getString(R.string.WriteAccountSuccess), false);
                        if (mainView != null)
                        {
                            mainView.updateAccountPwdTextView();
                        }
                        getGetAccountByIMEIManager().checkCannotEditAccount();
                        if (GetCurrentState() == 0)
                        {
                            OnLogin(false);
                        }
                        else if (!account.getAccount().equals(stored))
                        {
                            postCheckLoginCallback();
                        }
                    }
                });
            }
        }, "GetAccountByIMEI").start();
    }

    /**
     * A setting sent by the server (data message or PTT command): keyType 1 int, 2 text,
     * 3 boolean, 4 float, 5 long. apply re-applies the engine settings and refreshes the settings
     * page at once.
     */
    public void saveSharedPreferences(String key, String value, int keyType, boolean apply)
    {
        Log.i(TAG, "saveSharedPreferences:" + key + "," + value + "," + keyType + "," + apply);
        try
        {
            if (keyType == 1)
                AndroidUtil.saveSharedPreferences(this, key, Integer.parseInt(value));
            else if (keyType == 2)
                AndroidUtil.saveSharedPreferences(this, key, value);
            else if (keyType == 3)
                AndroidUtil.saveSharedPreferences(this, key, Boolean.parseBoolean(value));
            else if (keyType == 4)
                AndroidUtil.saveSharedPreferences(this, key, Float.parseFloat(value));
            else if (keyType == 5)
                AndroidUtil.saveSharedPreferences(this, key, Long.parseLong(value));
            else
                return;
        }
        catch (Exception e)
        {
            Log.e(TAG, "saveSharedPreferences:" + e.getMessage());
            return;
        }
        if (apply)
        {
            SetHeartTime();
            updatePttTimeLimit();
            postUI(new UICall()
            {
                @Override
                public void run(MainView view)
                {
                    view.updateSettingChecked();
                }
            });
        }
    }

    // ------------------------------------------------------------------ messages to the user

    public void ShowToast(final String text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(PocService.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A dialog on the main view, or a toast without one. */
    public void alert(final String text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                MainView view = mainView;
                if (view != null)
                    AndroidUtil.alert(view, text);
                else
                    Toast.makeText(PocService.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    // ------------------------------------------------------------------ keep-alive and life cycle

    /**
     * KeepAliveUtil wake-up: a session that dropped (logged out without a logout or cancel) is
     * logged in again, and the battery is checked. keepCPU: the CPU stays awake afterwards.
     */
    public void execTimedTask(boolean keepCPU)
    {
        Log.i(TAG, "execTimedTask:" + keepCPU);
        if (loginRequested && !isClosing && GetCurrentState() == 0)
        {
            OnLogin(false);
        }
        // the other users' positions are fetched again for the map and the fence alarms
        if (mainView != null && mainView.getMapManager() != null)
        {
            mainView.checkShowUsersPosition();
        }
        getVoiceBroadcastManager().checkLowBattery();
    }

    /** The CPU may sleep when nobody talks, no talk is played and PTT is released. */
    public boolean canReleaseCpu()
    {
        return speakerId <= 0 && !recording && !PocPlayManager.getInstance(this).isPlaying() && GetCurrentState() != 1;
    }

    /** Seconds to sleep between wake-ups: longer when saving power. */
    public int getSleepTime()
    {
        boolean savePower = AndroidUtil.loadSharedPreferences(this, "SavePower", false);
        return savePower ? 60 : 30;
    }

    /** The screen went off: PTT held by the touch screen is released. */
    public void onScreenOff()
    {
        if (isTouchingPTT)
        {
            isTouchingPTT = false;
            OnEndPtt();
        }
    }

    /** Back key of devices without a screen: leaves a private call, then single-call mode. */
    public void handleKeyBack()
    {
        if (HasTmpGroup())
            LeaveTmpGroup();
        else if (singleCallMode)
            exitSingleMode();
    }

    /** Boot finished: the service is running, so the start-up login is scheduled. */
    public void OnBootComplete()
    {
        Log.i(TAG, "OnBootComplete");
        postStartUpLoginCallback(3000);
    }

    /** The device shuts down: log out so that the server sees the user leave. */
    public void OnShutDown()
    {
        Log.i(TAG, "OnShutDown");
        if (isOnLine())
            LogOut();
    }

    /** The device asked the app to power off (vendor key): log out and close. */
    public void ShutDownForSystem()
    {
        OnShutDown();
        closeApplication();
    }

    /** Closes the app: main view gone, engine stopped, service stopped. */
    public void closeApplication()
    {
        Log.i(TAG, "closeApplication");
        isClosing = true;
        if (isOnLine())
            LogOut();
        MyNotificationManager.CancelAllNotification(this);
        final MainView view = mainView;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (view != null)
                {
                    view.exit();
                }
                else
                {
                    stopSelf();
                }
            }
        });
    }

    // ------------------------------------------------------------------ managers

    public DataBaseManager getDataBaseManager()
    {
        return DataBaseManager.getInstance(this);
    }

    public MessageManager getMessageManager()
    {
        return MessageManager.getInstance(this);
    }

    public DataMessageManager getDataMessageManager()
    {
        return DataMessageManager.getInstance(this);
    }

    public SoundPlayManager getSoundPlayManager()
    {
        if (soundPlayManager == null)
        {
            soundPlayManager = new SoundPlayManager(this);
        }
        return soundPlayManager;
    }

    public MyNotificationManager getMyNotificationManager()
    {
        return MyNotificationManager.getInstance(this);
    }

    public MyLocationManager getLocationManager()
    {
        if (locationManager == null)
        {
            locationManager = new MyLocationManager(this);
        }
        return locationManager;
    }

    public DeviceHandler getDeviceHandler()
    {
        return DeviceHandlerManager.getInstance(this).getDeviceHandler();
    }

    public DeviceManager getDeviceManager()
    {
        return DeviceManager.getInstance(this);
    }

    public DeskTopManager getDeskTopManager()
    {
        return DeskTopManager.getInstance(this);
    }

    public UVCCameraManager getUVCCameraManager()
    {
        return UVCCameraManager.getInstance(this);
    }

    public UniproDeviceManager getUniproDeviceManager()
    {
        return UniproDeviceManager.getInstance(this);
    }

    public SelvoVelManager getSelvoVelManager()
    {
        return SelvoVelManager.getInstance(this);
    }

    public EnterFirstGroupManager getEnterFirstGroupManager()
    {
        return EnterFirstGroupManager.getInstance(this);
    }

    /** Uploads to the file server; started on first use. */
    public synchronized FileUploadThread getFileUploadThread()
    {
        if (fileUploadThread == null)
        {
            fileUploadThread = new FileUploadThread(this);
            fileUploadThread.start();
        }
        return fileUploadThread;
    }

    public FloatWindowManager getFloatWindowManager()
    {
        if (floatWindowManager == null)
        {
            floatWindowManager = new FloatWindowManager(this);
        }
        return floatWindowManager;
    }

    public SOSManager getSOSManager()
    {
        if (sosManager == null)
        {
            sosManager = new SOSManager(this);
        }
        return sosManager;
    }

    public LedManager getLedManager()
    {
        if (ledManager == null)
        {
            ledManager = new LedManager(this);
        }
        return ledManager;
    }

    public GetAccountByIMEIManager getGetAccountByIMEIManager()
    {
        if (getAccountByIMEIManager == null)
        {
            getAccountByIMEIManager = new GetAccountByIMEIManager(this);
        }
        return getAccountByIMEIManager;
    }

    public ExitAPPManager getExitAPPManager()
    {
        if (exitAPPManager == null)
        {
            exitAPPManager = new ExitAPPManager(this);
        }
        return exitAPPManager;
    }

    public ExitSingleCallManager getExitSingleCallManager()
    {
        if (exitSingleCallManager == null)
        {
            exitSingleCallManager = new ExitSingleCallManager(this);
        }
        return exitSingleCallManager;
    }

    public MustPlayVoiceManager getMustPlayVoiceManager()
    {
        if (mustPlayVoiceManager == null)
        {
            mustPlayVoiceManager = new MustPlayVoiceManager(this);
        }
        return mustPlayVoiceManager;
    }

    public SendMessageManager getSendMessageManager()
    {
        if (sendMessageManager == null)
        {
            sendMessageManager = new SendMessageManager(this);
        }
        return sendMessageManager;
    }

    public ZfyExecute getZfyExecute()
    {
        if (zfyExecute == null)
        {
            zfyExecute = new ZfyExecute(this);
        }
        return zfyExecute;
    }
}
