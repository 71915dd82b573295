/*
 * Handles the reply to an asynchronous district search for owner. A null or not-found reply while
 * owner.b is set clears b, passes the reply's city name to owner.a and keeps the reply in owner.c;
 * if that name is null or empty, it resets and reports at once instead. Any other reply resets b
 * to true and c to null and goes to owner.d if one is set.
 */
package com.baidu.platform.core.a;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;

/**
 * 行政区编码异步请求回调类
 */
class e implements com.baidu.platform.base.e<DistrictResult> {

    final d owner;

    e(d owner) {
        this.owner = owner;
    }

    @Override
    public void a(DistrictResult districtSearchResult) {
        if ((districtSearchResult == null || districtSearchResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) && this.owner.b) {
            this.owner.b = false;
            String name = districtSearchResult == null ? null : districtSearchResult.getCityName();
            if (name == null || name.equals("")) {
                this.owner.b = true;
                this.owner.c = null;
                if (this.owner.d != null) {
                    this.owner.d.onGetDistrictResult(districtSearchResult);
                    return;
                }
                return;
            }
            this.owner.a(name);
            this.owner.c = districtSearchResult;
            return;
        }
        // Applies only to a successful reply that arrives while b is false and c holds a kept
        // reply; that reply then supplies the city code and center point.
        if (!(this.owner.b || this.owner.c == null || districtSearchResult.error != SearchResult.ERRORNO.NO_ERROR)) {
            districtSearchResult.setCityCode(this.owner.c.getCityCode());
            districtSearchResult.setCenterPt(this.owner.c.getCenterPt());
        }
        this.owner.b = true;
        this.owner.c = null;
        if (this.owner.d != null) {
            this.owner.d.onGetDistrictResult(districtSearchResult);
        }
    }
}
