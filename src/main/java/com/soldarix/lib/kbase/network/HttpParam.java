package com.soldarix.lib.kbase.network;

/**
 * A name and value: a header, a URL parameter or a form pair.
 */
public class HttpParam {
    private final String key;
    private String value;

    public HttpParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
