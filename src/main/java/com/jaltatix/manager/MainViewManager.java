/*
 * Builds the app's main screen: a four-tab pager with Group, Map, Message and Setting pages, plus
 * a push-to-talk (PTT) button and an error banner. The constructor inflates the layout, wires the
 * listeners and calls setPageViewList, which collects the page views from the MainView's managers
 * in order. It then renumbers the static Page_* indices, shows or hides the matching tabs and
 * resizes the bottom bar. Tab clicks and pager swipes both end in
 * MainPageChangeListener.onPageSelected, which highlights the tab and notifies MainView. The PTT
 * button forwards touch and key presses to the service's start and end PTT calls.
 */
package com.jaltatix.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MyViewPager;

import java.util.ArrayList;

public class MainViewManager {

    private static final String TAG = MainViewManager.class.getSimpleName();
    public View View_Main;
    private MainView mainView;
    /**
     * Back-key behaviours used by handleBackKeyOnMainView: BackMode_ToGroup calls
     * changeShowType(1) on the Group page, and BackMode_TaskToBack moves the task to the
     * background.
     */
    public static final int BackMode_ToGroup = 0;
    public static final int BackMode_TaskToBack = 1;
    private int currentBackMode = BackMode_ToGroup;
    /**
     * Read once in initView from the "BigPTT" preference; it picks the big-PTT layout and makes
     * showPTTButton and dismissPTTButton return without changing anything.
     */
    private boolean isBigPTT;
    //*********控件以及视图*********//
    private MyViewPager ViewPager_main;
    private TextView TextView_tab1;
    private TextView TextView_tab2;
    private TextView TextView_tab3;
    private TextView TextView_tab4;
    private ImageView ImageView_tab1;
    private ImageView ImageView_tab2;
    private ImageView ImageView_tab3;
    private ImageView ImageView_tab4;
    private LinearLayout LinearLayout_tab;
    private LinearLayout LinearLayout_tab1;
    private LinearLayout LinearLayout_tab2;
    private FrameLayout FrameLayout_tab3;
    private LinearLayout LinearLayout_tab4;
    private View View_line;
    private View View_middle;
    private Button Button_speak;
    private TextView TextView_main_error;
    private RelativeLayout RelativeLayout_main;
    private ImageView imageView_messageNumber;
    /**
     * Pager pages in display order. The Group view is always at index 0, and the optional pages
     * follow only when setPageViewList enables them.
     */
    private ArrayList<View> pageViewList = new ArrayList<View>();
    private MainPagerAdapter PagerAdapter_main;
    private MainPageChangeListener mainPageChangeListener;

    public View getView() {
        return View_Main;
    }

    public MainViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    /**
     * Static and mutable, so every instance shares them. setPageViewList reassigns them, and a
     * disabled page gets -1. For example, with the map off and messages and settings on, Group=0,
     * Map=-1, Message=1 and Setting=2.
     */
    public static int Page_Group = 0;
    public static int Page_Map = 1;
    public static int Page_Message = 2;
    public static int Page_Setting = 3;

    /**
     * Runs once from the constructor. Every findViewById must finish before the layout rules and
     * listeners below use the views, and setPageViewList must run last because it reads the tab
     * views and the adapter.
     */
    public void initView() {
        int layoutId = R.layout.main;
        // This preference decides the layout resource, so it is read before inflating; the big-PTT
        // layout replaces R.layout.main.
        isBigPTT =
                AndroidUtil.loadSharedPreferences(mainView, "BigPTT", Constant.getDefaultDisplayBigPTT(mainView));
        if (isBigPTT) {
            layoutId = R.layout.main_bigptt;
        }
        View_Main = mainView.getLayoutInflater().inflate(layoutId, null);
        ViewPager_main = (MyViewPager) View_Main.findViewById(R.id.ViewPager_main);
        ViewPager_main.setFocusable(false);
        TextView_tab1 = (TextView) View_Main.findViewById(R.id.TextView_tab1);
        TextView_tab2 = (TextView) View_Main.findViewById(R.id.TextView_tab2);
        TextView_tab3 = (TextView) View_Main.findViewById(R.id.TextView_tab3);
        TextView_tab4 = (TextView) View_Main.findViewById(R.id.TextView_tab4);
        ImageView_tab1 = (ImageView) View_Main.findViewById(R.id.ImageView_tab1);
        ImageView_tab2 = (ImageView) View_Main.findViewById(R.id.ImageView_tab2);
        ImageView_tab3 = (ImageView) View_Main.findViewById(R.id.ImageView_tab3);
        ImageView_tab4 = (ImageView) View_Main.findViewById(R.id.ImageView_tab4);
        LinearLayout_tab1 = (LinearLayout) View_Main.findViewById(R.id.LinearLayout_tab1);
        LinearLayout_tab2 = (LinearLayout) View_Main.findViewById(R.id.LinearLayout_tab2);
        FrameLayout_tab3 = (FrameLayout) View_Main.findViewById(R.id.FrameLayout_tab3);
        LinearLayout_tab4 = (LinearLayout) View_Main.findViewById(R.id.LinearLayout_tab4);
        imageView_messageNumber = (ImageView) View_Main.findViewById(R.id.ImageView_messageNum);
        Button_speak = (Button) View_Main.findViewById(R.id.Button_SpkBtn);
        LinearLayout_tab = (LinearLayout) View_Main.findViewById(R.id.LinearLayout_tab);
        View_line = View_Main.findViewById(R.id.ImageView_line);
        View_middle = View_Main.findViewById(R.id.View_middle);
        TextView_main_error = (TextView) View_Main.findViewById(R.id.TextView_error);
        RelativeLayout_main = (RelativeLayout) View_Main.findViewById(R.id.RelativeLayout_main);

        //视图调整
        if (Config.isTopNavigation()) {
            // Top navigation moves the tab bar to the parent's top, places the divider line under
            // it and centres the pager below the line. Each rule is removed before its replacement
            // is added so that no conflicting RelativeLayout rule is left behind.
            RelativeLayout.LayoutParams tabLP = (RelativeLayout.LayoutParams) LinearLayout_tab.getLayoutParams();
            tabLP.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tabLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            LinearLayout_tab.setLayoutParams(tabLP);
            RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) View_line.getLayoutParams();
            lP.removeRule(RelativeLayout.ABOVE);
            lP.addRule(RelativeLayout.BELOW, LinearLayout_tab.getId());
            View_line.setLayoutParams(lP);
            RelativeLayout.LayoutParams vlP = (RelativeLayout.LayoutParams) ViewPager_main.getLayoutParams();
            vlP.removeRule(RelativeLayout.ABOVE);
            vlP.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            vlP.addRule(RelativeLayout.CENTER_IN_PARENT);
            vlP.addRule(RelativeLayout.BELOW, View_line.getId());
            ViewPager_main.setLayoutParams(vlP);
            LinearLayout_tab.setBackgroundColor(mainView.getResources().getColor(R.color.black_oak));
        }
        //ViewPager Adapter
        PagerAdapter_main = new MainPagerAdapter();
        // The adapter is created before setPageViewList runs, because that method calls
        // notifyDataSetChanged on it.
        ViewPager_main.setAdapter(PagerAdapter_main);
        mainPageChangeListener = new MainPageChangeListener();
        ViewPager_main.addOnPageChangeListener(mainPageChangeListener);
        // tab点击事件
        LinearLayout_tab1.setOnClickListener(myViewClickListener);
        // All four tabs share one click listener. That field is set by an instance initializer, so
        // it is already non-null here even though it is declared near the end of the class.
        LinearLayout_tab2.setOnClickListener(myViewClickListener);
        FrameLayout_tab3.setOnClickListener(myViewClickListener);
        LinearLayout_tab4.setOnClickListener(myViewClickListener);
        //PTT Button
        if (Config.isBlackBG()) {
            int currentTextColor = Config.getBlackBGTextColor();
            if (currentTextColor == Color.YELLOW) {
                Button_speak.setBackground(mainView.getDrawable(R.drawable.selector_ptt_blackyellow));
            } else if (currentTextColor == Color.WHITE) {
                Button_speak.setBackground(mainView.getDrawable(R.drawable.selector_ptt_blackwhite));
            }
        } else if (Config.isBlueBG()) {
            Button_speak.setBackground(mainView.getDrawable(R.drawable.selector_ptt_blue));
        }
        // The PTT button is focusable so that D-pad and keypad devices can reach it, and
        // SpeakButtonKeyListener then turns centre or Enter presses into PTT.
        Button_speak.setFocusable(true);
        speakButtonTounchHandler = new SpeakButtonTounchHandler();
        Button_speak.setOnTouchListener(speakButtonTounchHandler);
        Button_speak.setOnKeyListener(speakButtonKeyListener);
        //Error View
        Drawable drawable = mainView.getResources().getDrawable(R.drawable.error);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set first
        // (here a 30dp square); otherwise the icon would have zero size.
        drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        TextView_main_error.setCompoundDrawables(drawable, null, null, null);
        // Simple mode hides the tab bar and divider, so the pager can only be changed in code or
        // by swiping.
        if (Config.isSimpleModeVersion()) {
            LinearLayout_tab.setVisibility(View.GONE);
            View_line.setVisibility(View.GONE);
            RelativeLayout.LayoutParams vlP = (RelativeLayout.LayoutParams) ViewPager_main.getLayoutParams();
            vlP.removeRule(RelativeLayout.ABOVE);
        }
        // Placed after the colour selectors above, so these two version types always end with the
        // "iptalkie_standby" background.
        if (Config.VersionType == Config.VERSION_iptalkie || Config.VersionType == Config.Version_SIYABUSA) {
            Button_speak.setBackgroundResource(AndroidUtil.getDrawableResourceId("iptalkie_standby"));
        }
        // Runs after the simple-mode block, so on the T570 model the tab bar is visible even in
        // simple mode.
        if (Build.MODEL.equals("T570")) {
            AndroidUtil.setViewVisibility(LinearLayout_tab, View.VISIBLE);
        }
        // The focus links are refreshed once here and again inside setPageViewList after the tab
        // visibility changes.
        refreshMainNextFocusLeftRightId();

        setPageViewList();
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this rebuilds every page from pageViewList.
     */
    public void notifyDataSetChanged() {
        if (PagerAdapter_main != null) {
            PagerAdapter_main.notifyDataSetChanged();
        }
    }

    /**
     * Only these two version types use a resource background on the PTT button; for other versions
     * the call does nothing.
     */
    public void setSpeakButtonBackgroundResource(int resid) {
        if (Config.VersionType == Config.VERSION_iptalkie || Config.VersionType == Config.Version_SIYABUSA) {
            Button_speak.setBackgroundResource(resid);
        }
    }

    /**
     * Maps each tab id to its current Page_* index. On ST devices and the no-map version the map
     * tab click is ignored, even when the tab is visible.
     */
    class MyViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.LinearLayout_tab1:
                    setCurrentItem(Page_Group);
                    break;
                case R.id.LinearLayout_tab2:
                    if (Constant.isSTDevice() || Config.VersionType == Config.VERSION_toooair_nomap) {
                        return;
                    }
                    setCurrentItem(Page_Map);
                    break;
                case R.id.FrameLayout_tab3:
                    setCurrentItem(Page_Message);
                    break;
                case R.id.LinearLayout_tab4:
                    setCurrentItem(Page_Setting);
                    break;
            }
        }

    }

    /**
     * Serves the prebuilt views in pageViewList, one page per entry, so the same View object is
     * both the page key and the displayed child.
     */
    public class MainPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so destroyItem must remove a page before it can be
            // instantiated again.
            container.addView(pageViewList.get(position));
            return pageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and re-instantiate all pages on
            // every notifyDataSetChanged, which keeps it in step after setPageViewList rebuilds
            // the list.
            return POSITION_NONE;
        }
    }

    public int getCurrentItem() {
        return ViewPager_main.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        ViewPager_main.setCurrentItem(position);
    }

    public boolean contains(View view) {
        return pageViewList.contains(view);
    }

    public View getViewPager() {
        return ViewPager_main;
    }

    public void setMessageNumberImageViewVisibility(int visibility) {
        imageView_messageNumber.setVisibility(visibility);
    }

    /**
     * Both show and hide re-run adjustBottomBar, because the button's visibility changes the
     * bottom margin and the weight sum.
     */
    public void dismissPTTButton() {
        if (isBigPTT) {
            return;
        }
        Button_speak.setVisibility(View.GONE);
        adjustBottomBar();
    }

    public void showPTTButton() {
        if (isBigPTT) {
            return;
        }
        Button_speak.setVisibility(View.VISIBLE);
        adjustBottomBar();
    }

    public void showErrorView() {
        TextView_main_error.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        TextView_main_error.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the page list and reassigns the Page_* indices using a running counter, then keeps
     * the adapter, bar layout, focus links and highlighted tab in step. It can be called again
     * whenever map, message or setting availability changes.
     */
    public void setPageViewList() {
        // Clearing first lets this run repeatedly without adding duplicate pages.
        pageViewList.clear();
        pageViewList.add(mainView.getGroupViewManager().getView());
        int count = 0;
        if (mainView.needShowMap()) {
            // The pre-increment gives each enabled optional page the next free index after Group
            // (index 0), so the indices always match the order the views are added in.
            Page_Map = ++count;
            pageViewList.add(mainView.getMapManager().getView());
            LinearLayout_tab2.setVisibility(View.VISIBLE);
        } else {
            Page_Map = -1;
            LinearLayout_tab2.setVisibility(View.GONE);
        }
        if (Config.enableMessageFunction()) {
            Page_Message = ++count;
            pageViewList.add(mainView.getSortMessageManager().getView());
            FrameLayout_tab3.setVisibility(View.VISIBLE);
        } else {
            Page_Message = -1;
            FrameLayout_tab3.setVisibility(View.GONE);
        }
        if (Config.needShowSetting()) {
            Page_Setting = ++count;
            pageViewList.add(mainView.getSettingManager().getView());
            LinearLayout_tab4.setVisibility(View.VISIBLE);
        } else {
            Page_Setting = -1;
            LinearLayout_tab4.setVisibility(View.GONE);
        }
        // The adapter is notified before anything reads page positions, so the pager sees the new
        // list size.
        PagerAdapter_main.notifyDataSetChanged();
        adjustBottomBar();
        refreshMainNextFocusLeftRightId();
        // onPageSelected is called by hand so the tab highlight and the show callback match the
        // page now at the current index, which may be a different page after renumbering.
        if (ViewPager_main.getCurrentItem() >= 0) {
            mainPageChangeListener.onPageSelected(ViewPager_main.getCurrentItem());
        }

        // Only on the DJ016 board. Setting 0 opens Group, and setting 1 opens Map when it exists.
        // The flag is cleared only when a page was applied, so a Map default waits for a later
        // call in which the map page is present.
        if (needSetDefaultMenu && Build.BOARD.equals("DJ016")) {
            int DefaultMenu =
                    AndroidUtil.loadSharedPreferences(mainView, "DefaultMenu", Constant.getDefaultMenu());
            if (DefaultMenu == 0) {
                mainView.getMainViewManager().setCurrentItem(Page_Group);
                needSetDefaultMenu = false;
            } else if (DefaultMenu == 1 && Page_Map >= 0) {
                mainView.getMainViewManager().setCurrentItem(Page_Map);
                needSetDefaultMenu = false;
            }
        }
    }

    /**
     * Sets the tab bar's weight sum and the PTT button's bottom margin from the number of visible
     * tabs and whether the button is shown.
     */
    public void adjustBottomBar() {
        if (LinearLayout_tab == null) {
            return;
        }
        // Uses the same "DisplayPTT" rule as showOrDismissPTTButton; small screens never show the
        // button.
        Boolean showButton =
                AndroidUtil.loadSharedPreferences(mainView, "DisplayPTT", Constant.getDefaultDisplayPTT(mainView.isBigScreen()));
        if (mainView.isSmallScreen()) {
            showButton = false;
        }
        // Starts at 1 for the Group tab, which is always present, and adds one for each optional
        // page, so the same conditions as setPageViewList give a total from 1 to 4.
        int count = 1;
        if (mainView.needShowMap()) {
            count++;
        }
        if (Config.enableMessageFunction()) {
            count++;
        }
        if (Config.needShowSetting()) {
            count++;
        }
        // Each tab is assumed to weigh 2, for example 4 tabs give a weight sum of 8.
        int allWeight = count * 2;
        View_middle.setVisibility(View.GONE);
        int marginBottom = 0;
        if (Config.isTopNavigation()) {
            LinearLayout_tab.setWeightSum(allWeight);
        } else {
            // Before the first layout pass these heights can be 0; the button falls back to a
            // measured size, but the bar height does not.
            int height = LinearLayout_tab.getHeight();
            int buttonHeight = Button_speak.getHeight();
            if (buttonHeight == 0) {
                buttonHeight = AndroidUtil.getMeasuredSize(Button_speak)[1];
            }
            Log.e("adjustBottomBar", "bottomHeight:" + height);
            Log.e("adjustBottomBar", "speakButtonHeight:" + buttonHeight);
            if (showButton) {
                // With an even tab count the button sits in a centre gap: View_middle is shown and
                // one extra weight is added (4 tabs give 9). The button then overlaps the bar by
                // half its height, for example bar 120 and button 100 give a margin of 70. With an
                // odd count the margin is the bar height minus 10.
                if (count == 2 || count == 4) {
                    marginBottom = height - (buttonHeight / 2);
                    allWeight++;
                    View_middle.setVisibility(View.VISIBLE);
                } else {
                    marginBottom = height - 10;
                }
                Log.e("adjustBottomBar", "marginBottom:" + marginBottom);
                // Clamped because the margin goes negative when the bar has not been laid out yet
                // (height 0).
                if (marginBottom < 0) {
                    marginBottom = 0;
                }
            }
            LinearLayout_tab.setWeightSum(allWeight);
        }

        // In top-navigation mode, and whenever the button is hidden, the margin stays 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) Button_speak.getLayoutParams();
        params.setMargins(0, 0, 0, marginBottom);
    }

    /**
     * Only onPageSelected does any work. It is also called directly from setPageViewList to
     * refresh the highlight.
     */
    class MainPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * First resets all four tabs to the default colour and icon. It then highlights the tab
         * whose Page_* index equals the position and calls that page's doOnShow method. A disabled
         * page has index -1, so it can never match a pager position.
         */
        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected:" + position);
            TextView_tab1.setTextColor(mainView.getResources().getColor(R.color.text_default));
            TextView_tab2.setTextColor(mainView.getResources().getColor(R.color.text_default));
            TextView_tab3.setTextColor(mainView.getResources().getColor(R.color.text_default));
            TextView_tab4.setTextColor(mainView.getResources().getColor(R.color.text_default));
            ImageView_tab1.setBackgroundResource(R.drawable.qunzu);
            ImageView_tab2.setBackgroundResource(R.drawable.map);
            ImageView_tab3.setBackgroundResource(R.drawable.message);
            ImageView_tab4.setBackgroundResource(R.drawable.setting);
            if (position == Page_Group) {
                TextView_tab1.setTextColor(mainView.getResources().getColor(R.color.text_select));
                ImageView_tab1.setBackgroundResource(R.drawable.qunzu_blue);
                mainView.doOnShowGroup();
            } else if (position == Page_Map) {
                TextView_tab2.setTextColor(mainView.getResources().getColor(R.color.text_select));
                ImageView_tab2.setBackgroundResource(R.drawable.map_blue);
                mainView.doOnShowMap();
            } else if (position == Page_Message) {
                TextView_tab3.setTextColor(mainView.getResources().getColor(R.color.text_select));
                ImageView_tab3.setBackgroundResource(R.drawable.message_blue);
                mainView.doOnShowMessage();
            } else if (position == Page_Setting) {
                TextView_tab4.setTextColor(mainView.getResources().getColor(R.color.text_select));
                ImageView_tab4.setBackgroundResource(R.drawable.setting_blue);
                mainView.doOnShowSetting();
            }
            // The black and blue themes overwrite the default highlight above with their own icon
            // and a black text colour, again keyed on the selected position.
            if (Config.isBlackBG()) {
                ImageView_tab1.setBackgroundResource(R.drawable.qunzu);
                ImageView_tab2.setBackgroundResource(R.drawable.map);
                ImageView_tab3.setBackgroundResource(R.drawable.message);
                ImageView_tab4.setBackgroundResource(R.drawable.setting);
                if (position == Page_Group) {
                    TextView_tab1.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab1.setBackgroundResource(R.drawable.qunzu_black);
                    mainView.doOnShowGroup();
                } else if (position == Page_Map) {
                    TextView_tab2.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab2.setBackgroundResource(R.drawable.map_black);
                    mainView.doOnShowMap();
                } else if (position == Page_Message) {
                    TextView_tab3.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab3.setBackgroundResource(R.drawable.message_black);
                    mainView.doOnShowMessage();
                } else if (position == Page_Setting) {
                    TextView_tab4.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab4.setBackgroundResource(R.drawable.setting_black);
                    mainView.doOnShowSetting();
                }
            } else if (Config.isBlueBG()) {
                ImageView_tab1.setBackgroundResource(R.drawable.qunzu);
                ImageView_tab2.setBackgroundResource(R.drawable.map);
                ImageView_tab3.setBackgroundResource(R.drawable.message);
                ImageView_tab4.setBackgroundResource(R.drawable.setting);
                if (position == Page_Group) {
                    TextView_tab1.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab1.setBackgroundResource(R.drawable.qunzu_bluebg);
                    mainView.doOnShowGroup();
                } else if (position == Page_Map) {
                    TextView_tab2.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab2.setBackgroundResource(R.drawable.map_bluebg);
                    mainView.doOnShowMap();
                } else if (position == Page_Message) {
                    TextView_tab3.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab3.setBackgroundResource(R.drawable.message_bluebg);
                    mainView.doOnShowMessage();
                } else if (position == Page_Setting) {
                    TextView_tab4.setTextColor(mainView.getResources().getColor(R.color.black));
                    ImageView_tab4.setBackgroundResource(R.drawable.setting_bluebg);
                    mainView.doOnShowSetting();
                }
            }
            // Called for every page change, not only the Group page, and skipped when the group
            // manager is null.
            if (mainView.getGroupViewManager() != null) {
                mainView.getGroupViewManager().checkResetNumberKeyEnterGroup();
            }
        }

    }

    /**
     * Turns centre or Enter key down and up into PTT start and end. It returns false so the
     * button's normal key handling still runs.
     */
    public class SpeakButtonKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mainView.getService().OnStartPtt();
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    mainView.getService().OnEndPtt();
                }
            }
            return false;
        }
    }

    /**
     * Posted to the handler, so it runs after the current call returns and its isShown checks see
     * the tab visibility just set. It chains focus from the group and message lists to the first
     * visible tab after Group, in the order tab2, tab3, tab4.
     */
    public void refreshMainNextFocusLeftRightId() {
        mainView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mainView.getSortMessageManager().getListView().setNextFocusRightId(LinearLayout_tab4.getId());
                if (LinearLayout_tab2.isShown()) {
                    mainView.getGroupViewManager().getListView().setNextFocusRightId(LinearLayout_tab2.getId());
                    mainView.getGroupViewManager().getListView().setNextFocusDownId(LinearLayout_tab2.getId());
                    mainView.getSortMessageManager().getListView().setNextFocusLeftId(LinearLayout_tab2.getId());
                    mainView.getSortMessageManager().getListView().setNextFocusDownId(LinearLayout_tab2.getId());
                } else {
                    mainView.getSortMessageManager().getListView().setNextFocusLeftId(LinearLayout_tab1.getId());
                    mainView.getSortMessageManager().getListView().setNextFocusDownId(LinearLayout_tab1.getId());
                    if (FrameLayout_tab3.isShown()) {
                        mainView.getGroupViewManager().getListView().setNextFocusRightId(FrameLayout_tab3.getId());
                        mainView.getGroupViewManager().getListView().setNextFocusDownId(FrameLayout_tab3.getId());
                    } else if (LinearLayout_tab4.isShown()) {
                        mainView.getGroupViewManager().getListView().setNextFocusRightId(LinearLayout_tab4.getId());
                        mainView.getGroupViewManager().getListView().setNextFocusDownId(LinearLayout_tab4.getId());
                    }
                }
            }
        });
    }

    /**
     * Moves to the map only when the map page is in the pager and the screen is not small.
     * Checking the list first keeps a Page_Map of -1 from being passed to the pager.
     */
    public void showMapView() {
        if (pageViewList.contains(mainView.getMapManager().getView()) && !mainView.isSmallScreen()) {
            setCurrentItem(Page_Map);
        }
    }

    /**
     * Focuses the first visible optional tab in the same tab2, tab3, tab4 order; nothing happens
     * if none is shown.
     */
    public void requestTabFocus() {
        if (LinearLayout_tab2.isShown()) {
            LinearLayout_tab2.requestFocus();
        } else if (FrameLayout_tab3.isShown()) {
            FrameLayout_tab3.requestFocus();
        } else if (LinearLayout_tab4.isShown()) {
            LinearLayout_tab4.requestFocus();
        }
    }

    /**
     * Set through setNeedSetDefaultMenu and read in setPageViewList.
     */
    private boolean needSetDefaultMenu = false;
    /**
     * Closes any overlay content view before acting on pages. The detail message view first closes
     * a full-screen picture, and only on a second press does it return to the main view. The app
     * list view returns straight away. On the main pager the result depends on the page, ShowType,
     * any temporary group and currentBackMode.
     */
    public void handleBackKeyOnMainView() {
        Log.i(TAG, "handleBackKeyOnMainView");
        if (mainView.getContentView() == mainView.getDetailMessageManager().getView()) {
            if (mainView.getDetailMessageManager().dismissFullScreenPicture()) {
                return;
            }
            mainView.getDetailMessageManager().OnMessageCloseFunctions();
            mainView.setContentView(getView());
            mainView.getSortMessageManager().listViewRequestFocus();
        } else if (mainView.getContentView() == mainView.getAppListManager().getView()) {
            mainView.setContentView(getView());
        } else {
            Log.i(TAG, "handleBackKeyOnMainView:CurrentItem:" + getCurrentItem());
            if (getCurrentItem() == Page_Group) {
                Log.i(TAG, "handleBackKeyOnMainView:ShowType:" + PocService.ShowType);
                // When ShowType is 1, the task moves back only if the window has focus; otherwise
                // the press is ignored.
                if (PocService.ShowType == 1) {
                    if (mainView.hasWindowFocus()) {
                        mainView.moveTaskToBack();
                    }
                } else {
                    // A temporary group is handled before the back mode is consulted, so the mode
                    // applies only when there is no temporary group.
                    if (mainView.getService().HasTmpGroup()) {
                        mainView.getService().inviteTmpGroup();
                    } else {
                        Log.i(TAG, "handleBackKeyOnMainView:currentBackMode:" + currentBackMode);
                        if (currentBackMode == BackMode_ToGroup) {
                            mainView.getService().changeShowType(1);
                        } else if (currentBackMode == BackMode_TaskToBack) {
                            mainView.moveTaskToBack();
                        }
                    }
                }
            } else {
                // On the DJ016 board, Back on a non-Group page only moves focus to that page's tab
                // and never leaves the page.
                if (Build.BOARD.equals("DJ016")) {
                    if (getCurrentItem() == Page_Map) {
                        LinearLayout_tab2.requestFocus();
                    } else if (getCurrentItem() == Page_Message) {
                        FrameLayout_tab3.requestFocus();
                    } else if (getCurrentItem() == Page_Setting) {
                        LinearLayout_tab4.requestFocus();
                    }
                } else if (currentBackMode == BackMode_ToGroup && (mainView.isSmallScreen() || Config.isSimpleModeVersion())
                        && (getCurrentItem() == Page_Setting || getCurrentItem() == Page_Map
                        || getCurrentItem() == Page_Message)) {
                    setCurrentItem(Page_Group);
                } else {
                    // Reached on other pages when no earlier rule applies, for example on a normal
                    // screen outside simple mode.
                    mainView.moveTaskToBack();
                }
            }
        }
    }

    /**
     * Decides visibility from the "DisplayPTT" preference (forced off on small screens) and
     * delegates to show or dismiss, which do nothing in big-PTT mode.
     */
    public void showOrDismissPTTButton() {
        Boolean showButton =
                AndroidUtil.loadSharedPreferences(mainView, "DisplayPTT", Constant.getDefaultDisplayPTT(mainView.isBigScreen()));
        if (mainView.isSmallScreen()) {
            showButton = false;
        }
        if (showButton) {
            showPTTButton();
        } else {
            dismissPTTButton();
        }
    }

    private SpeakButtonTounchHandler speakButtonTounchHandler;
    /**
     * The press starts PTT and marks the button as touched; a release or a cancel (for example
     * when a parent takes the gesture) ends it, so PTT is not left on. It returns false so the
     * Button still handles the touch itself and shows its pressed state.
     */
    public class SpeakButtonTounchHandler implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mainView.getService().OnStartPtt();
                mainView.getService().setIsTouchingPTT(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mainView.getService().OnEndPtt();
                mainView.getService().setIsTouchingPTT(false);
            }
            return false;
        }
    }

    /**
     * These initializers run before the constructor body, so both listeners exist when initView
     * attaches them.
     */
    private SpeakButtonKeyListener speakButtonKeyListener = new SpeakButtonKeyListener();
    private MyViewClickListener myViewClickListener = new MyViewClickListener();

    public void setCurrentBackMode(int currentBackMode) {
        this.currentBackMode = currentBackMode;
    }

    public void setNeedSetDefaultMenu(boolean needSetDefaultMenu) {
        this.needSetDefaultMenu = needSetDefaultMenu;
    }

    /**
     * True only when one of the four tab containers holds the window's current focus; it is false
     * when nothing is focused.
     */
    public boolean isLinearLayoutfocus() {
        View currentFocus = mainView.getCurrentFocus();
        return currentFocus != null && (currentFocus == this.LinearLayout_tab1 || currentFocus == this.LinearLayout_tab2
                || currentFocus == this.FrameLayout_tab3 || currentFocus == this.LinearLayout_tab4);
    }
}
