/*
 * Message texts for failed requests. The top-level texts cover failures with no usable HTTP
 * status: unknown, unreadable answer, no network, certificate failure and timeout.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * Texts of the errors that ApiException.handleException makes of a failed request.
 */
public interface HttpErrorCode {
    String UNKNOWN_STRING = "Unknown error";
    String PARSE_ERROR_STRING = "The answer could not be read";
    String NETWORD_ERROR_STRING = "The network is not available, please check it";
    String SSL_ERROR_STRING = "The certificate could not be verified";
    String TIMEOUT_ERROR_ERRORSTRING = "The connection timed out, please try again";

    /**
     * Texts named after HTTP error statuses (401, 403, 404, 408, 500, 502, 503, 504), plus two
     * fallbacks.
     */
    interface HttpStatusCode {
        String UNAUTHORIZED_STRING = "Unauthorized";
        String FORBIDDEN_STRING = "Forbidden";
        String NOT_FOUND_STRING = "Not found";
        String REQUEST_TIMEOUT_STRING = "Request timed out";
        String INTERNAL_SERVER_ERROR_STRING = "Internal server error";
        String BAD_GATEWAY_STRING = "Bad gateway";
        String SERVICE_UNAVAILABLE_STRING = "Service unavailable";
        String GATEWAY_TIMEOUT_STRING = "Gateway timeout";
        /**
         * Fallback for a server status that none of the named texts covers.
         */
        String UNKNOW_STRING = "Unknown server error";
        String SERVER_ERROR_TRY = "The server is busy, please try again later";
    }
}
