/*
 * Runs the UAE PASS sign-in in a WebView and reads back the redirect that carries its result.
 * startUAEPASSAuthProcess stores the listener and loads an authorization URL with a fresh random
 * state, and the inner WebView client sends UAE PASS and app-scheme links out as ACTION_VIEW
 * intents. receiveIntentFromIntentFilter then parses the returning URI and reports either an error
 * or, when the state matches, the code, so startUAEPASSAuthProcess must run first.
 */
package ae.nornetix.mrak.helpers

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.quanevan.projecttemplete.network.RetrofitHelper

import java.security.SecureRandom

class UAEPASSAuthHelper(val activity: AppCompatActivity) {

    private val uaepassAppPackage = "ae.uaepass.mainapp"
    private val SCHEME_UAEPASS = "uaepass"
    private val SCHEME_MRAK = "mrak"
    private val uaePassPlayStoreUrl = "https://play.google.com/store/apps/details?id=ae.uaepass.mainapp&hl=en"
    /**
     * Set only by startUAEPASSAuthProcess, so reading it earlier, as the error branch of
     * receiveIntentFromIntentFilter does, throws UninitializedPropertyAccessException.
     */
    private lateinit var onUAEPASSAuthListener: OnUAEPASSAuthListener
    /**
     * Holds the state sent in the latest authorization URL until a matching code arrives; while it
     * is null, no code is accepted.
     */
    private var authState: String? = null

    interface OnUAEPASSAuthListener
    {
        fun onAuthSuccess(authCode:String?="")
        fun onAuthFail(error: String? = "", errorDescription: String? = "")
    }

    fun startUAEPASSAuthProcess(webView: WebView, language: String, onUAEPASSAuthListener: OnUAEPASSAuthListener) {
        this.onUAEPASSAuthListener = onUAEPASSAuthListener

        webView.settings.javaScriptEnabled = true
        webView.loadUrl(getAuthenticationUrl(language))
        webView.webViewClient = UAEPASSWebViewClient()
    }

    private fun getAuthenticationUrl(language: String): String {

        // Must equal the redirect_uri sent with the token request in UAEPASSApiController, and its
        // scheme is the one the WebView client hands off.
        val redirectUri = "mrak://uaepass.login/"
        val clientId = "YOUR_CLIENT_ID"
        val returnType = "code"
        val scope = "urn:uae:digitalid:profile:general"
        val amrMobile = "urn:digitalid:authentication:flow:mobileondevice"
        val amrComputer = "urn:safelayer:tws:policies:authentication:level:low"
        // Authenticate through the UAE PASS app when it is installed, otherwise through the web flow
        val acrValues = if (isUAEPASSAppInstalled()) amrMobile else amrComputer
        val uiLocales = language
        val state = createState()
        authState = state

        return "${RetrofitHelper.UAEPASS_BASE_URL}trustedx-authserver/oauth/main-as?redirect_uri=$redirectUri&client_id=$clientId&response_type=$returnType&scope=$scope&acr_values=$acrValues&ui_locales=$uiLocales&state=$state"
    }

    /**
     * Sixteen random bytes become 32 lowercase hex characters, two per byte; for example, bytes
     * 0x0A and 0xFF give "0aff".
     */
    private fun createState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun isUAEPASSAppInstalled(): Boolean {
        return try {
            activity.packageManager.getPackageInfo(uaepassAppPackage, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private inner class UAEPASSWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links with the UAE PASS or app scheme are opened outside the WebView

            println("UAE PASS URL: ${url.substringBefore('?')}")

            val uri = Uri.parse(url)
            if (uri?.scheme == SCHEME_UAEPASS) {
                if (!isUAEPASSAppInstalled())
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uaePassPlayStoreUrl)))
                else
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            if (uri?.scheme == SCHEME_MRAK) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(intent)
                return true
            }
            return false
        }
    }

    fun receiveIntentFromIntentFilter(intent: Intent?) {

        if (Intent.ACTION_VIEW == intent?.action) {
            val data = intent?.data
            if (data != null) {
                val parameterNames = data.queryParameterNames
                // The error parameter is checked first, so a URI that carries both error and code
                // is reported as a failure, and only the error value is passed on.
                if (parameterNames.contains("error")) {
                    val error = data.getQueryParameter("error")

                    onUAEPASSAuthListener.onAuthFail(error)
                }
                else if (parameterNames.contains("code")) {
                    val expectedState = authState
                    // A code whose state doesn't match the saved one, or that arrives when none is
                    // saved, is dropped without calling the listener; clearing the state also
                    // drops a repeat of the same redirect.
                    if (expectedState != null && data.getQueryParameter("state") == expectedState) {
                        authState = null
                        val code = data.getQueryParameter("code")
                        onUAEPASSAuthListener.onAuthSuccess(code)
                    }
                }
            }
        }
    }

}
