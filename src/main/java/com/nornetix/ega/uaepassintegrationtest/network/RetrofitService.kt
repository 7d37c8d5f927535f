/*
 * Declares the two UAE PASS HTTP calls for Retrofit. A form-encoded POST exchanges an
 * authorization code for a token, and a GET fetches the signed-in user's profile.
 */
package com.nornetix.ega.uaepassintegrationtest.network

import ae.nornetix.mrak.networks.responses.uaepass.AccessToken
import ae.nornetix.mrak.networks.responses.uaepass.UAEPASSUser
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface RetrofitService {

    @POST("trustedx-authserver/oauth/main-as/token")
    @FormUrlEncoded
    fun callGetAccessTokenApi(@Field("code") authCode: String?,
                              @Field("redirect_uri") redirectURI: String,
                              @Field("grant_type") grantType: String): Call<AccessToken>

    @GET("trustedx-resources/openid/v1/users/me")
    fun callGetUserProfileApi(@Header("Authorization") accessToken: String): Call<UAEPASSUser>

}
