/*
 * Pairs an int code with a temptrans_id string. The code defaults to 0 and the id to null when not
 * set.
 */
package com.alvalin.user.network.bean.newmodel;

public class TempTransID {
    private int code;
    private String temptrans_id;

    public int getCode() {
        return code;
    }

    public String getTemptrans_id() {
        return temptrans_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTemptrans_id(String temptrans_id) {
        this.temptrans_id = temptrans_id;
    }
}
