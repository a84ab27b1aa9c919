/*
 * Stores any object in one private SharedPreferences file and reads it back later. Saving
 * Java-serializes the object and keeps the bytes as Base64 text under a key the caller chooses.
 * Saving, reading and removing all go through getSp, so every key shares that one file. Failures
 * are logged and swallowed, not thrown.
 */
package com.sysanex.xiaoshijie.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import timber.log.Timber;

/**
 * SharedPreferences 工具：对象以序列化后的 Base64 文本保存
 */
public class SPUtil {
    private static final String NAME = "sp_bean";

    private static SharedPreferences getSp(Context context) {
        // Goes through the application context, so any Context the caller passes reaches the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBean2Sp(Context context, Object bean, String key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(bean);
            // Closed before toByteArray so that any buffered serialization bytes are flushed into
            // bos first.
            oos.close();
            // apply writes in the background. An object that is not Serializable fails at
            // writeObject, so nothing is stored for the key.
            getSp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Timber.e(e, "saveBean2Sp");
        }
    }

    public static Object getBeanFromSp(Context context, String key) {
        String value = getSp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object bean = ois.readObject();
            ois.close();
            return bean;
        } catch (Exception e) {
            Timber.e(e, "getBeanFromSp");
            // Data that can't be decoded or deserialized reads as null, the same as a missing key.
            return null;
        }
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
