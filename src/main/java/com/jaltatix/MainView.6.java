package com.jaltatix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.bozhou.mode.ModeManager;
import com.bozhou.mode.config.GlobalConfig;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.device.handler.B04;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.manager.BlueToothSearchDialogManager;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.MyNotificationManager;
import com.jaltatix.manager.ParamsManager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;

//用于Service和View的交互
public class MainView extends FragmentActivity{
	/**
	 * Compared by identity against each manager's view to tell which screen is showing.
	 */
	public View ContentView;
	public PocService service;
	private Handler handler = new Handler();
	public static MainView Self;
	private boolean isBound = false;
	private ZfyViewManager zfyViewManager;
	private LoginViewManager loginViewManager;
	private MainViewManager mainViewManager;
	private GroupViewManager groupViewManager;
	private SettingViewManager settingViewManager;
	private DetailMessageViewManager detailMessageViewManager;
	private MapViewManager mapViewManager;
    private BlueToothSearchDialogManager blueToothSearchDialogManager;
	private HandlerPost postConnectServiceCallBack;
	private SortMessageViewManager sortMessageViewManager;
	private DataBaseManager dataBaseManager;
	
	public void postConnectServiceCallBack()
    {
    	Log.i("MainView","postConnectServiceCallBack");
    	if(postConnectServiceCallBack==null)
    	{
    		// The callback is built once and reused, so repeated calls only post it again; each
    		// run connects if PocService.Self exists, and the app restarts only on the run whose
    		// count reads 5 while the service is still missing.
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
    	// Posted with a 1000 ms delay on every call, including when the callback already exists.
    	postConnectServiceCallBack.postDelayed(1000);
    }

	/*
    * 解绑服务
    */
    void doUnbindService() 
    {
        // unbindService throws on a connection that is not bound, so the flag guards it and is
        // cleared afterwards.
        if (isBound) 
        {
            unbindService(mConnection);
            isBound = false;
        }
    }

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
		// The id is narrowed to int; only the user list is refreshed.
		UpdateMonitor((int)id);
	}
	
	public void UI_NotifyMsg(MyMessage message)
	{
		Log.i("poc", "UI_NotifyMsg:");
		NotifyMsg(message);
	}
	
	public void updateMessageList(MyMessage message,boolean isAutoScroll)
	{
		Log.i("MainView", "UI_UpdateMsg");
		MessageTag messageTag;
		// A positive group id gives a group tag (type 1) keyed by group id; otherwise a user tag
		// (type 0) keyed by the other id. E.g. group 12 gives (12,1); group 0 and other id 7 give
		// (7,0).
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
		
		// Only messages with a positive other id go through SOS handling and unread counting.
		if(id>0)
		{
        	// SOS needs text content type 1, "SOS" anywhere in any case (so "sos here" matches),
        	// and a sender found in the active group.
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
    	    		// The map is brought forward first, then SOS focus is set before the markers
    	    		// and the route to the sender are refreshed.
    	    		mapViewManager.setNeedFocusOnSOS(true);
    	    		mapViewManager.updateSpeakerAndSOSMarker();
    	    		mapViewManager.routePlanSearch(id);
        		}
        	}

			if(message.getGroupId() > 0)
			{
				// The per-conversation unread count is skipped only when the detail view is
				// showing, has the same type and id as this message, and the window has focus; a
				// view that lost focus still counts the message as unread.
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
		// True only when the detail view is the current content view.
		return detailMessageViewManager!=null&&ContentView==detailMessageViewManager.getView();
	}
	
	public boolean isShowingGroupView()
	{
		// && binds tighter than ||, so this is true when the group view is the content, or when
		// the main view is the content and its current page is Page_Group.
		return groupViewManager!=null&&ContentView==groupViewManager.getView()||mainViewManager!=null&&ContentView==mainViewManager.getView()&&mainViewManager.getCurrentItem()==MainViewManager.Page_Group;
	}
	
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
					// The counter is kept per account id and starts at 0, so the first voice
					// message stores 1; a stored 3 becomes 4 and is passed on as the unread count.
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
	
	
	public void getUserTrack(View v)
	{
		buttonTone();
		showMapView();
		// The clicked view's tag must hold a Long user id; unboxing throws if it is null.
		long userId=(Long)v.getTag();
		mapViewManager.getUserTrack(userId);
		groupViewManager.dismissPopupWindow();
	}
	
	public void updateSoundModeDisplay()
	{
		// Defaults to hidden; nothing changes while the service is not connected.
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
		// Key tones are played only when VersionType is 19.
		if(Config.VersionType==19)
		{
			service.playVoice(9);
		}
	}
	
	
	public void clearMessage(View v)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// Small screens show the question without a title or icon.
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
				// Clears only the conversation open in the detail view when it is showing,
				// otherwise all messages of this account; files are deleted only outside the Zfy
				// version, while database rows are deleted in all versions.
				if(isShowingDetailMessageView())
				{
					if(detailMessageViewManager.getMessageTag().getType()==1)
					{
						if(!Config.IsZfyVersion())
						{
							dataBaseManager.deleteGroupMessageFile(detailMessageViewManager.getMessageTag().getId(),getService().getId());
						}
						dataBaseManager.deleteGroupMessages(detailMessageViewManager.getMessageTag().getId(),getService().getId());
					}
					else
					{
						if(!Config.IsZfyVersion())
						{
							dataBaseManager.deleteUserMessageFile(detailMessageViewManager.getMessageTag().getId(), getService().getId());
						}
						dataBaseManager.deleteUserMessages(detailMessageViewManager.getMessageTag().getId(), getService().getId());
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
	
	public void exit()
	{
		// On T320 and PU1Z a closeCamera command goes to the serial port before the service stops.
		if(Build.MODEL.equals("T320")||Build.MODEL.equals("PU1Z"))
		{
			B04.writeSerialPort("closeCamera");
		}
		// The service is stopped and the activity finished before notifications are cancelled and
		// the process exit helper runs.
		stopService(new Intent(this, PocService.class));
		finish();
		MyNotificationManager.CancelAllNotification(this);
		AndroidUtil.exit("MainView",this);
	}
	
	public void openMessagePopup(View v)
	{
		// A view without a tag opens nothing, but the popup is still dismissed.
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
	
	public void updateMessageByMessageTag(final MessageTag messageTag,final boolean isAutoScroll)
    {	
		// List updates are posted to the handler built with this activity, so callers on other
		// threads reach the views on its looper; the sort list refreshes only while shown, and the
		// detail list refreshes every time.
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
		// Clicks that fail checkClickTime are dropped.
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
	
	public void onChangeUserListShow(int msg,boolean isNeedSwitch)
	{
		Log.i("onChangeUserListShow","type:"+msg);
		if(isNeedSwitch)
		{
			mainViewManager.setCurrentItem(MainViewManager.Page_Group);
		}
		groupViewManager.onChangeUserListShow(msg);
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i("MainView","onRequestPermissionsResult:"+permissions.length);
		// Requests are allowed again as soon as any result arrives, granted or not.
		AndroidUtil.setCanRequestPermission(true);
		// permissions and grantResults are parallel arrays; when the request is interrupted both
		// are empty and the loop does nothing.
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
    		        // True when background location is already granted; it is requested only when
    		        // not granted and both the device and the target SDK are Android 11 or later.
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
					// After storage is granted the params file is read again; the app restarts
					// only when no account is saved in the settings file but the params file has
					// one.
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
				// Removes the stored key code.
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
			// Back, menu, enter and D-pad keys are not consumed, so the dialog can still be
			// navigated and closed; any other key is consumed, and its code is saved only on key
			// up so one press is stored once.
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
					// Inside the lambda "this" is the activity; when local audio saving is off,
					// binding this key also turns RecordAudio on and sets the spinner to position
					// 1.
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
	

	public void onBluetoothDisConnected()
	{
		blueToothSearchDialogManager.onBluetoothDisConnected();
		settingViewManager.updateSettingItems();
	}
}
