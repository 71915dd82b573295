package com.calsalio.basic.base;

/**
 * Marker of an MVP view.
 */
public interface BaseView {
}
