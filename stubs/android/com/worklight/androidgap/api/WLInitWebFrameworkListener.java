// Stand-in for the IBM Worklight hybrid framework's WLInitWebFrameworkListener, written for this project
// from its callers (called members only).
package com.worklight.androidgap.api;

public interface WLInitWebFrameworkListener {
    void onInitWebFrameworkComplete(WLInitWebFrameworkResult result);
}
