package com.calsalio.skindetection.utils;

/**
 * Puts the server's HTML fragment in a page that fits it to the screen's width.
 */
public class HtmlFormat {

    public static String getNewContent(String html) {
        // A null fragment gives an empty body. Images shrink to the page width and keep their
        // ratio.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }
}
