package com.calsalio.bind.logic.api.bind.callback;

/**
 * Told of a module's bind state; the modules take it and report through ModuleManager instead.
 */
public interface IBindStatusCallback<T> {
}
