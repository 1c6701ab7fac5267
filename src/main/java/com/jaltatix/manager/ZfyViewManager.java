/*
 * Builds and drives the home screen: a title bar with the user and group names, an error banner,
 * and a nine-tile launcher grid (or a ViewPager holding the same tiles). The grid adapter and the
 * pager adapter both read the shared iconList and both render tiles through getConvertView_main2.
 * A tapped tile sends its index to onItemClick_MyGridView, which opens the matching screen on
 * MainView. That dispatch is purely positional, so the order in which initView fills iconList must
 * match the index branches there. The Construct*View methods and the update methods refresh the
 * labels and redraw the tiles when login or group state changes.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Icon;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextView;
import com.jaltatix.view.MyGridView;
import com.jaltatix.view.MyViewPager;

import java.util.ArrayList;

public class ZfyViewManager {
    private static final String TAG = ZfyViewManager.class.getSimpleName();
    private MainView mainView;
    public View View_Main2;
    private TextView TextView_currentGroupName;
    private TextView TextView_currentUserName;
    private TextView TextView_error;
    private LinearLayout LinearLayout_main2_title;
    private MyGridView GridView_main2;
    private MyViewPager ViewPager_main2;
    /**
     * Cache of pager tile views indexed by position, so Main2PagerAdapter can hand back the same
     * view when a page is instantiated again.
     */
    private ArrayList<View> pageViewList_main2 = new ArrayList<View>();
    /**
     * One listener is shared by all pager tiles; it tells them apart by the Integer tag that
     * instantiateItem sets.
     */
    private Main2PagerClickListener main2PagerClickListener = new Main2PagerClickListener();

    /**
     * Tiles in display order. Index 0 opens group/PTT, 1 records video, 2 uploads video, 3 records
     * audio, 4 opens files, 5 uploads a file or takes a photo, 6 opens the map or checks in, 7
     * opens messages or the app list, 8 opens settings.
     */
    private ArrayList<Icon> iconList = new ArrayList<>();
    private MyGridViewAdapter myGridViewAdapter;
    /**
     * Badge of the tile at index 7, captured while that tile is bound. It stays null until the
     * tile has been drawn once.
     */
    private ImageView ImageView_message_number;

    /**
     * Inflates and configures the whole screen at construction, so every view field is non-null
     * once the constructor returns.
     */
    public ZfyViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    /**
     * Skin type 1 and skin type 2 each add nine icons. Any other skin type leaves iconList empty,
     * so the grid and the pager then show no tiles.
     */
    public void initView() {
        View_Main2 = mainView.getLayoutInflater().inflate(R.layout.main2, null);
        TextView_currentGroupName = (TextView) View_Main2.findViewById(R.id.TextView_currentGroupName);
        TextView_currentUserName = (TextView) View_Main2.findViewById(R.id.TextView_currentUserName);
        GridView_main2 = (MyGridView) View_Main2.findViewById(R.id.GridView_main);
        TextView_error = (TextView) View_Main2.findViewById(R.id.TextView_error);
        LinearLayout_main2_title = (LinearLayout) View_Main2.findViewById(R.id.LinearLayout_title);
        ViewPager_main2 = (MyViewPager) View_Main2.findViewById(R.id.ViewPager_main);

        // The pager adapter is attached while iconList is still empty. Its count is refreshed by
        // the notifyDataSetChanged call after the list is filled.
        Main2PagerAdapter main2PagerAdapter = new Main2PagerAdapter();
        ViewPager_main2.setAdapter(main2PagerAdapter);
        // The grid is visible by default. This switches to the pager layout instead.
        if (Config.useZfyPagerView()) {
            ViewPager_main2.setVisibility(View.VISIBLE);
            GridView_main2.setVisibility(View.GONE);
        }
        TextView_currentUserName.setText(mainView.getString(R.string.nowIsNotLogged));
        TextView_currentGroupName.setText(mainView.getString(R.string.notInGroup));

        if (Config.getZfyVersionSkinType() == 2) {
            AndroidUtil.setBackgroundResource(LinearLayout_main2_title, AndroidUtil.getDrawableResourceId("background_blue"), true);
            AndroidUtil.setBackgroundResource(TextView_currentUserName, R.drawable.background_white, true);
            View_Main2.setBackgroundColor(mainView.getResources().getColor(R.color.background_gray));
            TextView_currentUserName.setTextColor(mainView.getResources().getColor(R.color.text_blue));

            // Only skin type 2 watches the user-name label. Each text change there reapplies its
            // white background.
            TextView_currentUserName.addTextChangedListener(new CurrentUserNameTextWatcher());
        }

        Drawable drawable = mainView.getResources().getDrawable(R.drawable.error);
        // A compound drawable with no bounds is not drawn, so the error icon gets an explicit 30dp
        // square before it is attached.
        drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp30), AndroidUtil.getDp(mainView, R.dimen.dp30));
        TextView_error.setCompoundDrawables(drawable, null, null, null);


        ((MarqueeTextView) TextView_currentGroupName).setIsFocused(true);

        if (Config.getZfyVersionSkinType() == 1) {
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_ptt"), mainView.getString(R.string.PTTCall)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_video_record"), mainView.getString(R.string.VideoRecord)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_video_upload"), mainView.getString(R.string.VideoUpload)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_audio_record"), mainView.getString(R.string.AudioRecord)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_file"), mainView.getString(R.string.FileManager)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_file_upload"), mainView.getString(R.string.FileUpload)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_map"), mainView.getString(R.string.tab2)));//地图
            // Index 7 keeps the same image here but changes its label and, in
            // onItemClick_MyGridView, its action.
            if (Config.isFangyuanVersion()) {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_message"), mainView.getString(R.string.AppList)));//app列表
            } else {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_message"), mainView.getString(R.string.tab3)));//信息
            }
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_setting"), mainView.getString(R.string.setting)));
        } else if (Config.getZfyVersionSkinType() == 2) {
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_ptt2"), mainView.getString(R.string.PTTCall)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_video_record2"), mainView.getString(R.string.VideoRecord)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_video_upload2"), mainView.getString(R.string.VideoUpload)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_audio_record2"), mainView.getString(R.string.AudioRecord)));
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_file2"), mainView.getString(R.string.FileManager)));
            // In this version, index 5 becomes take-photo and index 6 becomes check-in, matching
            // the branches in onItemClick_MyGridView.
            if (Config.VersionType == Config.VERSION_zfy_guangming) {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_photo"), mainView.getString(R.string.TakePhoto)));
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_patrol"), mainView.getString(R.string.checkIn)));
            } else {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_file_upload2"), mainView.getString(R.string.FileUpload)));
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_map2"), mainView.getString(R.string.tab2)));//地图
            }

            if (Config.isFangyuanVersion()) {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_applist"), mainView.getString(R.string.AppList)));//app列表
            } else {
                iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_message2"), mainView.getString(R.string.tab3)));//信息
            }
            iconList.add(new Icon(AndroidUtil.getDrawableResourceId("module_setting2"), mainView.getString(R.string.setting)));
        }

        myGridViewAdapter = new MyGridViewAdapter();
        // ViewPager requires notifyDataSetChanged whenever the adapter count changes, and here it
        // went from 0 to the filled list size. Without it the pager would fail its count check on
        // the next layout.
        main2PagerAdapter.notifyDataSetChanged();
        GridView_main2.setAdapter(myGridViewAdapter);

        GridView_main2.setOnItemClickListener(new MyGridViewClickListener());

        // A single column is used on one specific device model, which also gets fixed 120px icons
        // in getConvertView_main2.
        if (Build.MODEL.equals("CL200A")) {
            GridView_main2.setNumColumns(1);
        }
        // This version strips the top and side margins of the name labels and the top and bottom
        // margins of the grid, keeping their other margins.
        if (Config.VersionType == Config.VERSION_zfy_jy) {
            ViewGroup.MarginLayoutParams marginLayoutParams_TextView_currentGroupName = (ViewGroup.MarginLayoutParams) TextView_currentGroupName.getLayoutParams();
            marginLayoutParams_TextView_currentGroupName.setMargins(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams marginLayoutParams_TextView_currentUserName = (ViewGroup.MarginLayoutParams) TextView_currentUserName.getLayoutParams();
            marginLayoutParams_TextView_currentUserName.setMargins(0, 0, 0, marginLayoutParams_TextView_currentUserName.bottomMargin);
            ViewGroup.MarginLayoutParams marginLayoutParams_GridView_main2 = (ViewGroup.MarginLayoutParams) GridView_main2.getLayoutParams();
            marginLayoutParams_GridView_main2.setMargins(marginLayoutParams_GridView_main2.leftMargin, 0, marginLayoutParams_GridView_main2.rightMargin, 0);
        }
        if (Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_zfy_klx) {
            TextView_currentGroupName.setTextSize(25);
            TextView_currentUserName.setTextSize(22);
        }
    }

    /**
     * Shows the home screen in its logged-out state: it resets both labels and redraws the tiles
     * so the offline icons appear.
     */
    public void ConstructLoginView() {
        mainView.setContentView(View_Main2);
        myGridViewAdapter.notifyDataSetChanged();
        TextView_currentGroupName.setText(mainView.getString(R.string.notInGroup));
        TextView_currentUserName.setText(mainView.getString(R.string.nowIsNotLogged));
    }

    /**
     * Switches to the home screen only when the offline view is current. Otherwise it just updates
     * the user label and redraws the tiles, which lets online PTT and video-upload icons replace
     * the offline ones.
     */
    public void ConstructMainView() {
        if (mainView.currentIsOfflineView()) {
            mainView.setContentView(View_Main2);
        }
        String userName = mainView.getService().GetSelfName();
        TextView_currentUserName.setText(mainView.getString(R.string.User) + ":" + userName);
        myGridViewAdapter.notifyDataSetChanged();
    }

    public View getView() {
        return View_Main2;
    }

    /**
     * When there is no temporary group and PocService.ShowType is 3, this only logs and leaves the
     * group label unchanged. Note that "not in group" is shown with a space after the colon, while
     * a real group name is shown without one.
     */
    public void updateTitle() {
        String groupName = mainView.getService().GetActiveGroupName();
        if (!(mainView.getService().HasTmpGroup()) && PocService.ShowType == 3) {
            Log.e("UpdateGroup", mainView.getString(R.string.buddyList));
        } else if (mainView.getService().isNotInGroup()) {
            Log.e("UpdateGroup", "isNotInGroup");
            TextView_currentGroupName.setText(mainView.getString(R.string.group) + ": " + mainView.getString(R.string.notInGroup));
        } else {
            Log.e("UpdateGroup", groupName);
            TextView_currentGroupName.setText(mainView.getString(R.string.group) + ":" + groupName);
        }
    }

    public void UpdateName() {
        TextView_currentUserName.setText(mainView.getString(R.string.User) + ":" + mainView.getService().GetSelfName());
    }

    public View getGridView() {
        return GridView_main2;
    }

    /**
     * Reapplies the blue title background whatever the skin type. The call is queued with post, so
     * it runs later on the UI thread's message queue instead of inside the configuration callback.
     */
    public void onConfigurationChanged() {
        if (LinearLayout_main2_title != null) {
            LinearLayout_main2_title.post(new Runnable() {
                @Override
                public void run() {
                    AndroidUtil.setBackgroundResource(LinearLayout_main2_title, AndroidUtil.getDrawableResourceId("background_blue"), true);
                }
            });
        }
    }

    /**
     * Binds one tile, reusing convertView when the grid or pager supplies one, and sets the image,
     * label, badge, padding and icon size. The bitmap is created at a third of the screen width;
     * for example, a 720px-wide screen gives a 240x240 drawable.
     */
    public View getConvertView_main2(View convertView, int position) {
        if (convertView == null) {
            convertView = mainView.getLayoutInflater().inflate(R.layout.item_grid_icon, null);
        }
        ImageView ImageView_icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
        TextView TextView_name = (TextView) convertView.findViewById(R.id.TextView_name);
        ImageView ImageView_messageNum = (ImageView) convertView.findViewById(R.id.ImageView_messageNum);
        ImageView_icon.setImageDrawable(AndroidUtil.createBitmapDrawable(mainView, iconList.get(position).getDrawableId(), AndroidUtil.getScreenWidthPixels(mainView)/3, AndroidUtil.getScreenWidthPixels(mainView)/3));
        TextView_name.setText(iconList.get(position).getName());
        if (Config.VersionType == Config.VERSION_zfy_jy) {
            ViewGroup.MarginLayoutParams marginLayoutParams_TextView_name = (ViewGroup.MarginLayoutParams) TextView_name.getLayoutParams();
            marginLayoutParams_TextView_name.setMargins(0, 0, 0, 0);
        }
        // The message badge is shown only when the stored count for this service id is above 0.
        // The view is also kept so setMessageNumberImageViewVisibility can toggle it later without
        // a redraw.
        if (position == 7) {
            int message_number = AndroidUtil.loadSharedPreferences(mainView, "message_" + mainView.getService().getId(), 0);
            if (message_number > 0 && !Config.isFangyuanVersion()) {
                ImageView_messageNum.setVisibility(View.VISIBLE);
            }
            ImageView_message_number = ImageView_messageNum;
        } else {
            ImageView_messageNum.setVisibility(View.GONE);
        }

        // Tiles 6 to 8 form the bottom row when there are three columns, so they get no bottom
        // padding.
        if (position == 6 || position == 7 || position == 8) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, AndroidUtil.getDp(mainView, R.dimen.dp5));
        }

        // Any status other than 2 counts as not logged in, the same test that blocks the map in
        // onItemClick_MyGridView. Indexes 0 and 2 then swap to offline images, overriding the
        // drawable set above.
        if (position == 0 && mainView.getCurrentStatus() != 2) {
            if (Config.getZfyVersionSkinType() == 1) {
                ImageView_icon.setImageResource(AndroidUtil.getDrawableResourceId("module_ptt_offline"));
            } else if (Config.getZfyVersionSkinType() == 2) {
                ImageView_icon.setImageResource(AndroidUtil.getDrawableResourceId("module_ptt_offline2"));
            }
        }
        if (position == 2 && mainView.getCurrentStatus() != 2) {
            if (Config.getZfyVersionSkinType() == 1) {
                ImageView_icon.setImageResource(AndroidUtil.getDrawableResourceId("module_video_upload_offline"));
            } else if (Config.getZfyVersionSkinType() == 2) {
                ImageView_icon.setImageResource(AndroidUtil.getDrawableResourceId("module_video_upload_offline2"));
            }
        }

        if (Config.VersionType == Config.VERSION_zfy_fl || Config.VersionType == Config.VERSION_zfy_klx) {
            ViewGroup.LayoutParams imageViewLayoutParams = ImageView_icon.getLayoutParams();
            imageViewLayoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp80);
            imageViewLayoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp80);
            ImageView_icon.setLayoutParams(imageViewLayoutParams);
        } else if (Build.MODEL.endsWith("CL200A")) {
            ViewGroup.LayoutParams imageViewLayoutParams = ImageView_icon.getLayoutParams();
            imageViewLayoutParams.height = 120;
            imageViewLayoutParams.width = 120;
            ImageView_icon.setLayoutParams(imageViewLayoutParams);
        } else {
            // The icon is sized from the shorter screen side so it fits in either orientation. For
            // example, 720x1280 gives 240px minus 25dp per side.
            ViewGroup.LayoutParams imageViewLayoutParams = ImageView_icon.getLayoutParams();
            int screenWidth = AndroidUtil.getScreenWidthPixels(mainView);
            int screenHeight = AndroidUtil.getScreenHeightPixels(mainView);
            int screen = screenWidth < screenHeight ? screenWidth : screenHeight;
            imageViewLayoutParams.height = screen / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
            imageViewLayoutParams.width = screen / 3 - AndroidUtil.getDp(mainView, R.dimen.dp25);
            ImageView_icon.setLayoutParams(imageViewLayoutParams);
        }

        if (Config.getZfyVersionSkinType() == 2) {
            TextView_name.setTextColor(mainView.getResources().getColor(R.color.text_black));
        }

        return convertView;
    }

    /**
     * Grid adapter over iconList. The item id is the position, and tiles are drawn by
     * getConvertView_main2.
     */
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return iconList.size();
        }

        @Override
        public Object getItem(int i) {
            return iconList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            return getConvertView_main2(convertView, position);
        }

        /**
         * Returns null, which means no autofill options are offered for this adapter.
         */
        @Override
        public CharSequence[] getAutofillOptions() {
            return null;
        }
    }

    class MyGridViewClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick_MyGridView(position);
        }
    }

    class Main2PagerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in instantiateItem, unboxed by the cast.
            int id = (int) v.getTag();
            onItemClick_MyGridView(id);
        }
    }

    /**
     * Dispatches by tile index, so its branches must follow the order of iconList. Indexes outside
     * 0 to 8 do nothing.
     */
    public void onItemClick_MyGridView(int position) {
        if (position == 0) {
            mainView.setContentView(mainView.getGroupViewManager().getView());
        } else if (position == 1) {
            mainView.recordVideo();
        } else if (position == 2) {
            mainView.uploadVideo();
        } else if (position == 3) {
            mainView.recordAudio();
        } else if (position == 4) {
            // The password dialog gates the file manager. On success it opens the same target as
            // the branch below.
            if (Config.needShowOpenFileManagerDialog()) {
                showOpenFileManagerDialog();
            } else {
                // On one specific device model, an external media-list activity is started instead
                // of the in-app file manager.
                if (Build.MODEL.equals("tvz580")) {
                    AndroidUtil.startActivity(mainView.getApplicationContext(), "com.hytera.mediaplay", "com.hytera.mediaplay.view.activity.PbListActivity");
                } else {
                    mainView.getFileManager().showView(false, 0, 15, false, true);
                }
            }
        } else if (position == 5) {
            if (Config.VersionType == Config.VERSION_zfy_guangming) {
                mainView.takePhoto();
            } else {
                mainView.getFileManager().showView(true, 0, 15, true, true);
            }
        } else if (position == 6) {
            if (Config.VersionType == Config.VERSION_zfy_guangming) {
                mainView.getService().pushCard("", 1);
            } else {
                // The map needs a logged-in status of 2. Otherwise the user gets both a toast and
                // a spoken notice, and the current screen stays.
                if (mainView.getCurrentStatus() != 2) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.nowIsNotLogged));
                    mainView.voiceBroadcast(mainView.getString(R.string.nowIsNotLogged), true);
                    return;
                }
                mainView.setContentView(mainView.getMapManager().getView());
            }
        } else if (position == 7) {
            if (Config.isFangyuanVersion()) {
                mainView.getAppListManager().showView();
            } else {
                mainView.setContentView(mainView.getSortMessageManager().getView());
            }
        } else if (position == 8) {
            mainView.setContentView(mainView.getSettingManager().getView());
        }
    }

    public void hideErrorView() {
        TextView_error.setVisibility(View.GONE);
    }

    public void showErrorView() {
        TextView_error.setVisibility(View.VISIBLE);
    }

    public void notifyDataSetChanged() {
        myGridViewAdapter.notifyDataSetChanged();
    }

    public void ConstructLoginingView() {
        if (mainView.currentIsOfflineView()) {
            mainView.setContentView(View_Main2);
        }
    }

    /**
     * Does nothing until tile 7 has been bound at least once, since the badge reference is only
     * captured then.
     */
    public void setMessageNumberImageViewVisibility(int visibility) {
        if (ImageView_message_number != null && !Config.isFangyuanVersion()) {
            ImageView_message_number.setVisibility(visibility);
        }
    }

    /**
     * Pager adapter over iconList, with each tile as one page. Because getItemPosition returns
     * POSITION_NONE, every notifyDataSetChanged destroys and re-instantiates all pages, rebinding
     * them with fresh state.
     */
    public class Main2PagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return iconList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView_main2;
            // A cached view for this index is rebound and stored back. Otherwise a new tile is
            // inflated and appended, so the cache index matches the position only when pages are
            // created in ascending order.
            if (pageViewList_main2.size() > position) {
                pageView_main2 = pageViewList_main2.get(position);
                pageView_main2 = getConvertView_main2(pageView_main2, position);
                pageViewList_main2.set(position, pageView_main2);
            } else {
                pageView_main2 = getConvertView_main2(null, position);
                pageViewList_main2.add(pageView_main2);
            }
            pageView_main2.setTag(position);
            pageView_main2.setOnClickListener(main2PagerClickListener);
            container.addView(pageView_main2);
            // The view itself is the page key, which is what isViewFromObject compares against.
            return pageViewList_main2.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Asks for a password and opens the file manager only if the SHA-1 of the input equals the
     * digest stored under the "Password" preference.
     */
    public void showOpenFileManagerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
        builder.setTitle(mainView.getString(R.string.InputPassword));
        final View dialog_checkAuth = mainView.getLayoutInflater().inflate(R.layout.dialog_checkauth, null);
        builder.setView(dialog_checkAuth);
        builder.setIcon(R.drawable.alert);
        // The neutral button starts with no listener and gets a real one after show(). A listener
        // set on the button directly does not auto-dismiss the dialog, so it stays open after an
        // empty or wrong password. The buttons exist only once the dialog is shown, so this order
        // is required.
        builder.setNeutralButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        AndroidUtil.setAlertDialogWindow(dialog);
        dialog.show();
        AndroidUtil.setAlertDialogButton(dialog, false);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = ((EditText) dialog_checkAuth.findViewById(R.id.EditText_auth)).getText().toString();
                if (TextUtils.isEmpty(password)) {
                    AndroidUtil.showToast(mainView, mainView.getString(R.string.InputPassword));
                } else {
                    String password_ver = AndroidUtil.loadSharedPreferences(mainView, "Password", null);
                    if (AndroidUtil.getSha1(password).equals(password_ver)) {
                        if (Build.MODEL.equals("tvz580")) {
                            AndroidUtil.startActivity(mainView.getApplicationContext(), "com.hytera.mediaplay", "com.hytera.mediaplay.view.activity.PbListActivity");
                        } else {
                            mainView.getFileManager().showView(false, 0, 15, false, true);
                        }
                        dialog.dismiss();
                    } else {
                        AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectPassword));
                    }
                }
            }
        });
    }

    /**
     * Attached only for skin type 2. After every text change it reapplies the white background of
     * the user-name label.
     */
    class CurrentUserNameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.i("CurrentUserNameTextWatcher", "text:" + editable.toString());
            AndroidUtil.setBackgroundResource(TextView_currentUserName, R.drawable.background_white, true);
        }
    }
}
