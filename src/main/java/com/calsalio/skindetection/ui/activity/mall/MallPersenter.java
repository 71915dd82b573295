/*
 * Presenter for the mall screen: each public method subscribes to one model request and reports
 * the outcome to the view through success or Failed, tagged with a fixed request code (1004 type
 * list, 1006 product list, 1008 search, 1010 recommendations, 1012 category products, 1014 view
 * count). The four list requests save successful data in the application cache under a relative
 * path built from their parameters. On an error code or throwable, they fall back to that cached
 * data through dealCacheData. Search and view-count requests have no cache key and report failures
 * straight to the view. Every subscription is added to mRxManage, and the category request also
 * keeps its own handle so a newer call can cancel it.
 */
package com.calsalio.skindetection.ui.activity.mall;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.skindetection.app.ApplianceApplication;

import java.io.Serializable;

import rx.Subscription;
import rx.functions.Action1;

public class MallPersenter extends MallConstract.Presenter {
    /**
     * Holds the most recent getTypeLabelList subscription; only that method reads or replaces it.
     */
    private Subscription typeLabelSubscription;

    @Override
    public void onStart() {

    }
    @Override
    public void getTypeList(int pageIndex, int pageRows){
        // The url is never sent to the model and serves only as the cache key, so pageIndex=2 and
        // pageRows=10 give the key ".../typeList?pageIndex=2&pageRows=10", and each page caches
        // separately.
        String url = "/v1/app/customization/shop/shopType/typeList?pageIndex="+pageIndex+"&pageRows="+pageRows;
        mRxManage.add(mModel.getTypeList(pageIndex, pageRows).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                // Any nonzero code counts as failure even though the call completed, and the
                // result's message is what the view gets if nothing is cached.
                if (result.getCode() != 0) {
                    Logc.e("getTypeList e ="+result.getMsg());
                    dealCacheData(url,1004,result.getMsg());
                } else {
                    // The cache is written before the view is told, so a later failure for the
                    // same parameters can replay this data.
                    ApplianceApplication.saveCacheData(url, (Serializable) result.getData(),-1);
                    mView.success(1004, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("getTypeList e ="+e.getMessage());
                dealCacheData(url,1004,e.getMessage());
            }
        }));

    }

    @Override
    public void getMallList(int pageIndex, int pageRows){
        // This key shares its path with getTypeLabelList, but that method puts categoryId first in
        // the query, so the two key strings never collide.
        String url = "/v1/app/customization/shop/shopProduct/list?pageIndex="+pageIndex+"&pageRows="+pageRows;
        mRxManage.add(mModel.getMallList(pageIndex, pageRows).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    Logc.e("getMallList e ="+result.getMsg());
                    dealCacheData(url,1006,result.getMsg());
                } else {
                    ApplianceApplication.saveCacheData(url, (Serializable) result.getData(),-1);
                    mView.success(1006, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("getMallList e ="+e.getMessage());
                dealCacheData(url,1006,e.getMessage());
            }
        }));
    }

    @Override
    public void getSearchList(String productName, int pageIndex, int pageRows){

        // Search results are neither saved nor read from the cache, so every failure reaches the
        // view as Failed with code 1008.
        mRxManage.add(mModel.getSearchList(productName, pageIndex, pageRows).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    Logc.e("getSearchList e ="+result.getMsg());
                   mView.Failed(1008,result.getMsg());
                } else {
                    mView.success(1008, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("getSearchList e ="+e.getMessage());
                mView.Failed(1008,e.getMessage());
            }
        }));
    }

    @Override
    public void getRecommendList(int pageIndex, int pageRows){
        String url = "/v1/app/customization/shop/shopProduct/recommendList?pageIndex="+pageIndex+"&pageRows="+pageRows;
        mRxManage.add(mModel.getRecommendList(pageIndex, pageRows).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    Logc.e("getRecommendList e ="+result.getMsg());
                    dealCacheData(url,1010,result.getMsg());
                } else {
                    ApplianceApplication.saveCacheData(url, (Serializable) result.getData(),-1);
                    mView.success(1010, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("getRecommendList e ="+e.getMessage());
                dealCacheData(url,1010,e.getMessage());
            }
        }));
    }

    @Override
    public void getTypeLabelList(int categoryId, int pageIndex, int pageRows){
        // categoryId is part of the key, so category 3 page 1 and category 4 page 1 are cached
        // apart.
        String url = "/v1/app/customization/shop/shopProduct/list?categoryId="+categoryId+"&pageIndex="+pageIndex+"&pageRows="+pageRows;
        // A newer request cancels the one in flight, so a late page of another category never
        // reaches the view.
        if (typeLabelSubscription != null) {
            typeLabelSubscription.unsubscribe();
        }
        // The assignment runs before add, so the field holds this handle for the next call to
        // cancel while mRxManage also tracks it.
        mRxManage.add(typeLabelSubscription = mModel.getTypeLabelList(categoryId, pageIndex, pageRows).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    Logc.e("getTypeLabelList e ="+result.getMsg());
                    dealCacheData(url,1012,result.getMsg());
                } else {
                    ApplianceApplication.saveCacheData(url, (Serializable) result.getData(),-1);
                    mView.success(1012, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("getTypeLabelList e ="+e.getMessage());
                dealCacheData(url,1012,e.getMessage());
            }
        }));
    }

    @Override
    public void addViewCount(int productId){

        // Like search, this call has no cache key, so a failure is reported directly with code
        // 1014.
        mRxManage.add(mModel.addViewCount(productId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult result) {
                if (result.getCode() != 0) {
                    Logc.e("addViewCount e ="+result.getMsg());
                    mView.Failed(1014,result.getMsg());
                } else {
                    mView.success(1014, result.getData(),0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logc.e("addViewCount e ="+e.getMessage());
                mView.Failed(1014,e.getMessage());
            }
        }));
    }

    // Falls back to cached data for the request; reports failure only if nothing is cached
    private void dealCacheData(String url,int t,String msg){
        // The lookup uses the same string the success branch saved under, so parameters that never
        // succeeded before find null and end in Failed.
        Serializable cacheData = ApplianceApplication.getCacheData(url);
        if(cacheData != null){
            Logc.i("Cache:Data="+ GsonUtil.getInstance().toJson(cacheData));
            // Cached data reaches the view with the same code and 0 as a fresh response, so these
            // arguments do not tell the two apart.
            mView.success(t, cacheData, 0);
        }else{
            mView.Failed(t, msg);
        }
    }
}
