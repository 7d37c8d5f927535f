// Stand-in for the Cordova 3 CallbackContext, written for this project from its callers (called members
// only): keeps a plugin's answer for the page (see CordovaActivity.exec).
package org.apache.cordova;

public class CallbackContext {

    private String message;
    private boolean handled;

    public void success(String message) {
        this.message = message;
    }

    /** The page's side: the message given to success(), or null. */
    public String getMessage() {
        return message;
    }

    /** The page's side: what the plugin's execute returned. */
    public boolean isHandled() {
        return handled;
    }

    void setHandled(boolean handled) {
        this.handled = handled;
    }
}
