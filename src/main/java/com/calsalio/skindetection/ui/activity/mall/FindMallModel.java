/*
 * Builds the mall's network requests. Each method fills a HetParamsMerge parameter map, passes it
 * with an endpoint path to the matching call on the inherited MallApi instance `api`, and composes
 * the returned Observable with RxSchedulers.io_main(). The class keeps no state of its own between
 * calls, so the methods can be called in any order. It supplies the Model side of MallConstract.
 */
package com.calsalio.skindetection.ui.activity.mall;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.api.MallApi;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.model.mall.MallTypeListBean;

import rx.Observable;

/**
 * 描述:商城model层
 */
public class FindMallModel extends BaseRetrofit<MallApi> implements MallConstract.Model {

    @Override
    public Observable<ApiResult<MallTypeListBean>> getTypeList(int pageIndex, int pageRows) {
        // The same path string is passed both as the call's first argument and to setPath, so both
        // must change together if the endpoint moves. Numbers go out as decimal strings, e.g.
        // pageRows 8 becomes "8".
        return api.getTypeList("/v1/app/customization/shop/shopType/typeList", new HetParamsMerge()
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath("/v1/app/customization/shop/shopType/typeList")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }
    /**
     * getMallList, getSearchList and getTypeLabelList all call the same shopProduct/list path. The
     * search and category versions differ only by adding productName or categoryId to these paging
     * parameters.
     */
    @Override
    public Observable<ApiResult<MallListBean>> getMallList(int pageIndex, int pageRows) {
        return api.getMallList("/v1/app/customization/shop/shopProduct/list", new HetParamsMerge()
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath("/v1/app/customization/shop/shopProduct/list")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }
    @Override
    public Observable<ApiResult<MallListBean>> getSearchList(String productName, int pageIndex, int pageRows) {
        // productName is added exactly as received; the paging parameters match getMallList.
        return api.getSearchList("/v1/app/customization/shop/shopProduct/list", new HetParamsMerge()
                .add("productName", productName)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath("/v1/app/customization/shop/shopProduct/list")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Recommendations use their own recommendList path but come back in the same MallListBean
     * shape as the plain list, so the page can feed both into list adapters.
     */
    @Override
    public Observable<ApiResult<MallListBean>> getRecommendList(int pageIndex, int pageRows) {
        return api.getRecommendList("/v1/app/customization/shop/shopProduct/recommendList", new HetParamsMerge()
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath("/v1/app/customization/shop/shopProduct/recommendList")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<MallListBean>> getTypeLabelList(int categoryId, int pageIndex, int pageRows) {
        // categoryId limits the shared product list to one category and is sent as a string, e.g.
        // 12 becomes "12".
        return api.getTypeLabelList("/v1/app/customization/shop/shopProduct/list", new HetParamsMerge()
                .add("categoryId", categoryId + "")
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath("/v1/app/customization/shop/shopProduct/list")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }

    /**
     * Sends only productId with no paging, and the reply is typed as a bare String result rather
     * than a list.
     */
    @Override
    public Observable<ApiResult<String>> addViewCount(int productId) {
        return api.addViewCount("/v1/app/customization/shop/shopProduct/addViewCount", new HetParamsMerge()
                .add("productId", productId + "")
                .setPath("/v1/app/customization/shop/shopProduct/addViewCount")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }
}
