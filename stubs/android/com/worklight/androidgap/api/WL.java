// Stand-in for the IBM Worklight hybrid framework's WL class, written for this project from its callers
// (called members only), plus the page's side that a run or test plays: sendActionToNative and the
// actions sent to the page.
package com.worklight.androidgap.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WL {

    private static WL instance;

    private final List<WLActionReceiver> receivers = new CopyOnWriteArrayList<>();
    private final List<Action> actionsSentToJS = new ArrayList<>();

    public static synchronized WL createInstance(Context context) {
        instance = new WL();
        return instance;
    }

    public static synchronized WL getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WL.createInstance(Context) must be called first");
        }
        return instance;
    }

    public void initializeWebFramework(Context context, WLInitWebFrameworkListener listener) {
        listener.onInitWebFrameworkComplete(
                new WLInitWebFrameworkResult(WLInitWebFrameworkResult.SUCCESS, "Initialized"));
    }

    public String getMainHtmlFilePath() {
        return "file:///android_asset/www/index.html";
    }

    public void addActionReceiver(WLActionReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void removeActionReceiver(WLActionReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Native to page: kept in order until the page reads it. */
    public void sendActionToJS(String action, JSONObject data) {
        synchronized (actionsSentToJS) {
            actionsSentToJS.add(new Action(action, data));
        }
    }

    /** The page's side: an action from the page, handed to every added receiver on the calling thread. */
    public void sendActionToNative(String action, JSONObject data) {
        for (WLActionReceiver receiver : receivers) {
            receiver.onActionReceived(action, data);
        }
    }

    /** The page's side: all actions sent to the page so far, oldest first. */
    public List<Action> getActionsSentToJS() {
        synchronized (actionsSentToJS) {
            return new ArrayList<>(actionsSentToJS);
        }
    }

    /** The page's side: takes the oldest action not yet taken, or null. */
    public Action pollActionSentToJS() {
        synchronized (actionsSentToJS) {
            return actionsSentToJS.isEmpty() ? null : actionsSentToJS.remove(0);
        }
    }

    public static class Action {
        private final String action;
        private final JSONObject data;

        Action(String action, JSONObject data) {
            this.action = action;
            this.data = data;
        }

        public String getAction() {
            return action;
        }

        public JSONObject getData() {
            return data;
        }

        @Override
        public String toString() {
            return action + " " + data;
        }
    }
}
