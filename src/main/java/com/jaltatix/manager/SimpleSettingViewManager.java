/*
 * Builds and refreshes a settings screen shown inside MainView. initView inflates one of two
 * layouts according to the stored skin type, finds each row, switch, spinner and seek bar, and
 * shows or hides rows based on device model, board, Config flags and stored preferences. Stored
 * values are read through AndroidUtil.loadSharedPreferences with Constant defaults. User changes
 * go out through listeners taken from MainView, so this class only attaches them. The host calls
 * updateSettingChecked to load switch states, initViewNeedService to fill the spinners from
 * PocService data, and onUpdatePrivilege, onVolumeChange and onSharedPreferenceChanged as events
 * arrive.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MyArrayAdapter;

/**
 * Holds references into the tree under View_Setting_Simple. Every view field is assigned in
 * initView, so any method that touches a view must run after construction.
 */
public class SimpleSettingViewManager
{
    private static final String TAG = SimpleSettingViewManager.class.getSimpleName();
    /**
     * Switches that mirror boolean preferences; updateSettingChecked attaches the shared MainView
     * listener to each one and loads its stored value.
     */
    private CompoundButton Switch_savePower_simple;
    private CompoundButton Switch_speechPromptingStart_simple, Switch_speechPromptingEnd_simple, Switch_uploadGPSOnly_simple;
    private CompoundButton Switch_Speex_simple, Switch_AdaptiveDecoding_simple;
    private CompoundButton Switch_BrightScreenWhenReceiving_simple, Switch_BrightScreenWhenCalling_simple;
    private CompoundButton Switch_voiceBroadcast;

    private TextView TextView_account_simple, TextView_version_simple;
    private RelativeLayout RelativeLayout_savePower_simple;
    private RelativeLayout RelativeLayout_speechPromptingStart_simple, RelativeLayout_speechPromptingEnd_simple,
            RelativeLayout_uploadGPSOnly_simple;
    private RelativeLayout RelativeLayout_checkIn;
    /**
     * These spinners get their adapters in initViewNeedService, not in initView, so they stay
     * empty until that method runs.
     */
    private Spinner Spinner_country_simple, Spinner_language_simple, Spinner_style_simple;
    private RelativeLayout RelativeLayout_area_simple, RelativeLayout_BrightScreenWhenReceiving_simple,
            RelativeLayout_BrightScreenWhenCalling_simple;

    /**
     * The loudness bar has its range fixed at 0 to 20 in initView. The volume bar's range comes
     * from the audio stream maximum, and it is set only in setVolumeControl.
     */
    private SeekBar SeekBar_loudnessEnhance_simple, SeekBar_volumeControl_simple;
    private RelativeLayout RelativeLayout_loudnessEnhance_simple, RelativeLayout_volumeControl_simple;
    private RelativeLayout RelativeLayout_language_simple;
    private RelativeLayout RelativeLayout_style_simple;
    /**
     * Listener objects owned by MainView; the reaction to each user change lives there, not in
     * this class.
     */
    private MainView.MySeekBarChangeListener mySeekBarChangeListener;
    private MainView.MyCompondButtonCheckedChangeListener myCompondButtonCheckedChangeListener;
    private MainView mainView;
    /**
     * Root of the inflated settings layout, also returned by getView; each call to initView
     * replaces it with a freshly inflated tree.
     */
    public View View_Setting_Simple;


    /**
     * The listeners are fetched before initView because initView may call setVolumeControl, which
     * attaches mySeekBarChangeListener; in the reverse order a null listener would be attached.
     */
    public SimpleSettingViewManager(MainView mainView)
    {
        this.mainView = mainView;
        this.mySeekBarChangeListener = mainView.getSeekBarChangeListener();
        this.myCompondButtonCheckedChangeListener = mainView.getCompondButtonCheckedChangeListener();
        initView();
    }

    /**
     * The layout is inflated with a null parent, so the caller must add View_Setting_Simple to a
     * container itself.
     */
    public void initView()
    {
        int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());

        // Skin type 1 selects setting_simple_black; any other stored value selects setting_simple.
        if (skinType == 1)
            View_Setting_Simple = mainView.getLayoutInflater().inflate(R.layout.setting_simple_black, null);
        else
            View_Setting_Simple = mainView.getLayoutInflater().inflate(R.layout.setting_simple, null);
        TextView_account_simple = (TextView) View_Setting_Simple.findViewById(R.id.TextView_account_simple);
        TextView_version_simple = (TextView) View_Setting_Simple.findViewById(R.id.TextView_version_simple);
        Switch_savePower_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_savePower);
        Switch_speechPromptingStart_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_speechPromptingStart_simple);
        Switch_speechPromptingEnd_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_speechPromptingEnd_simple);
        Switch_uploadGPSOnly_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_uploadGPSOnly_simple);

        RelativeLayout_savePower_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_savePower_simple);
        RelativeLayout_speechPromptingStart_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_speechPromptingStart_simple);
        RelativeLayout_speechPromptingEnd_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_speechPromptingEnd_simple);
        RelativeLayout_uploadGPSOnly_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_uploadGPSOnly_simple);

        Spinner_country_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_country_simple);
        RelativeLayout_area_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_area_simple);

        RelativeLayout_loudnessEnhance_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_loudnessEnhance_simple);
        SeekBar_loudnessEnhance_simple = (SeekBar) View_Setting_Simple.findViewById(R.id.SeekBar_loudnessEnhance_simple);
        Switch_Speex_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_Speex_simple);
        Switch_AdaptiveDecoding_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_AdaptiveDecoding_simple);
        Spinner_language_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_language_simple);
        RelativeLayout_language_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_language_simple);

        Switch_BrightScreenWhenReceiving_simple = (CompoundButton) View_Setting_Simple
                .findViewById(R.id.Switch_BrightScreenWhenReceiving);
        Switch_BrightScreenWhenCalling_simple = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_BrightScreenWhenCalling);
        RelativeLayout_BrightScreenWhenReceiving_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_BrightScreenWhenReceiving);
        RelativeLayout_BrightScreenWhenCalling_simple = (RelativeLayout) View_Setting_Simple
                .findViewById(R.id.RelativeLayout_BrightScreenWhenCalling);

        Spinner_style_simple = (Spinner) View_Setting_Simple.findViewById(R.id.Spinner_style_simple);
        Switch_voiceBroadcast = (CompoundButton) View_Setting_Simple.findViewById(R.id.Switch_voiceBroadcast);

        RelativeLayout_checkIn = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_checkIn);

        RelativeLayout_style_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_style_simple);

        SeekBar_volumeControl_simple = (SeekBar) View_Setting_Simple.findViewById(R.id.SeekBar_volumeControl_simple);
        RelativeLayout_volumeControl_simple = (RelativeLayout) View_Setting_Simple.findViewById(R.id.RelativeLayout_volumeControl_simple);

        // SeekBar.getThumb exists from API level 16, so older devices skip the tint. Thumb and
        // track share one colour, R.color.warning under skin type 1 and R.color.info otherwise,
        // applied with SRC_ATOP so the drawable keeps its shape and its pixels take the colour.
        if (Build.VERSION.SDK_INT >= 16)
        {
            if (skinType == 1)
            {
                if (SeekBar_volumeControl_simple != null)
                {
                    SeekBar_volumeControl_simple.getThumb().setColorFilter(mainView.getResources().getColor(R.color.warning), PorterDuff.Mode.SRC_ATOP);
                    SeekBar_volumeControl_simple.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.warning), PorterDuff.Mode.SRC_ATOP);
                }
            }
            else
            {
                if (SeekBar_volumeControl_simple != null)
                {
                    SeekBar_volumeControl_simple.getThumb().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                    SeekBar_volumeControl_simple.getProgressDrawable().setColorFilter(mainView.getResources().getColor(R.color.info), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        // Hides both bright-screen rows together; the calling row can also be hidden on its own
        // further down, by canControlScreenOnWhenCalling or by the e320 model check.
        if (!Config.showBrightScreenSettingSimple())
        {
            RelativeLayout_BrightScreenWhenReceiving_simple.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling_simple.setVisibility(View.GONE);
        }
        
        // The max is set before setProgress because SeekBar clamps progress into 0..max; a stored
        // value of 25 shows as 20, and a negative one shows as 0.
        SeekBar_loudnessEnhance_simple.setMax(20);
        int loudnessEnhanceValue = AndroidUtil.loadSharedPreferences(mainView, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());

        SeekBar_loudnessEnhance_simple.setProgress(loudnessEnhanceValue);

        // The listener is attached after setProgress, so loading the stored value does not reach
        // MainView's handler.
        SeekBar_loudnessEnhance_simple.setOnSeekBarChangeListener(mySeekBarChangeListener);

        // On model e320 the volume bar is bound to the audio stream here; its row is made visible
        // at the end of this method.
        if (Build.MODEL.equals("e320"))
        {
            setVolumeControl();
        }

        // Both bars get a fixed height of the dp30 dimension; setLayoutParams is called again so
        // the changed height triggers a new layout pass.
        ViewGroup.LayoutParams LayoutParams = SeekBar_loudnessEnhance_simple.getLayoutParams();
        LayoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_loudnessEnhance_simple.setLayoutParams(LayoutParams);
        LayoutParams = SeekBar_volumeControl_simple.getLayoutParams();
        LayoutParams.height = AndroidUtil.getDp(mainView, R.dimen.dp30);
        SeekBar_volumeControl_simple.setLayoutParams(LayoutParams);

        // Falls back to the Empty string resource when no account has been stored yet.
        String account = AndroidUtil.loadSharedPreferences(mainView, "Account", mainView.getString(R.string.Empty));
        TextView_account_simple.setText(account);

        // The version text is the package version name, a dot, then Config.VersionType; for
        // example, version name 2.0 and type 5 would show 2.0.5.
        String versionName = AndroidUtil.getVersionName(mainView) + "." + Config.VersionType;
        TextView_version_simple.setText(versionName);

        // The language row is made visible only on these two boards and otherwise keeps its
        // visibility from the layout; initViewNeedService checks the same boards before it fills
        // the language spinner.
        if ((Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017")) && RelativeLayout_language_simple != null)
            RelativeLayout_language_simple.setVisibility(View.VISIBLE);

        // When the Force2SHeartTime preference is true, the save-power row is hidden, but
        // updateSettingChecked still loads that switch.
        if (AndroidUtil.loadSharedPreferences(mainView, Constant.Force2SHeartTime, Constant.getDefaultForce2SHeartTime()))
        {
            RelativeLayout_savePower_simple.setVisibility(View.GONE);
        }

        // The area row is offered only when Config reports no static IP.
        if (Config.getStaticIp() == null)
            RelativeLayout_area_simple.setVisibility(View.VISIBLE);
        else
            RelativeLayout_area_simple.setVisibility(View.GONE);

        if (!Config.canControlScreenOnWhenCalling())
            RelativeLayout_BrightScreenWhenCalling_simple.setVisibility(View.GONE);

        // This runs last so it overrides the earlier choices. On e320 the area row is hidden even
        // when getStaticIp returned null, and the volume row is shown.
        if (Build.MODEL.equals("e320"))
        {
            RelativeLayout_area_simple.setVisibility(View.GONE);
            RelativeLayout_BrightScreenWhenCalling_simple.setVisibility(View.GONE);
            RelativeLayout_style_simple.setVisibility(View.GONE);
            RelativeLayout_volumeControl_simple.setVisibility(View.VISIBLE);
        }

        Log.e(TAG, "init finish");
    }

    public View getView()
    {
        return View_Setting_Simple;
    }

    public SeekBar getSeekBar_loudnessEnhance_simple()
    {
        return SeekBar_loudnessEnhance_simple;
    }

    /**
     * Sets the given text directly, whereas onSharedPreferenceChanged rereads the stored value.
     */
    public void setAccountTextView(String account)
    {
        TextView_account_simple.setText(account);
    }

    /**
     * Each switch gets the shared listener before setChecked. Loading a value that differs from
     * the switch's current state therefore fires MainView's handler with that value, because
     * CompoundButton notifies only on an actual change.
     */
    public void updateSettingChecked()
    {
        Switch_savePower_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean savePowerOn = AndroidUtil.loadSharedPreferences(mainView, "SavePower", Constant.getDefaultSavePower());

        Switch_savePower_simple.setChecked(savePowerOn);

        Switch_speechPromptingStart_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean speechPromptingStartOn = AndroidUtil.loadSharedPreferences(mainView, "SpeechPromptingStart", Constant
                .getDefaultSpeechPromptingStart());
        Switch_speechPromptingStart_simple.setChecked(speechPromptingStartOn);

        Switch_speechPromptingEnd_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean speechPromptingEndOn = AndroidUtil.loadSharedPreferences(mainView, "SpeechPromptingEnd", Constant
                .getDefaultSpeechPromptingEnd());
        Switch_speechPromptingEnd_simple.setChecked(speechPromptingEndOn);

        Switch_uploadGPSOnly_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean uploadGPSOnly = AndroidUtil.loadSharedPreferences(mainView, "UploadGPSOnly", Constant.getDefaultUploadGPSOnly());

        Switch_uploadGPSOnly_simple.setChecked(uploadGPSOnly);

        Switch_Speex_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean speexOn = AndroidUtil.loadSharedPreferences(mainView, "Speex", Constant.GetDefaultSpeex());
        Switch_Speex_simple.setChecked(speexOn);

        Switch_AdaptiveDecoding_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Boolean adaptiveDecodingOn = AndroidUtil.loadSharedPreferences(mainView, "AdaptiveDecoding", Constant.getDefaultAdaptiveDecoding());
        Switch_AdaptiveDecoding_simple.setChecked(adaptiveDecodingOn);

        Boolean brightScreenWhenReceivingOn = AndroidUtil.loadSharedPreferences(mainView, "BrightScreenWhenReceiving", Constant
                .getDefaultBrightScreenWhenReceiving());
        Switch_BrightScreenWhenReceiving_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Switch_BrightScreenWhenReceiving_simple.setChecked(brightScreenWhenReceivingOn);

        Boolean brightScreenWhenCallingOn = AndroidUtil.loadSharedPreferences(mainView, "BrightScreenWhenCalling", Constant
                .getDefaultBrightScreenWhenCalling());
        Switch_BrightScreenWhenCalling_simple.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Switch_BrightScreenWhenCalling_simple.setChecked(brightScreenWhenCallingOn);

        Boolean voiceBroadcastOn = AndroidUtil.loadSharedPreferences(mainView, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
        Switch_voiceBroadcast.setOnCheckedChangeListener(this.myCompondButtonCheckedChangeListener);
        Switch_voiceBroadcast.setChecked(voiceBroadcastOn);
    }

    /**
     * Only the Account key is handled, and all other keys are ignored. The value is reread with a
     * null default, and a TextView shows null text as empty.
     */
    public void onSharedPreferenceChanged(String key)
    {
        if (key.equals("Account"))
        {
            String account = AndroidUtil.loadSharedPreferences(mainView, "Account", null);

            if (TextView_account_simple != null)
                TextView_account_simple.setText(account);
        }
    }

    /**
     * Kept separate from initView because it needs PocService data. It must run after initView,
     * since it uses the spinner fields that initView assigns. The country index from
     * getCountryIndex is passed to setSelection unchanged.
     */
    public void initViewNeedService()
    {
        int countryIndex = PocService.getCountryIndex(mainView);

        SpinnerCountrySimpleAdapter spinner_country_adapter = new SpinnerCountrySimpleAdapter(mainView, getSpinnerItemLayout(),
                PocService.getCountryNames(mainView));
        spinner_country_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_large);
        Spinner_country_simple.setAdapter(spinner_country_adapter);
        Spinner_country_simple.setSelection(countryIndex, true);
        // The drop-down width is computed from the full name array, including the three entries
        // the adapter leaves out.
        AndroidUtil.setDropDownWidth(mainView, Spinner_country_simple, PocService.getCountryNames(mainView));

        Spinner_country_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());

        // Index 1, the second of the two fixed names, is preselected when the locale language is
        // en; any other language selects index 0.
        if ((Build.BOARD.equals("DJ018") || Build.BOARD.equals("DJ017")) && Spinner_language_simple != null)
        {
            int language = 0;

            if (AndroidUtil.getLocale(mainView).getLanguage().equals("en"))
                language = 1;

            Log.i(TAG, "Language:" + language);
            String[] languageNames = new String[]
            { "简体中文", "English" };

            MyArrayAdapter spinner_language_adapter = new MyArrayAdapter(mainView, getSpinnerItemLayout(), languageNames);
            spinner_language_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_large);
            Spinner_language_simple.setAdapter(spinner_language_adapter);
            Spinner_language_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
            Spinner_language_simple.setSelection(language, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_language_simple, languageNames);
        }

        // The stored skin type is used directly as the spinner position, so skin values must line
        // up with the order of R.array.style; for example, skin type 1 selects the second style
        // name.
        if (Spinner_style_simple != null)
        {
            int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
            MyArrayAdapter spinner_style_adapter = new MyArrayAdapter(mainView, getSpinnerItemLayout(), mainView.getResources().getStringArray(
                    R.array.style));
            spinner_style_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_large);
            Spinner_style_simple.setAdapter(spinner_style_adapter);
            Spinner_style_simple.setSelection(skinType, true);
            AndroidUtil.setDropDownWidth(mainView, Spinner_style_simple, mainView.getResources().getStringArray(R.array.style));
            Spinner_style_simple.setOnItemSelectedListener(mainView.getAdapterViewSelectedListener());
        }
    }

    /**
     * Skin type 1 returns simple_spinner_item_custom_large and any other value returns
     * simple_spinner_item_black_large. The preference is reread on every call, so a changed skin
     * affects adapter views created afterwards.
     */
    public int getSpinnerItemLayout()
    {
        int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        int spinnerItemLayout = skinType == 1 ? R.layout.simple_spinner_item_custom_large : R.layout.simple_spinner_item_black_large;
        
        return spinnerItemLayout;
    }

    /**
     * Moves the bar to the current volume of Config's default stream. Only setVolumeControl sets
     * the bar's max from that stream, and it runs only on model e320, so on other models the value
     * is clamped into whatever max the layout gives.
     */
    public void onVolumeChange()
    {
        if (SeekBar_volumeControl_simple != null)
        {
            AudioManager mAudioManager = (AudioManager) mainView.getSystemService(Context.AUDIO_SERVICE);
            SeekBar_volumeControl_simple.setProgress(mAudioManager.getStreamVolume(Config.getDefaultStreamType()));
        }
    }

    /**
     * The max is set before the progress so the current volume is not clamped by an older max;
     * with a stream max of 15 and a volume of 7, the bar shows 7 of 15. If an exception occurs,
     * its message is logged and the remaining steps are skipped.
     */
    public void setVolumeControl()
    {
        try
        {
            if (SeekBar_volumeControl_simple != null)
            {
                AudioManager mAudioManager = (AudioManager) mainView.getSystemService(Context.AUDIO_SERVICE);
                SeekBar_volumeControl_simple.setMax(mAudioManager.getStreamMaxVolume(Config.getDefaultStreamType()));
                SeekBar_volumeControl_simple.setProgress(mAudioManager.getStreamVolume(Config.getDefaultStreamType()));

                SeekBar_volumeControl_simple.setOnSeekBarChangeListener(mySeekBarChangeListener);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the check-in row only while the service grants privilege 32 and hides it otherwise, so
     * calling this after each privilege change keeps the row in step. getService() must return a
     * service here, because its result is used without a check.
     */
    public void onUpdatePrivilege()
    {
        if (mainView.getService().hasPrivilege(32))
            RelativeLayout_checkIn.setVisibility(View.VISIBLE);
        else
            RelativeLayout_checkIn.setVisibility(View.GONE);
    }

    /**
     * Country spinner adapter that draws the closed spinner's item itself, as one TextView with a
     * down-triangle drawable on its right.
     */
    class SpinnerCountrySimpleAdapter extends MyArrayAdapter
    {
        private String[] objects;

        /**
         * The array passed in must actually be a String[], or the cast throws ClassCastException;
         * the same array backs both the parent adapter and getView.
         */
        public SpinnerCountrySimpleAdapter(Context context, int spinnerItemLayout, Object[] objects)
        {
            super(context, spinnerItemLayout, objects);
            this.objects = (String[]) objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
            // A recycled view is reused as is; a new view is inflated with the skin-dependent item
            // layout, whose root must be a TextView for the cast below to work.
            if (convertView == null)
            {
                convertView = mainView.getLayoutInflater().inflate(getSpinnerItemLayout(), null);
            }

            TextView textView = (TextView) convertView;
            textView.setText(objects[position]);

            // The triangle is sized to a dp25 square through setBounds, because
            // setCompoundDrawables uses the drawable's bounds as they are rather than its
            // intrinsic size.
            Drawable down_triangle = mainView.getResources().getDrawable(R.drawable.down_triangle);
            down_triangle.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25));
            textView.setCompoundDrawables(null, null, down_triangle, null);

            return convertView;
        }

        // The last three country entries are left out of the list
        @Override
        public int getCount()
        {
            // The list needs at least three names or the count goes negative; for example, ten
            // names give 10 - 3 = 7 rows.
            return objects.length - 3;
        }
    }
}
