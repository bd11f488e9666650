/*
 * Pairs a secrctkey string with a language string. Both values are set at construction and can be
 * replaced later through the setters.
 */
package com.alvalin.user.network.bean.data;

public class PutSecrctKey {

    private String secrctkey;

    private String language;

    /**
     * No validation: null or empty values are kept as passed.
     */
    public PutSecrctKey(String secrctkey, String language) {
        this.secrctkey = secrctkey;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getSecrctkey() {
        return secrctkey;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSecrctkey(String secrctkey) {
        this.secrctkey = secrctkey;
    }
}
