/*
 * Builds two signed parameter sets with HetParamsMerge and compares each sign with an MD5 computed
 * by hand.
 */
package com.calsalio.basic.data.api.token;

import static org.junit.Assert.assertEquals;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.cloud.Cloud;
import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CloudTestRunner.class)
public class HetParamsMergeTest {

    /** The sign: MD5 of method, URL in the asked scheme, params sorted as k=v&, app secret. */
    @Test
    public void signsMethodUrlSortedParamsAndSecret() {
        String post = (String) new HetParamsMerge("http://cloud.example").add("b", "2").add("a", "1")
                .setPath("/v1/x").isHttps(false).sign(true).getParams().get("sign");
        // Worked example: the params b=2 and a=1, plus the added appId, sort as a, appId, b. That
        // gives "a=1&appId=…&b=2&", followed by the secret. The URL keeps http because
        // isHttps(false) was called.
        assertEquals(Cloud.md5("POSThttp://cloud.example/v1/xa=1&appId=" + AppConstant.APPID + "&b=2&" + AppConstant.APP_SECRET), post);

        String get = (String) new HetParamsMerge("http://cloud.example").add("a", "1")
                .setPath("/v1/y").signget(true).getParams().get("sign");
        // With signget, the method is GET and the signed URL uses https even though the base was
        // given as http.
        assertEquals(Cloud.md5("GEThttps://cloud.example/v1/ya=1&appId=" + AppConstant.APPID + "&" + AppConstant.APP_SECRET), get);
    }
}
