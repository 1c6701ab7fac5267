/*
 * Runs a callback a fixed number of times on an Android Handler, spaced delayMillis apart.
 * postDelayed resets the count and schedules the first run. Each run calls the callback and
 * reposts itself until totalRunTime runs are done, then onEnd fires; cancel stops the chain.
 */
package com.jaltatix.util;

import android.os.Handler;

public class HandlerPost implements Runnable{
    private static final String TAG = HandlerPost.class.getSimpleName();

    private Handler handler;
    private int delayMillis;
    private int currentRunTime;
    private int totalRunTime;
    private HandlerCallBack callBack;


    public HandlerPost(Handler handler,int delayMillis,int totalRunTime,HandlerCallBack callBack){
        this.totalRunTime = totalRunTime;
        this.handler = handler;
        this.callBack = callBack;
        this.delayMillis = delayMillis;
    }

    public HandlerPost(Handler handler,int delayMillis,int totalRunTime){
        this.totalRunTime = totalRunTime;
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    /**
     * With totalRunTime 3, runs 1 and 2 repost and run 3 calls onEnd; a total of 0 or less does
     * nothing.
     */
    public void run(){
        Log.i(TAG,"run");
        if(totalRunTime > 0){
            currentRunTime++;
            callBack.run();
            if(currentRunTime < totalRunTime){
                handler.postDelayed(this,delayMillis);
            }
            else{
                callBack.onEnd();
            }
        }
    }

    /**
     * The argument delays only the first run, and reposts use the field. Removing queued posts
     * first keeps a single chain running.
     */
    public void postDelayed(int delayMillis){
        currentRunTime = 0;
        handler.removeCallbacks(this);
        handler.postDelayed(this,delayMillis);
    }

    public int getCurrentRunTime() {
        return currentRunTime;
    }

    public void setCurrentRunTime(int currentRunTime) {
        this.currentRunTime = currentRunTime;
    }

    public void cancel(){
        currentRunTime = totalRunTime;
        handler.removeCallbacks(this);
    }

    public void setHandlerCallBack(HandlerCallBack callBack){
        this.callBack = callBack;
    }

    public interface HandlerCallBack  {
        void run();
        void onEnd();
    }
}
