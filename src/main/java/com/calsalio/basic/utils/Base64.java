package com.calsalio.basic.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A serializable object as a Base64 string, to keep it in the preferences, and back.
 */
public class Base64 {

    public static String objBase64Str(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // Null when the object, or anything it holds, can't be serialized.
            return null;
        }
        // NO_WRAP keeps the string on one line; strBase64Obj decodes it with the same flag.
        return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** @return null for a missing or unreadable string */
    public static Object strBase64Obj(String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(android.util.Base64.decode(str, android.util.Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
