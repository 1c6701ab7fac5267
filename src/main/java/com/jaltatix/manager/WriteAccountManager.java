/*
 * Applies settings that arrive as commands: account, password, server IP, area, and a dealer
 * password that guards account changes. Each is saved in shared preferences or a local file, and
 * each result is announced through service.voice. The dealer password is checked either by the
 * server through AppAction.setDealearPassword or against a locally stored value. Which one depends
 * on liveMode, on whether AndroidUtil.getOnlySign returns a value, and on
 * Config.forceUseServerDealerPassword. Every successful account, IP or area change ends with
 * service.postCheckLoginCallback() and, if a MainView exists, an update of its display.
 */
package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

/**
 * A single shared instance per process, reached through getInstance.
 */
public class WriteAccountManager {

    private final static String TAG = WriteAccountManager.class.getSimpleName();
    private static WriteAccountManager instance;
    private PocService service;

    private WriteAccountManager(PocService pocService){
        this.service = pocService;
    }

    /**
     * The first call fixes the service; later calls return the same instance and ignore their
     * argument.
     */
    public static WriteAccountManager getInstance(PocService pocService){
        if (instance == null){
            instance = new WriteAccountManager(pocService);
        }
        return instance;
    }

    /**
     * Any liveMode other than 1 goes to the server when getOnlySign returns a value; liveMode 1 or
     * a null sign uses the local file, and the forced server setting turns liveMode into 2.
     */
    public void saveDealerPassword(String beforeModify, String afterModify, int liveMode) {
        if (Config.forceUseServerDealerPassword()){
            liveMode = 2;
        }
        // Non-empty passwords are replaced by their getSha1 value before any comparison or
        // storage; an empty string stays empty and null becomes empty.
        if (!TextUtils.isEmpty(beforeModify)) {
            beforeModify = AndroidUtil.getSha1(beforeModify);
        } else if (beforeModify == null) {
            beforeModify = "";
        }
        if (!TextUtils.isEmpty(afterModify)) {
            afterModify = AndroidUtil.getSha1(afterModify);
        } else if (afterModify == null) {
            afterModify = "";
        }

        String permanentlySign = AndroidUtil.getOnlySign(service);
        if (permanentlySign != null && liveMode != 1) {
            // Passed with type 2 here, while setV2 passes type 1 with an empty new value.
            AppAction.getInstance(service).setDealearPassword(permanentlySign, beforeModify, afterModify, 2, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // Reply codes: 0 plays tryAgain, 1 DealearPasswordError, 2 and 4 the success
                    // prompt, and 3 the failure prompt; any other reply plays nothing.
                    if (data.equals("0")) {
                        service.voice(service.getString(R.string.tryAgain), true);
                    } else if (data.equals("1")) {
                        service.voice(service.getString(R.string.DealearPasswordError), true);
                    } else if (data.equals("2")) {
                        service.voice(service.getString(R.string.setDealearPasswordSuccessfully), false);
                    } else if (data.equals("3")) {
                        service.voice(service.getString(R.string.setDealearPasswordFailed), false);
                    } else if (data.equals("4")) {
                        service.voice(service.getString(R.string.setDealearPasswordSuccessfully), false);
                    }
                }

                @Override
                public void onFailure(String errorEvent) {
                    service.voice(errorEvent, true);
                }
            });
        } else {
            // Local check: a stored value that is non-empty and differs from the old hash rejects
            // the change, while an empty stored value accepts any old password. An empty
            // afterModify is written as an empty string, which clears the local password.
            String dealearPassword = CommonUtil
                    .readFileContent(Config.getLocalDealearPasswordFilePath(service));
            if (!TextUtils.isEmpty(dealearPassword)
                    && !dealearPassword.equals(beforeModify)) {
                service.voice(service.getString(R.string.DealearPasswordError), true);
            } else {
                boolean result = CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(service), afterModify);
                if (result) {
                    service.voice(service.getString(R.string.setDealearPasswordSuccessfully), false);
                } else {
                    service.voice(service.getString(R.string.setDealearPasswordFailed), false);
                }
            }
        }
    }

    /**
     * Empties only the local file; no server call is made here.
     */
    public void clearDealearPassword() {
        boolean result = CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(service), "");
        if (result){
            service.voice(service.getString(R.string.SuccessfulSetup), true);
        }else {
            service.voice(service.getString(R.string.operationFailed), true);
        }
    }

    /**
     * Writes the account and password after passing the dealer-password check; with liveMode 0 and
     * no forced server mode the check is skipped. The method returns at once only when both
     * account and password are null.
     */
    public void setV2(final String account, final String password, String dealearPassword, int liveMode) {
        if (account == null && password == null) {
            return;
        }

        if (Config.forceUseServerDealerPassword()){
            liveMode = 2;
        }

        Log.e("setV2", "passwordType:" + liveMode);

        if (liveMode == 0) {
            setAccountAndPassword(account, password);
            return;
        }
        if (!TextUtils.isEmpty(dealearPassword)) {
            dealearPassword = AndroidUtil.getSha1(dealearPassword);
        } else if (dealearPassword == null) {
            dealearPassword = "";
        }

        String permanentlySign = AndroidUtil.getOnlySign(service);
        if (permanentlySign != null && liveMode != 1) {
            // Verification call: the entered hash is sent with type 1 and an empty new value.
            // Codes 0 and 1 block the write; any other reply saves the account first and then
            // plays a prompt for 2 or 3.
            AppAction.getInstance(service).setDealearPassword(permanentlySign, dealearPassword, "", 1, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    if (data.equals("0")) {
                        service.voice(service.getString(R.string.tryAgain), true);
                    } else if (data.equals("1")) {
                        service.voice(service.getString(R.string.DealearPasswordError), true);
                    } else {
                        setAccountAndPassword(account, password);
                        if (data.equals("2")) {
                            service.voice(service.getString(R.string.setDealearPasswordSuccessfully), false);
                        } else if (data.equals("3")) {
                            service.voice(service.getString(R.string.setDealearPasswordFailed), false);
                        }
                    }
                }

                @Override
                public void onFailure(String errorEvent) {
                    service.voice(errorEvent, true);
                }
            });
        } else {
            // Local path: the account is saved when no local password is stored or the hash
            // matches. Example: with an empty file and dealer password "abc", the account is saved
            // and the hash of "abc" is written, so later calls must supply "abc".
            String dealearPassword1 = CommonUtil
                    .readFileContent(Config.getLocalDealearPasswordFilePath(service));
            if (TextUtils.isEmpty(dealearPassword1) || dealearPassword1.equals(dealearPassword)) {
                setAccountAndPassword(account, password);
                if (TextUtils.isEmpty(dealearPassword1) && !TextUtils.isEmpty(dealearPassword)) {
                    boolean result = CommonUtil.writeFileContent(Config.getLocalDealearPasswordFilePath(service), dealearPassword);
                    if (result) {
                        service.voice(service.getString(R.string.setDealearPasswordSuccessfully), false);
                    } else {
                        service.voice(service.getString(R.string.setDealearPasswordFailed), false);
                    }
                }
            } else {
                service.voice(service.getString(R.string.DealearPasswordError), true);
            }
        }
    }

    /**
     * A null ip is ignored without any prompt; a value failing IsIpAddress only plays IPError and
     * changes nothing.
     */
    public void setIP(final String ip) {
        Log.e("set ip", ip);
        if (ip != null) {
            if (AndroidUtil.IsIpAddress(ip)) {
                AndroidUtil.saveSharedPreferences(service, "Ip1", ip);
                // Switching to a custom IP also stores the current country's custom1 value as
                // CountryIndex and sets LoginMode_Custom.
                AndroidUtil.saveSharedPreferences(service, "CountryIndex", CountryMap.getCountry().getCustom1());
                AndroidUtil.saveSharedPreferences(service, "LoginMode", Constant.LoginMode_Custom);
                service.voice(service.getString(R.string.SetIPSuccess), false);

                if (service.getMainView() != null) {
                    service.getMainView().setIP(ip);
                }
                service.postCheckLoginCallback();
            } else {
                service.voice(service.getString(R.string.IPError), false);
            }
        }

    }

    /**
     * Empty or null fields are left as stored, but the view refresh and postCheckLoginCallback run
     * even when both fields are empty.
     */
    public void setAccountAndPassword(final String account, final String password) {
        Log.e("set account", account);
        if (!TextUtils.isEmpty(account)) {
            AndroidUtil.saveSharedPreferences(service, "Account", account);
            service.voice(service.getString(R.string.WriteAccountSuccess), false);
        }
        if (!TextUtils.isEmpty(password)) {
            // With encryption enabled, a password of any length other than 40 is hashed and its
            // plain form is kept under UnencryptedPassword. A 40-character value is stored as
            // given, so it is not hashed again.
            if (Config.EnableEncryptionPassword() && password.length() != 40) {
                AndroidUtil.saveSharedPreferences(service, "Password", AndroidUtil.getSha1(password));
                AndroidUtil.saveSharedPreferences(service, Constant.UnencryptedPassword,password);
            } else {
                AndroidUtil.saveSharedPreferences(service, "Password", password);
            }
            service.voice(service.getString(R.string.WritePasswordSuccess), false);
        }
        if (service.getMainView() != null) {
            service.getMainView().updateAccountPwdTextView();
        }
        service.postCheckLoginCallback();
    }

    /**
     * areaName takes priority: if it equals one of the country names, its position replaces index,
     * otherwise the given index is used. Example: names {"A","B"} and areaName "B" give index 1.
     * The index is then checked against the length of the country URL list, and an out-of-range
     * index does nothing, with no prompt.
     */
    public void setArea(int index, final String areaName) {
        Log.e("set area", "" + index);
        if (areaName != null) {
            for (int i = 0; i < PocService.getCountryNames(service).length; i++) {
                if (PocService.getCountryNames(service)[i].equals(areaName)) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= 0 && index < PocService.getCountryUrls(service).length) {
            AndroidUtil.saveSharedPreferences(service, "CountryIndex", index);
            AndroidUtil.saveSharedPreferences(service, "HasManualSetCountry", true);
            AndroidUtil.saveSharedPreferences(service, "LoginMode", Constant.LoginMode_County);
            service.voice(service.getString(R.string.SetAreaSuccess), false);
            // Broadcasts the chosen index as a string through CCTManager after the preferences are
            // saved.
            CCTManager.LocationToLauncherBrocast(service, "" + index);
            if (service.getMainView() != null) {
                service.getMainView().setArea(index);
            }
            service.postCheckLoginCallback();
        }
    }
}
