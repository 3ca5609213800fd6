/*
 * Lets the web layer start an APK update check or read the installed version name. Both actions go
 * through an UpdateManager built for the current activity and web view. Only apkUpdate and
 * getApkVersion are handled, and any other action gets INVALID_ACTION.
 */
package com.qualavex.databox;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class UpdatePlugin extends CordovaPlugin {

    
    @Override
    public boolean execute(String action, JSONArray args,
            final CallbackContext callbackContext) throws JSONException {

      // A new manager is built on every execute call, even when the action turns out to be
      // unknown.
      UpdateManager updateManager = new UpdateManager(cordova.getActivity(),webView);
        
        Log.d("UpdatePlugin info:", args.toString());
        
        if ("apkUpdate".equals(action)) {
            try {
                UpdateInfo info = new UpdateInfo();
                // Arguments are positional, in the order url, title, description, isForce; with
                // fewer than four, getString throws JSONException and control goes to the catch
                // below.
                info.setUrl(args.getString(0));
                info.setTitle(args.getString(1));
                info.setDescription(args.getString(2));
                info.setIsForce(args.getString(3));

                Log.i("UpdatePlugin", info.toString());

                updateManager.checkUpdateInfo(info);
                // Success is sent as soon as checkUpdateInfo returns.
                callbackContext.success();
            } catch (Exception e) {
            	Log.e("UPDATE_APK",e.toString());
                callbackContext.error("Server Exception");
                // Send a negative result to the callback.
            	PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            	callbackContext.sendPluginResult(result);
            }
        }else if ("getApkVersion".equals(action)) {
        	try {
        		String version = updateManager.getVersionName();
            	callbackContext.success(version);
            } catch (Exception e) {
            	Log.e("UpdatePlugin", e.toString());
            	callbackContext.error("Illegal Argument Exception");
                // Send a negative result to the callback.
            	PluginResult result = new PluginResult(PluginResult.Status.ERROR);
            	callbackContext.sendPluginResult(result);
            }
    	}else {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        
        // Returns true even for unhandled actions, which report through INVALID_ACTION instead.
        return true;
    }
    
      
}
