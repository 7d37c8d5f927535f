// Stand-in for the Cordova 3 CordovaActivity, written for this project from its callers (called members
// only): a root LinearLayout holding the WebView appView; plugins named in res/xml/config.xml; exec() is
// the page's side of a plugin call, played by runs and tests.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity {

    protected LinearLayout root;
    protected WebView appView;

    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readPluginConfig();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * The page's side: calls the plugin named service (created once) with action and args. The answer
     * is in the returned context; isHandled() is false for an unknown service or action.
     */
    public CallbackContext exec(String service, String action, JSONArray args) throws JSONException {
        CallbackContext callbackContext = new CallbackContext();
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plugin " + service, e);
            }
            plugins.put(service, plugin);
        }
        if (plugin != null) {
            callbackContext.setHandled(plugin.execute(action, args, callbackContext));
        }
        return callbackContext;
    }

    // <feature name="Service"><param name="android-package" value="class"/></feature>
    private void readPluginConfig() {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser parser = getResources().getXml(id);
        try {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("feature")) {
                    feature = parser.getAttributeValue(null, "name");
                } else if (parser.getName().equals("param") && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read res/xml/config.xml", e);
        } finally {
            parser.close();
        }
    }
}
