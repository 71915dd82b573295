package com.calsalio.bluetoothbase.callback.parser;

/**
 * Ciphers the payload of a whole frame: encrypt returns a new frame, decode decrypts in place.
 */
public interface Crypt {
    byte[] encrypt(byte[] data);

    void decode(byte[] data);
}
