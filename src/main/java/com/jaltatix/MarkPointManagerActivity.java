/*
 * Shows the mark points held by FenceManager in a list and lets the user toggle, rename, re-icon
 * or delete each one. It can also push the whole set to a server or replace it with a downloaded
 * copy. FenceAdapter reads the manager's list on every call, so each change edits the list entry,
 * calls saveFence and then notifies the adapter. A long press tags the popup menu's edit and
 * delete buttons with the row position, and editfence and deletefence read that tag back. Upload
 * and download each run on their own thread, and the field holding that thread serves as a busy
 * flag until its callback clears it.
 */
package com.jaltatix;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.ImageView;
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

public class MarkPointManagerActivity extends BaseActivity 
{
	private static final String TAG = "MarkPointManagerActivity";
	/**
	 * Created once in initView; its notifyDataSetChanged is the only way the list redraws after
	 * the manager's data changes.
	 */
	private FenceAdapter fenceadapter;
	private ListView ListView_markPointList;
	/**
	 * Transparent background that each long press gives to the popup before showing it.
	 */
	private ColorDrawable popupBackground;
	/**
	 * This field, TextView_oneMarkPointName and ImageView_MarkPoint are overwritten by
	 * FenceAdapter.getView for every row it binds, so they only point at the most recently bound
	 * row.
	 */
	private CheckBox CheckBox_markPointCheck;
	private PopupWindow PopupWindow_fenceMenu;
	private Button Button_markPointupload,Button_markPointdownload,Button_editfence,Button_deletefence,
				   Button_toFenceuser;
	/**
	 * One listener instance is shared by every row checkbox, and it finds its entry through the
	 * checkbox tag.
	 */
	private CheckedChangeListener checkedChangeListener =new CheckedChangeListener();
	/**
	 * Non-null while an upload is running. The upload callbacks set it back to null, and until
	 * then uploadFence starts no second thread.
	 */
	private UploadFenceThread uploadFenceThread;
	/**
	 * Non-null while a download is running. The download callbacks clear it, and downloadFence
	 * starts no second thread before that.
	 */
	private DownloadFenceThread downthread;
	/**
	 * Inflated once in initView and reused by every long press, so the button tags are the only
	 * per-row state it carries.
	 */
	private View fenceMenu;
	private LinearLayout LinearLayout_fenceMenu;
	private MarqueeTextViewInterface TextView_oneMarkPointName;
	private ImageView ImageView_MarkPoint;
	private LinearLayout LinearLayout_markerIcon;
	private RelativeLayout RelativeLayout_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.markpoint_manager);
		initView();
		// Above API 9 the main thread gets a permit-all policy, so StrictMode neither reports nor
		// blocks disk or network access made from it.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void initView() 
	{
		ListView_markPointList = (ListView)findViewById(R.id.ListView_markPointList);
		popupBackground = new ColorDrawable(Color.TRANSPARENT);
		fenceadapter = new FenceAdapter();

		Button_markPointupload = (Button) findViewById(R.id.Button_markPointupload);
		Button_markPointdownload = (Button) findViewById(R.id.Button_markPointdownload);
		LinearLayout_fenceMenu = (LinearLayout)findViewById(R.id.LinearLayout_fenceMenu);

		ListView_markPointList.setAdapter(fenceadapter);
		ListView_markPointList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ListView_markPointList.setOnItemLongClickListener(new FenceitemLongClickListener());
		ListView_markPointList.setOnItemClickListener(new FenceListItemClickListener());
		RelativeLayout_title = (RelativeLayout)findViewById(R.id.RelativeLayout_title);

		// Inflated with no parent because it becomes the content of a PopupWindow rather than part
		// of the activity layout.
		fenceMenu = getLayoutInflater().inflate(
				R.layout.popup_fence_menu, null);
		PopupWindow_fenceMenu = new PopupWindow(fenceMenu,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button_editfence = (Button) fenceMenu
				.findViewById(R.id.Button_editfence);
		Button_deletefence = (Button) fenceMenu
				.findViewById(R.id.Button_deletefence);
		Button_toFenceuser = (Button) fenceMenu
				.findViewById(R.id.Button_toFenceuser);
		// Only edit and delete are offered for mark points, so the third menu button is hidden and
		// the other two get mark-point labels.
		Button_toFenceuser.setVisibility(View.GONE);
		Button_editfence.setText(getString(R.string.EditMarkerPoint));
		Button_deletefence.setText(getString(R.string.RemoveMarkerPoint));
		Log.i(TAG,"size"+FenceManager.getInstance(this).getFenceMarkList().size());
		// The black theme recolours the title bar, all five buttons and the menu container. The
		// blue theme only recolours the title bar, and any other setting keeps the layout colours.
		if (Config.isBlackBG())
		{
			if(fenceMenu != null)
			{
				fenceMenu.setBackground(getDrawable(R.drawable.border_info_black));
			}
			int color = Config.getBlackBGTextColor();
			AndroidUtil.setViewBGColor(RelativeLayout_title,Color.BLACK);
			AndroidUtil.setButtonTextColor(Button_markPointupload,color);
			AndroidUtil.setButtonTextColor(Button_markPointdownload,color);
			AndroidUtil.setButtonTextColor(Button_editfence,color);
			AndroidUtil.setButtonTextColor(Button_deletefence,color);
			AndroidUtil.setButtonTextColor(Button_toFenceuser,color);
			AndroidUtil.setViewBGColor(LinearLayout_fenceMenu,color);
		}
		else if (Config.isBlueBG())
		{
			AndroidUtil.setViewBGColor(RelativeLayout_title,getColor(R.color.blue_bg));
		}
	}

	public void onMarkPointBack(View view)
	{
		// Behaves exactly like the back key.
		super.onBackPressed();
	}
	
	public void uploadFence(View view)
	{
		// A running upload only produces a toast. Otherwise a fresh thread is started, and its
		// callbacks reset the field.
		if (uploadFenceThread != null)
		{
			AndroidUtil.showToast(this,getString(R.string.uploading));
		}
		else 
		{
			uploadFenceThread = new UploadFenceThread();
			uploadFenceThread.start();
		}
	}
	
	public void downloadFence(View view)
	{
		// A toast shows in both branches, either as a busy notice or as confirmation that the
		// download has started.
		if (downthread != null)
		{
			AndroidUtil.showToast(this,getString(R.string.downloading));
		}
		else 
		{
			downthread = new DownloadFenceThread();
			downthread.start();
			AndroidUtil.showToast(this,getString(R.string.downloading));
		}
	}
	
	public void deletefence(View view)
	{
		AndroidUtil.dismissPopupWindow(PopupWindow_fenceMenu);
		// The position comes from the tag set by FenceitemLongClickListener on the delete button.
		final int position = (Integer)view.getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(MarkPointManagerActivity.this);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(R.string.SureRemoveMarkerPoint);
		builder.setIcon(R.drawable.markerpoint_blue);
		builder.setNeutralButton(R.string.ok, null);
		// Cancel has an empty handler, so the dialog just closes and nothing is removed.
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		});
		final AlertDialog dialog = builder.create();
		AndroidUtil.setAlertDialogWindow(dialog);
		dialog.show();
		// getButton only returns a button once the dialog is shown, so the OK handler is attached
		// after show(). Replacing the button's own click handling also means the dialog stays open
		// until dismissDialog is called.
		AndroidUtil.setAlertDialogButton(dialog, false);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) 
			{
				// Removing the entry shifts every later entry down one index. The
				// notifyDataSetChanged that follows rebinds the rows so their checkbox tags match
				// the new positions.
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().remove(position);
				FenceManager.getInstance(MarkPointManagerActivity.this).saveFence();
				fenceadapter.notifyDataSetChanged();
				AndroidUtil.dismissDialog(dialog);
			}
		}); 
	}
	
	public void editfence(View view)
	{
		AndroidUtil.dismissPopupWindow(PopupWindow_fenceMenu);
		final int position = (Integer)view.getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(MarkPointManagerActivity.this);
		builder.setTitle(getString(R.string.MarkPoint));
		View editView = getLayoutInflater().inflate(R.layout.dialog_createfence, null);
		builder.setView(editView);
		builder.setIcon(R.drawable.markerpoint_blue);
		builder.setNeutralButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{

			}
		});
		final AlertDialog dialog = builder.create();
		AndroidUtil.setAlertDialogWindow(dialog);
		dialog.show();
		AndroidUtil.setAlertDialogButton(dialog, false);
		final EditText EditText_fenceName =  (EditText)editView.findViewById(R.id.EditText_fenceName);
		// The field is prefilled with the current name, and the cursor is placed after its last
		// character.
		EditText_fenceName.setText(FenceManager.getInstance(this).getFenceMarkList().get(position).getName().toString());
		EditText_fenceName.setSelection(FenceManager.getInstance(this).getFenceMarkList().get(position).getName().toString().length());
		final TextView TextView_fenceNameRepeat = (TextView)editView.findViewById(R.id.TextView_fenceNameRepeat);

		final Spinner Spinner_markerIconselect = (Spinner)editView.findViewById(R.id.Spinner_markerIconselect);
		LinearLayout_markerIcon = (LinearLayout)editView.findViewById(R.id.LinearLayout_markerIcon);
		// Makes the icon picker row visible in this dialog.
		LinearLayout_markerIcon.setVisibility(View.VISIBLE);
		Spinner_markerIconselect.setAdapter(new MarkerIconAdapter());
		// The spinner and tag start at the stored icon, or at icon 1 when none in range is stored.
		Integer currentIcon = FenceManager.getInstance(this).getFenceMarkList().get(position).getExtra_data();
		int currentSelection = (currentIcon != null && currentIcon >= 1 && currentIcon <= 3) ? currentIcon - 1 : 0;
		Spinner_markerIconselect.setSelection(currentSelection);
		// The tag mirrors the selection so the OK handler can read it. For example, a stored icon
		// 3 gives selection and tag 2.
		Spinner_markerIconselect.setTag(currentSelection);
		Spinner_markerIconselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				Log.i(TAG,"position"+position);
				// Here position is the spinner index 0 to 2, which shadows the entry position of
				// the enclosing method.
				Spinner_markerIconselect.setTag(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		EditText_fenceName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every entry except the one being edited is compared. The loop stops at the
				// first match, so the label stays visible. With an empty list the label is left as
				// it is.
				for (int i = 0; i < FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().size(); i++) {
					if (i != position && EditText_fenceName.getText().toString().equals(FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(i)
							.getName())) {
						TextView_fenceNameRepeat.setVisibility(View.VISIBLE);
						break;
					}
					else {
						TextView_fenceNameRepeat.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) 
			{
				String fencename = EditText_fenceName.getText().toString();
				// An empty name is saved as the Unnamed string. The duplicate check below relies
				// only on the label the text watcher set, not on this replacement name.
				if (TextUtils.isEmpty(fencename))
				{
					fencename = getString(R.string.Unnamed);
				}
				// A visible duplicate label stops the save and, because the default dismiss was
				// replaced, leaves the dialog open for another try.
				if (TextView_fenceNameRepeat.getVisibility() == View.VISIBLE) 
				{
					return;
				}
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).setName(fencename);
				// Adding one maps the spinner index back to the stored range 1 to 3. Spinner index
				// 1 stores 2, which FenceAdapter draws as marker_2.
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).setExtra_data((Integer) Spinner_markerIconselect.getTag()+1);
				FenceManager.getInstance(MarkPointManagerActivity.this).saveFence();
				fenceadapter.notifyDataSetChanged();
				AndroidUtil.dismissDialog(dialog);
			}
		}); 
	}

	/**
	 * Fetches the mark points for the stored id and replaces the local file with the server's
	 * copy.
	 */
	private class DownloadFenceThread extends Thread
	{
		@Override
		public void run()
		{
			String account = AndroidUtil.loadSharedPreferences(MarkPointManagerActivity.this, "LastAccount", null);
			// The local file name is the package directory, then the last account, then
			// "-data.json". This is the file that loadFence rereads after a download.
			final String localPath = AndroidUtil.getPackageDir(MarkPointManagerActivity.this)+account+"-data.json";
			// If no id has been stored, 0 is sent.
			long id = AndroidUtil.loadSharedPreferences(MarkPointManagerActivity.this, Constant.LastId, 0L);
			AppAction.getInstance(MarkPointManagerActivity.this).downloadFence(id, new ActionCallbackListener<String>()
			{
				@Override
				public void onSuccess(String data)
				{
					// Once the activity is finishing, the downloaded data is neither written nor
					// loaded.
					if (isFinishing())return;
					// The file is overwritten before loadFence runs, so the manager's list is
					// rebuilt from the new content before the adapter is notified.
					CommonUtil.writeFileContent(localPath,data);
					FenceManager.getInstance(MarkPointManagerActivity.this).loadFence();
					fenceadapter.notifyDataSetChanged();
					AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.DownloadSuccess));
					downthread = null;
				}

				@Override
				public void onFailure(String message)
				{
					AndroidUtil.showToast(MarkPointManagerActivity.this, message);
					downthread = null;
				}
			});
		}
	}
	
	/**
	 * Sends every stored mark point to the server under the stored id, defaulting to 0.
	 */
	private class UploadFenceThread extends Thread
	{
		@Override
		public void run() 
		{
			String account = AndroidUtil.loadSharedPreferences(MarkPointManagerActivity.this, "LastAccount", null);
			long id = AndroidUtil.loadSharedPreferences(MarkPointManagerActivity.this, Constant.LastId, 0L);
			// Serialises the manager's whole list for the last account into one JSON string, which
			// is the upload body.
			String json = FenceManager.getInstance(MarkPointManagerActivity.this).getAllFenceString(MarkPointManagerActivity.this,account);
			AppAction.getInstance(MarkPointManagerActivity.this).uploadFence(id, json, new ActionCallbackListener<String>() 
			{
				@Override
				public void onSuccess(String data) 
				{
					AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.UploadSuccess));
					uploadFenceThread = null;
				}

				@Override
				public void onFailure(String message) 
				{
					AndroidUtil.showToast(MarkPointManagerActivity.this, message);
					uploadFenceThread = null;
				}
			});
		}
	}
	
	/**
	 * Writes a row checkbox's state into its entry's in-use flag and saves at once, so every
	 * toggle is persisted.
	 */
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// The row position set by FenceAdapter.getView.
			int index =(Integer) buttonView.getTag();
			if(isChecked)
			{
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(index).setInuse(true);
				AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.MarkerPointInuse));
			}
			else 
			{
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(index).setInuse(false);
				AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.MarkerPointNotInuse));
			}
			FenceManager.getInstance(MarkPointManagerActivity.this).saveFence();
			Log.i(TAG,"setOnCheckedChangeListener: "+isChecked);
		}
	} 
	
	/**
	 * Works on the manager's live list, so its count and contents always reflect the latest add,
	 * edit, delete or download.
	 */
	private class FenceAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().size();
		}

		@Override
		public Object getItem(int position) 
		{
			return FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = getLayoutInflater().inflate(R.layout.markpoint_item,null);
			}
			TextView_oneMarkPointName = (MarqueeTextViewInterface)convertView.findViewById(R.id.TextView_oneMarkPointName);
			CheckBox_markPointCheck = (CheckBox)convertView.findViewById(R.id.CheckBox_markPointCheck);
			ImageView_MarkPoint = (ImageView)convertView.findViewById(R.id.ImageView_MarkPoint);
			// The listener is detached before setChecked, so restoring a recycled row's state does
			// not fire the shared listener with the old row's tag and save over that entry.
			CheckBox_markPointCheck.setOnCheckedChangeListener(null);
			// An entry whose in-use flag is null is shown as checked.
			if(FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getInuse() == null||(FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getInuse()).equals(""))
			{
				CheckBox_markPointCheck.setChecked(true);
			}
			else 
			{
				CheckBox_markPointCheck.setChecked((FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getInuse()));
			}
			CheckBox_markPointCheck.setOnCheckedChangeListener(checkedChangeListener);
			// The tag is set after the listener, and it is read only when the user later toggles
			// the box.
			CheckBox_markPointCheck.setTag(position);
			Integer extra_data = FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getExtra_data();
			// An entry with no icon gets icon 1 in memory. It reaches storage only when a later
			// action calls saveFence.
			if (extra_data == null)
			{
				FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).setExtra_data(1);
				ImageView_MarkPoint.setBackground(getDrawable(R.drawable.marker_1));
			}
			else
			{
				if (extra_data == 1) {
					ImageView_MarkPoint.setBackground(getDrawable(R.drawable.marker_1));
				} else if (extra_data == 2) {
					ImageView_MarkPoint.setBackground(getDrawable(R.drawable.marker_2));
				} else if (extra_data == 3) {
					ImageView_MarkPoint.setBackground(getDrawable(R.drawable.marker_3));
				}
			}
			
			String fencename =FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getName();
			TextView_oneMarkPointName.setText(fencename);
			((TextView) TextView_oneMarkPointName).setTextColor(Color.BLACK);
			return convertView;
		}
	}

	/**
	 * Opens the edit and delete menu for the pressed row by storing its position in both button
	 * tags.
	 */
	class FenceitemLongClickListener implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			Button_deletefence.setVisibility(View.VISIBLE);
			Button_editfence.setVisibility(View.VISIBLE);
			Button_deletefence.setTag(position);
			Button_editfence.setTag(position);
			// A focusable popup receives key input, and with the background set it can be
			// dismissed by touching outside it.
			PopupWindow_fenceMenu.setFocusable(true);
			PopupWindow_fenceMenu.setBackgroundDrawable(popupBackground);
			AndroidUtil.showAtLocation(MarkPointManagerActivity.this,PopupWindow_fenceMenu, Gravity.CENTER,0,0);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}

	/**
	 * Supplies the three fixed icon choices for the edit dialog's spinner. Spinner position p
	 * shows marker_(p+1), matching the stored values 1 to 3.
	 */
	private class MarkerIconAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public Object getItem(int position)
		{
			return FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).getExtra_data();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.spinner_img_item, null);
			}
			// The spinner_img_item layout is used directly as the ImageView, so its root must be
			// an ImageView.
			ImageView img = (ImageView) convertView;
			if (position == 0) {
				img.setBackground(getDrawable(R.drawable.marker_1));
			} else if (position == 1) {
				img.setBackground(getDrawable(R.drawable.marker_2));
			} else if (position == 2) {
				img.setBackground(getDrawable(R.drawable.marker_3));
			}
			return convertView;
		}
	}

	/**
	 * Tapping anywhere on a row flips its checkbox and the entry's in-use flag, then saves.
	 */
	class FenceListItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				// The row's checkbox carries checkedChangeListener, so setChecked here also runs
				// that listener, which updates the same entry and saves as well.
				CheckBox cefenceCheck = (CheckBox) view.findViewById(R.id.CheckBox_markPointCheck);
				if (!cefenceCheck.isChecked())
				{
					cefenceCheck.setChecked(true);
					FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).setInuse(true);
					AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.MarkerPointInuse));
				} else
				{
					cefenceCheck.setChecked(false);
					FenceManager.getInstance(MarkPointManagerActivity.this).getFenceMarkList().get(position).setInuse(false);
					AndroidUtil.showToast(MarkPointManagerActivity.this, getString(R.string.MarkerPointNotInuse));
				}
				FenceManager.getInstance(MarkPointManagerActivity.this).saveFence();
				Log.i(TAG, "fenceListItemClickListener: " + cefenceCheck.isChecked());
			} catch (Exception e) {
				Log.e(TAG, "fenceListItemClickListener: " + e.getMessage());
			}
		}
	}
}
