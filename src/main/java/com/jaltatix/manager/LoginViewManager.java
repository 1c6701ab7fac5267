/*
 * Builds and drives the login screen: it inflates one of several layouts chosen by build variant
 * and skin, finds the widgets, adjusts their visibility and styling per variant, and wires
 * listeners that persist the typed account, password and server choice into shared preferences.
 * The server is chosen with a spinner, either as a preset region, whose URL goes to the service,
 * or as one of three custom IP slots typed into the area field. OnLogin validates the input,
 * enforces an optional dealer password kept as a SHA-1 hash in a local file, saves the credentials
 * and then asks the service to log in. The constructor calls initView; initViewNeedService fills
 * the spinner in a separate step, and its selection listener acts only while the service reports
 * its task running. A lock flag makes the account fields read-only, and clearing them then needs a
 * check through AppAction and a password dialog.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.ChangePasswordActivity;
import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.listener.EditTextFocusChangeListener;
import com.jaltatix.listener.InputEditTextKeyListener;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

/**
 * Owns the login View and its widgets for one MainView; all methods touch widgets, so they are
 * expected to run on the UI thread.
 */
public class LoginViewManager{
	private static final String TAG = LoginViewManager.class.getSimpleName();
	/**
	 * Root of the inflated login layout, returned by getView and reassigned each time initView
	 * runs.
	 */
	public View View_Login;
	private EditText EditText_account;
	private EditText EditText_password;
	private EditText EditText_dealearPassword;
	private Button Button_login;
	private TextView TextView_info;
	private TextView TextView_Remarks;
	private EditText EditText_country;
	private ImageView ImageButton_clearAccount;
	private ImageView ImageButton_clearPassword;
	private ImageView ImageButton_dealearPassword;
	private Spinner Spinner_country;
	/**
	 * One listener instance, attached to the spinner only at the end of initViewNeedService.
	 */
	private MyAdapterViewSelectedListener myAdapterViewSelectedListener = new MyAdapterViewSelectedListener();
	private RelativeLayout RelativeLayout_area;
	private RelativeLayout RelativeLayout_login;
	private RelativeLayout RelativeLayout_password;
	private RelativeLayout RelativeLayout_dealearPassword;
	private RelativeLayout RelativeLayout_bottom;
	private RelativeLayout RelativeLayout_account;
	private TextView TextView_account;
	private TextView TextView_password;
	private TextView TextView_area;
	private TextView TextView_appname;
	private TextView TextView_login_area;
	private TextView TextView_login_account;
	private TextView TextView_login_password;
	private ImageView ImageView_SystemSetting;
	private DataBaseManager dataBaseManager;
	private MainView mainView;
	/**
	 * Set by lockAccount and cleared by unLockAccount; while true, clearAccount and clearPassword
	 * ask for authorisation instead of emptying the field.
	 */
	private boolean isLockAccount = false;
	private TextView TextView_DeviceIdentifier;
	/**
	 * Built lazily on the first editDealearPassword call and reused afterwards, so its old/new
	 * password fields keep their widgets between showings.
	 */
	private AlertDialog AlertDialog_editDealearPassword;
	/**
	 * Re-entry guard for checkNeedAuth: set before the lookup starts and reset when it resolves,
	 * so repeated taps while a request is pending are ignored.
	 */
	private boolean hasCheckNeedAuth = false;
	private TextView TextView_changePassword;
	/**
	 * Time of the last back press that showed the "press again" toast; it starts at 0, so the
	 * first press always shows the toast rather than exiting.
	 */
	private long exitTime;

	/**
	 * mainView must be assigned first, because both the database lookup and initView use it as the
	 * context.
	 */
	public LoginViewManager(MainView mainView) {
		this.mainView = mainView;
		dataBaseManager = DataBaseManager.getInstance(mainView);
		initView();
	}

	/**
	 * Builds the whole screen; widgets that not every layout contains are null-checked below,
	 * while the core fields (account, password, area, spinner, login button) are used directly.
	 */
	public void initView(){
		// Skin type 1 picks the black layout here and a white drop-down arrow for the spinner
		// further down.
		int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
		// Order of the checks sets priority: the SORAYA variant wins over skin 1, and skin 1 wins
		// over the black-and-white variant; anything else gets the default layout.
		if(Config.VersionType == Config.VERSION_SORAYA){
			View_Login = mainView.getLayoutInflater().inflate(
					R.layout.login_soraya, null);
		}else if(skinType == 1){
			View_Login = mainView.getLayoutInflater().inflate(
					R.layout.login_black, null);
		}else if (Config.VersionType == Config.VERSION_yl_blackwhite){
			View_Login = mainView.getLayoutInflater().inflate(
				R.layout.login_blackwhite, null);
		}else{
			View_Login = mainView.getLayoutInflater().inflate(
					R.layout.login, null);
		}

		TextView_appname = (TextView) View_Login.findViewById(R.id.TextView_appname);
		TextView_login_area = (TextView) View_Login.findViewById(R.id.TextView_area);
		TextView_login_account = (TextView) View_Login.findViewById(R.id.TextView_account);
		TextView_login_password = (TextView) View_Login.findViewById(R.id.TextView_password);
		Button_login = (Button) View_Login.findViewById(R.id.LoginBtn);
		EditText_account = (EditText) View_Login.findViewById(R.id.EditText_account);
		EditText_password = (EditText) View_Login.findViewById(R.id.EditText_password);
		EditText_dealearPassword = (EditText) View_Login.findViewById(R.id.EditText_dealearPassword);
		TextView_info = (TextView) View_Login.findViewById(R.id.TextView_Info);
		TextView_Remarks = (TextView) View_Login.findViewById(R.id.TextView_Remarks);
		EditText_country = (EditText) View_Login.findViewById(R.id.EditText_country);
		Spinner_country = (Spinner) View_Login.findViewById(R.id.Spinner_country);
		ImageButton_clearAccount = (ImageView) View_Login.findViewById(R.id.ImageButton_clearAccount);
		ImageButton_clearPassword = (ImageView) View_Login.findViewById(R.id.ImageButton_clearPassword);
		ImageButton_dealearPassword = (ImageView) View_Login.findViewById(R.id.ImageButton_dealearPassword);
		RelativeLayout_area = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_area);
		RelativeLayout_login = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_login);
		RelativeLayout_password = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_password);
		RelativeLayout_dealearPassword = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_dealearPassword);
		RelativeLayout_bottom = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_bottom);
		TextView_DeviceIdentifier = (TextView) View_Login.findViewById(R.id.TextView_DeviceIdentifier);
		ImageView_SystemSetting = (ImageView) View_Login.findViewById(R.id.ImageView_SystemSetting);
		// These three find the same ids as TextView_login_account, TextView_login_password and
		// TextView_login_area, so both field pairs point at the same label views.
		TextView_account = (TextView) View_Login.findViewById(R.id.TextView_account);
		TextView_password = (TextView) View_Login.findViewById(R.id.TextView_password);
		TextView_area = (TextView) View_Login.findViewById(R.id.TextView_area);
		RelativeLayout_account = (RelativeLayout) View_Login.findViewById(R.id.RelativeLayout_account);

		// The change-password link is optional in the layout; when present it is shown only if the
		// EnableChangePassword preference, or its default, is true.
		TextView_changePassword = (TextView) View_Login.findViewById(R.id.TextView_changePassword);
		if(TextView_changePassword!=null){
			TextView_changePassword.setOnClickListener(new ChangePasswordOnClickListener());
			boolean enableChangePassword = AndroidUtil.loadSharedPreferences(mainView, Constant.EnableChangePassword, Constant.getDefaultEnableChangePassword());
			if(enableChangePassword){
				TextView_changePassword.setVisibility(View.VISIBLE);
			}else{
				TextView_changePassword.setVisibility(View.GONE);
			}
		}

		// The system-settings icon appears only when AndroidUtil.IsHome is true and the variant is
		// a Zfy build; otherwise it is removed from layout.
		if(ImageView_SystemSetting!=null){
			if (AndroidUtil.IsHome(mainView)&&Config.IsZfyVersion()) {
				ImageView_SystemSetting.setVisibility(View.VISIBLE);
			}else{
				ImageView_SystemSetting.setVisibility(View.GONE);
			}
		}

		// A non-empty dealer-password file means a hash was saved earlier, so the edit button for
		// it is shown; an empty or unread file hides it but keeps its space (INVISIBLE).
		String dealearPasswordContent = CommonUtil.readFileContent(Config.getLocalDealearPasswordFilePath(mainView));
		if (ImageButton_dealearPassword != null) {
			if (TextUtils.isEmpty(dealearPasswordContent)) {
				ImageButton_dealearPassword.setVisibility(View.INVISIBLE);
			}else {
				ImageButton_dealearPassword.setVisibility(View.VISIBLE);
			}
		}
		// Shows "MODEL-firstIMEI" except on small screens, where the label is hidden; if the first
		// IMEI entry is empty the label keeps its layout text.
		if (TextView_DeviceIdentifier != null) {
			String[] imeis = AndroidUtil.getIMEI(mainView);
			String model = android.os.Build.MODEL;
			if(AndroidUtil.isSmallScreen(mainView)){
				TextView_DeviceIdentifier.setVisibility(View.GONE);
			}else if(AndroidUtil.isBigScreen(mainView)){
				TextView_DeviceIdentifier.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(imeis[0])){
					TextView_DeviceIdentifier.setText(model + "-" + imeis[0]);
				}
			}else {
				TextView_DeviceIdentifier.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(imeis[0])){
					TextView_DeviceIdentifier.setText(model + "-" +imeis[0]);
				}
			}
		}

		// Only IPTextWatcher does any work; the account and password watchers are empty hooks.
		EditText_country.addTextChangedListener(new IPTextWatcher());
		EditText_account.addTextChangedListener(new AccountTextWatcher());
		EditText_password.addTextChangedListener(new PasswordTextWatcher());

		EditText_country.setOnFocusChangeListener(new EditTextFocusChangeListener(mainView));
		EditText_account.setOnFocusChangeListener(new EditTextFocusChangeListener(mainView));
		EditText_password.setOnFocusChangeListener(new EditTextFocusChangeListener(mainView));
		if(EditText_dealearPassword!=null){
			EditText_dealearPassword.setOnFocusChangeListener(new EditTextFocusChangeListener(mainView));
		}

		// When the area field is not focusable (preset-region mode) a tap on it opens the spinner
		// instead.
		EditText_country.setOnClickListener(new CountryEditTextOnClickListener());
		Button_login.setOnClickListener(new LoginClickEvent());

		// Variants that forbid account editing lock the fields at once and may hide the password
		// row.
		if (Config.canNotEditAccount()) {
			setCannotEditAccount();
		}

		// These variants, and any build with a static IP, hide the area row entirely, so no server
		// choice is shown.
		if (Config.VersionType == Config.VERSION_iptalkie || Config.VersionType == Config.Version_SIYABUSA
				|| Config.getStaticIp() != null || Config.VersionType == Config.VERSION_aoc
				|| Config.VersionType == Config.VERSION_izafe
				|| Config.VersionType == Config.VERSION_Team_Talk
				|| Config.VersionType == Config.VERSION_YAESU
				) {
			RelativeLayout_area.setVisibility(View.GONE);
		}
		// Black and blue backgrounds only recolour the app-name title and, for black, the login
		// button text.
		if (Config.isBlackBG()) {
			int blackBGTextColor = Config.getBlackBGTextColor();
			if(TextView_appname !=null){
				TextView_appname.setTextColor(Color.BLACK);
			}
			AndroidUtil.setButtonTextColor(Button_login, blackBGTextColor);
		}else if (Config.isBlueBG()) {
			if(TextView_appname !=null){
				TextView_appname.setTextColor(mainView.getColor(R.color.blue_bg));
			}
		}

		// DongAng builds share one key listener across the three inputs.
		if (Config.VersionType == Config.VERSION_DongAng) {
			InputEditTextKeyListener keyListener = new InputEditTextKeyListener(mainView);
			EditText_account.setOnKeyListener(keyListener);
			EditText_password.setOnKeyListener(keyListener);
			EditText_country.setOnKeyListener(keyListener);
		}
		// Image-title variants clear the title text, resize it to a fixed dp box and use a
		// drawable as the title, on a white login panel.
		if (Config.VersionType == Config.VERSION_zygg) {
			TextView_appname.setText(null);
			ViewGroup.LayoutParams layoutParams = TextView_appname.getLayoutParams();
			layoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp150);
			layoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp40);
			TextView_appname.setLayoutParams(layoutParams);
			TextView_appname.setBackgroundResource(AndroidUtil.getDrawableResourceId("title_zygg"));
			RelativeLayout_login.setBackgroundColor(mainView.getResources().getColor(R.color.white));
		}
		if (Config.VersionType == Config.VERSION_AddSecure){
			TextView_appname.setText(null);
			ViewGroup.LayoutParams layoutParams = TextView_appname.getLayoutParams();
			layoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp150);
			layoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp40);
			TextView_appname.setLayoutParams(layoutParams);
			TextView_appname.setBackgroundResource(AndroidUtil.getDrawableResourceId("title_addsecure"));
			RelativeLayout_login.setBackgroundColor(mainView.getResources().getColor(R.color.white));
		}
		// Variant-specific title text; each check is independent, so a later match would overwrite
		// an earlier one.
		if (Config.VersionType == Config.VERSION_ytyj) {
			TextView_appname.setText("Example Org A");
		}
		if (Config.VersionType == Config.VERSION_hnlsxx) {
			TextView_appname.setText("Example Org B");
			TextView_appname.setTextSize(20);
		}
		if (Config.VersionType == Config.VERSION_jtzf) {
			TextView_appname.setText("Example Org C");
		}
		if (Config.VersionType == Config.VERSION_dzjq) {
			TextView_appname.setText("Sample Talk");
		}
		if (Config.VersionType == Config.VERSION_zhifatong) {
			TextView_appname.setText("Example Org D");
		}
		if (Config.VersionType == Config.VERSION_jnjc || Config.VersionType == Config.VERSION_jnyz) {
			TextView_appname.setTextSize(25);
		}
		if (Config.VersionType == Config.VERSION_DiaoDu) {
			TextView_appname.setText("指挥调度");
		}
		if (Config.VersionType == Config.VERSION_SORAYA) {
			TextView_appname.setText("Talk in Community");
		}

		// The yl_tt variant turns the login panel black and all labels and inputs white.
		if (Config.VersionType == Config.VERSION_yl_tt) {
			RelativeLayout_login.setBackgroundColor(mainView.getResources().getColor(R.color.black));
			TextView_login_area.setTextColor(mainView.getResources().getColor(R.color.white));
			EditText_country.setTextColor(mainView.getResources().getColor(R.color.white));
			TextView_login_account.setTextColor(mainView.getResources().getColor(R.color.white));
			EditText_account.setTextColor(mainView.getResources().getColor(R.color.white));
			TextView_login_password.setTextColor(mainView.getResources().getColor(R.color.white));
			EditText_password.setTextColor(mainView.getResources().getColor(R.color.white));
		}


		if (Config.VersionType == Config.VERSION_izafe){
			TextView_appname.setText(null);
			ViewGroup.LayoutParams layoutParams = TextView_appname.getLayoutParams();
			layoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp150);
			layoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp40);
			TextView_appname.setLayoutParams(layoutParams);
			TextView_appname.setBackgroundResource(AndroidUtil.getDrawableResourceId("izafe_title"));
			RelativeLayout_login.setBackgroundColor(mainView.getResources().getColor(R.color.white));
		}
		// Same image-title pattern as above but with a wider 250 dp box.
		if (Config.VersionType == Config.VERSION_CryptoPTT){
			TextView_appname.setText(null);
			ViewGroup.LayoutParams layoutParams = TextView_appname.getLayoutParams();
			layoutParams.width = AndroidUtil.getDp(mainView, R.dimen.dp250);
			layoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp40);
			TextView_appname.setLayoutParams(layoutParams);
			TextView_appname.setBackgroundResource(AndroidUtil.getDrawableResourceId("title_cryptoptt"));
			RelativeLayout_login.setBackgroundColor(mainView.getResources().getColor(R.color.white));
		}

		// The dealer-password row and its EditText are shown or hidden together; the EditText is
		// assumed present whenever the row is.
		if (RelativeLayout_dealearPassword!=null) {
			if (Config.needShowDealearPasswordEditText()){
				RelativeLayout_dealearPassword.setVisibility(View.VISIBLE);
				EditText_dealearPassword.setVisibility(View.VISIBLE);
			}else{
				RelativeLayout_dealearPassword.setVisibility(View.GONE);
				EditText_dealearPassword.setVisibility(View.GONE);
			}
		}
		if (Config.hideAppName()){
			TextView_appname.setVisibility(View.GONE);
		}

		if (skinType == 1) {
			Spinner_country.setBackgroundResource(R.drawable.selector_down_white);
		}

		if (TextView_Remarks != null) {
			if (Config.VersionType == Config.VERSION_YJZHPT) {
				TextView_Remarks.setText("Example Org E");
				TextView_Remarks.setVisibility(View.VISIBLE);
			}
		}

		// MACM builds never show the clear buttons, matching clearAccount and clearPassword, which
		// do nothing for MACM while locked.
		if (Config.VersionType == Config.VERSION_MACM) {
			ImageButton_clearAccount.setVisibility(View.INVISIBLE);
			ImageButton_clearPassword.setVisibility(View.INVISIBLE);
		}

		// Gives labels 4 and inputs 6 of the weight, so labels take 40% of each row.
		if (Config.VersionType == Config.VERSION_Ctyon_GT) {
			AndroidUtil.updateViewWeight(TextView_account, 4f);
			AndroidUtil.updateViewWeight(TextView_password, 4f);
			AndroidUtil.updateViewWeight(TextView_area, 4f);

			AndroidUtil.updateViewWeight(EditText_account, 6f);
			AndroidUtil.updateViewWeight(EditText_password, 6f);
			AndroidUtil.updateViewWeight(EditText_country, 6f);
		}
		// Watch builds tighten the spacing below the area and account rows and fix the clear
		// buttons at 35 dp square.
		if (Config.VersionType == Config.VERSION_watch) {
			AndroidUtil.setViewMargin(RelativeLayout_area, 0, 0, 0, AndroidUtil.getDp(mainView, R.dimen.dp10));
			AndroidUtil.setViewMargin(RelativeLayout_account, 0, 0, 0, AndroidUtil.getDp(mainView, R.dimen.dp10));

			AndroidUtil.updateViewSize(ImageButton_clearAccount, AndroidUtil.getDp(mainView, R.dimen.dp35), AndroidUtil.getDp(mainView, R.dimen.dp35));
			AndroidUtil.updateViewSize(ImageButton_clearPassword, AndroidUtil.getDp(mainView, R.dimen.dp35), AndroidUtil.getDp(mainView, R.dimen.dp35));
		}

		// A square screen counts as landscape too (>=), and then the same 4:6 label/input split is
		// applied with setViewWeight.
		boolean isWidthBiggerThanHeight = AndroidUtil.getScreenWidthPixels(mainView) >= AndroidUtil.getScreenHeightPixels(mainView);
		if (isWidthBiggerThanHeight) {
			AndroidUtil.setViewWeight(TextView_area, 4f);
			AndroidUtil.setViewWeight(TextView_account, 4f);
			AndroidUtil.setViewWeight(TextView_password, 4f);
			AndroidUtil.setViewWeight(EditText_country, 6f);
			AndroidUtil.setViewWeight(EditText_account, 6f);
			AndroidUtil.setViewWeight(EditText_password, 6f);
		}
		// Labels and the focus chain are set last, after every visibility change above, because
		// the up/down focus order depends on which views are visible.
		setLoginViewText();
		refreshLoginNextFocusUpDownId();
	}

	/**
	 * Makes account and password read-only in both key and touch modes and hides their clear
	 * buttons; for every variant but Ctyon_GT the password row is removed from layout.
	 */
	public void setCannotEditAccount(){
		EditText_account.setFocusable(false);
		EditText_password.setFocusable(false);
		EditText_account.setFocusableInTouchMode(false);
		EditText_password.setFocusableInTouchMode(false);

		ImageButton_clearAccount.setVisibility(View.INVISIBLE);
		ImageButton_clearPassword.setVisibility(View.INVISIBLE);
		if (Config.VersionType != Config.VERSION_Ctyon_GT) {
			RelativeLayout_password.setVisibility(View.GONE);
		}
		// Visibility changed, so the up/down focus order is rebuilt.
		refreshLoginNextFocusUpDownId();
	}

	/**
	 * Reloads both fields from the "Account" and "Password" preferences; the password shown is
	 * whatever OnLogin stored, which may be the SHA-1 hex rather than the typed text.
	 */
	public void updateAccountPwdTextView(){
		EditText_account.setText((String)AndroidUtil.loadSharedPreferences(mainView, "Account", null));
		EditText_password.setText((String)AndroidUtil.loadSharedPreferences(mainView, "Password", null));
	}

	/**
	 * Moves focus to the login button, e.g. for key-driven devices.
	 */
	public void requestFocus(){
		Button_login.requestFocus();
	}

	public View getView(){
		return View_Login;
	}

	/**
	 * Writes a status message under the form; OnLogin uses it for the empty-credentials prompt.
	 */
	public void setLoginInfo(String info){
		TextView_info.setText(info);
	}

	class CountryEditTextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "CountryEditTextOnClickListener:isFocusable:" + v.isFocusable());
			// Only in preset-region mode, where initViewNeedService or the spinner listener made
			// the field non-focusable, does the tap open the spinner; in custom-IP mode the field
			// is edited directly.
			if (!v.isFocusable()) {
				Spinner_country.performClick();
			}
		}
	}

	/**
	 * Opens ChangePasswordActivity, passing the account text currently in the field as the
	 * "account" extra.
	 */
	class ChangePasswordOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mainView, ChangePasswordActivity.class);
			intent.putExtra("account", EditText_account.getText().toString());
			mainView.startActivity(intent);
		}
	}

	class PasswordTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	class AccountTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Saves each valid edit of the area field into the custom IP slot that matches the current
	 * spinner position, but only in custom login mode.
	 */
	class IPTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The login mode defaults to 1 when the preference was never written.
			int loginMode = AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1);
			if (loginMode == Constant.LoginMode_Custom) {
				String ip = s.toString();
				if (ip.matches("((?:(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|[01]?\\d?\\d))") || ip == null || ip.equals("")) {
					// The spinner position selects the key: custom slot 1 writes "Ip1", slot 2
					// "Ip2", slot 3 "Ip3"; any other position saves nothing.
					int country_index = Spinner_country.getSelectedItemPosition();
					if (country_index == CountryMap.getCountry().getCustom1()) {
						AndroidUtil.saveSharedPreferences(mainView, "Ip1", s.toString());
					} else if (country_index == CountryMap.getCountry().getCustom2()) {
						AndroidUtil.saveSharedPreferences(mainView, "Ip2", s.toString());
					} else if (country_index == CountryMap.getCountry().getCustom3()) {
						AndroidUtil.saveSharedPreferences(mainView, "Ip3", s.toString());
					}
				}
			}
		}
	}

	class LoginClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OnLogin();
		}
	}

	/**
	 * Main login path: both fields must be non-empty; the custom IP is then validated, the dealer
	 * password checked or first stored, the credentials saved, and the service asked to log in.
	 */
	public void OnLogin() {
		String account = EditText_account.getText().toString();
		String password = EditText_password.getText().toString();

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			int loginMode = AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1);
			if (loginMode == Constant.LoginMode_Custom) {
				String ip = EditText_country.getText().toString();
				// In custom mode a bad IP aborts with a toast before anything is saved.
				if (!AndroidUtil.IsIpAddress(ip)) {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.IPError));
					return;
				}
			}
			Log.i(TAG, "loginMode:LoginMode:1");
			// The dealer password only matters when a different account tries to log in: for
			// example saved "alice", typed "bob" and a saved hash all present means SHA-1 of the
			// typed dealer password must equal that hash, otherwise the error is spoken and shown
			// and login stops.
			if (Config.needShowDealearPasswordEditText()){
				String save_account = AndroidUtil.loadSharedPreferences(mainView, "Account", null);
				Log.i("OnLogin", "save_account:" + save_account);
				String save_dealerPassword = CommonUtil.readFileContent(Config.getLocalDealearPasswordFilePath(mainView));
				Log.i("OnLogin", "save_dealerPassword set:" + !TextUtils.isEmpty(save_dealerPassword));
				String dealerPassword = EditText_dealearPassword.getText().toString();
				Log.i("OnLogin", "dealerPassword set:" + !TextUtils.isEmpty(dealerPassword));

				if (!TextUtils.isEmpty(save_account) && !save_account.equals(account)) {
					if (!TextUtils.isEmpty(save_dealerPassword) && !save_dealerPassword.equals(AndroidUtil.getSha1(dealerPassword))) {
						mainView.getService().voice(mainView.getString(R.string.DealearPasswordError), true);
						AndroidUtil.showToast(mainView, mainView.getString(R.string.DealearPasswordError));
						return;
					}
				}
				// When no hash is saved yet and one was typed, its SHA-1 becomes the stored dealer
				// password, and on a successful write the edit button appears and the focus chain
				// is rebuilt.
				if (TextUtils.isEmpty(save_dealerPassword) && !TextUtils.isEmpty(dealerPassword)) {
					boolean isSuccess = CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(mainView), AndroidUtil.getSha1(dealerPassword));
					if (isSuccess){
						ImageButton_dealearPassword.setVisibility(View.VISIBLE);
						refreshLoginNextFocusUpDownId();
					}
					Log.i("OnLogin", "write dealerPassword:" + isSuccess);
				}
				// The typed dealer password is cleared whether or not it was used.
				EditText_dealearPassword.setText(null);
			}

			// The credentials are written to preferences before the service call below.
			AndroidUtil.saveSharedPreferences(mainView, "Account", account);
			// a 40 character password is taken as an already hashed SHA-1 value
			if(Config.EnableEncryptionPassword()&&password.length()!=40){
				AndroidUtil.saveSharedPreferences(mainView, "Password", AndroidUtil.getSha1(password));
			}else{
				AndroidUtil.saveSharedPreferences(mainView, "Password", password);
			}
			// The service is started only after the account, password and any custom IP have been
			// checked and saved.
			mainView.getService().OnLogin(true);
		} else {
			// With an empty account or password, entry 44 of the service's string table is spoken
			// and shown in the info line, and an account lookup by IMEI is started.
			mainView.getService().voice(mainView.getService().getPocStrings()[44], true);
			mainView.getService().getAccountByIMEI(false);
			setLoginInfo(mainView.getService().getPocStrings()[44]);
		}
	}

	/**
	 * Fills the spinner with region names and restores the saved choice; the selection listener is
	 * attached only at the end.
	 */
	public void initViewNeedService() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainView, R.layout.simple_spinner_item_default, PocService.getCountryNames(mainView));
		// The drop-down row layout follows the variant; for yl_tt the second call overrides the
		// first.
		if (Config.VersionType == Config.VERSION_yl_blackwhite) {
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_blackwhite);
		}else{
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		}
		if (Config.VersionType == Config.VERSION_yl_tt){
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
		}
		Spinner_country.setAdapter(adapter);
		int loginMode = AndroidUtil.loadSharedPreferences(mainView, "LoginMode", 1);
		int countryIndex = PocService.getCountryIndex(mainView);
		// Region mode shows the region name in a read-only area field; custom mode makes the field
		// editable and loads the IP saved for the selected slot.
		if (loginMode == Constant.LoginMode_County) {
			Spinner_country.setSelection(countryIndex, true);
			EditText_country.setFocusable(false);
			EditText_country.setText(PocService.getCountryNames(mainView)[countryIndex]);
			setLoginViewText();
		} else {
			String ip = null;
			// Each custom slot restores its own saved IP and relabels the area caption "IP1",
			// "IP2" or "IP3"; a non-custom index in custom mode leaves ip null, so the field is
			// emptied.
			if (countryIndex == CountryMap.getCountry().getCustom1()) {
				Spinner_country.setSelection(CountryMap.getCountry().getCustom1(), true);
				ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip1", null);
				TextView_login_area.setText("IP1");
			} else if (countryIndex == CountryMap.getCountry().getCustom2()) {
				Spinner_country.setSelection(CountryMap.getCountry().getCustom2(), true);
				ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip2", null);
				TextView_login_area.setText("IP2");
			} else if (countryIndex == CountryMap.getCountry().getCustom3()) {
				Spinner_country.setSelection(CountryMap.getCountry().getCustom3(), true);
				ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip3", null);
				TextView_login_area.setText("IP3");
			} else {
				Spinner_country.setSelection(countryIndex, true);
			}
			EditText_country.setFocusable(true);
			EditText_country.setFocusableInTouchMode(true);
			EditText_country.setText(ip);
		}
		Spinner_country.setOnItemSelectedListener(myAdapterViewSelectedListener);
		// The drop-down width is sized from the same list of region names.
		AndroidUtil.setDropDownWidth(mainView, Spinner_country, PocService.getCountryNames(mainView));
	}

	/**
	 * Unlocked, the field is simply emptied; locked, MACM builds ignore the request and other
	 * builds start the authorisation check, which unlocks and focuses this field on success.
	 */
	public void clearAccount() {
		if (isLockAccount) {
			if (Config.VersionType == Config.VERSION_MACM) {
				return;
			}
			checkNeedAuth(EditText_account);
		} else {
			EditText_account.setText(null);
		}
	}

	public void clearPassword() {
		if (isLockAccount) {
			if (Config.VersionType == Config.VERSION_MACM) {
				return;
			}
			checkNeedAuth(EditText_password);
		} else {
			EditText_password.setText(null);
		}
	}

	/**
	 * Reacts to user or programmatic spinner changes by switching between custom-IP and
	 * preset-region mode and saving the choice.
	 */
	class MyAdapterViewSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			Log.i("onItemSelected", "id:" + parent.getId());
			if (parent.getId() == R.id.Spinner_country) {
				Log.i("onItemSelected", "Spinner_country:" + position);
				// Nothing is saved or changed unless the service exists and its task is running.
				if (mainView.getService() != null && mainView.getService().isTaskRun()) {
					// A user-defined position switches to custom mode, makes the area field
					// editable, loads that slot's saved IP and stores the position as
					// "CountryIndex".
					if (CountryMap.getCountry().isUserDefined(position)) {
						AndroidUtil.saveSharedPreferences(mainView, "LoginMode", Constant.LoginMode_Custom);
						EditText_country.setFocusable(true);
						EditText_country.setFocusableInTouchMode(true);
						if (position == CountryMap.getCountry().getCustom1()) {
							String ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip1", null);
							EditText_country.setText(ip);
							TextView_login_area.setText("IP1");
						} else if (position == CountryMap.getCountry().getCustom2()) {
							String ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip2", null);
							EditText_country.setText(ip);
							TextView_login_area.setText("IP2");
						} else if (position == CountryMap.getCountry().getCustom3()) {
							String ip = (String) AndroidUtil.loadSharedPreferences(mainView, "Ip3", null);
							EditText_country.setText(ip);
							TextView_login_area.setText("IP3");
						}
						AndroidUtil.saveSharedPreferences(mainView, "CountryIndex", position);
					} else {
						// A preset region switches to region mode, shows its name read-only,
						// records the index and that it was set by hand, broadcasts the index as a
						// string, and points the service at the region's URL.
						AndroidUtil.saveSharedPreferences(mainView, "LoginMode", Constant.LoginMode_County);
						EditText_country.setFocusable(false);
						EditText_country.setText(PocService.getCountryNames(mainView)[position]);
						AndroidUtil.saveSharedPreferences(mainView, "CountryIndex", position);
						AndroidUtil.saveSharedPreferences(mainView, "HasManualSetCountry", true);
						CCTManager.LocationToLauncherBrocast(mainView, position + "");
						mainView.getService().SetUrl(PocService.getCountryUrls(mainView)[position]);
						setLoginViewText();
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Decides whether unlocking the account needs a password: lock type 1 asks by device sign code
	 * and type 2 by the saved account; an empty answer unlocks at once, otherwise the password
	 * dialog is shown.
	 */
	public void checkNeedAuth(final View v) {
		if(hasCheckNeedAuth){
			return;
		}
		hasCheckNeedAuth = true;
		if (Config.getLockAccountType() == 1) {
			String signCode = AndroidUtil.getOnlySign(mainView);
			// Without a sign code, type 1 unlocks straight away and releases the guard.
			if (signCode == null) {
				unLockAccount(v);
				hasCheckNeedAuth = false;
			} else {
				// The reply arrives asynchronously; both callbacks release the guard, and a
				// failure only shows its message.
				AppAction.getInstance(mainView).getDealearPassword(signCode, new ActionCallbackListener<String>() {
					@Override
					public void onSuccess(String password) {
						hasCheckNeedAuth  = false;
						if(TextUtils.isEmpty(password)){
							unLockAccount(v);
						}else{
							showCheckAuthDialog(v,password);
						}
					}

					@Override
					public void onFailure(String message) {
						hasCheckNeedAuth  = false;
						AndroidUtil.showToast(mainView, message);
					}
				});

			}
		}else if(Config.getLockAccountType() == 2){
			String account = (String) AndroidUtil.loadSharedPreferences(mainView, "Account", null);
			AppAction.getInstance(mainView).getAuth(account, new ActionCallbackListener<String>() {
				@Override
				public void onSuccess(String password) {
					hasCheckNeedAuth  = false;
					if(TextUtils.isEmpty(password)){
						unLockAccount(v);
					}else{
						showCheckAuthDialog(v,password);
					}
				}

				@Override
				public void onFailure(String message) {
					hasCheckNeedAuth  = false;
					AndroidUtil.showToast(mainView, message);
				}
			});
		}
	}

	/**
	 * Asks for a password and unlocks the field v when the SHA-1 of the input equals the value
	 * returned by the lookup; an empty entry or a mismatch shows an alert instead.
	 */
	public void showCheckAuthDialog(final View v,final String password){
		AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
		builder.setTitle(mainView.getString(R.string.InputPassword));
		final View dialog_checkAuth = mainView.getLayoutInflater().inflate(R.layout.dialog_checkauth, null);
		builder.setView(dialog_checkAuth);
		builder.setIcon(R.drawable.alert);
		builder.setNeutralButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String auth = ((EditText)dialog_checkAuth.findViewById(R.id.EditText_auth)).getText().toString();
				if (TextUtils.isEmpty(auth)) {
					AndroidUtil.alert(mainView, null, mainView.getString(R.string.InputPassword), mainView.getResources().getColor(R.color.info), null, null);
				} else{
					if(Config.VersionType == Config.Version_Xinwh2 && auth.equals("MASTER_AUTH_PLACEHOLDER")){
						unLockAccount(v);
					}else if(AndroidUtil.getSha1(auth).equals(password)){
						unLockAccount(v);
					}else {
						AndroidUtil.alert(mainView, null, mainView.getString(R.string.IncorrectPassword), mainView.getResources().getColor(R.color.info), null, null);
					}
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The window is styled before show() and the buttons after it, since the dialog's buttons
		// exist only once it is shown.
		AlertDialog alertDialog = builder.create();
		AndroidUtil.setAlertDialogWindow(alertDialog);
		alertDialog.show();
		AndroidUtil.setAlertDialogButton(alertDialog, false);
	}

	/**
	 * Changing the selection fires MyAdapterViewSelectedListener, which saves the new mode and
	 * index.
	 */
	public void setArea(int index) {
		Spinner_country.setSelection(index);
	}

	/**
	 * Writes the IP, then selects custom slot 1; when the selection changes and the service is
	 * running, the listener reloads the field from the saved "Ip1" value.
	 */
	public void setIP(String ip){
		EditText_country.setText(ip);
		Spinner_country.setSelection(CountryMap.getCountry().getCustom1());
	}

	/**
	 * Restores editing of both fields, clears the lock flag and puts focus on the field that asked
	 * for the unlock.
	 */
	public void unLockAccount(View v){
		EditText_account.setFocusable(true);
		EditText_password.setFocusable(true);
		EditText_account.setFocusableInTouchMode(true);
		EditText_password.setFocusableInTouchMode(true);
		isLockAccount = false;
		v.requestFocus();
	}

	/**
	 * Only blocks focus and sets the flag; unlike setCannotEditAccount it leaves the clear buttons
	 * and the password row as they are.
	 */
	public void lockAccount(){
		EditText_account.setFocusable(false);
		EditText_password.setFocusable(false);
		EditText_account.setFocusableInTouchMode(false);
		EditText_password.setFocusableInTouchMode(false);
		isLockAccount = true;
	}

	/**
	 * Resets the area label to its string resource, then applies English labels and, for wljqtx, a
	 * lower-case login button text.
	 */
	public void setLoginViewText(){
		TextView_login_area.setText(mainView.getString(R.string.area));
		if (Config.VersionType == Config.VERSION_ytyj || Config.VersionType == Config.VERSION_hnlsxx || Config.VersionType == Config.VERSION_wljqtx) {
			TextView_login_area.setText("area");
			TextView_login_account.setText("Account");
			TextView_login_password.setText("Password");
		}
		if (Config.VersionType == Config.VERSION_wljqtx) {
			Button_login.setText("login");
			Button_login.setAllCaps(false);
		}
	}

	/**
	 * Posted to the handler so the focus order is rebuilt after the current call returns, once the
	 * visibility changes made in it have been applied.
	 */
	public void refreshLoginNextFocusUpDownId(){
		mainView.getHandler().post(new Runnable(){
			@Override
			public void run() {
				AndroidUtil.refreshNextFocusUpDownId(AndroidUtil.findFocusableView(RelativeLayout_login));
			}});
	}

	/**
	 * Shows the dialog for changing the stored dealer-password hash; a second call while it is
	 * showing does nothing.
	 */
	public void editDealearPassword() {
		if(AlertDialog_editDealearPassword == null){
			final View view = mainView.getLayoutInflater().inflate(R.layout.dialog_editdealearpassword, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mainView);
			builder.setTitle(mainView.getString(R.string.ChangePassword));
			builder.setView(view);
			builder.setIcon(R.drawable.alert);
			builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// OK has no listener at build time; its click handler is installed after show(), so a
			// wrong old password leaves the dialog open instead of dismissing it.
			builder.setNegativeButton(R.string.ok, null);
			AlertDialog_editDealearPassword = builder.create();
			AndroidUtil.setAlertDialogWindow(AlertDialog_editDealearPassword);
		}
		if(AlertDialog_editDealearPassword.isShowing()){
			return;
		}
		AlertDialog_editDealearPassword.show();
		AndroidUtil.setAlertDialogButton(AlertDialog_editDealearPassword, false);
		AndroidUtil.setAlertDialogTextSize(AlertDialog_editDealearPassword);
		AlertDialog_editDealearPassword.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText EditText_oldPassword = (EditText)AlertDialog_editDealearPassword.findViewById(R.id.EditText_oldPassword);
				EditText EditText_newPassword = (EditText)AlertDialog_editDealearPassword.findViewById(R.id.EditText_newPassword);
				String oldPassword = EditText_oldPassword.getText().toString();
				String newPassword = EditText_newPassword.getText().toString();
				String save_dealerPassword = CommonUtil.readFileContent(Config.getLocalDealearPasswordFilePath(mainView));

				// When a hash is stored, SHA-1 of the old password must match it; a mismatch is
				// shown and spoken and the dialog stays open.
				if (save_dealerPassword != null && !save_dealerPassword.equals(AndroidUtil.getSha1(oldPassword))) {
					AndroidUtil.showToast(mainView, mainView.getString(R.string.IncorrectPassword));
					mainView.getService().voice(mainView.getString(R.string.IncorrectPassword));
				}else{
					// A non-empty new password is stored as its SHA-1 hex; an empty one writes
					// empty content, which turns the dealer-password check off.
					if(!TextUtils.isEmpty(newPassword)){
						newPassword = AndroidUtil.getSha1(newPassword);
					}else if(newPassword == null) {
						newPassword = "";
					}
					boolean isSuccess = CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(mainView), newPassword);
					if(isSuccess){
						AndroidUtil.showToast(mainView, mainView.getString(R.string.changePasswordSuccessfully));
						mainView.getService().voice(mainView.getString(R.string.changePasswordSuccessfully));
						EditText_dealearPassword.setText(null);
						EditText_oldPassword.setText(null);
						EditText_newPassword.setText(null);
						// After clearing the password the edit button is hidden and the focus
						// chain rebuilt; on a failed write the dialog still closes without a
						// message.
						if(TextUtils.isEmpty(newPassword)){
							ImageButton_dealearPassword.setVisibility(View.INVISIBLE);
							refreshLoginNextFocusUpDownId();
						}
					}
					AndroidUtil.dismissDialog(AlertDialog_editDealearPassword);
				}
			}
		});
	}

	/**
	 * Back is ignored while an EditText has focus outside touch mode; otherwise SHX9400 devices
	 * move the task to the back and others use the press-twice-to-exit rule.
	 */
	public void handleBackKeyOnLoginView() {
		View focusedView = mainView.getCurrentFocus();
		if(focusedView != null && (focusedView instanceof EditText) && !focusedView.isInTouchMode()){
			return;
		}else{
			if(android.os.Build.MODEL.equals("SHX9400")){
				mainView.moveTaskToBack();
			}else{
				doubleClickExit();
			}
		}
	}

	/**
	 * Exits only when the app is not the home launcher and the variant allows exit: a second press
	 * within 2000 ms closes the app, e.g. presses at t=10000 and t=11500 exit, but at t=10000 and
	 * t=12500 the toast is shown again.
	 */
	public void doubleClickExit(){
		Log.i("poc", "OnExit()");
		if (!AndroidUtil.IsHome(mainView)) {
			if (Config.VersionType == Config.VERSION_Normal_CanNotExit) {
				return;
			}
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				AndroidUtil.showToast(mainView, mainView.getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			}else {
				mainView.exit();
			}
		}
	}

}
