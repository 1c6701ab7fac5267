/*
 * Pushes the current session details (user name, group, talk state) to several launcher or
 * home-screen apps, with one method per target desktop, each using its own broadcast action and
 * extra keys. A single instance, created on the first getInstance call, holds the PocService used
 * as the Context for strings, preferences and every sendBroadcast. setT8PocInfo also records the
 * last state and content for the two getters. updateTianhengDesktop saves the user and group lines
 * to shared preferences that updateStandbyDisplay reads back, so updateStandbyDisplay only sends
 * saved text once updateTianhengDesktop has run at least once.
 */
package com.jaltatix.manager;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bozhou.mode.AccountManager;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class DeskTopManager
{

    /**
     * Context for every call in this class, fixed by whichever service reached getInstance first.
     */
    private PocService service;
    private static final String TAG = DeskTopManager.class.getSimpleName();
    /**
     * Hold the values from the latest setT8PocInfo call: 0 and the empty string until it is first
     * called.
     */
    private int lastState = 0;
    private String lastContent = "";
    private static DeskTopManager instance;


    private DeskTopManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Lazily creates the single instance; later calls return it unchanged and ignore the service
     * argument.
     */
    public static DeskTopManager getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new DeskTopManager(service);
        }
        return instance;
    }

    /**
     * Each of the three values falls back to a string resource when the service returns null or an
     * empty string. For example, with no self name and no active group, the nowIsNotLogged and
     * notInGroup texts are sent.
     */
    public void updateT3Desktop()
    {
        String userName = service.getString(R.string.nowIsNotLogged);
        if (!TextUtils.isEmpty(service.GetSelfName()))
        {
            userName = service.GetSelfName();
        }
        String groupName = service.getString(R.string.notInGroup);
        if (!TextUtils.isEmpty(service.GetActiveGroupName()))
        {
            groupName = service.GetActiveGroupName();
        }
        String speakerInfo = service.getString(R.string.FreeRightOfSpeech);
        if (!TextUtils.isEmpty(service.getTalkInfo()))
        {
            speakerInfo = service.getTalkInfo();
        }

        Log.i("updateT3Desktop", "userName:" + userName + ",groupName:" + groupName + ",speakerInfo:" + speakerInfo);
        Intent intent = new Intent();
        intent.setAction("com.android.INTERCOM_SYSTEM");
        intent.putExtra("userInfo", userName);
        intent.putExtra("groups", groupName);
        intent.putExtra("intercomState", speakerInfo);
        service.sendBroadcast(intent);
    }

    /**
     * Sends nothing unless AndroidUtil reports the phone call state as idle; the int is forwarded
     * unchanged as the istalking extra.
     */
    public void setA3Talking(int istalking)
    {
        if (!AndroidUtil.IsCallStateIDLE(service))
            return;

        Intent intent = new Intent();
        intent.setAction("com.cari.talk");
        intent.putExtra("istalking", istalking);
        service.sendBroadcast(intent);
    }

    public void T5SendGroupToDesktop(String currentGroupName)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GROUP_NAME");
        // Concatenating with the empty string turns a null name into the text "null", so this
        // extra is never a null value.
        intent.putExtra("currentGroupName", "" + currentGroupName);
        service.sendBroadcast(intent);
    }

    public void T5SendUserToDesktop(String userName)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.USER_NAME");
        // Unlike the group broadcast, the name goes in as given, so null stays null.
        intent.putExtra("userName", userName);
        service.sendBroadcast(intent);
    }

    public void t780LogoutBroadcast(int flag)
    {
        // AndroidUtil builds the broadcast from the action, the extra key type and the flag.
        AndroidUtil.sendBroadcast(service, "com.mdptt.launcher_loginout", "type", flag);
    }

    public void t780GroupBroadcast(String groupname, int changeType)
    {
        Intent intent = new Intent("com.mdptt.launcher_changegroup");
        intent.putExtra("groupname", groupname);
        intent.putExtra("changeType", changeType);
        service.sendBroadcast(intent);
    }

    public void t780LoginBroadcast(String userid, String usergroup)
    {
        // Keys and values are paired by position: the userid argument goes under userid and the
        // usergroup argument under usergroup.
        AndroidUtil.sendBroadcast(service, "com.mdptt.launcher_login", new String[] { "userid", "usergroup" }, new String[] { userid, usergroup });
    }

    /**
     * Broadcasts the contact and state, then remembers them.
     */
    public void setT8PocInfo(int status, String content)
    {
        Intent intent = new Intent("android.intent.action.POC.contact");
        intent.putExtra("contact", content);
        intent.putExtra("state", status);
        service.sendBroadcast(intent);
        Log.e(TAG, "setT8PocInfo,content:" + content + ",state:" + status);
        // Stored after sending, so the getters reflect the last broadcast; after setT8PocInfo(2,
        // "abc") they return 2 and "abc".
        this.lastState = status;
        this.lastContent = content;
    }

    public void updateTianhengDesktop(String userName, String groupName)
    {
        // The StandbyDisplay preference only gates the broadcast. The two lines below are saved
        // either way, so updateStandbyDisplay can resend them once the setting is switched on.
        boolean StandbyDisplay = AndroidUtil.loadSharedPreferences(service, "StandbyDisplay", Constant.getDefaultStandbyDisplay());
        if (StandbyDisplay)
        {
            Intent intent = new Intent("com.android.home.share_info");
            intent.putExtra("account", userName);
            intent.putExtra("group", groupName);
            service.sendBroadcast(intent);
            Log.e(TAG, "com.android.home.share_info,userName:" + userName + ",groupName:" + groupName);
        }
        AndroidUtil.saveSharedPreferences(service, "StandbyDisplayLine1", userName);
        AndroidUtil.saveSharedPreferences(service, "StandbyDisplayLine2", groupName);
    }

    public void updateStandbyDisplay()
    {
        // With StandbyDisplay off, both extras carry the literal text "null". With it on, the
        // saved lines are used, or null if updateTianhengDesktop never saved them.
        String userName = "null";
        String groupName = "null";
        boolean StandbyDisplay = AndroidUtil.loadSharedPreferences(service, "StandbyDisplay", Constant.getDefaultStandbyDisplay());
        if (StandbyDisplay)
        {
            userName = AndroidUtil.loadSharedPreferences(service, "StandbyDisplayLine1", null);
            groupName = AndroidUtil.loadSharedPreferences(service, "StandbyDisplayLine2", null);
        }
        Intent intent = new Intent("com.android.home.share_info");
        intent.putExtra("account", userName);
        intent.putExtra("group", groupName);
        service.sendBroadcast(intent);
        Log.e(TAG, "com.android.home.share_info,userName:" + userName + ",groupName:" + groupName);
    }


    public void updateBozhouDesktop(String userName, String groupName)
    {
        // Acts only when the model is exactly MAX11. A null user name selects the not-logged-in
        // display, and the group name is then unused.
        if (Build.MODEL.equals("MAX11"))
        {
            Log.i(TAG,"updateBozhouDesktop:userName:"+userName+",groupName:"+groupName);
            if(userName==null){
                AccountManager.getInstance().showNoLogin();
            }else{
                AccountManager.getInstance().showLogin(userName,groupName);
            }
        }
    }

    public void updateCtyonDesktop(int status_index, String settings_ppt_group_name, String PhoneNum){
        // Runs only for the Ctyon GT version type: the broadcast comes first, then two system
        // settings are written. Any exception inside the try ends the block silently, so later
        // steps are skipped; for example, a refused first putString leaves PhoneNum unwritten.
        if (Config.VersionType == Config.VERSION_Ctyon_GT)
        {
            try
            {
                AndroidUtil.sendBroadcast(service, "com.qcomm.qchat.PTT_CHANGE_ACTION", "status_index", status_index);
                Settings.System.putString(service.getContentResolver(), "settings_ppt_group_name", settings_ppt_group_name);
                Settings.System.putString(service.getContentResolver(), "PhoneNum", PhoneNum);
            }
            catch (Exception e)
            {
            }
        }
    }

    public void updateTidDesktop(String group, String user)
    {
        Intent intent = new Intent("com.tid.Tlauncher.group.user");
        intent.putExtra("group", group);
        intent.putExtra("user", user);
        service.sendBroadcast(intent);
        Log.e(TAG, "setTidDesktop,group:" + group + ",user:" + user);
    }

    /**
     * Sends the group and current talker under the com.jaltatix.home.info action; either may be
     * null.
     */
    public void updateNormalDesktop(String group, String talker)
    {
        Intent intent = new Intent("com.jaltatix.home.info");
        intent.putExtra("group", group);
        intent.putExtra("talker", talker);
        service.sendBroadcast(intent);
        Log.e(TAG, "updateNormalDesktop,group:" + group + ",talker:" + talker);
    }
  
    public void updateWLTDesktop(String user, String group)
    {
        // Uses the same account and group extra keys as the share_info broadcasts, but under its
        // own action.
        Intent intent = new Intent("com.jaltatix.user.info");
        intent.putExtra("account", user);
        intent.putExtra("group", group);
        service.sendBroadcast(intent);
        Log.e(TAG, "setWLTDesktop,group:" + group + ",user:" + user);
    }

    /**
     * Returns the state from the latest setT8PocInfo call, or 0 before any call.
     */
    public int getLastState()
    {
        return lastState;
    }

    public String getLastContent()
    {
        return lastContent;
    }

}
