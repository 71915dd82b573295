/*
 * Process-wide holder for an Android Context; getContext returns null until init has stored one.
 */
package com.calsalio.hetloginbizsdk;

import android.content.Context;

public class HetLoginSDKContext {
    private Context mContext;
    private static HetLoginSDKContext mInstance ;

    private HetLoginSDKContext(){}

    public static HetLoginSDKContext getInstance() {
        if (mInstance == null) {
            synchronized (HetLoginSDKContext.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together create only one instance.
                if (mInstance == null) {
                    mInstance = new HetLoginSDKContext();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        mContext = context;
    }
    public Context getContext(){
        return mContext;
    }
}
