/*
 * Turns each presenter request into a model call and a subscription. Every public method hands its
 * observable to request along with a type code and an id, and request reports the outcome to the
 * view. Each subscription is added to mRxManage.
 */
package com.calsalio.skindetection.ui.activity.menu;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;

import rx.Observable;

/**
 * Presenter for the recipe screens. Each request reports to the view under its own type code:
 * 1004 recipes of a type, 1006 recipe detail, 1008 random hot recipes, 1010 search, 1012 types
 * (id = parent type), 1014 recommended recipes (id = recomType), 1016 whether collected, 1018
 * share, 1020 collect, 1022 favourites, 1024 set clock, 1026 clock, 1028 cancel clock.
 */
public class MenuPersenter extends MenuConstract.Presenter {

    /**
     * Nothing is loaded on start; every request waits for the screen to call it.
     */
    @Override
    public void onStart() {
    }

    /**
     * An answer with code 0 goes to success with its data, and any other code goes to Failed with
     * the server's code and message. For example, getMenuByMenuId(12) answered with code 0 calls
     * success(1006, 12, detail, 0).
     */
    private <D> void request(Observable<ApiResult<D>> call, int type, int id) {
        mRxManage.add(call.subscribe(result -> {
            if (result.getCode() != 0) {
                Logc.e("menu " + type + " e =" + result.getMsg());
                mView.Failed(type, result.getCode(), result.getMsg());
            } else {
                mView.success(type, id, result.getData(), 0);
            }
        }, e -> {
            Logc.e("menu " + type + " e =" + e.getMessage());
            // An error that is not an ApiException carries no server code, so -1 is reported.
            mView.Failed(type, e instanceof ApiException ? ((ApiException) e).getCode() : -1, e.getMessage());
        }));
    }

    @Override
    public void getMenuList(int typeId, int pageIndex, int pageRows) {
        request(mModel.getMenuList(typeId, pageIndex, pageRows), 1004, typeId);
    }

    @Override
    public void getMenuByMenuId(int menuId) {
        request(mModel.getMenuByMenuId(menuId), 1006, menuId);
    }

    @Override
    public void getTopMenuByRand(int randNum, int topNum) {
        // Requests with no single key report id 0, so the view tells them apart by type alone.
        request(mModel.getTopMenuByRand(randNum, topNum), 1008, 0);
    }

    @Override
    public void getSearchList(String name, int pageIndex, int pageRows) {
        request(mModel.getSearchList(name, pageIndex, pageRows), 1010, 0);
    }

    @Override
    public void getMenuType(int parentId) {
        request(mModel.getMenuType(parentId), 1012, parentId);
    }

    @Override
    public void getMenuBanner(int recomType) {
        request(mModel.getMenuBanner(recomType), 1014, recomType);
    }

    /**
     * Keyed by menuId, so the answers for several recipes on one screen can be told apart.
     */
    @Override
    public void getMenuOped(int opeType, int menuId) {
        request(mModel.getMenuOped(opeType, menuId), 1016, menuId);
    }

    @Override
    public void menuShare(int menuId) {
        request(mModel.menuShare(menuId), 1018, menuId);
    }

    @Override
    public void getMenuOpe(int opeType, int menuId) {
        request(mModel.getMenuOpe(opeType, menuId), 1020, menuId);
    }

    @Override
    public void getFavoriteList(int pageIndex, int pageRows) {
        request(mModel.getFavoriteList(pageIndex, pageRows), 1022, 0);
    }

    @Override
    public void setClock(int menuId, String name, String startTime, int minutes, String bell) {
        request(mModel.setClock(menuId, name, startTime, minutes, bell), 1024, menuId);
    }

    @Override
    public void getClock(int menuId) {
        request(mModel.getClock(menuId), 1026, menuId);
    }

    @Override
    public void cancelClock(int menuId) {
        request(mModel.cancelClock(menuId), 1028, menuId);
    }
}
