/*
 * Holds the UAE PASS user profile as parsed by Gson. Each field is mapped from the JSON key named
 * in its annotation and exposed only through a getter, so the object can't be changed after
 * parsing.
 */
package ae.nornetix.mrak.networks.responses.uaepass

import com.google.gson.annotations.SerializedName

class UAEPASSUser {

    /**
     * Strings start out empty, so a key missing from the response reads as "" rather than null.
     */
    @SerializedName("acr")
    private var acr: String = ""

    /**
     * Unlike the other fields, this list has no empty default and stays null when the response
     * omits it.
     */
    @SerializedName("amr")
    private var amr: List<String>? = null

    @SerializedName("domain")
    private var domain: String = ""

    @SerializedName("email")
    private var email: String = ""

    @SerializedName("firstnameEN")
    private var firstnameEN: String = ""

    @SerializedName("homeAddressEmirateCode")
    private var homeAddressEmirateCode: String = ""

    @SerializedName("lastnameEN")
    private var lastnameEN: String = ""

    @SerializedName("mobile")
    private var mobile: String = ""

    @SerializedName("sub")
    private var sub: String = ""

    @SerializedName("userType")
    private var userType: String = ""

    @SerializedName("uuid")
    private var uuid: String = ""

    fun getAcr(): String {
        return acr
    }

    fun getAmr(): List<String>? {
        return amr
    }

    fun getDomain(): String {
        return domain
    }

    fun getEmail(): String {
        return email
    }

    fun getFirstnameEN(): String {
        return firstnameEN
    }

    fun getHomeAddressEmirateCode(): String {
        return homeAddressEmirateCode
    }

    fun getLastnameEN(): String {
        return lastnameEN
    }

    fun getMobile(): String {
        return mobile
    }

    fun getSub(): String {
        return sub
    }

    fun getUserType(): String {
        return userType
    }

    fun getUuid(): String {
        return uuid
    }
}
