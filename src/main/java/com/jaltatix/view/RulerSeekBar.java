/*
 * A SeekBar that draws its current progress value as text at the thumb. init runs from every
 * constructor: it picks the text colour and thumb drawable by whether Config reports a black
 * background, and it sets a 12sp text size. onDraw draws the bar first and then the number over
 * it. setMax also records max plus one as the ruler count.
 */
package com.jaltatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.DimenUtil;
import com.jaltatix.util.Log;

public class RulerSeekBar extends SeekBar {
    private static final String TAG= RulerSeekBar.class.getSimpleName();
    private int mRulerCount; //刻尺度个数
    private int mRulerColor=Color.WHITE; //刻度颜色
    private Paint mRulerPaint; //刻度画笔
    private int mRulerRadius=5; //刻度半径
    private int mRulerTextSize=30; //刻度文字字号
    private boolean isShowTopOfThumb=false;

    public RulerSeekBar(Context context) {
        super(context);
        init();
    }
    public RulerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RulerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        Log.i(TAG,"init");
        // The paint colour is chosen below without using mRulerColor; only setRulerColor copies a
        // colour into the paint.
        mRulerColor=getResources().getColor(R.color.colorPrimary);
        mRulerPaint=new Paint();
        mRulerPaint.setAntiAlias(true);
        mRulerPaint.setTextAlign(Paint.Align.CENTER); //居中
        if(Config.isBlackBG()){
            int textColor=Config.getBlackBGTextColor();
            mRulerPaint.setColor(textColor);
        }else {
            mRulerPaint.setColor(getResources().getColor(R.color.white));
        }
        // Text size in pixels from DimenUtil, replacing the field's starting value of 30.
        mRulerTextSize = DimenUtil.sp2px(getContext(), 12);
        mRulerPaint.setTextSize(mRulerTextSize);

        if (Config.isBlackBG()) {
            this.setThumb(getResources().getDrawable(R.drawable.shape_oval_black));
        } else {
            this.setThumb(getResources().getDrawable(R.drawable.shape_oval_info));
        }
        // setSplitTrack exists only from API 21; false draws the track under the thumb instead of
        // leaving a gap around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setSplitTrack(false);//android5.0及以上版本可以设置
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Log.i(TAG,"onDraw");
        super.onDraw(canvas);

        String text =""+getProgress();
        Rect bounds = getThumb().getBounds();
        if(bounds!=null){
            Paint.FontMetricsInt fm = mRulerPaint.getFontMetricsInt();//计算文字高度和基线
            // Centres the text vertically: half the view height plus half the text height, minus
            // the descent below the baseline. Example: height 100, top -28, bottom 7 gives 50 + 17
            // - 7 = 60.
            float baseline =getHeight()/2 + (fm.bottom - fm.top)/2 - fm.bottom;
            // Thumb bounds are relative to the padded area, so adding getPaddingLeft gives the
            // canvas x; with centred alignment the number is centred on the thumb's left edge.
            canvas.drawText(text, bounds.left+getPaddingLeft(), baseline, mRulerPaint);
        }
    }

    /**
     * 设置刻度个数
     * @param rulerCount
     */
    public void setRulerCount(int rulerCount){
        Log.i(TAG,"setRulerCount:"+rulerCount);
        this.mRulerCount=rulerCount;
        requestLayout(); //重新测量、布局、绘制
    }

    /**
     * 设置刻度颜色
     * @param rulerColor
     */
    public void setRulerColor(int rulerColor){
        Log.i(TAG,"setRulerColor:"+rulerColor);
        this.mRulerColor=rulerColor;
        if(mRulerPaint!=null){
            mRulerPaint.setColor(mRulerColor);
            requestLayout();
        }

    }

    /**
     * 设置刻度数值是否显示在顶部
     * @param showTopOfThumb
     */
    public void setShowTopOfThumb(boolean showTopOfThumb){
        Log.i(TAG,"setShowTopOfThumb:"+showTopOfThumb);
        this.isShowTopOfThumb=showTopOfThumb;
        requestLayout();
    }
    /**
     * 设置最大值,刻度个数为最大值加1
     * @param max
     */
    @Override
    public synchronized void setMax(int max){
        super.setMax(max);
        // For example setMax(10) gives 11 ruler marks, one for each value from 0 to 10.
        setRulerCount(max+1);
    }

    /**
     * 设置半径
     * @param rulerRadius
     */
    public void setmRulerRadius(int rulerRadius){
        Log.i(TAG,"setmRulerRadius:"+rulerRadius);
        this.mRulerRadius =rulerRadius;
        requestLayout();
    }
}
