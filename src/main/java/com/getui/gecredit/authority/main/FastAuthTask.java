/*
 * Runs the authentication request on a background thread and parses the JSON reply into an
 * ApiResult. On the main thread it maps the result to the callback: onSuccess only when the result
 * reports success and a status of 0, onFail otherwise.
 */
package com.getui.gecredit.authority.main;

import android.content.Context;
import android.os.AsyncTask;

import com.getui.gecredit.base.http.HttpCallback;
import com.getui.gecredit.base.http.HttpManager;
import com.getui.gecredit.base.entity.ApiResult;
import com.getui.gecredit.base.parser.JsonResponseParser;

class FastAuthTask extends AsyncTask<Void, Integer, ApiResult> {
    private Context context;
    private String deviceId;
    private String appKey;
    private String phone;
    private HttpCallback callback;
    public FastAuthTask(CreditManager creditManager, Context context, String deviceId, String appKey, String phone,HttpCallback callback) {
        this.context = context;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // The HTTP call and the parsing happen here because AsyncTask runs doInBackground on a
        // worker thread, keeping network work off the main thread.
        String response = HttpManager.getInstance(context).fastAuth(deviceId, appKey, phone);
        ApiResult result = new JsonResponseParser().parse(response);
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // A null context or a null result invokes neither callback, so the caller receives no
        // answer in those cases.
        if(context != null) {
            if (result != null) {
                if(result.isSuccess()){
                    if(result.getStatus()==0){
                        callback.onSuccess(result.getMessage());
                    }else {
                        callback.onFail(result.getMessage());
                    }
                }else {
                    callback.onFail(result.getMessage());
                }
            }
        }
    }
}
