/*
 * Pairs a fixed string key with a mutable value; the one-argument constructor leaves value null.
 */
package app.model;

public class KeyedValue {

    public final String key;

    public Object value;

    public KeyedValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public KeyedValue(String key) {
        this.key = key;
    }
}
