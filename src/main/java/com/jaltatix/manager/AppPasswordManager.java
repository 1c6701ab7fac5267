/*
 * Gates the settings group behind a per-account app password kept in shared preferences.
 * checkAppPassword either fetches the password once from the server through AppAction, or goes
 * straight to realCheckAppPassword. realCheckAppPassword opens settings directly when no password
 * is stored, and otherwise shows a prompt dialog. The dialog compares the typed text with the
 * stored value. On a match it expands settings and records the entry under a separate key. The
 * needLoadAppPassword and hasRequest flags are shared by the calls and the async callbacks: they
 * skip the fetch once a reply is stored and keep at most one request pending.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.entity.AppPassword;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class AppPasswordManager {
	private static final String TAG = AppPasswordManager.class.getSimpleName();
	
	public static AppPasswordManager instance;
	
	/**
	 * Stays true until onSuccess stores a server reply, so each checkAppPassword before that
	 * triggers a fetch; after it, the cached value is used.
	 */
	public boolean needLoadAppPassword = true;
	/**
	 * Set just before the request and cleared in both callbacks, so repeated taps during a fetch
	 * do not start a second one.
	 */
	public boolean hasRequest = false;
	
	public AlertDialog checkAuthDialog;
	
	public MainView mainView;
	public AppAction appAction;
	
	public AppPasswordManager(MainView mainView) {  
		this.mainView = mainView;
		this.appAction = AppAction.getInstance(mainView);
    }
	
	/**
	 * Returns without doing anything when a request is pending or no "Account" is saved, so
	 * nothing at all happens for a user without a stored account.
	 */
	public void loadUserAppPwd(){
		if(hasRequest){
			return;
		}
		final String account =  AndroidUtil.loadSharedPreferences(mainView, "Account", null);
		if(!TextUtils.isEmpty(account)){
			hasRequest = true;
			appAction.getUserAppPwd(account, new ActionCallbackListener<AppPassword>() {

				@Override
				public void onSuccess(AppPassword data) {
					hasRequest = false;
					Log.e(TAG, "getUserAppPwd code:"+ data.getCode());
					Log.e(TAG, "getUserAppPwd pwd:"+ (data.getAppPwd() != null));
					// Only code 1 stores the returned password; any other code writes null, which
					// realCheckAppPassword treats as an account with no password.
					if(data.getCode() == 1){
						AndroidUtil.saveSharedPreferences(mainView, "AppPassword_" + account, data.getAppPwd());
					}else{
						AndroidUtil.saveSharedPreferences(mainView, "AppPassword_" + account, null);
					}
					
					setNeedLoadAppPassword(false);
					// Continues straight into the check using the value just stored.
					realCheckAppPassword(true);
				}

				@Override
				public void onFailure(String errorMessage) {
					// needLoadAppPassword is left true here, so the next checkAppPassword retries
					// the fetch.
					hasRequest = false;
					AndroidUtil.showToast(mainView, errorMessage);
				}
			});
		}
	}
	
	public void checkAppPassword()
    {
		Log.e(TAG, "checkAppPassword needLoadAppPassword:"+ needLoadAppPassword);
		if(needLoadAppPassword){
			// The toast appears on every call, even when loadUserAppPwd returns early because a
			// request is already pending.
			AndroidUtil.showToast(mainView, mainView.getString(R.string.PleaseWait));
			loadUserAppPwd();
		}else{
			realCheckAppPassword(false);
		}
    }
	
	public void realCheckAppPassword(boolean reCheck)
    { 
		final String account =  AndroidUtil.loadSharedPreferences(mainView, "Account", null);		
		String appPassword = AndroidUtil.loadSharedPreferences(mainView, "AppPassword_" + account, null); 
		String saveAppPassword = AndroidUtil.loadSharedPreferences(mainView, "SaveAppPassword_" + account, null); 
		
		Log.e(TAG, "realCheckAppPassword appPassword:"+ (appPassword != null));
		Log.e(TAG, "realCheckAppPassword saveAppPassword:"+ (saveAppPassword != null));
		// No stored password means the account is unprotected, so settings open without a prompt;
		// for example a reply code of 2 stores null and lands here.
		if(appPassword == null){
			mainView.getSettingManager().expandSettingGroup();
		}else if(appPassword.equals(saveAppPassword)){
			showCheckAuthDialog();
		}else{
			showCheckAuthDialog();
		}
    }
	
	public void showCheckAuthDialog()
	{
		// The dialog and its view are built once and reused, so the EditText keeps whatever text
		// was typed last time.
		if(checkAuthDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
			builder.setTitle(mainView.getString(R.string.InputPassword));
			final View dialog_checkAuth=  mainView.getLayoutInflater().inflate(R.layout.dialog_checkauth, null);
			builder.setView(dialog_checkAuth);
		 
			builder.setIcon(R.drawable.alert);
			  
			builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener()
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which)
			    {
			    	EditText EditText_auth=(EditText)dialog_checkAuth.findViewById(R.id.EditText_auth); 
			    	String auth_pwd = EditText_auth.getText().toString(); 
			    	
			    	String account =  AndroidUtil.loadSharedPreferences(mainView, "Account",  null);
			    	// Read again at click time so a password stored after the dialog was built is
			    	// still honoured.
			    	String appPassword = AndroidUtil.loadSharedPreferences(mainView, "AppPassword_" + account, null); 
			    	Log.e(TAG, "checkAppPassword appPassword:"+ (appPassword != null));
			    	Log.e(TAG, "checkAppPassword auth_pwd:"+ !TextUtils.isEmpty(auth_pwd));
			    	
			        // A null stored password accepts any input, including an empty one.
			        if(appPassword == null || appPassword.equals(auth_pwd))
					{
			        	mainView.getSettingManager().expandSettingGroup();		      
			        	
			        	// The accepted entry goes under "SaveAppPassword_" plus the account, the
			        	// key realCheckAppPassword reads back.
			        	AndroidUtil.saveSharedPreferences(mainView, "SaveAppPassword_" + account, auth_pwd);
					}
					else
					{
						AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectPassword));
					}
			    }
			});
			
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
			    @Override  
			    public void onClick(DialogInterface dialog, int which)
			    {
			    }
			});
			
			checkAuthDialog = builder.create();
		}
		 
		AndroidUtil.setAlertDialogWindow(checkAuthDialog);
		checkAuthDialog.show();
		 
		AndroidUtil.setAlertDialogButton(checkAuthDialog, false);
	}
	
	public void setNeedLoadAppPassword(boolean needLoadAppPassword){
		this.needLoadAppPassword = needLoadAppPassword;
		Log.e(TAG, "setNeedLoadAppPassword:"+ needLoadAppPassword);
	}
}
