// Stand-in for the IBM Worklight hybrid framework's WLActionReceiver, written for this project from its
// callers (called members only): receives the page's actions, see WL.sendActionToNative.
package com.worklight.androidgap.api;

import org.json.JSONObject;

public interface WLActionReceiver {
    void onActionReceived(String action, JSONObject data);
}
