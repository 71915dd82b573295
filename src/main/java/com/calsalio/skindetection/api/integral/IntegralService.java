/*
 * Declares the backend endpoint paths for the points features and a Retrofit interface whose
 * methods each issue a GET request. The path argument fills the {path} placeholder and every entry
 * of the params map becomes a query parameter. Each method returns an rx Observable of ApiResult
 * wrapping the response model. IntegralApi supplies both arguments, passing one of these constants
 * as the path.
 */
package com.calsalio.skindetection.api.integral;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.integral.ExchangeGoodsResultModel;
import com.calsalio.skindetection.model.integral.ExchangeRecordListModel;
import com.calsalio.skindetection.model.integral.GoodModel;
import com.calsalio.skindetection.model.integral.GoodModelListModel;
import com.calsalio.skindetection.model.integral.IntegralRecordListModel;
import com.calsalio.skindetection.model.integral.SingleRecordModel;
import com.calsalio.skindetection.model.integral.UserAddressModel;
import com.calsalio.skindetection.model.integral.UserPointModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Package-private, so only code in this package, such as IntegralApi, can call it; its
 * implementation is the proxy produced by Retrofit's create.
 */
interface IntegralService {
    /**
     * Every path here starts with /v1/app/point; IntegralApi passes each constant both as the
     * request path and to HetParamsMerge.setPath, so editing one changes both uses.
     */
    String GET_USER_POINT_URL = "/v1/app/point/userPoint/getUserPoint";
    /**
     * IntegralApi.signIn sends this path through the getUserPoint declaration, since the path
     * argument alone selects the endpoint.
     */
    String SIGN_IN = "/v1/app/point/userPoint/signIn";
    /**
     * The goods list query carries canExchage, hot, pageIndex and pageRows.
     */
    String GET_GOOD_LIST_URL = "/v1/app/point/goods/getGoodsList";
    String GET_GOOD_DETAIL_URL = "/v1/app/point/goods/getGoodsDetail";
    String GET_COMMEND_GOOD_LIST_URL = "/v1/app/point/goods/getCommendGoods";
    String GET_POINT_RECORD_URL = "/v1/app/point/userPointRecord/getUserPointRecord";
    /**
     * Delete and save run as GET requests too; the address id travels in the query map.
     */
    String DELETE_ADDRESS_URL = "/v1/app/point/consigneeInfo/deleteUserAddress";
    /**
     * IntegralApi adds an id parameter to this request only when its id argument is not -1.
     */
    String GET_ADD_OR_UPDATEA_ADDRESS_URL = "/v1/app/point/consigneeInfo/saveUserAddress";
    /**
     * Queried with or without an appoint parameter, depending on whether the value IntegralApi
     * receives is 0.
     */
    String GET_USER_ADDRESS_URL = "/v1/app/point/consigneeInfo/getUserAddress";
    String EXCHANGE_GOOD_URL = "/v1/app/point/userPoint/exchangeGoods";
    String GET_USER_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/getUserExchangeRecords";
    String GET_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/getUserExchangeRecord";
    String DELETE_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL = "/v1/app/point/userExchangeRecord/deleteUserExchangeRecord";
    /**
     * Takes a source value as its only added query parameter.
     */
    String RECOMMENDED_FRIEND="/v1/app/point/userPoint/recommendedFriend";


    /**
     * 获取用户总积分
     */
    @GET("{path}")
    Observable<ApiResult<UserPointModel>> getUserPoint(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 签到
     */
    @GET("{path}")
    Observable<ApiResult<UserPointModel>> signIn(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取产品列表
     */

    @GET("{path}")
    Observable<ApiResult<GoodModelListModel>> getGoodsList(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取产品详情
     */
    @GET("{path}")
    Observable<ApiResult<GoodModel>> getGoodsDetail(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取用户积分记录列表
     */
    @GET("{path}")
    Observable<ApiResult<IntegralRecordListModel>> getUserPointRecord(@Path("path") String pass, @QueryMap Map<String, String> params);


    /**
     * 删除地址
     */
    @GET("{path}")
    Observable<ApiResult<String>> deleteUserAddress(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 保存地址
     */
    @GET("{path}")
    Observable<ApiResult<String>> saveUserAddress(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取用户地址列表
     */
    @GET("{path}")
    Observable<ApiResult<List<UserAddressModel>>> getUserAddress(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 兑换产品
     */
    @GET("{path}")
    Observable<ApiResult<ExchangeGoodsResultModel>> exchangeGoods(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取用户积分兑换记录列表
     */
    @GET("{path}")
    Observable<ApiResult<ExchangeRecordListModel>> getUserExchangeRecords(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 获取单笔兑换记录
     */
    @GET("{path}")
    Observable<ApiResult<SingleRecordModel>> getUserExchangeRecord(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 删除单个兑换记录
     */
    @GET("{path}")
    Observable<ApiResult<String>> deleteUserExchangeRecord(@Path("path") String pass, @QueryMap Map<String, String> params);


    /**
     * 获取推荐商品列表
     */
    @GET("{path}")
    Observable<ApiResult<GoodModelListModel>> getCommendGoods(@Path("path") String pass, @QueryMap Map<String, String> params);

    /**
     * 推荐好友
     */
    @GET("{path}")
    Observable<ApiResult<String>> recommendedFriend(@Path("path") String pass, @QueryMap Map<String, String> params);



}
