/*
 * Builds and shows the splash screen. showWelcomeView walks a chain of build-version checks from
 * Config to choose a background color, a drawable and a scale type. It inflates the welcome layout
 * through initWelcomeView, sets it as the activity content and starts a short WelcomeTimeCount.
 * When the countdown ends, onFinish clears isShowing and hands control to mainView.init(), so the
 * rest of the UI comes up only after the splash. The inflated view and its image sit in fields
 * that initWelcomeView overwrites on every call, so each branch calls it before touching
 * ImageView_welcome.
 */
package com.jaltatix.manager;

import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Tied to one MainView; it holds the splash view from showWelcomeView until the timer ends, and
 * isShowing tells callers whether the splash is on screen.
 */
public class WelcomeViewManager {

    private final static String TAG = WelcomeViewManager.class.getSimpleName();

    private MainView mainView ;
    /**
     * Last view inflated by initWelcomeView; null until showWelcomeView runs, and replaced by a
     * fresh inflation on each call.
     */
    public View View_Welcome;
    /**
     * Image inside View_Welcome, set together with it, so scale-type changes apply only to the
     * most recent inflation.
     */
    private ImageView ImageView_welcome ;
    /**
     * Set true once the splash is the content view, and back to false in WelcomeTimeCount.onFinish
     * just before mainView.init().
     */
    public boolean isShowing = false;
    /**
     * Only stores the activity; nothing is inflated until showWelcomeView.
     */
    public WelcomeViewManager(MainView mainView){
        this.mainView = mainView ;
    }

    /**
     * Branches are tested top to bottom and only the first match runs. For example, a build whose
     * application icon is one of the normal drawables gets the generic welcome image even when a
     * later Nextel or vendor check would also match.
     */
    public void showWelcomeView(){
        Log.e(TAG, "showWelcomeView");

        // This local shadows the field and stays null unless a branch copies the field into it;
        // that null is how the fallback below knows no branch matched.
        View View_Welcome = null;

        // The window's decor view gets the white resource color before the content is replaced.
        mainView.getWindow().getDecorView().setBackgroundColor(mainView.getResources().getColor(R.color.white));

        // Go by the values: blackColor holds R.color.white and whiteColor holds R.color.black, so
        // branches passing blackColor get a white background.
        int blackColor=mainView.getResources().getColor(R.color.white);
        int whiteColor=mainView.getResources().getColor(R.color.black);
        // Each branch calls initWelcomeView first, because that call inflates a new layout and
        // resets ImageView_welcome; setting a scale type before it would change the previous view
        // instead.
        if (Config.VersionType == Config.VERSION_Rongqia){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("rongqia"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_iptalkie){
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("iptalkie2"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.Version_SIYABUSA){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_siyabusa"));
            View_Welcome = this.View_Welcome;
            // FIT_CENTER keeps the whole image visible and fills the leftover space with the
            // background color.
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if (Config.VersionType == Config.VERSION_409){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_409ptt"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_zygg){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zygg"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_ytyj || Config.VersionType == Config.VERSION_jtzf || Config.VersionType == Config.VERSION_xazhdd){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zhiyuangg"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_wljqtx){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_wljqtx"));
            View_Welcome = this.View_Welcome;
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if (Config.VersionType == Config.VERSION_hnlsxx){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_hnlsxx"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_fl_spddt || Config.VersionType == Config.Version_fl_spddt_bukongqiu|| Config.VersionType == Config.Version_fl_spddt_notautostart|| Config.VersionType == Config.VERSION_puxing_fl|| Config.VersionType == Config.VERSION_TYT98_FL || Config.VersionType == Config.VERSION_zfy_klx_M9_fl
                || Config.VersionType == Config.VERSION_zfy_fl){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_normal"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_zfy_fl){
            initWelcomeView(blackColor, 0);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_normal_custom1) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_custom1"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_Abell_Kom) {
            // Explicit ARGB colors are used here; the 0xff prefix makes them fully opaque.
            initWelcomeView(0xffc81c6f, AndroidUtil.getDrawableResourceId("welcome_kom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_NTXT || Config.VersionType == Config.VERSION_yl_ntxt) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_ntxt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_alcon) {
            // Both the landscape and portrait ids are resolved, then getOrientation picks which
            // one is shown; the choice is made once, when the splash is built, and is not redone
            // on rotation here.
            int idLand=AndroidUtil.getDrawableResourceId("welcome_land_alcon");
            int idport=AndroidUtil.getDrawableResourceId("welcome_alcon");
            if(AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                initWelcomeView(blackColor, idLand);
            }else {
                initWelcomeView(blackColor, idport);
            }
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_Duoduiduo) {
            initWelcomeView(0xffbfbfbf, AndroidUtil.getDrawableResourceId("welcome_ddd"));
            // FIT_START scales the image to fit but aligns it to the top/start edge instead of
            // centering it.
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_START);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_ZIVER) {//ziver
            int idLand=AndroidUtil.getDrawableResourceId("welcome_land_ziver");
            int idport=AndroidUtil.getDrawableResourceId("welcome_ziver");
            if(AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                initWelcomeView(blackColor, idLand);
            }else {
                initWelcomeView(blackColor, idport);
            }
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_Fangzoushi) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_wxtd"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_MACM) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_macm"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_zhifatong) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zhifatong"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        } else if (Config.VersionType == Config.VERSION_Syco) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_syco"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_Poc) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("jzd"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        } else if (Config.IsPuxingVersion() && Config.ChildVersionType == Config.VERSION_Serial) {
            initWelcomeView(blackColor,AndroidUtil.getDrawableResourceId("puxing_serial"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_DYYJJ) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("dyyjj"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_yjt) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("yjt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsVersionType(Config.VERSION_TicoPTT)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ticoptt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_Lidercom || Config.VersionType == Config.VERSION_Lidercom_pt ||Config.ChildVersionType == Config.VERSION_Lidercom ||Config.ChildVersionType == Config.VERSION_Lidercom_pt ) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_lidercom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal || AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_center || AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_middle
                ||AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_small){
            initWelcomeView(blackColor, AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.welcome_small_land : R.drawable.welcome);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == Config.VERSION_WLT && Config.ChildVersionType == Config.VERSION_nextel) {
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("nextel"));
            View_Welcome = this.View_Welcome;
        }
        else if ((Config.IsVersionType(Config.VERSION_BlackBGNextel) || Build.MODEL.equals("i615") || Config.IsPuxingVersion()) && Config.isNextelVersion()){
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("nextel_black"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == Config.VERSION_YouHaoPTT) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            // CENTER_INSIDE centers the image and only scales it down, never up, so a small
            // drawable keeps its own size.
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsPuxingVersion() && Config.IsVersionType(Config.VERSION_LSmart)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("lsmart"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_zfy_M520){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == Config.VERSION_NeuterPTT){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == Config.VERSION_SXYingJi) {
            initWelcomeView(blackColor,AndroidUtil.getDrawableResourceId("yingji"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_RHTongXin) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("rhtongxin"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == Config.VERSION_SORAYA) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("soraya"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsVersionType(Config.Version_SARTCOM)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("sartcom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }

        // Version 217 always falls back to the plain welcome view
        if (Config.VersionType == Config.VERSION_zfy_klx_M9_toooair) {
            View_Welcome = null;
        }

        // Fallback: with an image id of 0, initWelcomeView hides the ImageView and the splash is a
        // plain colored screen.
        if (View_Welcome == null) {
            initWelcomeView(blackColor, 0);
            View_Welcome = this.View_Welcome;
        }
        // isShowing is raised only after the view has actually been set as content.
        mainView.setContentView(View_Welcome);
        isShowing = true;

        // The total is 500 ms and the interval 1000 ms; onTick does nothing, so only onFinish
        // matters, roughly half a second after start.
        WelcomeTimeCount welcomeTimeCount = new WelcomeTimeCount(500, 1000);
        welcomeTimeCount.start();
        Log.e(TAG, "welcomeTimeCount start");

        // The toast appears on top of the splash while the timer is running.
        if (Config.VersionType == Config.VERSION_Team_Talk){
            AndroidUtil.showToast(mainView,"Communicate easy and smart");
        }

    }

    /**
     * Inflates a fresh copy of the welcome layout with no parent, stores it and its ImageView in
     * the fields, and paints the background. An image id of 0 sets the ImageView to GONE instead
     * of loading a resource, which gives a solid-color screen.
     */
    public void initWelcomeView(int backgroundColor, int backgroundImageId){
        Log.e(TAG, "initWelcomeView");
        this.View_Welcome = mainView.getLayoutInflater().inflate(R.layout.welcome, null);
        this.ImageView_welcome = (ImageView) View_Welcome.findViewById(R.id.ImageView_welcome);
        View_Welcome.setBackgroundColor(backgroundColor);
        if (backgroundImageId==0){
            ImageView_welcome.setVisibility(View.GONE);
        }else {
            ImageView_welcome.setImageResource(backgroundImageId);
        }
    }

    /**
     * Returns the most recently inflated splash view, or null if showWelcomeView has not run.
     */
    public View getView(){
        return View_Welcome;
    }

    public boolean isShowing(){
        return isShowing;
    }

    /**
     * The timer's only effect is onFinish; it is an inner class so it can reach isShowing and
     * mainView.
     */
    class WelcomeTimeCount extends CountDownTimer {

        public WelcomeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "welcomeTimeCount onFinish");
            // isShowing is cleared before init(), so code run from init sees the splash as gone.
            isShowing = false;
            mainView.init();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
