/*
 * Makes request bodies that stream an InputStream straight into the request rather than loading it
 * into memory first.
 */
package com.calsalio.basic.data.http.okhttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Request bodies read from a stream.
 */
public class RequestBodyUtils {
    /**
     * Media type for Markdown text bodies in UTF-8.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static RequestBody create(final MediaType mediaType, final InputStream inputStream) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() throws IOException {
                // The length is what available() reports when OkHttp asks, not a count of the
                // stream's bytes.
                return inputStream.available();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Reads the stream to its end, so the body can be written once only.
                sink.writeAll(Okio.source(inputStream));
            }
        };
    }
}
