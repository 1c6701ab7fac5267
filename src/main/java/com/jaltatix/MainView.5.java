package com.jaltatix;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.callback.CallPhoneCallback;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.engine.MyBluetoothSPPManager;
import com.jaltatix.entity.ListItem;
import com.jaltatix.entity.User;
import com.jaltatix.manager.AppListManager;
import com.jaltatix.manager.BlueToothSearchDialogManager;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.FangzoushiViewManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.LogoLoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.MyFileManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.ShowDialogManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimplePTTViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WatchPositionViewManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import java.util.ArrayList;

public class MainView extends FragmentActivity {
	public View ContentView;
	private AppListManager appListManager;
	private BlueToothSearchDialogManager blueToothSearchDialogManager;
	private DetailMessageViewManager detailMessageViewManager;
	private FangzoushiViewManager fangzoushiViewManager;
	private GroupViewManager groupViewManager;
	private LoginViewManager loginViewManager;
	private LogoLoginViewManager logoLoginViewManager;
	private MainViewManager mainViewManager;
	private MapViewManager mapViewManager;
	private MyBluetoothBLEManager myBluetoothEngine;
	private MyFileManager myFileManager;
	private Patrol2Manager patrol2Manager;
	public PocService service;
	private SettingViewManager settingViewManager;
	private SimpleLoginViewManager simpleLoginViewManager;
	private SimplePTTViewManager simplePTTViewManager;
	private SimpleSettingViewManager simpleSettingViewManager;
	private SortMessageViewManager sortMessageViewManager;
	private VideoSessionManager videoSessionManager;
	private WatchPositionViewManager watchPositionViewManager;
	private WelcomeViewManager welcomeViewManager;
	private ZfyViewManager zfyViewManager;
	private HandlerPost postConnectServiceCallBack;
	private Handler handler = new Handler();
	private boolean isBound = false;
	private int currentStatus=-1;
	private boolean hasTmpGroup=false;
	private boolean hasInit=false;
	private long lastResumeTime;
	private boolean isShortPress=false;
	private boolean isShowWhenLocked=false;
	private int keyDownRepeatCount;
	private boolean hasInitViewNeedService=false;
	private boolean needHandleBackKey=true;
	private AlertDialog phoneAlertDialog;
	private String haiInputNumbers = null;

	public void moveTaskToBack() {
		// When the app is the home screen, the task is not moved back. Version 418 broadcasts a
		// lock request. Other versions move focus between the group list and the message list.
		if(AndroidUtil.IsHome(this))
		{
			if(Config.VersionType == 418)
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
				
				if(Config.VersionType==465 || Config.VersionType == 474) {
					getService().onScreenOff();
				}
			}			
		}
		else
		{
			if(Config.VersionType==319)
				AndroidUtil.backHome(getApplication());
			else
			{
				try {
					Log.e("MainView", "moveTaskToBack");
					// Failures moving the task to the back are logged and otherwise ignored.
					moveTaskToBack(true);
				}catch(Exception e)
				{
					Log.e("moveTaskToBack", e.getMessage());
				}
			}
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 Log.i("onKeyUp","begin");
		 // Keys are not consumed until onServiceConnected has finished its first run.
		 if(!hasInit)
			 return false;
		if(Config.IsVersionType(282) && Config.isTDM6Version())
		{
			return false;
		}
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
			if(Config.VersionType==48 || Config.VersionType == 135)
			{
				// The menu opens only when keyDownRepeatCount is below 5. For other versions, key
				// 134 falls through to return false.
				if(keyDownRepeatCount<5)
					groupViewManager.showMenu();
				return true;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_CALL) {
			try {
				// The Call key in the group view with ShowType 2 dials the selected user. It tries
				// a local number found by name, then the server if calling is enabled, and
				// otherwise opens the manual dial dialog. Any exception here is only logged, and
				// the key is not consumed.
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
										// "-1" from the server means no call is placed.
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
			if(Config.VersionType == 227) {
				if(!MyDynamicBroadcastReceiver.isShortPress())
					return true;
			}
			// Back key-ups less than 100 ms apart are swallowed, so one press is handled once.
			if(System.currentTimeMillis()-lastKeyBackTime<100)
				return true;
			lastKeyBackTime=System.currentTimeMillis();
			// On these devices, back is always handled here, skipping the Unipro, 321 and
			// needHandleBackKey checks below.
			if(Build.BOARD.equals("DJ008")||Build.MODEL.equals("n96")){
				return handleBackKey(keyCode,event);
			}
			Log.i("MainView","isUniproDevice:"+Config.isUniproDevice());
			// Returning false leaves the back key to the system.
			if(Config.isUniproDevice() || Config.VersionType == 321 || !needHandleBackKey)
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
	 * The number string may hold options separated by "-". For example, "110-120" offers a choice
	 * of two numbers, and "110" dials at once. An empty string opens a manual dial dialog. Three
	 * or more parts do nothing.
	 */
	private void callPhone(String callNumber)
	{
    	Log.i("MainView","callPhone:"+callNumber);
    	String[] phoneNumbers=callNumber.split("-");
        // Empty must be tested before the split length, because "".split("-") yields one element
        // and would otherwise dial an empty number.
        if(callNumber.equals(""))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.Call));
			final LayoutInflater inflater = getLayoutInflater();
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
			 phoneAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				 public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
					 // Enter and Call are consumed on both down and up but only acted on at
					 // ACTION_UP. If nothing was typed, haiInputNumbers stays null and the dialog
					 // just closes without a toast.
					 if ((keyCode == KeyEvent.KEYCODE_ENTER)
							 ||(keyCode == KeyEvent.KEYCODE_CALL)) {

						 if(event.getAction()== KeyEvent.ACTION_UP) {
							 if(haiInputNumbers!=null){
								 // A number is dialled only if it has at least 3 characters.
								 // Shorter input shows operationFailed instead.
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
					 // This mirrors the field on every edit so the key listener can read the typed
					 // number. Cancel, dial and failure all reset it to null.
					 haiInputNumbers = EditText_mqtturl.getText().toString();
				 }
			 });


			// AlertDialog.getButton returns null until the dialog has been shown, so this must
			// stay after show(). Setting a click listener on the button itself replaces the
			// dialog's own handler, which would otherwise dismiss the dialog. That is why the
			// handler dismisses the dialog explicitly.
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
        	// One callback instance serves both taps and the Call or center keys. For keys, the
        	// selected item is set on it before it runs.
        	final CallPhoneCallback callback=new CallPhoneCallback(this);
        	showDialogManager.setListItemClickCallBack(callback);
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
					// False lets the list keep its normal key handling.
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
	private long lastKeyBackTime;
	private boolean handleBackKey(int keyCode, KeyEvent event) {
		Log.i("MainView","handleBackKey");
		// A back press within 1000 ms of lastResumeTime is consumed and ignored.
		long duration = System.currentTimeMillis()-lastResumeTime;
		Log.i("MainView","handleBackKey:duration:"+duration);
    	if(duration<1000)
    	{
    		return true;
    	}
		if(Config.getFilterType(this)==1)
		{
			if(CutUserListFilter())
				return true;
		}
		// The show-when-locked flag is cleared on every back press that gets this far. If the
		// activity was shown over a locked keyguard, it moves to the back and the event is not
		// consumed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = km.inKeyguardRestrictedInputMode();
		Log.i("MainView","handleBackKey:isLocked:"+isLocked);
		Log.i("MainView","isShowWhenLocked:"+isShowWhenLocked);
        if(isShowWhenLocked && isLocked)
		{
	        isShowWhenLocked=false;
			moveTaskToBack();
			return false;
		}
		Log.i("MainView","currentStatus:"+currentStatus);
		// While currentStatus is 1, back on the login-stage view cancels the login. Version 343
		// swallows it on the main view instead.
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
		    	if(Config.VersionType==343)
					return true;
		    	CancelLogin();
		    	return true;
			}
    	}
		if(Config.isSimpleViewVersion())
		{
    		// The simple views react only while this window has focus. For the group view, a
    		// temporary group is left first. ShowType 2 returns to 1. ShowType 3 returns to 1 or
    		// pops the view if friends are hidden.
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
					// The field is read once into a local before the null check.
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
		// Every path that reaches here consumes the back key.
		return true;
	}
	public void CancelLogin()
	{
		// Showing the main view when offline is turned off before the login is cancelled, and the
		// login view is then rebuilt.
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
		// Ending PTT is a no-op before the service connects.
		if(service !=null)
			service.OnEndPtt();
	}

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
		// Updates apply only while currentStatus is 2. hasTmpGroup records the last seen state, so
		// the popup dismissal and the keep-screen-on flag change once per entry to or exit from a
		// temporary group, not on every update.
		if (currentStatus == 2)
		{
			updateTitle();
			UpdateUserList();
			
		    if(service.HasTmpGroup()){
		    	if(!hasTmpGroup){
		    		groupViewManager.dismissPopupWindow();
		    		if(Config.VersionType==80)
		    			keepScreenOn(Constant.KeepScreenOnFlag_TmpGroup);
		    		hasTmpGroup = true;
		    	}
		    }
		    else{
		    	if(hasTmpGroup){
		    		if(Config.VersionType==80)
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
		if(currentStatus == 2)
		{
			showTalker(userID, userName);
		}
	}
	
	public void SetInfo(int id) {
		if(currentStatus == 2)
		{
			// Index 0 and out-of-range ids both show null info.
			if(id > 0 && id < service.getPocStrings().length) {
				showInfo(service.getPocStrings()[id]);
			}else {
				showInfo(null);
			}
		}
	}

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
        // The exit button is offered only when Config.canExitApp allows it.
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
	 * This cancels the pending connect callback first. The data and views are built only on the
	 * first connection. hasInit is set last, so onKeyUp ignores keys until a view has been
	 * constructed.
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
	    // If the native state call is not linked, the state falls back to 0 rather than crashing
	    // the connection.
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
		// This runs once per activity instance, even if the service connects again. It also takes
		// the Bluetooth engine from the service.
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
	
	public void init()
	{
		// The service is started as well as bound, so it keeps running after this activity
		// unbinds.
		startService(new Intent(this,PocService.class));
		doBindService();
	}
	
	//Bind
	void doBindService() {
		
		// isBound is set as soon as bindService is called, before any connection arrives, so
		// repeated calls do not bind twice. No binding happens while the welcome view is showing.
		if(isBound || welcomeViewManager.isShowing())
    	   return;
		Log.i("MainView","bindService");
		bindService(new Intent(this,
				PocService.class), mConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
        // This schedules postConnectServiceCallBack. onServiceConnected removes it again.
        if(service == null)
        	postConnectServiceCallBack();
	}

}
