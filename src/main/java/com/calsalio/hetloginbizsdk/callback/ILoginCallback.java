package com.calsalio.hetloginbizsdk.callback;

/**
 * The outcome of a request of the login SDK; id is the code of the answer or the caller's request
 * id.
 */
public interface ILoginCallback<T> {
    /**
     * HetAvatarManager passes id 0 along with the saved file.
     */
    void onSuccess(T data, int id);

    /**
     * HetAvatarManager passes -1 as both the code and the id.
     */
    void onFailure(int code, String msg, int id);
}
