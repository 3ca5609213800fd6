/*
 * Starts a one-shot authentication request. fastAuth checks connectivity, reads the PUSH_APPKEY
 * value from the application's manifest meta-data and collects the device id and line number. It
 * hands them to a FastAuthTask, which runs the request off the main thread and reports through the
 * caller's HttpCallback. Every failure found before the task starts is reported at once through
 * onFail.
 */
package com.getui.gecredit.authority.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.getui.gecredit.base.http.HttpCallback;
import com.getui.gecredit.base.util.DebugLog;
import com.getui.gecredit.base.util.DeviceUtil;

public class CreditManager {
    private static CreditManager instance = null;
    private FastAuthTask fastAuthTask;
    private String tag="CreditManager";
    private CreditManager(){}

    /**
     * Lazily creates the single shared instance, taking the class lock only while the field is
     * still null.
     */
    public static CreditManager getInstance() {
        if (instance == null) {
            synchronized(CreditManager.class){
                if(instance == null){
                    instance = new CreditManager();
                }
            }
        }
        return instance;
    }

    public void fastAuth(Context context,HttpCallback httpCallback) {
        if(DeviceUtil.isNetworkAvailable(context)){
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context
                        .getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    String appKey = appInfo.metaData.getString("PUSH_APPKEY");
                    String deviceId = DeviceUtil.getDeviceId(context);
                    String phone = DeviceUtil.getPhoneNumber(context);
                    // Both the app key and the device id must be non-empty, while a missing phone
                    // number is sent as an empty string rather than null.
                    if(!TextUtils.isEmpty(appKey)&&!TextUtils.isEmpty(deviceId)){
                        phone = (phone==null)?"":phone;
                        fastAuthTask = new FastAuthTask(this,context,deviceId,appKey,phone,httpCallback);
                        fastAuthTask.execute();
                        // Returning here skips the fallback onFail below, which covers missing
                        // meta-data, an empty key or id, and an unknown package name.
                        return;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            httpCallback.onFail("无法获取app_key或设备id");
        }else{
            DebugLog.log(tag, "网络不可用");
            // With no network the same message is shown as a short toast and also passed to
            // onFail.
            Toast.makeText(context,"网络不可用",Toast.LENGTH_SHORT).show();
            httpCallback.onFail("网络不可用");
        }
    }
}
