// Shared by the Firestore and Realtime Database stand-ins: turns JSON and the app's objects into plain stored values
// (Map, List, Long, Double, String, Boolean, Timestamp) and fills the app's model classes back from them by field name.
package localbackend;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentId;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Beans {
    private Beans() {
    }

    /** A parsed JSON value as plain values; with timestamps, {"_seconds", "_nanoseconds"} objects become Timestamps. */
    public static Object fromJson(Object json, boolean timestamps) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (timestamps && object.has("_seconds") && object.length() <= 2) {
                return new Timestamp(object.optLong("_seconds"), object.optInt("_nanoseconds"));
            }
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = fromJson(object.opt(key), timestamps);
                if (value != null) map.put(key, value);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).opt(i), timestamps));
            return list;
        }
        return json == JSONObject.NULL ? null : plain(json);
    }

    /**
     * An object as stored: whole numbers as Long, maps and the app's objects (by their getters and public fields) as
     * sorted maps without null entries, collections as lists; the Realtime Database's ServerValue.TIMESTAMP becomes
     * the write time.
     */
    public static Object plain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // 3.0 is stored as the Long 3 and 2.5 stays a Double; Firestore itself keeps a Java
            // double such as 3.0 as a double.
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            Map<?, ?> source = (Map<?, ?>) value;
            if (source.size() == 1 && "timestamp".equals(source.get(".sv"))) return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : source.entrySet()) put(map, String.valueOf(e.getKey()), plain(e.getValue()));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(plain(item));
            return list;
        }
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, so every public
            // getter and public field is stored under its own name; Firestore's mapper honours
            // them.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                int prefix = name.startsWith("get") ? 3
                        : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || getter.getParameterCount() != 0
                        || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class) continue;
                getter.setAccessible(true);
                put(map, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), plain(getter.invoke(value)));
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) put(map, field.getName(), plain(field.get(value)));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    /** A stored value as the given type; a model class is built with its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object value, Class<T> type, String documentId) {
        return (T) convert(value, type, documentId);
    }

    /**
     * Fields are filled by name from the stored map, stored keys without a field are skipped, a @DocumentId field
     * gets documentId; nested objects, lists and maps are converted by the field's declared type.
     */
    private static Object convert(Object value, Type type, String documentId) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Class<?> c = args != null ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null || c == Object.class) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        // Any value, a number included, is turned into its text for a String target; Firestore
        // fails when a stored number is read into a String field.
        if (c == String.class) return String.valueOf(value);
        if (value instanceof List && c.isAssignableFrom(ArrayList.class)) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(convert(item, args == null ? Object.class : args[0], null));
            return list;
        }
        if (value instanceof Map && c.isAssignableFrom(HashMap.class)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), convert(e.getValue(), args == null ? Object.class : args[1], null));
            }
            return map;
        }
        if (value instanceof Map && !c.isInterface() && !c.isPrimitive()) return toBean((Map<?, ?>) value, c, documentId);
        if (c.isInstance(value) || c == boolean.class && value instanceof Boolean) return value;
        throw new IllegalArgumentException("Cannot convert a " + value.getClass().getSimpleName() + " to " + c.getName());
    }

    private static Object toBean(Map<?, ?> values, Class<?> type, String documentId) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // Fields are written directly, private ones included, and setters are never called;
            // Firestore's mapper fills objects through setters and public fields.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                    boolean isId = documentId != null && field.isAnnotationPresent(DocumentId.class);
                    Object value = isId ? documentId : convert(values.get(field.getName()), field.getGenericType(), null);
                    if (!isId && !values.containsKey(field.getName()) || value == null && field.getType().isPrimitive()) continue;
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + type.getName() + " (it needs a no-argument constructor)", e);
        }
    }
}
