/*
 * Holds an old and a new secret key string, given in that order to the constructor. Both can be
 * replaced later through setters.
 */
package com.alvalin.user.network.bean.data;

/**
 * 网络请求数据
 */
public class ScrectKey {

    private String oldsecretkey;

    private String newsecretkey;

    public ScrectKey(String oldsecretkey,String newsecretkey) {
        this.oldsecretkey = oldsecretkey;
        this.newsecretkey = newsecretkey;
    }

    public String getNewsecretkey() {
        return newsecretkey;
    }

    public String getOldsecretkey() {
        return oldsecretkey;
    }

    public void setNewsecretkey(String newsecretkey) {
        this.newsecretkey = newsecretkey;
    }

    public void setOldsecretkey(String oldsecretkey) {
        this.oldsecretkey = oldsecretkey;
    }
}
