// Stand-in for the Cordova 3 CordovaPlugin, written for this project from its callers (called members
// only): CordovaActivity.exec creates the plugin and calls execute.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    /** Returns whether the action is known; the answer goes to callbackContext. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
