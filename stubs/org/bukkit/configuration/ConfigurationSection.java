// Stand-in for the Bukkit API (not served here).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values by key (keys hold no dots); a nested section is a value of its own. */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public boolean isBoolean(String key) {
        return values.get(key) instanceof Boolean;
    }

    public boolean isInt(String key) {
        return values.get(key) instanceof Integer;
    }

    public boolean isString(String key) {
        return values.get(key) instanceof String;
    }

    public boolean isList(String key) {
        return values.get(key) instanceof List;
    }

    public boolean isConfigurationSection(String key) {
        return values.get(key) instanceof ConfigurationSection;
    }

    public boolean getBoolean(String key) {
        return isBoolean(key) && (Boolean) values.get(key);
    }

    public int getInt(String key) {
        // Bukkit's getInt converts any number and parses numeric text; here anything but an
        // Integer gives 0.
        return isInt(key) ? (Integer) values.get(key) : 0;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    @SuppressWarnings("unchecked")
    public List<String> getStringList(String key) {
        // Bukkit's getStringList turns numbers, booleans and characters into strings; here the
        // list is returned uncast, whatever it holds.
        return isList(key) ? (List<String>) values.get(key) : new ArrayList<String>();
    }

    public ConfigurationSection getConfigurationSection(String key) {
        return isConfigurationSection(key) ? (ConfigurationSection) values.get(key) : null;
    }

    public ConfigurationSection createSection(String key) {
        ConfigurationSection s = new ConfigurationSection();
        values.put(key, s);
        return s;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    protected void fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (e.getValue() instanceof Map)
                createSection(String.valueOf(e.getKey())).fill((Map<?, ?>) e.getValue());
            else
                set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            map.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        }
        return map;
    }
}
