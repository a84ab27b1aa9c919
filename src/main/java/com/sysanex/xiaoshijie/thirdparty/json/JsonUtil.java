package com.sysanex.xiaoshijie.thirdparty.json;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanex.xiaoshijie.thirdparty.json.callback.IterationCallback;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 处理工具
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * 将对象转换为 json 字符串
     */
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 将 json 字符串转换为对应的 javabean 对象
     *
     * @param json    json 字符串
     * @param cls     映射的对象
     * @param <Clazz> 范型
     * @return Bean 对象，解析失败时为 null
     */
    public static <Clazz> Clazz fromJson(String json, Class<Clazz> cls) {
        Clazz instance;
        try {
            // Parse failures are logged and turned into null instead of being thrown, so callers
            // must check for null.
            instance = JSON.parseObject(json, cls);
        } catch (Exception e) {
            Log.e(TAG, "fromJson: " + e.getLocalizedMessage());
            instance = null;
        }
        return instance;
    }

    /**
     * 将 json 字符串转换为对应的 javabean 对象
     *
     * @param json 源json数据
     * @param type 目标类型
     * @return 映射得到的使用对象，解析失败时为 null
     */
    public static <T> T fromJson(String json, Type type) {
        T instance;
        try {
            // Takes a Type, so generic targets such as lists keep their element type.
            instance = JSON.parseObject(json, type);
        } catch (Exception e) {
            Log.e(TAG, "fromJson: " + e.getLocalizedMessage());
            instance = null;
        }
        return instance;
    }

    /**
     * 遍历 key,value
     *
     * @param json     源json数据
     * @param callback 迭代遍历回调
     */
    public static void iterate(String json, IterationCallback callback) {
        // Unlike fromJson, this has no catch, so malformed JSON throws to the caller.
        JSONObject jsonObject = JSON.parseObject(json);
        Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            // Values must be non-null; nested objects and arrays are passed as JSON text.
            callback.onIterate(next.getKey(), next.getValue().toString());
        }
    }
}
