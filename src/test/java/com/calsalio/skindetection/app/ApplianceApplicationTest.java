/*
 * Checks what ApplianceApplication sets up at start: the SDK's host and app credentials, Fresco,
 * the OkHttp client, the first request to the cloud, token time sync, the cache and the database.
 * The third test reruns onCreate after saving a host choice. It clears its system property and
 * releases RetrofitManager in a finally block, so later tests do not start on the switched host.
 */
package com.calsalio.skindetection.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.cloud.Cloud;
import com.calsalio.skindetection.model.SearchHistoryBean;
import com.calsalio.test.CloudTestRunner;
import com.calsalio.test.MainLooper;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(CloudTestRunner.class)
public class ApplianceApplicationTest {

    /** The app starts the SDK against the cloud its settings name. */
    @Test
    public void startsTheSdkAgainstTheCloud() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplianceApplication);
        assertNotNull(AppDelegate.getAppContext());
        assertEquals(Cloud.host(), AppGlobalHost.getHost());
        assertEquals(Cloud.APP_ID, AppConstant.APPID);
        assertEquals(Cloud.APP_SECRET, AppConstant.APP_SECRET);
        assertTrue(Fresco.hasBeenInitialized());
        OkHttpClient client = OkHttpManager.getClient();
        // The client's connect timeout must be 15000 ms, and its first interceptor must be the
        // network-loading one.
        assertEquals(15000, client.connectTimeoutMillis());
        assertTrue(client.interceptors().get(0) instanceof HeTNetworkLoadingInterceptor);
        // Startup talks to the cloud asynchronously, so these waits poll until a request to the
        // root path has arrived and the token manager's timestamp is within 5000 ms of the local
        // clock.
        MainLooper.await(() -> Cloud.last("/"));
        MainLooper.await(() -> Math.abs(TokenManager.getInstance().getTimestamp() - System.currentTimeMillis()) < 5000);

        ApplianceApplication.saveCacheData("news", "cached", -1);
        assertEquals("cached", ApplianceApplication.getCacheData("news"));

        // An empty host and a null app id are passed in, and the assertions after them expect the
        // configured host and APPID to stay unchanged.
        AppDelegate.setHost("");
        AppDelegate.setAppId(null);
        assertEquals(Cloud.host(), AppGlobalHost.getHost());
        assertEquals(Cloud.APP_ID, AppConstant.APPID);
    }

    /** The database holds a table for each model the app adds, and its search history is kept there. */
    @Test
    public void opensTheDatabaseOfTheModels() {
        // The file is opened read-only and directly by SQLite, so the check does not depend on the
        // ORM's own view of the schema.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("app.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // moveToFirst is false when sqlite_master has no entry of that name, so the assertion
        // fails if the model's table was never created.
        try (Cursor table = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"SearchHistoryBean"})) {
            assertTrue(table.moveToFirst());
        }
        SearchHistoryBean search = new SearchHistoryBean();
        search.setSearchDesc("soup");
        search.setSearchType(2);
        search.setTime(System.currentTimeMillis());
        search.save();
        // Both where arguments are passed as strings; a time greater than 0 and searchType 2 match
        // the row just saved.
        List<SearchHistoryBean> history = new Select().from(SearchHistoryBean.class).where("time > ? and searchType = ?", "0", "2").execute();
        assertEquals("soup", history.get(0).getSearchDesc());
    }

    /** The app starts again on the host the switch screen saved (the test host, here the stand-in's other name). */
    @Test
    public void startsOnTheSavedHost() {
        // The test host resolves to the same server under its other name, so the assertion can
        // tell which host onCreate picked.
        System.setProperty("cloud.host.test", Cloud.host().replace("127.0.0.1", "localhost"));
        try {
            ACache.get(RuntimeEnvironment.getApplication()).put("switchNet", "test");
            // Calling onCreate a second time reruns startup, which reads the saved "test" switch
            // from ACache.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(System.getProperty("cloud.host.test"), AppGlobalHost.getHost());
            assertFalse(AppDelegate.isReleaseHost());
        } finally {
            // Both clean-up steps run even if an assertion fails; releasing RetrofitManager drops
            // the client that was built for the test host.
            System.clearProperty("cloud.host.test");
            RetrofitManager.release();
        }
    }
}
