// Stand-in for the Gotye IM SDK: a small in-process chat (login, profiles, rooms, messages to the room's other members), results posted to the main thread.
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GotyeAPI {

    // Result codes, returned and handed to the delegates.
    private static final int OK = 0;
    private static final int NOT_LOGGED_IN = 1;   // also: init was not called
    private static final int BAD_ARGUMENT = 2;
    private static final int ROOM_FULL = 3;
    private static final int NOT_IN_ROOM = 4;
    private static final int RELOGIN = 5;         // already logged in as that user, still a success

    private static final int ROOM_CAPACITY = 500;

    // The chat server, shared by every client in the process: nicknames by user name, members by room id.
    private static final Object LOCK = new Object();
    private static final Map<String, String> nicknames = new HashMap<String, String>();
    private static final Map<Long, List<GotyeAPI>> rooms = new HashMap<Long, List<GotyeAPI>>();

    private static GotyeAPI instance;

    private final List<GotyeDelegate> listeners = new CopyOnWriteArrayList<GotyeDelegate>();
    private String appKey;
    private GotyeUser loginUser;

    public static synchronized GotyeAPI getInstance() {
        if (instance == null)
            instance = new GotyeAPI();
        return instance;
    }

    /** Another client of the same in-process chat, e.g. a second room member in a test. */
    public GotyeAPI() {
    }

    /** Starts this client afresh: not logged in, in no room, with no listeners. */
    public int init(Context context, String appKey) {
        synchronized (LOCK) {
            leaveAllRooms();
            loginUser = null;
            this.appKey = appKey;
        }
        listeners.clear();
        return OK;
    }

    public void addListener(GotyeDelegate listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(GotyeDelegate listener) {
        listeners.remove(listener);
    }

    /** There are no passwords. A success is followed by onGetProfile with the user's stored profile. */
    public int login(String name, String password) {
        if (loginUser != null && !loginUser.getName().equals(name))
            logout();
        int code;
        final GotyeUser user;
        synchronized (LOCK) {
            if (appKey == null) {
                code = NOT_LOGGED_IN;
            } else if (name == null || name.length() == 0) {
                code = BAD_ARGUMENT;
            } else if (loginUser != null) {
                code = RELOGIN;
            } else {
                String nickname = nicknames.get(name);
                loginUser = new GotyeUser(name, nickname != null ? nickname : name);
                code = OK;
            }
            user = code == OK || code == RELOGIN ? copy(loginUser) : new GotyeUser(name, null);
        }
        final int result = code;
        post(new Event() {
            void fire(GotyeDelegate d) {
                d.onLogin(result, user);
            }
        });
        if (code == OK || code == RELOGIN) {
            final GotyeUser profile = copy(user);
            post(new Event() {
                void fire(GotyeDelegate d) {
                    d.onGetProfile(OK, profile);
                }
            });
        }
        return code;
    }

    /** Leaves every room this client is in. */
    public int logout() {
        final int code;
        synchronized (LOCK) {
            if (loginUser == null) {
                code = NOT_LOGGED_IN;
            } else {
                leaveAllRooms();
                loginUser = null;
                code = OK;
            }
        }
        post(new Event() {
            void fire(GotyeDelegate d) {
                d.onLogout(code);
            }
        });
        return code;
    }

    /** The logged-in user, or a user with an empty name and nickname when nobody is logged in. */
    public GotyeUser getLoginUser() {
        synchronized (LOCK) {
            return loginUser != null ? loginUser : new GotyeUser("", "");
        }
    }

    /** Stores the user's nickname; only the logged-in user can be changed. iconPath is not kept. */
    public int reqModifyUserInfo(final GotyeUser user, String iconPath) {
        final int code;
        final GotyeUser result;
        synchronized (LOCK) {
            if (loginUser == null) {
                code = NOT_LOGGED_IN;
            } else if (user == null || !loginUser.getName().equals(user.getName())) {
                code = BAD_ARGUMENT;
            } else {
                nicknames.put(user.getName(), user.getNickname());
                loginUser.setNickname(user.getNickname());
                code = OK;
            }
            result = code == OK ? copy(loginUser) : user;
        }
        post(new Event() {
            void fire(GotyeDelegate d) {
                d.onModifyUserInfo(code, result);
            }
        });
        return code;
    }

    /** onEnterRoom gets the room with its name, head count and capacity. */
    public int enterRoom(GotyeRoom room) {
        int code;
        GotyeRoom info = room;
        synchronized (LOCK) {
            if (loginUser == null) {
                code = NOT_LOGGED_IN;
            } else if (room == null) {
                code = BAD_ARGUMENT;
            } else {
                List<GotyeAPI> members = rooms.get(room.getRoomID());
                if (members == null) {
                    members = new ArrayList<GotyeAPI>();
                    rooms.put(room.getRoomID(), members);
                }
                if (members.contains(this)) {
                    code = OK;
                } else if (members.size() >= ROOM_CAPACITY) {
                    code = ROOM_FULL;
                } else {
                    members.add(this);
                    code = OK;
                }
                info = new GotyeRoom(room.getRoomID(), "Room " + room.getRoomID(), members.size(), ROOM_CAPACITY);
            }
        }
        final int result = code;
        final GotyeRoom entered = info;
        post(new Event() {
            void fire(GotyeDelegate d) {
                d.onEnterRoom(result, entered);
            }
        });
        return code;
    }

    public int leaveRoom(final GotyeRoom room) {
        final int code;
        synchronized (LOCK) {
            List<GotyeAPI> members = room == null ? null : rooms.get(room.getRoomID());
            if (loginUser == null) {
                code = NOT_LOGGED_IN;
            } else if (room == null) {
                code = BAD_ARGUMENT;
            } else if (members == null || !members.remove(this)) {
                code = NOT_IN_ROOM;
            } else {
                if (members.isEmpty())
                    rooms.remove(room.getRoomID());
                code = OK;
            }
        }
        post(new Event() {
            void fire(GotyeDelegate d) {
                d.onLeaveRoom(code, room);
            }
        });
        return code;
    }

    /** Delivers a copy to every other member of the message's room; the sender must be in it. */
    public int sendMessage(GotyeMessage message) {
        List<GotyeAPI> to = new ArrayList<GotyeAPI>();
        int code;
        synchronized (LOCK) {
            List<GotyeAPI> members = message == null || message.getReceiver() == null
                    ? null : rooms.get(message.getReceiver().getRoomID());
            if (loginUser == null) {
                code = NOT_LOGGED_IN;
            } else if (message == null || message.getReceiver() == null) {
                code = BAD_ARGUMENT;
            } else if (members == null || !members.contains(this)) {
                code = NOT_IN_ROOM;
            } else {
                to.addAll(members);
                to.remove(this);
                code = OK;
            }
        }
        for (GotyeAPI member : to) {
            final GotyeMessage received = message.copy();
            member.post(new Event() {
                void fire(GotyeDelegate d) {
                    d.onReceiveMessage(received);
                }
            });
        }
        return code;
    }

    // Called with LOCK held.
    private void leaveAllRooms() {
        Iterator<List<GotyeAPI>> it = rooms.values().iterator();
        while (it.hasNext()) {
            List<GotyeAPI> members = it.next();
            members.remove(this);
            if (members.isEmpty())
                it.remove();
        }
    }

    private static GotyeUser copy(GotyeUser user) {
        return new GotyeUser(user.getName(), user.getNickname());
    }

    private abstract static class Event {
        abstract void fire(GotyeDelegate d);
    }

    /** Runs the event on the main thread for the listeners this client has at that time. */
    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GotyeDelegate d : listeners)
                    event.fire(d);
            }
        });
    }
}
