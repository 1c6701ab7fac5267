package com.jaltatix.manager;

import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * An account handed out by the server for this device's SIM/IMEI is kept as IMEIAccount. While
 * that account is the one in use, the login screen does not let it be edited.
 */
public class GetAccountByIMEIManager {
    private static final String TAG = GetAccountByIMEIManager.class.getSimpleName();
    private PocService service;

    public GetAccountByIMEIManager(PocService service) {
        this.service = service;
    }

    public void checkCannotEditAccount() {
        String imeiAccount = AndroidUtil.loadSharedPreferences(service, Constant.IMEIAccount, null);
        String account = AndroidUtil.loadSharedPreferences(service, "Account", null);
        Log.i(TAG, "checkCannotEditAccount:" + imeiAccount + "," + account);
        if (!TextUtils.isEmpty(imeiAccount) && imeiAccount.equals(account)
                && service.getMainView() != null && service.getMainView().getLoginManager() != null) {
            service.getMainView().getLoginManager().setCannotEditAccount();
        }
    }
}
