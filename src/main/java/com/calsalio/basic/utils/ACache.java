package com.calsalio.basic.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A file cache of serializable values under the app's cache folder, one file a key; a value may
 * be given a lifetime after which it is gone.
 */
public class ACache {
    /**
     * One instance per folder path, so every caller of a folder shares one lock through the
     * synchronized methods.
     */
    private static final Map<String, ACache> caches = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = caches.get(dir.getPath());
        if (cache == null) {
            caches.put(dir.getPath(), cache = new ACache(dir));
        }
        return cache;
    }

    private File file(String key) {
        // A file is named by the key's hashCode, so keys of equal hash share a file: "Aa" and "BB"
        // both give 2112, and the later put overwrites the earlier.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /** @param saveTime seconds the value lives; a negative time keeps it */
    public synchronized void put(String key, Serializable value, int saveTime) {
        // The multiplication is in long, so a large saveTime can't overflow int. With saveTime 60
        // at time t the expiry is t + 60000 ms; with 0 the value is already expired on the next
        // read.
        long expiry = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (IOException e) {
            // A failed write leaves no partial file for a later read.
            file(key).delete();
        }
    }

    /** @return the value, or null when there is none or it expired */
    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The expiry is read before the object, so an expired value is dropped without
            // deserializing it.
            if (in.readLong() > System.currentTimeMillis()) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the value has expired or can't be read; the file is deleted so later reads
        // return null at once.
        file.delete();
        return null;
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }
}
