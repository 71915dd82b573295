/*
 * Requests runtime permissions through a helper activity and reports one Boolean. request answers
 * true at once when every permission is held. Otherwise it stores a PublishSubject in the shared
 * instance, starts ShadowActivity in a new task, and returns that subject cut to one value.
 * ShadowActivity asks the system, and its callback makes onResult check the permissions again,
 * emit the answer and clear the subject.
 */
package com.calsalio.basic.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks the user for runtime permissions: the answer is true when all of them are granted. The
 * request runs in a window of its own, so any context will do.
 */
public class RxPermissions {
    private static RxPermissions instance;
    private final Context context;
    private PublishSubject<Boolean> pending;

    private RxPermissions(Context context) {
        // Keeps the application context, so the singleton holds no activity. The activity start
        // therefore needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    public static synchronized RxPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new RxPermissions(context);
        }
        return instance;
    }

    private boolean granted(String... permissions) {
        for (String permission : permissions) {
            // Below Marshmallow, permissions are granted at install, so this check passes there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(String... permissions) {
        if (granted(permissions)) {
            return Observable.just(true);
        }
        pending = PublishSubject.create();
        context.startActivity(new Intent(context, ShadowActivity.class)
                .putExtra("permissions", permissions).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // PublishSubject does not replay, so the caller must subscribe straight away. take(1)
        // completes the stream after the single answer.
        return pending.take(1);
    }

    void onResult(String[] permissions) {
        if (pending != null) {
            // The answer comes from checking the permissions again rather than from grantResults.
            // It is true only when every one of them is now held.
            pending.onNext(granted(permissions));
            pending = null;
        }
    }

    /** The window that shows the system's permission request. */
    public static class ShadowActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is fixed. The callback does not check it, since this activity makes
            // no other request.
            requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Takes the permissions from the intent rather than from the callback's array, which
            // can be empty when the request is interrupted.
            instance.onResult(getIntent().getStringArrayExtra("permissions"));
            finish();
        }
    }
}
