/* Stand-in for the Baidu map SDK's search callback (see com.baidu.platform.core.a.d): the answer of a search. */
package com.baidu.platform.base;

public interface e<T> {
    void a(T result);
}
