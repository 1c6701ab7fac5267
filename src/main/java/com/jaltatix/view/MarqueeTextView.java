/*
 * A TextView that reports focus from its own flag instead of real input focus, which lets
 * Android's TextView marquee, which checks isFocused, keep running while the view does not hold
 * focus. The flag starts false. Inflating with attributes can set it from the first boolean of the
 * MarqueeTextView styleable, and setIsFocused can change it later. isFocused returns the flag, but
 * forces false whenever the window's current focus, read through MainView.Self, is an EditText.
 */
package com.jaltatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.util.Log;

public class MarqueeTextView extends TextView implements MarqueeTextViewInterface{
    public static final String TAG= MarqueeTextView.class.getSimpleName();
    /**
     * Backing value for isFocused; the one- and four-argument constructors skip setAttribute, so
     * for them it stays false until setIsFocused is called.
     */
    private boolean isFocused=false;
    public MarqueeTextView(Context context) {
        super(context);
        Log.i(TAG,"MarqueeTextView1");
    }
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG,"MarqueeTextView2");
        setAttribute(context,attrs);
    }
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.i(TAG,"MarqueeTextView3");
        setAttribute(context,attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes){
        super(context, attrs, defStyleAttr,defStyleRes);
        Log.i(TAG,"MarqueeTextView4");
    }
    private void setAttribute(Context context,AttributeSet attrs){
        // Index 0 is the first attribute declared in the MarqueeTextView styleable; recycle must
        // follow so the pooled TypedArray can be reused.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
        isFocused=typedArray.getBoolean(0,false);
        typedArray.recycle();
    }
    @Override
    public void Context(int ta){

    }
    @Override
    public int getScrollWidth() {
        return 0;
    }
    @Override
    public boolean isFocused() {
        boolean f=isFocused;
        // When MainView.Self is null the stored flag is returned unchanged.
        if(MainView.Self!=null){
            View vv=MainView.Self.getCurrentFocus();
            if(vv!=null&&vv instanceof EditText){
                Log.i(TAG,"isFocused:EditText hasFocus");
                f=false;//如果EditText获取了焦点，强制断开与滚动文本的焦点关系
            }
        }
        return f;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setTextColor(int c) {
        super.setTextColor(c);
    }

    @Override
    public void setIsFocused(boolean focused) {
        isFocused=focused;
    }


    @Override
    public void setSpeed(int pixelsPerSecond) {

    }

    @Override
    public float getCurrentPosition() {
        return 0;
    }

    @Override
    public void setCurrentPosition(float f) {

    }

    @Override
    public int getSpeed() {
        return 0;
    }
}
