/*
 * Only body of AccountService.updateNickname; its value is fixed at construction.
 */
package com.alvalin.user.network.bean.data;

/**
 * Request body: the new nickname.
 */
public class NickName {
    private String nickname;

    public NickName(String nickname) {
        this.nickname = nickname;
    }
}
