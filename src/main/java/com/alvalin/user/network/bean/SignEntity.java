/*
 * Callers set params. signature has no setter, so only deserialization or reflection can fill it
 * before getSignature reads it.
 */
package com.alvalin.user.network.bean;

import java.util.List;

/**
 * Remote signing: the texts to sign, and the signature the server returns.
 */
public class SignEntity {

    private List<String> params;
    private String signature;

    public void setParams(List<String> params) {
        this.params = params;
    }

    public String getSignature() {
        return signature;
    }
}
