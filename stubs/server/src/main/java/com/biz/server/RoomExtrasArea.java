// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a voice room's extras call: the room's share link and the friends a user can
 * invite into the room.
 * - /share/getShareUrl {roomId, image?}: a page for the room (its name, notice and the image sent,
 *   else the room's photo) is made and held in FileArea; its URL is the answer's shareUrl.
 * - /user/interact/getFriendList {skip, limit, uid}: the caller's friends, the users who follow
 *   the caller and are followed back (ChatApiArea's follows), by id.
 */
public final class RoomExtrasArea implements Area {

    private final StandInServer server;

    RoomExtrasArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(StandInServer server) {
        server.post("/share/getShareUrl", this::shareUrl);
        server.post("/user/interact/getFriendList", this::friendList);
    }

    private Object shareUrl(Call call) throws ApiError {
        RoomArea.Room room = server.area(RoomArea.class).room(call.require("roomId"));
        if (room == null) {
            throw new ApiError(1001, "no room");
        }
        String image = call.field("image") != null ? call.field("image") : room.photo;
        String page = "<html><head><title>" + escape(room.roomName) + "</title></head><body>"
                + (image == null ? "" : "<img src=\"" + escape(image) + "\">")
                + "<h1>" + escape(room.roomName) + "</h1><p>" + escape(room.notice) + "</p>"
                + "<a href=\"goto://room?room_id=" + URLEncoder.encode(room.roomId, StandardCharsets.UTF_8) + "\">"
                + escape(room.roomId) + "</a></body></html>";
        String url = server.area(FileArea.class).put("share/" + room.roomId + ".html",
                page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        return Map.of("shareUrl", url);
    }

    private Object friendList(Call call) throws ApiError {
        ChatApiArea accounts = server.area(ChatApiArea.class);
        ChatApiArea.User me = accounts.user(Integer.parseInt(call.require("uid")));
        if (me == null) {
            throw new ApiError(1003, "no such user");
        }
        List<Object> friends = new ArrayList<>();
        me.follows.stream().sorted().forEach(id -> {
            ChatApiArea.User other = accounts.user(id);
            if (other != null && other.follows.contains(me.t_id)) {
                RoomArea.User known = server.area(RoomArea.class).user(String.valueOf(id));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userId", String.valueOf(id));
                row.put("uid", id);
                row.put("nickName", other.t_nickName);
                row.put("photo", other.headUrl);
                row.put("gender", other.t_sex == 1 ? "M" : "F");
                row.put("country", known == null ? null : known.country);
                friends.add(row);
            }
        });
        int skip = call.field("skip") == null ? 0 : Integer.parseInt(call.field("skip"));
        int limit = call.field("limit") == null ? 30 : Integer.parseInt(call.field("limit"));
        int from = Math.min(skip, friends.size());
        int to = Math.min(from + limit, friends.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", new ArrayList<>(friends.subList(from, to)));
        page.put("hasMore", to < friends.size());
        page.put("totalDataCount", friends.size());
        return page;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
