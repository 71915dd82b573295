/*
 * Passes one throwable of each kind to ApiException.handleException and checks the code and
 * message it returns. The helper assertMapped makes both checks. The cloud's own refusals are
 * checked too: one with an unlisted code comes back as the same object, while the no-token code
 * gets its re-login text.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.calsalio.test.CloudTestRunner;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

@RunWith(CloudTestRunner.class)
public class ApiExceptionTest {

    private static void assertMapped(int code, String message, Throwable error) {
        ApiException mapped = ApiException.handleException(error);
        assertEquals(code, mapped.getCode());
        assertEquals(message, mapped.getMessage());
    }

    /** Each kind of failure becomes its code and text; the cloud's own refusals pass as they are. */
    @Test
    public void mapsEachKindOfFailure() {
        // The 404 HttpException maps to 1003 with the server-retry text and keeps 404 in httpcode.
        HttpException notFound = new HttpException(Response.error(404, ResponseBody.create(null, "")));
        assertMapped(1003, HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY, notFound);
        assertEquals(404, ApiException.handleException(notFound).httpcode);
        assertMapped(1001, HttpErrorCode.HttpStatusCode.SERVER_ERROR_TRY, new JsonParseException("bad"));
        assertMapped(1002, HttpErrorCode.NETWORD_ERROR_STRING, new ConnectException());
        assertMapped(1002, HttpErrorCode.NETWORD_ERROR_STRING, new UnknownHostException());
        assertMapped(1005, HttpErrorCode.SSL_ERROR_STRING, new SSLHandshakeException("bad"));
        assertMapped(1006, HttpErrorCode.TIMEOUT_ERROR_ERRORSTRING, new SocketTimeoutException());
        // Any other exception becomes code 1000 and keeps its own message.
        assertMapped(1000, "boom", new IllegalStateException("boom"));

        ApiException refused = new ApiException(100021500, "Wrong password");
        assertSame(refused, ApiException.handleException(refused));
        // For code 100010100 the message is replaced, so "no token" is not what the caller sees.
        assertMapped(100010100, "Please log in again", new ApiException(100010100, "no token"));
    }
}
