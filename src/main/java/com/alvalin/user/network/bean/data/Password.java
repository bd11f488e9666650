/*
 * Body of updatePassword. Both arguments are Strings, so swapping them compiles silently and sends
 * them reversed.
 */
package com.alvalin.user.network.bean.data;

/**
 * Request body: old login password first, new one second.
 */
public class Password {
    private String oldpassword;
    private String newpassword;

    public Password(String oldpassword, String newpassword) {
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
    }
}
