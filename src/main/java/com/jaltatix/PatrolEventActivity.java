/*
 * Shows the events recorded for one patrol record, whose id arrives as the "recordId" intent extra
 * (0 when absent), loading them once from DataBaseManager into patrolEventlist. The list adapter
 * fills each row according to the event type. Type 1 is a preset event whose content is JSON
 * parsed into a PatrolUploadResultMsg, and type 2 is free text. Types 3, 4 and 5 are picture,
 * audio and video events whose content is a file path. Tapping a row or its "View" label reaches
 * clickeventItem, which opens that file, and long text is rewrapped by hand after layout through
 * autoSplitText and realAutoSplitText.
 */
package com.jaltatix;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.PatrolEvent;
import com.jaltatix.patrol2.PatrolUploadResultMsg;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PatrolEventActivity extends BaseActivity
{
    private static final String TAG = "PatrolEventActivity";
    /**
     * Filled once in intView and then read by the adapter and both click paths by position;
     * nothing reloads it while the activity lives.
     */
    private ArrayList<PatrolEvent> patrolEventlist = new ArrayList<>();
    private RelativeLayout RelativeLayout_title;
    private int recordId;
    private DataBaseManager dataBaseManager;
    /**
     * This field and the row TextViews below are reassigned on every getView call, so they only
     * point at the row bound most recently and are meaningful only inside getView.
     */
    private RelativeLayout RelativeLayout_onePatrolevent;

    private TextView TextView_eventFirst;
    private TextView TextView_eventSecond;
    private TextView TextView_eventThird;
    private TextView TextView_eventContent;
    private TextView TextView_eventResult;
    private ListView ListView_patrolevent;
    private PatroleventListItemClickListener patroleventListItemClickListener;
    private PatroleventAdapter patroleventAdapter;
    private eventItemOnclickListener eventItemOnclickListener;
    /**
     * One shared parser for the JSON content of type 1 events.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_event);
        intView();
        // 允许在UI线程执行网络等操作
        if (Build.VERSION.SDK_INT > 9)
        {
            // permitAll lifts every thread-policy check for the current thread, not only the
            // network one.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    private void intView()
    {
        recordId = getIntent().getIntExtra("recordId", 0);
        dataBaseManager = DataBaseManager.getInstance(PatrolEventActivity.this);
        // Read synchronously before the adapter is attached, so the first layout of the list
        // already sees every event for the record.
        patrolEventlist = dataBaseManager.getPatrolEvent(recordId);
        ListView_patrolevent = (ListView) PatrolEventActivity.this.findViewById(R.id.ListView_patrolEvent);
        eventItemOnclickListener = new eventItemOnclickListener();
        patroleventAdapter = new PatroleventAdapter();
        patroleventListItemClickListener = new PatroleventListItemClickListener();
        ListView_patrolevent.setOnItemClickListener(patroleventListItemClickListener);
        ListView_patrolevent.setAdapter(patroleventAdapter);
        ListView_patrolevent.setDividerHeight(0);
        RelativeLayout_title = (RelativeLayout) findViewById(R.id.RelativeLayout_title);
        // Only the title bar is recoloured; with neither theme flag set it keeps the background
        // from the layout.
        if (Config.isBlackBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
        } else if (Config.isBlueBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, getColor(R.color.blue_bg));
        }

        Log.i(TAG, "recordId" + recordId);
    }

    /**
     * Defers the rewrap until the TextView has been laid out, because realAutoSplitText needs the
     * view's real width, which is 0 before layout.
     */
    private void autoSplitText(TextView tv) {
        final ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before rewrapping so it runs once; the setText in realAutoSplitText
                // causes another layout pass that would otherwise call it again.
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                realAutoSplitText(tv);
            }
        });
    }

    /**
     * Inserts explicit line breaks so each line fits the view width minus horizontal padding,
     * measured with the view's own Paint; breaks fall at any character, not at word boundaries.
     */
    private void realAutoSplitText(TextView view) {
        final String rawText = view.getText().toString(); // 原始文本
        final Paint tvPaint = view.getPaint(); // paint，包含字体等信息
        final float tvWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(); // 控件可用宽度

        // 去掉\r并按换行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，
                // 则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // Example: with a width of 100 and 30 px per character, three characters fit
                    // (90). The fourth reaches 120, so a break is added and that character is
                    // measured again on the new line.
                    // A character that starts a line is always kept, even if it alone is wider
                    // than the available width.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back makes ++cnt revisit the same character on the new line;
                        // since a line's first character is always accepted, each character causes
                        // at most one break and the loop ends.
                        --cnt;
                    }
                }
            }
            // Every source line, wrapped or not, is followed by a newline; the surplus one at the
            // very end is dealt with below.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Example: "ab\ncd" is rebuilt as "ab\ncd\n", and removing the last character gives
            // back "ab\ncd".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        view.setText(sbNewText.toString());
    }

    public void onPatrolEventBack(View v)
    {
        super.onBackPressed();
    }

    class PatroleventListItemClickListener implements ListView.OnItemClickListener
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            clickeventItem(position);
        }
    }

    /**
     * Types other than 3, 4 and 5 do nothing; for those three the stored content is used as a file
     * path and handed to the matching AndroidUtil viewer.
     */
    public void clickeventItem(int position) {
        int type = patrolEventlist.get(position).getEventType();
        // 图片
        if (type==3) {
            Log.i(TAG,"path:"+patrolEventlist.get(position).getContent());
            AndroidUtil.openPhoto(PatrolEventActivity.this,new File(patrolEventlist.get(position).getContent()));
            // 音频
        } else if (type==4) {
            Log.i(TAG,"path:"+patrolEventlist.get(position).getContent());
            AndroidUtil.playAudio(PatrolEventActivity.this,new File(patrolEventlist.get(position).getContent()));
            // 视频
        } else if (type==5) {
            Log.i(TAG,"path:"+patrolEventlist.get(position).getContent());
            AndroidUtil.playVideo(PatrolEventActivity.this,new File(patrolEventlist.get(position).getContent()));
        }
    }

    class eventItemOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The position comes from the tag getView puts on the "View" label, so tapping the
            // label and tapping the row end in the same handler.
            int position = (int) v.getTag();
            clickeventItem(position);
        }
    }

    /**
     * Adapter over patrolEventlist; item ids are simply positions.
     */
    private class PatroleventAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return patrolEventlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return patrolEventlist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled, so a reused convertView still carries the previous row's text,
            // visibility and background; the steps below reset or overwrite them before filling.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.patrol_event__item, null);
            }

            RelativeLayout_onePatrolevent = convertView.findViewById(R.id.RelativeLayout_onePatrolevent);
            TextView_eventFirst = convertView.findViewById(R.id.TextView_eventFirst);
            TextView_eventSecond = convertView.findViewById(R.id.TextView_eventSecond);
            TextView_eventThird = convertView.findViewById(R.id.TextView_eventThird);
            TextView_eventContent = convertView.findViewById(R.id.TextView_eventContent);
            TextView_eventResult = convertView.findViewById(R.id.TextView_eventResult);
            // Content and result labels start hidden and only the branches that use them show them
            // again, so a recycled picture row does not leave a stale "View" label on a text row.
            TextView_eventContent.setVisibility(View.GONE);
            TextView_eventContent.setTextColor(getColor(R.color.color_red));
            TextView_eventResult.setVisibility(View.GONE);
            TextView_eventContent.setTag(position);
            int type = patrolEventlist.get(position).getEventType();
            PatrolUploadResultMsg patrolUploadResultMsg = null;
            // Only type 1 content is JSON; other types keep their raw text or file path.
            if (type == 1) {
                Type resultType = new TypeToken<PatrolUploadResultMsg>(){}.getType();
                patrolUploadResultMsg = gson.fromJson(patrolEventlist.get(position).getContent(),resultType);
            }

            TextView_eventContent.setOnClickListener(eventItemOnclickListener);

            // Any exception while filling the row is logged and the row is returned as filled up
            // to that point.
            try {
                Log.i(TAG,"type:"+type);
                if (type == 1) {
                    RelativeLayout_onePatrolevent.setBackground(getDrawable(R.drawable.shape_patrolrecord_second));
                    TextView_eventFirst.setText(getString(R.string.EventType) + "：" + getString(R.string.PresetEvent));
                    TextView_eventSecond.setText(getString(R.string.Event) + "：" + patrolUploadResultMsg.getEvent());
                    TextView_eventResult.setVisibility(View.VISIBLE);
                    TextView_eventResult.setText(getString(R.string.Result) + "：" + patrolUploadResultMsg.getResult());
                    // Only the type 1 result line and the type 2 content line are rewrapped; other
                    // labels rely on the TextView's own wrapping.
                    autoSplitText(TextView_eventResult);
                    TextView_eventThird.setText(getString(R.string.Time) + "：" + patrolEventlist.get(position).getEventTime());
                } else if (type == 2) {
                    RelativeLayout_onePatrolevent.setBackground(getDrawable(R.drawable.shape_patrolrecord_second));
                    TextView_eventFirst.setText(getString(R.string.EventType) + "：" + getString(R.string.TextEvent));
                    TextView_eventSecond.setText(getString(R.string.Content) + "：" + patrolEventlist.get(position).getContent());
                    autoSplitText(TextView_eventSecond);
                    TextView_eventThird.setText(getString(R.string.Time) + "：" + patrolEventlist.get(position).getEventTime());
                } else if (type == 3) {
                    // Types 3 to 5 share one row layout, an empty "Content" line plus an
                    // underlined "View" label, and differ only in the event-type string.
                    RelativeLayout_onePatrolevent.setBackground(getDrawable(R.drawable.shape_patrolrecord_third));
                    TextView_eventFirst.setText(getString(R.string.EventType) + "：" + getString(R.string.PictureEvent));
                    TextView_eventSecond.setText(getString(R.string.Content) + "：");
                    TextView_eventContent.setVisibility(View.VISIBLE);
                    TextView_eventContent.setText(getString(R.string.View));
                    TextView_eventContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    TextView_eventThird.setText(getString(R.string.Time) + "：" + patrolEventlist.get(position).getEventTime());
                } else if (type == 4) {
                    RelativeLayout_onePatrolevent.setBackground(getDrawable(R.drawable.shape_patrolrecord_third));
                    TextView_eventFirst.setText(getString(R.string.EventType) + "：" + getString(R.string.AudioEvent));
                    TextView_eventSecond.setText(getString(R.string.Content) + "：");
                    TextView_eventContent.setVisibility(View.VISIBLE);
                    TextView_eventContent.setText(getString(R.string.View));
                    TextView_eventContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    TextView_eventThird.setText(getString(R.string.Time) + "：" + patrolEventlist.get(position).getEventTime());
                } else if (type == 5) {
                    RelativeLayout_onePatrolevent.setBackground(getDrawable(R.drawable.shape_patrolrecord_third));
                    TextView_eventFirst.setText(getString(R.string.EventType) + "：" + getString(R.string.VideoEvent));
                    TextView_eventSecond.setText(getString(R.string.Content) + "：");
                    TextView_eventContent.setVisibility(View.VISIBLE);
                    TextView_eventContent.setText(getString(R.string.View));
                    TextView_eventContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    TextView_eventThird.setText(getString(R.string.Time) + "：" + patrolEventlist.get(position).getEventTime());
                }
            } catch (Exception e) {
                Log.e(TAG,"PatroleventAdapter:" + e.getMessage());
            }
            // The row tag mirrors the position; row taps use the position ListView passes to
            // onItemClick instead.
            convertView.setTag(position);
            return convertView;
        }
    }
}
