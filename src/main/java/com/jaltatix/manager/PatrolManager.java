/*
 * Runs the patrol check-in screen. A card or GPS check-in passes canPushCard and is sent through
 * AppAction, and the JSON reply is parsed into a PatrolRequestResult whose points, events and
 * results are browsed in one ListView. A single PatrolListAdapter draws whichever level
 * currentShowType names. currentShowViewType picks the mode: in request mode the user ticks
 * results and OK uploads them, and in result mode the server's per-point outcomes are listed. Item
 * clicks go down a level, the back button goes up, and each change ends by recomputing the bottom
 * button weights. showPatrolView(SHOWVIEW_REQUEST) needs a parsed request result first, and the
 * result mode needs a parsed response.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.patrol.PatrolEvent;
import com.jaltatix.patrol.PatrolPoint;
import com.jaltatix.patrol.PatrolRequestResult;
import com.jaltatix.patrol.PatrolResponeResult;
import com.jaltatix.patrol.PatrolResult;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns one inflated check-point layout and reuses it for every patrol display;
 * showPatrolPopupWindow places it, and getView hands it to callers.
 */
public class PatrolManager {
    private static final String TAG = PatrolManager.class.getSimpleName();
    private MainView mainView;
    private AppAction appAction;
    private View View_Check;
    private TextView TextView_title,TextView_time;
    private TextView TextView_cancel,TextView_ok,TextView_back;
    private ListView ListView_patrol;
    private PatrolListAdapter checkListAdapter;


    /**
     * Time in milliseconds of the last accepted check-in. canPushCard rejects another within 2000
     * ms of it, and only pushCard updates it, after its GPS freshness test passes.
     */
    private long lastPushCardTime;

    private Gson gson = new Gson();
    /**
     * Set by ListItemSelectedListener whenever a row becomes selected, and read back through
     * getLastSelectItemTime.
     */
    private long lastSelectItemTime;

    /**
     * Levels of the list: the first three form the request drill-down from points to events to
     * results, and the fourth lists the outcomes of an upload.
     */
    private static final int ShowType_PointList=0;
    private static final int ShowType_EventList=1;
    private static final int ShowType_ResultList=2;
    private static final int ShowType_Patrol_Result=3;
    /**
     * Current list level; the adapter, the item click listener and the back button all branch on
     * it.
     */
    private int currentShowType=ShowType_PointList;

    public static final int SHOWVIEW_REQUEST=0; //巡更请求
    public static final int SHOWVIEW_RESULT=1; //巡更结果

    /**
     * Total layout weight that updateBottomButtonWeight divides among the bottom buttons that
     * still take space.
     */
    private static int POINTLIST_BAR_WEIGHT= 3;

    /**
     * Static, so the mode set by one showPatrolView call is seen by every PatrolManager instance
     * and by the OK button, which uploads only in request mode.
     */
    private static int  currentShowViewType =SHOWVIEW_REQUEST;  //根据操作类型区分显示（巡更请求VS巡更结果）

    private PatrolRequestResult patrolRequestResult;
    private PatrolResponeResult patrolResponeResult;
    private List<PatrolPoint> PointList;
    private List<PatrolEvent> EventList;
    private List<PatrolResult> ResultList;
    /**
     * Kept empty as emptyEvent's result list, so that placeholder row gets the gray event icon and
     * a click never opens a result level for it.
     */
    private List<PatrolResult> emptyResultList=new ArrayList<>();
    private PatrolPoint showPoint;
    private PatrolEvent showEvent;
    /**
     * Placeholder event with blank text, which getCount inserts when a point has no events so the
     * event level still shows one row and can still be confirmed.
     */
    private PatrolEvent emptyEvent;
    private Drawable Drawable_title_patrol;
    private Drawable Drawable_title_patrol_gray;
    /**
     * Per-point outcomes from the last upload response, listed in result mode.
     */
    private List<PatrolResponeResult.PatrolPointResult> patrolPointResultList;


    /**
     * Inflates the layout once and wires its buttons and list; every later showPatrolView reuses
     * these same views.
     */
    public PatrolManager(MainView mainView) {
        this.mainView = mainView;
        appAction= AppAction.getInstance(mainView);
        View_Check=mainView.getLayoutInflater().inflate(R.layout.view_checkpoint,null);
        TextView_title=View_Check.findViewById(R.id.TextView_main);
        TextView_time=View_Check.findViewById(R.id.TextView_time);
        ListView_patrol=View_Check.findViewById(R.id.ListView_check);
        TextView_cancel=View_Check.findViewById(R.id.TextView_cancel);
        TextView_ok=View_Check.findViewById(R.id.TextView_ok);
        TextView_back=View_Check.findViewById(R.id.TextView_back);

        // The title view in the layout must be a MarqueeTextView, or this cast throws
        // ClassCastException.
        MarqueeTextView marqueeTextView=(com.jaltatix.view.MarqueeTextView)TextView_title;
        marqueeTextView.setIsFocused(true);
        TextView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen; ticked results stay in their PatrolResult objects
                // but are not uploaded.
                PatrolManager.this.mainView.removeTopContentView();
            }
        });
        TextView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is closed first; in request mode uploadPatrol then reads the ticked
                // statuses that are still held in PointList.
                PatrolManager.this.mainView.removeTopContentView();
                //只有巡更请求才提交结果，巡更结果仅显示内容
                if (currentShowViewType== SHOWVIEW_REQUEST){
                    uploadPatrol();
                }
            }
        });
        TextView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps up one level, from results to events or from events to points. From
                // results the button stays visible unless there is only one point, because that
                // case opened straight at the event level and has no point list above it.
                if(currentShowType==ShowType_ResultList) {
                    currentShowType = ShowType_EventList;
                    if (PointList.size() == 1) {
                        TextView_back.setVisibility(View.INVISIBLE);
                    }
                    checkListAdapter.notifyDataSetChanged();
                }else if(currentShowType==ShowType_EventList) {
                    currentShowType = ShowType_PointList;
                    TextView_back.setVisibility(View.INVISIBLE);
                    checkListAdapter.notifyDataSetChanged();
                }else if(currentShowType==ShowType_PointList){
                    TextView_back.setVisibility(View.INVISIBLE);
                    checkListAdapter.notifyDataSetChanged();
                }

                // The button visibility may have changed, so the weights and the focus order are
                // recomputed.
                updateBottomButtonWeight();
            }
        });
        // The empty header and footer rows shift adapter positions by one; the click listener
        // reads each row's tag rather than its position, so the offset does not affect it.
        ListView_patrol.addHeaderView(new View(mainView));
        ListView_patrol.addFooterView(new View(mainView));
        ListView_patrol.setFocusable(true);
        ListView_patrol.setFocusableInTouchMode(true);
        checkListAdapter=new PatrolListAdapter();
        ListView_patrol.setAdapter(checkListAdapter);
        ListView_patrol.setOnItemClickListener(new PatrolListItemClickListener());
        ListView_patrol.setOnItemSelectedListener(new ListItemSelectedListener());

        //无巡更事件时显示界面
        emptyEvent=new PatrolEvent();
        emptyEvent.setEventMsg("");
        emptyEvent.setResultList(emptyResultList);
        // setCompoundDrawables draws with each drawable's own bounds, so both title icons get a
        // fixed square the size of the dp20 dimension.
        int imageSize=mainView.getResources().getDimensionPixelOffset(R.dimen.dp20);
        Drawable_title_patrol_gray=mainView.getResources().getDrawable(R.drawable.patrol_gray);
        Drawable_title_patrol_gray.setBounds(0,0,imageSize,imageSize);
        Drawable_title_patrol=mainView.getResources().getDrawable(R.drawable.patrol);
        Drawable_title_patrol.setBounds(0,0,imageSize,imageSize);

        // Only in the circular-screen build: the side and bottom padding become 15 px and the top
        // padding is kept.
        if(Config.VersionType==Config.VERSION_yl_CircularScreen) {
            View_Check.setPadding(15, View_Check.getPaddingTop(), 15, 15);
        }
    }

    /**
     * Builds the text prefix for one uploaded outcome by resolving its point id, then its event id
     * within that point, then its result id within that event, all against the last request
     * result.
     */
    public String getPatrolResultString(PatrolResponeResult.PatrolPointResult patrolPointResult){
        Map<String,String> patrolPointResultMap=new HashMap<>();
        PatrolPoint patrolPointResultPoint = findPoint(patrolPointResult.getPointId());
        if (patrolPointResultPoint!=null){
            patrolPointResultMap.put("point",patrolPointResultPoint.getName());
            PatrolEvent patrolEventResultEvent = findEvent(patrolPointResultPoint, patrolPointResult.getEventId());
            if (patrolEventResultEvent!=null){
                patrolPointResultMap.put("event",patrolEventResultEvent.getEventMsg());
                PatrolResult patrolResultResultResult = findResult(patrolEventResultEvent, patrolPointResult.getResultId());
                if (patrolResultResultResult!=null){
                    patrolPointResultMap.put("result",patrolResultResultResult.getMsg());
                }
            }
        }
        // A failed lookup leaves its map key absent, and string concatenation turns the null into
        // text, e.g. an unknown point gives "null -> null : ".
        return patrolPointResultMap.get("event")+" -> "+patrolPointResultMap.get("result")+" : ";
    }
    /**
     * Linear search of the last request's points by id, where the first match wins. Returns null
     * when there is no request result (CheckNFC and CheckGPS clear it) or when no id matches.
     */
    private PatrolPoint findPoint(int pointId){
        if(patrolRequestResult!=null&&patrolRequestResult.getPointList() != null){
            for (int i = 0; i < patrolRequestResult.getPointList().size(); i++) {
                if(pointId==patrolRequestResult.getPointList().get(i).getId())
                    return patrolRequestResult.getPointList().get(i);
            }
        }
        return null;
    }
    /**
     * Same first-match search within one point's events; the point must not be null.
     */
    private PatrolEvent findEvent(PatrolPoint patrolPoint, int eventId){
        if(patrolPoint.getEventList() != null){
            for (int i = 0; i < patrolPoint.getEventList().size(); i++) {
                if(eventId==patrolPoint.getEventList().get(i).getId())
                    return patrolPoint.getEventList().get(i);
            }
        }
        return null;
    }
    /**
     * Same first-match search within one event's results; the event must not be null.
     */
    private PatrolResult findResult(PatrolEvent patrolEvent, int resultId){
        if(patrolEvent.getResultList() != null){
            for (int i = 0; i < patrolEvent.getResultList().size(); i++) {
                if(resultId==patrolEvent.getResultList().get(i).getId())
                    return patrolEvent.getResultList().get(i);
            }
        }
        return null;
    }

    /**
     * Treats the input as seconds since the epoch, multiplies it by 1000 and formats it in the
     * default time zone as year/month/day hours:minutes:seconds. A null or non-numeric input is
     * logged and gives an empty string.
     */
    private String formatTimestamp(String time){
        String time2="";
        try {
            long time3 = Long.valueOf(time)*1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            time2 = simpleDateFormat.format(Long.valueOf(time3));
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return time2;
    }
    /**
     * Counts the bottom buttons that still take space (visible or invisible, not gone) and splits
     * the fixed total weight evenly among them. Only fully visible buttons join the list passed to
     * AndroidUtil.refreshNextFocusUpDownId, with the ListView first.
     */
    private void updateBottomButtonWeight() {
        ArrayList<View> views=new ArrayList<>();
        views.add(ListView_patrol);
        int barCount=0;
        if(TextView_back.getVisibility()!=View.GONE){
            barCount++;
            if(TextView_back.getVisibility()==View.VISIBLE)
                views.add(TextView_back);
        }
        if(TextView_ok.getVisibility()!=View.GONE){
            barCount++;
            if(TextView_ok.getVisibility()==View.VISIBLE)
                views.add(TextView_ok);
        }
        if(TextView_cancel.getVisibility()!=View.GONE){
            barCount++;
            if(TextView_cancel.getVisibility()==View.VISIBLE)
                views.add(TextView_cancel);
        }
        AndroidUtil.refreshNextFocusUpDownId(views);
        // Math.round returns an int and the division by 100 is integer division, so the weight is
        // a whole number. For 3 buttons, 3/3*100=100 gives 1; for 2, 1.5*100=150 gives 1; for 1,
        // 300 gives 3.
        float weight = Math.round((float)POINTLIST_BAR_WEIGHT/barCount*100.0F)/100;
        Log.i("updateBottomButtonWeight","weight:"+weight);
        // The same weight is set on all three buttons, including gone ones, on which a
        // LinearLayout weight has no effect.
        LinearLayout.LayoutParams layoutParams_cancel = (LinearLayout.LayoutParams) TextView_cancel.getLayoutParams();
        layoutParams_cancel.weight=weight;
        TextView_cancel.setLayoutParams(layoutParams_cancel);

        LinearLayout.LayoutParams layoutParams_ok = (LinearLayout.LayoutParams) TextView_ok.getLayoutParams();
        layoutParams_ok.weight=weight;
        TextView_ok.setLayoutParams(layoutParams_ok);

        LinearLayout.LayoutParams layoutParams_back = (LinearLayout.LayoutParams) TextView_back.getLayoutParams();
        layoutParams_back.weight=weight;
        TextView_back.setLayoutParams(layoutParams_back);
    }

    /**
     * Entry point for both modes. Request mode takes the point list from the parsed request, and
     * when exactly one point came back it skips the point level and opens that point's events.
     * Result mode lists the response's per-point outcomes and marks each outcome whose point is
     * found in the last request through setPatrolStatusSuccess.
     */
    public void showPatrolView(int showViewType) {
        currentShowViewType =showViewType;  //根据操作类型区分显示（巡更请求VS巡更结果）
        if(showViewType== SHOWVIEW_REQUEST) {
            PointList = patrolRequestResult.getPointList();
            Log.d(TAG,"showPatrolView:"+ PointList.size());
            if (PointList == null) {
                checkListAdapter.notifyDataSetChanged();
                return;
            }
            // The point level is the default; the single-point case below overrides it.
            currentShowType = ShowType_PointList;
            if (PointList.size() == 1) {
                showPoint = PointList.get(0);
                EventList = showPoint.getEventList();
                TextView_title.setVisibility(View.VISIBLE);
                TextView_title.setText(showPoint.getName() + "(" + showPoint.getResultMsg() + ")");
                setTimevisibility(View.VISIBLE);
                // The raw time string is shown here; getView replaces it with the formatted
                // timestamp once an event row is drawn.
                TextView_time.setText(showPoint.getTime());
                currentShowType = ShowType_EventList;
            }
            showPatrolPopupWindow();
        }else if(showViewType== SHOWVIEW_RESULT) {//巡更成功结果
            patrolPointResultList = patrolResponeResult.getPatrolPointResultList();
            if (patrolPointResultList==null){
                checkListAdapter.notifyDataSetChanged();
                return;
            }
            // The level is switched before showPatrolPopupWindow so the adapter draws result rows.
            currentShowType=ShowType_Patrol_Result;
            showPatrolPopupWindow();
            for (PatrolResponeResult.PatrolPointResult patrolPointResult : patrolPointResultList) {
                PatrolPoint point = findPoint(patrolPointResult.getPointId());
                if (point!=null){
                    mainView.getService().setPatrolStatusSuccess(point.getId());
                }
            }
        }
        // Refreshes the list for whichever mode was chosen above.
        checkListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the shared layout and resets the buttons. Back starts hidden, and cancel is hidden in
     * result mode, which leaves OK to close the screen without uploading.
     */
    public void showPatrolPopupWindow(){
        mainView.setContentView(View_Check);
        TextView_back.setText(mainView.getService().getString(R.string.Return));
        TextView_back.setVisibility(View.INVISIBLE);
        if(currentShowViewType==SHOWVIEW_RESULT){
            TextView_cancel.setVisibility(View.INVISIBLE);
        }else{
            TextView_cancel.setVisibility(View.VISIBLE);
        }
        updateBottomButtonWeight();
    }

    /**
     * On small screens a request for VISIBLE is turned into GONE, so the time row is hidden there;
     * GONE and INVISIBLE pass through unchanged.
     */
    public void setTimevisibility(int visible)
    {
        if (visible==View.VISIBLE&&AndroidUtil.isSmallScreen(mainView)){
            visible=View.GONE;
        }
        TextView_time.setVisibility(visible);
    }

    /**
     * Starts an NFC check-in. The previous request result is cleared first, so lookups made before
     * the reply arrives find nothing. A success reply goes to handlePatrolRequestResult, and a
     * failure text is shown and spoken.
     */
    public void CheckNFC(String sid, String pwd) {
        patrolRequestResult =null;
        appAction.CheckNFC(mainView.getService().getId(),sid,pwd,new ActionCallbackListener<String>(){
            @Override
            public void onSuccess(String data) {
                handlePatrolRequestResult(data);
            }

            @Override
            public void onFailure(String errorEvent) {
                Log.e("onFailure CheckNFC",errorEvent);
                mainView.getService().alert(errorEvent);
                mainView.getService().voice(errorEvent,true);
            }
        });
    }
    /**
     * GPS version of CheckNFC, with the same reset and the same callback handling; the coordinates
     * are sent as strings.
     */
    public void CheckGPS(String lat,String lng) {
        patrolRequestResult =null;
        appAction.CheckGPS(mainView.getService().getId(), lat, lng, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                handlePatrolRequestResult(data);
            }

            @Override
            public void onFailure(String errorEvent) {
                Log.e("onFailure CheckGPS", errorEvent);
                mainView.getService().alert(errorEvent);
                mainView.getService().voice(errorEvent, true);
            }
        });
    }
    /**
     * Parses the reply JSON into patrolRequestResult. Non-empty remarks are shown and spoken, and
     * nothing else is done. Otherwise the first point is taken: in task-patrol mode the full
     * selection screen opens, and in any other mode the point is only marked successful and
     * announced. Any exception, such as malformed JSON, is only logged.
     */
    protected void handlePatrolRequestResult(String data){
        Log.d(TAG,"handlePatrolRespone :"+data);
        try{
            Type type = new TypeToken<PatrolRequestResult>() {
            }.getType();
            patrolRequestResult = gson.fromJson(data, type);
            String remarks = patrolRequestResult.getRemarks();
            if (remarks!=null&&!remarks.isEmpty()){
                mainView.getService().alert(remarks);
                mainView.getService().voice(remarks,true);
            }else{
                // This read happens before the mode branch, so an empty point list throws here and
                // ends in the catch even in task-patrol mode.
                PatrolPoint point= patrolRequestResult.getPointList().get(0);
                if(Config.isTaskPatrolType(mainView)) {//不是巡更打卡仅更新图标不用显示巡更界面
                    showPatrolView(SHOWVIEW_REQUEST);
                }else{
                    if(point!=null) {
                        mainView.getService().setPatrolStatusSuccess(point.getId());
                        mainView.getService().voice(mainView.getService().getString(R.string.checkInSuccess)+","+mainView.getService().getString(R.string.patrolPoint)+":"+point.getName(),true);
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG,"handlePatrolRespone: "+ e.getMessage());
        }
    }

    /**
     * Runs on the main view's handler. A null state text or a negative mode falls back to the
     * generic check-in-failed string, and the chosen text is both shown and spoken.
     */
    public void handlePushCard(final String cardState, final int mode) {
            mainView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String cardState_def="";
                    if (cardState==null||mode<0){
                        cardState_def=mainView.getService().getString(R.string.CheckInFailed);
                    }else{
                        cardState_def=cardState;
                    }
                    Log.i("handlePushCard","mode:"+mode+" info:"+cardState_def);
                    mainView.getService().alert(cardState_def);
                    mainView.getService().voice(cardState_def,true);
                }
            });
    }

    /**
     * Parses one point from JSON and announces check-in success with its name by voice and alert.
     * Nothing here catches a parse error.
     */
    public void NotifyPointInfo(String pointInfo) {
        Type type = new TypeToken<PatrolPoint>() {
        }.getType();
        PatrolPoint point = gson.fromJson(pointInfo, type);
        String notifyPointInfo=mainView.getString(R.string.checkInSuccess)+","+mainView.getString(R.string.patrolPoint)+":"+point.getName();
        mainView.getService().voice(notifyPointInfo,false);
        AndroidUtil.alert(mainView,notifyPointInfo);
    }

    /**
     * Posted to the handler. Nothing happens unless the service state is 2, the PatrolReminder
     * preference is on (its default comes from Constant) and privilege 32 is held. In task-patrol
     * mode a prompt appears: a plain colored alert on small screens, and otherwise a dialog whose
     * no-longer-remind button cancels this point's alarm by name. The reminder is spoken in every
     * case that passes the guard.
     */
    public void NotifyTimeToPatrol(final int pointId, final String pointName) {
        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mainView.getService().GetCurrentState() != 2 || !AndroidUtil.loadSharedPreferences(mainView, "PatrolReminder", Constant.getDefaultPatrolReminder()) || !mainView.getService().hasPrivilege(32)) {
                    return;
                }
                final String msg = mainView.getString(R.string.patrolPoint) + ":" + pointName + "," + mainView.getString(R.string.TimeToPatrol);
                if (Config.isTaskPatrolType(mainView)) {//不是巡更打卡仅更新图标不用显示弹窗
                    if (mainView != null) {
                        if (mainView.isSmallScreen()) {
                            AndroidUtil.alert(mainView, null, msg, mainView.getResources().getColor(R.color.info), null, null, true);
                        } else {
                            AndroidUtil.alert(mainView, mainView.getString(R.string.PatrolReminder), msg, R.string.NoLongerRemind, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mainView.getService().PatrolAlarmCancel(pointName);
                                }
                            }, R.string.ok, null, 0, null, null);
                        }
                    }
                }
                mainView.getService().voice(msg, false);
            }
        });
    }

    /**
     * Gate for every check-in, checked in this order: the service state must be 2, privilege 32
     * must be held, and more than 2000 ms must have passed since the last accepted check-in. Each
     * failure gives its own voice or toast feedback and returns false.
     */
    public boolean canPushCard(){
        if (mainView.getService().GetCurrentState() != 2){
            mainView.getService().voice(mainView.getString(R.string.nowIsNotLogged),true);
            return false;
        }else if (!mainView.getService().hasPrivilege(32)) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.checkIn) + ":" + mainView.getString(R.string.noPrivilege));
            mainView.getService().voice(mainView.getString(R.string.noPrivilege),true);
            return false;
        }else if (System.currentTimeMillis() - lastPushCardTime <= 2000) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.tooFrequentOperation));
            return false;
        }
        return true;
    }

    /**
     * Performs a check-in in mode 1 (GPS) or mode 0 (NFC). Any other mode passes the checks, sets
     * the throttle time and starts the main activity, but sends no request.
     */
    public void pushCard(final String cardState, final int mode) {
        if (!canPushCard())
            return;

        if(mode==1){//GPS巡更判断定位有效时间
            int sharedPreferences = AndroidUtil.loadSharedPreferences(mainView, Constant.PatrolGpsTime, Constant.getDefaultPatrolGpsTime());
            // The last fix must be no older than the PatrolGpsTime preference, in milliseconds.
            // With a 30000 setting, a fix from 45000 ms ago fails; lastPushCardTime is then not
            // updated, so the user may retry at once.
            if (System.currentTimeMillis() - mainView.getService().getLastGpsTime() > sharedPreferences) {
                String string = mainView.getString(R.string.CheckInFailed)+","+mainView.getString(R.string.NoLatestPositioning);
                mainView.getService().voice(string,true);
                mainView.getService().alert(string);
                return;
            }
        }
        Log.i(TAG,"pushCard :"+ cardState+" mode:"+mode);
        AndroidUtil.showToast(mainView, mainView.getString(R.string.checkIn) + "...");
        // Recorded only after every check passes, which starts the 2000 ms window that canPushCard
        // enforces.
        lastPushCardTime=System.currentTimeMillis();
        AndroidUtil.startMainActivity(mainView,mainView.getPackageName());

        if (mainView != null) {
            if (mode == 1) {//GPS
                mainView.getService().getLastLng();
                mainView.getService().getLastLat();
                CheckGPS(String.valueOf(mainView.getService().getLastLat()),String.valueOf(mainView.getService().getLastLng()));
            } else if (mode == 0) {//NFC
                // cardState must contain a hyphen. The part before it is sent as pwd and the part
                // after it as sid, so "A-B" gives sid "B" and pwd "A".
                String[] strings = cardState.split("-");
                CheckNFC(strings[1], strings[0]);
            }
        }
    }

    /**
     * 巡更请求的结果提交（巡更点ID，巡更点数据，巡更时间）
     */
    public void uploadPatrol() {
        // Walks every point, event and result, and appends "pointId,eventId,resultId|" for each
        // ticked result (status 1). Point 5 with event 2 ticked on results 7 and 9 gives
        // "5,2,7|5,2,9|". pointId ends as the last point's id, while the time comes from the first
        // point. Nothing is sent when no result is ticked.
        String eventResult="";
        int pointId=0;
        int resultCount=0;
        for (int i = 0; i < PointList.size(); i++) {
            pointId=PointList.get(i).getId();
            List<PatrolEvent> eventList = PointList.get(i).getEventList();
            // Each point's event list and each event's result list must be non-null. A placeholder
            // event added by getCount has an empty result list, so it adds nothing.
            for (int j = 0; j < eventList.size(); j++) {
                String eventId=String.valueOf(eventList.get(j).getId());
                List<PatrolResult> resultList = eventList.get(j).getResultList();
                for (int k = 0; k < resultList.size(); k++) {
                    if(resultList.get(k).getStatus()==1){ //1选中0未选中
                        resultCount++;
                        eventResult+=pointId+","+eventId+","+resultList.get(k).getId()+"|";
                    }
                }
            }
        }
        if(resultCount > 0) {
            uploadPatrol(pointId, PointList.get(0).getTime(), eventResult);
        }
    }

    /**
     * 提交巡更结果
     * @param pointId 最后一个巡更点的id
     * @param pointTime 巡更点时间
     * @param eventResult "pointId,eventId,resultId|"
     */
    public void uploadPatrol(int pointId, String pointTime, String eventResult) {
        // On success, the first entries of the reply's "Result" and "Time" lists become a new
        // PatrolResponeResult, which is shown in result mode and followed by playVoice(28). If
        // either list is missing or empty, nothing is shown. A null map is reported as a failed
        // response.
        appAction.uploadCheckEvent(mainView.getService().getId(),pointTime,eventResult,new ActionCallbackListener<Pair<Map<String,List<String>>,byte[]>>() {
            @Override
            public void onSuccess(Pair<Map<String,List<String>>,byte[]> data) {
                Log.d(TAG,"uploadPatrol: "+data.toString());
                if (data.first == null){
                    String response_failed = mainView.getService().getString(R.string.errorResponseFailed);
                    mainView.getService().alert(response_failed);
                    mainView.getService().voice(response_failed,true);
                }else{
                    List<String> Result = data.first.get("Result");
                    List<String> Time = data.first.get("Time");
                    if (Result!=null&& Result.size()>0&&Time!=null&& Time.size()>0){
                        String result=Result.get(0);
                        String time = Time.get(0);
                        patrolResponeResult=new PatrolResponeResult(time,result);
                        showPatrolView(SHOWVIEW_RESULT);  //巡更服务状态成功也是在此设定Point Status=true
                        mainView.getService().playVoice(28);
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent) {
                Log.e(TAG,"uploadPatrol"+ errorEvent);
                mainView.getService().alert(errorEvent);
                mainView.getService().voice(errorEvent,true);
            }
        });
    }

    /**
     * Serves rows for the current mode and level straight from the manager's shared list fields;
     * the item id is simply the position.
     */
    class PatrolListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // In request mode the count follows the current level, and a level whose list is null
            // counts as zero; in result mode it is the number of outcomes.
            if(currentShowViewType==SHOWVIEW_REQUEST ) {
                if (PointList!=null){
                    if (currentShowType==ShowType_PointList){
                        return PointList.size();
                    }else if(currentShowType==ShowType_EventList && EventList!=null){
                        if(EventList.size()==0)  //没有巡更事件，仍然显示提交结果界面
                            EventList.add(emptyEvent);
                        return EventList.size();
                    }else if(currentShowType==ShowType_ResultList && ResultList!=null){
                        return ResultList.size();
                    }
                }
            }else if(currentShowViewType==SHOWVIEW_RESULT) {
                if (patrolPointResultList!=null){
                    return patrolPointResultList.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (currentShowType==ShowType_PointList){
                if (PointList!=null){
                    return PointList.get(position);
                }
            }else if(currentShowType==ShowType_EventList){
                if (EventList!=null) {
                    return EventList.get(position);
                }
            }else if(currentShowType==ShowType_ResultList){
                if (ResultList!=null) {
                    return ResultList.get(position);
                }
            }else if(currentShowType==ShowType_Patrol_Result){
                if (patrolPointResultList!=null){
                    return patrolPointResultList.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.item_checkpoint,parent,false);
            }
            ImageView icon=convertView.findViewById(R.id.ImageView_icon);
            TextView mCompanyName=convertView.findViewById(R.id.TextView_name);
            CheckBox patrolResultBox=convertView.findViewById(R.id.checker);
            patrolResultBox.setVisibility(View.GONE);
            String itemName=null;
            if (currentShowType==ShowType_PointList){
                TextView_title.setVisibility(View.GONE);
                setTimevisibility(View.GONE);
                itemName = PointList.get(position).getName();
                icon.setImageResource(R.drawable.patrol);
                convertView.setTag(PointList.get(position));
            }else if(currentShowType==ShowType_EventList){
                TextView_title.setVisibility(View.VISIBLE);
                TextView_title.setText(showPoint.getName()+"("+showPoint.getResultMsg()+")");
                setTimevisibility(View.VISIBLE);
                TextView_time.setText(formatTimestamp(showPoint.getTime()));
                itemName = EventList.get(position).getEventMsg();
                // The title icon is colored when the point has real events and gray when it has
                // none or only the placeholder; the check against emptyEvent compares object
                // identity.
                if(showPoint.getEventList().size()>0 && showPoint.getEventList().get(0)!=emptyEvent)  {
                    TextView_title.setCompoundDrawables(Drawable_title_patrol,null,null,null);
                }else {
                    TextView_title.setCompoundDrawables(Drawable_title_patrol_gray,null,null,null);
                }
                // Event rows without results, including the placeholder, get the gray icon; these
                // are the rows that a click does not open.
                if(EventList.get(position).getResultList().size()>0)  {
                    icon.setImageResource(R.drawable.event);
                }else {
                    icon.setImageResource(R.drawable.event_gray);
                }
                convertView.setTag(EventList.get(position));
            }else if(currentShowType==ShowType_ResultList){
                patrolResultBox.setVisibility(View.VISIBLE);
                TextView_title.setVisibility(View.VISIBLE);
                TextView_title.setText(showPoint.getName()+"("+showPoint.getResultMsg()+")");
                TextView_title.setCompoundDrawables(Drawable_title_patrol,null,null,null);
                setTimevisibility(View.VISIBLE);
                TextView_time.setText(formatTimestamp(showPoint.getTime()));
                icon.setImageResource(R.drawable.result);
                PatrolResult patrolResult = ResultList.get(position);
                // The checkbox takes its state from the stored status (1 means ticked), so
                // recycled row views show the right state.
                if(patrolResult.getStatus()==1){
                    patrolResultBox.setChecked(true);
                }else {
                    patrolResultBox.setChecked(false);
                }
                itemName = patrolResult.getMsg();
                convertView.setTag(patrolResult);
            }
            else if(currentShowType==ShowType_Patrol_Result){
                PatrolResponeResult.PatrolPointResult patrolPointResult = patrolPointResultList.get(position);
                String patrolPointResultString = getPatrolResultString(patrolPointResult);
                PatrolPoint pointOne = findPoint(patrolPointResult.getPointId());
                // Status id 0 appends the localized success word to the "event -> result : "
                // prefix; any other status leaves the prefix as it is.
                if (patrolPointResult.getStatusId()==0) {
                    itemName =patrolPointResultString+mainView.getService().getString(R.string.success);
                }else {
                    itemName =patrolPointResultString;
                }

                TextView_title.setVisibility(View.VISIBLE);
                // When the point is not found, the title keeps whatever text it had before.
                if (pointOne!=null) {
                    TextView_title.setText(pointOne.getName());
                }
                setTimevisibility(View.GONE);
                icon.setImageResource(R.drawable.result);
                convertView.setTag(patrolPointResult);
            }

            mCompanyName.setText(itemName);
            return convertView;
        }
    }

    /**
     * Moves down one level per click, using the tag that getView put on the row. The point level
     * opens its events. The event level opens results only when the event has some. The result
     * level toggles the checkbox and stores 1 or 0 in the PatrolResult, which uploadPatrol later
     * reads. A click on the empty header or footer row has no tag and ends in the catch, which
     * only logs.
     */
    public class PatrolListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                if (currentShowType== ShowType_PointList){
                    showPoint = (PatrolPoint)view.getTag();
                    EventList = showPoint.getEventList();
                    TextView_title.setVisibility(View.VISIBLE);
                    TextView_title.setText(showPoint.getName() + "(" + showPoint.getResultMsg() + ")");
                    setTimevisibility(View.VISIBLE);
                    TextView_time.setText(showPoint.getTime());
                    TextView_back.setVisibility(View.VISIBLE);
                    currentShowType = ShowType_EventList;
                    checkListAdapter.notifyDataSetChanged();
                }else if(currentShowType== ShowType_EventList) {
                    showEvent = (PatrolEvent)view.getTag();
                    ResultList = showEvent.getResultList();
                    if(ResultList != null && ResultList.size() > 0) {
                        TextView_back.setVisibility(View.VISIBLE);
                        currentShowType = ShowType_ResultList;
                        checkListAdapter.notifyDataSetChanged();
                    }
                } else if(currentShowType== ShowType_ResultList) {
                    CheckBox checkBox = view.findViewById(R.id.checker);
                    PatrolResult patrolResult = (PatrolResult)view.getTag();
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        patrolResult.setStatus(0);
                    }else{
                        checkBox.setChecked(true);
                        patrolResult.setStatus(1);
                    }
                }

                updateBottomButtonWeight();
            }catch (Exception e){
                Log.e(TAG,"PatrolListItemClickListener"+e.getMessage());
            }
        }
    }

    /**
     * Records the time at which a row last became selected.
     */
    class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            lastSelectItemTime=System.currentTimeMillis();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    public long getLastSelectItemTime() {
        return lastSelectItemTime;
    }

    public ListView getListView() {
        return ListView_patrol;
    }

    /**
     * Moves focus to the view the list names as its next-focus-down target, if that id exists in
     * this layout; otherwise nothing happens.
     */
    public void requestBottomFocus() {
        View view = View_Check.findViewById(ListView_patrol.getNextFocusDownId());
        if(view!=null) {
            view.requestFocus();
            Log.i(TAG,view.getId()+" requestFocus");
        }
    }

    public View getView() {
        return View_Check;
    }

}
