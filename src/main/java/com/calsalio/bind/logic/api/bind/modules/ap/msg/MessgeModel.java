package com.calsalio.bind.logic.api.bind.modules.ap.msg;

/**
 * A progress message of the hotspot tools.
 */
public class MessgeModel {
}
