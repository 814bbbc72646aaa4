// Stand-in for the Gotye IM SDK: a chat user, known by name, with a nickname in its profile.
package com.gotye.api;

public class GotyeUser {

    private final String name;
    private String nickname;

    GotyeUser(String name, String nickname) {
        this.name = name;
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
