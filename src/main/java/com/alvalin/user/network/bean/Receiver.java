/*
 * The email is set only through the constructor and has no getter, so this class is write-only
 * here.
 */
package com.alvalin.user.network.bean;

/**
 * Email of the account a product is transferred to.
 */
public class Receiver {
    private String email;

    public Receiver(String email) {
        this.email = email;
    }
}
