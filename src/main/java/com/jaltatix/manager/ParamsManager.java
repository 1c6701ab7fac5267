package com.jaltatix.manager;

import android.content.Context;
import android.os.Handler;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParamsManager {
    private static final String TAG = ParamsManager.class.getSimpleName();

    private static ParamsManager instance;

    private Context context;

    private Handler handler = new Handler();

    private ConcurrentHashMap<String, String> keyValues = new ConcurrentHashMap<String, String>();

    private final static String FileName = ".JaltatixParams";

    private boolean isSaving = false;

    private Runnable saveFileCallback;

    public ParamsManager(Context context) {
        this.context = context;
    }

    public static ParamsManager getInstance(Context context) {
        if (instance == null) {
            instance = new ParamsManager(context);
        }
        return instance;
    }

    public void init() {
        readParams();
        readFromSharedPreferences();
    }

    private void readFromSharedPreferences(){
        try {
            Log.i(TAG, "readFromSharedPreferences:" + "begin");
            Map<String, ?> all = context.getSharedPreferences("PocSettingFile", Context.MODE_PRIVATE).getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value != null) {
                    Log.i(TAG, "readFromSharedPreferences:"+"key:" + key + ",value:" + value);
                    keyValues.put(key, value.toString());
                }
            }
            postSaveFileCallback();
            Log.i(TAG, "readFromSharedPreferences:"+"end");
        }catch (Exception e){
            Log.i(TAG, "readFromSharedPreferences:" + e.getMessage());
        }
    }

    public void readParams() {
        Log.i(TAG, "readParams:" + "begin");
        File file = getParamsFile();
        if (file.exists() && !file.isDirectory()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String readString = null;
                while ((readString = bufferedReader.readLine()) != null) {
                    Log.i(TAG, "readParams:" + readString);
                    String[] kv = readString.trim().split("=", 2);
                    if (kv.length >= 2) {
                        String key = kv[0];
                        String value = kv[1];
                        if (!keyValues.containsKey(key)){
                            keyValues.put(key,value);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "readParams:" + e.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "readParams:" + e.getMessage());
                    }
                }
            }
            Log.i(TAG, "readParams:" + "end");
        }
    }

    private File getParamsFile() {
        File file = new File(AndroidUtil.getPackageDir(context) + FileName);
        return file;
    }

    public <T> void save(String key, T value) {
        try {
            Log.i(TAG, "save:key:" + key + ",value:" + value);
            if (value==null){
                keyValues.remove(key);
            }else{
                keyValues.put(key, value.toString());
            }
            postSaveFileCallback();
        }catch (Exception e){
            Log.i(TAG, "save:"+e.getMessage());
        }
    }

    public <T> T getValue(String key, T defaultValue) throws Exception {
        try {
            String value=keyValues.get(key);
            if (value==null)
                return defaultValue;
            if (defaultValue == null || defaultValue instanceof String)
                return (T) keyValues.get(key);
            if (defaultValue instanceof Boolean)
                return (T) Boolean.valueOf(value);
            if (defaultValue instanceof Float)
                return (T) Float.valueOf(value);
            if (defaultValue instanceof Integer)
                return (T) Integer.valueOf(keyValues.get(key));
            if (defaultValue instanceof Long)
                return (T) Long.valueOf(keyValues.get(key));
            if (defaultValue instanceof Double)
                return (T) Double.valueOf(keyValues.get(key));
        }catch (Exception e){
            Log.i(TAG, "getValue:"+e.getMessage());
        }
        throw new Exception("error type");
    }

    class SaveFileCallback implements Runnable{

        @Override
        public void run() {
            Log.i(TAG, "SaveFileCallback");
            if (isSaving){
                postSaveFileCallback();
                return;
            }
            new SaveFileThread().start();
        }
    }

    public void postSaveFileCallback() {
        Log.i(TAG, "postSaveFileCallback");
        handler.removeCallbacks(saveFileCallback);
        if (saveFileCallback==null){
            saveFileCallback=new SaveFileCallback();
        }
        handler.postDelayed(saveFileCallback, 10000);
    }

    class SaveFileThread extends Thread{
        @Override
        public void run() {
            Log.i(TAG, "saveFile:" + "begin");
            isSaving = true;
            FileWriter fileWriter = null;
            try {
                File file = getParamsFile();
                if (file.exists() && keyValues.size() == 0)
                    file.delete();
                if (keyValues.size() > 0) {
                    File tmpFile = new File(file.getPath() + ".tmp");
                    fileWriter = new FileWriter(tmpFile);
                    String newLine = System.getProperty("line.separator");
                    Log.i(TAG, "saveFile:" + "write");
                    Iterator iterator = keyValues.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        fileWriter.write((String) entry.getKey() + "=" + (String) entry.getValue() + newLine);
                    }
                    fileWriter.close();
                    if (!tmpFile.renameTo(file))
                        throw new IOException("rename failed");
                }
            } catch (IOException e) {
                Log.e(TAG, "saveFile:" + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "saveFile:" + e.getMessage());
            } finally {
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "saveFile:" + e.getMessage());
                }
            }
            isSaving = false;
            Log.i(TAG, "saveFile:" + "end");
        }
    }

    public void del(String key) {
        Log.i(TAG, "del:" + key);
        keyValues.remove(key);
        postSaveFileCallback();
    }

    public void clear() {
        Log.i(TAG, "clear");
        keyValues.clear();
        postSaveFileCallback();
    }
}
