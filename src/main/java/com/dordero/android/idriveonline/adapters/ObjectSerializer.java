/*
 * Round-trips one object through Java serialization and a string of two lowercase hex digits per
 * byte; an empty string stands for null in both directions.
 */
package com.dordero.android.idriveonline.adapters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object (the recent searches' list) into a string that preferences can keep, and back:
 * the object's Java serialization written as hexadecimal.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream, so the byte array is complete before it is read.
        out.close();
        StringBuilder text = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // The mask undoes sign extension: byte -1 (0xFF) gives 15 and 15, written "ff".
            text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return text.toString();
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Two characters make one byte, so an odd length can't be decoded.
        if (str.length() % 2 != 0) {
            throw new IOException("not a serialized object");
        }
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(str.charAt(2 * i), 16);
            int low = Character.digit(str.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IOException("not a serialized object");
            }
            // Example: "ff" gives 15 << 4 | 15 = 255, cast back to byte -1.
            bytes[i] = (byte) ((high << 4) | low);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A missing class is reported as IOException, the only checked exception callers
            // handle.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
