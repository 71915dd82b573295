/*
 * Ties the mall screen's layers together. The Model hands back one Observable of ApiResult per
 * request, while the View receives outcomes through success or Failed, each tagged with an integer
 * type. MallPageActivity uses that type to tell requests apart: 1010 for recommendations and 1006
 * for the mall list.
 */
package com.calsalio.skindetection.ui.activity.mall;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.mall.MallListBean;
import com.calsalio.skindetection.model.mall.MallTypeListBean;

import rx.Observable;

/**
 * 描述:商城契约类
 */
public interface MallConstract {
    /**
     * The Presenter methods return nothing, so their results can only reach the screen through the
     * View callbacks.
     */
    abstract class Presenter extends BasePresenter<Model, View> {

        public abstract void getTypeList(int pageIndex, int pageRows);

        public abstract void getMallList(int pageIndex, int pageRows);

        public abstract void getSearchList(String productName, int pageIndex, int pageRows);

        public abstract void getRecommendList(int pageIndex, int pageRows);

        public abstract void getTypeLabelList(int categoryId, int pageIndex, int pageRows);

        public abstract void addViewCount(int productId);

    }

    interface View extends BaseView {

        /**
         * content is an untyped Object, so the receiver must cast it according to type, as
         * MallPageActivity does with MallListBean.
         */
        void success(int type, Object content, int postion);

        void Failed(int type, String msg);

    }

    interface Model extends BaseModel {

        Observable<ApiResult<MallTypeListBean>> getTypeList(int pageIndex, int pageRows);

        Observable<ApiResult<MallListBean>> getMallList(int pageIndex, int pageRows);

        Observable<ApiResult<MallListBean>> getSearchList(String productName, int pageIndex, int pageRows);

        Observable<ApiResult<MallListBean>> getRecommendList(int pageIndex, int pageRows);

        Observable<ApiResult<MallListBean>> getTypeLabelList(int categoryId, int pageIndex, int pageRows);

        Observable<ApiResult<String>> addViewCount(int productId);

    }
}
