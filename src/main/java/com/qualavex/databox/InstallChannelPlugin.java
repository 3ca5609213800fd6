/*
 * Gives the web layer the install channel stored in the app's meta-data, and lets it start a phone
 * call or open a chat URI. Initialization caches the host activity and reads the channel once. A
 * failure there is saved in initError, which turns every later execute call into an error. The
 * calltel and mqqwpa actions read their argument from the first object in the inputs array, and
 * every branch replies through the callback context.
 */
package com.qualavex.databox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class InstallChannelPlugin extends CordovaPlugin {
	private static final String TAG = "installchannel";
    private String initError = null;
    private String channel = null;
    private Activity activity;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    	super.initialize(cordova, webView);
    	activity = cordova.getActivity();
    	ActivityInfo info = null;
    	try {
			// The install channel is read from the application's meta-data.
			info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),PackageManager.GET_META_DATA);
			// If there is no InstallChannel entry, getString returns null, and getChannel later
			// reports success with that null.
			channel = info.applicationInfo.metaData.getString("InstallChannel");


		} catch (Exception e) {
            this.initError = e.getMessage();
            e.printStackTrace();
		}

    }


    
    
    @Override
    public void onDestroy() {
    }




    @Override
    public boolean execute(final String action, final JSONArray inputs,
                                      final CallbackContext callbackContext) throws JSONException {

        try {
            if (this.initError != null) {
                callbackContext.error(this.initError);
                return true;
            }
           if ("getChannel".equals(action)) {

			   callbackContext.success(channel);
			}else if ("calltel".equals(action)) {

				// Expects inputs like [{"tel":"123"}]; a missing object or key throws
				// JSONException, which the catch below reports as an error.
				String tel = inputs.getJSONObject(0).getString("tel");
				// ACTION_CALL places the call directly, which needs the CALL_PHONE permission;
				// without it startActivity throws and the catch below reports the error.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
				activity.startActivity(intent);
				callbackContext.success();

			   }else if ("mqqwpa".equals(action)) {

				String qqNember = inputs.getJSONObject(0).getString("qqNember");

				 // The number goes into the uin parameter as given: qqNember 12345 gives
				 // ...chat_type=wpa&uin=12345&version=1...; if no app handles the scheme,
				 // startActivity throws and the catch reports it.
				 String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qqNember+"&version=1&src_type=web&web_src=null";
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 activity.startActivity(intent);
				 callbackContext.success();

			}else {
                // The given action was not handled above.
                Log.w(TAG, "Invalid action passed: " + action);
                PluginResult result = new PluginResult(PluginResult.Status.INVALID_ACTION);
                callbackContext.sendPluginResult(result);
            }

            

        } catch (Exception e) {
            Log.w(TAG, "Caught exception during execution: " + e);
            String message = e.toString();

            callbackContext.error(message);
        }

        return true;
    }
}
