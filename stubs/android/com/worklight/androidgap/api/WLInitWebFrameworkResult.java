// Stand-in for the IBM Worklight hybrid framework's WLInitWebFrameworkResult, written for this project
// from its callers (called members only).
package com.worklight.androidgap.api;

public class WLInitWebFrameworkResult {

    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String message;

    public WLInitWebFrameworkResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
