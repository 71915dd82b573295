/*
 * Base Rx subscriber that turns any request error into an ApiException with a code and a display
 * message, then hands it to the subclass's onError(ApiException). HTTP failures keep their status
 * code, ResultException keeps its own error code, and any other error gets -1. onCompleted and
 * onNext do nothing by default, so subclasses override onNext to receive results.
 */
package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.thirdlogin.model.exception.ResultException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class AbsAPICallback<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        // Walks to the deepest cause, the error the request met.
        while (e.getCause() != null) {
            e = e.getCause();
        }

        // For example, an HTTP 404 becomes an ApiException with code 404 and the HttpException's
        // message as its display text.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ApiException exception = new ApiException(e, httpException.code());
            // Every status falls to default, so each code shows the exception's own message.
            switch (httpException.code()) {
                default:
                    exception.setDisplayMessage(httpException.getMessage());
                    break;
            }
            // This resolves to the abstract overload and not back to this method, because the
            // argument's static type is ApiException.
            onError(exception);
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            ApiException apiException = new ApiException(resultException, resultException.getErrorCode());
            apiException.setDisplayMessage(resultException.getMessage());
            onError(apiException);
        } else {
            // -1 marks errors that have neither an HTTP status nor a server error code.
            ApiException apiException = new ApiException(e, -1);
            apiException.setDisplayMessage(e.getMessage());
            onError(apiException);
        }

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * onError 错误回调
     */
    protected abstract void onError(ApiException ex);
}
