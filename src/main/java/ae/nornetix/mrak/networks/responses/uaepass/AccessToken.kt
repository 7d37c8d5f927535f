package ae.nornetix.mrak.networks.responses.uaepass

import com.google.gson.annotations.SerializedName

/**
 * Gson target for the UAE PASS token response. The profile call sends "$tokenType $accessToken".
 */
class AccessToken {

    @SerializedName("access_token")
    var accessToken: String = ""

    @SerializedName("token_type")
    var tokenType: String = ""
}
