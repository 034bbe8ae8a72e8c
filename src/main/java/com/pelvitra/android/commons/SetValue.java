/*
 * Creates an entity through its no-argument constructor and copies each JSON key onto the property
 * of the same name, converted to the property's type. A public one-argument setter is tried first
 * and a declared field, searched up the superclasses, second; keys matching neither are ignored.
 * Any reflection or conversion error aborts the whole bind with a JSONException naming the key.
 */
package com.pelvitra.android.commons;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把JSON对象的值按属性名绑定到实体: 先找setter, 没有再直接设字段; 不存在的属性忽略。
 */
public class SetValue {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Object bindInstance(Class<?> clazz, JSONObject json) throws JSONException {
		Object instance;
		try {
			instance = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("无法创建 " + clazz.getName() + ": " + e);
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value == JSONObject.NULL) {
				value = null;
			}
			try {
				Method setter = findSetter(clazz, key);
				if (setter != null) {
					Class<?> type = setter.getParameterTypes()[0];
					// A null meant for a primitive is skipped, keeping the constructor's default.
					// The continue still stops the field from being tried.
					if (value != null || !type.isPrimitive()) {
						setter.invoke(instance, convert(value, type));
					}
					continue;
				}
				Field field = findField(clazz, key);
				if (field != null && (value != null || !field.getType().isPrimitive())) {
					field.setAccessible(true);
					field.set(instance, convert(value, field.getType()));
				}
			} catch (JSONException e) {
				throw e;
			} catch (Exception e) {
				throw new JSONException("属性 " + key + " 绑定失败: " + e);
			}
		}
		return instance;
	}

	private static Method findSetter(Class<?> clazz, String name) {
		// Key userName gives setUserName; only the first character changes case.
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// getMethods lists public methods, inherited ones included, in no fixed order. The first
		// with this name and one parameter wins, whatever that parameter's type.
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	private static Field findField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}
		return null;
	}

	private static Object convert(Object value, Class<?> type) throws Exception {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			// Numbers are narrowed and strings are parsed after trimming: 3.9 becomes 3 for an
			// int, and " 42 " becomes 42. Unparsable text throws NumberFormatException.
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.trim());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(text.trim());
		} else if (type == Date.class) {
			// A number is taken as epoch milliseconds; any other value must match DATE_FORMAT or
			// parse throws.
			return value instanceof Number ? new Date(((Number) value).longValue())
					: new SimpleDateFormat(DATE_FORMAT).parse(text);
		}
		// Other target types receive the JSON value unchanged.
		return value;
	}
}
