/*
 * Shows the fences held by the FenceManager singleton in a list and lets the user switch each
 * fence's in-use flag by tapping its row or its check box, saving after every change. A long press
 * opens a popup menu whose edit, delete and to-user buttons carry the pressed row's position as
 * their tag, and the handlers read the fence by that index. Upload and download each run on their
 * own thread, which calls AppAction with the stored user id. The thread fields also serve as busy
 * flags, and the callbacks clear them. A finished download writes the returned JSON to a file,
 * reloads FenceManager and refreshes the list.
 */
package com.jaltatix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.Fence;
import com.jaltatix.manager.FenceManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

/**
 * Both adapters read FenceManager's lists directly on every call, so any change to those lists
 * must be followed by notifyDataSetChanged on fenceadapter.
 */
public class FenceManagerActivity extends BaseActivity {
    private static final String TAG = "FenceManagerActivity";
    /**
     * Backs ListView_fenceList; it holds no copy of the fences, so its contents always match
     * FenceManager's current list.
     */
    private FenceAdapter fenceadapter;
    private View fenceMenu;
    private PopupWindow PopupWindow_fenceMenu;
    private ListView ListView_fenceList;
    private MarqueeTextViewInterface TextView_onefencename;
    private TextView TextView_fenceColor;
    private CheckBox CheckBox_fencecheck;
    private Button Button_editfence, Button_deletefence, Button_toFenceuser;
    private TextView TextView_colorName;
    private Spinner Spinner_fenceColorselect;
    /**
     * Non-null while a download is pending; downloadFence refuses to start another until a
     * callback sets it back to null.
     */
    private DownloadFenceThread downthread;
    private Button Button_fenceupload;
    private Button Button_fencedownload;

    /**
     * Non-null while an upload is pending; the upload callbacks reset it to null so the button
     * works again.
     */
    private UploadFenceThread uploadFenceThread;
    /**
     * Fully transparent colour (value 0), given to the popup menu as its background each time it
     * is shown.
     */
    private ColorDrawable popupBackground;

    /**
     * One shared listener for every row's check box; it finds the fence through the position
     * stored in the box's tag by getView.
     */
    private CheckedChangeListener checkedChangeListener = new CheckedChangeListener();
    private LinearLayout LinearLayout_fenceMenu;
    private LinearLayout LinearLayout_fenceColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fence_manager);
        initView();
        // permitAll relaxes the thread policy, so disk or network work done on the main thread is
        // not flagged by StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    private RelativeLayout RelativeLayout_title;

    private void initView() {
        ListView_fenceList = (ListView) findViewById(R.id.ListView_fenceList);
        RelativeLayout_title = (RelativeLayout) findViewById(R.id.RelativeLayout_title);
        Button_fencedownload = (Button) findViewById(R.id.Button_fencedownload);
        Button_fenceupload = (Button) findViewById(R.id.Button_fenceupload);
        popupBackground = new ColorDrawable(0);
        fenceadapter = new FenceAdapter();

        LinearLayout_fenceMenu = (LinearLayout) findViewById(R.id.LinearLayout_fenceMenu);
        ListView_fenceList.setAdapter(fenceadapter);
        // Tapped rows are tracked by the list as checked items, separately from the check boxes
        // that FenceListItemClickListener flips by hand.
        ListView_fenceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ListView_fenceList.setOnItemLongClickListener(new FenceitemLongClickListener());
        ListView_fenceList.setOnItemClickListener(new FenceListItemClickListener());
        // The menu view and its PopupWindow are built once here and reused by every long press;
        // only the buttons' tags change between uses.
        fenceMenu = getLayoutInflater().inflate(R.layout.popup_fence_menu, null);
        PopupWindow_fenceMenu = new PopupWindow(fenceMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Button_editfence = (Button) fenceMenu.findViewById(R.id.Button_editfence);
        Button_deletefence = (Button) fenceMenu.findViewById(R.id.Button_deletefence);
        Button_toFenceuser = (Button) fenceMenu.findViewById(R.id.Button_toFenceuser);

        // The black theme recolours the title bar, the text of all five buttons and the menu
        // container; the blue theme changes only the title bar.
        if (Config.isBlackBG()) {
            if (fenceMenu != null) {
                fenceMenu.setBackground(getDrawable(R.drawable.border_info_black));
            }
            int blackBGTextColor = Config.getBlackBGTextColor();
            AndroidUtil.setViewBGColor(RelativeLayout_title, Color.BLACK);
            AndroidUtil.setButtonTextColor(Button_fencedownload, blackBGTextColor);
            AndroidUtil.setButtonTextColor(Button_fenceupload, blackBGTextColor);
            AndroidUtil.setButtonTextColor(Button_editfence, blackBGTextColor);
            AndroidUtil.setButtonTextColor(Button_deletefence, blackBGTextColor);
            AndroidUtil.setButtonTextColor(Button_toFenceuser, blackBGTextColor);
            AndroidUtil.setViewBGColor(LinearLayout_fenceMenu, blackBGTextColor);
        } else if (Config.isBlueBG()) {
            AndroidUtil.setViewBGColor(RelativeLayout_title, getColor(R.color.blue_bg));
        }
    }

    /**
     * The position comes from the tag set in FenceitemLongClickListener, so this only works when
     * called from the popup's to-user button.
     */
    public void toFenceUser(View v) {
        AndroidUtil.dismissPopupWindow(PopupWindow_fenceMenu);
        Intent intent = new Intent();
        intent.setClass(this, FenceUserActivity.class);
        // FenceUserActivity receives the list index, not a fence id, under the key position.
        intent.putExtra("position", ((Integer) v.getTag()).intValue());
        startActivity(intent);
    }

    public void onFenceBack(View view) {
        super.onBackPressed();
    }

    /**
     * A second tap while an upload is pending only shows the uploading message and starts nothing.
     */
    public void uploadFence(View v) {
        if (uploadFenceThread != null) {
            AndroidUtil.showToast(this, getString(R.string.uploading));
        } else {
            uploadFenceThread = new UploadFenceThread();
            uploadFenceThread.start();
        }
    }

    /**
     * Unlike upload, the downloading message is shown both on a fresh start and when a download is
     * already pending.
     */
    public void downloadFence(View v) {
        if (downthread != null) {
            AndroidUtil.showToast(this, getString(R.string.downloading));
        } else {
            downthread = new DownloadFenceThread();
            downthread.start();
            AndroidUtil.showToast(this, getString(R.string.downloading));
        }
    }

    // DownloadFence下载围栏的后台线程
    private class DownloadFenceThread extends Thread {
        @Override
        public void run() {
            // With no saved LastAccount the name is null, and the concatenation below then puts
            // the text null into the file name.
            String name = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this, "LastAccount", null);
            String path = AndroidUtil.getPackageDir(FenceManagerActivity.this);
            // For example, a package directory of /files/ and an account of abc give
            // /files/abc-data.json.
            final String pathName = path + name + "-data.json";
            // If no id was ever stored, 0 is sent as the user id.
            final long userId = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this, Constant.LastId, 0L);
            AppAction.getInstance(FenceManagerActivity.this).downloadFence(userId, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // If the activity is closing, the data is dropped and downthread keeps its
                    // value, so nothing is written or refreshed.
                    if (isFinishing()) {
                        return;
                    }
                    CommonUtil.writeFileContent(pathName, data);
                    // loadFence has to run after the file is written so that FenceManager reads
                    // the new content before the list redraws.
                    FenceManager.getInstance(FenceManagerActivity.this).loadFence();
                    fenceadapter.notifyDataSetChanged();
                    AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.DownloadSuccess));
                    downthread = null;
                }

                @Override
                public void onFailure(String errorEvent) {
                    AndroidUtil.showToast(FenceManagerActivity.this, errorEvent);
                    downthread = null;
                }
            });
        }
    }

    /**
     * Serialises all fences for the last account through FenceManager and sends them with the
     * stored user id; no file is written here.
     */
    private class UploadFenceThread extends Thread {
        @Override
        public void run() {
            final String name = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this,
                    "LastAccount", null);
            final long userId = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this, Constant.LastId, 0L);
            // The data is built inside the thread, so fences saved after the tap but before this
            // line are included.
            String fenceData = FenceManager.getInstance(FenceManagerActivity.this).getAllFenceString(FenceManagerActivity.this, name);
            AppAction.getInstance(FenceManagerActivity.this).uploadFence(userId, fenceData, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.UploadSuccess));
                    uploadFenceThread = null;
                }

                @Override
                public void onFailure(String errorEvent) {
                    AndroidUtil.showToast(FenceManagerActivity.this, errorEvent);
                    uploadFenceThread = null;
                }
            });
        }
    }

    /**
     * 围栏ListItem点击事件监听器
     */
    class FenceListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The check box is looked up in the tapped row view itself, not in the activity
                // fields that getView overwrites.
                CheckBox CheckBox_fencecheck = (CheckBox) view.findViewById(R.id.CheckBox_fencecheck);
                if (!CheckBox_fencecheck.isChecked()) {
                    CheckBox_fencecheck.setChecked(true);
                    // setChecked on the row's box also runs the CheckedChangeListener attached in
                    // getView, which records the same flag and saves as well.
                    FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).setInuse(true);
                    AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.FenceInuse));
                } else {
                    CheckBox_fencecheck.setChecked(false);
                    FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).setInuse(false);
                    AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.FenceNotInuse));
                }
                // The whole fence list is saved after every toggle, so the flag is stored even if
                // the activity is closed right away.
                FenceManager.getInstance(FenceManagerActivity.this).saveFence();
                Log.i(TAG, "fenceListItemClickListener: " + CheckBox_fencecheck.isChecked());
            } catch (Exception e) {
                Log.e(TAG, "fenceListItemClickListener: " + e.getMessage());
            }
        }
    }

    class FenceitemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // All three menu buttons are made visible and tagged with this row's index before the
            // popup is shown.
            Button_deletefence.setVisibility(View.VISIBLE);
            Button_editfence.setVisibility(View.VISIBLE);
            Button_toFenceuser.setVisibility(View.VISIBLE);
            Button_deletefence.setTag(Integer.valueOf(position));
            Button_editfence.setTag(Integer.valueOf(position));
            Button_toFenceuser.setTag(Integer.valueOf(position));
            PopupWindow_fenceMenu.setFocusable(true);
            PopupWindow_fenceMenu.setBackgroundDrawable(popupBackground);
            AndroidUtil.showAtLocation(FenceManagerActivity.this, PopupWindow_fenceMenu, Gravity.CENTER, 0, 0);
            // Returning true consumes the long press, so the item click listener does not also
            // toggle the fence.
            return true;
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the Integer stored by getView for the row that owns this box; unboxing
            // fails if the tag was never set.
            int position = (Integer) buttonView.getTag();
            if (isChecked) {
                FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).setInuse(true);
                AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.FenceInuse));
            } else {
                FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).setInuse(false);
                AndroidUtil.showToast(FenceManagerActivity.this, getString(R.string.FenceNotInuse));
            }
            FenceManager.getInstance(FenceManagerActivity.this).saveFence();
            Log.i(TAG, "setOnCheckedChangeListener: " + isChecked);
        }
    }

    // 删除围栏
    public void deletefence(View view) {
        AndroidUtil.dismissPopupWindow(PopupWindow_fenceMenu);
        // The index is read before the dialog opens and is used when OK is pressed, so it must
        // still point to the same fence then.
        final int position = (Integer) view.getTag();
        AlertDialog.Builder dialog = new AlertDialog.Builder(FenceManagerActivity.this);
        dialog.setTitle(getString(R.string.prompt));
        dialog.setMessage(R.string.DeleteFence);
        dialog.setIcon(R.drawable.fence_blue);
        // OK gets a null listener here and a real one after show, so a tap on OK does not close
        // the dialog by itself; the handler dismisses it.
        dialog.setNeutralButton(R.string.ok, null);
        dialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = dialog.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by index shifts every later fence down by one, so positions tagged on
                // other views before this point are stale.
                FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().remove(position);
                FenceManager.getInstance(FenceManagerActivity.this).saveFence();
                fenceadapter.notifyDataSetChanged();
                AndroidUtil.dismissDialog(alertDialog);
            }
        });
    }

    // 编辑围栏
    public void editfence(View view) {
        AndroidUtil.dismissPopupWindow(PopupWindow_fenceMenu);
        // Same tag-based index as deletefence; every read and write below uses this position in
        // FenceManager's list.
        final int position = (Integer) view.getTag();
        AlertDialog.Builder dialog = new AlertDialog.Builder(FenceManagerActivity.this);
        dialog.setTitle(getString(R.string.Fence));
        View createfengceView = getLayoutInflater().inflate(R.layout.dialog_createfence, null);
        dialog.setView(createfengceView);
        dialog.setIcon(R.drawable.fence_blue);
        dialog.setNeutralButton(R.string.ok, null);
        dialog.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertDialog = dialog.create();
        AndroidUtil.setAlertDialogWindow(alertDialog);
        alertDialog.show();
        AndroidUtil.setAlertDialogButton(alertDialog, false);
        final EditText EditText_fenceName = (EditText) createfengceView.findViewById(R.id.EditText_fenceName);
        // Stored in a field so the selection listener and the OK handler share one spinner whose
        // tag holds the chosen colour index.
        Spinner_fenceColorselect = (Spinner) createfengceView.findViewById(R.id.Spinner_fenceColorselect);
        LinearLayout_fenceColor = (LinearLayout) createfengceView.findViewById(R.id.LinearLayout_fenceColor);
        LinearLayout_fenceColor.setVisibility(View.VISIBLE);
        FenceColorAdapter fenceColorAdapter = new FenceColorAdapter();
        Spinner_fenceColorselect.setAdapter(fenceColorAdapter);
        // The fence's own colour is preselected when it is in the list; otherwise colour index 0 is
        // the default until the spinner reports a selection.
        Spinner_fenceColorselect.setTag(0);
        String fenceColor = FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).getColor();
        if (fenceColor == null) {
            fenceColor = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this,
                    Constant.FenceColor, Constant.getDefaultFenceColor());
        }
        for (int i = 0; i < FenceManager.getInstance(FenceManagerActivity.this).getFenceColorList().size(); i++) {
            // The stored colour int is masked to its low 24 bits and formatted, so 0xFFFF0000
            // becomes #FF0000 and matches a saved #ff0000 regardless of case.
            if (String.format("#%06X", 0xFFFFFF & FenceManager.getInstance(FenceManagerActivity.this)
                    .getFenceColorList().get(i)).equalsIgnoreCase(fenceColor)) {
                Spinner_fenceColorselect.setSelection(i);
                Spinner_fenceColorselect.setTag(i);
                break;
            }
        }
        Spinner_fenceColorselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "position" + position);
                // The tag always holds the latest selected index; the OK handler reads the colour
                // from it rather than asking the spinner.
                Spinner_fenceColorselect.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        EditText_fenceName.setText(FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList()
                .get(position).getName().toString());
        // The cursor is placed after the last character of the current name.
        EditText_fenceName.setSelection(FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList()
                .get(position).getName().toString().length());
        final TextView TextView_fenceNameRepeat = (TextView) createfengceView.findViewById(R.id.TextView_fenceNameRepeat);
        EditText_fenceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning shows when the typed text equals the name of any other fence in the
                // list. With an empty list the loop never runs and the warning keeps its previous
                // state.
                for (int i = 0; i < FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().size();
                     i++) {
                    if (i != position && EditText_fenceName.getText().toString().equals(FenceManager.getInstance
                            (FenceManagerActivity.this).getFenceAreaList().get(i).getName())) {
                        TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        TextView_fenceNameRepeat.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fenceName = EditText_fenceName.getText().toString();
                // An empty name is replaced by the Unnamed string before the duplicate check,
                // which looks only at whether the warning is showing.
                if (TextUtils.isEmpty(fenceName)) {
                    fenceName = getString(R.string.Unnamed);
                }
                // While the duplicate warning is visible, OK does nothing and the dialog stays
                // open for the user to change the name.
                if (TextView_fenceNameRepeat.getVisibility() == View.VISIBLE) {
                    return;
                }
                FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position)
                        .setName(fenceName);
                // The colour is saved as #RRGGBB text taken from the colour list at the spinner's
                // tagged index, the same form used for matching above.
                FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position)
                        .setColor(String.format("#%06X",
                                0xFFFFFF & FenceManager.getInstance(FenceManagerActivity.this).getFenceColorList().get((Integer) Spinner_fenceColorselect.getTag())));
                FenceManager.getInstance(FenceManagerActivity.this).saveFence();
                fenceadapter.notifyDataSetChanged();
                AndroidUtil.dismissDialog(alertDialog);
            }
        });
    }

    // setview 围栏item
    private class FenceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().size();
        }

        @Override
        public Object getItem(int position) {
            return FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; each call rebinds every view, so no state from an earlier fence
            // stays on a reused row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.fence_item, null);
            }
            // These activity fields are overwritten for every row drawn, so after a redraw they
            // refer to whichever row was bound last.
            TextView_onefencename = (MarqueeTextViewInterface) convertView.findViewById(R.id.TextView_onefencename);
            TextView_fenceColor = (TextView) convertView.findViewById(R.id.TextView_fenceColor);
            CheckBox_fencecheck = (CheckBox) convertView.findViewById(R.id.CheckBox_fencecheck);
            TextView_fenceColor.setText("   ");
            String color = FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).getColor();
            // A fence with no colour of its own is shown in the colour saved under
            // Constant.FenceColor, or in the default one.
            if (color == null) {
                color = AndroidUtil.loadSharedPreferences(FenceManagerActivity.this,
                        Constant.FenceColor, Constant.getDefaultFenceColor());
            }
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so stored
            // colours must be in a form such as #RRGGBB.
            TextView_fenceColor.setBackgroundColor(Color.parseColor(color));
            // The listener is removed first so that setting the state below on a recycled box does
            // not run the previous row's handler and save.
            CheckBox_fencecheck.setOnCheckedChangeListener(null);
            // A fence with no in-use value is shown as checked.
            if (null == FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList()
                    .get(position).getInuse() ||
                    FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).getInuse()
                            .equals("")) {
                CheckBox_fencecheck.setChecked(true);
            } else {
                CheckBox_fencecheck.setChecked((FenceManager.getInstance(FenceManagerActivity.this)
                        .getFenceAreaList().get(position).getInuse()));
            }
            // The listener is attached after the checked state is set, so neither a freshly
            // inflated nor a recycled row reports that initial state as a change.
            CheckBox_fencecheck.setOnCheckedChangeListener(checkedChangeListener);
            // The position tag is what CheckedChangeListener reads to find which fence to update.
            CheckBox_fencecheck.setTag(position);
            String name = FenceManager.getInstance(FenceManagerActivity.this).getFenceAreaList().get(position).getName();
            TextView_onefencename.setText(name);
            ((TextView) TextView_onefencename).setTextColor(Color.BLACK);
            return convertView;
        }
    }

    /**
     * Supplies one swatch per entry of FenceManager's colour list to the edit dialog's spinner;
     * the item is the raw colour int.
     */
    private class FenceColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FenceManager.getInstance(FenceManagerActivity.this).getFenceColorList().size();
        }

        @Override
        public Object getItem(int position) {
            return FenceManager.getInstance(FenceManagerActivity.this).getFenceColorList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.spinner_item, null);
            }
            // The cast assumes the root view of spinner_item is a TextView; each swatch is three
            // spaces on the colour's background.
            TextView_colorName = (TextView) convertView;
            TextView_colorName.setText("   ");
            TextView_colorName.setTextColor(Color.WHITE);
            TextView_colorName.setBackgroundColor(FenceManager.getInstance(FenceManagerActivity.this).getFenceColorList().get(position));
            return convertView;
        }
    }
}
