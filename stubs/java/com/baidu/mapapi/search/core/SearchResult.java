/* Stand-in for the Baidu map SDK's search result (see com.baidu.platform.core.a.d): found or not. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
