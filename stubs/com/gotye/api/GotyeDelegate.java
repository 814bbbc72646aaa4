// Stand-in for the Gotye IM SDK: the listener of a client's results and incoming messages; override what you need.
package com.gotye.api;

public class GotyeDelegate {

    public void onLogin(int code, GotyeUser user) {
    }

    public void onLogout(int code) {
    }

    /** Follows every successful login with the user's stored profile. */
    public void onGetProfile(int code, GotyeUser user) {
    }

    public void onModifyUserInfo(int code, GotyeUser user) {
    }

    public void onEnterRoom(int code, GotyeRoom room) {
    }

    public void onLeaveRoom(int code, GotyeRoom room) {
    }

    /** A message another member sent to a room this client is in. */
    public void onReceiveMessage(GotyeMessage message) {
    }
}
