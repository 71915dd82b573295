/*
 * Callback for a click on a list item of type T that returns a boolean result.
 */
package com.calsalio.bind.ui.callback;

public interface IDeviceItemListener<T> {
    boolean onItemOnclick(T item);
}
