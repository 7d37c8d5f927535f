/*
 * A thin AndroidViewModel that forwards the token and profile requests to UAEPASSApiController and
 * returns its LiveData for callers to observe. It keeps no state of its own.
 */
package ae.nornetix.mrak.signin

import ae.nornetix.mrak.networks.responses.uaepass.AccessToken
import ae.nornetix.mrak.networks.responses.uaepass.UAEPASSUser
import ae.nornetix.mrak.networks.uaepass.UAEPASSApiController
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class UAEPASSViewModel(application: Application) : AndroidViewModel(application) {

    fun callGetAccessTokenApi(authCode: String?): MutableLiveData<AccessToken> = UAEPASSApiController.callGetAccessTokenApi(authCode)

    fun callGetUserProfileApi(accessToken: String): LiveData<UAEPASSUser> = UAEPASSApiController.callGetUserProfileApi(accessToken)

}
