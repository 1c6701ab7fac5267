/*
 * Shows one list screen that holds either the group list or a member/buddy list, chosen by the
 * static PocService.ShowType and filled from PocService.FilterGroupList or FilterUserList through
 * the inner UserListAdapter. The constructor runs initView. initView picks layouts by skin and
 * build type, wires the list and filter listeners, builds the group and user popup menus, and
 * loads per-user monitor times that are stored as JSON in SharedPreferences. Each showMenu call
 * decides which popup buttons are visible and which ids they carry as tags, then opens the popup;
 * dismissing it clears the long-press row highlight. Key events routed from the host move the
 * selection or build a typed number that enters a group or calls a listed user. A saved selection
 * position is kept for each ShowType so that switching lists can restore it.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MessageTag;
import com.jaltatix.entity.User;
import com.jaltatix.listener.EditTextFocusChangeListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ArrayUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method here touches Android views, so callers must invoke them on the main thread. Work
 * deferred through mainView.getHandler() also touches views directly.
 */
public class GroupViewManager
{
	private final static String	TAG	= GroupViewManager.class.getSimpleName();
	private MainView		mainView;
	/**
	 * Root of the inflated screen. canShowMenu and BackBtnClickListener compare it by identity
	 * with mainView.getContentView() to tell whether this screen is the one in front.
	 */
	public View					View_Group;
	private ImageView			ImageView_group_back;
	private ImageView			ImageView_camera;
	private ImageView			ImageView_VideoChat;
	private RelativeLayout		RelativeLayout_title;
	private EditText			EditText_filter;
	private TextView			TextView_filter;
	private RelativeLayout		RelativeLayout_filter;
	private ListView			ListView_userList;
	private PopupWindow			PopupWindow_groupMenu;
	/**
	 * Typed as View because one layout branch stores the inflated root without a cast. The button
	 * lookups and the margin pass in showMenu both search inside it.
	 */
	private View				LinearLayout_groupMenu;
	private PopupWindow			PopupWindow_userMenu;
	private View				LinearLayout_userMenu;
	// 群组菜单的button
	private Button				Button_monitorGroup, Button_leaveGroup,
			Button_closeApplication, Button_openSettings, Button_logout,
			Button_openSystemSettings, Button_openGroupMessagePopup;

	private Button	Button_stickyOnTop, Button_removeFromTop, Button_BackToMainMenu;
	// 用户菜单的button
	private Button				Button_getTrack, Button_callAlarm,
			Button_openUserMessagePopup, Button_usermenu_removeBuddy;
	private Button	Button_usermenu_inviteTmpGroup, Button_usermenu_pullUserToGroup,
			Button_usermenu_froceUserOutGroup, Button_usermenu_forceExit;
	private Button	Button_usermenu_videoChat, Button_usermenu_AudioChat,
			Button_usermenu_videoBackhaul, Button_usermenu_AutoChat;
	private Button	Button_usermenu_videoMonitor, Button_usermenu_videoCall,
			Button_usermenu_setMonitorTime;
	private Button	Button_usermenu_stickyUserOnTop, Button_usermenu_removeUserFromTop;
	/**
	 * Held through MarqueeTextViewInterface for setText, setTextColor and setIsFocused. Code that
	 * needs TextView-only calls casts it, so the title view in every layout must implement both.
	 */
	private MarqueeTextViewInterface	TextView_title;
	private RelativeLayout		RelativeLayout_EnterGroup;
	private TextView			TextView_EnterGroup;
	private PopupWindow			PopupWindow_menu;
	private LinearLayout		LinearLayout_menu;
	private ImageView			ImageView_addBuddy;
	// 皮肤类型
	private int					skinType;
	/**
	 * Fully transparent background shared by both popups. A popup with a non-null background
	 * drawable reacts to outside touches and the back key on older Android versions.
	 */
	private ColorDrawable		popupBackground;
	// 列表对应的适配器
	private UserListAdapter		userListAdapter;
	// groupSelectedPosition：群组列表滚动条的位置
	private int					groupSelectedPosition;
	// userSelectedPosition：用户列表滚动条的位置
	private int					userSelectedPosition;

	/**
	 * Saved row for ShowType 3, alongside groupSelectedPosition for 1 and userSelectedPosition for
	 * 2. setUserListItemSelection writes it and setUserListViewSelection restores it.
	 */
	private int					buddySelectedPosition;
	/**
	 * Wall-clock milliseconds of the last selection change made while the list had focus; it is
	 * only read through getLastSelectItemTime.
	 */
	private long				lastSelectItemTime;
	/**
	 * Last name voiceSelectedItem spoke, so landing on the same row twice is not announced twice.
	 * resetLastVoiceItemName sets it to "" to force the next announcement.
	 */
	private String				lastVoiceItemName;
	/**
	 * A single dismiss listener serves both popups, so each closes the same way.
	 */
	private MyPopupOnDismissListener	myPopupOnDismissListener	= new MyPopupOnDismissListener();
	/**
	 * A single long-click listener is kept so the list always opens menus through the same
	 * showMenu path.
	 */
	private MyItemLongClickListener		myItemLongClickListener		= new MyItemLongClickListener();
	/**
	 * Row drawn in the warning colour while a menu is open, or -1 for none. showMenu sets it, the
	 * dismiss listener clears it, and UserListAdapter.getView reads it.
	 */
	private int							longClickPosition			= -1;
	/**
	 * While false, voiceSelectedItem stays silent on the group entry with id 4294967295L. It
	 * becomes true once any name other than the buddy-list label has been announced, or when
	 * setNeedVoiceBuddyList sets it.
	 */
	private boolean						needVoiceBuddyList			= false;
	/**
	 * One instance is reused so removeCallbacks in voiceSelectedItem can cancel a delayed post of
	 * it.
	 */
	private VoiceSelectedItemCallBack	voiceSelectedItemCallBack	= new VoiceSelectedItemCallBack();
	/**
	 * Becomes true on the first touch of the list and is never cleared here. While it is true,
	 * showMenu keeps the message buttons on small screens.
	 */
	private boolean						isTouchMode					= false;
	/**
	 * Digits typed with number keys while the group screen is shown. An OK or Enter key consumes
	 * them, and the back key removes one at a time.
	 */
	private String						enterGroupNumberString		= "";

	/**
	 * Outer key is the logged-in user's id and inner map is target user id to monitor time. The
	 * whole structure is saved as one JSON string under Constant.UserMonitorTime.
	 */
	private HashMap<Long, HashMap<Long, Integer>>	MonitorTimeMap			= new HashMap<Long, HashMap<Long, Integer>>(); // 选择监听时间
	private Gson										gson					= new Gson(); // 声明一个Gson对象用来转换
	/**
	 * Inner map for the current self id. It is the same object that is stored inside
	 * MonitorTimeMap, so putting it back before saving keeps both in step. getView reads it to
	 * show the time label.
	 */
	private HashMap<Long, Integer>						selfTimeMap				= new HashMap<Long, Integer>();				// 本人为各用户设置的监听时间
	/**
	 * Ids that UserListAdapter draws with the deletebuddy icon until clearhasDeleteBuddys runs.
	 */
	private ArrayList<Long>								hasDeleteBuddys			= new ArrayList<Long>();				// 成功删除的好友列表

	/**
	 * Runnable form of voiceSelectedItem, used by postDelayedVoiceSelectedItemCallBack.
	 */
	class VoiceSelectedItemCallBack implements Runnable
	{
		@Override
		public void run()
		{
			voiceSelectedItem();
		}
	}

	/**
	 * Focus is requested from touch first because a ListView in touch mode shows no selected row.
	 * Row 0 is the top of whichever list ShowType selects.
	 */
	public void selectFirstItem()
	{
		ListView_userList.requestFocusFromTouch();
		AndroidUtil.setSelection(ListView_userList, 0);
	}
	
	/**
	 * Acts only while the list is on screen. It then restores the position saved for the current
	 * ShowType, so returning to the list lands on the last row used.
	 */
	public void listViewRequestFocus()
	{
		if (ListView_userList != null && ListView_userList.isShown())
		{
			ListView_userList.setFocusable(true);
			ListView_userList.requestFocus();
			setUserListViewSelection();
		}
	}
	
	/**
	 * Closes every popup this screen can show. onChangeUserListShow calls it so no menu stays open
	 * over a list that has just been swapped.
	 */
	public void dismissPopupWindow()
	{
		AndroidUtil.dismissPopupWindow(PopupWindow_menu);
		AndroidUtil.dismissPopupWindow(PopupWindow_groupMenu);
		AndroidUtil.dismissPopupWindow(PopupWindow_userMenu);
	}

	public ListView getListView()
	{
		return ListView_userList;
	}

	/**
	 * initView hands popupBackground to both popups, so it must exist first. All views are built
	 * eagerly here, so the manager is usable as soon as construction returns.
	 */
	public GroupViewManager(MainView _controlContext)
	{
		mainView = _controlContext;
		popupBackground = new ColorDrawable(0);
		initView();
	}

	/**
	 * Builds the screen in a fixed order: the main layout, the list and its listeners, header and
	 * filter views, colour themes, the group popup, the user popup, device-specific sizes, and
	 * finally the stored monitor times and focus chain. refreshNextFocusId must run after every
	 * visibility change above, since it only links views that are visible when it runs.
	 */
	public void initView()
	{
		// A skin value of 1 selects a separate family of layouts here and for both popups. It also
		// makes showMenu open popups as a drop-down under the title instead of centred.
		skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
		LayoutInflater layoutInflater = mainView.getLayoutInflater();
		if (skinType == 1)
		{
			if (Config.isQiXiangDevice())
				View_Group = layoutInflater.inflate(R.layout.group_qixiang, null);
			else
				View_Group = layoutInflater.inflate(R.layout.group_black, null);
		}
		else
		{
			if (Config.VersionType == Config.VERSION_yl_blackwhite)
				View_Group = layoutInflater.inflate(R.layout.group_blackwhite, null);
			else
				View_Group = layoutInflater.inflate(R.layout.group, null);
		}

		// 设置群组、用户列表
		ListView_userList = (ListView) View_Group.findViewById(R.id.UserListView);
		// Clicks, long clicks and key-driven selection each go to their own listener. The
		// long-click listener opens the same menus that the menu key opens through showMenu().
		ListView_userList.setOnItemClickListener(new UserListItemClickListener());
		ListView_userList.setOnItemLongClickListener(myItemLongClickListener);
		ListView_userList.setOnItemSelectedListener(new UserListItemSelectedListener());
		ListView_userList.setFocusable(true);
		ListView_userList.setFocusableInTouchMode(true);
		// The list takes focus at once so the first D-pad press moves within it even in touch
		// mode.
		ListView_userList.requestFocusFromTouch();
		userListAdapter = new UserListAdapter();
		ListView_userList.setAdapter(userListAdapter);
		// Returns false so the list still handles the touch normally; the listener only records
		// that touch input has been used.
		ListView_userList.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				isTouchMode = true;
				return false;
			}
		});

		ImageView_group_back = (ImageView) View_Group.findViewById(R.id.ImageView_backGroup);
		ImageView_camera = (ImageView) View_Group.findViewById(R.id.ImageView_camera);
		ImageView_VideoChat = (ImageView) View_Group.findViewById(R.id.ImageView_VideoChat);
		TextView_title = (MarqueeTextViewInterface) View_Group.findViewById(R.id.TextView_title);
		RelativeLayout_title = (RelativeLayout) View_Group.findViewById(R.id.RelativeLayout_title);
		TextView_filter = (TextView) View_Group.findViewById(R.id.TextView_filter);
		RelativeLayout_filter = (RelativeLayout) View_Group.findViewById(R.id.RelativeLayout_filter);
		EditText_filter = (EditText) View_Group.findViewById(R.id.EditText_filter);
		LinearLayout_menu = (LinearLayout) View_Group.findViewById(R.id.LinearLayout_menu);
		ImageView_addBuddy = (ImageView) View_Group.findViewById(R.id.ImageView_addBuddy);
		
		RelativeLayout_EnterGroup = (RelativeLayout)View_Group.findViewById(R.id.RelativeLayout_EnterGroup);
		TextView_EnterGroup = (TextView)View_Group.findViewById(R.id.TextView_EnterGroup);
		// The typed-number overlay starts hidden and appears when checkNumberKeyEnterGroup
		// receives the first digit.
		AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);

		if (Config.isSimpleViewVersion())
			AndroidUtil.setTextSize((TextView) TextView_title, 22);

		// Black and blue themes recolour the title and filter bars. The black theme also sets the
		// title text colour, and its popup buttons are recoloured near the end of this method.
		if (Config.isBlackBG())
		{
			int color = Config.getBlackBGTextColor();
			AndroidUtil.setViewBGColor(RelativeLayout_title, mainView.getColor(R.color.black));
			AndroidUtil.setViewBGColor(RelativeLayout_filter, mainView.getColor(R.color.black));
			if (TextView_title != null)
				TextView_title.setTextColor(color);
		}
		else if (Config.isBlueBG())
		{
			AndroidUtil.setViewBGColor(RelativeLayout_title, mainView.getColor(R.color.blue_bg));
			AndroidUtil.setViewBGColor(RelativeLayout_filter, mainView.getColor(R.color.blue_bg));
		}
		// Settles filter-row visibility for the current build, screen size and list before any
		// listeners are attached to the field.
		setFilterViewVisibility();

		if (EditText_filter != null)
		{
			// Each edit is pushed to the service as the group filter or the user filter, depending
			// on ShowType at the moment of the edit.
			EditText_filter.addTextChangedListener(new FilterTextWatcher());
			EditText_filter.setOnFocusChangeListener(new EditTextFocusChangeListener(mainView));
			EditText_filter.setRawInputType(32);
			// Clicking the field asks InputMethodManager to show the soft keyboard for it, even
			// when the field already holds focus.
			EditText_filter.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Log.i(TAG, "EditText_filter:setOnClickListener");
					InputMethodManager imm = (InputMethodManager) mainView.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(EditText_filter, 0);
				}
			});
		}

		// The back arrow is focusable so key-only devices can reach it. refreshNextFocusId puts it
		// in the D-pad chain only while it is visible.
		ImageView_group_back.setFocusable(true);
		ImageView_group_back.setOnClickListener(new BackBtnClickListener());

		// Starts with the not-in-group text until updateTitle writes the group name or list type.
		TextView_title.setText(mainView.getString(R.string.notInGroup));
		TextView_title.setIsFocused(true);

		// 设置群组菜单
		if (skinType == 1)
		{
			if (Config.isQiXiangDevice())
				LinearLayout_groupMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_groupmenu_qixiang, null);
			else
				LinearLayout_groupMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_groupmenu_black, null);
			// In skin 1 the popup spans the full width because showMenu drops it under the title
			// bar. The other layouts wrap their content and are shown centred.
			PopupWindow_groupMenu = new PopupWindow(LinearLayout_groupMenu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			if (Config.VersionType == Config.VERSION_yl_blackwhite)
			{
				LinearLayout_groupMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_groupmenu_blackwhite, null);
				PopupWindow_groupMenu = new PopupWindow(LinearLayout_groupMenu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				LinearLayout_groupMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_groupmenu, null);
				PopupWindow_groupMenu = new PopupWindow(LinearLayout_groupMenu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
		Button_monitorGroup = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_monitorGroup);
		Button_leaveGroup = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_leaveGroup);
		Button_openGroupMessagePopup = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_openGroupMessagePopup);
		Button_closeApplication = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_closeApplication);
		Button_logout = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_logout);
		Button_openSettings = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_openSettings);
		Button_stickyOnTop = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_stickyOnTop);
		Button_removeFromTop = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_removeFromTop);
		Button_openSystemSettings = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_openSystemSettings);
		Button_BackToMainMenu = (Button) LinearLayout_groupMenu.findViewById(R.id.Button_BackToMainMenu);
		// A focusable popup takes key focus, so D-pad and OK keys move between its buttons instead
		// of reaching the list behind it.
		PopupWindow_groupMenu.setFocusable(true);
		PopupWindow_groupMenu.setBackgroundDrawable(popupBackground);
		// This build swaps the shared transparent background for its own ColorDrawable on the
		// group popup only; the user popup keeps the shared one.
		if (Config.VersionType == Config.VERSION_yl_blackwhite)
			PopupWindow_groupMenu.setBackgroundDrawable(new ColorDrawable(255));
		// Dismissal clears longClickPosition and repaints the list, removing the highlight that
		// showMenu applied.
		PopupWindow_groupMenu.setOnDismissListener(myPopupOnDismissListener);

		// 设置用户菜单
		if (skinType == 1)
		{
			if (Config.isQiXiangDevice())
				LinearLayout_userMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_usermenu_qixiang, null);
			else
				LinearLayout_userMenu = (LinearLayout) mainView.getLayoutInflater().inflate(R.layout.popup_usermenu_black, null);
			// Same sizing rule as the group popup: full width for skin 1 and wrapped content
			// otherwise.
			PopupWindow_userMenu = new PopupWindow(LinearLayout_userMenu, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			if (Config.VersionType == Config.VERSION_yl_blackwhite)
			{
				LinearLayout_userMenu = mainView.getLayoutInflater().inflate(R.layout.popup_usermenu_blackwhite, null);
				PopupWindow_userMenu = new PopupWindow(LinearLayout_userMenu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				LinearLayout_userMenu = mainView.getLayoutInflater().inflate(R.layout.popup_usermenu, null);
				PopupWindow_userMenu = new PopupWindow(LinearLayout_userMenu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}

		// Every user-menu button is looked up once here, and showMenu afterwards only toggles
		// visibility and tags. Buttons that showMenu uses without a null guard must therefore
		// exist in all four user-menu layouts.
		Button_getTrack = (Button) LinearLayout_userMenu.findViewById(R.id.Button_getTrack);
		Button_usermenu_inviteTmpGroup = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_inviteTmpGroup);
		Button_usermenu_pullUserToGroup = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_pullUserToGroup);
		Button_usermenu_froceUserOutGroup = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_froceUserOutGroup);
		Button_usermenu_forceExit = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_forceExit);
		Button_openUserMessagePopup = (Button) LinearLayout_userMenu.findViewById(R.id.Button_openUserMessagePopup);
		Button_callAlarm = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_callAlarm);
		Button_usermenu_videoChat = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_videoChat);
		Button_usermenu_AudioChat = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_AudioChat);
		Button_usermenu_videoBackhaul = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_videoBackhaul);
		Button_usermenu_AutoChat = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_AutoChat);
		Button_usermenu_videoMonitor = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_videoMonitor);
		Button_usermenu_videoCall = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_videoCall);
		Button_usermenu_setMonitorTime = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_setMonitorTime);
		Button_usermenu_removeBuddy = (Button) LinearLayout_userMenu.findViewById(R.id.Button_usermenu_removeBuddy);
		// The upload button's label is set in code, with its first letter upper-cased by
		// CommonUtil, replacing the layout's text.
		Button_usermenu_videoBackhaul.setText(CommonUtil.UpperFirstLatter(mainView.getString(R.string.VideoUpload)));
		Button_usermenu_stickyUserOnTop = (Button) LinearLayout_userMenu.findViewById(R.id.Button_stickyUserOnTop);
		Button_usermenu_removeUserFromTop = (Button) LinearLayout_userMenu.findViewById(R.id.Button_removeUserFromTop);

		// The user popup gets the same focus, background and dismiss handling as the group popup.
		PopupWindow_userMenu.setFocusable(true);
		PopupWindow_userMenu.setBackgroundDrawable(popupBackground);
		PopupWindow_userMenu.setOnDismissListener(myPopupOnDismissListener);

		// This build forces a black screen with one-pixel white dividers between rows.
		if (Config.VersionType == Config.VERSION_yl_tt)
		{
			View_Group.setBackgroundColor(mainView.getResources().getColor(R.color.black));
			ListView_userList.setDivider(new ColorDrawable(Color.WHITE));
			ListView_userList.setDividerHeight(1);
		}

		// The back arrow starts visible only in Zfy builds. setBackImageViewVisibility later
		// refuses to hide it there.
		if (Config.IsZfyVersion())
		{
			ImageView_group_back.setVisibility(View.VISIBLE);
		}
		else
			ImageView_group_back.setVisibility(View.GONE);

		if (Config.VersionType == Config.VERSION_yl_CircularScreen)
		{
			// Adds 15 px side and bottom padding for the circular screen while keeping the
			// layout's own top padding.
			View_Group.setPadding(15, View_Group.getPaddingTop(), 15, 15);
		}

		if (Config.IsZfyVersion())
		{
			if (ImageView_VideoChat != null)
			{
				// A View can have only one parent, so it is detached before being added to the
				// menu bar; addView on a view that still has a parent throws
				// IllegalStateException.
				AndroidUtil.removeView(ImageView_VideoChat);
				LinearLayout_menu.addView(ImageView_VideoChat);
				AndroidUtil.setViewMargin(ImageView_VideoChat, 0, 0, 0, 0);
			}
		}

		if (Config.isUniproDevice())
		{
			if (Config.IsPuxingVersion())
			{
				// Makes the title one fifth of the usable height. For example, a 1280 px screen
				// with a 40 px status bar gives (1280 - 40) / 5 = 248 px. List rows use the same
				// fifth in getView.
				int height = (AndroidUtil.getScreenHeightPixels(mainView) - AndroidUtil.getStatusBarHeight(mainView)) / 5;
				AndroidUtil.updateViewSize(RelativeLayout_title, LinearLayout.LayoutParams.MATCH_PARENT, height);
			}
		}

		// n96 设备，需要高度为50dp
		if (android.os.Build.MODEL.equals("n96"))
		{
			// This model gets a fixed 50 dp title height. The popup buttons get the same height in
			// showMenu.
			AndroidUtil.updateViewSize(RelativeLayout_title, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
		}
		
		// In the black theme both popups get a bordered black background, and every menu button
		// takes the theme text colour.
		if (Config.isBlackBG())
		{
			int color = Config.getBlackBGTextColor();
			if (LinearLayout_userMenu != null)
				LinearLayout_userMenu.setBackground(mainView.getDrawable(R.drawable.border_info_black));
			if (LinearLayout_groupMenu != null)
				LinearLayout_groupMenu.setBackground(mainView.getDrawable(R.drawable.border_info_black));
			AndroidUtil.setButtonTextColor(Button_monitorGroup, color);
			AndroidUtil.setButtonTextColor(Button_BackToMainMenu, color);
			AndroidUtil.setButtonTextColor(Button_leaveGroup, color);
			AndroidUtil.setButtonTextColor(Button_openGroupMessagePopup, color);
			AndroidUtil.setButtonTextColor(Button_closeApplication, color);
			AndroidUtil.setButtonTextColor(Button_logout, color);
			AndroidUtil.setButtonTextColor(Button_openSettings, color);
			AndroidUtil.setButtonTextColor(Button_stickyOnTop, color);
			AndroidUtil.setButtonTextColor(Button_removeFromTop, color);
			AndroidUtil.setButtonTextColor(Button_openSystemSettings, color);
			
			AndroidUtil.setButtonTextColor(Button_getTrack, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_inviteTmpGroup, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_pullUserToGroup, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_froceUserOutGroup, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_forceExit, color);
			AndroidUtil.setButtonTextColor(Button_callAlarm, color);
			AndroidUtil.setButtonTextColor(Button_openUserMessagePopup, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_videoChat, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_AudioChat, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_videoBackhaul, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_AutoChat, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_videoMonitor, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_videoCall, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_setMonitorTime, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_removeBuddy, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_stickyUserOnTop, color);
			AndroidUtil.setButtonTextColor(Button_usermenu_removeUserFromTop, color);
		}

		// initMonitorTime reads the service's self id, so mainView.getService() must already be
		// available when this object is constructed.
		initMonitorTime();
		refreshNextFocusId();
	}

	/**
	 * _longClickPosition is the row index, or -1 when the menu should act on checked users instead
	 * of one row. _ShowType 1 centres the popup, or drops it under the title in skin 1; any other
	 * value right-aligns the user popup under the title.
	 */
	public void showMenu(View view, int _longClickPosition, int _ShowType)
	{
		// No menu is built unless the group screen is showing and the host is in status 2.
		if (!mainView.isShowingGroupView())
			return;

		if (mainView.getCurrentStatus() != 2)
			return;
		
		// Becomes true only when the user menu has a target: an online row, or at least one
		// checked user.
		boolean hasEnableButtons = false;
		
		ViewGroup viewGroup = null;
		
		// Group-list menu. All buttons except logout are hidden first and then re-shown by later
		// checks. Those checks run in order, so a later build rule can hide a button that an
		// earlier rule showed.
		if (PocService.ShowType == 1)
		{
			Button_leaveGroup.setVisibility(View.GONE);
			Button_monitorGroup.setVisibility(View.GONE);
			Button_openGroupMessagePopup.setVisibility(View.GONE);
			Button_closeApplication.setVisibility(View.GONE);
			Button_logout.setVisibility(View.VISIBLE);
			Button_openSettings.setVisibility(View.GONE);
			Button_stickyOnTop.setVisibility(View.GONE);
			Button_removeFromTop.setVisibility(View.GONE);
			if(Button_openSystemSettings != null){
				Button_openSystemSettings.setVisibility(View.GONE);
			}
			if(Button_BackToMainMenu != null){
				Button_BackToMainMenu.setVisibility(View.GONE);
			}
			// Every group button gets the AndroidUtil E320 key listener, whether or not it ends up
			// visible.
			AndroidUtil.setE320OnKeyListener(Button_leaveGroup);
			AndroidUtil.setE320OnKeyListener(Button_monitorGroup);
			AndroidUtil.setE320OnKeyListener(Button_openGroupMessagePopup);
			AndroidUtil.setE320OnKeyListener(Button_closeApplication);
			AndroidUtil.setE320OnKeyListener(Button_logout);
			AndroidUtil.setE320OnKeyListener(Button_openSettings);
			AndroidUtil.setE320OnKeyListener(Button_stickyOnTop);
			AndroidUtil.setE320OnKeyListener(Button_removeFromTop);
			AndroidUtil.setE320OnKeyListener(Button_openSystemSettings);
			AndroidUtil.setE320OnKeyListener(Button_BackToMainMenu);
			
			if (Config.isSimpleViewVersion())
			{
				AndroidUtil.setTextSize(Button_leaveGroup, 22);
				AndroidUtil.setTextSize(Button_monitorGroup, 22);
				AndroidUtil.setTextSize(Button_openGroupMessagePopup, 22);
				AndroidUtil.setTextSize(Button_closeApplication, 22);
				AndroidUtil.setTextSize(Button_logout, 22);
				AndroidUtil.setTextSize(Button_openSettings, 22);
				AndroidUtil.setTextSize(Button_stickyOnTop, 22);
				AndroidUtil.setTextSize(Button_removeFromTop, 22);
				AndroidUtil.setTextSize(Button_openSystemSettings, 22);
				AndroidUtil.setTextSize(Button_BackToMainMenu, 22);
			}
			
			// n96 设备，需要高度为50dp
			if (android.os.Build.MODEL.equals("n96"))
			{
				AndroidUtil.updateViewSize(this.Button_leaveGroup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_monitorGroup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_openGroupMessagePopup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_closeApplication, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_logout, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_openSettings, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_stickyOnTop, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_openSystemSettings, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_BackToMainMenu, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_removeFromTop, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
			}

			if (Config.VersionType == Config.VERSION_DongAng)
			{
				if (AndroidUtil.isCNLanguage())
				{
					Button_logout.setText("注销登出");
				}
				else if (AndroidUtil.isHKLanguage())
				{
					Button_logout.setText("註銷登出");
				}
				else if (AndroidUtil.isTWLanguage())
				{
					Button_logout.setText("註銷登出");
				}
			}
			
			// Group-specific buttons require _longClickPosition > startPosition. With
			// startPosition 0, the first row (and -1) never gets them. When needHideFriend is set,
			// startPosition -1 lets row 0 qualify too.
			int startPosition = 0;
			if (Config.needHideFriend())
			{
				//需要隐藏好友列表
				startPosition = -1;
			}

			if (_longClickPosition > startPosition)
			{
				// The tag is the Group that UserListAdapter.getView attached to this row. It
				// carries only the id and display name.
				Group group = (Group) view.getTag();
				long groupId = group.getGroupId();

				// With privilege 64, the monitor button's label reflects whether this group is
				// already monitored, and its tag carries the group id for the click.
				if (mainView.getService().hasPrivilege(64))
				{
					if (mainView.getService().hasMonitorGroup(groupId))
					{
						Button_monitorGroup.setText(mainView.getString(R.string.cancelMonitorGroup));
					}
					else
					{
						Button_monitorGroup.setText(mainView.getString(R.string.monitorGroup));
					}
					Button_monitorGroup.setTag(Long.valueOf(groupId));
					Button_monitorGroup.setVisibility(View.VISIBLE);
				}
				
				// The second MessageTag argument is 1 for a group here and 0 for a user in the
				// user branch.
				MessageTag messageTag = new MessageTag(groupId, 1);
				messageTag.setName(group.getGroupName());
				Button_openGroupMessagePopup.setTag(messageTag);
				Button_openGroupMessagePopup.setVisibility(View.VISIBLE);
				
				// A stored GroupTopIndex above 0 means the group is pinned, so only the remove
				// button is offered. getView reads the same key to draw pinned rows grey.
				if (AndroidUtil.loadSharedPreferences(mainView, "GroupTopIndex-" + groupId,
						0) > 0)
				{
					Button_removeFromTop.setTag(Long.valueOf(groupId));
					Button_removeFromTop.setVisibility(View.VISIBLE);
				}
				else
				{
					Button_stickyOnTop.setTag(Long.valueOf(groupId));
					Button_stickyOnTop.setVisibility(View.VISIBLE);
				}
			}

			// Leave is offered whenever the service reports being in a group, even for a row that
			// is not the active group.
			if (mainView.getService().isInGroup())
			{
				Button_leaveGroup.setVisibility(View.VISIBLE);
			}

			AndroidUtil.IsHome(mainView);
			// On small screens the message button is dropped unless the build is L5 or the list
			// has been touched, and the settings button is offered instead.
			if (mainView.isSmallScreen())
			{
				if ((Config.VersionType != Config.VERSION_L5) && !isTouchMode)
					Button_openGroupMessagePopup.setVisibility(View.GONE);

				Button_openSettings.setVisibility(View.VISIBLE);
			}

			if (Config.isSimpleModeVersion())
			{
				Button_openSettings.setVisibility(View.VISIBLE);
			}

			if (Config.isSimpleViewVersion())
			{
				Button_openGroupMessagePopup.setVisibility(View.GONE);
				Button_logout.setVisibility(View.GONE);
				Button_openSettings.setVisibility(View.GONE);
			}

			if (Config.VersionType == Config.VERSION_huafei || Config.VersionType == Config.VERSION_huafei2)
			{
				Button_leaveGroup.setVisibility(View.GONE);
				Button_logout.setVisibility(View.GONE);
			}

			if (Config.IsZfyVersion())
			{
				Button_closeApplication.setVisibility(View.GONE);
				Button_logout.setVisibility(View.GONE);

			}
			if (Config.VersionType == Config.VERSION_lg)
			{
				Button_closeApplication.setVisibility(View.GONE);
				Button_logout.setVisibility(View.GONE);
			}

			// Zfy builds hide settings and always offer group messaging for a qualifying row,
			// overriding the small-screen rule above.
			if (Config.IsZfyVersion())
			{
				Button_openSettings.setVisibility(View.GONE);

				if (_longClickPosition > startPosition)
				{
					Button_openGroupMessagePopup.setVisibility(View.VISIBLE);
				}

			}

			// CanSendMessage re-shows the message button for a qualifying row, but the
			// enableMessageFunction check below still has the last word.
			if (Config.CanSendMessage())
			{
				if (_longClickPosition > startPosition)
				{
					Button_openGroupMessagePopup.setVisibility(View.VISIBLE);
				}
			}
			
			if (Config.VersionType == Config.Version_unipro_normal_custom1
					|| Config.VersionType == Config.Version_nayuan
					|| Config.VersionType == Config.Version_normal_custom1)
			{
				Button_logout.setVisibility(View.GONE);
			}

			if (Config.VersionType == Config.VERSION_yl_blackwhite)
			{
				Button_stickyOnTop.setVisibility(View.GONE);
				Button_removeFromTop.setVisibility(View.GONE);
			}

			if (Config.VersionType == Config.VERSION_EMIN)
			{
				Button_BackToMainMenu.setVisibility(View.VISIBLE);
			}
			if(Config.VersionType == Config.VERSION_MACM)
			{
				Button_logout.setVisibility(View.GONE);
			}

			// Runs after all the rules that show the message button, so a build without messaging
			// never shows it.
			if(!Config.enableMessageFunction())
				Button_openGroupMessagePopup.setVisibility(View.GONE);

			// 群组菜单栏显示应用设置和系统设置
			if (Config.VersionType == Config.VERSION_Ctyon_GT)
			{
				Button_openSettings.setVisibility(View.VISIBLE);
				Button_openSystemSettings.setVisibility(View.VISIBLE);
				Button_openSettings.setText("APP" + mainView.getString(R.string.setting));
				Button_openSystemSettings.setText(mainView.getString(R.string.system) + mainView.getString(R.string.setting));
			}
			
			// Keeps the button container so the shared margin pass below can work on whichever
			// menu was prepared.
			viewGroup = (ViewGroup)LinearLayout_groupMenu.findViewById(R.id.LinearLayout_groupMenu);
		}
		else
		{
			// User menu. Every optional button is hidden, and the per-user tags are cleared so an
			// id from a previous menu cannot reach this one. A null setMonitorTime tag later keeps
			// that button hidden.
			Button_openUserMessagePopup.setVisibility(View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoChat, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoBackhaul, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_setMonitorTime, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_removeBuddy, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_stickyUserOnTop, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_removeUserFromTop, View.GONE);
			
			
			
			Button_getTrack.setVisibility(View.GONE);
			Button_callAlarm.setVisibility(View.GONE);
			Button_usermenu_inviteTmpGroup.setVisibility(View.GONE);
			Button_usermenu_pullUserToGroup.setVisibility(View.GONE);
			Button_usermenu_froceUserOutGroup.setVisibility(View.GONE);
			Button_usermenu_forceExit.setVisibility(View.GONE);
			
			AndroidUtil.setE320OnKeyListener(Button_usermenu_videoChat);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_videoMonitor);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_videoCall);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_AudioChat);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_videoBackhaul);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_AutoChat);
			AndroidUtil.setE320OnKeyListener(Button_getTrack);
			AndroidUtil.setE320OnKeyListener(Button_callAlarm);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_inviteTmpGroup);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_pullUserToGroup);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_froceUserOutGroup);
			AndroidUtil.setE320OnKeyListener(Button_usermenu_forceExit);
			AndroidUtil.setE320OnKeyListener(Button_openUserMessagePopup);
			
			AndroidUtil.setViewTag(Button_usermenu_removeBuddy,null);
			AndroidUtil.setViewTag(Button_usermenu_inviteTmpGroup,null);
			AndroidUtil.setViewTag(Button_usermenu_pullUserToGroup,null);
			AndroidUtil.setViewTag(Button_usermenu_froceUserOutGroup,null);
			AndroidUtil.setViewTag(Button_usermenu_forceExit,null);
			AndroidUtil.setViewTag(Button_usermenu_setMonitorTime,null);

			// The black theme renames the alarm button with the Alert string.
			if (Config.isBlackBG())
			{
				Button_callAlarm.setText(mainView.getString(R.string.Alert));
			}

			if (Config.isSimpleViewVersion())
			{
				AndroidUtil.setTextSize(Button_usermenu_inviteTmpGroup, 22);
				AndroidUtil.setTextSize(Button_usermenu_pullUserToGroup, 22);
				AndroidUtil.setTextSize(Button_usermenu_stickyUserOnTop, 22);
				AndroidUtil.setTextSize(Button_usermenu_removeUserFromTop, 22);
				AndroidUtil.setTextSize(Button_usermenu_froceUserOutGroup, 22);
				AndroidUtil.setTextSize(Button_usermenu_forceExit, 22);
				AndroidUtil.setTextSize(Button_callAlarm, 22);
				AndroidUtil.setTextSize(Button_getTrack, 22);
				AndroidUtil.setTextSize(Button_usermenu_videoBackhaul, 22);
				AndroidUtil.setTextSize(Button_usermenu_AutoChat, 22);
				AndroidUtil.setTextSize(Button_usermenu_AudioChat, 22);
				AndroidUtil.setTextSize(Button_usermenu_videoCall, 22);
				AndroidUtil.setTextSize(Button_usermenu_videoMonitor, 22);
				AndroidUtil.setTextSize(Button_usermenu_videoChat, 22);
				AndroidUtil.setTextSize(Button_openUserMessagePopup, 22);
			}
			
			// n96 设备，需要高度为50dp
			if (android.os.Build.MODEL.equals("n96"))
			{
				AndroidUtil.updateViewSize(this.Button_usermenu_inviteTmpGroup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_pullUserToGroup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_froceUserOutGroup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_forceExit, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_callAlarm, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_getTrack, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_videoBackhaul, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_AutoChat, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_AudioChat, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_videoCall, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_videoMonitor, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_usermenu_videoChat, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
				AndroidUtil.updateViewSize(this.Button_openUserMessagePopup, LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getDp(mainView, R.dimen.dp50));
			}
			
			// A real row was long-pressed or focused, so its user's tag drives the buttons.
			// Otherwise the menu acts only on checked users.
			if (_longClickPosition >= 0)
			{
				User user = (User) view.getTag();
				long userId = user.getId();
				int status = user.getStatus();
				MessageTag messageTag = new MessageTag(userId, 0);
				messageTag.setName(user.getName());
				Button_openUserMessagePopup.setTag(messageTag);
				Button_openUserMessagePopup.setVisibility(View.VISIBLE);
				
				// The pin state per user uses Constant.UserTopIndex plus "-" plus the id, the same
				// key getView reads for the grey background.
				if (AndroidUtil.loadSharedPreferences(mainView, Constant.UserTopIndex + "-"
						+ userId, 0) > 0)
				{
					Button_usermenu_removeUserFromTop.setTag(Long.valueOf(userId));
					Button_usermenu_removeUserFromTop.setVisibility(View.VISIBLE);
				}
				else
				{
					Button_usermenu_stickyUserOnTop.setTag(Long.valueOf(userId));
					Button_usermenu_stickyUserOnTop.setVisibility(View.VISIBLE);
				}
				
				
				if (Config.enableCallAlarm())
				{
					Button_callAlarm.setTag(messageTag);
					Button_callAlarm.setVisibility(View.VISIBLE);
				}

				Log.i(TAG, "userAccount:" + user.getAccount());
				AndroidUtil.setViewTag(Button_usermenu_removeBuddy,userId);

				// For status 1 users no per-user action tags are set. The management buttons
				// appear only if other users are checked. For example, a long press on a status-1
				// user with none checked leaves hasEnableButtons false.
				if (status == 1)
				{
					hasEnableButtons = mainView.getService().getCheckedUserIds().size() == 0 ? false : true;
				}
				else
				{
					// Other statuses enable the menu and tag every action button with this user's
					// id, so the button handlers know whom to act on.
					hasEnableButtons = true;
					Button_usermenu_pullUserToGroup.setTag(Long.valueOf(userId));
					Button_usermenu_froceUserOutGroup.setTag(Long.valueOf(userId));
					Button_usermenu_inviteTmpGroup.setTag(Long.valueOf(userId));
					Button_usermenu_forceExit.setTag(Long.valueOf(userId));
					AndroidUtil.setViewTag(Button_usermenu_videoChat,userId);
					AndroidUtil.setViewTag(Button_usermenu_videoMonitor,userId);
					AndroidUtil.setViewTag(Button_usermenu_videoCall,userId);
					AndroidUtil.setViewTag(Button_usermenu_AudioChat,userId);
					AndroidUtil.setViewTag(Button_usermenu_AutoChat,userId);
					AndroidUtil.setViewTag(Button_usermenu_videoBackhaul,userId);
					AndroidUtil.setViewTag(Button_usermenu_setMonitorTime,userId);
					
					// Video chat, upload and auto buttons need both a camera and privilege 16384.
					// Monitor and call each also need the target to lack video privilege 1 or 2
					// respectively.
					if (mainView.getService().HasCamera()
							&& mainView.getService().hasPrivilege(16384))
					{
						AndroidUtil.setViewVisibility(Button_usermenu_videoChat, View.VISIBLE);
						AndroidUtil.setViewVisibility(Button_usermenu_videoBackhaul, View.VISIBLE);
						AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.VISIBLE);
					}

					if (mainView.getService().hasPrivilege(16384)
							&& !mainView.getService().hasVideoPrivilege(1))
					{
						AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.VISIBLE);
					}
					if (mainView.getService().hasPrivilege(16384)
							&& !mainView.getService().hasVideoPrivilege(2))
					{
						AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.VISIBLE);
					}

					AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.VISIBLE);
					
					// Runs after the video buttons are shown so that sessions already open can
					// hide them again.
					checkVideoSessionMenu(userId);
				}

				// The track button is tagged with the user id only in list type 2.
				if (PocService.ShowType == 2)
				{
					Button_getTrack.setTag(Long.valueOf(userId));
				}
			}
			else
			{
				// With no row and nothing checked there is nothing to act on, so an alert is shown
				// and no popup opens.
				if (mainView.getService().getCheckedUserIds().size() == 0)
				{
					AndroidUtil.alert(mainView, null, mainView.getString(R.string.PleaseSelectUser), mainView.getResources().getColor(R.color.info),
							null, null);
					return;
				}
				else
					hasEnableButtons = true;
			}
			
			// Group-management buttons need a target. Pull and force-out also need the user list
			// (ShowType 2), an active group and privilege 512.
			if (hasEnableButtons)
			{
				if (mainView.getService().isInGroup())
				{
					if (PocService.ShowType == 2)
					{
						if (mainView.getService().hasPrivilege(512))
						{
							Button_usermenu_pullUserToGroup.setVisibility(View.VISIBLE);
							Button_usermenu_froceUserOutGroup.setVisibility(View.VISIBLE);
						}
					}
				}

				 if (mainView.getService().hasPrivilege(2))
				{
					Button_usermenu_inviteTmpGroup.setVisibility(View.VISIBLE);
				}
				 
              if (mainView.getService().hasPrivilege(512))
				{
					Button_usermenu_forceExit.setVisibility(View.VISIBLE);
				}
              
            // The monitor-time button needs its tag, which only online-status rows receive. The
            // map is reloaded from preferences each time so the label matches the latest save. For
            // example, a stored entry for this user shows the clear label.
            if (Config.EnableSetMonitorTime() && mainView.getService().hasPrivilege(4194304)
					&& Button_usermenu_setMonitorTime.getTag() != null)
				{
					long userId = (Long) Button_usermenu_setMonitorTime.getTag();
					Button_usermenu_setMonitorTime.setVisibility(View.VISIBLE);
					// 按本人id区分各自设置的监听时间
					String setMonitorTime = AndroidUtil.loadSharedPreferences(mainView,Constant.UserMonitorTime, null);
					// The anonymous TypeToken subclass records the full generic type so Gson
					// rebuilds nested HashMaps instead of plain maps.
					Type type = new TypeToken<HashMap<Long, HashMap<Long, Integer>>>()
					{
					}.getType();
					// Gson returns null for a null JSON string, for example when nothing has been
					// saved yet, and that case is replaced with an empty map.
					MonitorTimeMap = gson.fromJson(setMonitorTime, type);
					
					if (MonitorTimeMap == null)
					{
						MonitorTimeMap = new HashMap<Long, HashMap<Long, Integer>>();
					}
					
					Log.i(TAG, "setMonitorTime:" + setMonitorTime + ":" + userId);
					Long selfId = mainView.getService().getId();
					Log.i(TAG, "MonitorTimeMap:" + MonitorTimeMap.toString() + ":"
							+ userId);
					
					if (!MonitorTimeMap.containsKey(selfId))
					{
						MonitorTimeMap.put(selfId, new HashMap<Long, Integer>());
					}

					// Repoints selfTimeMap at the reloaded inner map. getView uses it for the time
					// labels shown after the menu.
					selfTimeMap = MonitorTimeMap.get(selfId);
					if (selfTimeMap == null)
					{
						selfTimeMap = new HashMap<Long, Integer>();
					}
					if (selfTimeMap.containsKey(userId))
					{
						Button_usermenu_setMonitorTime.setText(mainView.getString(R.string.ClearMonitorTime));
					}
					else
					{
						Button_usermenu_setMonitorTime.setText(mainView.getString(R.string.SetMonitorTime));
					}
				}
			}
				 
			// Remove-buddy appears only in the Nextel black build, or on model i615 while the
			// buddy list (ShowType 3) is shown.
			if((Config.IsVersionType(Config.VERSION_BlackBGNextel)) || (Build.MODEL.equals("i615") && PocService.ShowType == 3))
			{
					AndroidUtil.setViewVisibility(Button_usermenu_removeBuddy, View.VISIBLE);
			}else{
				
					AndroidUtil.setViewVisibility(Button_usermenu_removeBuddy, View.GONE);
			}
			// 缩放状态，取消跟踪
			if (mainView.isSmallScreen())
			{
				// Small screens never offer tracking. Messaging is also dropped unless the build
				// is L5 or touch has been used.
				Button_getTrack.setVisibility(View.GONE);

				if ((Config.VersionType != Config.VERSION_L5) && !isTouchMode)
				{
					Button_openUserMessagePopup.setVisibility(View.GONE);
				}
			}

			// The simple-view build strips every video, monitor, exit, track and message action
			// from the user menu.
			if (Config.isSimpleViewVersion())
			{
				AndroidUtil.setViewVisibility(Button_usermenu_videoChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoBackhaul, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_setMonitorTime, View.GONE);
				Button_usermenu_forceExit.setVisibility(View.GONE);
				Button_getTrack.setVisibility(View.GONE);
				Button_openUserMessagePopup.setVisibility(View.GONE);
			}

			if (Config.VersionType == Config.VERSION_yl_tt)
			{
				Button_usermenu_pullUserToGroup.setVisibility(View.GONE);
				Button_usermenu_froceUserOutGroup.setVisibility(View.GONE);
				Button_usermenu_forceExit.setVisibility(View.GONE);
			}

			// While a temporary group exists, invite, pull, force-out and exit are all withdrawn,
			// whatever the privileges.
			if (mainView.getService().HasTmpGroup())
			{
				Button_usermenu_inviteTmpGroup.setVisibility(View.GONE);
				Button_usermenu_pullUserToGroup.setVisibility(View.GONE);
				Button_usermenu_froceUserOutGroup.setVisibility(View.GONE);
				Button_usermenu_forceExit.setVisibility(View.GONE);
			}
			if (Config.VersionType == Config.VERSION_huafei2)
			{
				Button_usermenu_pullUserToGroup.setVisibility(View.GONE);
				Button_usermenu_froceUserOutGroup.setVisibility(View.GONE);
			}

			// Zfy and message-capable builds re-show messaging after the small-screen rule;
			// enableMessageFunction below can still hide it.
			if (Config.IsZfyVersion() || Config.CanSendMessage())
				Button_openUserMessagePopup.setVisibility(View.VISIBLE);

			if (Config.VersionType == Config.Version_nayuan)
			{
				AndroidUtil.setViewVisibility(Button_usermenu_videoChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
				AndroidUtil.setViewVisibility(Button_usermenu_videoBackhaul, View.GONE);
			}

			
			// The stored EnableAudioChat setting, with a per-context default, can hide audio chat.
			// EnableBidirectionalVideoSessionVoice below can hide it too.
			boolean EnableAudioChat = AndroidUtil.loadSharedPreferences(mainView, "EnableAudioChat", Constant.getDefaultEnableAudioChat(mainView));
			if (!EnableAudioChat)
			{
				AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
			}
			if(!Config.enableMessageFunction())
				Button_openUserMessagePopup.setVisibility(View.GONE);
			
			if (Config.VersionType == Config.VERSION_TKLY || Config.VersionType == Config.VERSION_HSON)
			{
				// 用户列表中的用户取消自动上传功能
				AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
			}
			
			if(!Config.EnableBidirectionalVideoSessionVoice())
			{
				AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
			}
			
			// Outside the jzga build, each video button also needs the logged-in user's own video
			// privilege: 1 for monitor, 2 for call and 4 for auto.
			if(!Config.IsVersionType(Config.VERSION_jzga))
			{
				// 设置发起主动视频的权限
				if (!mainView.getService().hasSelfVideoPrivilege(1))
				{
					AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.GONE);
				}
				// 设置发起呼叫视频的权限
				if (!mainView.getService().hasSelfVideoPrivilege(2))
				{
					AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.GONE);
				}
				// 设置发起自动视频的权限
				if (!mainView.getService().hasSelfVideoPrivilege(4))
				{
					AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
				}
			}
			
			// The user menu container is used by the same margin pass as the group menu.
			viewGroup = (ViewGroup)LinearLayout_userMenu.findViewById(R.id.LinearLayout_userMenu);
			
		}
		
		int startIndex = 0;
		
		int count = 0;
		boolean isFirstVisibleView = true;
		// Walks the children from the bottom up. The lowest visible button gets no bottom margin
		// and every other visible one gets 2 px, so gaps appear only between visible entries. For
		// example, with visible A, B and C, C gets 0 while B and A get 2.
		for(int i = viewGroup.getChildCount() - 1; i >= startIndex; i--)
		{
			View v = viewGroup.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE)
			{
				count ++;
				// Assumes every child of the menu container is laid out by a LinearLayout; other
				// LayoutParams would fail this cast.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v.getLayoutParams();
				if (isFirstVisibleView)
				{
					isFirstVisibleView = false;
					layoutParams.setMargins(0, 0, 0, 0);
				}
				else
					layoutParams.setMargins(0, 0, 0, 2);
				v.setLayoutParams(layoutParams);
			}
		}
		
		// When no button is visible nothing is shown. The user lists explain this with an alert,
		// except in the blackwhite build.
		if (count == 0)
		{
			if (PocService.ShowType != 1 && Config.VersionType != Config.VERSION_yl_blackwhite)
				AndroidUtil.alert(mainView, null, mainView.getString(R.string.PleaseSelectUser), mainView.getResources().getColor(R.color.info), null, null);
			
			return;
		}

		// The group menu ignores _ShowType: skin 1 drops it under the title and other skins centre
		// it.
		if (PocService.ShowType == 1)
		{
			if (skinType == 1)
				AndroidUtil.showAsDropDown(mainView, PopupWindow_groupMenu, RelativeLayout_title, 0, 0);
			else
				AndroidUtil.showAtLocation(mainView, PopupWindow_groupMenu, Gravity.CENTER, 0, 0);
		}
		else
		{
			if (_ShowType == 1)
			{
				if (skinType == 1)
				{
					AndroidUtil.showAsDropDown(mainView, PopupWindow_userMenu, RelativeLayout_title, 0, 0);
				}
				else
				{
					AndroidUtil.showAtLocation(mainView, PopupWindow_userMenu, Gravity.CENTER, 0, 0);
				}
			}
			else
			{
				// Right-aligns the user popup under the title. For example, a 720 px title, a 300
				// px menu and a 20 px margin give an x offset of 720 - 300 - 20 = 400.
				// measure(0,0) gives the menu's natural size before it is shown.
				int screenWidth = RelativeLayout_title.getWidth();
				LinearLayout_userMenu.measure(0,0);
				int menuWidth = LinearLayout_userMenu.getMeasuredWidth();
				int marginRight = mainView.getResources().getDimensionPixelOffset(R.dimen.dp10);
				AndroidUtil.showAsDropDown(mainView, PopupWindow_userMenu, RelativeLayout_title, screenWidth - menuWidth - marginRight, 0);
			}
		}
		
		// Stores the row and repaints so getView draws it in the warning colour until the popup is
		// dismissed.
		if (_longClickPosition >= 0)
		{
			longClickPosition = _longClickPosition;
			userListAdapter.notifyDataSetChanged();
		}
		
		Log.i(TAG, "showMenu");
	}
	
	/**
	 * 根据已有的视频会话隐藏相关的视频菜单
	 * @param userId
	 */
	public void checkVideoSessionMenu(long userId) {
		// An open session with this user, or any bidirectional session, hides audio, auto and
		// video chat, so a second session is not offered.
		if (mainView.getVideoSessionManager().getVideoSession(userId) != null
				|| mainView.getVideoSessionManager().existBidirectionalVideoSession()) {
			AndroidUtil.setViewVisibility(Button_usermenu_AudioChat, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_AutoChat, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoChat, View.GONE);
		}

		// b stays true only if every checked user already has a session and this user has one too.
		// With nothing checked it depends on this user alone. For example, with users 5 and 7
		// checked and a session only with 5, b is false and call, monitor and upload stay visible.
		boolean b = true;
		if (mainView.getService().getCheckedUserIds().size() > 0) {
			for (long id : mainView.getService().getCheckedUserIds()) {
				if (mainView.getVideoSessionManager().getVideoSession(id) == null)
					b = false;
			}
		}
		b = b && mainView.getVideoSessionManager().getVideoSession(userId) != null;
		if (b) {
			AndroidUtil.setViewVisibility(Button_usermenu_videoCall, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoMonitor, View.GONE);
			AndroidUtil.setViewVisibility(Button_usermenu_videoBackhaul, View.GONE);
		}
	}

	/**
	 * Zfy builds never hide the back arrow, and the simple-view, blackwhite and watch builds never
	 * show it. Other values pass through, and the focus chain is rebuilt to match.
	 */
	public void setBackImageViewVisibility(int visibility)
	{
		if (visibility == View.GONE)
		{
			if (Config.IsZfyVersion())
				return;
		}
		else if (visibility == View.VISIBLE)
		{
			if (Config.isSimpleViewVersion() 
					|| Config.VersionType == Config.VERSION_yl_blackwhite
					|| Config.VersionType == Config.VERSION_watch)
				return;
		}
		ImageView_group_back.setVisibility(visibility);
		refreshNextFocusId();
	}

	/**
	 * Copies the service's filter for the current list into the field. The text watcher fires and
	 * writes the same value back to the service.
	 */
	public void updateFilter()
	{
		setFilterViewVisibility();

		if (EditText_filter != null)
		{
			if (PocService.ShowType == 1)
			{
				EditText_filter.setText(mainView.getService().getGroupFilter());
				Log.i(TAG, "updateFilter:" + mainView.getService().getGroupFilter());
			}
			else
			{
				EditText_filter.setText(mainView.getService().getUserFilter());
				Log.i(TAG, "updateFilter:" + mainView.getService().getUserFilter());
			}
		}
	}

	/**
	 * The filter row is shown only for filter type 2, on screens that are not small, and not over
	 * a user list while a temporary group exists. EditText_filter is assumed to exist whenever
	 * RelativeLayout_filter does.
	 */
	public void setFilterViewVisibility()
	{
		if (RelativeLayout_filter != null)
		{
			if (Config.getFilterType(mainView) == 2)
			{
				if (PocService.ShowType != 1 && mainView.getService().HasTmpGroup())
				{
					// 临时对等状态下不显示
					RelativeLayout_filter.setVisibility(View.GONE);
					EditText_filter.setVisibility(View.GONE);
				}
				else if (!AndroidUtil.isSmallScreen(mainView))
				{
					RelativeLayout_filter.setVisibility(View.VISIBLE);
					EditText_filter.setVisibility(View.VISIBLE);
				}
				else
				{
					RelativeLayout_filter.setVisibility(View.GONE);
					EditText_filter.setVisibility(View.GONE);
				}
			}
			else
			{
				RelativeLayout_filter.setVisibility(View.GONE);
				EditText_filter.setVisibility(View.GONE);
			}

			refreshNextFocusId();
		}
	}

	/**
	 * Only the user list (ShowType 2) is reset to its first row; the other lists keep their
	 * selection.
	 */
	public void resetUserSelectedPosition()
	{
		if (PocService.ShowType == 2)
		{
			ListView_userList.requestFocusFromTouch();
			AndroidUtil.setSelection(ListView_userList, 0);
			Log.i("resetUserSelectedPosition", "setSelection:" + 0);
		}
	}

	public View getView()
	{
		return View_Group;
	}

	/**
	 * Any pending delayed announcement is cancelled first, so a later callback cannot repeat it.
	 * The selected row's tag supplies the name, which is passed through getZhName. It is spoken
	 * only when it differs from lastVoiceItemName.
	 */
	public void voiceSelectedItem()
	{
		try
		{
			mainView.getHandler().removeCallbacks(voiceSelectedItemCallBack);
			if (Config.needVoiceSelectedItemName())
			{
				if (ListView_userList.getSelectedItemPosition() < 0)
					return;
				
				String text = null;
				View view = ListView_userList.getSelectedView();

				if (view != null)
				{
					Object object = view.getTag();
					if (object instanceof Group)
					{
						text = ((Group) object).getGroupName();

						long groupId = ((Group) object).getGroupId();

						// The buddy-list entry stays silent until needVoiceBuddyList allows it.
						if (!needVoiceBuddyList && groupId == 4294967295L)
						{
							return;
						}

					}
					else if (object instanceof User)
					{
						text = ((User) object).getName();
					}
				}

				text = AndroidUtil.getZhName(mainView, text);
				if (text != null)
				{
					if (!text.equals(lastVoiceItemName))
					{
						// voiceBroadcast gets true when the service's last spoken text is still
						// this screen's previous item name, and false otherwise.
						if (mainView.getService().getLastVoiceText().equals(lastVoiceItemName))
						{
							mainView.voiceBroadcast(text, true);
						}
						else
						{
							mainView.voiceBroadcast(text, false);
						}
						lastVoiceItemName = text;
					}
				}

				if (!text.equals(mainView.getString(R.string.buddyList)))
				{

					needVoiceBuddyList = true;
				}

			}
		}
		catch (Exception e)
		{
			Log.e("voiceSelectedItem", e.getMessage());
		}
	}

	/**
	 * Saves the index in the slot for the current ShowType. Values other than 1, 2 and 3 are
	 * ignored.
	 */
	public void setUserListItemSelection(int index)
	{
		if (PocService.ShowType == 1)
			groupSelectedPosition = index;
		else if (PocService.ShowType == 2)
			userSelectedPosition = index;
		else if (PocService.ShowType == 3)
			buddySelectedPosition = index;
	}

	/**
	 * Restores the slot written by setUserListItemSelection for the current ShowType; other values
	 * leave the list as it is.
	 */
	public void setUserListViewSelection()
	{
		if (PocService.ShowType == 1)
		{
			AndroidUtil.setSelection(ListView_userList, groupSelectedPosition);
			Log.i("setUserListViewSelection", "setSelection:" + groupSelectedPosition);
		}
		else if (PocService.ShowType == 2)
		{
			AndroidUtil.setSelection(ListView_userList, userSelectedPosition);
		}
		else if (PocService.ShowType == 3)
		{
			AndroidUtil.setSelection(ListView_userList, buddySelectedPosition);
		}
	}

	/**
	 * Deferred through the handler so it runs after work already queued, such as a data refresh,
	 * and sees the list's new contents.
	 */
	public void setUserListSelection(final int index)
	{
		mainView.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ListView_userList.requestFocusFromTouch();
				AndroidUtil.setSelection(ListView_userList, index);
				Log.i("setUserListSelection", "setSelection:" + index);
			}
		});
	}

	/**
	 * Shows the active user filter text as a label and hides the label when the filter is empty.
	 * getUserFilter must not return null.
	 */
	public void UpdateUserListFilter()
	{
		String filter = mainView.getService().getUserFilter();
		if (filter.length() > 0)
		{
			TextView_filter.setText(filter);
			TextView_filter.setVisibility(View.VISIBLE);
		}
		else
		{
			TextView_filter.setVisibility(View.GONE);
		}
	}

	/**
	 * ShowType is checked when the Runnable runs rather than when it is posted, so a list switched
	 * in between is left alone.
	 */
	public void setGroupListSelection(final int index)
	{
		mainView.getHandler().post(new Runnable()
		{
			public void run()
			{
				if (PocService.ShowType == 1)
				{
					ListView_userList.requestFocusFromTouch();
					AndroidUtil.setSelection(ListView_userList, index);
					Log.i("setGroupListSelection", "setSelection:" + index);
				}
			}
		});
	}

	/**
	 * The D-pad chain follows this order: back, video chat, camera, filter, add buddy, list.
	 * Hidden views are skipped. The list's left neighbour is then pointed at the video chat icon
	 * when that icon is visible.
	 */
	public void refreshNextFocusId()
	{
		ArrayList<View> views = new ArrayList<View>();
		if (AndroidUtil.isVisible(ImageView_group_back))
			views.add(ImageView_group_back);
		if (AndroidUtil.isVisible(ImageView_VideoChat))
			views.add(ImageView_VideoChat);
		if (AndroidUtil.isVisible(ImageView_camera))
			views.add(ImageView_camera);
		if (AndroidUtil.isVisible(EditText_filter))
			views.add(EditText_filter);
		if (AndroidUtil.isVisible(ImageView_addBuddy))
			views.add(ImageView_addBuddy);
		if (AndroidUtil.isVisible(ListView_userList))
			views.add(ListView_userList);
		AndroidUtil.refreshNextFocusUpDownId(views);
		AndroidUtil.refreshNextFocusLeftRightId(views);
		if (AndroidUtil.isVisible(ImageView_VideoChat))
		{
			ListView_userList.setNextFocusLeftId(ImageView_VideoChat.getId());
		}
	}

	/**
	 * Both icons are hidden first. The camera is shown only on the group list when the service has
	 * a camera and privilege 16384. The video chat icon is shown only if the stored
	 * VideoChatObject id is positive and the service still knows that user.
	 */
	public void updateVideoImageViewVisibility()
	{
		Log.i(TAG, "updateVideoImageViewVisibility:enter");
		ImageView_camera.setVisibility(View.GONE);
		if (ImageView_VideoChat != null)
		{
			Log.i(TAG, "isNull:true");
			ImageView_VideoChat.setVisibility(View.GONE);
		}
		Log.i(TAG, "updateVideoImageViewVisibility:" + mainView.getService() + ":" + PocService.ShowType
				+ ":" + mainView.getService().HasCamera());
		if (mainView.getService() != null && PocService.ShowType == 1
				&& mainView.getService().HasCamera() && mainView.getService().hasLastPrivilege(16384))
		{
			if (Config.IsZfyVersion())
			{
				ImageView_camera.setVisibility(View.GONE);
			}
			// 禁止拍照
			else if (Config.VersionType == Config.VERSION_watch)
			{
				ImageView_camera.setVisibility(View.GONE);
			}
			else
			{
				ImageView_camera.setVisibility(View.VISIBLE);
			}

			long lastId = AndroidUtil.loadSharedPreferences(mainView, "VideoChatObject", 0L);
			Log.i("updateVideoImageViewVisibility", "VideoChatObject:" + lastId);
			if (lastId > 0 && mainView.getService().getUser(lastId) != null && ImageView_VideoChat != null)
			{
				Log.i(TAG, "setVideovisible");
				ImageView_VideoChat.setVisibility(View.VISIBLE);
			}
		}
		refreshNextFocusId();
	}

	/**
	 * action is the key code and event the key action. Digit, OK and Enter keys are consumed on
	 * both down and up but act only on up, so one press acts once. It returns false when the
	 * screen, filter type or focus conditions fail, so the caller handles the key.
	 */
	public boolean checkNumberKeyEnterGroup(int action, int event)
	{
		Log.i(TAG, "checkNumberKeyEnterGroup:" + action + ":" + event + ":" + mainView.isShowingGroupView() + ":" + PocService.ShowType);
		View currentFocus = mainView.getCurrentFocus();
		if (mainView.isShowingGroupView()
			&& Config.getFilterType(mainView) == 2
			&& TextView_EnterGroup != null
			&& (currentFocus == null || !(currentFocus instanceof EditText)))
		{
			// OK key code 23 acts only when digits were typed. ShowType 2 and 3 call a listed
			// user, and ShowType 1 enters a group.
			if (action == 23)
			{
				// OK key
				if (enterGroupNumberString.length() > 0)
				{
					if (PocService.ShowType == 2)
					{
						if (event == KeyEvent.ACTION_UP)
						{
							checkNumberKeyinviteTmpGroup(2);
						}
						return true;
					}
					else if (PocService.ShowType == 3)
					{

						if (event == KeyEvent.ACTION_UP)
						{
							checkNumberKeyinviteTmpGroup(3);
						}
						return true;
					}
					else if (PocService.ShowType == 1)
					{
						if (event == KeyEvent.ACTION_UP)
							checkNumberKeyEnterGroup();
						return true;
					}

				}
			}
			else if (action == 66)
			{
				// Enter key
				if (enterGroupNumberString.length() > 0)
				{
					if (PocService.ShowType == 2)
					{
						if (event == KeyEvent.ACTION_UP)
							checkNumberKeyinviteTmpGroup(2);
						return true;
					}
					else if (PocService.ShowType == 3)
					{

						if (event == KeyEvent.ACTION_UP)
						{
							checkNumberKeyinviteTmpGroup(3);
						}
						return true;
					}
					else if (PocService.ShowType == 1)
					{
						if (event == KeyEvent.ACTION_UP)
							checkNumberKeyEnterGroup();
						return true;
					}

				}
			}
			else if (action >= 7 && action <= 16)
			{
				// 数字键
				if (event == KeyEvent.ACTION_UP)
				{
					enterGroupNumberString += action - 7;
					AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.VISIBLE);
					TextView_EnterGroup.setText(enterGroupNumberString);
				}
				return true;
			}
			else if (action == KeyEvent.KEYCODE_BACK)
			{
				if (enterGroupNumberString.length() > 0)
				{
					if (event == KeyEvent.ACTION_UP)
					{
						// 回退键
						enterGroupNumberString = enterGroupNumberString.substring(0, enterGroupNumberString.length() - 1);
						TextView_EnterGroup.setText(enterGroupNumberString);
						if (enterGroupNumberString.length() == 0)
						{
							AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears typed digits whenever the group screen is not the one showing, so a partial number
	 * does not carry over.
	 */
	public void checkResetNumberKeyEnterGroup()
	{
		if (!mainView.isShowingGroupView() && TextView_EnterGroup != null)
		{
			enterGroupNumberString = "";
			TextView_EnterGroup.setText("");
			AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);
		}
	}

	/**
	 * The typed number is a 1-based row in the active group (type 2) or in group index 0 (type 3).
	 * For example, with 8 users, "3" calls the user at index 2. Out-of-range input gets a toast
	 * and a spoken message. A number too long for int is caught and logged, and the typed text is
	 * kept.
	 */
	public void checkNumberKeyinviteTmpGroup(int type)
	{
		Log.i(TAG, "EnterUser");
		try
		{
			int count = mainView.getService().getGroupUserCount(mainView.getService().getActiveGroupIdx());
			if (type == 3)
			{
				count = mainView.getService().getGroupUserCount(0);
			}

			int target = Integer.parseInt(enterGroupNumberString);

			if (target > 0 && target <= count)
			{
				Log.i(TAG, "checkNumberKeyinviteTmpGroup:" + target + ":" + count);
				if (type == 2)
				{
					long userId = mainView.getService().getGroupUserId(mainView.getService().getActiveGroupIdx(), target - 1);
					mainView.getService().singleCall(userId);
					enterGroupNumberString = "";
					AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);
					Log.i(TAG, "singleCalluserId" + userId);

				}
				else if (type == 3)
				{
					long userId = mainView.getService().getGroupUserId(0, target - 1);
					mainView.getService().singleCall(userId);
					enterGroupNumberString = "";
					AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);
					Log.i(TAG, "singleCalluserId" + userId);
				}

			}
			else
			{
				AndroidUtil.showToast(mainView,
					mainView.getString(R.string.TheUserWasNotFound));
				mainView.getService().voice(mainView.getString(R.string.TheUserWasNotFound), true);
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "checkNumberKeyinviteTmpGroup:" + e.getMessage());
		}
	}

	/**
	 * The typed number is a 0-based group index. For example, with 5 groups "4" enters the last
	 * one, while "5" triggers the noGroup toast and voice. A failed attempt keeps the digits so
	 * they can be edited with back.
	 */
	public void checkNumberKeyEnterGroup()
	{
		Log.i(TAG, "EnterGroup");
		try
		{
			int count = mainView.getService().GroupCount();
			int target = Integer.parseInt(enterGroupNumberString);
			if (target < count)
			{
				Log.i(TAG, "checkNumberKeyEnterGroup:EnterGroup:" + target);
				mainView.getService().EnterGroup(target);
				enterGroupNumberString = "";
				AndroidUtil.setViewVisibility(RelativeLayout_EnterGroup, View.GONE);
			}
			else
			{
				AndroidUtil.showToast(mainView, mainView.getString(R.string.noGroup));
				mainView.getService().voice(mainView.getString(R.string.noGroup), true);
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "checkNumberKeyEnterGroup:" + e.getMessage());
		}
	}

	/**
	 * From the first row it wraps to the last. Otherwise it moves one row up only when nothing, or
	 * the main pager, holds focus and the list does not. With no selection (-1), the computed -2
	 * is clamped to 0.
	 */
	public void selectPrevious()
	{
		ListView_userList.isInTouchMode();
		boolean hasFocus = ListView_userList.hasFocus();
		View view = mainView.getCurrentFocus();
		int position = ListView_userList.getSelectedItemPosition();
		int count = ListView_userList.getCount();
		Log.i(TAG, "selectPrevious:position:" + position);
		if (position == 0)
		{
			ListView_userList.requestFocusFromTouch();
			AndroidUtil.setSelection(ListView_userList, count - 1);
			Log.i(TAG, "selectPrevious:setSelection:" + (count - 1));
		}
		else if (view == null || view == mainView.getMainViewPager())
		{
			if (!hasFocus)
			{
				Log.e(TAG, "selectPrevious:requestFocus");
				position--;
				if (position < 0)
				{
					position = 0;
				}
				ListView_userList.setFocusable(true);
				ListView_userList.requestFocusFromTouch();
				AndroidUtil.setSelection(ListView_userList, position);
				Log.i(TAG, "selectPrevious:setSelection:" + position);
			}
		}

	}

	/**
	 * From the last row it wraps to the first. On an empty list with no selection, both position
	 * and max are -1, so it also takes the wrap branch. Otherwise it moves one row down under the
	 * same focus conditions as selectPrevious.
	 */
	public void selectNext()
	{
		ListView_userList.isInTouchMode();
		boolean hasFocus = ListView_userList.hasFocus();
		View view = mainView.getCurrentFocus();
		int position = ListView_userList.getSelectedItemPosition();
		int max = ListView_userList.getCount() - 1;
		if (position == max)
		{
			ListView_userList.requestFocusFromTouch();
			AndroidUtil.setSelection(ListView_userList, 0);
			Log.i(TAG, "selectNext:setSelection:" + 0);
		}
		else if (view == null || view == mainView.getMainViewPager())
		{
			if (!hasFocus)
			{
				Log.e(TAG, "selectNext:requestFocus");
				position++;
				if (position < 0)
				{
					position = 0;
				}
				ListView_userList.setFocusable(true);
				ListView_userList.requestFocusFromTouch();
				AndroidUtil.setSelection(ListView_userList, position);
				Log.i(TAG, "selectNext:setSelection:" + position);
			}
		}
	}

	/**
	 * With list focus the menu targets the selected row. Without focus it passes -1, which makes
	 * the user menu act on checked users.
	 */
	public void showMenu()
	{
		if (canShowMenu())
		{
			if (ListView_userList.hasFocus())
				showMenu(ListView_userList.getSelectedView(), ListView_userList.getSelectedItemPosition(), 1);
			else
				showMenu(null, -1, 1);
		}
	}

	/**
	 * True only in status 2 while this screen, or the main view on its group page, is in front.
	 */
	public boolean canShowMenu()
	{
		if (mainView.getCurrentStatus() != 2)
			return false;
		
		if (mainView.getContentView() == View_Group || (mainView.getContentView() == mainView.getMainViewManager().getView()  && mainView.getCurrentPage() == MainViewManager.Page_Group))
			return true;
		else
			return false;
	}

	/**
	 * Also re-evaluates the camera and video chat icons, since list changes can follow privilege
	 * or service changes.
	 */
	public void notifyDataSetChanged()
	{
		if (userListAdapter != null)
		{
			userListAdapter.notifyDataSetChanged();
		}
		updateVideoImageViewVisibility();
	}

	/**
	 * Picks the buddy list, not-in-group or active-group label. Small screens and simple-mode
	 * builds, unless simple-view, show the self name followed by the label in parentheses.
	 */
	public void updateTitle()
	{
		String groupName = mainView.getService().GetActiveGroupName();

		if (!(mainView.getService().HasTmpGroup()) && PocService.ShowType == 3)
		{
			Log.e("UpdateGroup", mainView.getString(R.string.buddyList));

			if ((!mainView.isSmallScreen() && !Config.isSimpleModeVersion())
				|| Config.isSimpleViewVersion())
			{
				TextView_title.setText(mainView.getString(R.string.buddyList));
			}
			else
			{
				TextView_title.setText(mainView.getService().GetSelfName() + "("
					+ mainView.getString(R.string.buddyList) + ")");
			}
		}
		else if (mainView.getService().isNotInGroup())
		{
			Log.e("UpdateGroup", "isNotInGroup");
			if ((!mainView.isSmallScreen() && !Config.isSimpleModeVersion())
				|| Config.isSimpleViewVersion())
			{
				TextView_title.setText(mainView.getString(R.string.notInGroup));
			}
			else
			{
				TextView_title.setText(mainView.getService().GetSelfName() + "("
					+ mainView.getString(R.string.notInGroup) + ")");
			}
		}
		else
		{
			Log.e("UpdateGroup", groupName);
			if ((!mainView.isSmallScreen() && !Config.isSimpleModeVersion())
				|| Config.isSimpleViewVersion())
			{
				TextView_title.setText(groupName);
			}
			else
			{
				TextView_title.setText(mainView.getService().GetSelfName() + "(" + groupName + ")");
			}
		}
	}

	/**
	 * Lets the host allow or suppress the buddy-list announcement in voiceSelectedItem.
	 */
	public void setNeedVoiceBuddyList(boolean _needVoiceBuddyList)
	{
		needVoiceBuddyList = _needVoiceBuddyList;
	}

	public long getLastSelectItemTime()
	{
		return lastSelectItemTime;
	}

	public int getGroupSelectedPosition()
	{
		return groupSelectedPosition;
	}

	/**
	 * Announces the selection after 500 ms. voiceSelectedItem cancels the post if it runs sooner.
	 */
	public void postDelayedVoiceSelectedItemCallBack()
	{
		mainView.getHandler().postDelayed(voiceSelectedItemCallBack, 500);
	}

	/**
	 * With lastVoiceItemName empty, the next non-empty name always differs from it and is spoken.
	 */
	public void resetLastVoiceItemName()
	{
		lastVoiceItemName = "";
	}

	/**
	 * Clears the highlighted row, turns Unipro back-key interception back on and repaints the
	 * list.
	 */
	class MyPopupOnDismissListener implements PopupWindow.OnDismissListener
	{
		@Override
		public void onDismiss()
		{
			longClickPosition = -1;
			mainView.setNeedInterceptUniproBackKey(true);
			userListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and do
	 * nothing.
	 */
	class FilterTextWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable arg0)
		{
			String filter = arg0.toString();
			Log.i(TAG, "FilterTextWatcher:afterTextChanged:" + filter);
			if (filter != null && mainView.getService() != null)
			{
				if (PocService.ShowType == 1)
				{
					mainView.getService().setGroupFilter(filter);
				}
				else
				{
					mainView.getService().setUserFilter(filter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{
		}

	}

	/**
	 * Call after ShowType changes. The group list restores its saved row, while user lists start
	 * at row 0. The row is clamped to count - 1, so a saved 7 with 5 rows becomes 4, and an empty
	 * list gives -1. The focus chain, selection, delayed announcement and filter text follow in
	 * that order.
	 */
	public void onChangeUserListShow(int ShowType)
	{
		AndroidUtil.setViewVisibility(ImageView_addBuddy, View.GONE);
		int selectedPosition = 0;
		if (ShowType == 1)
		{
			setBackImageViewVisibility(View.GONE);
			updateVideoImageViewVisibility();
			dismissPopupWindow();

			selectedPosition = getGroupSelectedPosition();

			ClearUserListFilter();
		}
		else
		{
			setBackImageViewVisibility(View.VISIBLE);
			dismissPopupWindow();
			updateVideoImageViewVisibility();

			if (mainView.getService().HasTmpGroup())
			{
				ClearUserListFilter();
			}
			if (ShowType == 3)
			{
				boolean enableAddBuddy = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableAddBuddy,
						Constant.getDefaultEnableAddBuddy());
				if (enableAddBuddy)
				{
					AndroidUtil.setViewVisibility(ImageView_addBuddy, View.VISIBLE);
				}
			}
		}

		int UserCount = getListView().getCount();
		if (selectedPosition >= UserCount)
		{
			selectedPosition = UserCount - 1;
		}

		refreshNextFocusId();
		setUserListSelection(selectedPosition);
		postDelayedVoiceSelectedItemCallBack();
		updateFilter();
	}

	/**
	 * Only filter type 1 clears the user filter through the service and then refreshes the filter
	 * label.
	 */
	public void ClearUserListFilter()
	{
		if (Config.getFilterType(mainView) == 1
			&& mainView.getService() != null)
		{
			mainView.getService().ClearUserFilter();
			// 显示过滤文本
			UpdateUserListFilter();
		}
	}

	/**
	 * Routes the back arrow to whichever screen is in front, this one or the main view.
	 */
	public class BackBtnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			if (mainView.getContentView() == View_Group)
			{
				handleBackKeyOnGroupView();
			}
			else if (mainView.getContentView() == mainView.getMainViewManager().getView())
			{
				mainView.getMainViewManager().handleBackKeyOnMainView();
			}
		}
	}

	/**
	 * In status 2 back always returns to the main view. Otherwise the group list returns only
	 * while the window has focus. A user list either cancels the temporary group or switches back
	 * to the group list.
	 */
	public void handleBackKeyOnGroupView()
	{
		if(PocService.Status_Current == 2){
			mainView.returnMainView();
			return;
		}
		
		if (PocService.ShowType == 1)
		{
			if (mainView.hasWindowFocus())
				mainView.returnMainView();
		}
		else
		{
			if (mainView.getService().HasTmpGroup())
			{
				// 临时对等通话，返回键取消临时对等
				mainView.getService().inviteTmpGroup();
			}
			else
			{
				mainView.getService().changeShowType(1);
			}
		}
	}

	// 判断当前的用户是否在线
	protected boolean isOnlinePosition(long lastUpdateTime)
	{
		long tmp = System.currentTimeMillis() - lastUpdateTime;
		if ((tmp) > 5 * 60 * 1000)
		        {

			return false;
		}
		return true;

	}

	/**
	 * Reads the static PocService lists directly and keeps no copy, so notifyDataSetChanged must
	 * follow any change to them. Item ids are simply positions.
	 */
	private class UserListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return PocService.ShowType == 1 ? PocService.FilterGroupList.size()
					: PocService.FilterUserList.size();
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public Object getItem(int arg0)
		{
			return PocService.ShowType == 1 ? PocService.FilterGroupList.get(arg0)
					: PocService.FilterUserList.get(arg0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep the previous row's state, so every colour, background and
			// visibility below is reset before this row's state is applied.
			if (convertView == null)
			{
				if (Config.VersionType == Config.VERSION_yl_blackwhite)
					convertView = mainView.getLayoutInflater().inflate(R.layout.userlist_item_blackwhite, null);
				else
					convertView = mainView.getLayoutInflater().inflate(R.layout.userlist_item, null);
			}
			MarqueeTextViewInterface nameMarqueeText = (MarqueeTextViewInterface) convertView.findViewById(R.id.name);
			TextView name = (TextView) nameMarqueeText;
			CheckBox nameCheckBox = (CheckBox) convertView.findViewById(R.id.checker);
			Button getUserTrackButton = (Button) convertView.findViewById(R.id.Button_getUserTrack);
			Button monitorGroupButton = (Button) convertView.findViewById(R.id.Button_monitorGroup);
			ImageView headerImageView = (ImageView) convertView.findViewById(R.id.header);
			ImageView openMessageImageView = (ImageView) convertView.findViewById(R.id.ImageView_OpenMessagePopu);
			ImageView monitorTime = (ImageView) convertView.findViewById(R.id.ImageView_monitorTime);
			TextView time = (TextView) convertView.findViewById(R.id.TextView_monitorTime);
			ImageView ImageView_userIsSpeaking = (ImageView) convertView.findViewById(R.id.ImageView_userIsSpeaking);

			if (Config.isSimpleViewVersion())
			{
				AndroidUtil.setTextSize((TextView) nameMarqueeText, 22);
			}

			nameCheckBox.setChecked(false);
			name.setTextColor(mainView.getResources().getColor(R.color.item_color));
			if((mainView.isBigScreen() && (!mainView.hasUpDownKey())) || Config.VersionType == Config.VERSION_Digi){
				convertView.setBackgroundResource(R.drawable.selector_yellow_default_bigscreen);
			}else{
				convertView.setBackgroundResource(R.drawable.selector_yellow_default);
			}
			nameCheckBox.setVisibility(View.GONE);
			getUserTrackButton.setVisibility(View.GONE);
			monitorGroupButton.setVisibility(View.GONE);
			openMessageImageView.setVisibility(View.GONE);

			if (PocService.ShowType == 1)
			{

				String groupName = PocService.FilterGroupList.get(position).getGroupName();

				final long groupId = PocService.FilterGroupList.get(position).getGroupId();
				int groupTopIndex = AndroidUtil.loadSharedPreferences(mainView, "GroupTopIndex-" + groupId, 0);
				AndroidUtil.setViewVisibility(ImageView_userIsSpeaking, View.GONE);
				Log.i(TAG, "getView:groupName:" + groupName + ",GroupTopIndex:" + groupTopIndex);
				// The buddy-list entry is never drawn as pinned, even if a GroupTopIndex is stored
				// for its id.
				if (groupId != 4294967295L)
				{
					if (groupTopIndex > 0)
					{
						convertView.setBackgroundResource(R.drawable.selector_yellow_gray);
					}
				}

				// On big screens and the Digi build, the active group is drawn as selected with
				// white text.
				if (groupId == mainView.getService().GetActiveGroupId() && groupId != 4294967295L && (mainView.isBigScreen() || Config.VersionType == Config.VERSION_Digi))
				{
					convertView.setBackgroundResource(R.drawable.selector_selected);
					name.setTextColor(mainView.getResources().getColor(R.color.white));
				}

				if (groupId == 4294967295L)
				{
					groupName = mainView.getString(R.string.buddyList);
					if (skinType == 1)
					{
						headerImageView.setImageResource(R.drawable.icon_group);
					}
					else if (Config.isBlackBG())
					{
						headerImageView.setImageResource(R.drawable.buddy_black);
					}
					else if (Config.isBlueBG())
					{
						headerImageView.setImageResource(R.drawable.buddy_bluebg);
					}
					else
					{
						headerImageView.setImageResource(R.drawable.buddy);
					}
					// The label shows the group user count, then the online count, for example
					// "(12/3)" for 12 users with 3 online. It is added only when
					// showGroupUserCount is enabled.
					String onlineBuddy = "(" + mainView.getService().getGroupUserCount(mainView.getService().getGroupIdx(groupId)) + "/"
							+ mainView.getService().getOnlineUserCount(mainView.getService().getGroupIdx(groupId)) + ")";
					if (Config.showGroupUserCount())
						nameMarqueeText.setText(groupName + onlineBuddy);
					else
						nameMarqueeText.setText(groupName);
				}
				else
				{
					if (skinType == 1)
					{
						headerImageView.setImageResource(R.drawable.icon_group);
					}
					else if (Config.isBlackBG())
					{
						headerImageView.setImageResource(R.drawable.group_black_bg);
					}
					else if (Config.isBlueBG())
					{
						headerImageView.setImageResource(R.drawable.group_bluebg);
					}
					else
					{
						headerImageView.setImageResource(R.drawable.group);
					}
					if (mainView.getService().hasPrivilege(64))
					{
						monitorGroupButton.setTag(Long.valueOf(groupId));
						monitorGroupButton.setVisibility(View.VISIBLE);
						if (mainView.getService().hasMonitorGroup(mainView.getService().getGroupIdx(groupId)))
						{
							if (skinType == 1)
								monitorGroupButton.setBackgroundResource(R.drawable.icon_monitored);
							else
								monitorGroupButton.setBackgroundResource(R.drawable.monitored);
						}
						else
						{
							if (skinType == 1)
								monitorGroupButton.setBackgroundResource(R.drawable.icon_monitor);
							else
								monitorGroupButton.setBackgroundResource(R.drawable.monitor);
						}
					}
					// A temporary group is labelled as such instead of showing its user count.
					if (mainView.getService().IsTmpGroup(mainView.getService().getGroupIdx(groupId)) == 1)
						nameMarqueeText.setText(groupName + "(" + mainView.getString(R.string.temporaryGroup) + ")");
					else if (Config.showGroupUserCount())
						nameMarqueeText.setText(groupName + mainView.getService().getUserCountString(groupId));
					else
						nameMarqueeText.setText(groupName);
				}
				AndroidUtil.setViewVisibility(monitorTime, View.GONE);
				AndroidUtil.setViewVisibility(time, View.GONE);
				// A fresh Group holding the id and the displayed name is attached. For the buddy
				// entry that name is the buddy-list string, which voiceSelectedItem compares
				// against.
				Group group = new Group();
				group.setGroupId(groupId);
				group.setGroupName(groupName);
				convertView.setTag(group);
			}

			else
			{
				// The checkbox rule depends on the group that is shown, not on the row's own
				// group.
				int groupActiveIdx = mainView.getService().getShowGroupIdx();
				String userName = PocService.FilterUserList.get(position).getName();
				int status = PocService.FilterUserList.get(position).getStatus();
				long userId = PocService.FilterUserList.get(position).getId();

				int userTopIndex = AndroidUtil.loadSharedPreferences(mainView, Constant.UserTopIndex + "-" + userId, 0);

				Log.i(TAG, "getView:userName:" + userName + ",UserTopIndex:" + userTopIndex);

				if (userTopIndex > 0)
				{
					convertView.setBackgroundResource(R.drawable.selector_yellow_gray);
				}

				nameMarqueeText.setText(userName);
				int usertype = PocService.FilterUserList.get(position).getUserType();
				Log.i(TAG, "status:" + position + status + ":" + userId);

				// Skin 1 picks an icon for status 3, 2 or 1. Other skins use theme icons or
				// ArrayUtil.getGroupUserTypeIcon with the user type. Any other status keeps the
				// recycled row's icon.
				if (skinType == 1)
				{
					if (status == 3)
					{
						headerImageView.setImageResource(R.drawable.icon_user_thisgroup);
					}
					else if (status == 2)
					{
						headerImageView.setImageResource(R.drawable.icon_user);
					}
					else if (status == 1)
					{
						headerImageView.setImageResource(R.drawable.icon_user_offline);
					}
				}
				else
				{
					if (status == 3)
					{
						if (Config.isBlackBG())
							headerImageView.setImageResource(R.drawable.status_online__black);
						else if (Config.isBlueBG())
							headerImageView.setImageResource(R.drawable.status_online_bluebg);
						else
							headerImageView.setImageResource(ArrayUtil.getGroupUserTypeIcon(usertype, 1));

					}
					else if (status == 2)
					{
						headerImageView.setImageResource(ArrayUtil.getGroupUserTypeIcon(usertype, 2));
					}
					else if (status == 1)
					{
						headerImageView.setImageResource(ArrayUtil.getGroupUserTypeIcon(usertype, 0));
					}
				}
				
				// A removed buddy's icon overrides the status icon until clearhasDeleteBuddys
				// runs.
				if(hasDeleteBuddys.contains(userId)){
					headerImageView.setImageResource(R.drawable.deletebuddy);
				}

				// The monitor-time label shows the stored value followed by an apostrophe. It
				// needs a non-status-1 user, the feature enabled, an entry in selfTimeMap and
				// privilege 4194304.
				if (status != 1 && Config.EnableSetMonitorTime() && selfTimeMap.containsKey(userId)
						&& mainView.getService().hasPrivilege(4194304))
				{
					AndroidUtil.setViewVisibility(monitorTime, View.VISIBLE);
					AndroidUtil.setViewVisibility(time, View.VISIBLE);
					time.setText(String.valueOf(selfTimeMap.get(userId)) + "\'");
				}
				else
				{
					AndroidUtil.setViewVisibility(monitorTime, View.GONE);
					AndroidUtil.setViewVisibility(time, View.GONE);
				}
				// Checkboxes appear only when the shown group is not temporary. A status 1 user
				// found in the checked set is unchecked and removed from it during drawing.
				if (mainView.getService().IsTmpGroup(groupActiveIdx) == 0)
				{
					nameCheckBox.setVisibility(View.VISIBLE);
					if (mainView.getService().getCheckedUserIds().contains(userId))
					{
						if (status == 1)
						{
							nameCheckBox.setChecked(false);
							mainView.getService().getCheckedUserIds().remove(Long.valueOf(userId));
						}
						else
						{
							nameCheckBox.setChecked(true);
						}
					}
				}
				// The tag holds the id, status and name that showMenu and the click listener read
				// back.
				User user = new User();
				user.setId(userId);
				user.setStatus(status);
				user.setName(userName);
				convertView.setTag(user);
			}

			// The warning colour marks the row a menu was opened for.
			if (longClickPosition >= 0)
			{
				// 当按下长按时,会弹出menu,设置当前选中项
				if (position == longClickPosition)
				{
					convertView.setBackgroundColor(mainView.getResources().getColor(R.color.warning));
					name.setTextColor(mainView.getResources().getColor(R.color.white));
				}
			}

			if (mainView.isSmallScreen())
			{
				getUserTrackButton.setVisibility(View.GONE);
				openMessageImageView.setVisibility(View.GONE);
			}
			// These build and skin overrides run after the highlight, so they replace its
			// background and text colour.
			if (Config.VersionType == Config.VERSION_yl_tt)
			{
				convertView.setBackgroundResource(R.drawable.selector_yellow_black);
				name.setTextColor(mainView.getResources().getColor(R.color.white));
			}

			if (Config.VersionType == Config.VERSION_yl_blackwhite)
			{
				convertView.setBackgroundColor(mainView.getResources().getColor(R.color.white));
				name.setTextColor(mainView.getResources().getColor(R.color.black));
			}

			if (skinType == 1)
			{
				convertView.setBackgroundResource(R.drawable.selector_item_qixiang);
				name.setTextColor(mainView.getResources().getColor(R.color.white));
				if (Config.isQiXiangDevice())
					name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

				nameCheckBox.setBackgroundResource(R.drawable.selector_checkbox_yellow);
			}

			if (Config.isUniproDevice())
			{
				if (Config.IsPuxingVersion())
				{
					int statusBarHeight = AndroidUtil.getStatusBarHeight(mainView);
					// Rows get one fifth of the usable height minus their own padding. For
					// example, (1280 - 40) / 5 - 10 - 10 = 228 px, and the checkbox gets 228 * 2 /
					// 3 = 152 px. setTextSize(float) interprets this value in sp.
					int height = (AndroidUtil.getScreenHeightPixels(mainView) - statusBarHeight) / 5 - convertView.getPaddingTop() - convertView.getPaddingBottom();
					Log.i(TAG, "user item:height:" + height);
					name.setTextSize(height);
					AndroidUtil.updateViewSize(headerImageView, height, height);
					int buttonHeight = height * 2 / 3;
					AndroidUtil.updateViewSize(nameCheckBox, buttonHeight, buttonHeight);
					AndroidUtil.updateViewSize(monitorGroupButton, height, height);
				}
			}

			return convertView;
		}
	}

	public class MyItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Returning true consumes the long press, so no click follows. Board DJ057 and the tid
			// builds get no menu from it.
			if (android.os.Build.BOARD.equals("DJ057"))
			{
				return true;
			}

			if (Config.VersionType == Config.VERSION_tid || Config.VersionType == Config.VERSION_TID_Halo)
			{
				return true;
			}

			showMenu(view, position, 1);
			return true;
		}
	}

	public class UserListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The position is saved first so the saved slot follows the clicked row even if
			// ShowType changes below.
			setUserListItemSelection(position);
			if (PocService.ShowType == 1)
			{
				// The buddy-list entry opens list type 3, the active group opens its members (type
				// 2), and any other group is entered.
				long groupId = ((Group) view.getTag()).getGroupId();
				if (groupId == 4294967295L)
				{
					mainView.getService().changeShowType(3);
				}
				else if (groupId == mainView.getService().GetActiveGroupId())
				{
					mainView.getService().changeShowType(2);
				}
				else
				{
					mainView.getService().EnterGroup(groupId, true);
				}

				mainView.setCurrentBackMode(0);

			}
			else if (mainView.getCurrentStatus() == 2)
			{
				User user = (User) view.getTag();
				// Outside a temporary group a click toggles the checkbox. Status 1 users cannot be
				// checked, and new checks stop once the stored MaxInviteCount is reached. For
				// example, with a limit of 5 and 5 checked, a sixth click does nothing.
				if (!mainView.getService().HasTmpGroup())
				{
					CheckBox nameCheckBox = (CheckBox) view.findViewById(R.id.checker);
					if (nameCheckBox.isChecked())
					{
						nameCheckBox.setChecked(false);
						mainView.getService().getCheckedUserIds().remove(Long.valueOf(user.getId()));
					}
					else
					{
						if (user.getStatus() != 1)
						{
							int maxInviteCount = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxInviteCount, Constant.getDefaultMaxInviteCount());
							if (mainView.getService().getCheckedUserIds().size() < maxInviteCount)
							{
								nameCheckBox.setChecked(true);
								mainView.getService().getCheckedUserIds().add(Long.valueOf(user.getId()));
								mainView.getService().voice(mainView.getString(R.string.selectUser) + ":" + AndroidUtil.getZhName(mainView, user.getName()), true);
							}
						}
					}
				}
			}
		}
	}

	class UserListItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			Log.i(TAG, "onItemSelected:" + position);
			Log.i(TAG, "hasFocus:" + ListView_userList.hasFocus());
			// Only focused selection changes count, so calls to setSelection while the list lacks
			// focus neither save a position nor speak.
			if (ListView_userList.hasFocus())
			{
				setUserListItemSelection(position);
				voiceSelectedItem();
				lastSelectItemTime = System.currentTimeMillis();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	/**
	 * Privilege changes can add or remove the camera and video chat icons.
	 */
	public void onUpdatePrivilege()
	{

		updateVideoImageViewVisibility();
	}

	/**
	 * Toggles the monitor time for one user. An existing entry is removed and saved at once.
	 * Otherwise a dialog asks for a value.
	 */
	public void setUserMonitorTime(final long id)
	{
		final Long selfId = mainView.getService().getId();
		Log.i(TAG, "MonitorTimeMap:" + MonitorTimeMap.toString() + ":"
				+ id);
		if (selfTimeMap.containsKey(id))
		{
			selfTimeMap.remove(id);
			MonitorTimeMap.put(selfId, selfTimeMap);
			Button_usermenu_setMonitorTime.setText(mainView.getString(R.string.SetMonitorTime));
			// 删除并向SharedPreferences中存储
			String userMonitorTimeJson = gson.toJson(MonitorTimeMap, HashMap.class);
			AndroidUtil.saveSharedPreferences(mainView, Constant.UserMonitorTime,userMonitorTimeJson);
			userListAdapter.notifyDataSetChanged();
		}
		else
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(mainView);
			ab.setTitle(mainView.getString(R.string.SetMonitorTime));
			View view = mainView.getLayoutInflater().inflate(R.layout.dialog_setmonitortime,null);
			ab.setView(view);
			ab.setIcon(R.drawable.monitortime);
			// The neutral button is given its real listener after show(), because getButton only
			// returns it once the dialog is showing. That listener decides itself whether to
			// dismiss, so invalid input keeps the dialog open.
			ab.setNeutralButton(R.string.ok, null);
			ab.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			});
			final AlertDialog alertDialog = ab.create();
			AndroidUtil.setAlertDialogWindow(alertDialog);
			alertDialog.show();
			AndroidUtil.setAlertDialogButton(alertDialog, false);
			final EditText EditText_monitorTime = (EditText) view.findViewById(R.id.EditText_monitorTime);
			final TextView TextView_timeIsNumber = (TextView)view.findViewById(R.id.TextView_timeIsNumber);
			Button button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String time = EditText_monitorTime.getText().toString();
					// Accepts 1 to 4 digits with no leading zero, so 1 to 9999. "030" is ignored
					// silently, "12a" shows the number hint, and "45" is stored along with the
					// current time under UserLastSpeakTime for this user.
					if(!TextUtils.isEmpty(time)&&!time.substring(0, 1).equals("0"))
					{
						if(time.matches("[0-9]{1,4}"))
						{
							AndroidUtil.saveSharedPreferences(mainView, Constant.UserLastSpeakTime+"-"+id, System.currentTimeMillis());
							Button_usermenu_setMonitorTime.setText(mainView.getString(R.string.ClearMonitorTime));
							AndroidUtil.setViewVisibility(TextView_timeIsNumber, View.GONE);
							selfTimeMap.put(id, Integer.parseInt(time));
							MonitorTimeMap.put(selfId, selfTimeMap);
							// 记录并向SharedPreferences中存储
							String monitorTimeJson = gson.toJson(MonitorTimeMap, HashMap.class);
							AndroidUtil.saveSharedPreferences(mainView, Constant.UserMonitorTime, monitorTimeJson);
							userListAdapter.notifyDataSetChanged();
							Log.i(TAG, "MonitorTimeMap1:" + MonitorTimeMap.toString() + ":" + id);
							AndroidUtil.dismissDialog(alertDialog);
						}
						else
						{
							AndroidUtil.setViewVisibility(TextView_timeIsNumber, View.VISIBLE);
						}
					}
				}
			});
		}
	}
	/**
	 * Loads the saved map once at startup. Missing JSON gives an empty map before selfTimeMap is
	 * bound.
	 */
	private void initMonitorTime()
	{
		String setMonitorTime = AndroidUtil.loadSharedPreferences(mainView,Constant.UserMonitorTime, null);
		Type type = new TypeToken<HashMap<Long, HashMap<Long, Integer>>>(){}.getType();
	        MonitorTimeMap = gson.fromJson(setMonitorTime, type);
		
		if (MonitorTimeMap == null)
		{
			MonitorTimeMap = new HashMap<Long, HashMap<Long, Integer>>();
		}
		initSelfTime();
	}
	/**
	 * Makes sure an inner map exists for the current self id and binds selfTimeMap to that same
	 * object, so later puts into it reach MonitorTimeMap.
	 */
	public void initSelfTime()
	{
		// 初始化本人的map用于存储其他用户的监听时间
		Long selfId = mainView.getService().getId();
		if (!MonitorTimeMap.containsKey(selfId))
		{
			MonitorTimeMap.put(selfId, new HashMap<Long, Integer>());
		}
		selfTimeMap = MonitorTimeMap.get(selfId);
		Log.i(TAG, "selfTimeMap:" + selfTimeMap);
		if (selfTimeMap == null)
		{
			selfTimeMap = new HashMap<Long, Integer>();
		}
	}
	/**
	 * Marks the id as removed and repaints so its row shows the deletebuddy icon.
	 */
	public void isSuccessRemoveBuddy(long id)
	{
		hasDeleteBuddys.add(id);
		userListAdapter.notifyDataSetChanged();
	}
	/**
	 * Does not repaint; rows keep the deletebuddy icon until the next data refresh.
	 */
	public void clearhasDeleteBuddys()
	{
		hasDeleteBuddys.clear();
	}
}
