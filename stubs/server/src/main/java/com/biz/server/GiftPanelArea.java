// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The in-room gift panel's calls (roomlogic's GiftPanelApi; the balance is PayArea's
 * /payment/userBalance): the gift list, sending a gift and ending a combo. The sender is the "uid"
 * field (the logged-in user, a common param of every call). A send debits the sender's PayArea
 * balance by price x number for each receiver (or fails with BALANCE_0), credits the room's gift
 * value (RoomArea's gift rank, InRoomArea's roomDiamond) and pushes to the room's IM group:
 * 2517 (the effect: GiftInfoBean plus roomDiamond) and 2516 (its chat line); worth MARQUEE or more
 * also goes as 832 (GiftMarqueeEntity) to every room with people in it, worth FLOAT or more as the
 * floating-gift socket push (mid 30017, sendType 3; the client shows it as 833) to the room.
 * Sends of the same gift from the same sender to the same receiver within COMBO_MILLIS make one
 * combo (same repeatId, repeatTimes counting the gifts); getLastRepeat ends it.
 */
public final class GiftPanelArea implements Area {

    /** The client's "balance too low" code (GiftPanelProxy.HTTP_ERROR_BALANCE_0). */
    static final int BALANCE_0 = 2002008;
    /** How long the client may keep the gift list. */
    static final long GIFT_LIST_MILLIS = 10 * 60 * 1000L;
    /** How long a combo waits for the next gift (the client's COMBO_DELAY). */
    static final long COMBO_MILLIS = 3000;
    static final long MARQUEE = 500, FLOAT = 1000;
    private static final Gson GSON = new Gson();

    private static final class Repeat {
        final String id;
        int times;
        long last;

        Repeat(String id) {
            this.id = id;
        }
    }

    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final Map<String, Repeat> repeats = new LinkedHashMap<>();
    private int repeatIds;
    private StandInServer server;

    @Override
    public void routes(StandInServer server) {
        this.server = server;
        categories.add(category(1, gift("g_rose", "Rose", "1", 1, null),
                gift("g_heart", "Heart", "10", 1, null),
                gift("g_cake", "Cake", "52", 2, new String[]{"HOT", "255,90,90"}),
                gift("g_crown", "Crown", "520", 3, new String[]{"NEW", "0,189,255"})));
        categories.add(category(2, gift("g_car", "Sports car", "1314", 3, null)));
        server.post("/gift/list", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("categoryDetails", categories);
            result.put("expireTime", System.currentTimeMillis() + GIFT_LIST_MILLIS);
            return result;
        });
        server.post("/gift/send", this::send);
        server.post("/gift/getLastRepeat", call -> {
            String uid = call.require("uid");
            synchronized (this) {
                for (String receiver : receivers(call)) {
                    repeats.remove(key(uid, receiver, call.require("productId"), call.require("roomId")));
                }
            }
            return Map.of("balance", server.area(PayArea.class).change(uid, 0));
        });
    }

    /** A gift shown in the first category (giftEffect: resourceId, resourceType, resourceUrl; may be null). */
    public synchronized void addGift(String productId, String name, String price, int level, Map<String, Object> giftEffect) {
        Map<String, Object> gift = gift(productId, name, price, level, null);
        if (giftEffect != null) {
            gift.put("giftEffect", giftEffect);
        }
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) categories.get(0).get("giftList");
        list.add(gift);
    }

    private synchronized Object send(Call call) throws ApiError {
        String uid = call.require("uid");
        String roomId = call.require("roomId");
        String productId = call.require("productId");
        if (server.area(RoomArea.class).room(roomId) == null) {
            throw new ApiError(404, "no room " + roomId);
        }
        Map<String, Object> gift = find(productId);
        int num = Math.max(1, Integer.parseInt(call.field("productNum") == null ? "1" : call.field("productNum")));
        List<String> receivers = receivers(call);
        if (receivers.isEmpty()) {
            throw new ApiError(400, "no receiver");
        }
        long worth = Long.parseLong((String) gift.get("price")) * num;
        int balance = server.area(PayArea.class).change(uid, -worth * receivers.size());
        InRoomArea inRoom = server.area(InRoomArea.class);
        for (String receiver : receivers) {
            server.area(RoomArea.class).gift(roomId, uid, receiver, worth);
            inRoom.gift(roomId, worth);
            Repeat repeat = repeat(key(uid, receiver, productId, roomId));
            repeat.times += num;
            Map<String, Object> sender = user(inRoom.profile(uid));
            Map<String, Object> to = user(inRoom.profile(receiver));

            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", productId);
            info.put("bid", gift.get("bid"));
            info.put("name", gift.get("name"));
            info.put("img", gift.get("image"));
            info.put("price", gift.get("price"));
            info.put("level", gift.get("level"));
            info.put("repeatTimes", repeat.times);
            info.put("repeatId", repeat.id);
            info.put("giftNum", num);
            info.put("giftEffect", gift.get("giftEffect"));
            Map<String, Object> effect = new LinkedHashMap<>();
            effect.put("sender", sender);
            effect.put("receiver", to);
            effect.put("vgiftInfo", info);
            effect.put("giftNum", num);
            effect.put("repeatId", repeat.id);
            effect.put("roomDiamond", inRoom.roomEntity(roomId, uid).get("roomDiamond"));
            inRoom.toRoom(roomId, 2517, effect);
            inRoom.toRoom(roomId, 2516, effect);

            if (worth >= MARQUEE) {
                Map<String, Object> shown = new LinkedHashMap<>(gift);
                shown.put("count", num);
                Map<String, Object> marquee = new LinkedHashMap<>();
                marquee.put("gift", shown);
                marquee.put("sender", sender);
                marquee.put("receiver", to);
                marquee.put("roomId", roomId);
                marquee.put("goto", "goto://room?room_id=" + roomId);
                for (String room : server.area(ImArea.class).groups()) {
                    inRoom.toRoom(room, 832, marquee);
                }
            }
            if (worth >= FLOAT) {
                Map<String, Object> floating = new LinkedHashMap<>();
                floating.put("mid", 30017);
                floating.put("sendType", 3);
                floating.put("t_handImg", sender.get("photo"));
                floating.put("t_nickName", sender.get("name"));
                floating.put("t_cover_handImg", to.get("photo"));
                floating.put("t_cover_nickName", to.get("name"));
                floating.put("t_gift_still_url", gift.get("image"));
                floating.put("t_left_id", number(uid));
                floating.put("t_left_sex", "M".equals(sender.get("sex")) ? 1 : 0);
                floating.put("t_right_id", number(receiver));
                floating.put("t_right_sex", "M".equals(to.get("sex")) ? 1 : 0);
                byte[] json = GSON.toJson(floating).getBytes(StandardCharsets.UTF_8);
                server.area(ImArea.class).sendToGroup(roomId, InRoomArea.ADMIN, Base64.getEncoder().encode(json));
            }
        }
        return Map.of("balance", balance);
    }

    /** The combo under key, or a new one when the last gift of it came too long ago. */
    private Repeat repeat(String key) {
        long now = System.currentTimeMillis();
        Repeat repeat = repeats.get(key);
        if (repeat == null || now - repeat.last > COMBO_MILLIS) {
            repeat = new Repeat("rp" + (++repeatIds));
            repeats.put(key, repeat);
        }
        repeat.last = now;
        return repeat;
    }

    private static String key(String uid, String receiver, String productId, String roomId) {
        return uid + "/" + receiver + "/" + productId + "/" + roomId;
    }

    /** receiverUserId: a JSON array of uids (or one uid). */
    private static List<String> receivers(Call call) throws ApiError {
        String field = call.require("receiverUserId");
        List<String> list = new ArrayList<>();
        JsonElement json = field.startsWith("[") ? JsonParser.parseString(field) : null;
        if (json == null) {
            list.add(field);
        } else {
            json.getAsJsonArray().forEach(uid -> list.add(uid.getAsString()));
        }
        return list;
    }

    private Map<String, Object> find(String productId) throws ApiError {
        for (Map<String, Object> category : categories) {
            for (Object gift : (List<?>) category.get("giftList")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) gift;
                if (productId.equals(map.get("productId"))) {
                    return map;
                }
            }
        }
        throw new ApiError(404, "no gift " + productId);
    }

    /** A user as gift messages carry it (uid, name, photo, sex) from what the room shows of them. */
    private static Map<String, Object> user(Map<String, Object> profile) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", profile.get("uid"));
        user.put("name", profile.getOrDefault("nickName", profile.get("uid")));
        user.put("photo", profile.getOrDefault("photo", ""));
        user.put("sex", profile.get("gender"));
        return user;
    }

    private static long number(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> category(int id, Object... gifts) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("id", id);
        category.put("giftList", new ArrayList<>(List.of(gifts)));
        return category;
    }

    /** A gift of the list, with its picture: a square in a colour of its own, served by FileArea. */
    private Map<String, Object> gift(String productId, String name, String price, int level, String[] label) {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor((productId.hashCode() & 0xff) / 255f, 0.7f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("productId", productId);
        gift.put("bid", productId);
        gift.put("name", name);
        gift.put("image", server.area(FileArea.class).put("gift/" + productId + ".png", png.toByteArray(), "image/png"));
        gift.put("price", price);
        gift.put("level", level);
        gift.put("count", 1);
        gift.put("giftThrough", "0");
        gift.put("showState", 1);
        if (label != null) {
            gift.put("giftLabel", Map.of("giftText", label[0], "color", label[1]));
        }
        return gift;
    }
}
