package com.biz.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the room management lists: the room's managers (RoomArea's, made and
 * removed through InRoomArea) and the users on seats (InRoomArea's) as the manager dialog and the
 * manager list screen show them.
 */
public final class RoomManageArea implements Area {

    private StandInServer server;

    @Override
    public void routes(StandInServer server) {
        this.server = server;
        // RoomManagerBean rows, the earliest made first.
        server.post("/room/manage/getRoomManagerList", call -> {
            RoomArea.Room room = room(call);
            Map<String, Long> made = room.managerSince;
            List<Object> list = new ArrayList<>();
            room.managers.stream().sorted(Comparator.comparing((String uid) -> made.getOrDefault(uid, 0L)).thenComparing(uid -> uid))
                    .forEach(uid -> {
                        Map<String, Object> row = new LinkedHashMap<>(users().profile(uid));
                        row.put("userRole", InRoomArea.MANAGER);
                        row.put("managerCreateTime", made.getOrDefault(uid, 0L));
                        list.add(row);
                    });
            return list;
        });
        // RoomOnlineList of the users on seats, by seat; "type" (a role: 0 normal, 10 manager,
        // 100 owner) keeps only those of that role.
        server.post("/room/seat/getAllSeatUsers", call -> {
            RoomArea.Room room = room(call);
            String type = call.field("type");
            List<Object> data = new ArrayList<>();
            for (Object seated : users().seatedUsers(room.roomId).values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) seated);
                int role = role(room, (String) user.get("uid"));
                if (type == null || type.isEmpty() || type.equals(String.valueOf(role))) {
                    user.put("userRole", role);
                    user.put("onSeat", "1");
                    data.add(user);
                }
            }
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("totalDataCount", data.size());
            page.put("hasMore", false);
            page.put("data", data);
            return page;
        });
    }

    private static int role(RoomArea.Room room, String uid) {
        return uid.equals(room.ownerId) ? InRoomArea.OWNER : room.managers.contains(uid) ? InRoomArea.MANAGER : InRoomArea.NORMAL;
    }

    private RoomArea.Room room(Call call) throws ApiError {
        RoomArea.Room room = server.area(RoomArea.class).room(call.require("roomId"));
        if (room == null) {
            throw new ApiError(404, "no room " + call.field("roomId"));
        }
        return room;
    }

    private InRoomArea users() {
        return server.area(InRoomArea.class);
    }
}
