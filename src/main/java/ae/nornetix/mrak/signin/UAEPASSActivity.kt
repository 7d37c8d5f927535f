/*
 * Runs a UAE PASS sign-in in a WebView and passes the resulting profile to the hybrid JavaScript
 * layer. onCreate starts the auth helper with this activity as its listener, and onNewIntent hands
 * the returning redirect back to that helper. On success, the auth code goes to the identity
 * helper, whose listener delivers the user. The profile is sent as JSON, or as an empty string
 * when the token or user is missing or auth fails, and the activity then finishes.
 */
package ae.nornetix.mrak.signin

import ae.nornetix.mrak.R
import ae.nornetix.mrak.helpers.UAEPASSAuthHelper
import ae.nornetix.mrak.helpers.UAEPASSIdentityHelper
import ae.nornetix.mrak.networks.responses.uaepass.UAEPASSUser
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.worklight.androidgap.api.WL
import org.json.JSONException
import org.json.JSONObject

class UAEPASSActivity : AppCompatActivity(), UAEPASSAuthHelper.OnUAEPASSAuthListener {

    private lateinit var wvPage: WebView
    private lateinit var viewModel: UAEPASSViewModel
    private lateinit var uaepassHelper: UAEPASSAuthHelper
    private lateinit var uaepassIdentityHelper: UAEPASSIdentityHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uae_pass)

        wvPage = findViewById(R.id.wvPage)

        viewModel = ViewModelProviders.of(this).get(UAEPASSViewModel::class.java)

        //Start UAEPASS Auth Process
        uaepassHelper = UAEPASSAuthHelper(this)
        // The activity is passed as the listener, so the helper reports back through onAuthSuccess
        // or onAuthFail.
        uaepassHelper.startUAEPASSAuthProcess(wvPage, "en", this)

        uaepassIdentityHelper = UAEPASSIdentityHelper(this, viewModel)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //Hands the redirect intent back to the auth helper
        uaepassHelper.receiveIntentFromIntentFilter(intent)
    }

    override fun onAuthSuccess(authCode: String?) {
        //Exchange the auth code for an access token; the user profile arrives in the listener below
        uaepassIdentityHelper.callGetAccessTokenApi(authCode, null)

        uaepassIdentityHelper.setOnUAEPASSIdentityHelper(object : UAEPASSIdentityHelper.OnUAEPASSIdentityHelper() {
            override fun onAccessTokenReceived(tokenType: String?) {
                // A null token type is treated as an auth failure: JS gets the empty profile and
                // the activity finishes.
                if (tokenType == null) onAuthFail(null, null)
            }

            override fun onUserReceived(user: UAEPASSUser?) {
                handleProfileResponseProcess(user)
                // The activity finishes after sending, whether or not a user arrived.
                this@UAEPASSActivity.finish()
            }
        })
    }

    /**
     * A null user becomes an empty string, so JS receives the same payload as on auth failure.
     */
    private fun handleProfileResponseProcess(user: UAEPASSUser?) {
        if(user != null) {
            val json = Gson().toJson(user)
            sendProfileDataToHybrid(json)
        } else {
            sendProfileDataToHybrid("")
        }
    }

    override fun onAuthFail(error: String?, errorDescription: String?) {
        sendProfileDataToHybrid("")
        finish()
    }

    private fun sendProfileDataToHybrid(profile : String?) {
        // Callers in this class pass either JSON or an empty string, so this guard does not
        // trigger here.
        if(profile==null) return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("key_uaepass_profile_data", profile)
        } catch (e: JSONException) {
            // A failed put is only logged; the action is still sent, possibly with an empty
            // object.
            e.printStackTrace()
        }
        // JS receives an object such as {"key_uaepass_profile_data": "{...user json...}"} under
        // this action name.
        WL.getInstance().sendActionToJS("action_uaepass_profile_data", jsonObject)
    }

}
