/*
 * Resets an account's password with a code sent to the account's mailbox. sendCode asks the server
 * for a code, keeps the random value from a successful reply and starts a 60 second countdown that
 * blocks repeat sends. changePassword later sends that random value, the typed code, the getSha1
 * value of the new password and the account. The canSendCode flag, the countdown timer and the
 * send label are shared state, which resetCanSendCode brings back to their starting values
 * together. Server replies are plain result strings mapped to on-screen messages.
 */
package com.jaltatix;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.entity.MailCodeResult;
import com.jaltatix.util.AndroidUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    /**
     * 修改密码布局根容器
     */
    public View View_ChangePassword;
    private TextView TextView_newPassword;
    private EditText EditText_newPassword;
    private TextView TextView_account;
    private EditText EditText_account;
    private TextView TextView_code;
    private EditText EditText_code;
    private TextView TextView_send;
    private Button Button_ok;
    private Button Button_cancel;
    /**
     * Holds the value from the last sendSuccess reply, which changePassword passes back with the
     * typed code; it is null until such a reply arrives.
     */
    private String random;
    /**
     * 提示文字
     */
    private TextView TextView_Info;
    private SendCodeCountDownTimer sendCodeCountDownTimer;
    private boolean canSendCode = true;//发送验证码按钮是否可以点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView inflates the root view itself, so it must run before setContentView receives
        // View_ChangePassword.
        initView();
        setContentView(View_ChangePassword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks write to the send label after the activity is
        // gone.
        cancelSendCodeCountDownTimer();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        View_ChangePassword = getLayoutInflater().inflate(
                R.layout.changepassword, null);
        TextView_newPassword = View_ChangePassword.findViewById(R.id.TextView_newPassword);
        EditText_newPassword = View_ChangePassword.findViewById(R.id.EditText_newPassword);
        TextView_account = View_ChangePassword.findViewById(R.id.TextView_account);
        EditText_account = View_ChangePassword.findViewById(R.id.EditText_account);
        TextView_code = View_ChangePassword.findViewById(R.id.TextView_code);
        EditText_code = View_ChangePassword.findViewById(R.id.EditText_code);
        TextView_send = View_ChangePassword.findViewById(R.id.TextView_send);
        Button_ok = View_ChangePassword.findViewById(R.id.OkBtn);
        Button_cancel = View_ChangePassword.findViewById(R.id.CancelBtn);
        TextView_Info = View_ChangePassword.findViewById(R.id.TextView_Info);

        Bundle bunde = getIntent().getExtras();
        // The account comes from the launching intent's account extra, falling back to the stored
        // Account preference. Focus goes to the account field when both are empty, and otherwise
        // straight to the send button.
        String defaultAccount = bunde.getString("account", "");
        if (TextUtils.isEmpty(defaultAccount)) {
            defaultAccount = AndroidUtil.loadSharedPreferences(this, "Account", "");
        }
        if (TextUtils.isEmpty(defaultAccount)) {
            AndroidUtil.requestFocusAfterLayout(EditText_account);
        } else {
            EditText_account.setText(defaultAccount);
            AndroidUtil.requestFocusAfterLayout(TextView_send);
        }
        refreshNextFocusUpDownId();
    }

    //更新焦点切换顺序
    public void refreshNextFocusUpDownId() {
        // This is posted to the UI thread, and AndroidUtil.refreshNextFocusUpDownId is given the
        // focusable views found in the inflated root to set their up/down focus order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.refreshNextFocusUpDownId(AndroidUtil.findFocusableView((ViewGroup) View_ChangePassword));
            }
        });
    }

    /**
     * 确定按钮
     */
    public void ok(View view) {
        changePassword();
    }

    /**
     * 取消按钮
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * 返回按钮
     */
    public void OnBack(View view) {
        finish();
    }

    /**
     * 点击“发送验证码”
     */
    public void sendCode(View view) {
        // While a countdown runs or after a code was sent successfully, canSendCode is false and
        // clicks are ignored.
        if (!canSendCode) return;

        final String account = EditText_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            TextView_Info.setText(getString(R.string.PleaseEnterAccount));
            return;
        }
        AppAction.getInstance(this).getMailCode(account, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The reply is JSON parsed into MailCodeResult. A parse error is only logged, so
                // malformed or empty data falls into the null branch below and re-enables sending.
                Gson gson = new Gson();
                Type type = new TypeToken<MailCodeResult>() {
                }.getType();
                MailCodeResult mailCodeResult = null;
                try {
                    mailCodeResult = gson.fromJson(data, type);
                } catch (Exception e) {
                    Log.e(TAG, "sendCode: " + e.getMessage());
                }
                if (mailCodeResult == null) {
                    TextView_Info.setText(getString(R.string.FailedToSendVerificationCode));
                    resetCanSendCode();
                    return;
                }
                if (mailCodeResult != null) {
                    // Only sendSuccess keeps sending blocked and stores random. Every other
                    // result, including unknown ones, shows a message and calls resetCanSendCode
                    // so the user can try again at once.
                    if (mailCodeResult.getResult().equals("sendFailed")) {
                        TextView_Info.setText(getString(R.string.FailedToSendVerificationCode));
                        resetCanSendCode();
                    } else if (mailCodeResult.getResult().equals("unBindMail")) {
                        TextView_Info.setText(getString(R.string.NotSetEmailAddress));
                        resetCanSendCode();
                    } else if (mailCodeResult.getResult().equals("tooOften")) {
                        TextView_Info.setText(getString(R.string.tooFrequentOperation));
                        resetCanSendCode();
                    } else if (mailCodeResult.getResult().equals("saveFailed")) {
                        TextView_Info.setText(getString(R.string.DatabaseError));
                        resetCanSendCode();
                    } else if (mailCodeResult.getResult().equals("sendSuccess")) {
                        TextView_Info.setText(getString(R.string.VerificationCodeHasSentToMailbox));
                        random = mailCodeResult.getRandom();
                        canSendCode = false;
                    } else {
                        TextView_Info.setText(getString(R.string.FailedToSendVerificationCode));
                        resetCanSendCode();
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent) {
                Log.i(TAG, "sendCode:onFailure:" + errorEvent);
                TextView_Info.setText(errorEvent);
                resetCanSendCode();
            }
        });
        // The timer starts right after the request is issued, not in the callback. It runs 60000
        // ms in 1000 ms steps, with onTick showing the seconds left and onFinish re-enabling
        // sending.
        sendCodeCountDownTimer = new SendCodeCountDownTimer(60 * 1000, 1000);
        sendCodeCountDownTimer.start();
        Log.e(TAG, "sendCode:start");
        canSendCode = false;
    }

    /**
     * 点击“修改密码”按钮
     */
    public void changePassword() {
        Log.i(TAG, "changePassword:start");
        final String newPassword = EditText_newPassword.getText().toString();
        String code = EditText_code.getText().toString();
        String account = EditText_account.getText().toString();

        // Checks run in the order account, code, password and stop at the first empty one, so only
        // one message shows at a time.
        if (TextUtils.isEmpty(account)) {
            TextView_Info.setText(getString(R.string.PleaseEnterAccount));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            TextView_Info.setText(getString(R.string.PleaseEnterVerificationCode));
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            TextView_Info.setText(getString(R.string.PleaseEnterPassword));
            return;
        }

        // Only the getSha1 value of the new password is sent, never the typed text.
        String newPasswordSha1 = AndroidUtil.getSha1(newPassword);


        // random is null here when no sendSuccess reply has arrived in this activity, and it is
        // passed as is.
        AppAction.getInstance(this).changePassword(random, code, newPasswordSha1, account, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (data.equals("changePwdFailed")) {
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.changePasswordFailed));
                } else if (data.equals("codeError")) {
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.IncorrectVerificationCode));
                } else if (data.equals("codeExpire")) {
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.VerificationCodeExpired));
                } else if (data.equals("passwordNull")) {
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.PleaseEnterPassword));
                } else if (data.equals("timeOut")) {
                    Log.i(TAG, "changePassword:onSuccess:timeOut");
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.ConnectionTimeOut));
                } else if (data.equals("changePwdSuccess")) {
                    Log.i(TAG, "changePassword:onSuccess:changePwdSuccess");
                    AndroidUtil.alert(ChangePasswordActivity.this, null, getString(R.string.changePasswordSuccessfully), getResources().getColor(R.color.info), new AndroidUtil.AlertCallBack() {
                        @Override
                        public void Callback() {
                            finish();
                        }
                    }, null);
                } else {
                    AndroidUtil.alert(ChangePasswordActivity.this, getString(R.string.changePasswordFailed));
                }
            }

            @Override
            public void onFailure(String errorEvent) {
                Log.i(TAG, "sendCode:onFailure:" + errorEvent);

                AndroidUtil.alert(ChangePasswordActivity.this, errorEvent);
            }
        });
    }

    /**
     * 重置发送验证码按钮
     */
    public void resetCanSendCode() {
        // Calling this when no timer exists only resets the flag and the label.
        canSendCode = true;
        TextView_send.setText(getString(R.string.send));
        cancelSendCodeCountDownTimer();
    }

    /**
     * 停止发送验证码倒计时器
     */
    public void cancelSendCodeCountDownTimer() {
        // Clearing the reference makes a second call do nothing and lets sendCode create a fresh
        // timer.
        if (sendCodeCountDownTimer != null) {
            sendCodeCountDownTimer.cancel();
            sendCodeCountDownTimer = null;
        }
    }

    /**
     * This countdown drives the send label while code sending is blocked.
     */
    class SendCodeCountDownTimer extends CountDownTimer {
        public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetCanSendCode();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left shows as "45 s".
            long second = millisUntilFinished / 1000;
            TextView_send.setText(second + " " + "s");
        }
    }
}
