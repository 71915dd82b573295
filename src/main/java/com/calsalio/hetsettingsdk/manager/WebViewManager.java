package com.calsalio.hetsettingsdk.manager;

/**
 * The settings module's web view helper: the message module's, under the name its callers use.
 */
public class WebViewManager extends com.calsalio.message.sdk.manager.WebViewManager {
}
