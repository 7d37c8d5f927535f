/*
 * Sends the UAE PASS token and profile requests through Retrofit services from RetrofitHelper and
 * returns each result as a new LiveData. Every call creates its own MutableLiveData, enqueues the
 * request and returns at once; the value arrives later through the callback, so callers must
 * observe it.
 */
package ae.nornetix.mrak.networks.uaepass

import ae.nornetix.mrak.networks.responses.uaepass.AccessToken
import ae.nornetix.mrak.networks.responses.uaepass.UAEPASSUser

import androidx.lifecycle.MutableLiveData

import com.quanevan.projecttemplete.network.RetrofitHelper
import com.nornetix.ega.uaepassintegrationtest.network.RetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UAEPASSApiController {

    fun callGetAccessTokenApi(authCode: String?): MutableLiveData<AccessToken> {

        val callResponse = MutableLiveData<AccessToken>()

        // When RetrofitHelper provides no service, nothing is enqueued and the returned LiveData
        // never receives a value, so its observers never fire.
        if (getUAEPASSAuthService() != null) {
            getUAEPASSAuthService()
                ?.callGetAccessTokenApi(
                    authCode,
                    "mrak://uaepass.login/",
                    "authorization_code")
                ?.enqueue(object : Callback<AccessToken> {
                    override fun onResponse(call: Call<AccessToken>, response: Response<AccessToken>) {
                        // body() is null for a non-successful HTTP status, so an error response
                        // and a network failure both reach observers as null.
                        callResponse.value = response.body()
                    }

                    override fun onFailure(call: Call<AccessToken>, t: Throwable) {
                        callResponse.value = null
                    }
                })
        }

        return callResponse
    }

    fun callGetUserProfileApi(accessToken: String): MutableLiveData<UAEPASSUser> {

        val callResponse = MutableLiveData<UAEPASSUser>()

        if (getUAEPASSResourceService() != null) {
            getUAEPASSResourceService()
                ?.callGetUserProfileApi(accessToken)
                ?.enqueue(object : Callback<UAEPASSUser> {
                    override fun onResponse(call: Call<UAEPASSUser>, response: Response<UAEPASSUser>) {
                        // As with the token call, an error status here yields a null body and so a
                        // null user.
                        callResponse.value = response.body()
                    }

                    override fun onFailure(call: Call<UAEPASSUser>, t: Throwable) {
                        callResponse.value = null
                    }
                })
        }

        return callResponse
    }

    private fun getAppService(): RetrofitService? {
        return RetrofitHelper.getInstance()
    }

    private fun getUAEPASSAuthService(): RetrofitService? {
        return RetrofitHelper.getUAEPASSAuthInstance()
    }

    private fun getUAEPASSResourceService(): RetrofitService? {
        return RetrofitHelper.getUAEPASSResourcesInstance()
    }

}
