/*
 * Saves three values: one with no save time, one with 60 and one with 0. It checks which can still
 * be read and that remove deletes a value.
 */
package com.calsalio.basic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calsalio.test.CloudTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CloudTestRunner.class)
public class ACacheTest {

    /** A value lives its save time; without one it stays until removed. */
    @Test
    public void valuesLiveTheirSaveTime() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("kept", "a");
        cache.put("minute", "b", 60);
        cache.put("gone", "c", 0);
        assertEquals("a", cache.getAsString("kept"));
        assertEquals("b", cache.getAsObject("minute"));
        // A save time of 0 leaves nothing to read, even straight after put.
        assertNull(cache.getAsObject("gone"));
        cache.remove("kept");
        assertNull(cache.getAsString("kept"));
    }
}
