/*
 * Ties the recipe screens together in a model, view and presenter split. Model returns one
 * Observable of ApiResult per cookbook request, Presenter starts the same requests with plain
 * arguments, and View receives each outcome. MenuPersenter and FindMenuModel implement the two
 * sides, and the presenter is typed to this Model and View through BasePresenter.
 */
package com.calsalio.skindetection.ui.activity.menu;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuDetailBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.model.menu.MenuTypeBean;

import java.util.ArrayList;

import rx.Observable;

/**
 * 描述:菜谱契约类
 */
public interface MenuConstract {

    /**
     * The presenter reports each result through View.success or View.Failed under the request's
     * type code; id is the request's own key where one screen sends several of a type.
     */
    abstract class Presenter extends BasePresenter<Model, View> {

        /**
         * Each request method returns nothing; its answer reaches the screen later through
         * View.success or View.Failed, so callers match answers by type and id, not by call order.
         */
        public abstract void getMenuByMenuId(int menuId);

        /**
         * getMenuOped asks about a state and getMenuOpe performs the operation; both take opeType
         * first, then menuId.
         */
        public abstract void getMenuOped(int opeType, int menuId);

        public abstract void getMenuOpe(int opeType, int menuId);

        public abstract void getClock(int menuId);

        public abstract void setClock(int menuId, String name, String startTime, int minutes, String bell);

        public abstract void cancelClock(int menuId);

        public abstract void menuShare(int menuId);

        public abstract void getMenuBanner(int recomType);

        public abstract void getTopMenuByRand(int randNum, int topNum);

        /**
         * pageIndex and pageRows are passed to the server unchanged; no paging state is held here.
         */
        public abstract void getFavoriteList(int pageIndex, int pageRows);

        public abstract void getMenuType(int parentId);

        public abstract void getMenuList(int typeId, int pageIndex, int pageRows);

        public abstract void getSearchList(String name, int pageIndex, int pageRows);
    }

    interface View extends BaseView {

        /**
         * content is the request's ApiResult data, e.g. a MenuListBean for a recipe list page;
         * MenuPersenter always passes 0 for position.
         */
        void success(int type, int id, Object content, int position);

        /** code is the server's code, or -1 when no answer came */
        void Failed(int type, int code, String msg);
    }

    /**
     * One method per Presenter request, with matching arguments; each returns the call
     * unsubscribed, and the presenter's subscription is what starts it.
     */
    interface Model extends BaseModel {

        Observable<ApiResult<MenuDetailBean>> getMenuByMenuId(int menuId);

        Observable<ApiResult<Integer>> getMenuOped(int opeType, int menuId);

        Observable<ApiResult<String>> getMenuOpe(int opeType, int menuId);

        Observable<ApiResult<ClockBean>> getClock(int menuId);

        Observable<ApiResult<String>> setClock(int menuId, String name, String startTime, int minutes, String bell);

        Observable<ApiResult<String>> cancelClock(int menuId);

        Observable<ApiResult<String>> menuShare(int menuId);

        Observable<ApiResult<ArrayList<MenuBean>>> getMenuBanner(int recomType);

        Observable<ApiResult<ArrayList<MenuBean>>> getTopMenuByRand(int randNum, int topNum);

        Observable<ApiResult<MenuListBean>> getFavoriteList(int pageIndex, int pageRows);

        Observable<ApiResult<ArrayList<MenuTypeBean>>> getMenuType(int parentId);

        Observable<ApiResult<MenuListBean>> getMenuList(int typeId, int pageIndex, int pageRows);

        Observable<ApiResult<MenuListBean>> getSearchList(String name, int pageIndex, int pageRows);
    }
}
