/*
 * Login payload: token, username and type have only getters, while nickname and imageurl can be
 * changed in place on a held copy.
 */
package com.alvalin.user.network.bean.newmodel;

/**
 * The logged-in account as the login answer gives it; kept as JSON under KEY_CONFIG_USER.
 * type is "user" or "manager".
 */
public class UserInfo {
    private String token;
    private String username;
    private String nickname;
    private String imageurl;
    private String type;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * A plain String with no check here; any other value passes through as it is.
     */
    public String getType() {
        return type;
    }
}
