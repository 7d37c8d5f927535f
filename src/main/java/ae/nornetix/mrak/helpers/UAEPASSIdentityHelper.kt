/*
 * Turns an authorization code into a UAE PASS user profile with two chained requests through
 * UAEPASSViewModel, observing each returned LiveData against the activity's lifecycle. The
 * listener lives in a field that each call overwrites, and the observers read that field only when
 * they fire, so the most recently supplied listener receives the results.
 */
package ae.nornetix.mrak.helpers

import ae.nornetix.mrak.networks.responses.uaepass.AccessToken
import ae.nornetix.mrak.networks.responses.uaepass.UAEPASSUser
import ae.nornetix.mrak.signin.UAEPASSViewModel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

class UAEPASSIdentityHelper(private val activity: AppCompatActivity, private val viewModel: UAEPASSViewModel) {

    private var onUAEPASSIdentityHelper: OnUAEPASSIdentityHelper? = null

    /**
     * Both callbacks have empty defaults, so a caller overrides only the one it needs.
     */
    abstract class OnUAEPASSIdentityHelper {
        open fun onAccessTokenReceived(tokenType: String?="") {}
        open fun onUserReceived(user: UAEPASSUser?) {}
    }

    fun setOnUAEPASSIdentityHelper(onUAEPASSIdentityHelper: OnUAEPASSIdentityHelper?) {
        this.onUAEPASSIdentityHelper = onUAEPASSIdentityHelper
    }

    fun callGetAccessTokenApi(authCode: String?, onUAEPASSIdentityHelper: OnUAEPASSIdentityHelper?) {
        this.onUAEPASSIdentityHelper = onUAEPASSIdentityHelper

        viewModel.callGetAccessTokenApi(authCode).observe(activity,
                Observer<AccessToken?> { response ->
                    if (response != null) {
                        this.onUAEPASSIdentityHelper?.onAccessTokenReceived(response.tokenType)
                        // The profile request is made only after a non-null token, with the type
                        // and the token joined by a space, for example "Bearer abc".
                        callGetUserProfileApi(response.tokenType + " " + response.accessToken, this.onUAEPASSIdentityHelper)
                    }

                    else
                        this.onUAEPASSIdentityHelper?.onAccessTokenReceived(null)
                })

    }

    private fun callGetUserProfileApi(accessToken:String, onUAEPASSIdentityHelper: OnUAEPASSIdentityHelper?) {
        this.onUAEPASSIdentityHelper = onUAEPASSIdentityHelper

        viewModel.callGetUserProfileApi(accessToken).observe(activity,
                Observer<UAEPASSUser?> { response -> this.onUAEPASSIdentityHelper?.onUserReceived(response); })
    }

}
