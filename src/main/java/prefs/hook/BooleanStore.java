package prefs.hook;

public interface BooleanStore {
    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);
}
