package com.jaltatix.manager;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.api.ActionCallbackListener;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.entity.Broadcast;
import com.jaltatix.entity.KeyValue;
import com.jaltatix.entity.MySharedPreference;
import com.jaltatix.log.LogUtils;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

public class PTTCMDManager {
    private static final String TAG = PTTCMDManager.class.getSimpleName();
    private PocService service;
    private static PTTCMDManager instance;
    private Gson gson=new Gson();
    private PTTCMDManager(PocService service) {
        this.service=service;
    }
    public static PTTCMDManager getInstance(PocService service) {
        if(instance==null)
            instance=new PTTCMDManager(service);
        return instance;
    }
    public void NotifyPocCmd(final long time,final String cmd, final String extra){
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("NotifyPocCmd","cmd:"+cmd);
                    Log.i("NotifyPocCmd","extra:"+extra);

                    if (cmd.equals("uploadpoc")){
                        File file=new File(Environment.getExternalStorageDirectory()+"/ptt_log.txt");
                        Log.i("NotifyPocCmd","ptt_log:"+file);
                        if (file.exists()){
                            AppAction.getInstance(service).UploadFile(service.getId(), file.getName(), 2, file, -1l, new ActionCallbackListener<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    Log.i("NotifyPocCmd","uploadpoc:"+data);
                                }
                                @Override
                                public void onFailure(String errorEvent) {
                                    Log.i("NotifyPocCmd","uploadpoc:"+errorEvent);
                                }
                            });
                        }
                    }else if (cmd.equals("uploadlocal")){
                        try{
                            File file=new File(LogUtils.DirPath);
                            if (file.exists()){
                                File[] files=file.listFiles();
                                for (File f: files){
                                    AppAction.getInstance(service).UploadFile(service.getId(), f.getName(), 2, f, -1l, new ActionCallbackListener<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            Log.i("NotifyPocCmd","uploadlocal:"+data);
                                        }
                                        @Override
                                        public void onFailure(String errorEvent) {
                                            Log.i("NotifyPocCmd","uploadlocal:"+errorEvent);
                                        }
                                    });
                                }
                            }
                        }catch (Exception e){
                            Log.i(TAG,"uploadlocal:"+e.getMessage());
                        }

                    }else if (cmd.equals("deletelocal")){
                        try{
                            File file=new File(LogUtils.DirPath);
                            if (file.exists()){
                                File[] files=file.listFiles();
                                for (File f: files){
                                    f.delete();
                                }
                            }
                        }catch (Exception e){
                            Log.i(TAG,"deletelocal:"+e.getMessage());
                        }
                    }else if (cmd.equals("uploadsystem")) {
                        AndroidUtil.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                String exec = "logcat -d -v time -f " + Environment.getExternalStorageDirectory() + "/system_log.txt";
                                try {
                                    Log.i("NotifyPocCmd", "uploadsystem:exec begin");
                                    Process process = Runtime.getRuntime().exec(exec);
                                    try {
                                        process.waitFor();
                                    } finally {
                                        process.destroy();
                                        process.getOutputStream().close();
                                        process.getInputStream().close();
                                        process.getErrorStream().close();
                                    }
                                    Log.i("NotifyPocCmd", "uploadsystem:exec end");
                                    File file = new File(Environment.getExternalStorageDirectory() + "/system_log.txt");
                                    Log.i("NotifyPocCmd", "system_log:" + file);
                                    if (file.exists()) {
                                        AppAction.getInstance(service).UploadFile(service.getId(), file.getName(), 2, file, -1l, new ActionCallbackListener<String>() {
                                            @Override
                                            public void onSuccess(String data) {
                                                Log.i("NotifyPocCmd", "uploadsystem:" + data);
                                            }

                                            @Override
                                            public void onFailure(String errorEvent) {
                                                Log.i("NotifyPocCmd", "uploadsystem:" + errorEvent);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Log.i("NotifyPocCmd", "uploadsystem:" + e.getMessage());
                                }
                            }
                        });
                    }else if (cmd.equals("enablelog")) {
                        LogUtils.setEnable(true);
                    } else if (cmd.equals("disablelog")) {
                        LogUtils.setEnable(false);
                    }else if (cmd.equals("openotg")) {
                        if (Config.isT706Device())
                            AndroidUtil.writeToDevice(1, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
                    }else if (cmd.equals("closeotg")) {
                        if (Config.isT706Device())
                            AndroidUtil.writeToDevice(0, "/sys/devices/virtual/phone_miscdrv/phone_misc/otg");
                    }else if (cmd.equals("sendBroadcast")){
                        Type type = new TypeToken<Broadcast>() {}.getType();
                        Broadcast broadcast=gson.fromJson(extra,type);
                        Intent intent = new Intent(broadcast.getAction());
                        Log.i("NotifyPocCmd","sendBroadcast:"+broadcast.getAction());
                        if (broadcast.getKeyValues()!=null){
                            for (int i = 0; i < broadcast.getKeyValues().size(); i++) {
                                KeyValue keyValue=broadcast.getKeyValues().get(i);
                                Log.i("NotifyPocCmd","sendBroadcast:key:"+keyValue.getKey()+",value:"+keyValue.getValue()+",type:"+keyValue.getType());
                                if (keyValue.getType()==1){
                                    intent.putExtra(keyValue.getKey(),Integer.valueOf(keyValue.getValue()).intValue());
                                }else if (keyValue.getType()==2){
                                    intent.putExtra(keyValue.getKey(),keyValue.getValue());
                                }else if (keyValue.getType()==3){
                                    intent.putExtra(keyValue.getKey(),Boolean.valueOf(keyValue.getValue()).booleanValue());
                                }else if (keyValue.getType()==4){
                                    intent.putExtra(keyValue.getKey(),Float.valueOf(keyValue.getValue()).floatValue());
                                }else if (keyValue.getType()==5){
                                    intent.putExtra(keyValue.getKey(),Long.valueOf(keyValue.getValue()).longValue());
                                }
                            }
                        }
                        service.sendBroadcast(intent);
                    }else if (cmd.equals("setkey")){
                        if (!TextUtils.isEmpty(extra)){
                            String value=extra;
                            if (value.endsWith(";")){
                                value=value.substring(0,value.length()-1);
                            }
                            Type type = new TypeToken<MySharedPreference>() {}.getType();
                            MySharedPreference mySharedPreference=gson.fromJson(value,type);
                            String key=mySharedPreference.getKey();
                            int keyType=mySharedPreference.getType();
                            String keyValue=mySharedPreference.getValue();
                            Log.i("NotifyPocCmd", "key:" +key);
                            Log.i("NotifyPocCmd", "type:" +keyType);
                            Log.i("NotifyPocCmd", "value:" +keyValue);
                            if (key.equals("Account")||key.equals("Password"))
                                return;
                            if (!TextUtils.isEmpty(key)){
                                service.saveSharedPreferences(key,keyValue,keyType,true);
                            }
                        }
                    }else if (cmd.equals("getkey")){
                        if (!TextUtils.isEmpty(extra)) {
                            Type type = new TypeToken<MySharedPreference>() {}.getType();
                            MySharedPreference mySharedPreference = gson.fromJson(extra, type);
                            String key = mySharedPreference.getKey();
                            int keyType=mySharedPreference.getType();
                            Log.i("NotifyPocCmd", "getkey:key:"+key);
                            Log.i("NotifyPocCmd", "getkey:type:"+keyType);
                            if (!TextUtils.isEmpty(key)) {
                                if (keyType==1){
                                    AndroidUtil.loadSharedPreferences(service,key,0);
                                }else if (keyType==2){
                                    AndroidUtil.loadSharedPreferences(service,key,null);
                                }else if (keyType==3){
                                    AndroidUtil.loadSharedPreferences(service,key,false);
                                }else if (keyType==4){
                                    AndroidUtil.loadSharedPreferences(service,key,0.0f);
                                }else if (keyType==5){
                                    AndroidUtil.loadSharedPreferences(service,key,0l);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i("NotifyPocCmd", "Exception:" + e.getMessage());
                }
            }
        });
    }
}
