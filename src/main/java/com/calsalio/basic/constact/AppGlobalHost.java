package com.calsalio.basic.constact;

/**
 * The cloud's address (scheme, host and port, no trailing slash), the base of every request.
 * The three environments are filled from the app's settings.
 */
public class AppGlobalHost {
    public static String TEST_HOST;
    public static String PRE_HOST;
    public static String RELEASE_HOST;
    /**
     * Null until a setter runs; getHost then returns null, and getHttps or getHttp throw
     * NullPointerException.
     */
    private static String host;

    /** A host given without a scheme is reached over https. */
    public static void setHostHttps(String value) {
        host = value.contains("://") ? value : "https://" + value;
    }

    public static void setHostHttp(String value) {
        host = value.contains("://") ? value : "http://" + value;
    }

    public static String getHost() {
        return host;
    }

    public static String getHttps() {
        return host.replaceFirst("^http://", "https://");
    }

    public static String getHttp() {
        return host.replaceFirst("^https://", "http://");
    }
}
