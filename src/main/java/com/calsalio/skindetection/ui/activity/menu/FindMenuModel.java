/*
 * Turns each cookbook request into a Retrofit call on MenuApi. Every method builds its path under
 * COOKBOOK, turns its arguments into string parameters through params, hands both to the matching
 * api method and passes the observable through RxSchedulers.io_main before returning it.
 * MenuPersenter subscribes to these observables and reports each result to the view. The model
 * keeps no state of its own beyond the api it inherits, so calls can come in any order.
 */
package com.calsalio.skindetection.ui.activity.menu;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.skindetection.api.MenuApi;
import com.calsalio.skindetection.model.menu.ClockBean;
import com.calsalio.skindetection.model.menu.MenuBean;
import com.calsalio.skindetection.model.menu.MenuDetailBean;
import com.calsalio.skindetection.model.menu.MenuListBean;
import com.calsalio.skindetection.model.menu.MenuTypeBean;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;

/**
 * 描述:菜谱model层, over MenuApi: the cookbook's paths, with the access token and a timestamp.
 */
public class FindMenuModel extends BaseRetrofit<MenuApi> implements MenuConstract.Model {
    /**
     * Shared prefix of every request path; each method appends its own tail, e.g. "/menu/search"
     * for getSearchList.
     */
    private static final String COOKBOOK = "/v1/app/customization/cookbook";

    /**
     * keyValues is read as name, value pairs in order, so ("menuId", "12") adds one parameter.
     * With an odd count, the last name reads one past the end and throws
     * ArrayIndexOutOfBoundsException before any request is built.
     */
    private static Map<String, String> params(String path, String... keyValues) {
        HetParamsMerge merge = new HetParamsMerge();
        // Steps by two so i always lands on a name and i + 1 on its value; for four arguments it
        // adds pairs at i = 0 and i = 2, then stops at 4.
        for (int i = 0; i < keyValues.length; i += 2) {
            merge.add(keyValues[i], keyValues[i + 1]);
        }
        // The path given to the api call is also set on the merge here, so the two must match. The
        // merge is flagged for https, no signature, the access token and a timestamp before its
        // map is taken.
        return merge.setPath(path).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams();
    }

    /**
     * Numbers go out as decimal strings through menuId + "", so menu 12 is sent as "12".
     */
    @Override
    public Observable<ApiResult<MenuDetailBean>> getMenuByMenuId(int menuId) {
        String path = COOKBOOK + "/menu/getMenuByMenuId";
        return api.getMenuByMenuId(path, params(path, "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    /**
     * Asks whether the user has already done opeType on the menu and gets an Integer back.
     * getMenuOpe carries the same two parameters but posts to a different path and returns a
     * String.
     */
    @Override
    public Observable<ApiResult<Integer>> getMenuOped(int opeType, int menuId) {
        String path = COOKBOOK + "/user/isOped";
        return api.getMenuOped(path, params(path, "opeType", opeType + "", "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<String>> getMenuOpe(int opeType, int menuId) {
        String path = COOKBOOK + "/user/ope";
        return api.getMenuOpe(path, params(path, "opeType", opeType + "", "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<ClockBean>> getClock(int menuId) {
        String path = COOKBOOK + "/clock/getClock";
        return api.getClock(path, params(path, "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    /**
     * Sends five parameters: name, startTime and bell pass through as given, while menuId and
     * minutes go out as decimal strings.
     */
    @Override
    public Observable<ApiResult<String>> setClock(int menuId, String name, String startTime, int minutes, String bell) {
        String path = COOKBOOK + "/clock/setClock";
        return api.setClock(path, params(path, "menuId", menuId + "", "name", name, "startTime", startTime,
                "minutes", minutes + "", "bell", bell)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<String>> cancelClock(int menuId) {
        String path = COOKBOOK + "/clock/cancelClock";
        return api.cancelClock(path, params(path, "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<String>> menuShare(int menuId) {
        String path = COOKBOOK + "/menu/share";
        return api.menuShare(path, params(path, "menuId", menuId + "")).compose(RxSchedulers.io_main());
    }

    /**
     * Returns recommended recipes as a plain list rather than a paged MenuListBean.
     */
    @Override
    public Observable<ApiResult<ArrayList<MenuBean>>> getMenuBanner(int recomType) {
        String path = COOKBOOK + "/menu/getRecomMenu";
        return api.getMenuBanner(path, params(path, "recomType", recomType + "")).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<ArrayList<MenuBean>>> getTopMenuByRand(int randNum, int topNum) {
        String path = COOKBOOK + "/menu/getTopMenuByRand";
        return api.getTopMenuByRand(path, params(path, "randNum", randNum + "", "topNum", topNum + "")).compose(RxSchedulers.io_main());
    }

    /**
     * Paged like getMenuList and getSearchList: pageIndex and pageRows go out unchanged, and the
     * answer is one MenuListBean page.
     */
    @Override
    public Observable<ApiResult<MenuListBean>> getFavoriteList(int pageIndex, int pageRows) {
        String path = COOKBOOK + "/user/getFavoriteList";
        return api.getFavoriteList(path, params(path, "pageIndex", pageIndex + "", "pageRows", pageRows + "")).compose(RxSchedulers.io_main());
    }

    /**
     * Returns the types under parentId as a list of MenuTypeBean.
     */
    @Override
    public Observable<ApiResult<ArrayList<MenuTypeBean>>> getMenuType(int parentId) {
        String path = COOKBOOK + "/menuType/getMenuType";
        return api.getMenuType(path, params(path, "parentId", parentId + "")).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<MenuListBean>> getMenuList(int typeId, int pageIndex, int pageRows) {
        String path = COOKBOOK + "/menu/getMenuList";
        return api.getMenuList(path, params(path, "typeId", typeId + "", "pageIndex", pageIndex + "", "pageRows", pageRows + ""))
                .compose(RxSchedulers.io_main());
    }

    @Override
    public Observable<ApiResult<MenuListBean>> getSearchList(String name, int pageIndex, int pageRows) {
        String path = COOKBOOK + "/menu/search";
        return api.getSearchList(path, params(path, "name", name, "pageIndex", pageIndex + "", "pageRows", pageRows + ""))
                .compose(RxSchedulers.io_main());
    }
}
