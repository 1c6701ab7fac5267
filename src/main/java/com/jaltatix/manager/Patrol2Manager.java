/*
 * Runs the patrol check-in screen and its uploads. A check-in starts in pushCard from an NFC card
 * string or the latest GPS or network fix and goes out through CheckNFC or CheckGPS. The server's
 * answer reaches handlePatrolRequestResult, which parses a PatrolSite and either opens the site's
 * events, found through getRule in the rules stored by handlePatrolList, or only announces
 * success. The user moves from events to their results, ticks results, and adds text and picture,
 * audio or video files to patrolUploadList. OK then sends the items one at a time on a background
 * thread, which waits on patrolCanUpload until HandlePatrolEvent reports each reply. The same
 * inflated view, adapters and shared fields (currentShowViewType, currentShowType, showSite,
 * EventList, updateResultsList) serve every site, so the order of these calls matters.
 */
package com.jaltatix.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.MqttMessage;
import com.jaltatix.manager.mqtt.MqttManager;
import com.jaltatix.patrol2.PatrolEvent;
import com.jaltatix.patrol2.PatrolNotify;
import com.jaltatix.patrol2.PatrolResult;
import com.jaltatix.patrol2.PatrolRule;
import com.jaltatix.patrol2.PatrolSite;
import com.jaltatix.patrol2.PatrolUpload;
import com.jaltatix.patrol2.PatrolUploadResult;
import com.jaltatix.patrol2.PatrolUploadResultMsg;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.UriToFilePath;
import com.jaltatix.view.MarqueeTextView;
import com.jaltatix.view.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the check-in view once in the constructor and reuses it for every site. Each entry point
 * swaps the data and mode fields and then refreshes the two lists, so a method's result depends on
 * which list and mode are current when it runs.
 */
public class Patrol2Manager {

    public static final int SHOWTYPE = 2;
    /**
     * Values for currentShowViewType. 0 shows the site's events for selection and upload. 1 shows
     * the list of items already sent, with their progress and outcome.
     */
    public static final int SHOWVIEW_REQUEST = 0;
    public static final int SHOWVIEW_RESULT = 1;

    private static final String TAG = Patrol2Manager.class.getSimpleName();
    /**
     * Values for currentShowType, which chooses the data PatrolListAdapter draws: 1 is EventList,
     * 2 is ResultList of the tapped event, and 3 is updateResultsList.
     */
    private static final int ShowType_EventList = 1;
    private static final int ShowType_ResultList = 2;
    private static final int ShowType_Patrol_Result = 3;
    /**
     * Static, so it is shared across instances. The OK button, PatrolListAdapter.getCount and
     * isShowingRequestView all branch on it, and it changes only in showPatrolView.
     */
    private static int currentShowViewType = SHOWVIEW_REQUEST; //0 request  1 result
    /**
     * Replaced wholesale by handlePatrolList and searched by getRule. getRule reads it without a
     * null check, so the rule list must be loaded before any server check-in answer arrives.
     */
    private static List<PatrolRule> rules;
    private MainView mainView;
    private AppAction appAction;
    private DataBaseManager dataBaseManager;
    private int currentShowType = 1; //1 事件 2 结果 3 上传结果
    private PatrolSite showSite;
    private PatrolEvent showEvent;
    private List<PatrolEvent> EventList;
    private List<PatrolResult> ResultList;
    private PopupWindow pop;
    private File takePictureFile;
    private View View_Check;
    private TextView TextView_title;
    private TextView TextView_time;
    private TextView TextView_cancel;
    private TextView TextView_ok;
    private TextView TextView_back;
    private EditText EditText_checkText;
    private Button Button_checkPicture;
    private Button Button_checkAudio;
    private Button Button_checkVideo;
    private Button Button_checkLocalFile;
    private RelativeLayout RelativeLayout_title;
    private LinearLayout LinearLayout_event;
    private ListView ListView_patrol;
    private ListView ListView_file;
    private PhotoView ImageView_fullPicture;
    private RelativeLayout RelativeLayout_fullPicture;
    private PatrolListAdapter checkListAdapter;
    private PatrolUploadFileListAdapter patrolUploadFileListAdapter;
    private Gson gson = new Gson();
    /**
     * Arguments of the last pushCard call that got past the null check. handlePatrolRequestResult
     * resends them once after the first -97 timeout.
     */
    private String lastPushCardData;
    private int lastPushCardMode;
    /**
     * Placeholder event with an empty name and an empty result list. PatrolListAdapter.getCount
     * inserts it into an empty EventList, so the list shows one blank row instead of none.
     */
    private PatrolEvent emptyEvent;
    private List<PatrolResult> emptyResultList = new ArrayList<PatrolResult>();
    /**
     * Pending items for the current site, kept in the order they were added. Type 1 is a
     * ticked-result JSON, 2 is free text, and 3, 4 and 5 are picture, audio and video paths. Only
     * types above 2 appear in ListView_file, and the list is cleared when a new site opens and
     * after each upload run.
     */
    private List<PatrolUpload> patrolUploadList = new ArrayList<PatrolUpload>();
    /**
     * Rows of the result view. uploadPatrol sets it to null, and showPatrolView(SHOWVIEW_RESULT)
     * recreates it and appends one entry per item sent. updateProgress, uploadSuccess and
     * uploadFailed always work on its last entry, the item whose reply is outstanding.
     */
    private List<PatrolUploadResult> updateResultsList;
    /**
     * Written by the upload thread for the item it has just sent, then appended to
     * updateResultsList when the posted showPatrolView call runs on the UI thread.
     */
    private PatrolUploadResult updateEventResult;
    /**
     * Handshake between the upload thread and HandlePatrolEvent. The thread clears it as it sends
     * an item and does not send the next until a server reply sets it back to true. It is volatile
     * so the thread sees the UI-side write.
     */
    private volatile boolean patrolCanUpload = true;
    /**
     * Card id of the last NFC check-in, copied into the MQTT message once the server confirms the
     * site.
     */
    private String lastCardId;

    /**
     * Time of the last check-in that passed the location check. canPushCard refuses new check-ins
     * within 2000 ms of it.
     */
    private long lastPushCardTime;
    /**
     * Consecutive -97 replies. The first one triggers a resend, and any other code resets the
     * count to 0.
     */
    private int requestServerTimeout;
    /**
     * Time of the last D-pad selection change in the patrol list, exposed through
     * getLastSelectItemTime.
     */
    private long lastSelectItemTime;
    /**
     * Row views inflated lazily and used only as templates to measure one row for
     * AndroidUtil.setListViewHeight. They are never attached to a list.
     */
    private View patrolListMeasureView;
    private View fileListMeasureView;

    /**
     * Single Runnable instances, so removeCallbacks can cancel a pending resize before a new one
     * is posted and at most one resize per list stays queued.
     */
    private UpdateEventListViewHeightAfterLayoutCallBack updateEventListViewHeightAfterLayoutCallBack = new UpdateEventListViewHeightAfterLayoutCallBack();
    private UpdateFileListViewHeightAfterLayoutCallBack updateFileListViewHeightAfterLayoutCallBack = new UpdateFileListViewHeightAfterLayoutCallBack();
    private Drawable Drawable_title_patrol;
    private Drawable Drawable_title_patrol_gray;

    /**
     * Inflates view_checkpoint once, binds its widgets and wires every listener and adapter. Later
     * calls only change data and visibility on these same objects.
     */
    public Patrol2Manager(final MainView mainView) {

        this.mainView = mainView;
        this.appAction = AppAction.getInstance(mainView);
        this.dataBaseManager = DataBaseManager.getInstance(mainView);

        View_Check = mainView.getLayoutInflater().inflate(R.layout.view_checkpoint, null);
        TextView_title = (TextView) View_Check.findViewById(R.id.TextView_main);
        TextView_time = (TextView) View_Check.findViewById(R.id.TextView_time);
        ListView_patrol = (ListView) View_Check.findViewById(R.id.ListView_check);
        TextView_cancel = (TextView) View_Check.findViewById(R.id.TextView_cancel);
        TextView_ok = (TextView) View_Check.findViewById(R.id.TextView_ok);
        TextView_back = (TextView) View_Check.findViewById(R.id.TextView_back);
        LinearLayout_event = (LinearLayout) View_Check.findViewById(R.id.LinearLayout_event);
        EditText_checkText = (EditText) View_Check.findViewById(R.id.EditText_checkText);
        Button_checkPicture = (Button) View_Check.findViewById(R.id.Button_checkPicture);
        Button_checkAudio = (Button) View_Check.findViewById(R.id.Button_checkAudio);
        Button_checkVideo = (Button) View_Check.findViewById(R.id.Button_checkVideo);
        Button_checkLocalFile = (Button) View_Check.findViewById(R.id.Button_checkLocalFile);
        ListView_file = (ListView) View_Check.findViewById(R.id.ListView_file);
        RelativeLayout_fullPicture = (RelativeLayout) View_Check.findViewById(R.id.RelativeLayout_fullPicture);
        ImageView_fullPicture = (PhotoView) View_Check.findViewById(R.id.ImageView_fullPicture);
        RelativeLayout_title = (RelativeLayout) View_Check.findViewById(R.id.RelativeLayout_title);

        // A tap on the enlarged picture closes it, just as the back key does through
        // handleBackKeyOnPatrol2Manager.
        ImageView_fullPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFullScreenPicture();
            }
        });
        ((MarqueeTextView) TextView_title).setIsFocused(true);
        TextView_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.i(TAG, "cancel:removeTopContentView");
                // Cancel closes the screen without touching patrolUploadList. Queued items stay
                // until the next site opens and clears them.
                mainView.resetContentView();
                mainView.removeTopContentView();
            }

        });

        TextView_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.i(TAG, "ok:removeTopContentView");
                // The view is removed before the upload starts, so the result view that the upload
                // thread opens through showPatrolView replaces it. In result mode OK only confirms
                // the check-in for showSite.
                mainView.removeTopContentView();
                if (currentShowViewType == SHOWVIEW_REQUEST) {
                    uploadPatrol();
                    mainView.getService().playVoice(28);
                } else if (currentShowViewType == SHOWVIEW_RESULT) {
                    AndroidUtil.alert(mainView, showSite.getName(), mainView.getService().getString(R.string.checkInSuccess), mainView.getResources().getColor(R.color.info), null, null);
                }
            }

        });

        TextView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes from an event's result list to the event list. The ticked statuses
                // stay on the PatrolResult objects, so they are still set when OK is pressed.
                if (currentShowType == ShowType_ResultList) {
                    currentShowType = ShowType_EventList;
                    TextView_back.setVisibility(View.INVISIBLE);
                    notifyPatrolListDataSetChanged();
                } else if (currentShowType == ShowType_EventList) {
                    TextView_back.setVisibility(View.INVISIBLE);
                    notifyPatrolListDataSetChanged();
                }
                updateBottomButtonWeight();
            }
        });


        // The empty header and footer add a row at each end. Adapter positions are therefore
        // offset by one in ListView callbacks, and the click listeners take the item from the
        // row's tag instead of from the position.
        ListView_patrol.addHeaderView(new View(mainView));
        ListView_patrol.addFooterView(new View(mainView));
        ListView_patrol.setFocusable(true);
        ListView_patrol.setFocusableInTouchMode(true);
        checkListAdapter = new PatrolListAdapter();
        ListView_patrol.setAdapter(checkListAdapter);
        ListView_patrol.setOnItemClickListener(new PatrolListItemClickListener());
        // Only records the time of the selection change. Any focus logic elsewhere can read it
        // through getLastSelectItemTime.
        ListView_patrol.setOnItemSelectedListener(new ListItemSelectedListener());

        ListView_file.addHeaderView(new View(mainView));
        ListView_file.addFooterView(new View(mainView));
        ListView_file.setFocusable(true);
        ListView_file.setFocusableInTouchMode(true);
        patrolUploadFileListAdapter = new PatrolUploadFileListAdapter();
        ListView_file.setAdapter(patrolUploadFileListAdapter);
        ListView_file.setOnItemClickListener(new PatrolUploadFileListItemClickListener());
        // A long press removes the file from the upload queue. A short press opens it.
        ListView_file.setOnItemLongClickListener(new PatrolUploadFileListItemLongClickListener());

        // The empty result list is shared, so tapping the placeholder event never opens a result
        // view.
        emptyEvent = new PatrolEvent();
        emptyEvent.setEvent("");
        emptyEvent.setResult(emptyResultList);

        // setCompoundDrawables uses the drawable's own bounds, so both title icons get an explicit
        // square size of dp20 here.
        int drawableSize = mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
        Drawable_title_patrol = mainView.getResources().getDrawable(R.drawable.patrol);
        Drawable_title_patrol.setBounds(0, 0, drawableSize, drawableSize);
        Drawable_title_patrol_gray = mainView.getResources().getDrawable(R.drawable.patrol_gray);
        Drawable_title_patrol_gray.setBounds(0, 0, drawableSize, drawableSize);

        // On the circular-screen build the side and bottom padding are forced to 15 px, and the
        // top padding is kept as it is.
        if (Config.VersionType == Config.VERSION_yl_CircularScreen) {
            View_Check.setPadding(15, View_Check.getPaddingTop(), 15, 15);
        }

        Button_checkPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPicture();
            }
        });
        Button_checkAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAudio();
            }
        });
        Button_checkVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVideo();
            }
        });
        Button_checkLocalFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This device model takes a separate path: the file manager or a picture picker
                // with GALLERY_REQUEST_CODE. Other models get the picture/audio/video chooser.
                if (Build.MODEL.equals("T570")) {
                    try {
                        if (Config.EnablePickPhotoOnMessage(mainView)) {
                            boolean enableSendFile = AndroidUtil.loadSharedPreferences(mainView,
                                    Constant.EnableSendFile, Boolean.valueOf(Constant.getDefaultEnableSendFile()));
                            // The file manager's type argument is 7 when the EnableSendFile
                            // preference is on and 2 otherwise. The preference default comes from
                            // Constant.
                            int extensionFileType = enableSendFile ? 7 : 2;
                            mainView.getFileManager().showView(true, 1, extensionFileType, false, false);
                        } else {
                            Intent intent = AndroidUtil.getPickPictureIntent(mainView);
                            if (intent != null) {
                                mainView.startActivityForResult(intent, MainView.GALLERY_REQUEST_CODE);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "OnMessageMoreFunctionsPhoto:" + e.getMessage());
                    }
                } else {
                    checkLocalFile();
                }
            }
        });

        // The local-file button is shown only if at least one of the three picker intents can be
        // built on this device.
        Intent intentPicture = AndroidUtil.getPickPictureIntent(mainView);
        Intent intentAudio = AndroidUtil.getPickAudioIntent(mainView);
        Intent intentVideo = AndroidUtil.getPickVideoIntent(mainView);
        if (intentPicture == null && intentAudio == null && intentVideo == null) {
            Button_checkLocalFile.setVisibility(View.GONE);
        } else {
            Button_checkLocalFile.setVisibility(View.VISIBLE);
        }

        // The title bar follows the black or blue theme from Config. Other themes keep the
        // layout's own background.
        if (Config.isBlackBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
        } else if (Config.isBlueBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, mainView.getColor(R.color.blue_bg));
        }

        Button_checkPicture.setBackgroundResource(R.drawable.selector_default_button);
        Button_checkAudio.setBackgroundResource(R.drawable.selector_default_button);
        Button_checkLocalFile.setBackgroundResource(R.drawable.selector_default_button);
        Button_checkVideo.setBackgroundResource(R.drawable.selector_default_button);
    }

    /**
     * Opens the bottom sheet built by initBottomDialog. The chosen picker returns through
     * onActivityResult, which adds the picked file to the queue.
     */
    protected void checkLocalFile() {
        Log.i(TAG, "checkLocalFile");

        // The three pickers' request codes come back through onActivityResult as upload types 3,
        // 4 and 5. The cancel entry falls through to the dismiss alone.
        initBottomDialog(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.TextView_Bottom_One) {
                    Intent intent = AndroidUtil.getPickPictureIntent(mainView);
                    if (intent != null) {
                        mainView.startActivityForResult(intent, MainView.CHECK_PICTURE_REQUEST_CODE);
                    }

                } else if (viewId == R.id.TextView_Bottom_Two) {
                    Intent intent = AndroidUtil.getPickAudioIntent(mainView);
                    if (intent != null) {
                        mainView.startActivityForResult(intent, MainView.CHECK_AUDIO_REQUEST_CODE);
                    }

                } else if (viewId == R.id.TextView_Bottom_Three) {
                    Intent intent = AndroidUtil.getPickVideoIntent(mainView);
                    if (intent != null) {
                        mainView.startActivityForResult(intent, MainView.CHECK_VIDEO_REQUEST_CODE);
                    }
                }
                AndroidUtil.dismissPopupWindow(pop);
            }
        });
    }

    /**
     * Sizes the patrol list in two passes. The first estimates the height from the adapter count
     * and a measured template row, at least dp20. The second runs 500 ms later and sums the real
     * row heights, and removing the pending callback first means only the newest request runs.
     */
    protected void notifyPatrolListDataSetChanged() {
        Log.i(TAG, "notifyPatrolListDataSetChanged");
        checkListAdapter.notifyDataSetChanged();
        if (patrolListMeasureView == null) {
            patrolListMeasureView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint, null);
        }
        int minHeight = mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
        AndroidUtil.setListViewHeight(ListView_patrol, checkListAdapter.getCount(), Integer.MAX_VALUE,
                patrolListMeasureView, minHeight);
        mainView.getHandler().removeCallbacks(updateEventListViewHeightAfterLayoutCallBack);
        mainView.getHandler().postDelayed(updateEventListViewHeightAfterLayoutCallBack, 500);
    }

    class UpdateEventListViewHeightAfterLayoutCallBack implements Runnable {

        public UpdateEventListViewHeightAfterLayoutCallBack() {

        }

        @Override
        public void run() {
            updateListViewHeightBasedOnChildren(ListView_patrol);
        }

    }

    /**
     * Called by PatrolListAdapter for every row it binds. The listener removes itself on the first
     * layout, and each call restarts the 500 ms delay, so a burst of row layouts leads to a single
     * resize 500 ms after the last one.
     */
    public void UpdateEventListViewHeightAfterLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainView.getHandler().removeCallbacks(updateEventListViewHeightAfterLayoutCallBack);
                mainView.getHandler().postDelayed(updateEventListViewHeightAfterLayoutCallBack, 500);
            }
        });
    }

    /**
     * Same pattern as the event list, driving the file list's resize from
     * PatrolUploadFileListAdapter.getView.
     */
    public void UpdateFileListViewHeightAfterLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainView.getHandler().removeCallbacks(updateFileListViewHeightAfterLayoutCallBack);
                mainView.getHandler().postDelayed(updateFileListViewHeightAfterLayoutCallBack, 500);
            }
        });
    }

    class UpdateFileListViewHeightAfterLayoutCallBack implements Runnable {

        public UpdateFileListViewHeightAfterLayoutCallBack() {

        }

        @Override
        public void run() {
            updateListViewHeightBasedOnChildren(ListView_file);
        }

    }

    /**
     * Sets the list height to the sum of its attached children, header and footer included, plus
     * one divider between each pair and the vertical padding. For example, five children totalling
     * 120 px with a 2 px divider and no padding give 120 + 2 * 4 = 128. Only rows that are
     * attached are counted.
     */
    public void updateListViewHeightBasedOnChildren(ListView listView) {
        Log.i(TAG, "updateListViewHeightBasedOnChildren,now Height:" + ListView_patrol.getHeight());
        int totalHeight = 0;
        int itemCount = listView.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = listView.getChildAt(i);
            totalHeight += view.getHeight();
            Log.i(TAG, "updateListViewHeightBasedOnChildren,getHeight:" + view.getHeight());
        }

        Log.i(TAG, "updateListViewHeightBasedOnChildren,totalHeight:" + totalHeight);
        int driverHeight = listView.getDividerHeight();
        totalHeight += driverHeight * (itemCount - 1) + listView.getPaddingTop() + listView.getPaddingBottom();
        // The cast requires the list's direct parent to be a LinearLayout. Any other parent type
        // throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Expects seconds since the epoch as a decimal string and multiplies by 1000 to get
     * milliseconds. A null or non-numeric value is logged and the method returns an empty string.
     */
    private String formatTimestamp(String timestamp) {
        String strCheckTime = "";
        try {
            long time = Long.valueOf(timestamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            strCheckTime = sdf.format(time);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return strCheckTime;
    }

    /**
     * Patrol version 1 always hides the text and attachment panel, whatever visibility is asked
     * for. The focus chain is rebuilt afterwards because its members depend on that panel.
     */
    public void setEventViewVisibility(int visibility) {
        Log.i(TAG, "setEventViewVisibility:" + visibility);
        if (Config.getPatrolVersion(mainView) == 1) {
            LinearLayout_event.setVisibility(View.GONE);
        } else {
            LinearLayout_event.setVisibility(visibility);
        }
        refreshNextFocusUpDownId();
    }

    /**
     * Gives the three bottom buttons one shared weight derived from how many are not GONE.
     * INVISIBLE buttons count because they still take their slot, which keeps Back's space while
     * it is hidden.
     */
    private void updateBottomButtonWeight() {
        Log.i(TAG, "updateBottomButtonWeight");
        refreshNextFocusUpDownId();
        int visibleButtonCount = 0;
        if (TextView_back.getVisibility() != View.GONE) {
            visibleButtonCount++;
        }
        if (TextView_ok.getVisibility() != View.GONE) {
            visibleButtonCount++;
        }
        if (TextView_cancel.getVisibility() != View.GONE) {
            visibleButtonCount++;
        }
        float weight = Math.round(3 / (float) visibleButtonCount * 100) / 100;
        Log.i("updateBottomButtonWeight", "weight:" + weight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) TextView_cancel.getLayoutParams();
        layoutParams.weight = weight;
        TextView_cancel.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) TextView_ok.getLayoutParams();
        layoutParams.weight = weight;
        TextView_ok.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) TextView_back.getLayoutParams();
        layoutParams.weight = weight;
        TextView_back.setLayoutParams(layoutParams);
    }

    /**
     * Chains D-pad up and down focus through the visible controls from top to bottom: the patrol
     * list, the file list only when file items exist, the event controls only when their panel is
     * shown, then Back, OK and Cancel.
     */
    public void refreshNextFocusUpDownId() {
        Log.i(TAG, "refreshNextFocusUpDownId");
        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.add(ListView_patrol);
        if (getPatrolUploadFileCount() > 0) {
            arrayList.add(ListView_file);
        }
        if (LinearLayout_event.getVisibility() == View.VISIBLE) {
            if (EditText_checkText.getVisibility() == View.VISIBLE) {
                arrayList.add(EditText_checkText);
            }
            if (Button_checkPicture.getVisibility() == View.VISIBLE) {
                arrayList.add(Button_checkPicture);
            }
            if (Button_checkVideo.getVisibility() == View.VISIBLE) {
                arrayList.add(Button_checkVideo);
            }
            if (Button_checkAudio.getVisibility() == View.VISIBLE) {
                arrayList.add(Button_checkAudio);
            }
            if (Button_checkLocalFile.getVisibility() == View.VISIBLE) {
                arrayList.add(Button_checkLocalFile);
            }
        }

        if (TextView_back.getVisibility() == View.VISIBLE) {
            arrayList.add(TextView_back);
        }
        if (TextView_ok.getVisibility() == View.VISIBLE) {
            arrayList.add(TextView_ok);
        }
        if (TextView_cancel.getVisibility() == View.VISIBLE) {
            arrayList.add(TextView_cancel);
        }
        AndroidUtil.refreshNextFocusUpDownId(arrayList);
    }

    /**
     * Request mode turns the site from the last check-in into a selectable event list. Result mode
     * adds the item just sent to the result list. Both paths end by refreshing the list and waking
     * the screen, except the request-mode cases that return early.
     */
    public void showPatrolView(int view) {
        Log.i(TAG, "showPatrolView:" + view);
        currentShowViewType = view;
        if (currentShowViewType == SHOWVIEW_REQUEST) {

            Log.i(TAG, "showPatrolView:showSite:" + showSite);
            // Without a site or a matching rule there is nothing to show. The list is still
            // refreshed, and in request mode getCount yields 0 for a null site.
            if (showSite == null) {
                notifyPatrolListDataSetChanged();
                return;
            }
            PatrolRule rule = getRule(showSite.getSite_id());
            Log.i(TAG, "showPatrolView:rule:" + rule);
            if (rule == null) {
                notifyPatrolListDataSetChanged();
                return;
            }

            // The rule carries its events as a JSON array, which is parsed fresh on every check-in
            // and attached to showSite. A malformed string throws out of this method.
            String json = rule.getEvent_json();
            Log.i(TAG, "巡更事件:" + json);
            Type patrolEventType = new TypeToken<List<PatrolEvent>>() {
            }.getType();
            EventList = gson.fromJson(json, patrolEventType);
            showSite.setEventList(EventList);
            Log.i(TAG, "巡更事件数:" + (showSite.getEventList() == null ? "null" : showSite.getEventList().size() + ""));
            // A site with no events is confirmed by voice and toast only, and the check-in view is
            // not opened.
            if (showSite.getEventList() == null || showSite.getEventList().size() == 0) {
                String voiceText = mainView.getString(R.string.checkInSuccess) + "," + mainView.getString(R.string.patrolPoint) + ":" + showSite.getName();
                mainView.getService().voice(voiceText, false);
                AndroidUtil.showToast(mainView, voiceText);
                return;
            }

            TextView_title.setVisibility(View.VISIBLE);
            TextView_time.setText(showSite.getTime());
            TextView_title.setText(rule.getRule_name() + "(" + rule.getSite_name() + ")");

            setEventViewVisibility(View.VISIBLE);
            EditText_checkText.setText("");
            Button_checkPicture.setText(mainView.getString(R.string.TakePhoto));
            Button_checkAudio.setText(mainView.getString(R.string.RecordAudio));
            Button_checkVideo.setText(mainView.getString(R.string.RecordVideo));
            Button_checkLocalFile.setText(mainView.getString(R.string.FileSelect));
            currentShowType = ShowType_EventList;
            showPatrolPopupWindow();
            mainView.getService().playVoice(28);
            // Items queued for an earlier site are dropped before this site's view is used.
            patrolUploadList.clear();
            notifyDataSetChangedPatrolUploadFileList();
            AndroidUtil.setSelection(ListView_patrol, 0);
            AndroidUtil.requestFocusAfterLayout(ListView_patrol);

            // Without a camera the photo and video buttons are GONE. The focus chain is rebuilt
            // right after so it skips them.
            if (mainView.getService().HasCamera()) {
                Button_checkPicture.setVisibility(View.VISIBLE);
                Button_checkVideo.setVisibility(View.VISIBLE);
            } else {
                Button_checkPicture.setVisibility(View.GONE);
                Button_checkVideo.setVisibility(View.GONE);
            }
            refreshNextFocusUpDownId();
        } else if (currentShowViewType == SHOWVIEW_RESULT) {
            // updateEventResult has already been set by the upload thread before it posted this
            // call. uploadPatrol set the list to null, so the first sent item starts a new list.
            if (updateResultsList == null) {
                updateResultsList = new ArrayList<PatrolUploadResult>();
            }
            updateResultsList.add(updateEventResult);
            currentShowType = ShowType_Patrol_Result;
            showPatrolPopupWindow();
            AndroidUtil.requestFocusAfterLayout(TextView_ok);

        }
        notifyPatrolListDataSetChanged();
        mainView.notifyPatrolViewChanged();
        AndroidUtil.ScreenOn(mainView);
    }

    /**
     * Announces success by voice only the first time the result view replaces another screen.
     * Later calls while the view is showing skip it. Back starts hidden, and Cancel is hidden in
     * result mode because nothing is left to cancel.
     */
    public void showPatrolPopupWindow() {
        Log.i(TAG, "showPatrolPopupWindow");
        if (mainView.getContentView() != View_Check && currentShowViewType == SHOWVIEW_RESULT) {
            String voiceText = mainView.getService().getString(R.string.checkInSuccess) + "," + mainView.getService().getString(R.string.patrolPoint) + ":" + showSite.getName();
            mainView.getService().voice(voiceText, true);
        }
        mainView.setContentView(View_Check);
        TextView_back.setText(mainView.getService().getString(R.string.Return));
        TextView_back.setVisibility(View.INVISIBLE);
        if (currentShowViewType == SHOWVIEW_RESULT) {
            TextView_cancel.setVisibility(View.INVISIBLE);
        } else {
            TextView_cancel.setVisibility(View.VISIBLE);
        }
        updateBottomButtonWeight();
    }

    /**
     * On small screens a request to show the time is turned into GONE. GONE and INVISIBLE pass
     * through unchanged.
     */
    public void setTimevisibility(int visibility) {
        Log.i(TAG, "setTimevisibility:" + visibility);
        int myvisibility = visibility;
        if (visibility == View.VISIBLE && AndroidUtil.isSmallScreen(mainView)) {
            myvisibility = View.GONE;
        }
        TextView_time.setVisibility(myvisibility);
    }

    /**
     * Sends the card id with mode 0 and keeps it for the MQTT report that
     * handlePatrolRequestResult sends after a successful answer.
     */
    public void CheckNFC(final String cardData, String cardId) {
        Log.i(TAG, "CheckNFC:" + cardId);
        mainView.getService().patrol(cardId, 0);
        lastCardId = cardId;
    }

    /**
     * GPS check-ins send the position as one "lat;lng" string with mode 1.
     */
    public void CheckGPS(String lat, String lng) {
        Log.i(TAG, "CheckGPS:" + lat + ";" + lng);
        mainView.getService().patrol(lat + ";" + lng, 1);
    }

    /**
     * Handles the server's check-in answer. Code 0 carries the site JSON. Any other code is turned
     * into a spoken alert by parsePatrolCode.
     */
    public void handlePatrolRequestResult(int code, String info) {
        Log.i(TAG, "handlePatrolRequestResult:code:" + code + ",data:" + info);

        // on the first server timeout, retry the last check-in once
        if (code == -97) {
            // For example, a first -97 makes the count 1 and the same check-in is resent. A second
            // -97 in a row makes it 2, which falls through to the alert.
            requestServerTimeout++;
            if (requestServerTimeout == 1) {
                pushCard(lastPushCardData, lastPushCardMode);
                return;
            }
        } else {
            requestServerTimeout = 0;
        }

        if (code == 0) {
            try {
                if (mainView != null) {
                    Log.i(TAG, "handlePatrolRequestResult:data:" + info);
                    Type type = new TypeToken<PatrolSite>() {
                    }.getType();
                    // A null or empty body parses to null. The calls further down that use
                    // showSite then throw, and the catch below logs it, so nothing is stored for
                    // that answer.
                    showSite = gson.fromJson(info, type);
                    Log.i(TAG, "handlePatrolRequestResult:showSite:" + (showSite == null ? "null" : showSite.getName()));

                    // Task-type patrols open the event view. Other types only speak and toast the
                    // confirmation.
                    if (Config.isTaskPatrolType(mainView)) {
                        showPatrolView(SHOWVIEW_REQUEST);
                    } else {
                        if (showSite != null) {
                            String voiceText = mainView.getString(R.string.checkInSuccess) + "," + mainView.getString(R.string.patrolPoint) + ":" + showSite.getName();
                            mainView.getService().voice(voiceText, false);
                            AndroidUtil.showToast(mainView, voiceText);
                        }
                    }
                    // With MQTT enabled, the check-in is also published as a JSON MqttMessage
                    // carrying the account, name, card id, site name, time and the first IMEI
                    // entry.
                    if (Config.EnableMqtt()) {
                        String curAccount = AndroidUtil.loadSharedPreferences(mainView, "LastAccount", null);
                        String name = AndroidUtil.loadSharedPreferences(mainView, Constant.LastName, null);
                        MqttMessage mqttMessage = new MqttMessage();
                        mqttMessage.setName(name);
                        mqttMessage.setTime(System.currentTimeMillis());
                        mqttMessage.setNfcId(lastCardId);
                        mqttMessage.setNfcName(showSite.getName());
                        String imei = AndroidUtil.getIMEI(mainView)[0];
                        mqttMessage.setImei(imei);
                        mqttMessage.setAccount(curAccount);
                        String message = gson.toJson(mqttMessage);
                        MqttManager mqttManager = MqttManager.getInstance(mainView);
                        mqttManager.publish("com/jaltatix/mqtt/topic/nfc", message);
                    }

                    // Every confirmed check-in is stored locally with event type -1, apart from
                    // the typed items that uploadSuccess records later.
                    com.jaltatix.entity.PatrolEvent event = new com.jaltatix.entity.PatrolEvent();
                    event.setUserId(mainView.getService().getId());
                    event.setPatrolPointId(showSite.getSite_id());
                    event.setPatrolPointName(showSite.getName());
                    event.setEventTime(showSite.getTime());
                    event.setEventType(-1);
                    dataBaseManager.addPatrolEvent(event);
                }
            } catch (Exception e) {
                Log.e(TAG, "handlePatrolRequestResult: " + e.getMessage());
            }

        } else {
            String msg = parsePatrolCode(code);
            mainView.getService().alert(msg);
            mainView.getService().voice(msg, true);
        }

    }

    /**
     * Posts to the main handler, so it may be called from any thread. A null message or a negative
     * mode is replaced by the generic check-in failed text.
     */
    public void handlePushCard(final String info, final int mode) {
        Log.e(TAG, "handlePushCard:" + info + ",mode:" + mode);
        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String errorMsg = info;
                if (errorMsg == null || mode < 0) {
                    errorMsg = mainView.getService().getString(R.string.CheckInFailed);
                }
                Log.i("handlePushCard", "mode:" + mode + " info:" + errorMsg);

                mainView.getService().alert(errorMsg);
                mainView.getService().voice(errorMsg, true);
            }
        });
    }

    /**
     * Announces a point by voice and toast without opening any view. The JSON must parse to a
     * site, or reading its name throws.
     */
    public void NotifyPointInfo(String info) {
        Log.e(TAG, "NotifyPointInfo:" + info);
        Type type = new TypeToken<PatrolSite>() {
        }.getType();
        PatrolSite site = gson.fromJson(info, type);
        String voiceText = mainView.getString(R.string.checkInSuccess) + "," + mainView.getString(R.string.patrolPoint) + ":" + site.getName();
        mainView.getService().voice(voiceText, false);
        AndroidUtil.showToast(mainView, voiceText);
    }

    /**
     * Runs on the main thread and only while the service reports state 2. It also needs the
     * PatrolReminder preference and privilege 32. Task-type patrols additionally get an alert,
     * whose NoLongerRemind button cancels that rule's alarm, and then the screen is woken. Every
     * reminder that passes these checks is queued for speech.
     */
    public void NotifyTimeToPatrol(final String info) {
        Log.e(TAG, "NotifyTimeToPatrol:" + info);

        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mainView.getService().GetCurrentState() == 2) {
                    Boolean patrolReminder = AndroidUtil.loadSharedPreferences(mainView, "PatrolReminder", Constant.getDefaultPatrolReminder());
                    Log.i(TAG, "patrolReminder:" + patrolReminder);
                    try {
                        if (!patrolReminder) {
                            return;
                        }
                        boolean hasACTION_PATROL = mainView.getService().hasPrivilege(32);
                        if (hasACTION_PATROL) {
                            Type type = new TypeToken<PatrolNotify>() {
                            }.getType();
                            final PatrolNotify notify = gson.fromJson(info, type);
                            String msg = mainView.getString(R.string.patrolPoint) + ":" + notify.getName() + "," + mainView.getString(R.string.TimeToPatrol);

                            if (Config.isTaskPatrolType(mainView)) {
                                if (mainView != null) {
                                    if (mainView.isSmallScreen()) {
                                        AndroidUtil.alert(mainView, null, msg, mainView.getResources().getColor(R.color.info), null, null, true);
                                    } else {
                                        AndroidUtil.alert(mainView, mainView.getString(R.string.PatrolReminder), msg, R.string.NoLongerRemind, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                mainView.getService().PatrolAlarmCancel(notify.getRule_id());
                                            }
                                        }, R.string.ok, null, 0, null, null);
                                    }
                                }
                                AndroidUtil.ScreenOn(mainView);
                            }
                            voiceTimeToPatrolCallBack(msg);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "NotifyTimeToPatrol" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The message always joins the must-play voice list. It is spoken at once only if neither
     * speech nor audio is playing at the moment.
     */
    public void voiceTimeToPatrolCallBack(String msg) {
        Log.i(TAG, "voiceTime:" + msg);
        mainView.getService().getMustPlayVoiceManager().getVoiceList().add(msg);
        if (!mainView.getService().isMyTTSPlaying() && !mainView.getService().isAudioPlaying()) {
            mainView.getService().voice(msg, true);
        }
    }

    /**
     * Allows a check-in only with privilege 32 and more than 2000 ms after lastPushCardTime. For
     * example, a call 1500 ms after the last accepted check-in shows the too-frequent toast and
     * returns false. Without the privilege the toast is spoken as well, but only for NFC (mode 0).
     */
    public boolean canPushCard(int mode) {
        boolean hasACTION_PATROL = mainView.getService().hasPrivilege(32);
        if (hasACTION_PATROL) {
            if ((System.currentTimeMillis() - lastPushCardTime) <= 2000L) {
                AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
            } else {
                return true;
            }
        } else {
            String info = mainView.getString(R.string.checkIn) + ":" + mainView.getString(R.string.noPrivilege);
            AndroidUtil.showToast(mainView, info);
            if (mode == 0) {
                mainView.getService().voice(mainView.getString(R.string.noPrivilege), true);
            }
        }
        return false;
    }

    /**
     * Mode 0 expects an NFC string "cardId-cardData". Mode 1 ignores the string's content but
     * still needs it to be non-null. A null string returns before the retry data is overwritten.
     */
    public void pushCard(String info, int mode) {
        Log.e(TAG, "pushCard:" + info + ",mode:" + mode);
        if (info == null) {
            return;
        }
        lastPushCardData = info;
        lastPushCardMode = mode;
        Log.i(TAG, "pushCard :" + info + " mode:" + mode);
        float lat = 0;
        float lng = 0;
        // Uses the GPS fix if it is no older than PatrolGpsTime, otherwise a network fix within
        // the same limit, otherwise the check-in fails. For example, with a 60000 limit, a GPS fix
        // 90 s old and a network fix 30 s old, the network position is sent.
        if (mode == 1) {
            int patrolGpsTime = AndroidUtil.loadSharedPreferences(mainView, Constant.PatrolGpsTime, Constant.getDefaultPatrolGpsTime());
            Log.i(TAG, "pushCard:PatrolGpsTime :" + patrolGpsTime);
            Log.i(TAG, "pushCard:LastGpsTime :" + mainView.getService().getLastGpsTime());
            Log.i(TAG, "pushCard:LastNetworkLocationTime :" + mainView.getService().getLastNetworkLocationTime());
            if (System.currentTimeMillis() - mainView.getService().getLastGpsTime() <= patrolGpsTime) {
                lat = mainView.getService().getLastLat();
                lng = mainView.getService().getLastLng();
            } else if (System.currentTimeMillis() - mainView.getService().getLastNetworkLocationTime() <= patrolGpsTime) {
                lat = mainView.getService().getLastNetworkLocationLat();
                lng = mainView.getService().getLastNetworkLocationLng();
            } else {
                String msg = mainView.getString(R.string.CheckInFailed) + "," + mainView.getString(R.string.NoLatestPositioning);
                mainView.getService().voice(msg, true);
                mainView.getService().alert(msg);

                return;
            }
        }

        AndroidUtil.showToast(mainView, mainView.getString(R.string.checkIn) + "...");
        // The throttle clock starts only once the check-in is actually sent, so a failed location
        // check does not block the next attempt.
        lastPushCardTime = System.currentTimeMillis();
        // Brings the app's main activity to the front so the server's answer can be shown.
        AndroidUtil.startMainActivity(mainView, mainView.getPackageName());

        if (mainView != null) {
            mainView.getService().playVoice(28);

            if (mode == 1) {
                CheckGPS(String.valueOf(lat), String.valueOf(lng));
            } else if (mode == 0) {
                // Splitting on "-" gives the card id first and the data second. A string without
                // "-" throws ArrayIndexOutOfBoundsException here.
                String[] temp = info.split("-");
                CheckNFC(temp[1], temp[0]);
            }
        }
    }

    /**
     * Queues one type-1 item for every ticked result of every event, then passes control to
     * uploadPatrolEvent. It relies on EventList having been set by showPatrolView for the current
     * site. Clearing updateResultsList makes the coming result view list only this run.
     */
    public void uploadPatrol() {
        Log.e(TAG, "uploadPatrol");
        updateResultsList = null;
        for (int i = 0; i < EventList.size(); i++) {
            List<PatrolResult> resultList = EventList.get(i).getResult();
            for (int j = 0; j < resultList.size(); j++) {
                if (resultList.get(j).getStatus() == 1) {
                    // The item is a small JSON object with the event name, the result text and the
                    // result's remind flag. The result view later parses it back into a
                    // PatrolUploadResultMsg.
                    String json = "{\"event\":\"" + EventList.get(i).getEvent() + "\", \"result\":\"" + resultList.get(j).getContent() + "\", \"flag\":" + resultList.get(j).getRemind_flag() + "}";
                    addPatrolUpload(1, json);
                }
            }
        }
        uploadPatrolEvent();
    }


    public long getLastSelectItemTime() {
        return lastSelectItemTime;
    }

    public ListView getListView() {
        return ListView_patrol;
    }

    /**
     * Moves focus to whichever control refreshNextFocusUpDownId linked below the patrol list.
     * Nothing happens if no such view is found.
     */
    public void requestBottomFocus() {

        View bottomButton = View_Check.findViewById(ListView_patrol.getNextFocusDownId());
        if (bottomButton != null) {
            bottomButton.requestFocus();
            Log.i(TAG, bottomButton.getId() + " requestFocus");
        }
    }

    public View getView() {
        return View_Check;
    }

    /**
     * Turns a negative server or client code into a localized message. Any code not listed,
     * including positive ones, keeps the generic patrolError text.
     */
    public String parsePatrolCode(int code) {
        String msg = mainView.getService().getString(R.string.patrolError);
        switch (code) {
            case -9:
                msg = mainView.getService().getString(R.string.patrolErrorGetVersion);
                break;
            case -8:
                msg = mainView.getService().getString(R.string.patrolErrorCreateToken);
                break;
            case -7:
                msg = mainView.getService().getString(R.string.patrolErrorPasswordIncorrect);
                break;
            case -6:
                msg = mainView.getService().getString(R.string.patrolErrorAccountNotExist);
                break;
            case -5:
                msg = mainView.getService().getString(R.string.patrolErrorSiteIdOrgIdNotMatched);
                break;
            case -4:
                msg = mainView.getService().getString(R.string.patrolErrorSiteNotExist);
                break;
            case -3:
                msg = mainView.getService().getString(R.string.patrolErrorGPSOutRange);
                break;
            case -2:
                msg = mainView.getService().getString(R.string.patrolErrorCardIdNotMatched);
                break;
            case -1:
                msg = mainView.getService().getString(R.string.patrolErrorProtocol);
                break;
            case -11:
                msg = mainView.getService().getString(R.string.patrolErrorHeaderOrgIdNotMatchBodyOrgId);
                break;
            case -10:
                msg = mainView.getService().getString(R.string.patrolErrorDataNotExist);
                break;
            case -13:
                msg = mainView.getService().getString(R.string.patrolErrorSystem);
                break;
            case -12:
                msg = mainView.getService().getString(R.string.patrolErrorPatrolTimeExpired);
                break;
            case -14:
                msg = mainView.getService().getString(R.string.patrolErrorTokenInvalid);
                break;
            case -15:
                msg = mainView.getService().getString(R.string.patrolErrorAccountExpired);
                break;
            case -16:
                msg = mainView.getService().getString(R.string.patrolErrorTokenExpired);
                break;
            case -19:
                msg = mainView.getService().getString(R.string.patrolErrorNoPrivilege);
                break;
            case -91:
                msg = mainView.getService().getString(R.string.patrolErrorNoServerResponseStatus);
                break;
            case -96:
                msg = mainView.getService().getString(R.string.patrolErrorNoServerResponse);
                break;
            case -97:
                msg = mainView.getService().getString(R.string.patrolErrorRequestServerTimeout);
                break;
            case -80:
                msg = mainView.getService().getString(R.string.patrolErrorParseJson);
                break;
            case -88:
                msg = mainView.getService().getString(R.string.patrolErrorUploadOffline);
                break;
            case -82:
                msg = mainView.getService().getString(R.string.patrolErrorUploadEventTimeout);
                break;
            case -98:
                msg = mainView.getService().getString(R.string.patrolErrorCurrentRequestBusy);
                break;
            case -81:
                msg = mainView.getService().getString(R.string.patrolErrorExistNullData);
                break;
            case -100:
                msg = mainView.getService().getString(R.string.patrolErrorUnknown);
                break;
            case -99:
                msg = mainView.getService().getString(R.string.patrolErrorPrivilege);
                break;
            case -89:
                msg = mainView.getService().getString(R.string.patrolErrorDataFormat);
                break;
            case -87:
                msg = mainView.getService().getString(R.string.patrolErrorEventType);
                break;
            case -84:
                msg = mainView.getService().getString(R.string.patrolErrorApplyMemoryFailed);
                break;
            case -85:
                msg = mainView.getService().getString(R.string.patrolErrorFileNotExist);
                break;
            case -83:
                msg = mainView.getService().getString(R.string.patrolErrorOpenFileFailed);
                break;
            case -86:
                msg = mainView.getService().getString(R.string.patrolErrorWriteFileFailed);
                break;
            case -79:
                msg = mainView.getService().getString(R.string.patrolErrorOutOfSchedule);
                break;
            default:
                break;
        }
        return msg;
    }


    /**
     * Replaces the static rule list with the parsed array. A null or blank string leaves rules
     * null.
     */
    public void handlePatrolList(String json) {
        Type patrolListType = new TypeToken<List<PatrolRule>>() {
        }.getType();
        Log.i(TAG, "handlePatrolList:" + json);
        rules = gson.fromJson(json, patrolListType);
        if (rules != null && rules.size() == 0) {
        }
    }

    /**
     * Returns the first rule whose site id matches, or null if none does. It dereferences rules
     * unconditionally.
     */
    public PatrolRule getRule(int siteId) {
        Log.i(TAG, "getRule:siteId:" + siteId);
        Log.i(TAG, "getRule:rules:" + rules.size());
        for (PatrolRule rule : rules) {
            if (rule.getSite_id() == siteId) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Appends to the queue and refreshes the file list. Items of type 1 or 2 do not appear in that
     * list but still change the focus chain.
     */
    public void addPatrolUpload(int type, String data) {
        Log.e(TAG, "addPatrolUpload:type:" + type + ",data:" + data);
        patrolUploadList.add(new PatrolUpload(type, data));
        notifyDataSetChangedPatrolUploadFileList();
    }

    /**
     * With file items present, the file list is sized in the same two passes as the patrol list.
     * With none it is collapsed to height 0. The bottom buttons are re-weighted either way.
     */
    public void notifyDataSetChangedPatrolUploadFileList() {
        Log.e(TAG, "notifyDataSetChangedPatrolUploadFileList");
        patrolUploadFileListAdapter.notifyDataSetChanged();
        if (patrolUploadFileListAdapter.getCount() > 0) {
            if (fileListMeasureView == null) {
                fileListMeasureView = mainView.getLayoutInflater().inflate(R.layout.item_file, null);
            }
            int minHeight = mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
            AndroidUtil.setListViewHeight(ListView_file, patrolUploadFileListAdapter.getCount(), Integer.MAX_VALUE,
                    fileListMeasureView, minHeight);
            mainView.getHandler().removeCallbacks(updateFileListViewHeightAfterLayoutCallBack);
            mainView.getHandler().postDelayed(updateFileListViewHeightAfterLayoutCallBack, 500);
        } else {
            AndroidUtil.updateViewSize(ListView_file, -1, 0);
        }
        updateBottomButtonWeight();
    }

    /**
     * Queues any non-blank comment as type 2. If nothing at all is queued, the check-in is just
     * confirmed by voice and alert. Otherwise the upload thread is started.
     */
    public void uploadPatrolEvent() {
        Log.e(TAG, "uploadPatrolEvent");

        PatrolSite patrolSite = showSite;
        final String content = CommonUtil.replaceEnter(EditText_checkText.getText().toString());
        if (!TextUtils.isEmpty(content.trim())) {
            addPatrolUpload(2, content);
        }

        if (patrolUploadList.size() == 0) {
            mainView.getService().voice(mainView.getService().getString(R.string.checkInSuccess) + "," + mainView.getService().getString(R.string.patrolPoint) + ":" + showSite.getName(), true);
            AndroidUtil.alert(mainView, patrolSite.getName(), mainView.getService().getString(R.string.checkInSuccess), mainView.getResources().getColor(R.color.info), null, null);
            return;
        }

        // uploads one item at a time; the next starts after HandlePatrolEvent resets patrolCanUpload
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The item count is fixed when the thread starts, so items queued after that are
                // not sent in this run.
                int patrolUploadListSize = patrolUploadList.size();
                {
                    // The index moves on only when an item is sent. While patrolCanUpload is false
                    // the loop keeps polling, and every send waits one second first. With three
                    // items: send the first, wait for HandlePatrolEvent, sleep 1 s, send the
                    // second, and so on.
                    for (int i = 0; i < patrolUploadListSize; ) {
                        if (patrolCanUpload) {
                            CommonUtil.sleep(1000);
                            // Re-checks the live size because the queue can shrink through a long
                            // press while the thread is waiting.
                            if (i < patrolUploadList.size()) {
                                PatrolUpload patrolUpload = patrolUploadList.get(i);
                                i++;
                                patrolCanUpload = false;
                                mainView.getService().patrolEvent(patrolUpload.getData(), patrolUpload.getType());
                                updateEventResult = new PatrolUploadResult();
                                updateEventResult.setSite_id(showSite.getSite_id());
                                updateEventResult.setName(showSite.getName());
                                updateEventResult.setTime(showSite.getTime());
                                // For file items the row shows the name after the last '/', so
                                // "/dir/clip.mp4" is shown as "clip.mp4", and the full path is
                                // kept for progress matching.
                                if (patrolUpload.getType() > 2) {
                                    String filePath = patrolUpload.getData();
                                    String msg = filePath.substring(filePath.lastIndexOf("/") + 1);
                                    updateEventResult.setMsg(msg);
                                    updateEventResult.setFilePath(patrolUpload.getData());
                                } else {
                                    updateEventResult.setMsg(patrolUpload.getData());
                                }
                                updateEventResult.setMsg_type(patrolUpload.getType());
                                // The result row is added on the UI thread, which also switches
                                // the screen into result mode.
                                mainView.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPatrolView(SHOWVIEW_RESULT);
                                    }
                                });
                            }
                        }
                    }
                }
                // Once every counted item is sent, the queue and the file list are cleared on the
                // UI thread.
                mainView.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        patrolUploadList.clear();
                        notifyDataSetChangedPatrolUploadFileList();
                    }
                });
            }
        });

        uploadThread.setPriority(Thread.MAX_PRIORITY);
        uploadThread.start();
    }

    /**
     * Progress reports match only the most recent result, compared by file path. Any exception,
     * such as a result without a path, is logged and the report is dropped.
     */
    public void updateProgress(String info, final int progress) {
        Log.e(TAG, "updateProgress:filename:" + info + ",progress:" + progress);
        if (updateResultsList != null && updateResultsList.size() > 0) {
            PatrolUploadResult result = updateResultsList.get(updateResultsList.size() - 1);
            try {
                if (result.getFilePath().equals(info)) {
                    result.setProgress(progress);
                    notifyPatrolListDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, "updateProgress:" + e.getMessage());
            }
        }
    }

    /**
     * Releases the upload gate before anything else, so the next item may be sent whatever this
     * reply was. Then the latest result is marked as a success or a failure.
     */
    public void HandlePatrolEvent(int code, String data) {
        Log.e(TAG, "HandlePatrolEvent:code:" + code + ",data:" + data);
        patrolCanUpload = true;
        if (code == 0) {
            uploadSuccess();
            mainView.getService().playVoice(28);
        } else {
            String msg = parsePatrolCode(code);
            uploadFailed(msg);
            mainView.getService().alert(msg);
            mainView.getService().voice(msg, true);
        }
    }

    /**
     * Marks the latest result as sent and stores it locally under a fresh record id for the user.
     * Types 1 and 2 store their text, and file types store the path.
     */
    public void uploadSuccess() {
        Log.e(TAG, "uploadSuccess");
        if (updateResultsList != null) {
            PatrolUploadResult result = updateResultsList.get(updateResultsList.size() - 1);
            result.setSuccess(true);
            notifyPatrolListDataSetChanged();
            long userId = mainView.getService().getId();

            int newRecordId = dataBaseManager.getNewPatrolRecordId(userId);
            com.jaltatix.entity.PatrolEvent event = new com.jaltatix.entity.PatrolEvent();
            event.setUserId(mainView.getService().getId());
            event.setEventType(result.getMsg_type());
            event.setEventTime(result.getTime());
            event.setPatrolPointId(result.getSite_id());
            event.setPatrolPointName(result.getName());
            event.setRecordId(newRecordId);
            Log.i(TAG, "setRecordId" + newRecordId);
            if (result.getMsg_type() == 1 || result.getMsg_type() == 2) {
                event.setContent(result.getMsg());
            } else {
                event.setContent(result.getFilePath());
            }
            dataBaseManager.addPatrolEvent(event);
        }
    }

    /**
     * Marks the latest result as failed with the message, which the result row then shows in place
     * of the progress.
     */
    public void uploadFailed(String info) {
        Log.e(TAG, "uploadFailed:" + info);
        if (updateResultsList != null) {
            PatrolUploadResult result = updateResultsList.get(updateResultsList.size() - 1);
            result.setFailed(true);
            result.setFailedInfo(info);
            notifyPatrolListDataSetChanged();
        }
    }

    /**
     * Shows a bottom sheet of picture, audio and video choices plus Cancel. All four rows share
     * one listener, and rows with no picker intent are hidden. The window is dimmed to alpha 0.5
     * while the sheet is open, and its dismiss listener restores full opacity.
     */
    public void initBottomDialog(int type, final View.OnClickListener onClickListener) {
        Log.i(TAG, "initBottomDialog");
        View popupWindow_view = View.inflate(mainView, R.layout.dialog_bottom,
                null);
        TextView textView_bottom_one = (TextView) popupWindow_view.findViewById(R.id.TextView_Bottom_One);
        TextView textView_bottom_two = (TextView) popupWindow_view.findViewById(R.id.TextView_Bottom_Two);
        TextView textView_bottom_three = (TextView) popupWindow_view.findViewById(R.id.TextView_Bottom_Three);
        TextView textView_bottom_cancel = (TextView) popupWindow_view.findViewById(R.id.TextView_Bottom_Cancel);

        pop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches and back can dismiss the popup. The
        // fully transparent color keeps it invisible.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager.LayoutParams params = mainView.getWindow().getAttributes();
        params.alpha = 0.5f;
        mainView.getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mainView.getWindow().getAttributes();
                params.alpha = 1f;
                mainView.getWindow().setAttributes(params);
            }
        });

        pop.showAtLocation(mainView.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);

        textView_bottom_one.setText(mainView.getString(R.string.Picture));
        textView_bottom_two.setText(mainView.getString(R.string.Audio));
        textView_bottom_three.setText(mainView.getString(R.string.Video));
        textView_bottom_three.setVisibility(View.VISIBLE);

        if (AndroidUtil.getPickPictureIntent(mainView) == null) {
            textView_bottom_one.setVisibility(View.GONE);
        }

        if (AndroidUtil.getPickAudioIntent(mainView) == null) {
            textView_bottom_two.setVisibility(View.GONE);
        }

        if (AndroidUtil.getPickVideoIntent(mainView) == null) {
            textView_bottom_three.setVisibility(View.GONE);
        }

        textView_bottom_one.setOnClickListener(onClickListener);
        textView_bottom_two.setOnClickListener(onClickListener);
        textView_bottom_three.setOnClickListener(onClickListener);
        textView_bottom_cancel.setOnClickListener(onClickListener);

        textView_bottom_one.setBackgroundResource(R.drawable.selector_default_button);
        textView_bottom_two.setBackgroundResource(R.drawable.selector_default_button);
        textView_bottom_three.setBackgroundResource(R.drawable.selector_default_button);
        textView_bottom_cancel.setBackgroundResource(R.drawable.selector_default_button);

        AndroidUtil.requestFocusAfterLayout(textView_bottom_one);
        ArrayList<View> buttons = new ArrayList<View>();
        buttons.add(textView_bottom_one);
        buttons.add(textView_bottom_two);
        buttons.add(textView_bottom_three);
        buttons.add(textView_bottom_cancel);
        AndroidUtil.refreshNextFocusUpDownId(buttons);
    }

    /**
     * Photo, audio and video capture go through MainView's session managers with the patrol scene.
     * Their files return through onActivityResult or addPatrolUpload.
     */
    public void checkPicture() {
        Log.i(TAG, "checkPicture");
        mainView.getPhoto(VideoSession.SceneType_Patrol);
    }

    public void checkAudio() {
        Log.i(TAG, "checkAudio");
        mainView.getVideoSessionManager().startPatrolAudio();
    }

    public void checkVideo() {
        Log.i(TAG, "checkVideo");
        mainView.getVideoSessionManager().startPatrolVideo();
    }

    /**
     * The first code of each pair reads a picker's content URI. The CODE2 codes take a captured
     * file: takePictureFile for pictures, the URI again for audio, and AndroidUtil's temporary
     * video file for video. Results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case MainView.CHECK_PICTURE_REQUEST_CODE:
                // Picked pictures are queued as type 3, audio (CHECK_AUDIO_*) as type 4, and video
                // (CHECK_VIDEO_*) as type 5. A path that cannot be resolved is dropped silently.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i(TAG, "CHECK_REQUEST_CODE,uri:" + uri);
                    String path = UriToFilePath.getPath(mainView, uri);
                    Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);

                    if (path != null) {
                        addPatrolUpload(3, path);
                    }
                }
                break;
            case MainView.CHECK_PICTURE_REQUEST_CODE2:
                if (resultCode == Activity.RESULT_OK) {
                    if (takePictureFile != null && takePictureFile.exists()) {
                        String path = takePictureFile.getPath();
                        Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);
                        if (path != null) {
                            addPatrolUpload(3, path);
                        }
                    }
                }
                break;
            case MainView.CHECK_AUDIO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i(TAG, "CHECK_REQUEST_CODE,uri:" + uri);
                    String path = UriToFilePath.getPath(mainView, uri);
                    Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);
                    if (path != null) {
                        addPatrolUpload(4, path);
                    }
                }
                break;
            case MainView.CHECK_AUDIO_REQUEST_CODE2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i(TAG, "CHECK_REQUEST_CODE,uri:" + uri);
                    String path = UriToFilePath.getPath(mainView, uri);
                    Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);
                    if (path != null) {
                        addPatrolUpload(4, path);
                    }
                }
                break;
            case MainView.CHECK_VIDEO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Log.i(TAG, "CHECK_REQUEST_CODE,uri:" + uri);
                    String path = UriToFilePath.getPath(mainView, uri);
                    Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);
                    if (path != null) {
                        addPatrolUpload(5, path);

                    }
                }
                break;
            case MainView.CHECK_VIDEO_REQUEST_CODE2:
                if (resultCode == Activity.RESULT_OK && AndroidUtil.getTmpVideoFile(mainView) != null) {
                    String path = AndroidUtil.getTmpVideoFile(mainView).getPath();
                    Log.i(TAG, "CHECK_REQUEST_CODE,path:" + path);
                    if (path != null) {
                        addPatrolUpload(5, path);
                    }
                }
                break;
        }
    }

    /**
     * Shows the image in the full-screen overlay, passing 720 by 1280 to getBitmap. A missing file
     * only raises a toast.
     */
    public void showFullPhoto(String path) {
        Log.i(TAG, "showFullPhoto:" + path);
        File file = new File(path);
        if (!file.exists()) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.FileNotExist));
            return;
        }
        RelativeLayout_fullPicture.setVisibility(View.VISIBLE);
        Bitmap mBitmap = AndroidUtil.getBitmap(path, 720, 1280);
        ImageView_fullPicture.setImageBitmap(mBitmap);
    }

    /**
     * Counts only file items, those of type above 2. For example, a queue of text(2), picture(3),
     * result(1), video(5) gives 2.
     */
    public int getPatrolUploadFileCount() {
        int counts = 0;
        for (PatrolUpload upload : patrolUploadList) {
            if (upload.getType() > 2) {
                counts++;
            }
        }
        Log.i(TAG, "getPatrolUploadFileCount:" + counts);
        return counts;
    }

    /**
     * Maps a file-list position to the matching file item, skipping types 1 and 2. With the queue
     * above, position 1 returns the video. Out-of-range positions return null.
     */
    public PatrolUpload getPatrolUploadFile(int position) {
        Log.i(TAG, "getPatrolUploadFile size:" + patrolUploadList.size());
        Log.i(TAG, "getPatrolUploadFile:" + position);
        PatrolUpload target = null;
        int index = 0;
        for (PatrolUpload upload : patrolUploadList) {
            if (upload.getType() > 2) {
                if (index == position) {
                    target = upload;
                    break;
                }
                index++;
            }
        }
        Log.i(TAG, "getPatrolUploadFile:" + target);
        return target;
    }

    /**
     * Returns true only if the overlay was showing, so the back key closes the picture before it
     * closes the screen. Setting resource 0 clears the shown bitmap.
     */
    public boolean dismissFullScreenPicture() {
        Log.i(TAG, "dismissFullScreenPicture");
        if (RelativeLayout_fullPicture.isShown()) {
            ImageView_fullPicture.setImageResource(0);
            RelativeLayout_fullPicture.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void handleBackKeyOnPatrol2Manager() {

        if (dismissFullScreenPicture()) {
            return;
        }
        Log.i(TAG, "handleBackKey:removeTopContentView");
        mainView.removeTopContentView();
    }

    /**
     * The view's tag holds the queued item, such as the remove icon tagged by
     * PatrolUploadFileListAdapter. List.remove drops the first item equal to it.
     */
    public void removePatrolUploadFile(View view) {
        PatrolUpload upload = (PatrolUpload) view.getTag();
        Log.i(TAG, "removePatrolUploadFile:" + upload);
        if (upload != null) {
            patrolUploadList.remove(upload);
            notifyDataSetChangedPatrolUploadFileList();
        }
    }

    public boolean isShowingRequestView() {
        boolean isShowing = currentShowViewType == SHOWVIEW_REQUEST;
        Log.i(TAG, "isShowingRequestView:" + isShowing);
        return isShowing;
    }

    /**
     * Like NotifyTimeToPatrol, but with time as milliseconds left until patrol, and it fires only
     * when 15 minutes or less remain.
     */
    public void NotifyAheadTimeToPatrol(final String info, final Integer time) {
        Log.e(TAG, "NotifyAheadTimeToPatrol:" + info + ":" + time);

        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mainView.getService().GetCurrentState() == 2) {
                    Boolean patrolReminder = AndroidUtil.loadSharedPreferences(mainView, "PatrolReminder", Constant.getDefaultPatrolReminder());
                    Log.i(TAG, "patrolReminder:" + patrolReminder);
                    try {
                        // For example, 299999 ms gives 4 and a reminder of 5 minutes, while 900000
                        // ms gives 15, which stays 15.
                        int aheadMinutes = time.intValue() / 60000;
                        Log.i(TAG, "AheadTime:" + aheadMinutes + ":" + mainView.getService().hasPrivilege(32));
                        if (patrolReminder && mainView.getService().hasPrivilege(32) && aheadMinutes <= 15) {
                            // count a started minute as a whole one, up to 15
                            int remindMinutes = aheadMinutes < 15 ? aheadMinutes + 1 : aheadMinutes;
                            Type type = new TypeToken<PatrolNotify>() {
                            }.getType();
                            final PatrolNotify notify = gson.fromJson(info, type);
                            String msg = mainView.getString(R.string.patrolPoint) + ":" + notify.getName() + ","
                                    + String.format(mainView.getString(R.string.AheadPatrol), Integer.valueOf(remindMinutes));

                            if (Config.isTaskPatrolType(mainView)) {
                                if (mainView != null) {
                                    if (mainView.isSmallScreen()) {
                                        AndroidUtil.alert(mainView, null, msg, mainView.getResources().getColor(R.color.info), null, null, true);
                                    } else {
                                        AndroidUtil.alert(mainView, mainView.getString(R.string.PatrolReminder), msg, R.string.NoLongerRemind, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                mainView.getService().PatrolAlarmCancel(notify.getRule_id());
                                            }
                                        }, R.string.ok, null, 0, null, null);
                                    }
                                }
                                AndroidUtil.ScreenOn(mainView);
                            }
                            voiceTimeToPatrolCallBack(msg);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "NotifyAheadTimeToPatrol" + e.getMessage());
                    }
                }
            }
        });
    }

    class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public ListItemSelectedListener() {

        }

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            lastSelectItemTime = System.currentTimeMillis();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }

    /**
     * In the event list, tapping an event opens its results only if it has any. In the result
     * list, a tap toggles both the checkbox and the result's status between 0 and 1. Rows are read
     * from their tags, so the header offset does not matter, and exceptions are only logged.
     */
    public class PatrolListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            try {
                if (currentShowType == ShowType_EventList) {
                    showEvent = (PatrolEvent) view.getTag();
                    ResultList = showEvent.getResult();
                    if (ResultList != null && ResultList.size() > 0) {
                        TextView_back.setVisibility(View.VISIBLE);
                        currentShowType = ShowType_ResultList;
                        notifyPatrolListDataSetChanged();
                    }
                } else if (currentShowType == ShowType_ResultList) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checker);
                    PatrolResult patrolResult = (PatrolResult) view.getTag();
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        patrolResult.setStatus(0);
                    } else {
                        checkBox.setChecked(true);
                        patrolResult.setStatus(1);
                    }

                }
                updateBottomButtonWeight();
            } catch (Exception e) {
                Log.e(TAG, "PatrolListItemClickListener" + e.getMessage());
            }
        }
    }

    /**
     * Opens a queued file by type: pictures in the overlay, audio and video through AndroidUtil
     * players.
     */
    public class PatrolUploadFileListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            PatrolUpload patrolUpload = (PatrolUpload) view.getTag();
            Log.i(TAG, "PatrolUploadFileListItemClickListener:patrolUpload:" + patrolUpload);
            Log.i(TAG, "PatrolUploadFileListItemClickListener:patrolUpload:url:" + (patrolUpload == null ? null : patrolUpload.getData()));
            if (patrolUpload != null) {

                if (patrolUpload.getType() == 3) {
                    showFullPhoto(patrolUpload.getData());
                } else if (patrolUpload.getType() == 4) {
                    AndroidUtil.playAudio(mainView, new File(patrolUpload.getData()));
                } else if (patrolUpload.getType() == 5) {
                    File file = new File(patrolUpload.getData());
                    AndroidUtil.playVideo(mainView, file);
                }
            }

        }
    }

    public class PatrolUploadFileListItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            PatrolUpload patrolUpload = (PatrolUpload) view.getTag();
            Log.i(TAG, "removePatrolUploadFile:" + patrolUpload);
            if (patrolUpload != null) {
                patrolUploadList.remove(patrolUpload);
                notifyDataSetChangedPatrolUploadFileList();
            }
            return true;
        }
    }

    /**
     * Draws whichever list the two mode fields select. Its count and rows depend on both
     * currentShowViewType and currentShowType, so both must be set before
     * notifyPatrolListDataSetChanged is called.
     */
    class PatrolListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Request mode needs a site. An empty EventList receives the placeholder event, which
            // changes the list attached to showSite as well.
            if (currentShowViewType == SHOWVIEW_REQUEST && showSite != null) {
                if (currentShowType == ShowType_EventList && EventList != null) {
                    if (EventList.size() == 0) {
                        EventList.add(emptyEvent);
                    }
                    return EventList.size();
                } else if (currentShowType == ShowType_ResultList && ResultList != null) {
                    return ResultList.size();
                }
            } else if (currentShowViewType == SHOWVIEW_RESULT && updateResultsList != null) {
                return updateResultsList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Looks only at currentShowType, unlike getCount, which also checks the view mode.
            if (currentShowType == ShowType_EventList) {
                if (EventList != null) {
                    return EventList.get(position);
                }
            } else if (currentShowType == ShowType_ResultList) {
                if (ResultList != null) {
                    return ResultList.get(position);
                }
            } else if (currentShowType == ShowType_Patrol_Result) {
                if (updateResultsList != null) {
                    return updateResultsList.get(position);
                }
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every status view is hidden first and shown again only for the row
         * type that needs it. Binding a row also rewrites the screen's title and time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            TextView textView_name = (TextView) convertView.findViewById(R.id.TextView_name);
            CheckBox checker = (CheckBox) convertView.findViewById(R.id.checker);

            ImageView ImageView_success = (ImageView) convertView.findViewById(R.id.ImageView_success);
            TextView TextView_progress = (TextView) convertView.findViewById(R.id.TextView_progress);
            ImageView_success.setVisibility(View.GONE);
            TextView_progress.setVisibility(View.GONE);
            checker.setVisibility(View.GONE);

            String name = null;

            if (currentShowType == ShowType_EventList) {
                TextView_title.setVisibility(View.VISIBLE);
                TextView_title.setText(showSite.getName());
                setTimevisibility(View.VISIBLE);
                TextView_time.setText(showSite.getTime());
                name = EventList.get(position).getEvent();
                // The title icon is colored when the site has events and gray when it has none.
                // Each row's icon likewise shows whether that event has any results.
                if (showSite.getEventList().size() > 0) {
                    TextView_title.setCompoundDrawables(Drawable_title_patrol, null, null, null);
                } else {
                    TextView_title.setCompoundDrawables(Drawable_title_patrol_gray, null, null, null);
                }

                if (EventList.get(position).getResult().size() > 0) {
                    imageView.setImageResource(R.drawable.event);
                } else {
                    imageView.setImageResource(R.drawable.event_gray);
                }
                Log.i("PatrolListAdapter", "name:" + name);
                // The row's tag carries its model object for the click listener.
                convertView.setTag(EventList.get(position));
            } else if (currentShowType == ShowType_ResultList) {
                checker.setVisibility(View.VISIBLE);
                TextView_title.setVisibility(View.VISIBLE);
                TextView_title.setText(showSite.getName());
                TextView_title.setCompoundDrawables(Drawable_title_patrol, null, null, null);
                setTimevisibility(View.VISIBLE);
                TextView_time.setText(showSite.getTime());
                imageView.setImageResource(R.drawable.result);
                PatrolResult patrolResult = ResultList.get(position);
                if (patrolResult.getStatus() == 1) {
                    checker.setChecked(true);
                } else {
                    checker.setChecked(false);
                }
                name = patrolResult.getContent();
                convertView.setTag(patrolResult);
            } else if (currentShowType == ShowType_Patrol_Result) {
                TextView_title.setVisibility(View.VISIBLE);
                setEventViewVisibility(View.GONE);
                PatrolUploadResult updateResult = updateResultsList.get(position);
                if (updateResult.getMsg_type() == 3) {
                    imageView.setImageResource(R.drawable.type_picture);
                } else if (updateResult.getMsg_type() == 4) {
                    imageView.setImageResource(R.drawable.type_audio);
                } else if (updateResult.getMsg_type() == 5) {
                    imageView.setImageResource(R.drawable.type_video);
                } else {
                    imageView.setImageResource(R.drawable.result);
                }
                // Type 1 messages are the JSON made in uploadPatrol and are shown as "event ->
                // result". Text shows as it is. Files show their name plus a percentage.
                if (updateResult.getMsg_type() == 1) {
                    Type type = new TypeToken<PatrolUploadResultMsg>() {
                    }.getType();
                    PatrolUploadResultMsg eventMsg = gson.fromJson(updateResult.getMsg(), type);
                    name = eventMsg.getEvent() + " -> " + eventMsg.getResult();
                } else if (updateResult.getMsg_type() == 2) {
                    name = updateResult.getMsg();
                } else {
                    name = updateResult.getMsg();
                    TextView_progress.setText(updateResult.getProgress() + "%");
                }
                // Success replaces the percentage with the check icon, and failure shows the error
                // text in the progress field. Pending text items show no status.
                if (updateResult.isSuccess()) {
                    TextView_progress.setVisibility(View.GONE);
                    ImageView_success.setVisibility(View.VISIBLE);
                } else if (updateResult.isFailed()) {
                    ImageView_success.setVisibility(View.GONE);
                    TextView_progress.setVisibility(View.VISIBLE);
                    TextView_progress.setText(updateResult.getFailedInfo());
                } else {
                    ImageView_success.setVisibility(View.GONE);
                    if (updateResult.getMsg_type() > 2) {
                        TextView_progress.setVisibility(View.VISIBLE);
                    }
                }
            }
            textView_name.setText(name);

            // Every bind restarts the delayed height correction for the patrol list.
            UpdateEventListViewHeightAfterLayout(convertView);
            convertView.setBackgroundResource(R.drawable.selector_yellow_default);
            return convertView;
        }

    }

    /**
     * Lists only the queued file items, indexed through getPatrolUploadFile. The remove icon and
     * the row both carry the item as their tag.
     */
    class PatrolUploadFileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getPatrolUploadFileCount();
        }

        @Override
        public Object getItem(int position) {
            return getPatrolUploadFile(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.item_file, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            TextView textView_name = (TextView) convertView.findViewById(R.id.TextView_name);
            ImageView imageView_remove = (ImageView) convertView.findViewById(R.id.ImageView_remove);
            PatrolUpload patrolUpload = getPatrolUploadFile(position);
            if (patrolUpload.getType() == 3) {
                imageView.setImageResource(R.drawable.type_picture);
            } else if (patrolUpload.getType() == 4) {
                imageView.setImageResource(R.drawable.type_audio);
            } else if (patrolUpload.getType() == 5) {
                imageView.setImageResource(R.drawable.type_video);
            }
            imageView_remove.setTag(patrolUpload);

            Log.i(TAG, "PatrolUploadFileListAdapter:Data:" + patrolUpload.getData());
            if (patrolUpload.getData() != null) {
                // Only the part after the last '/' of the path is shown.
                textView_name.setText(patrolUpload.getData().substring(patrolUpload.getData().lastIndexOf("/") + 1));
            }
            UpdateFileListViewHeightAfterLayout(convertView);
            convertView.setTag(patrolUpload);
            convertView.setBackgroundResource(R.drawable.selector_yellow_default);
            return convertView;
        }
    }
}
