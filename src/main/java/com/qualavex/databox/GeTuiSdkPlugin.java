/*
 * Exposes a push client id and a fast-authorization call to the web layer as a Cordova plugin.
 * Initialization starts PushManager with the host activity. Any exception there is kept in
 * initError, and from then on execute answers every action with that message. The getCid action
 * initializes the push manager again and returns its client id, or a NO_RESULT status when the id
 * is null. The sendAuthority action hands an HttpCallback to CreditManager, and that callback
 * later settles the Cordova callback with the value or the error message.
 */
package com.qualavex.databox;

import android.util.Log;
import android.widget.Toast;

import com.getui.gecredit.authority.main.CreditManager;
import com.getui.gecredit.base.http.HttpCallback;
import com.igexin.sdk.PushManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class GeTuiSdkPlugin extends CordovaPlugin {
	private static final String TAG = "getuisdk";
    /**
     * Holds the exception message from initialize; it stays null while PushManager started without
     * throwing.
     */
    private String initError = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    	super.initialize(cordova, webView);

        try {
        	PushManager.getInstance().initialize(cordova.getActivity());
        } catch (Exception e) {
            this.initError = e.getMessage();
            e.printStackTrace();
        }

    }
    
    
    @Override
    public boolean execute(final String action, final JSONArray inputs,
                                      final CallbackContext callbackContext) throws JSONException {

        try {
            if (this.initError != null) {
                callbackContext.error(this.initError);
                return true;
            }


            if ("getCid".equals(action)) {

            	try {
            		PushManager.getInstance().initialize(cordova.getActivity());
                    // A null client id is sent as NO_RESULT, so the JavaScript side gets neither
                    // success nor error for this call.
                    if(PushManager.getInstance().getClientid(cordova.getActivity()) != null){
                		String cid = PushManager.getInstance().getClientid(cordova.getActivity());
                        // Call the given success callback with the push client id.
                        callbackContext.success(cid);
                    }else{
                    	PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                    	callbackContext.sendPluginResult(result);
                    }
                } catch (Exception e) {
                	Log.e("cid", e.toString());
                	callbackContext.error("Illegal Argument Exception");
                    // Send a negative result to the callback.
                	PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                	callbackContext.sendPluginResult(result);
                }

            	
            }else if ("sendAuthority".equals(action)) {
            	// The result arrives through the callback, so execute returns true before success
            	// or error reaches the web side.
            	CreditManager.getInstance().fastAuth(cordova.getActivity(), new HttpCallback() {

                    @Override
                    public void onSuccess(String value) {
                        // Each outcome shows a long toast made of a fixed prefix plus the value,
                        // then settles the same callback context.
                        Toast.makeText(cordova.getActivity(),"成功" + value,Toast.LENGTH_LONG).show();
                        callbackContext.success(value);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        Toast.makeText(cordova.getActivity(),"失败" + errMsg,Toast.LENGTH_LONG).show();
                        callbackContext.error(errMsg);
                    }
                });
            }
            else {
                // The given action was not handled above.
                Log.w(TAG, "Invalid action passed: " + action);
                PluginResult result = new PluginResult(PluginResult.Status.INVALID_ACTION);
                callbackContext.sendPluginResult(result);
            }
        } catch (Exception e) {
            // Any exception from the branches above, including ones thrown by the SDK calls, ends
            // as an error carrying the exception's toString.
            Log.w(TAG, "Caught exception during execution: " + e);
            String message = e.toString();
            callbackContext.error(message);
        }

        // Always true, so Cordova never treats the action name itself as unknown; unhandled
        // actions are reported through INVALID_ACTION instead.
        return true;
    }
}
