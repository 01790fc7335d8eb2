package com.biz.server;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM relay that stands in for Tencent's IM cloud (the app's IM stand-in, stubs/imsdk, talks to
 * it): accounts (IM id, signature, nick, avatar) come from ChatApiArea's logins; a login with the
 * right signature puts the user online; groups (a room's IM group id is its room id) gain and lose
 * members by join/quit; a send goes to the group's other members or to the receiver, as messages
 * on the PushArea channel "im:<IM id>" that the stand-in long-polls. An online-only message to a
 * user who is not online is dropped. sendToGroup/sendToUser push from the server itself (room
 * events), as the IM's admin account.
 */
public final class ImArea implements Area {

    private static final class Account {
        String sig;
        String nick;
        String face;
    }

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> online = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();

    ImArea(StandInServer server) {
        this.server = server;
    }

    public void account(String userID, String sig, String nick, String face) {
        Account account = new Account();
        account.sig = sig;
        account.nick = nick;
        account.face = face;
        accounts.put(userID, account);
    }

    public Set<String> members(String groupID) {
        return groups.computeIfAbsent(groupID, g -> ConcurrentHashMap.newKeySet());
    }

    /** The groups (rooms) that ever had members. */
    public Set<String> groups() {
        return groups.keySet();
    }

    public boolean isOnline(String userID) {
        return online.contains(userID);
    }

    @Override
    public void routes(StandInServer server) {
        server.post("/im/login", call -> {
            Account account = accounts.get(call.require("userID"));
            if (account == null || !account.sig.equals(call.field("userSig"))) {
                throw new ApiError(70001, "userSig is invalid");
            }
            online.add(call.field("userID"));
            return null;
        });
        server.post("/im/logout", call -> {
            online.remove(call.field("userID"));
            groups.values().forEach(members -> members.remove(call.field("userID")));
            return null;
        });
        server.post("/im/join", call -> {
            members(call.require("groupID")).add(loggedIn(call, "userID"));
            return null;
        });
        server.post("/im/quit", call -> {
            if (!members(call.require("groupID")).remove(loggedIn(call, "userID"))) {
                throw new ApiError(10007, "not a member of the group");
            }
            return null;
        });
        server.post("/im/send", call -> {
            String sender = loggedIn(call, "sender");
            byte[] data = Base64.getDecoder().decode(call.require("data"));
            String groupID = call.field("groupID");
            if (groupID != null && !groupID.isEmpty()) {
                if (!members(groupID).contains(sender)) {
                    throw new ApiError(10007, "not a member of the group");
                }
                sendToGroup(groupID, sender, data);
            } else if (!"true".equals(call.field("onlineUserOnly")) || online.contains(call.require("receiver"))) {
                sendToUser(call.require("receiver"), sender, data);
            }
            return null;
        });
    }

    public void sendToGroup(String groupID, String sender, byte[] data) {
        for (String member : members(groupID)) {
            if (!member.equals(sender)) {
                push(member, sender, groupID, data);
            }
        }
    }

    public void sendToUser(String userID, String sender, byte[] data) {
        push(userID, sender, null, data);
    }

    private void push(String to, String sender, String groupID, byte[] data) {
        Account from = accounts.get(sender);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("sender", sender);
        message.put("groupID", groupID);
        message.put("nickName", from == null ? sender : from.nick);
        message.put("faceUrl", from == null ? "" : from.face);
        message.put("data", Base64.getEncoder().encodeToString(data));
        server.area(PushArea.class).send("im:" + to, message);
    }

    private String loggedIn(Call call, String field) throws ApiError {
        String user = call.require(field);
        if (!online.contains(user)) {
            throw new ApiError(6014, "not logged in");
        }
        return user;
    }
}
