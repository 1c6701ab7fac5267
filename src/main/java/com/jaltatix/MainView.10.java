package com.jaltatix;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.User;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.FangzoushiViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.ShowImageManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.DocumentsUtils;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.QRCodeUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainView extends FragmentActivity
{
    private DataBaseManager dataBaseManager;
    private int currentStatus = -1;
    private boolean hasInit = false;
    private MapViewManager mapViewManager;

    private DetailMessageViewManager detailMessageViewManager;
    private FangzoushiViewManager fangzoushiViewManager;

    private ShowImageManager showImageManager;

    private LoginViewManager loginViewManager;
    private Patrol2Manager patrol2Manager;
    public PocService service;
    private SettingViewManager settingViewManager;
    private SortMessageViewManager sortMessageViewManager;
    private VideoRecoderManager videoRecoderManager;

    public View ContentView;

    private EditText activeEditText;//当前获取焦点的输入框

    /**
     * Stack of shown content views. The last entry is the top one.
     */
    private ArrayList<View> contentViewList = new ArrayList<View>();

    /**
     * Starts true, so back-key handling stays on until a caller turns it off.
     */
    private boolean needHandleBackKey = true;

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

    public void OnExit(View v)
    {
        buttonTone();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        if (!isSmallScreen())
            dialog.setTitle(getString(R.string.exit));

        dialog.setMessage(getString(R.string.sureOper));
        dialog.setIcon(R.drawable.alert);

        int stringID = R.string.logout;
        // The button reads "logout" only in status 2. In every other status, including the initial
        // -1, it reads "cancel login".
        if (currentStatus != 2)
        {
            stringID = R.string.CancelLogin;
        }
        //部分版本不显示注销按钮
        if (Config.VersionType != 273 && Config.VersionType != 276 && Config.VersionType != 353)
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
        // The exit button is hidden when this app is the home app, and for version type 364.
        if (!AndroidUtil.IsHome(this) && Config.VersionType != 364)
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

        // Button and text adjustments run after show(), since the dialog's buttons exist only from
        // then on.
        AndroidUtil.setAlertDialogButton(alertDialog);
        AndroidUtil.setAlertDialogTextSize(alertDialog);
    }

    private SpecialViewManager specialViewManager;

    public Patrol2Manager getPatrolManager()
    {
        return patrol2Manager;
    }

    public LoginViewManager getLoginManager()
    {
        return loginViewManager;
    }

    private VideoSessionManager videoSessionManager;

    public boolean setSeekBarProgress(int delta)
    {
        View view = getCurrentFocus();

        if (view != null)
        {
            if (view instanceof SeekBar)
            {
                SeekBar seekBar = (SeekBar) view;
                // SeekBar clamps the new value to 0..max. For example, progress 5 with delta -10
                // becomes 0. Returns false unless the focused view is a SeekBar.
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


    public void onScreenOff()
    {

        PowerManager pm = (PowerManager) getSystemService("power");
        // 使用反射调用此方法
        try
        {
            // goToSleep is looked up by reflection because it is not part of the public
            // PowerManager API. The current uptime is passed as the event time. If the lookup or
            // call fails, the trace is printed and the screen stays on.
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

    /*拍照相关*/
    private String lastTakePicturePath;//最近一次拍照的照片路径

    public void cancelPhoto(View view)
    {
        videoSessionManager.closeFullPhoto();
        deleteLastTakePicture();
    }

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
                    // The picture is sent only when the session's scene matches the view currently
                    // shown. A patrol upload also needs the request view to be open.
                    if (videoSession.getSceneType() == VideoSession.SceneType_Message && isShowingDetailMessageView())
                        service.compressAndSendPicture(file, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true);
                    else if (videoSession.getSceneType() == VideoSession.SceneType_Patrol && isShowingPatrolView())
                    {
                        if (patrol2Manager.isShowingRequestView())
                            patrol2Manager.addPatrolUpload(3, file.getAbsolutePath());
                    }
                }
            }
            // The path is cleared and the photo view closed even when the file is gone or no scene
            // matches. The file is not deleted here, unlike in cancelPhoto().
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

    public String getRecordFileName()
    {
        // Hyphens keep the name free of colons. Calls within the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dateFormat.format(new Date());
    }

    public void videoChat(View v)
    {
        videoChat(10);
    }

    public void videoChat(int type)
    {
        long id = AndroidUtil.loadSharedPreferences(this, "VideoChatObject", 0L);
        Log.i("videoChat", "VideoChatObject:" + id);
        // An id of 0, the default when none is stored, means no chat partner is set. A user with
        // status 1 is reported as offline. Each failure is both shown as a toast and spoken.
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
        if (videoSessionManager.getBidirectionalVideoSessionCount() == 0)
        {
            // A null argument cannot match videoChat(int), so this calls the View overload and
            // invites with type 10.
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
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.i("MainView", "isSoftShowing:bottomHeight" + (screenHeight - rect.bottom));
        // A non-zero gap between the decor view height and the bottom of the visible frame counts
        // as the keyboard showing. For example, a height of 1920 with a visible bottom of 1200
        // gives a gap of 720, which returns true.
        return (screenHeight - rect.bottom) != 0;

    }

    public void setEditText(String text)
    {
        if (activeEditText != null)
        {
            activeEditText.setText(text);
            // The field is cleared after one use, so later calls do nothing until another input
            // box becomes active.
            activeEditText = null;
        }
    }

    public void BackToMainMenu(View v)
    {
        Log.i("MainView", "BackToMainMenu");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // NEW_TASK is needed to start an activity in its own task, and SINGLE_TOP avoids stacking
        // a second copy of the target.
        intent.addCategory("android.intent.category.HOME.SPRDMAINMENU");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public boolean needShowMap()
    {
        // The checks run in order: board DJ016 always shows the map, even before the device and
        // version checks below. ST devices, screenless devices and the listed version types never
        // show it. Any other device needs either privilege bit.
        if (Build.BOARD.equals("DJ016"))
            return true;
        else
        {
            if (Constant.isSTDevice())
                return false;
            else if (Config.isNoScreenDevice())
                return false;
            else if (Config.VersionType != 112 && Config.VersionType != 179 &&
                    Config.VersionType != 322)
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
                // under request code 1012.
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
                    startActivityForResult(intent, 1012);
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
        if (contentViewList.size() > 0)
        {
            View topView = contentViewList.get(contentViewList.size() - 1);
            // The top view stores the view that should take focus in its tag1 tag. With no tag,
            // focus is left as it is.
            Object object = (Object) topView.getTag(R.id.tag1);
            Log.i("MainView", "LastView getTag:" + object);
            if (object != null)
                AndroidUtil.requestFocusAfterLayout((View) object);
        }
    }

    public void removeTopContentView()
    {
        if (contentViewList.size() > 1)
        {
            contentViewList.remove(contentViewList.size() - 1);

            for (int i = 0; i < contentViewList.size(); i++)
            {
                Log.i("MainView", "removeTopContentView:contentViewList:" + i + ":" + contentViewList.get(i));
            }

            // The removal above runs first, so refreshFocus() reads the new top view. The list
            // always keeps at least one entry, so with one or no entries nothing is removed.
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

    public void restartMediaMuxer()
    {
        if (getMediaMuxerManager().isSaving(3L))
        {
            getMediaMuxerManager().restartMediaMuxer(3L);
        }

        if (getMediaMuxerManager().isSaving(4L))
        {
            getMediaMuxerManager().restartMediaMuxer(4L);
            // Only restarting the saver for key 4 also resets the connected time of the mode-27
            // session.
            VideoSession videoSession = videoSessionManager.getVideoSessionByMode(27);
            if (videoSession != null)
            {
                videoSession.resetConnectedTime();
            }
        }
    }

    public void notifyPatrolViewChanged()
    {
        // While the patrol request view is not showing, photo capture ends only for a patrol-scene
        // mode-25 session. Any mode-27 and mode-28 sessions end whatever their scene.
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

    public void notifyMediaMuxerFilePath(int type, String filePath)
    {
        if (type == VideoSession.SceneType_Patrol)
        {
            // A patrol recording is kept only when it can be attached to the showing patrol
            // request view, as an upload of type 5. Otherwise the file is deleted.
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

    public void notifyAudioSaveFilePath(int type, String filePath)
    {
        if (type == VideoSession.SceneType_Patrol)
        {
            // Same rule as for recordings: the audio file is attached as type 4 only while the
            // patrol request view shows, and is deleted otherwise.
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
        // The code is a square half the screen width. For example, a 1080-pixel-wide screen gives
        // 540 × 540.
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
                // Cancelling unchecks the switch that opened the dialog, so the switch shows on
                // only after a correct password.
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
        // The positive-button listener is set on the button itself, after show(), because
        // getButton() returns the button only once the dialog is shown. A listener set this way
        // replaces the dialog's automatic dismiss, so a wrong or empty password leaves the dialog
        // open and only a matching password closes it.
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
                    // The input is hashed with SHA-1 before comparing it to the stored "Password"
                    // preference. If no password is stored, the lookup yields null, equals()
                    // fails, and the dialog reports an incorrect password.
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
        service.updateLed();
    }

    public void clearRecord(View v)
    {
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
            Intent intent = AndroidUtil.getPickFileIntent(this);
            if (intent != null)
                startActivityForResult(intent, 1013);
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
        String lastAccount = (String) AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        // Opening fence management and adding a buddy need a non-empty LastAccount. Otherwise the
        // tap does nothing.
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
        long lastId = AndroidUtil.loadSharedPreferences(this, Constant.LastId, 0L);
        Log.i("MainView", "toFenceEvent:lastId:" + lastId);
        // Fence events and patrol records need a stored LastId above 0. Otherwise the tap does
        // nothing.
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
}
