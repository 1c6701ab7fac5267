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

public class WelcomeViewManager {

    private final static String TAG = WelcomeViewManager.class.getSimpleName();

    private MainView mainView ;
    public View View_Welcome;
    private ImageView ImageView_welcome ;
    public boolean isShowing = false;
    public WelcomeViewManager(MainView mainView){
        this.mainView = mainView ;
    }

    public void showWelcomeView(){
        Log.e(TAG, "showWelcomeView");

        View View_Welcome = null;

        mainView.getWindow().getDecorView().setBackgroundColor(mainView.getResources().getColor(R.color.white));

        int blackColor=mainView.getResources().getColor(R.color.white);
        int whiteColor=mainView.getResources().getColor(R.color.black);
        if (Config.VersionType == 19){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("rongqia"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 43){
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("iptalkie2"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 208){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_siyabusa"));
            View_Welcome = this.View_Welcome;
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if (Config.VersionType == 67){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_409ptt"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 122){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zygg"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 136 || Config.VersionType == 159 || Config.VersionType == 226){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zhiyuangg"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 215){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_wljqtx"));
            View_Welcome = this.View_Welcome;
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if (Config.VersionType == 147){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_hnlsxx"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 293 || Config.VersionType == 350|| Config.VersionType == 334|| Config.VersionType == 70|| Config.VersionType == 387 || Config.VersionType == 279
                || Config.VersionType == 143){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_normal"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 143){
            initWelcomeView(blackColor, 0);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 246) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_custom1"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 202) {
            initWelcomeView(0xffc81c6f, AndroidUtil.getDrawableResourceId("welcome_kom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 319 || Config.VersionType == 330) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_ntxt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 247) {
            int idLand=AndroidUtil.getDrawableResourceId("welcome_land_alcon");
            int idport=AndroidUtil.getDrawableResourceId("welcome_alcon");
            if(AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                initWelcomeView(blackColor, idLand);
            }else {
                initWelcomeView(blackColor, idport);
            }
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 298) {
            initWelcomeView(0xffbfbfbf, AndroidUtil.getDrawableResourceId("welcome_ddd"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_START);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 342) {//ziver
            int idLand=AndroidUtil.getDrawableResourceId("welcome_land_ziver");
            int idport=AndroidUtil.getDrawableResourceId("welcome_ziver");
            if(AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE) {
                initWelcomeView(blackColor, idLand);
            }else {
                initWelcomeView(blackColor, idport);
            }
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 343) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_wxtd"));
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 353) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_macm"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 381) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_zhifatong"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        } else if (Config.VersionType == 99) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_syco"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 394) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("jzd"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        } else if (Config.IsPuxingVersion() && Config.ChildVersionType == 344) {
            initWelcomeView(blackColor,AndroidUtil.getDrawableResourceId("puxing_serial"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 425) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("dyyjj"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 431) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("yjt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsVersionType(447)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ticoptt"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 314 || Config.VersionType == 438 ||Config.ChildVersionType == 314 ||Config.ChildVersionType == 438 ) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("welcome_lidercom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal || AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_center || AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_middle
                ||AndroidUtil.getApplicationIconId(mainView) == R.drawable.normal_small){
            initWelcomeView(blackColor, AndroidUtil.getOrientation(mainView) == Configuration.ORIENTATION_LANDSCAPE ? R.drawable.welcome_small_land : R.drawable.welcome);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == 420 && Config.ChildVersionType == 44) {
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("nextel"));
            View_Welcome = this.View_Welcome;
        }
        else if ((Config.IsVersionType(469) || Build.MODEL.equals("i615") || Config.IsPuxingVersion()) && Config.isNextelVersion()){
            initWelcomeView(whiteColor, AndroidUtil.getDrawableResourceId("nextel_black"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == 477) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsPuxingVersion() && Config.IsVersionType(408)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("lsmart"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 459){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == 480){
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("ptt_all"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }
        else if (Config.VersionType == 481) {
            initWelcomeView(blackColor,AndroidUtil.getDrawableResourceId("yingji"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 483) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("rhtongxin"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.VersionType == 399) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("soraya"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }else if (Config.IsVersionType(508)) {
            initWelcomeView(blackColor, AndroidUtil.getDrawableResourceId("sartcom"));
            ImageView_welcome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            View_Welcome = this.View_Welcome;
        }

        // Version 217 always falls back to the plain welcome view
        if (Config.VersionType == 217) {
            View_Welcome = null;
        }

        if (View_Welcome == null) {
            initWelcomeView(blackColor, 0);
            View_Welcome = this.View_Welcome;
        }
        mainView.setContentView(View_Welcome);
        isShowing = true;

        WelcomeTimeCount welcomeTimeCount = new WelcomeTimeCount(500, 1000);
        welcomeTimeCount.start();
        Log.e(TAG, "welcomeTimeCount start");

        if (Config.VersionType == 346){
            AndroidUtil.showToast(mainView,"Communicate easy and smart");
        }

    }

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

    public View getView(){
        return View_Welcome;
    }

    public boolean isShowing(){
        return isShowing;
    }

    class WelcomeTimeCount extends CountDownTimer {

        public WelcomeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "welcomeTimeCount onFinish");
            isShowing = false;
            mainView.init();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
