/*
 * Lets the user add another account as a buddy, either typed in or filled from a scanned QR code.
 * The addBuddy click handler reads the entered account and the last signed-in account from shared
 * preferences, then sends both through AppAction. It maps the reply string to a tip shown under
 * the form. toScan starts the ZXing scanner, whose result comes back through onActivityResult into
 * the same input field, so the user still confirms with the add button.
 */
package com.jaltatix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AddBuddyActivity extends BaseActivity {
    private static final String TAG = "AddBuddyActivity";
    private RelativeLayout RelativeLayout_title;
    private TextView TextView_otherAccount;
    private EditText EditText_otherAccount;
    private TextView TextView_addBuddyName;
    private TextView TextView_AddTips;
    private Button Button_addBuddy;
    private String addbuddyPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddy_add);
        iniView();

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * 初始化界面组件
     */
    private void iniView() {
        RelativeLayout_title = findViewById(R.id.RelativeLayout_title);
        TextView_otherAccount = findViewById(R.id.TextView_otherAccount);
        EditText_otherAccount = findViewById(R.id.EditText_otherAccount);
        TextView_addBuddyName = findViewById(R.id.TextView_addBuddyName);
        Button_addBuddy = findViewById(R.id.Button_addBuddy);
        TextView_AddTips = findViewById(R.id.TextView_AddTips);

        // When the dark background setting is on, the add button and the name label take the
        // configured text colour and the title bar turns black; otherwise the layout's own colours
        // stay.
        if (Config.isBlackBG()) {
            int blackBGTextColor = Config.getBlackBGTextColor();
            AndroidUtil.setButtonTextColor(Button_addBuddy, blackBGTextColor);
            if (TextView_addBuddyName != null) {
                TextView_addBuddyName.setTextColor(blackBGTextColor);
            }
            if (RelativeLayout_title != null) {
                RelativeLayout_title.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Click handler for the add button. Nothing is sent when the input is empty, in which case a
     * tip is shown, or when no LastAccount value is stored, in which case it returns with no
     * message.
     */
    public void addBuddy(View view) {
        final String otherAccount = EditText_otherAccount.getText().toString();
        if (TextUtils.isEmpty(otherAccount)) {
            TextView_AddTips.setText(getString(R.string.PleaseEnterAccount));
            return;
        }


        String account = AndroidUtil.loadSharedPreferences(this, "LastAccount", null);
        if (TextUtils.isEmpty(account)) {
            return;
        }


        AppAction.getInstance(this).addBuddy(account, otherAccount, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {

                // Four different replies all mean the target account could not be found for this
                // user, so they share one message. addBuddyFailed is shown as the buddy already
                // being added, and any other reply leaves the tip unchanged.
                if (data.equals("addBuddySuccess")) {
                    TextView_AddTips.setText(getString(R.string.AddSuccess) + "\n" + getString(R.string.TakeEffectAfterLoggingAgain));
                } else if (data.equals("accountNull")
                        || data.equals("userNotExist")
                        || data.equals("userNotSameOrg")
                        || data.equals("userNotSameProxy")) {
                    TextView_AddTips.setText(getString(R.string.AccountNotExist));
                } else if (data.equals("addBuddyFailed")) {
                    TextView_AddTips.setText(getString(R.string.BuddyIsAdded));
                }
            }

            @Override
            public void onFailure(String errorEvent) {
                AndroidUtil.alert(AddBuddyActivity.this, errorEvent);
            }
        });


    }


    public void onAddBuddyBack(View view) {
        super.onBackPressed();
    }


    /**
     * 二维码扫描
     */
    public void toScan(View view) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        // The scanner closes itself after 20000 ms, that is 20 seconds, if nothing is read.
        intentIntegrator.setTimeout(20000);
        intentIntegrator.setPrompt(getString(R.string.ScanQrCode));
        //开启扫码界面
        intentIntegrator.initiateScan();
    }

    /**
     * 二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed to the superclass. A null content means the scan was cancelled. A
        // scanned value is trimmed and placed in the account field with the cursor at its end.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (intentResult != null) {
            if (intentResult.getContents() == null) {
                AndroidUtil.showToast(this, getString(R.string.CancelScan));
            } else {
                //qr code
                EditText_otherAccount.setText(intentResult.getContents().trim());
                EditText_otherAccount.setSelection(intentResult.getContents().trim().length());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

}
