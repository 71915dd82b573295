package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io threads and hands its result to the main thread; every error reaches
 * the subscriber as an {@link ApiException}.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> io_main() {
        // The error mapping sits before observeOn, so the subscriber gets the ApiException on the
        // main thread.
        return observable -> observable.subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> Observable.error(ApiException.handleException(e)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> apply_io_main() {
        // The same transformer as io_main.
        return io_main();
    }

    /** Unwraps the data of a result that the converter let through. */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        // The map sits upstream of subscribeOn, so it also runs on an io thread and its errors
        // become ApiException too.
        return observable -> observable.map(ApiResult::getData).compose(RxSchedulers.<T>io_main());
    }
}
