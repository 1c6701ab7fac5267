/*
 * A RelativeLayout that handles key events before normal dispatch. When this layout is the view of
 * the video session manager reached through the MainView given by setMainView, that manager gets
 * the event first and may consume it. Otherwise the back key acts as a backspace for a focused,
 * enabled EditText: each press removes the last character. The back action only passes on once the
 * field is empty and no character was removed during the same press.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;

public class MyRelativeLayout extends RelativeLayout {
    public static final String TAG=MyRelativeLayout.class.getSimpleName();
    private MainView mainView;
    /**
     * True once a character was removed during the current press; reset on each fresh key-down and
     * read on key-up.
     */
    private boolean hasDeleteEditTextContent;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode=event.getKeyCode();
        int action=event.getAction();
        Log.e(TAG,"dispatchKeyEvent:"+keyCode);
        Log.e(TAG,"action:"+action);
        Log.e(TAG,"hasFocus:"+hasFocus());

        // mainView is dereferenced without a check, so setMainView must be called before key
        // events arrive.
        if(this==mainView.getVideoSessionManager().getView()){
            if(mainView.getVideoSessionManager().dispatchKeyEvent(event)){
                return true;
            }
        }
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(handleKeyOnEditText(keyCode,action,event.getRepeatCount())){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setMainView(MainView mainView){
        this.mainView=mainView;
    }
    /**
     * 处理当前焦点在文本编辑框上的按键事件
     */
    private boolean handleKeyOnEditText(int keyCode,int action,int RepeatCount){

        // Only the first down event of a press resets the flag; auto-repeat down events keep it,
        // so holding back deletes repeatedly and the key-up that ends the press still sees that
        // deletions happened.
        if(action== KeyEvent.ACTION_DOWN&&RepeatCount==0){//防止按下后持续按着
            hasDeleteEditTextContent=false;
        }
        View focusView2=findFocus();
        if(focusView2!=null&&focusView2 instanceof EditText) {
            EditText editText = (EditText) focusView2;
            if(!editText.isEnabled()){
                return false;
            }
            String text = editText.getText().toString();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if(action== KeyEvent.ACTION_DOWN) {
                        if (text.length() > 0) {
                            Log.d(TAG,"Focus EditText:"+text);
                            text = text.substring(0, text.length() - 1);
                            editText.setText(text);
                            editText.setSelection(text.length());//输入完成后文本光标设置到最后
                            //editText的输入事件处理后，这儿通过hasDeleteEditTextContent标志，防止按住按键后，松开时又再执行返回键思路，而是直接消费掉
                            hasDeleteEditTextContent=true;
                            return true;
                        }
                    }
                     else {
                        // Example: with text "ab", down removes b and is consumed, and up sees "a"
                        // and is consumed; a later press on "a" empties the field and sets the
                        // flag, so its release is consumed too; only a press that starts on an
                        // empty field reaches the parent.
                        if (text.length() > 0) {
                            return true;
                        }
                        if(hasDeleteEditTextContent){
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }


}
