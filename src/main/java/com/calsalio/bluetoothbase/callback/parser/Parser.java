package com.calsalio.bluetoothbase.callback.parser;

/**
 * Turns received bytes into commands (null until a whole frame is in) and commands into bytes.
 */
public interface Parser<T> {
    T parse(byte[] data);

    byte[] encode(T cmd);
}
