/*
 * Joins a temptrans_id with a secrctkey; both are constructor arguments and can be replaced later.
 */
package com.alvalin.user.network.bean.data;

public class PutTransID {

    private String temptrans_id;
    private String secrctkey;

    /**
     * The argument order is the id first and then the key; swapping them compiles but stores each
     * value in the wrong field.
     */
    public PutTransID(String temptrans_id, String secrctkey) {
        this.temptrans_id = temptrans_id;
        this.secrctkey = secrctkey;
    }

    public String getSecrctkey() {
        return secrctkey;
    }

    public String getTemptrans_id() {
        return temptrans_id;
    }

    public void setSecrctkey(String secrctkey) {
        this.secrctkey = secrctkey;
    }

    public void setTemptrans_id(String temptrans_id) {
        this.temptrans_id = temptrans_id;
    }
}
