/*
 * Holds an id, a name and three key-value maps of typed settings (boolean, integer, string) that
 * Gson maps to and from JSON. Each getter returns a default when its key is absent: false, -1 or
 * an empty string.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ConfigItem {
    @Expose
    @SerializedName("id")
    private String id ="";
    @Expose
    @SerializedName("name")
    private String name ="";
    @Expose
    @SerializedName("booleanValue")
    private Map<String, Object> booleanValues = new HashMap<>();
    @Expose
    @SerializedName("intValue")
    private Map<String, Object> intValues = new HashMap<>();
    @Expose
    @SerializedName("stringValue")
    private Map<String, Object> stringValues = new HashMap<>();

    public enum ValueType {
        BOOLEAN, INTEGER, STRING
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String s) {
        id = s;
    }

    public void setName(String s) {
        name = s;
    }

    /**
     * Any stored object is turned into text with String.valueOf, so a stored 5 reads back as "5".
     */
    public String getString(String key) {
        if (stringValues != null && stringValues.containsKey(key)) {
            return String.valueOf(stringValues.get(key));
        }
        return "";
    }

    public void putBoolean(String key, boolean val) {
        booleanValues.put(key, val);
    }

    /**
     * Accepts Integer, which putInt stores, and Double, which Gson produces for numbers in an
     * Object map after parsing; a Double is truncated, so 25.9 gives 25. Any other type, such as
     * Long, gives -1, the same as a missing key.
     */
    public int getInt(String key) {
        if (intValues != null && intValues.containsKey(key)) {
            Object obj = intValues.get(key);
            if (obj instanceof Double) {
                return ((Double) obj).intValue();
            } else if (obj instanceof Integer) {
                return (int) obj;
            }
        }
        return -1;
    }

    public void putInt(String key, int val) {
        intValues.put(key, val);
    }

    public void putString(String key, String val) {
        stringValues.put(key, val);
    }

    public boolean getBoolean(String key) {
        if (booleanValues != null && booleanValues.containsKey(key)) {
            return (boolean) booleanValues.get(key);
        }
        return false;
    }

    public boolean hasValue(String key, ValueType valueType) {
        switch (valueType) {
            case BOOLEAN: return booleanValues.containsKey(key);
            case INTEGER: return intValues.containsKey(key);
            case STRING: return stringValues.containsKey(key);
        }

        return false;
    }
}
