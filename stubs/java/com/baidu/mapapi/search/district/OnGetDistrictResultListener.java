/* Stand-in for the Baidu map SDK's district search listener (see com.baidu.platform.core.a.d). */
package com.baidu.mapapi.search.district;

public interface OnGetDistrictResultListener {
    void onGetDistrictResult(DistrictResult result);
}
