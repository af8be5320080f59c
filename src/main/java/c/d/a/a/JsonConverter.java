package c.d.a.a;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prints the SDK's protobuf requests as the JSON bodies the back end takes, and reads its responses from
 * their JSON, in protobuf's JSON mapping (lowerCamelCase names, default values left out, enums by name).
 * The messages are lite (the app's one protobuf runtime, see README), which carry no descriptors for
 * protobuf-java-util's JsonFormat: their getters and their builders' setters are used by name.
 */
public class JsonConverter {
    public String toJson(MessageLite message) {
        try {
            return tree(message).toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T extends MessageLite> T fromJson(String json, Class<T> type) {
        try {
            return type.cast(message(type, JsonParser.parseString(json).getAsJsonObject()));
        } catch (ReflectiveOperationException | IllegalStateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JsonObject tree(MessageLite message) throws ReflectiveOperationException {
        JsonObject json = new JsonObject();
        Class<?> type = message.getClass();
        for (Method getter : type.getDeclaredMethods()) {
            String name = getter.getName();
            if (Modifier.isStatic(getter.getModifiers()) || !Modifier.isPublic(getter.getModifiers())
                    || getter.getParameterCount() != 0 || !name.startsWith("get") || name.endsWith("Bytes")
                    || name.endsWith("OrBuilderList")
                    || name.endsWith("Value") && has(type, name.substring(0, name.length() - 5))
                    || name.endsWith("Count") && has(type, name.substring(0, name.length() - 5) + "List")) {
                continue;
            }
            JsonElement value = element(getter.invoke(message));
            if (value != null) {
                String field = name.endsWith("List") && List.class.isAssignableFrom(getter.getReturnType())
                        ? name.substring(3, name.length() - 4) : name.substring(3);
                json.add(Character.toLowerCase(field.charAt(0)) + field.substring(1), value);
            }
        }
        return json;
    }

    private static JsonElement element(Object value) throws ReflectiveOperationException {
        if (value instanceof String) {
            return ((String) value).isEmpty() ? null : new JsonPrimitive((String) value);
        } else if (value instanceof Boolean) {
            return (Boolean) value ? new JsonPrimitive(true) : null;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0 ? null : new JsonPrimitive((Number) value);
        } else if (value instanceof Internal.EnumLite) {
            return ((Internal.EnumLite) value).getNumber() == 0 ? null : new JsonPrimitive(((Enum<?>) value).name());
        } else if (value instanceof MessageLite) {
            MessageLite message = (MessageLite) value;
            return message == message.getDefaultInstanceForType() ? null : tree(message);
        } else if (value instanceof List && !((List<?>) value).isEmpty()) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(element(item));
            }
            return array;
        }
        return null;
    }

    private static Object message(Class<?> type, JsonObject json) throws ReflectiveOperationException {
        Object builder = type.getMethod("newBuilder").invoke(null);
        for (Map.Entry<String, JsonElement> field : json.entrySet()) {
            String name = camelCase(field.getKey());
            if (has(type, "get" + name + "List")) {
                Class<?> itemType = type.getMethod("get" + name, int.class).getReturnType();
                List<Object> items = new ArrayList<>();
                for (JsonElement item : field.getValue().getAsJsonArray()) {
                    items.add(value(itemType, item));
                }
                builder.getClass().getMethod("addAll" + name, Iterable.class).invoke(builder, items);
            } else if (has(type, "get" + name) && !field.getValue().isJsonNull()) {
                Class<?> fieldType = type.getMethod("get" + name).getReturnType();
                builder.getClass().getMethod("set" + name, fieldType).invoke(builder, value(fieldType, field.getValue()));
            }
        }
        return builder.getClass().getMethod("build").invoke(builder);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object value(Class<?> type, JsonElement json) throws ReflectiveOperationException {
        if (type == String.class) return json.getAsString();
        if (type == boolean.class) return json.getAsBoolean();
        if (type == int.class) return json.getAsInt();
        if (type == long.class) return json.getAsLong();
        if (type == float.class) return json.getAsFloat();
        if (type == double.class) return json.getAsDouble();
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, json.getAsString());
        return message(type, json.getAsJsonObject());
    }

    private static boolean has(Class<?> type, String method) {
        try {
            type.getMethod(method);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A field's name as its accessors spell it: "preflight_succeded" and "preflightSucceded" give "PreflightSucceded". */
    private static String camelCase(String field) {
        StringBuilder name = new StringBuilder();
        boolean upper = true;
        for (char c : field.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }
}
