/*
 * Declares the backend calls as Retrofit methods, and HttpClient.getApiService builds their
 * implementation against the base URL. Each path has no leading slash, so it resolves under that
 * URL, which baseUrl always ends with "/". A method only builds a Retrofit Call, and nothing is
 * sent until the caller executes or enqueues it. Every request passes HttpClient's interceptor,
 * which adds the uid and token headers only while a user with a non-empty uid is signed in.
 */
package com.free.ai.generate.master.http

import com.free.ai.generate.master.data.model.PageList
import com.free.ai.generate.master.module.feedback.bean.FeedbackMessage
import com.free.ai.generate.master.module.home.bean.ModelPictureResponse
import com.free.ai.generate.master.module.login.bean.response.AccountBindResponse
import com.free.ai.generate.master.module.login.bean.response.AccountDeleteResponse
import com.free.ai.generate.master.module.login.bean.response.AccountUnbindResponse
import com.free.ai.generate.master.module.login.bean.response.LogoutResponse
import com.free.ai.generate.master.module.login.bean.response.SignInResponse
import com.free.ai.generate.master.module.login.bean.response.SignInStatusResponse
import com.free.ai.generate.master.module.login.bean.response.UserBenefitResponse
import com.free.ai.generate.master.module.templates.bean.response.AiTemplateResponse
import com.free.ai.generate.master.module.templates.bean.response.TemplateCategoryResponse
import com.free.ai.generate.master.module.templates.bean.response.UploadPhotoUrlResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend's endpoints. Each takes a JSON body built by RequestContent and answers a
 * BaseResponse envelope, read with unwrap().
 */
interface ApiService {
    /**
     * Answers the whole category list in one reply, with no paging.
     */
    @POST("api/template/category")
    fun getTemplateCategory(@Body body: RequestBody): Call<BaseResponse<List<TemplateCategoryResponse>>>

    /**
     * Answers one page per call, and the caller reads PageList.hasMore to decide whether to ask
     * for another.
     */
    @POST("api/template/list")
    fun getTemplateList(@Body body: RequestBody): Call<BaseResponse<PageList<AiTemplateResponse>>>

    /**
     * RequestContent.getModelPicture builds this call's body as an empty JSON object.
     */
    @POST("api/model/picture")
    fun getModelPicture(@Body body: RequestBody): Call<BaseResponse<ModelPictureResponse>>

    @POST("api/upload/url")
    fun getUploadPhotoUrl(@Body body: RequestBody): Call<BaseResponse<UploadPhotoUrlResponse>>

    @POST("api/feedback/list")
    fun fetchFeedbackMessages(@Body body: RequestBody): Call<BaseResponse<List<FeedbackMessage>>>

    /**
     * Answers the messages as stored.
     */
    @POST("api/feedback/add")
    fun addFeedbackMessages(@Body body: RequestBody): Call<BaseResponse<List<FeedbackMessage>>>

    /**
     * When no user is signed in yet, this call goes out without the uid and token headers.
     */
    @POST("api/user/google/sign-in")
    fun googleSignIn(@Body body: RequestBody): Call<BaseResponse<SignInResponse>>

    @POST("api/user/login-status")
    fun fetchLoginStatus(@Body body: RequestBody): Call<BaseResponse<SignInStatusResponse>>

    @POST("api/user/benefit")
    fun fetchUserBenefit(@Body body: RequestBody): Call<BaseResponse<UserBenefitResponse>>

    @POST("api/user/logout")
    fun logout(@Body body: RequestBody): Call<BaseResponse<LogoutResponse>>

    @POST("api/user/bind")
    fun bindAccount(@Body body: RequestBody): Call<BaseResponse<AccountBindResponse>>

    @POST("api/user/unbind")
    fun unbindAccount(@Body body: RequestBody): Call<BaseResponse<AccountUnbindResponse>>

    @POST("api/user/delete")
    fun deleteAccount(@Body body: RequestBody): Call<BaseResponse<AccountDeleteResponse>>
}
