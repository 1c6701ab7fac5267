/*
 * Builds and updates a simplified login and status screen. The constructor inflates one of three
 * layouts, chosen by the SkinType preference and Config.getSimpleLoginViewType. It then finds the
 * text views and sizes their text, icons and margins from the screen height. The Construct methods
 * install this view as the activity content only when nothing or the welcome view is showing, then
 * reset or fill the name, group and speaker lines. setLoginInfo, setTalker and updateTitle then
 * change single lines.
 */
package com.jaltatix.manager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.view.MarqueeTextViewInterface;

public class SimpleLoginViewManager {
    private final static String TAG = SimpleLoginViewManager.class.getSimpleName();
    private MarqueeTextViewInterface TextView_name_simple;
    private TextView TextView_userName_simple;
    private MainView mainView;
    private MarqueeTextViewInterface TextView_group_simple;
    private MarqueeTextViewInterface TextView_speech_simple;
    private TextView TextView_setting;
    private TextView TextView_groupName_simple;
    public View View_Login_Simple;
    private TextView TextView_system_setting;

    public SimpleLoginViewManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    public void initView() {
        AndroidUtil.getDp(mainView, R.dimen.dp25);
        AndroidUtil.getDp(mainView, R.dimen.dp30);
        AndroidUtil.getDp(mainView, R.dimen.dp100);
        // Skin 1 always takes the black layout whatever the view type; other skins choose by view
        // type 0 or 1.
        int skinType = AndroidUtil.loadSharedPreferences(mainView, "SkinType", Constant.getDefaultSkinType());
        if (skinType == 1) {
            View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple_black,
                    null);
        } else {
            if (Config.getSimpleLoginViewType() == 0) {
                View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple,
                        null);
            } else if (Config.getSimpleLoginViewType() == 1) {
                View_Login_Simple = mainView.getLayoutInflater().inflate(R.layout.login_simple_new,
                        null);
            }
        }
        // These ids must be MarqueeTextViewInterface views in each layout, and the code below also
        // casts the same objects to TextView.
        TextView_name_simple = (MarqueeTextViewInterface) View_Login_Simple
                .findViewById(R.id.TextView_name_simple);

        TextView_group_simple = (MarqueeTextViewInterface) View_Login_Simple
                .findViewById(R.id.TextView_group_simple);

        TextView_speech_simple = (MarqueeTextViewInterface) View_Login_Simple
                .findViewById(R.id.TextView_speech_simple);

        TextView_setting = (TextView) View_Login_Simple
                .findViewById(R.id.TextView_setting);

        TextView_userName_simple = (TextView) View_Login_Simple
                .findViewById(R.id.TextView_userName);
        TextView_groupName_simple = (TextView) View_Login_Simple
                .findViewById(R.id.TextView_groupName);
        TextView_system_setting = (TextView) View_Login_Simple
                .findViewById(R.id.TextView_system_setting);

        TextView_group_simple.setText(mainView.getString(R.string.notInGroup));
        TextView_name_simple.setText(mainView.getString(R.string.nowIsNotLogged));
        TextView_speech_simple.setText(mainView
                .getString(R.string.FreeRightOfSpeech));
        // The system setting line is shown only on this board value, and while visible it adds a
        // row to the count below.
        if (Build.BOARD.equals("DJ027")) {
            TextView_system_setting.setVisibility(View.VISIBLE);
        }

        // count is the number of rows that share the usable screen height. space and spaceCenter
        // are the margin values later passed to setViewMargin. Layouts with skin 1 or view type 1
        // use fewer, padded rows.
        int count = 6;
        int space = 0;
        int spaceCenter = 0;
        if (skinType == 1 || Config.getSimpleLoginViewType() == 1) {
            count = 4;
            space = 2;
            spaceCenter = 3;
        }
        if (AndroidUtil.isVisible(TextView_system_setting)) {
            count += 1;
        }
        Log.i(TAG, "showCount:" + count);
        int ScreenHeightPixels = (AndroidUtil.getScreenHeightPixels(mainView) - AndroidUtil
                .getStatusBarHeight(mainView));
        // Example: a 1280 px screen with a 40 px status bar in the compact layout gives count 4
        // and realHeight 1240 / 4 = 310. Subtracting 3 and 2 leaves 305, which the cap below cuts
        // to 25.
        int realHeight = ScreenHeightPixels / count;
        Log.i(TAG, "ScreenHeight:" + AndroidUtil.getScreenHeightPixels(mainView));
        Log.i(TAG, "StatusBarHeight:" + AndroidUtil.getStatusBarHeight(mainView));
        //实际每一行的高度
        int spaceHeight = realHeight - spaceCenter - space;
        Log.i(TAG, "line height:" + spaceHeight);
        // The size is capped at 25, then set per board: raised to at least 21 on one board, and
        // fixed at 21 on another for view type 0.
        if (spaceHeight > 25) {
            spaceHeight = 25;
        }

        if (Build.BOARD.equals("DJ071")) {
            if (spaceHeight < 21) {
                spaceHeight = 21;
            }
        }
        if (Build.BOARD.equals("DJ059")) {
            if (Config.getSimpleLoginViewType() == 0) {
                spaceHeight = 21;
            }
        }

        // Only the compact layouts get icons, each bounded to a spaceHeight square so it lines up
        // with the text size set below.
        if (skinType == 1 || Config.getSimpleLoginViewType() == 1) {
            Drawable drawable1 = mainView.getResources().getDrawable(
                    R.drawable.icon_user_thisgroup);
            drawable1.setBounds(0, 0, spaceHeight, spaceHeight);
            ((TextView) TextView_name_simple).setCompoundDrawables(drawable1, null, null,
                    null);

            Drawable drawable2 = mainView.getResources().getDrawable(
                    R.drawable.icon_group);
            drawable2.setBounds(0, 0, spaceHeight, spaceHeight);
            ((TextView) TextView_group_simple).setCompoundDrawables(drawable2, null, null,
                    null);

            Drawable drawable3 = mainView.getResources().getDrawable(
                    R.drawable.icon_microphone);
            drawable3.setBounds(0, 0, spaceHeight, spaceHeight);
            ((TextView) TextView_speech_simple).setCompoundDrawables(drawable3, null, null,
                    null);

            Drawable drawableSetting = mainView.getResources().getDrawable(
                    R.drawable.icon_app_setting);
            drawableSetting.setBounds(0, 0, spaceHeight, spaceHeight);
            TextView_setting.setCompoundDrawables(drawableSetting, null,
                    null, null);

            Drawable drawableSetting2 = mainView.getResources().getDrawable(
                    R.drawable.icon_set);
            drawableSetting2.setBounds(0, 0, spaceHeight, spaceHeight);
            TextView_system_setting.setCompoundDrawables(drawableSetting2, null,
                    null, null);

        }

        ((TextView) TextView_name_simple).setTextSize(spaceHeight);
        AndroidUtil.setViewMargin((TextView) TextView_name_simple, 0, space, 0, spaceCenter);
        ((TextView) TextView_group_simple).setTextSize(spaceHeight);
        AndroidUtil.setViewMargin((TextView) TextView_group_simple, 0, space, 0, spaceCenter);
        ((TextView) TextView_speech_simple).setTextSize(spaceHeight);
        AndroidUtil.setViewMargin((TextView) TextView_speech_simple, 0, space, 0, spaceCenter);
        // TextView.setTextSize(float) takes scaled-pixel units, so spaceHeight acts as an sp text
        // size for each line while the same number is a pixel bound for the icons.
        TextView_setting.setTextSize(spaceHeight);
        AndroidUtil.setViewMargin(TextView_setting, 0, space, 0, spaceCenter);
        TextView_system_setting.setTextSize(spaceHeight);
        AndroidUtil.setViewMargin(TextView_system_setting, 0, space, 0, spaceCenter);
        TextView_userName_simple.setTextSize(spaceHeight);
        AndroidUtil.setViewMargin(TextView_userName_simple, 0, space, 0, spaceCenter);
        TextView_groupName_simple.setTextSize(spaceHeight);
        AndroidUtil.setViewMargin(TextView_groupName_simple, 0, space, 0, spaceCenter);
        TextView_group_simple.setIsFocused(true);
        TextView_name_simple.setIsFocused(true);
        TextView_speech_simple.setIsFocused(true);

        // The app setting line is hidden on these board and model values. It is hidden after
        // sizing, so it was still counted in the row height.
        if (Build.BOARD.equals("DJ057") || Build.MODEL.equals("n96")) {
            TextView_setting.setVisibility(View.GONE);
        }
    }

    /**
     * The content is replaced only when nothing or the welcome view is showing, so another view
     * already on screen stays. The lines are reset to the logged-out texts and a white speaker
     * color either way.
     */
    public void ConstructLoginView() {
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView()) {
            mainView.setContentView(View_Login_Simple);
        }
        TextView_group_simple.setText(mainView
                .getString(R.string.notInGroup));
        TextView_name_simple.setText(mainView
                .getString(R.string.nowIsNotLogged));
        TextView_speech_simple.setText(mainView
                .getString(R.string.FreeRightOfSpeech));
        ((TextView) TextView_speech_simple).setTextColor(mainView
                .getResources().getColor(R.color.white));
    }

    /**
     * The danger color stays until ConstructLoginView or ConstructMainView sets the speaker color
     * again.
     */
    public void setLoginInfo(String message) {
        TextView_speech_simple.setText(message);
        ((TextView) TextView_speech_simple)
                .setTextColor(mainView.getResources().getColor(
                        R.color.danger));
    }

    public View getView() {
        return View_Login_Simple;
    }

    /**
     * The name comes from the service, and setTalker(null) shows the last other speaker or the
     * free-speech text. The speaker text is white for skin 1 and black otherwise.
     */
    public void ConstructMainView() {
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView()) {
            mainView.setContentView(View_Login_Simple);
        }
        String name = mainView.getService().GetSelfName();
        TextView_name_simple.setText(name);
        setTalker(null);
        if (AndroidUtil.loadSharedPreferences(mainView, "SkinType",
                Integer.valueOf(Constant.getDefaultSkinType())) == 1) {
            ((TextView) TextView_speech_simple).setTextColor(Color.WHITE);
        } else {
            ((TextView) TextView_speech_simple).setTextColor(Color.BLACK);
        }
    }

    /**
     * A null message restores the default: the last other speaker's name if the service has one,
     * otherwise the free-speech text. Any non-null message is shown as given.
     */
    public void setTalker(String message) {
        if (message == null) {
            if (mainView.getService().getLastOtherSpeakUserName() != null) {
                TextView_speech_simple.setText(mainView.getService()
                        .getLastOtherSpeakUserName());
            } else {
                TextView_speech_simple.setText(mainView
                        .getString(R.string.FreeRightOfSpeech));
            }
        } else {
            TextView_speech_simple.setText(message);
        }
    }

    /**
     * When not in a group, the group name is ignored. Otherwise the name is followed by the
     * service's user count string for the active group id.
     */
    public void updateTitle() {
        String groupName = mainView.getService().GetActiveGroupName();
        if (mainView.getService().isNotInGroup()) {
            TextView_group_simple.setText(mainView.getString(R.string.notInGroup));
        } else {
            TextView_group_simple.setText(groupName
                    + mainView.getService().getUserCountString(
                    mainView.getService().GetActiveGroupId()));
        }
    }

    /**
     * Installs the same view as the other Construct methods, under the same condition, and shows
     * the logging-in text in the danger color through setLoginInfo.
     */
    public void ConstructLoginingView() {
        if (mainView.getContentView() == null || mainView.getContentView() == mainView.getWelcomeViewManager().getView()) {
            mainView.setContentView(getView());
        }
        setLoginInfo(mainView.getString(R.string.logining));
    }
}
