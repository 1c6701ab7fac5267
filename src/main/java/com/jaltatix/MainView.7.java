package com.jaltatix;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.User;
import com.jaltatix.manager.DetailMessageViewManager;
import com.jaltatix.manager.FangzoushiViewManager;
import com.jaltatix.manager.GroupViewManager;
import com.jaltatix.manager.LoginViewManager;
import com.jaltatix.manager.MainViewManager;
import com.jaltatix.manager.MapViewManager;
import com.jaltatix.manager.Patrol2Manager;
import com.jaltatix.manager.SettingViewManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.SimpleSettingViewManager;
import com.jaltatix.manager.SortMessageViewManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.manager.ZfyViewManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.specialview.SpecialViewManager;
import com.jaltatix.update.UpdateFileManager;
import com.jaltatix.update.UpdateManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.DocumentsUtils;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;
import com.jaltatix.util.UriToFilePath;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class MainView extends FragmentActivity {
    public PocService service;
    private static Point size = new Point();
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private LoginViewManager loginViewManager;
    private SimpleLoginViewManager simpleLoginViewManager;
    private MainViewManager mainViewManager;
    private GroupViewManager groupViewManager;
    private MapViewManager mapViewManager;
    private SortMessageViewManager sortMessageViewManager;
    private DetailMessageViewManager detailMessageViewManager;
    private SettingViewManager settingViewManager;
    private SimpleSettingViewManager simpleSettingViewManager;
    private ZfyViewManager zfyViewManager;
    private WelcomeViewManager welcomeViewManager;
    private VideoSessionManager videoSessionManager;
    private UpdateManager updateManager;
    private UpdateFileManager updateFileManager;
    private Patrol2Manager patrol2Manager;
    private FangzoushiViewManager fangzoushiViewManager;

    private DataBaseManager dataBaseManager;
    private SpecialViewManager specialViewManager;
    public View ContentView;
    private ArrayList<View> contentViewList = new ArrayList<View>();
    private long lastClickTime;
    public boolean isExiting = false;
    private Handler handler = new Handler();

    public void onVolumeChange() {
        settingViewManager.onVolumeChange();
        simpleSettingViewManager.onVolumeChange();
    }

    public void OnMessageBack(View view) {
        if (!checkClickTime())
            return;
        // The detail message view handles back itself. The sort message view is popped off the
        // stack. Any other view ignores the press.
        if (ContentView == detailMessageViewManager.getView()) {
            detailMessageViewManager.handleBackKeyOnMainView();
        } else if (ContentView == sortMessageViewManager.getView()) {
            removeTopContentView();
        }
    }

    public void clearSOS(View view) {
        service.getSOSUserIds().clear();
        mapViewManager.clearTrack();
        mapViewManager.updateSpeakerAndSOSMarker();
        mapViewManager.clearRouteOverlay();
    }

    public void mapUp(View view) {
        if (!checkClickTime())
            return;
        // The map scrolls by half the stored screen size. A size.y of 1280 scrolls it 640 px.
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

    public void lockAccount() {
        String account = AndroidUtil.loadSharedPreferences(this, "Account",
                null);
        String password = AndroidUtil.loadSharedPreferences(this,
                "Password", null);
        // The account is locked only when both an account and a password are saved. Either one
        // missing or empty skips it.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginViewManager.lockAccount();
        }
    }

    @Override
    public void setContentView(View view) {
        // Any exception is logged and swallowed. A failure part way through skips the remaining
        // steps, and the stack and ContentView may not match what is on screen.
        try {
            Log.i("MainView", "EntershowMap:true");
            if (view != null) {
                if (mainViewManager != null && patrol2Manager != null) {
                    // A request to show the main view is ignored while the patrol2 view is showing
                    // and the service state is not 2.
                    if (view == mainViewManager.getView()
                            && ContentView == patrol2Manager.getView() && service.GetCurrentState() != 2) {
                        return;
                    }
                }

                // In version type 343, every view other than settings and login is replaced by the
                // fangzoushi view, provided that manager exists.
                if (Config.VersionType == 343) {
                    if ((settingViewManager == null || view != settingViewManager.getView())
                            && (loginViewManager == null || view != loginViewManager.getView())) {
                        if (fangzoushiViewManager != null) {
                            view = fangzoushiViewManager.getView();
                        }
                    }
                }

                // In version type 202, a request for the login view shows the welcome view
                // instead.
                if (Config.VersionType == 202 && loginViewManager != null && view == loginViewManager.getView()) {
                    view = welcomeViewManager.getView();
                }


                // The simple login view is shown only in simple-view versions. Otherwise the call
                // returns with nothing changed.
                if(simpleLoginViewManager!=null&&view==simpleLoginViewManager.getView()&&!Config.isSimpleViewVersion()){
                    return;
                }

                // A view that still has a parent cannot be set as content, so it is detached
                // first. Views are reused between switches and may still sit in an earlier layout.
                ViewGroup parent = (ViewGroup) view.getParent();
                Log.e("MainView", "setContentView:parent:" + parent);
                if (parent != null) {
                    parent.removeView(view);
                }
                // Only the welcome view runs full screen. Every other view clears the flag, so
                // leaving the welcome view drops full screen.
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

                // A special screen replaces whatever view was chosen above, and this check comes
                // last. The stack therefore records the special view, not the requested one.
                if (Config.isSpecialScreen() && specialViewManager != null) {
                    setFullScreen();
                    view = specialViewManager.getView();
                }

                Log.e("MainView", "setContentView:saveFocus");
                // This must run before super.setContentView. It records which child of the view on
                // top of the stack has focus, while that view is still the one shown.
                saveFocus();
                Log.e("MainView", "setContentView:" + view);
                super.setContentView(view);

                ContentView = view;
                // The view is pushed only when it differs from the top of the stack. Showing the
                // same view twice in a row therefore adds one entry, not two.
                if (contentViewList.size() == 0 || contentViewList.get(contentViewList.size() - 1) != ContentView) {
                    contentViewList.add(ContentView);
                    for (int i = 0; i < contentViewList.size(); i++) {
                        Log.i("MainView", "contentViewList:" + i + ":" + contentViewList.get(i));
                    }
                }

                // A mode 25 session in the message scene is ended whenever the detail message view
                // is not the one shown.
                if (view != detailMessageViewManager.getView() && videoSessionManager != null) {
                    VideoSession mVideoSession = videoSessionManager.getVideoSessionByMode(25);
                    if (mVideoSession != null && mVideoSession.getSceneType() == VideoSession.SceneType_Message) {
                        videoSessionManager.endGetPhoto();
                    }
                }

                // Leaving the patrol2 view ends a patrol-scene mode 25 session and any sessions in
                // modes 27 and 28.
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

                // The map is paused whenever the map is not showing, so switching to any other
                // view pauses it.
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

    public void saveFocus() {
        if (contentViewList.size() > 0) {
            // Nothing is stored when no child of the top view has focus, so any tag saved earlier
            // is kept.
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
        if (service.isNotInGroup())
            return;
        service.LeaveGroup();
    }


    public void closeApplication(View view) {
        groupViewManager.dismissPopupWindow();
        // isExiting is set before logout starts. The exit itself runs 3000 ms later, after the
        // logout begun on the line above.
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


    public void InviteVideo(View view) {
        if (view.getTag() != null) {
            // The view's tag must hold a Long user id. A null tag means no invite is sent.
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

    public void InviteAudio(View view) {
        // The FEC preference is pushed to the service before the tag is checked, so it is applied
        // even when no invite follows.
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
            // The preference picks the invite mode: 26 when the new audio protocol is enabled,
            // otherwise 11.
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

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void cancelFullScreen() {
        // Only the FULLSCREEN bit is in the mask. This call clears that bit, and the
        // FORCE_NOT_FULLSCREEN bit is masked out.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onNetworkConnectedChanged(boolean isConnected) {
        // On reconnect, each update check is retried only if its last check did not succeed.
        if (isConnected) {
            if (!updateManager.isCheckUpdateSuccess())
                checkUpdate(true);
            if (!updateFileManager.isCheckUpdateSuccess())
                checkFileUpdate(true);
        }

        // On disconnect in version type 342, video recording starts unless a mode 21 session
        // already exists.
        if (!isConnected) {
            if (Config.VersionType == 342) {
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

    private File takePictureFile;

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
                // The file model is 2, or 7 when sending files is enabled.
                getFileManager().showView(true, 1, fileModel, false, false);
            } else {
                Intent getAlbum = AndroidUtil.getPickPictureIntent(this);
                if (getAlbum != null) {
                    startActivityForResult(getAlbum, 1002);
                }
            }
        } catch (Exception e) {
            Log.e("MainView", "OnMessageMoreFunctionsPhoto:" + e.getMessage());
        }
    }

    public void OnMessageMoreFunctionsfilming(View view) {
        if (!checkClickTime())
            return;
        try {

            if (Config.EnableGetPhotoOnMessage(this)) {
                getPhoto(VideoSession.SceneType_Message);
            } else {
                // The file is kept in a field so the camera result can find it later in
                // onActivityResult.
                takePictureFile = AndroidUtil.getTakePictureFile(this);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtil.getUriFromFile(this, takePictureFile));
                startActivityForResult(intent, 1001);
            }
        } catch (Exception e) {
            Log.e("MainView", "OnMessageMoreFunctionsfilming：" + e.getMessage());
        }
    }

    public void onShowMessageFullPicture(View view) {
        MyMessage message = (MyMessage) view.getTag();
        detailMessageViewManager.onShowMessageFullPicture(message);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("poc", "onActivityResult: requestCode:" + requestCode
                + " resultCode:" + resultCode + " intent:" + data);
        // Only the speech and camera requests go on to send a taken picture
        boolean checkTakePicture = false;
        switch (requestCode) {
            case 1010:
                if (data != null) {
                    // The recognised text replaces the whole content of the focused EditText, and
                    // the cursor is placed at its end.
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
            case 1001:
                checkTakePicture = true;
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.i("GALLERY_REQUEST", "uri:" + uri);
                        String path = UriToFilePath.getPath(this, uri);
                        Log.i("GALLERY_REQUEST", "path:" + path);
                        if (path != null) {
                            File file = new File(path);

                            if (file.exists()) {
                                // The image check is only logged. Any existing file is sent,
                                // whatever its type.
                                boolean isImage = MediaFile.isImageFileType(path);
                                Log.i("GALLERY_REQUEST", "isImageFileType:" + isImage);
                                sendFile(file);
                            }
                        }
                    }
                }
                break;
            case 1003: {
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                break;
            }
            case 1012:
                if (data != null && data.getData() != null) {
                    Uri treeUri = data.getData();
                    String sdCard = AndroidUtil.getRemovableSdCardPath(this);
                    DocumentsUtils.saveTreeUri(this, sdCard, treeUri);
                    Log.i("showOpenDocumentTree", "uri:" + treeUri);
                }
                break;
            case 1013:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i("FILE_REQUEST", "uri:" + uri);
                    String path = UriToFilePath.getPath(this, uri);
                    Log.i("FILE_REQUEST", "path:" + path);
                    if (path != null) {
                        File file = new File(path);
                        Log.i("FILE_REQUEST", "file:" + file + ":" + file.exists());
                        if (file.exists()) {
                            // The limit is in megabytes. With a limit of 10, files up to 10485760
                            // bytes are sent, and larger ones only show a toast.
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
            case 1014: {
                if (settingViewManager != null) {
                    settingViewManager.onFloatPermissionResult();
                }
                Log.i("MainView", "FLOATPERMISSION_REQUEST_CODE");
                break;
            }
            case 1015:
                Log.i("MainView", "REQUEST_CHECK_TTS_DATA:" + resultCode);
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
            case 1016:
                Log.i("MainView", "REQUEST_WRITE_SETTINGS_CODE:" + resultCode);
                if (AndroidUtil.canWriteSettings(this)) {
                    AndroidUtil.setMTKBgPowerSave(this, false);
                    updateAutomaticRotation(false);
                }
                break;
            case 1017:
                Log.i("MainView", "REQUEST_LOCATION_PERMISSION_CODE:" + resultCode);
                if (resultCode == 1) {
                    AndroidUtil.checkLocationPermission(this);
                }
                break;
        }
        // A picture is sent only when the result was OK, the file taken earlier exists, and the
        // detail message view is showing. It goes to that view's current message tag.
        if (checkTakePicture && resultCode == RESULT_OK) {
            Log.i("poc", "onActivityResult RESULT_OK");

            if (takePictureFile != null && takePictureFile.exists()
                    && isShowingDetailMessageView()) {
                service.compressAndSendPicture(takePictureFile, detailMessageViewManager.getMessageTag().getId(), detailMessageViewManager.getMessageTag().getType(), true);
            }
        }
        // Every result, including request codes handled above, is also passed on to the patrol2
        // manager after this class's own handling.
        if (patrol2Manager != null) {
            patrol2Manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private EditText activeEditText;

    public void setActiveEditText(EditText activeEditText) {
        this.activeEditText = activeEditText;
    }

    /**
     * Debounce: a click counts only if more than 300 ms have passed since the last accepted click.
     * Rejected clicks do not move the window. With the last accepted click at 0 ms, clicks at 200
     * and 290 ms are dropped and one at 301 ms is accepted.
     */
    private boolean checkClickTime() {
        if ((System.currentTimeMillis() - lastClickTime) > 300) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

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

    public void callAlarm(View view) {
        groupViewManager.dismissPopupWindow();
        // Nothing is sent when the network check fails. Nothing is sent either if the tag's id
        // matches no known user.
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
            // The message is stored first so that its database id can go with the send. The
            // message list is then refreshed for the same tag.
            long id = dataBaseManager.addMessage(mMessage);
            service.SendUserMsg(id, destId, getString(R.string.CallAlarmContent));
            updateMessageByMessageTag(messageTag, true);
        }

    }

    public void uploadVideo() {
        long dispatchId = AndroidUtil.loadSharedPreferences(this,
                "VideoDispatcher", 0L);
        Log.i("uploadVideo", "VideoDispatcher:" + dispatchId);
        // A saved dispatcher id above 0 is invited with mode 15 and its saved name. Otherwise the
        // fixed id is used with mode 17.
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

    public void showDetailMessageView(MessageTag messageTag) {
        setContentView(detailMessageViewManager.getView());
        detailMessageViewManager.notifyOpenView(messageTag);
        mainViewManager.setCurrentItem(MainViewManager.Page_Message);
    }

    public void showMapView() {
        // In zfy versions the map is its own content view. Otherwise the call only switches pages
        // when the main view holds the map, and does nothing if it does not.
        if (Config.IsZfyVersion()) {
            setContentView(mapViewManager.getView());
        } else if (mainViewManager.contains(mapViewManager.getView())) {
            mainViewManager.setCurrentItem(MainViewManager.Page_Map);
        }
    }

    public void returnMainView() {
        Log.i("MainView", "returnMainView");
        // In zfy versions the main view is the zfy view.
        if (Config.IsZfyVersion()) {
            setContentView(zfyViewManager.getView());
        } else {
            setContentView(mainViewManager.getView());
        }
    }


}
