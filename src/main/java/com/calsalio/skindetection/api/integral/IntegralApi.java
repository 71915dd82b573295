/*
 * Builds reactive calls to the backend endpoints for user points, sign-in, goods, exchanges and
 * delivery addresses. Each public method assembles a HetParamsMerge parameter set and hands it,
 * with an endpoint constant from IntegralService, to the Retrofit proxy, then composes the
 * resulting Observable with RxSchedulers.io_main(). Callers reach the methods through the lazily
 * created singleton from getInstance, so they share one apiService. Every request is built with
 * isHttps(true), sign(false) and timeStamp(true); only the accessToken flag varies. It is off for
 * goods detail and recommended goods, and for the goods list it depends on canExchage.
 */
package com.calsalio.skindetection.api.integral;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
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

import rx.Observable;

public class IntegralApi {
    /**
     * Stays null until the first getInstance call assigns it.
     */
    private static IntegralApi instance = null;
    /**
     * Initialized when the single instance is constructed: RetrofitManager supplies a Retrofit
     * built with an OkHttpTag carrying this class's name, and create turns the IntegralService
     * interface into the proxy that every method below calls.
     */
    private IntegralService apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(IntegralService.class);

    /**
     * Private so that instances come only from getInstance.
     */
    private IntegralApi() {
    }

    public static IntegralApi getInstance() {
        // The unlocked check lets calls after the first return without synchronizing; the second
        // check inside the lock stops two threads that both saw null from each constructing an
        // instance.
        if (instance == null) {
            synchronized (IntegralApi.class) {
                if (instance == null) {
                    instance = new IntegralApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户总积分
     */

    public Observable<ApiResult<UserPointModel>> getUserPoint() {
        // The same constant goes both to setPath and to the request path, a pattern every method
        // here repeats; when adding or changing an endpoint keep the two in step.
        return apiService.getUserPoint(IntegralService.GET_USER_POINT_URL,
                new HetParamsMerge().setPath(IntegralService.GET_USER_POINT_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<UserPointModel>>io_main());
    }

    /**
     * 签到
     */
    public Observable<ApiResult<UserPointModel>> signIn() {

        // Sign-in goes through the getUserPoint declaration: the endpoint is chosen only by the
        // path argument and both share the UserPointModel result type, so passing SIGN_IN sends
        // the request to the sign-in endpoint.
        return apiService.getUserPoint(IntegralService.SIGN_IN,
                new HetParamsMerge().setPath(IntegralService.SIGN_IN)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<UserPointModel>>io_main());
    }

    /**
     * 获取产品列表
     */

    public Observable<ApiResult<GoodModelListModel>> getGoodsList(int canExchage, int hot, int pageIndex
            , int pageRows) {
        // The filter and page ints are sent as decimal strings; the access token is attached only
        // when canExchage is exactly 1, so for example canExchage 0 with hot 1 lists goods without
        // the user's token.
        return apiService.getGoodsList(IntegralService.GET_GOOD_LIST_URL,
                new HetParamsMerge().add("canExchage", String.valueOf(canExchage)).add("hot", String.valueOf(hot))
                        .add("pageIndex", String.valueOf(pageIndex)).add("pageRows", String.valueOf(pageRows))
                        .setPath(IntegralService.GET_GOOD_LIST_URL)
                        .isHttps(true).sign(false).accessToken(canExchage == 1)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<GoodModelListModel>>io_main());
    }

    /**
     * 获取产品详情
     */

    public Observable<ApiResult<GoodModel>> getGoodsDetail(int id) {
        // Requests the goods with this id without attaching an access token.
        return apiService.getGoodsDetail(IntegralService.GET_GOOD_DETAIL_URL,
                new HetParamsMerge().add("id", String.valueOf(id))
                        .setPath(IntegralService.GET_GOOD_DETAIL_URL)
                        .isHttps(true).sign(false).accessToken(false)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<GoodModel>>io_main());
    }

    /**
     * 获取用户积分记录
     */
    public Observable<ApiResult<IntegralRecordListModel>> getUserPointRecord(int pageIndex, int pageRows) {
        // pageIndex + "" yields the same decimal string as String.valueOf, so paging is encoded
        // the same way as in getGoodsList.
        return apiService.getUserPointRecord(IntegralService.GET_POINT_RECORD_URL,
                new HetParamsMerge().add("pageIndex", pageIndex + "").add("pageRows", pageRows + "")
                        .setPath(IntegralService.GET_POINT_RECORD_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<IntegralRecordListModel>>io_main());
    }

    /**
     * 获取用户地址列表
     */
    public Observable<ApiResult<List<UserAddressModel>>> getUserAddress(int appoint) {
        // appoint 0 sends no appoint parameter at all; any other value, negative included, is
        // added as a query parameter, e.g. appoint 3 yields appoint=3.
        return appoint == 0 ? apiService.getUserAddress(IntegralService.GET_USER_ADDRESS_URL,
                new HetParamsMerge().setPath(IntegralService.GET_USER_ADDRESS_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<UserAddressModel>>>io_main()) : apiService.getUserAddress(IntegralService.GET_USER_ADDRESS_URL,
                new HetParamsMerge().add("appoint", String.valueOf(appoint))
                        .setPath(IntegralService.GET_USER_ADDRESS_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<List<UserAddressModel>>>io_main());
    }

    /**
     * 保存地址
     */
    public Observable<ApiResult<String>> saveUserAddress(String receiver, String phone, String area, String address, int id) {
        // The builder is held in a local because the id parameter is added conditionally before
        // the path and flags are set.
        HetParamsMerge hetParamsMerge = new HetParamsMerge().add("receiver", receiver).add("phone", phone)
                .add("area", area).add("address", address);
        // -1 marks an address with no id, so the request carries only receiver, phone, area and
        // address; any other value, 0 included, is sent as id.
        if (id != -1) {
            hetParamsMerge.add("id", String.valueOf(id));
        }
        return apiService.saveUserAddress(IntegralService.GET_ADD_OR_UPDATEA_ADDRESS_URL,
                hetParamsMerge.setPath(IntegralService.GET_ADD_OR_UPDATEA_ADDRESS_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 删除地址
     */
    public Observable<ApiResult<String>> deleteUserAddress(int id) {
        // Deletion is an ordinary GET with the address id as a query parameter and the access
        // token on.
        return apiService.deleteUserAddress(IntegralService.DELETE_ADDRESS_URL,
                new HetParamsMerge().add("id", String.valueOf(id))
                        .setPath(IntegralService.DELETE_ADDRESS_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 兑换
     */
    public Observable<ApiResult<ExchangeGoodsResultModel>> exchangeGoods(int addressId, int goodsId) {
        // Both ids go out as decimal-string query parameters; the result arrives as an
        // ExchangeGoodsResultModel.
        return apiService.exchangeGoods(IntegralService.EXCHANGE_GOOD_URL,
                new HetParamsMerge().add("addressId", String.valueOf(addressId)).add("goodsId", String.valueOf(goodsId))
                        .setPath(IntegralService.EXCHANGE_GOOD_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<ExchangeGoodsResultModel>>io_main());
    }


    /**
     * 获取用户积分兑换记录列表
     */
    public Observable<ApiResult<ExchangeRecordListModel>> getUserExchangeRecords(int pageIndex, int pageRows) {
        // Paged like getUserPointRecord, with pageIndex and pageRows as decimal strings.
        return apiService.getUserExchangeRecords(IntegralService.GET_USER_EXCHANGE_GOOD_RECORD_URL,
                new HetParamsMerge().add("pageIndex", pageIndex + "").add("pageRows", pageRows + "")
                        .setPath(IntegralService.GET_USER_EXCHANGE_GOOD_RECORD_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<ExchangeRecordListModel>>io_main());
    }

    /**
     * 获取用户单笔积分兑换记录
     */
    public Observable<ApiResult<SingleRecordModel>> getUserExchangeRecord(int id) {
        // Fetches one exchange record by id, with the access token on.
        return apiService.getUserExchangeRecord(IntegralService.GET_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL,
                new HetParamsMerge().add("id", String.valueOf(id))
                        .setPath(IntegralService.GET_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<SingleRecordModel>>io_main());
    }

    /**
     * 删除单个兑换记录
     */
    public Observable<ApiResult<String>> deleteUserExchangeRecord(int id) {
        // Removes one exchange record by id through a GET request carrying the access token.
        return apiService.deleteUserExchangeRecord(IntegralService.DELETE_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL,
                new HetParamsMerge().add("id", String.valueOf(id))
                        .setPath(IntegralService.DELETE_USER_SINGLE_EXCHANGE_GOOD_RECORD_URL)
                        .isHttps(true).sign(false).accessToken(true)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取推荐商品列表
     */
    public Observable<ApiResult<GoodModelListModel>> getCommendGoods() {
        // No parameters besides the path and flags, and no access token.
        return apiService.getCommendGoods(IntegralService.GET_COMMEND_GOOD_LIST_URL,
                new HetParamsMerge().setPath(IntegralService.GET_COMMEND_GOOD_LIST_URL)
                        .isHttps(true).sign(false).accessToken(false)
                        .timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<GoodModelListModel>>io_main());
    }

    /**
     * 推荐好友接口
     */
    public Observable<ApiResult<String>> recommendedFriend(int source)
    {
        // source is forwarded as a decimal string with the access token on.
        return apiService.recommendedFriend(IntegralService.RECOMMENDED_FRIEND,
                new HetParamsMerge().add("source",String.valueOf(source)).setPath(IntegralService.RECOMMENDED_FRIEND)
                .isHttps(true).sign(false).accessToken(true)
                .timeStamp(true).getParams()). compose(RxSchedulers.<ApiResult<String>> io_main());

    }



}
