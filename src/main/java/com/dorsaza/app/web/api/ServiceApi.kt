/*
 * Declares the Retrofit HTTP endpoints the app calls, as relative paths that resolve against
 * whatever base URL the Retrofit instance is built with. Most calls return a ServiceResponseModel
 * wrapper that the converter parses into model lists. The two insurance quote lookups and the two
 * create calls return a raw ResponseBody, which the caller must read and parse itself. Some
 * lookups take an id from an earlier one: getCityList takes a province id, and getCarModelList
 * takes an id.
 */
package com.dorsaza.app.web.api

import com.google.gson.JsonObject
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.dorsaza.app.data.model.TestModel
import com.dorsaza.app.data.model.insurance.response.CarBrandModel
import com.dorsaza.app.data.model.insurance.response.CarFinanceCoverageModel
import com.dorsaza.app.data.model.insurance.response.CarModelModel
import com.dorsaza.app.data.model.insurance.response.CityModel
import com.dorsaza.app.data.model.insurance.response.CountryModel
import com.dorsaza.app.data.model.insurance.response.StateModel
import com.dorsaza.app.data.model.insurance.response.TimeOfTravelModel
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceApi {

    /**
     * The path already carries the fixed query mode=isloggedin, and this method adds no parameters
     * of its own.
     */
    @GET("api/auth.php?mode=isloggedin")
    fun isloggedin(): Call<ServiceResponseModel<JsonObject>>

    /**
     * Retrofit appends page after the fixed mode query, so page 2 requests
     * api/get.php?mode=getVideos&page=2.
     */
    @GET(value = "api/get.php?mode=getVideos")
    fun getList(@Query("page") page: Int): Call<ServiceResponseModel<List<TestModel>>>

    /**
     * This builds exactly the same request as getList, with the same path and the same page
     * parameter, so only the method name differs.
     */
    @GET(value = "api/get.php?mode=getVideos")
    fun getGymList(@Query("page") page: Int): Call<ServiceResponseModel<List<TestModel>>>




    @GET("timeof-travel")
    fun getTimeOfTravel(): Call<ServiceResponseModel<List<TimeOfTravelModel>>>

    /**
     * All four filters are sent as strings, so any formatting, such as the date layout, is left to
     * the caller.
     */
    @GET(value = "travel-insurance")
    fun getInsuranceTravel(
        @Query("country_id") country_id: String,
        @Query("timeoftravel") timeoftravel: String,
        @Query("cost") cost: String,
        @Query("bdate") bdate: String
    ):Call<ResponseBody>

    @GET("coverage")
    fun getFinanceCoverage(): Call<ServiceResponseModel<List<CarFinanceCoverageModel>>>

    /**
     * The query names are sent with the capitalisation written here.
     */
    @GET(value = "third-party")
    fun getThirdPartyList(
        @Query("Model") Model: String,
        @Query("Year") Year: String,
        @Query("Discount") Discount: String,
        @Query("Coverage") Coverage: String,
        @Query("InsuranceDate") InsuranceDate: String,
        @Query("CarUser") CarUser: String
    ): Call<ResponseBody>


    /**
     * The form body sends carInsuranceCode under the field name id.
     */
    @FormUrlEncoded
    @POST("travel-insurance-add/create")
    fun createTravel(
        @Field("name") name: String,
        @Field("NationalCode") NationalCode: Long,
        @Field("tel") tel: String,
        @Field("mobile") mobile: String,
        @Field("email") email: String,
        @Field("bdate") bdate: String,
        @Field("address") address: String,
        @Field("marketing_code") marketing_code: String,
        @Field("id") carInsuranceCode: String,
        @Field("PassportPic") PassportPic: String
    ): Call<ResponseBody>

    @GET(value = "country")
    fun getCountryList(
    ): Call<ServiceResponseModel<List<CountryModel>>>


    /**
     * province_id and city_id go out as integer form fields, next to the picture fields, which are
     * plain strings.
     */
    @FormUrlEncoded
    @POST("third-party-add/create")
    fun createCarThirdParty(
        @Field("NationalCode") NationalCode: Long,
        @Field("PostalCode") PostalCode: String,
        @Field("Tel") Tel: String,
        @Field("Mobile") Mobile: String,
        @Field("email") email: String,
        @Field("address") address: String,
        @Field("marketing_code") marketing_code: String,
        @Field("id") carInsuranceCode: String,
        @Field("province_id") province_id: Int,
        @Field("city_id") city_id: Int,
        @Field("NationalCodePic") NationalCodePic: String,
        @Field("CarCardTopPic") CarCardTopPic: String,
        @Field("CarCardBottomPic") CarCardBottomPic: String,
        @Field("InsurancePic") InsurancePic: String
    ): Call<ResponseBody>


    @GET("third-party/province")
    fun getProvinceList(
    ): Call<ServiceResponseModel<List<StateModel>>>


    /**
     * A province id of 5 produces third-party/city?Province_id=5.
     */
    @GET("third-party/city")
    fun getCityList(
        @Query("Province_id") Province_id: Int
    ): Call<ServiceResponseModel<List<CityModel>>>


    @GET("brand")
    fun getCarBrandList(
    ): Call<ServiceResponseModel<List<CarBrandModel>>>




    /**
     * The id is sent as a query string, so 12 produces model?id=12.
     */
    @GET("model")
    fun getCarModelList(@Query("id") id: String): Call<ServiceResponseModel<List<CarModelModel>>>

}
