/*
 * Checks that TUtil reads Screen's generic superclass arguments: getT builds an instance of the
 * argument at index 0, getTT gives that argument's class, and forName loads a class by its name.
 */
package com.calsalio.bluetoothbase.utils;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class TUtilTest {
    static class Presenter<P, M> {
    }

    /**
     * The arguments are fixed in a subclass's extends clause, where reflection on the superclass
     * type can read them.
     */
    static class Screen extends Presenter<StringBuilder, ArrayList<String>> {
    }

    @Test
    public void genericArgumentsAreFoundAndCreated() {
        assertEquals(StringBuilder.class, TUtil.<StringBuilder>getT(new Screen(), 0).getClass());
        assertEquals(StringBuilder.class, TUtil.getTT(new Screen()));
        assertEquals(String.class, TUtil.forName("java.lang.String"));
    }
}
