package com.jaltatix.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.DimenUtil;
import com.jaltatix.view.MySpinner;

/**
 * Inflates and configures the map screen and prepares the Baidu marker icons. mainView must be
 * non-null before initView or initBitmapDescriptor_baidu is called.
 */
public class MapViewManager {

    private BitmapDescriptor BitmapDescriptor_baidu_thisGroup;
    private BitmapDescriptor BitmapDescriptor_baidu_otherGroup;
    private BitmapDescriptor BitmapDescriptor_baidu_offLine;
    private BitmapDescriptor BitmapDescriptor_baidu_end;
    private BitmapDescriptor BitmapDescriptor_baidu_start;
    private BitmapDescriptor BitmapDescriptor_baidu_myPosition;
    private BitmapDescriptor BitmapDescriptor_baidu_fence;
    private BitmapDescriptor BitmapDescriptor_baidu_patrolpoint;
    private BitmapDescriptor BitmapDescriptor_baidu_marker_1;
    private BitmapDescriptor BitmapDescriptor_baidu_marker_2;
    private BitmapDescriptor BitmapDescriptor_baidu_marker_3;
    private BitmapDescriptor BitmapDescriptor_baidu_point;
    private BitmapDescriptor BitmapDescriptor_baidu_selected;

    private ImageView ImageView_mapBack;
    private Spinner Spinner_mapMode;
    private TextView TextView_clearSOSMark;

    private Spinner Spinner_user;
    private RelativeLayout RelativeLayout_mapContent;
    private TextView TextView_getTrack;
    private ImageView ImageView_up;
    private ImageView ImageView_down;
    private ImageView ImageView_left;
    private ImageView ImageView_right;
    private Spinner Spinner_showType;
    private RelativeLayout RelativeLayout_title;
    private ImageView ImageView_fence;
    private ImageView ImageView_markerPoint;
    private ImageView ImageView_zoomin;
    private ImageView ImageView_zoomOut;
    private ImageView ImageView_myPos;
    private ImageView ImageView_circleSelect;
    private CheckBox CheckBox_focusOnSpeaker;
    /**
     * Both listeners are handed to the views inside initView. If they are still null then, those
     * views get no listener.
     */
    private MyAdapterViewSelectedListener myAdapterViewSelectedListener;
    private CompoundButton.OnCheckedChangeListener myCompondButtonCheckedChangeListener;

    private TextView TextView_begin;
    private TextView TextView_end;
    private LinearLayout LinearLayout_time;

    private int drawable_id_online;
    private int drawable_id_offline;
    private int drawable_id_othergroup;
    private int drawable_id_selected;
    private int drawable_id_speaking;
    private int mark_drawable_online_width;
    private int mark_drawable_online_height;
    private int mark_drawable_speaking_width;
    private int mark_drawable_speaking_height;
    private int mark_drawable_width;
    private int mark_drawable_height;
    private int usertype_drawable_width;
    private int usertype_drawable_height;

    private View View_sos;
    private MainView mainView;
    public View View_Map;
    private int polylineWidth;

    public void initView() {

        // These defaults apply to every version type the branch below does not list.
        drawable_id_online = R.drawable.insession;
        drawable_id_offline = R.drawable.offline;
        drawable_id_othergroup = R.drawable.online;
        drawable_id_speaking = R.drawable.insession_spk;
        drawable_id_selected = R.drawable.insession_selected;
        mark_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        usertype_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        usertype_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_speaking_width = AndroidUtil.getDp(mainView, R.dimen.dp25);
        mark_drawable_speaking_height = AndroidUtil.getDp(mainView, R.dimen.dp25);
        // Version-specific marker icons and sizes
        if (Config.VersionType == 293
                || Config.VersionType == 334 || Config.VersionType == 387
                || Config.VersionType == 143 || Config.VersionType == 70
                || Config.VersionType == 279) {
            drawable_id_online = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_offline = AndroidUtil.getDrawableResourceId("jingcha_offline");
            drawable_id_othergroup = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_speaking = AndroidUtil.getDrawableResourceId("jingcha_online");
            drawable_id_selected = AndroidUtil.getDrawableResourceId("jingcha_online");
            mark_drawable_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_speaking_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_speaking_height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        } else if (Config.VersionType == 350) {
            drawable_id_online = AndroidUtil.getDrawableResourceId("wujing_online");
            drawable_id_offline = AndroidUtil.getDrawableResourceId("wujing_offline");
            drawable_id_othergroup = AndroidUtil.getDrawableResourceId("wujing_othergroup");
            drawable_id_speaking = AndroidUtil.getDrawableResourceId("wujing_speaking");
            drawable_id_selected = AndroidUtil.getDrawableResourceId("wujing_speaking");
            // Only in this branch are the general mark sizes non-square, at 20 x 34 dp, and the
            // online size differs from the speaking size only in how it is converted.
            mark_drawable_width = DimenUtil.dip2px(mainView, 20.0f);
            mark_drawable_height = DimenUtil.dip2px(mainView, 34.0f);
            mark_drawable_online_width = AndroidUtil.getDp(mainView, R.dimen.dp30);
            mark_drawable_online_height = AndroidUtil.getDp(mainView, R.dimen.dp40);
            mark_drawable_speaking_width = DimenUtil.dip2px(mainView, 30.0f);
            mark_drawable_speaking_height = DimenUtil.dip2px(mainView, 40.0f);
        }

        // This must run after the size and icon block above, because it reads drawable_id_online
        // and mark_drawable_online_width; called earlier it would get the resource id 0 and a zero
        // size.
        initMapTextView();

        // Inflated with no parent; whoever adds View_Map to a container supplies its layout
        // params.
        View_Map = mainView.getLayoutInflater().inflate(R.layout.map, null);

        Spinner_showType = View_Map.findViewById(R.id.Spinner_showType);
        Spinner_user = View_Map.findViewById(R.id.Spinner_user);
        TextView_begin = View_Map.findViewById(R.id.TextView_begin);
        TextView_end = View_Map.findViewById(R.id.TextView_end);
        CheckBox_focusOnSpeaker = View_Map.findViewById(R.id.CheckBox_focusOnSpeaker);
        RelativeLayout_mapContent = View_Map.findViewById(R.id.RelativeLayout_mapContent);
        Spinner_mapMode = View_Map.findViewById(R.id.Spinner_mapMode);
        TextView_clearSOSMark = View_Map.findViewById(R.id.TextView_clearSOS);
        LinearLayout_time = View_Map.findViewById(R.id.LinearLayout_time);
        TextView_getTrack = View_Map.findViewById(R.id.TextView_getTrack);
        ImageView_up = View_Map.findViewById(R.id.ImageView_up);
        ImageView_down = View_Map.findViewById(R.id.ImageView_down);
        ImageView_left = View_Map.findViewById(R.id.ImageView_left);
        ImageView_right = View_Map.findViewById(R.id.ImageView_right);
        RelativeLayout_title = View_Map.findViewById(R.id.RelativeLayout_title);
        ImageView_mapBack = View_Map.findViewById(R.id.ImageView_mapBack);
        ImageView_fence = View_Map.findViewById(R.id.ImageView_fence);
        ImageView_markerPoint = View_Map.findViewById(R.id.ImageView_markerPoint);
        ImageView_zoomin = View_Map.findViewById(R.id.ImageView_zoomin);
        ImageView_zoomOut = View_Map.findViewById(R.id.ImageView_zoomOut);
        ImageView_myPos = View_Map.findViewById(R.id.ImageView_myPos);
        ImageView_circleSelect = View_Map.findViewById(R.id.ImageView_circleSelect);
        // Fence, marker point and circle select are shown only when the preference is on and the
        // service grants this privilege. Otherwise they keep the visibility set in the layout.
        if (AndroidUtil.loadSharedPreferences(mainView, Constant.EnableFence, Constant.getDefaultEnableFence(mainView))
                && mainView.getService().hasPrivilege(4194304)) {
            AndroidUtil.setViewVisibility(ImageView_fence, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_markerPoint, View.VISIBLE);
            AndroidUtil.setViewVisibility(ImageView_circleSelect, View.VISIBLE);
        }
        // Several independent checks below hide the time row; any one of them is enough, and
        // nothing in this method shows it again.
        if (Build.BOARD.equals("DJ016")) {
            LinearLayout_time.setVisibility(View.GONE);
        }
        if (Config.isBlackBG()) {
            RelativeLayout_title.setBackgroundColor(Color.BLACK);
        } else if (Config.isBlueBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, mainView.getColor(R.color.blue_bg));
        }
        if (Config.VersionType == 214) {
            LinearLayout_time.setVisibility(View.GONE);
        }

        if (Config.VersionType == 84) {
            LinearLayout_time.setVisibility(View.GONE);
        }

        if (Config.needShowMapDirectionButton()) {
            ImageView_up.setVisibility(View.VISIBLE);
            ImageView_down.setVisibility(View.VISIBLE);
            ImageView_left.setVisibility(View.VISIBLE);
            ImageView_right.setVisibility(View.VISIBLE);
        }

        // The back arrow appears only in the simple PTT view; otherwise it keeps its layout
        // visibility.
        if (Config.IsSimplePTTViewVersion()) {
            ImageView_mapBack.setVisibility(View.VISIBLE);
        }

        if (android.os.Build.MODEL.equals("T570")) {
            AndroidUtil.setViewVisibility(ImageView_myPos, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_zoomin, View.GONE);
            AndroidUtil.setViewVisibility(ImageView_zoomOut, View.GONE);
        }

        Drawable drawable = mainView.getResources().getDrawable(R.drawable.status_speaking);
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // icon has no size and does not appear. Here it is set to 30 dp square.
        drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        CheckBox_focusOnSpeaker.setCompoundDrawables(null, null, drawable, null);

        // The listener is attached before the saved state is restored. If the saved value differs
        // from the layout's initial state, setChecked invokes it during init.
        CheckBox_focusOnSpeaker.setOnCheckedChangeListener(myCompondButtonCheckedChangeListener);
        boolean focusOnSpeaker = AndroidUtil.loadSharedPreferences(mainView, "FocusOnSpeaker", false);
        CheckBox_focusOnSpeaker.setChecked(focusOnSpeaker);

        Drawable drawable1 = mainView.getResources().getDrawable(R.drawable.clean);
        // Same reason as above: the bounds must be set before it is passed to
        // setCompoundDrawables.
        drawable1.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        TextView_clearSOSMark.setCompoundDrawables(null, drawable1, null, null);


        // The Spinner_mapMode position follows the order of R.array.mapMode.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mainView, R.layout.spinner_item_switch, mainView.getResources().getStringArray(R.array.mapMode));
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_mapMode.setAdapter(arrayAdapter);
        Spinner_mapMode.setOnItemSelectedListener(myAdapterViewSelectedListener);

        ((MySpinner) Spinner_user).setRepeatMonitor(true);
        Spinner_user.setOnItemSelectedListener(myAdapterViewSelectedListener);

        String[] array = mainView.getResources().getStringArray(R.array.showType);
        arrayAdapter = new ArrayAdapter(mainView, R.layout.spinner_item_switch, array);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_showType.setAdapter(arrayAdapter);
        Spinner_showType.setOnItemSelectedListener(myAdapterViewSelectedListener);
        int selection = AndroidUtil.loadSharedPreferences(mainView, "ShowType", 0);
        // A saved index can point past the end if the showType array gets shorter. It is clamped
        // to the last entry and written back so later loads agree.
        if (selection >= array.length) {
            selection = array.length - 1;
            AndroidUtil.saveSharedPreferences(mainView, "ShowType", selection);
        }
        // The listener is already set, so this selection reaches myAdapterViewSelectedListener
        // like a user choice.
        Spinner_showType.setSelection(selection, true);

        if (Constant.isSTDevice()) {
            LinearLayout_time.setVisibility(View.GONE);
            TextView_getTrack.setVisibility(View.GONE);
        }


        if (Config.VersionType == 43 || Config.VersionType == 208) {
            LinearLayout_time.setOrientation(LinearLayout.HORIZONTAL);
            TextView_begin.setWidth(AndroidUtil.getDp(mainView, R.dimen.dp70));
            TextView_end.setWidth(AndroidUtil.getDp(mainView, R.dimen.dp70));
            // Passing all nulls removes the layout's compound icons so the bordered background
            // holds only the text.
            TextView_begin.setCompoundDrawables(null, null, null, null);
            TextView_end.setCompoundDrawables(null, null, null, null);
            TextView_begin.setBackgroundResource(R.drawable.selector_whiteborder);
            TextView_end.setBackgroundResource(R.drawable.selector_whiteborder);
            TextView_begin.setTextColor(Color.GREEN);
            TextView_end.setTextColor(Color.RED);
            // This cast requires the parent to give TextView_begin margin-capable layout params.
            // setLayoutParams re-applies the params so the new margins take effect.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) TextView_begin.getLayoutParams();
            layoutParams.rightMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.topMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.bottomMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            TextView_begin.setLayoutParams(layoutParams);
            layoutParams = (ViewGroup.MarginLayoutParams) TextView_end.getLayoutParams();
            layoutParams.leftMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.topMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            layoutParams.bottomMargin = AndroidUtil.getDp(mainView, R.dimen.dp5);
            TextView_end.setLayoutParams(layoutParams);
        }
        if (Config.hideMapTitle()) {
            RelativeLayout_title.setVisibility(View.GONE);
        }

        // On these models the four direction arrows are forced to 25 dp square, whether or not
        // needShowMapDirectionButton made them visible.
        if (android.os.Build.MODEL.equals("PNC 370") || android.os.Build.MODEL.equals("PNC380")) {
            int w = AndroidUtil.getDp(mainView, R.dimen.dp25);
            AndroidUtil.updateViewSize(ImageView_up, w, w);
            AndroidUtil.updateViewSize(ImageView_down, w, w);
            AndroidUtil.updateViewSize(ImageView_left, w, w);
            AndroidUtil.updateViewSize(ImageView_right, w, w);
        }
        // Track lines are 4 dp wide, or 2 dp on big screens. At density 2.0 that is 8 px or 4 px.
        polylineWidth = DimenUtil.dip2px(mainView, 4.0f);
        if (AndroidUtil.isBigScreen(mainView)) {
            polylineWidth = DimenUtil.dip2px(mainView, 2.0f);
        }
        if (android.os.Build.MODEL.equals("SHX9400")) {
            // On this model the time row stays visible only when the touch UI value is exactly
            // "1".
            if (!AndroidUtil.getSyatemTouchUI().equals("1")) {
                LinearLayout_time.setVisibility(View.GONE);
            }
        }
        if (Config.VersionType == 418) {
            LinearLayout_time.setVisibility(View.GONE);
        }
        resetTrackTime();
    }

    public void initMapTextView() {
        // Inflated with no parent, so the root's layout_ attributes are dropped. The cast requires
        // the layout's root to be a LinearLayout.
        View_sos = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.map_mark_sos, null);
        ImageView ImageView_icon = View_sos.findViewById(R.id.ImageView_icon);
        ImageView ImageView_sos = View_sos.findViewById(R.id.ImageView_sos);
        ImageView_icon.setImageResource(drawable_id_online);
        // The SOS ring is one and a half times the online icon, using integer division: 75 px
        // becomes 225 / 2 = 112 px.
        int w = mark_drawable_online_width * 3 / 2;
        AndroidUtil.updateViewSize(ImageView_sos, w, w);
    }

    /**
     * Builds every marker icon from the ids and sizes set in initView, so call it after initView;
     * before that the sizes are 0 and the group, offline and selected ids are 0. Each descriptor
     * stays null until this runs.
     */
    public void initBitmapDescriptor_baidu() {
        Bitmap bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.startpoint);
        // Each icon is decoded at resource size and then scaled to a fixed pixel size. Here it is
        // 10 dp square; start and end are 25 x 35 dp.
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp10), AndroidUtil.getDp(mainView, R.dimen.dp10));
        BitmapDescriptor_baidu_point = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.start);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35));
        BitmapDescriptor_baidu_start = BitmapDescriptorFactory.fromBitmap(bitmap);

        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.end);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp35));
        BitmapDescriptor_baidu_end = BitmapDescriptorFactory.fromBitmap(bitmap);

        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.position);
        bitmap = AndroidUtil.zoomBitmap(bitmap, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25));
        BitmapDescriptor_baidu_myPosition = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.normal_online);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_online_width, mark_drawable_online_height);
        // The this-group icon always uses normal_online with the online size, never
        // drawable_id_online; the other-group, offline and selected icons use drawable_id_* with
        // the general mark size.
        BitmapDescriptor_baidu_thisGroup = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_othergroup);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_otherGroup = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_offline);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_offLine = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), drawable_id_selected);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_selected = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.fence_point);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_fence = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.patrol_blue);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_patrolpoint = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_1);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_1 = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_2);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_2 = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap = BitmapFactory.decodeResource(mainView.getResources(), R.drawable.marker_3);
        bitmap = AndroidUtil.zoomBitmap(bitmap, mark_drawable_width, mark_drawable_height);
        BitmapDescriptor_baidu_marker_3 = BitmapDescriptorFactory.fromBitmap(bitmap);

    }

}
