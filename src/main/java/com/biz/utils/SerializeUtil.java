/*
 * Converts objects to and from Java serialization bytes in memory; any exception is logged and
 * turned into null.
 */
package com.biz.utils;

import com.biz.utils.module_log.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java 序列化，失败返回 null
 */
public class SerializeUtil {

    private static final String TAG = "SerializeUtil";

    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
        // The array is read only after the try has closed the ObjectOutputStream, because it
        // buffers block data and flushes it on close.
        return bytes.toByteArray();
    }

    public static Object unserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The result is a plain Object, so the caller casts it, and a ClassNotFoundException
            // for an unknown class also ends as null.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }
}
