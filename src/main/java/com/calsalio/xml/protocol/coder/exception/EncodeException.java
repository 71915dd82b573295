package com.calsalio.xml.protocol.coder.exception;

/**
 * A command JSON that the loaded protocol cannot turn into packet bytes (a protocol error, not a
 * transport one).
 */
public class EncodeException extends Exception {

    /**
     * Only a message is kept; there is no cause to chain.
     */
    public EncodeException(String message) {
        super(message);
    }
}
