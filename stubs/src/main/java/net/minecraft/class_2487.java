// Stand-in for Minecraft 1.20.1's NbtCompound (class_2487): named strings, numbers, booleans and nested compounds; stored as JSON text.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** contains */
    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** getString: "" when missing or not a string */
    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** putString */
    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /** getCompound: an empty compound when missing */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** put, for a nested compound */
    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    public java.util.Set<String> keys() {
        return values.keySet();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        values.forEach((k, v) -> json.add(k, v instanceof class_2487 c ? c.toJson()
                : v instanceof Number n ? new JsonPrimitive(n)
                : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v))));
        return json;
    }

    public static class_2487 fromJson(JsonObject json) {
        class_2487 nbt = new class_2487();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                nbt.values.put(e.getKey(), fromJson(v.getAsJsonObject()));
            } else if (v.isJsonPrimitive()) {
                JsonPrimitive p = v.getAsJsonPrimitive();
                // Numbers come back as whatever Number gson parses. Unlike real NBT, which keeps
                // byte, int, long, float and double apart, this stub does not keep the numeric
                // type.
                nbt.values.put(e.getKey(), p.isString() ? p.getAsString() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsNumber());
            }
        }
        return nbt;
    }
}
