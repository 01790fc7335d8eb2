/*
 * Receives Tencent IM messages, decodes custom payloads on a thread pool, wraps them as
 * ChatMessage objects and delivers them on the main thread to observers registered by string key.
 * Four static access-ordered maps hold the observers, one per event kind. Each delivery walks a
 * snapshot of a map from its last entry backward and stops at the first observer that returns
 * true. Payloads that parse as a usable SocketResponse go to SocketMessageManager instead of these
 * maps. initImManager attaches the listener that starts the whole path.
 */
package com.biz.yuanyue.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.biz.chatapi.ImEvent;
import com.biz.chatapi.bean.ChatMessage;
import com.biz.chatapi.observer.EventMsgObserver;
import com.biz.chatapi.observer.EventObserver;
import com.biz.chatapi.observer.EventRoomObserver;
import com.biz.chatapi.observer.MsgObserver;
import com.biz.roomapi.router.RoomRouter;
import com.biz.utils.GsonUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_log.TimeLog;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;
import com.biz.utils.module_thread.task.WeakHandler;
import com.biz.yuanyue.socket.SocketMessageManager;
import com.biz.yuanyue.socket.domain.ReceiveFloatingBean;
import com.biz.yuanyue.socket.domain.SocketResponse;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEventUtil {

    private static final String TAG = "ChatEventUtil";

    /**
     * These serve as Handler message codes, and EVENT_MSG and EVENT_ROOM also double as the
     * chatType values read from payloads.
     */
    private static final int EVENT_CHAT = 1;
    private static final int EVENT_EVENT = 2;
    private static final int EVENT_MSG = 3;
    private static final int EVENT_ROOM = 4;

    /**
     * With accessOrder true, putting an existing key again moves it to the end. Because delivery
     * iterates from the end, the most recently (re)registered observer is asked first.
     */
    private static Map<String, EventObserver> observerMap = new LinkedHashMap<>(16,0.75f,true);
    private static Map<String, ChatObserver> chatObserverMap = new LinkedHashMap<>(16,0.75f,true);
    private static Map<String, EventMsgObserver> msgobserverMap = new LinkedHashMap<>(16,0.75f,true);
    private static Map<String, EventRoomObserver> roomObserverMap = new LinkedHashMap<>(16,0.75f,true);



    /**
     * Bound to the main looper, so every observer callback below runs on the UI thread regardless
     * of which pool thread posted the message.
     */
    private static WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case EVENT_CHAT:
                    // An empty map returns before the TimeLog is started.
                    if(chatObserverMap.size() == 0){
                        return false;
                    }
                    TimeLog timeLog = new TimeLog("chatObserverMap");
                    // Iterating a copied list means an observer that registers or unregisters
                    // inside onReceive does not disturb this loop; listIterator(size) starts past
                    // the last entry so previous() walks newest to oldest.
                    List<Map.Entry<String, ChatObserver>> chatList = new ArrayList<>(chatObserverMap.entrySet());
                    ListIterator<Map.Entry<String, ChatObserver>> chatIt = chatList.listIterator(chatObserverMap.size());
                    while (chatIt.hasPrevious()){
                        Map.Entry<String, ChatObserver> obs = chatIt.previous();
                        if(obs == null || obs.getValue() == null){
                            continue;
                        }

                        boolean isConsume = obs.getValue().onReceive((ChatMessage) msg.obj);
                        // A true result stops delivery, so observers registered earlier never see
                        // this message.
                        if(isConsume){
                            break;
                        }
                    }
                    timeLog.end();
                    break;
                case EVENT_EVENT:
                    if(observerMap.size() == 0){
                        return false;
                    }
                    List<Map.Entry<String, EventObserver>> observerList = new ArrayList<>(observerMap.entrySet());
                    ListIterator<Map.Entry<String, EventObserver>>observerIt = observerList.listIterator(observerMap.size());
                    while (observerIt.hasPrevious()){
                        Map.Entry<String, EventObserver> obs = observerIt.previous();
                        if(obs == null || obs.getValue() == null){
                            continue;
                        }

                        // arg1 carries the event id (the payload's arg1) and obj the decoded JSON
                        // body, as posted by parseNormalMsg.
                        boolean isConsume = obs.getValue().onReceive(msg.arg1,(JSONObject) msg.obj);
                        if(isConsume){
                            break;
                        }
                    }

                    break;
                case EVENT_MSG:

                    if(msgobserverMap.size() == 0){
                        return false;
                    }

                    TimeLog timeLogMsg = new TimeLog("msgobserverMap");

                    List<Map.Entry<String, EventMsgObserver>>msgobserverList = new ArrayList<>(msgobserverMap.entrySet());
                    ListIterator<Map.Entry<String, EventMsgObserver>>msgobserverIt = msgobserverList.listIterator(msgobserverMap.size());
                    while (msgobserverIt.hasPrevious()){
                        Map.Entry<String, EventMsgObserver> obs = msgobserverIt.previous();
                        if(obs == null || obs.getValue() == null){
                            continue;
                        }

                        boolean isConsume = obs.getValue().onReceive(msg.arg1,(ChatMessage) msg.obj);
                        if(isConsume){
                            break;
                        }
                    }
                    timeLogMsg.end();
                    break;
                case EVENT_ROOM:
                    // Room messages go through the generic dispatch; obj is the full ChatMessage
                    // and arg1 its customArg1.
                    dispatch(roomObserverMap,msg.obj,msg.arg1);
                    break;
            }
            return false;
        }
    });

    /**
     * Forwards every new IM message to parseImMsg after logging its group id, or "null" for
     * non-group messages.
     */
    private static V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            LogUtils.i("onRecvNewMessage", "msg ==" + (msg.getGroupID() == null ? "null" : msg.getGroupID()));
            parseImMsg(msg);
        }
    };

    /**
     * Only values that are EventRoomObserver instances are called; any other MsgObserver in the
     * map leaves isConsume false and is passed over. A null or empty map returns at once.
     */
    private static <V extends MsgObserver>void dispatch(Map<String,V> map,Object info, int arg1){
        if(map == null || map.size() == 0) {
            return;
        }

        // The log tag is the map's runtime class name, so every map passed here logs under the
        // same name.
        TimeLog timeLogRoom = new TimeLog(map.getClass().getName());

        List<Map.Entry<String, V>> roomList = new ArrayList<>(map.entrySet());
        ListIterator<Map.Entry<String, V>> observerIt = roomList.listIterator(map.size());
        while (observerIt.hasPrevious()){
            Map.Entry<String, V> obs = observerIt.previous();
            if(obs == null || obs.getValue() == null){
                continue;
            }

            boolean isConsume =false;
            if(obs.getValue() instanceof EventRoomObserver){
                isConsume = ((EventRoomObserver)obs.getValue()).onReceive(arg1,(ChatMessage) info);
            }
            if(isConsume){
                break;
            }
        }
        timeLogRoom.end();
    }


    public static void init(){

    }

    /**
     * Until this runs, no IM message reaches parseImMsg through the listener. The same static
     * instance is removed before it is added again.
     */
    public static void initImManager(){
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    /**
     * An empty key or null observer is ignored without notice; reusing a key replaces the old
     * observer and moves it to the newest position.
     */
    public static void registerRoomEvent(String key,EventRoomObserver observer){
        if(!TextUtils.isEmpty(key) && observer != null){
            roomObserverMap.put(key,observer);
        }
    }
    /**
     * Removing an absent key has no effect.
     */
    public static void unRegisterRoomEvent(String key){
        roomObserverMap.remove(key);
    }

    public static void registerEvent(String key,EventObserver observer){
        if(!TextUtils.isEmpty(key) && observer != null){
            observerMap.put(key,observer);
        }

    }

    public static void unregisterEvent(String key){
        observerMap.remove(key);
    }

    public static void registerChat(String key,ChatObserver observer){
        if(!TextUtils.isEmpty(key) && observer != null){
            chatObserverMap.put(key,observer);
        }

    }

    public static void unregisterChat(String key){
        chatObserverMap.remove(key);
    }

    public static void registerMsg(String key,EventMsgObserver observer){
        if(!TextUtils.isEmpty(key) && observer != null){
            msgobserverMap.put(key,observer);
        }

    }

    public static void unregisterMsg(String key){
        msgobserverMap.remove(key);
    }



    /**
     * Work is moved to the thread pool, and only custom-element messages are handled; all others
     * are ignored. The decoded text takes one of two routes: a socket response, or a JSON envelope
     * with a Base64 "data" field, "arg1" and "chatType".
     */
    public static void parseImMsg(V2TIMMessage message){


        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                if(message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                    V2TIMCustomElem customElem = message.getCustomElem();
                    try {
                        // UTF-8 is always available on the Java platform, so the outer
                        // UnsupportedEncodingException handler only satisfies the checked
                        // signature.
                        String chatData =  new String(customElem.getData(), "UTF-8");
                        try {
                            // Decoded bytes are turned into text with the platform default
                            // charset.
                            chatData =new String(Base64.decode(chatData, Base64.DEFAULT));
                        } catch(Exception e){
                            // not Base64 encoded, keep the raw text
                        }
                        LogUtils.i("parseImMsg",chatData);

                        SocketResponse response = GsonUtils.fromJson(chatData, SocketResponse.class);
                        // A payload accepted here never reaches the envelope parsing below,
                        // because this branch ends with return.
                        if (response != null &&response.checkCanUsed()) {
                            SocketMessageManager.get().dispatchMessage(response, chatData);
                            // For mid 30017, when RoomRouter.checkRoom() holds and the parsed
                            // sendType is 3, the same text is also delivered to room observers as
                            // a gift message.
                            if(response.mid == 30017){
                                if(RoomRouter.checkRoom()){
                                    ReceiveFloatingBean receiveFloatingBean = GsonUtils.fromJson(chatData, ReceiveFloatingBean.class);
                                    if(receiveFloatingBean != null && receiveFloatingBean.sendType == 3){
                                        ChatMessage photonIMMessage = new ChatMessage();
                                        photonIMMessage.customData =  chatData;
                                        photonIMMessage.customArg1 = ImEvent.CustomRoomMsg.ROOM_GIFT_YUANYUE;
                                        try {
                                            photonIMMessage.jsonData = new JSONObject(chatData);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        try {
                                            // The numeric sender id is shifted down by 10000, e.g.
                                            // "10042" becomes "42"; a non-numeric sender leaves
                                            // from unassigned in this branch.
                                            photonIMMessage.from = String.valueOf(Integer.parseInt(message.getSender()) -10000);
                                        } catch(Exception e){
                                            LogUtils.e(e);
                                        }
                                        // parseRoomMsg delivers this to room observers, with the
                                        // current room as the peer.
                                        photonIMMessage.chatType =  EVENT_ROOM;
                                        photonIMMessage.chatWith = RoomRouter.getCurrentRoomId();
                                        photonIMMessage.to = photonIMMessage.chatWith;

                                        parseRoomMsg(photonIMMessage);
                                    }
                                }
                            }
                            return;
                        }

                        // json stays null only if chatData is not a JSON object, in which case the
                        // message is dropped.
                        JSONObject json = null;
                        String data ="";

                        try {
                            json = new JSONObject(chatData);
                            // A missing "data" key yields "", which decodes to an empty string;
                            // that later fails JSONObject parsing and drops the message.
                            data = new String(Base64.decode(json.optString("data"), Base64.DEFAULT));
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }

                        if(json == null){
                            return;
                        }
                        // arg1 becomes customArg1 and is later used as the event id, with -1 when
                        // absent.
                        int id = json.optInt("arg1",-1);
                        ChatMessage photonIMMessage = new ChatMessage();
                        photonIMMessage.customData =  data;
                        photonIMMessage.customArg1 = id;
                        try {
                            // For example, sender "10042" gives from "42"; a non-numeric sender is
                            // kept as-is.
                            photonIMMessage.from = String.valueOf(Integer.parseInt(message.getSender()) -10000);
                        } catch(Exception e){
                            LogUtils.e(e);
                            photonIMMessage.from = message.getSender();
                        }

                        try {
                            // The decoded data must itself be a JSON object, or the message is
                            // dropped here.
                            photonIMMessage.jsonData = new JSONObject(data);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            return;
                        }

                        // With no chatType field this defaults to EVENT_MSG (3).
                        int chatType = json.optInt("chatType",EVENT_MSG);

                        // Any message carrying a group id is treated as a room message, e.g.
                        // chatType 3 from group "g1" becomes 4.
                        if(chatType != EVENT_ROOM && !TextUtils.isEmpty(message.getGroupID())){
                            chatType = EVENT_ROOM;
                        }
                        photonIMMessage.chatType =  chatType;
                        // Room messages use the group id as the peer, while all others use the
                        // sender's user id.
                        if(photonIMMessage.chatType == EVENT_ROOM){
                            photonIMMessage.chatWith = message.getGroupID();
                            photonIMMessage.to = photonIMMessage.chatWith;
                            parseRoomMsg(photonIMMessage);
                        } else {
                            photonIMMessage.chatWith = message.getUserID();
                            photonIMMessage.to = photonIMMessage.chatWith;
                            parseNormalMsg(photonIMMessage);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "");
    }

    /**
     * Only chatType EVENT_MSG is forwarded, posted as EVENT_EVENT so event observers receive
     * (customArg1, jsonData). Any other chatType, such as 1 or 2 from the payload, is logged and
     * dropped.
     */
    private static void parseNormalMsg(ChatMessage photonIMMessage){
        LogUtils.i(TAG,"photonIMMessage =" + photonIMMessage.from);
        if(photonIMMessage.chatType == EVENT_MSG){
            try {
                int eventId = photonIMMessage.customArg1;
                handler.sendMessage(handler.obtainMessage(EVENT_EVENT, eventId, 0, photonIMMessage.jsonData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void parseRoomMsg(ChatMessage photonIMMessage){
        // The whole ChatMessage travels as obj, with customArg1 as arg1, to be handed to room
        // observers on the main thread.
        handler.sendMessage(handler.obtainMessage(EVENT_ROOM, photonIMMessage.customArg1, 0, photonIMMessage));
        LogUtils.i(TAG, photonIMMessage.customData);
    }

    /**
     * Returning true from onReceive ends delivery, so observers registered before this one are not
     * called.
     */
    public interface  ChatObserver{
        boolean onReceive(ChatMessage chatMsg);
    }






}
