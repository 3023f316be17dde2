/*
 * Loads an encrypted JSON file into a Map. parseMap decrypts the file through EncryptedFileReader,
 * parseJsonToMap parses the text, and toMap copies the top level of a JSONObject into a HashMap.
 * Nested objects and arrays are stored as JSONObject and JSONArray values, not converted. Other
 * values are stored as their string form, and keys whose string form is empty are dropped.
 */
package com.cyroza.engine.util;

import android.text.TextUtils;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapParser {

    // 根据filePath获取json内容并解析得到Map
    public static Map parseMap(String filePath) {
        String jsonData = null;
        // A null or empty path, or a file that does not exist, skips reading, so jsonData stays
        // null and null is returned.
        if (!TextUtils.isEmpty(filePath) && MenuHelper.fileExists(filePath)) {
            //通过EncryptedFileReader类读取对应文件内容并进行解密，将解密后的JSON字符串赋值给变量jsonData
            jsonData = EncryptedFileReader.readEncryptedFile(filePath);
        }
        //如果解析后的JSON字符串为空，则直接返回空
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        //解析jsonData成Map对象，并返回
        return parseJsonToMap(jsonData);
    }

    // 把json内容解析成Map
    public static Map toMap(JSONObject json) {
        // 创建一个HashMap对象，用于存储从JSON对象中提取的键值对
        Map data = new HashMap();
        // 遍历JSON对象中的所有键
        Iterator<String> allKey = json.keys();

        // 遍历每一个键，获取其对应的值，并将键值对存储到Map中
        while (allKey.hasNext()) {
            String key = allKey.next();
            //尝试从JSON对象中获取与该键对应的值，并将其转换为JSONObject类型的对象value，
            // 如果没有找到对应的JSONObject类型的值，则会返回null
            Object value = json.optJSONObject(key);
            //如果value为空，尝试从JSON对象中获取与该键对应的值，并将其转换为JSONArray类型的对象value，
            // 如果没有找到对应的JSONArray类型的值，则会返回null
            if (null == value) {
                value = json.optJSONArray(key);
                // 如果value为空，尝试从JSON对象中获取与该键对应的字符串值，如果没有找到对应的字符串值，则默认值为""。
                // 如果value为空字符串，则忽略该键值对，继续遍历下一个键。
                if (null == value) {
                    //optString() 方法尝试从 JSONObject 对象 json 中获取键 key 对应的值，并将其转换为字符串类型。如果没有找到对应的值，则会返回默认值 ""。
                    value = json.optString(key, "");
                    // Example: {"a":{"x":1},"b":[1],"c":5,"d":""} gives a to a JSONObject, b to a
                    // JSONArray and c to "5", and adds no entry for d.
                    if (TextUtils.isEmpty((CharSequence) value)) {
                        continue;
                    }
                }
            }
            //将键值对存储到Map中
            data.put(key, value);
        }
        //返回存储键值对的Map对象
        return data;
    }

    // 根据json拼接成Map
    public static Map parseJsonToMap(String primaryJson) {
        if (TextUtils.isEmpty(primaryJson)) {
            return null;
        }

        // On a parse error this empty map is returned, not null, so callers get null only for
        // empty input.
        Map data = new HashMap();

        try {
            JSONObject temp = new JSONObject(primaryJson);
            data = toMap(temp);
        } catch (JSONException e) {
            Logger.debugWithThrowable(Strings.decode(""),
                    Strings.decode(""), e);
        }

        return data;
    }

}
