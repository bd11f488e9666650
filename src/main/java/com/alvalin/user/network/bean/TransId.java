/*
 * Wraps a single temptrans_id string that starts out null until it is set.
 */
package com.alvalin.user.network.bean;

public class TransId {
    private String temptrans_id;

    public String getTemptrans_id() {
        return temptrans_id;
    }

    public void setTemptrans_id(String temptrans_id) {
        this.temptrans_id = temptrans_id;
    }
}
