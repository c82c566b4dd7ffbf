/*
 * Fills annotated fields of an object from a JSONObject by reflection, recursing for nested
 * objects and lists. parseJsonObjectToBean walks the fields, skips keys that are absent or JSON
 * null, and asks readValue for each value; readValue picks by mapping type and builds child beans
 * through newBean, which calls parseJsonObjectToBean again. A failure on any field stops the fill
 * with an IllegalArgumentException, leaving fields already set as they are.
 */
package com.valdator.parser.json;

import com.valdator.utils.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按 @JsonMapping 把 JSONObject 填入 bean（包括父类字段）；JSON 中没有的键保持字段原值
 */
public class JsonParser {

    public void parseJsonObjectToBean(JSONObject json, Object bean) {
        if (json == null || bean == null) {
            return;
        }
        for (Field field : ReflectUtils.getAllFields(bean.getClass())) {
            JsonMapping mapping = field.getAnnotation(JsonMapping.class);
            // A JSON null counts as absent, so the field keeps its current value instead of
            // becoming null or failing in toValue.
            if (mapping == null || !json.has(mapping.tagPath()) || json.isNull(mapping.tagPath())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(bean, readValue(json, mapping, field.getType()));
            } catch (Exception e) {
                // The message names the failing key; the cause carries the JSON, reflection or
                // class lookup error.
                throw new IllegalArgumentException("JsonMapping " + mapping.tagPath(), e);
            }
        }
    }

    private Object readValue(JSONObject json, JsonMapping mapping, Class<?> fieldType) throws Exception {
        String key = mapping.tagPath();
        switch (mapping.type()) {
            case 1:
                return newBean(json.getJSONObject(key), beanClass(mapping, fieldType));
            case 2:
                JSONArray array = json.getJSONArray(key);
                // Without genericType, object items are built as plain Object instances, which
                // have no annotated fields, so their content is dropped.
                Class<?> itemCls = beanClass(mapping, Object.class);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // Numbers, strings and other non-object items are added as org.json returns
                    // them, so one list may mix types.
                    list.add(item instanceof JSONObject ? newBean((JSONObject) item, itemCls) : item);
                }
                return list;
            default:
                return toValue(json, key, fieldType);
        }
    }

    private Class<?> beanClass(JsonMapping mapping, Class<?> fallback) throws ClassNotFoundException {
        return mapping.genericType().length() > 0 ? Class.forName(mapping.genericType()) : fallback;
    }

    private Object newBean(JSONObject json, Class<?> cls) throws Exception {
        // Class.newInstance needs an accessible no-argument constructor; otherwise the exception
        // reaches the caller wrapped.
        Object bean = cls.newInstance();
        parseJsonObjectToBean(json, bean);
        return bean;
    }

    private Object toValue(JSONObject json, String key, Class<?> type) throws JSONException {
        if (type == String.class) {
            return json.getString(key);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(key);
        } else if (type == double.class || type == Double.class) {
            return json.getDouble(key);
        } else if (type == float.class || type == Float.class) {
            // Read as a double and then narrowed, so 0.1 becomes the nearest float, 0.1f.
            return (float) json.getDouble(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(key);
        }
        // Any other field type gets the raw org.json value; field.set accepts it only if it fits,
        // e.g. a JSONArray into an Object field.
        return json.get(key);
    }
}
