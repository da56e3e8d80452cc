package com.aldatia.toollist_three.tool;

/**
 * A key/label pair for the tool list's spinners (gender, verify way). The key is what is sent to
 * the service; the label is what the spinner shows, so toString returns it.
 */
public class NPGenderList {
    private final String key;
    private final String value;

    public NPGenderList(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
