/*
 * Lets the user pick which server host the app talks to, then applies it and closes. onCreate
 * reads an optional "host" extra and shows either that host as tappable text or the other view.
 * Each handler sets the host through AppDelegate and calls over, which rebuilds the shared
 * Retrofit builder, finishes, and fires the static one-shot callbacks.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.utils.ACache;

public class NetWorkSwitchActivity extends Activity {
    private View view1;
    private View view2;
    private TextView hosttxt;
    /**
     * Static hooks the caller sets before launch; over invokes each one once and then clears it,
     * so a later switch needs them set again.
     */
    public static INetWorkChangeListener listener;
    public static INetWorkChangeCallback netWorkChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_switch);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        hosttxt = (TextView) findViewById(R.id.hosttxt);
        hosttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shown host applies it with code 0, like onRelase, but saves no host
                // type.
                AppDelegate.setHost(host);
                over(0);
            }
        });

        host = getIntent().getStringExtra("host");
        // isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(host)) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            hosttxt.setText(host);
        }
        if (appAcache == null) {
            appAcache = ACache.get(this);
        }

    }

    private ACache appAcache = null;
    private String host = null;

    public void onRelase(View view) {
        // A passed-in host wins over the constant, and only null falls back to it. The three
        // handlers differ only in constant, saved type and code: release 0, pre 1, test 2.
        AppDelegate.setHost(host == null ? AppGlobalHost.RELEASE_HOST : host);
        AppDelegate.savaHostType("release");
        over(0);
    }

    public void onPre(View view) {
        AppDelegate.setHost(host == null ? AppGlobalHost.PRE_HOST : host);
        AppDelegate.savaHostType("pre");
        over(1);
    }

    public void onTest(View view) {
        AppDelegate.setHost(host == null ? AppGlobalHost.TEST_HOST : host);
        AppDelegate.savaHostType("test");
        over(2);
    }


    /**
     * finish
     */
    private void over(int hostType) {
        if (null != RetrofitManager.getBuilder())
            RetrofitManager.getBuilder().baseUrl(AppGlobalHost.getHost()).build();
        // finish only schedules the close, so the callbacks below still run.
        finish();

        if (listener != null) {
            listener.sucess();
            listener = null;
        }
        if (netWorkChangeCallback != null) {
            netWorkChangeCallback.sucess(hostType);
            netWorkChangeCallback = null;
        }
    }

}
