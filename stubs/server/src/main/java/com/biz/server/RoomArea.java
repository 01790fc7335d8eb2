// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Voice rooms as the room list home, search, room settings and the gift rank see them: the users
 * the server knows, the rooms (one per owner, id "R-" + owner uid) with their followers, managers
 * and who is in them, each user's recently entered rooms, the gifts sent in rooms, the banners
 * and the room backgrounds on offer. The requester is the "uid" field.
 */
public final class RoomArea implements Area {

    /** A user as lists and search show them. */
    public static final class User {
        public final String uid;
        public String nickName, photo, gender, city, country;
        public int age, height;

        User(String uid, String nickName, String photo, String gender, int age, int height, String city, String country) {
            this.uid = uid;
            this.nickName = nickName;
            this.photo = photo;
            this.gender = gender;
            this.age = age;
            this.height = height;
            this.city = city;
            this.country = country;
        }
    }

    public static final class Room {
        public final String roomId, ownerId;
        public String roomName, notice, photo, seatState, modeId, channelType, backUri;
        public final Set<String> inRoom = ConcurrentHashMap.newKeySet();
        public final Set<String> managers = ConcurrentHashMap.newKeySet();
        /** manager uid → made manager at (ms). */
        public final Map<String, Long> managerSince = new ConcurrentHashMap<>();
        public final Set<String> followers = ConcurrentHashMap.newKeySet();
        final long created;

        Room(String roomId, String ownerId, long created) {
            this.roomId = roomId;
            this.ownerId = ownerId;
            this.created = created;
        }
    }

    private static final class Gift {
        final String roomId, from, to;
        final long diamonds, time;

        Gift(String roomId, String from, String to, long diamonds, long time) {
            this.roomId = roomId;
            this.from = from;
            this.to = to;
            this.diamonds = diamonds;
            this.time = time;
        }
    }

    private static final int SEARCH_PAGE = 30;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** Rooms each user entered, the latest first. */
    private final Map<String, List<String>> visits = new ConcurrentHashMap<>();
    private final List<Gift> gifts = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> backgrounds = new CopyOnWriteArrayList<>();
    private StandInServer server;

    @Override
    public void routes(StandInServer server) {
        this.server = server;
        server.post("/room/query/hot/list", this::hotList);
        server.post("/room/query/recently/list", call -> page(call, 20, rooms(visits.get(call.require("uid")))));
        server.post("/room/query/following/list", call -> {
            String uid = call.require("uid");
            return page(call, 20, sorted(r -> r.followers.contains(uid)));
        });
        server.post("/room/query/profile", call -> {
            String roomId = call.field("roomId");
            Room room = roomId != null ? rooms.get(roomId) : ownedBy(call.require("uid"));
            if (room == null) {
                throw new ApiError(1001, "no room");
            }
            return profile(room, call.field("uid"));
        });
        server.post("/room/ops/createRoom", this::createRoom);
        server.post("/room/user/updateRoomProfile", this::updateRoom);
        server.post("/room/ops/followRoom", call -> {
            Room room = room(call);
            String uid = call.require("uid");
            if (room.followers.add(uid)) {
                // 2012: a follow row in the room's chat
                User user = users.get(uid);
                Map<String, Object> follower = new LinkedHashMap<>();
                follower.put("uid", uid);
                follower.put("nickName", user != null ? user.nickName : uid);
                server.area(InRoomArea.class).toRoom(room.roomId, 2012, Map.of("followRoomInfo", Map.of("userInfo", follower)));
            }
            return true;
        });
        server.post("/room/ops/unfollowRoom", call -> room(call).followers.remove(call.require("uid")) || true);
        server.post("/room/query/likeSearch/hot/list", call -> {
            String word = call.require("searchField").toLowerCase(Locale.ROOT);
            return page(call, SEARCH_PAGE, sorted(r -> r.roomId.toLowerCase(Locale.ROOT).contains(word)
                    || (r.roomName != null && r.roomName.toLowerCase(Locale.ROOT).contains(word))));
        });
        server.post("/user/info/likeSearchUserProfile", call -> {
            String word = call.require("searchField").toLowerCase(Locale.ROOT);
            List<Object> found = users.values().stream()
                    .filter(u -> u.uid.contains(word) || (u.nickName != null && u.nickName.toLowerCase(Locale.ROOT).contains(word)))
                    .sorted(Comparator.comparing(u -> u.uid))
                    .map(u -> (Object) user(u))
                    .collect(Collectors.toList());
            return slice(call, SEARCH_PAGE, found);
        });
        server.post("/game/gameplatform/pass/room/queryGiftRankV2", this::giftRank);
        server.post("/game/gameplatform/pass/room/queryGiftRankInfo", call -> Map.of(
                "dailyUpdateTimeStamp", String.valueOf(millis(LocalDate.now().plusDays(1))),
                "weeklyUpdateTimeStamp", String.valueOf(millis(LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)))),
                "monthlyUpdateTimeStamp", String.valueOf(millis(LocalDate.now().with(TemporalAdjusters.firstDayOfNextMonth())))));
        server.post("/gift/queryRoomGiftDiamond", call -> {
            String roomId = room(call).roomId;
            return Map.of("roomDiamond", gifts.stream().filter(g -> g.roomId.equals(roomId)).mapToLong(g -> g.diamonds).sum());
        });
        server.post("/game/gameplatform/room/get/roomBackground", call -> {
            Room room = call.field("roomId") != null ? rooms.get(call.field("roomId")) : ownedBy(call.field("uid"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> bg : backgrounds) {
                Map<String, Object> item = new LinkedHashMap<>(bg);
                item.remove("locked");
                item.put("select", room != null && bg.get("backgroundUri").equals(room.backUri));
                list.add(item);
            }
            return backgroundPage(call, list);
        });
        server.post("/game/gameplatform/room/get/roomBackgroundV2", call -> {
            Room room = room(call);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> bg : backgrounds) {
                Map<String, Object> item = new LinkedHashMap<>(bg);
                boolean locked = (Boolean) item.remove("locked");
                item.put("status", bg.get("backgroundUri").equals(room.backUri) ? 2 : locked ? 0 : 1);
                list.add(item);
            }
            return backgroundPage(call, list);
        });
        server.post("/game/gameplatform/room/update/roomBackground", call -> {
            // the game platform's calls carry no uid: the room alone names what changes
            Room room = room(call);
            // "" is the default background
            String backUri = call.field("backUri") == null || call.field("backUri").isEmpty() ? null : call.field("backUri");
            if (backUri != null && backgrounds.stream().noneMatch(bg -> bg.get("backgroundUri").equals(backUri) && !(Boolean) bg.get("locked"))) {
                throw new ApiError(1004, "background not on offer");
            }
            room.backUri = backUri;
            return true;
        });
    }

    /** A user the server knows (signed up elsewhere); returns it for further settings. */
    public User addUser(String uid, String nickName, String photo, String gender, int age, int height, String city, String country) {
        User user = new User(uid, nickName, photo, gender, age, height, city, country);
        users.put(uid, user);
        return user;
    }

    public Room room(String roomId) {
        return rooms.get(roomId);
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** uid is now in the room, which becomes the first of its recently entered rooms. */
    public void enter(String uid, String roomId) {
        Room room = rooms.get(roomId);
        room.inRoom.add(uid);
        List<String> recent = visits.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        recent.remove(roomId);
        recent.add(0, roomId);
    }

    public void leave(String uid, String roomId) {
        rooms.get(roomId).inRoom.remove(uid);
    }

    /** A gift of the given worth sent in a room (the gift rank and the rank banners count these). */
    public void gift(String roomId, String from, String to, long diamonds) {
        gift(roomId, from, to, diamonds, System.currentTimeMillis());
    }

    /** The same, sent at the given time (ms). */
    public void gift(String roomId, String from, String to, long diamonds, long time) {
        gifts.add(new Gift(roomId, from, to, diamonds, time));
    }

    /** An operations banner on the hot list; jumpType "1" no target, "2" a web page, else a goto:// link. */
    public void addBanner(String pic, String url, String jumpType) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("id", banners.size() + 1);
        banner.put("pic", pic);
        banner.put("url", url);
        banner.put("jumpType", jumpType);
        banners.add(banner);
    }

    /** A room background on offer; a locked one shows but can't be chosen. */
    public void addBackground(String backgroundUri, String sketchUri, boolean locked) {
        Map<String, Object> bg = new LinkedHashMap<>();
        bg.put("id", backgrounds.size() + 1);
        bg.put("backgroundUri", backgroundUri);
        bg.put("sketchUri", sketchUri);
        bg.put("locked", locked);
        backgrounds.add(bg);
    }

    private Object hotList(Call call) throws ApiError {
        Map<String, Object> hot = new LinkedHashMap<>();
        hot.put("roomList", page(call, 20, sorted(r -> true)));
        if (!banners.isEmpty()) {
            hot.put("bannerList", banners);
        }
        // Today's top three rooms, senders and receivers, once any gift was sent today.
        List<Gift> today = since(millis(LocalDate.now()));
        if (!today.isEmpty()) {
            hot.put("roomRankList", top(today, g -> g.roomId, id -> rooms.get(id).photo));
            hot.put("sendRankList", top(today, g -> g.from, this::photo));
            hot.put("receiveRankList", top(today, g -> g.to, this::photo));
        }
        return hot;
    }

    private Object createRoom(Call call) throws ApiError {
        String uid = call.require("uid");
        if (ownedBy(uid) != null) {
            throw new ApiError(1002, "room exists");
        }
        Room room = open(uid, call.field("roomName"), call.field("notice"));
        if (call.field("seatState") != null) {
            room.seatState = call.field("seatState");
        }
        room.modeId = call.field("modeId");
        room.channelType = call.field("channelType");
        return item(room);
    }

    /** The user's own room, opened now (named after the user when no name is given). */
    public Room open(String uid, String roomName, String notice) {
        User owner = users.get(uid);
        Room room = new Room("R-" + uid, uid, System.currentTimeMillis());
        room.roomName = roomName != null ? roomName : owner != null ? owner.nickName : uid;
        room.notice = notice;
        room.photo = owner != null ? owner.photo : null;
        room.seatState = "0";
        rooms.put(room.roomId, room);
        return room;
    }

    private Object updateRoom(Call call) throws ApiError {
        Room room = managed(call);
        // the settings screen sends name and notice URI-encoded (Uri.encode), the edit screen plain
        for (String field : new String[]{"roomName", "notice"}) {
            if (call.fields.get(field) != null) {
                call.fields.put(field, uriDecoded(call.fields.get(field)));
            }
        }
        if (call.field("roomName") != null) {
            room.roomName = call.field("roomName");
        }
        if (call.field("notice") != null) {
            room.notice = call.field("notice");
        }
        if (call.field("seatState") != null) {
            room.seatState = call.field("seatState");
        }
        if (call.field("photo") != null) {
            room.photo = call.field("photo");
        }
        // 2015 to the room: what changed ("" = unchanged)
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("roomId", room.roomId);
        for (String field : new String[]{"roomName", "notice", "photo"}) {
            update.put(field, call.field(field) == null ? "" : call.field(field));
        }
        server.area(InRoomArea.class).toRoom(room.roomId, 2015, Map.of("updateRoomInfo", update));
        return profile(room, call.field("uid"));
    }

    /** Undoes Uri.encode's %XX escapes; text that holds none, or no valid ones, stays as it is. */
    private static String uriDecoded(String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** The gift rank of the call's room, or without a roomId (the home's rank page) of all rooms. */
    private Object giftRank(Call call) throws ApiError {
        String roomId = call.field("roomId") == null ? null : room(call).roomId;
        String type = call.require("type");
        LocalDate start = "DAILY".equals(type) ? LocalDate.now()
                : "WEEKLY".equals(type) ? LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : "MONTHLY".equals(type) ? LocalDate.now().withDayOfMonth(1) : null;
        if (start == null) {
            throw new ApiError(400, "unknown type " + type);
        }
        LocalDate next = "DAILY".equals(type) ? start.plusDays(1) : "WEEKLY".equals(type) ? start.plusWeeks(1) : start.plusMonths(1);
        Map<String, Long> sent = new HashMap<>();
        for (Gift g : since(millis(start))) {
            if (roomId == null || g.roomId.equals(roomId)) {
                sent.merge(g.from, g.diamonds, Long::sum);
            }
        }
        List<String> order = sent.keySet().stream()
                .sorted(Comparator.comparing((String uid) -> -sent.get(uid)).thenComparing(uid -> uid))
                .collect(Collectors.toList());
        List<Object> userList = new ArrayList<>();
        for (String uid : order) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("diamond", String.valueOf(sent.get(uid)));
            row.put("userCommonInfo", user(users.getOrDefault(uid, new User(uid, uid, null, null, 0, 0, null, null))));
            userList.add(row);
        }
        String me = call.field("uid");
        Map<String, Object> curUser = new LinkedHashMap<>();
        curUser.put("diamond", String.valueOf(sent.getOrDefault(me, 0L)));
        curUser.put("uid", me);
        curUser.put("ranking", order.indexOf(me) + 1);
        curUser.put("badgeListV2", List.of());
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("type", type);
        rank.put("userList", userList);
        rank.put("curUser", curUser);
        rank.put("updateTimestamp", String.valueOf(millis(next)));
        return rank;
    }

    private Room room(Call call) throws ApiError {
        Room room = rooms.get(call.require("roomId"));
        if (room == null) {
            throw new ApiError(1001, "no room");
        }
        return room;
    }

    /** The call's room, which its uid owns or manages. */
    private Room managed(Call call) throws ApiError {
        Room room = room(call);
        String uid = call.require("uid");
        if (!uid.equals(room.ownerId) && !room.managers.contains(uid)) {
            throw new ApiError(403, "not the room's owner or manager");
        }
        return room;
    }

    private Room ownedBy(String uid) {
        return uid == null ? null : rooms.get("R-" + uid);
    }

    /** The rooms that pass, the fullest first, then the newest. */
    private List<Room> sorted(Predicate<Room> filter) {
        return rooms.values().stream().filter(filter)
                .sorted(Comparator.comparing((Room r) -> -r.inRoom.size()).thenComparing(r -> -r.created).thenComparing(r -> r.roomId))
                .collect(Collectors.toList());
    }

    private List<Room> rooms(List<String> ids) {
        List<Room> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                if (rooms.containsKey(id)) {
                    list.add(rooms.get(id));
                }
            }
        }
        return list;
    }

    private Map<String, Object> page(Call call, int limit, List<Room> list) {
        List<Object> items = new ArrayList<>();
        for (Room room : list) {
            items.add(item(room));
        }
        return slice(call, limit, items);
    }

    /** One page of the list: from "skip", "limit" long (or the given default). */
    private static Map<String, Object> slice(Call call, int limit, List<Object> list) {
        int skip = call.field("skip") == null ? 0 : Integer.parseInt(call.field("skip"));
        int size = call.field("limit") == null ? limit : Integer.parseInt(call.field("limit"));
        int from = Math.min(skip, list.size());
        int to = Math.min(from + size, list.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", new ArrayList<>(list.subList(from, to)));
        page.put("hasMore", to < list.size());
        page.put("totalDataCount", list.size());
        return page;
    }

    private static Map<String, Object> backgroundPage(Call call, List<Object> list) {
        Map<String, Object> page = slice(call, 20, list);
        page.put("list", page.remove("data"));
        return page;
    }

    private Map<String, Object> item(Room room) {
        Map<String, Object> item = new LinkedHashMap<>();
        User owner = users.get(room.ownerId);
        item.put("roomId", room.roomId);
        item.put("ownerId", room.ownerId);
        item.put("modeId", room.modeId);
        item.put("channelType", room.channelType);
        item.put("roomName", room.roomName);
        item.put("notice", room.notice);
        item.put("photo", room.photo);
        item.put("coverImageUrl", room.photo);
        item.put("roomUserNum", room.inRoom.size());
        item.put("roomOwnerCountry", owner != null ? owner.country : null);
        List<Object> hosts = new ArrayList<>();
        hosts.add(listProfile(room.ownerId, 100));
        for (String manager : room.managers) {
            hosts.add(listProfile(manager, 10));
        }
        item.put("hostList", hosts);
        return item;
    }

    private Map<String, Object> profile(Room room, String uid) {
        Map<String, Object> profile = item(room);
        profile.put("seatState", room.seatState);
        profile.put("relationStatus", uid != null && room.followers.contains(uid) ? 1 : 0);
        profile.put("backUri", room.backUri);
        return profile;
    }

    private Map<String, Object> user(User u) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", u.uid);
        user.put("userId", u.uid);
        user.put("nickName", u.nickName);
        user.put("photo", u.photo);
        user.put("gender", u.gender);
        user.put("age", String.valueOf(u.age));
        user.put("height", String.valueOf(u.height));
        user.put("city", u.city);
        user.put("country", u.country);
        return user;
    }

    private Map<String, Object> listProfile(String uid, int role) {
        User u = users.getOrDefault(uid, new User(uid, uid, null, null, 0, 0, null, null));
        Map<String, Object> profile = user(u);
        profile.put("userRole", role);
        return profile;
    }

    private String photo(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.photo;
    }

    private List<Gift> since(long from) {
        return gifts.stream().filter(g -> g.time >= from).collect(Collectors.toList());
    }

    private interface Key {
        String of(Gift g);
    }

    private interface Photo {
        String of(String id);
    }

    /** The three biggest by worth under the key, as rank banner entries {rank, photo}. */
    private static List<Object> top(List<Gift> list, Key key, Photo photo) {
        Map<String, Long> sums = new HashMap<>();
        for (Gift g : list) {
            sums.merge(key.of(g), g.diamonds, Long::sum);
        }
        List<String> order = sums.keySet().stream()
                .sorted(Comparator.comparing((String id) -> -sums.get(id)).thenComparing(id -> id))
                .limit(3).collect(Collectors.toList());
        List<Object> top = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("rank", i + 1);
            entry.put("photo", photo.of(order.get(i)));
            top.add(entry);
        }
        return top;
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
