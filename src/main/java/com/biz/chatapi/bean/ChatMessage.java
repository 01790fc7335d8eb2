/*
 * A serializable chat message record holding sender, receiver, conversation partner, text, file
 * and media details, and custom fields; `time` defaults to the moment the object is created and
 * `position` defaults to -1. Gson reads and writes `customArg1` under the key "arg1" and
 * `customData` under "data". `createRoomChatMessage` builds a trimmed copy for sending in a room.
 */
package com.biz.chatapi.bean;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {
    public int position = -1; // 在列表的位置
    public String id;//消息ID
    public String from;//消息发送者名
    public String to;//消息处理者名
    public String chatWith;//对话人
    public String content;//文本内容
    public long time = System.currentTimeMillis();//消息发送时间
    public int messageType;// 消息类型
    public int chatType;// 聊天类型
    public int status; // 消息状态
    public String fileUrl;// 文件链接
    public String localFile;// 本地文件链接
    public long mediaTime; // 语音、视频时长
    @SerializedName("arg1")
    public int customArg1;//自定义字段1
    @Expose(serialize = false, deserialize = false)
    public JSONObject jsonData; // 注意无论传入参数的时候还是获取参数的时候都需要跟customData同时填充
    public int customArg2;
    @SerializedName("data")
    public String customData;//自定义字段2
    public boolean endAnim = false; // 自定义字段 用于区分语音消息动画结束
    /**
     * Returns a new message holding only customArg1, chatType, content and a Base64 copy of
     * customData; every other field keeps its default, so time becomes the copy's creation time.
     * Base64.DEFAULT inserts line breaks and a trailing newline. customData must be non-null, or
     * getBytes throws NullPointerException, and the bytes come from the platform default charset.
     */
    public ChatMessage createRoomChatMessage(){
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.customData = Base64.encodeToString(customData.getBytes(),Base64.DEFAULT);
        chatMessage.customArg1 = customArg1;
        chatMessage.chatType = chatType;
        chatMessage.content = content;
        return chatMessage;
    }

}
