package com.calsalio.basic.constact;

/**
 * Base of the modules' event and code constants.
 */
public class ECode {
}
