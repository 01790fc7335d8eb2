/*
 * Carries one gift event as received in a message: sender, receiver, the GiftCustomInfo under the
 * name vgiftInfo, colors and texts. createPlayerBean flattens it into the ContinuityGiftPlayBean
 * used for playback, taking most values from the sender, the receiver and the custom info.
 * isVaildForPushingMsg tells whether the three names needed for a push text are all present.
 */
package com.biz.gift.gifteffect.bean.im;

import android.text.TextUtils;

import com.biz.gift.gifteffect.GiftEffectHelper;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.bean.User;
import com.biz.gift.gifteffect.util.StringUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 特效循环播放消息
 * 内部使用， 根据以下消息体构成
 */
public class GiftInfoBean {
    /**
     * 送礼人的参数
     */
    private User sender;
    /**
     * 收礼人的参数
     */
    private User receiver;
    /**
     * 礼物自定义的排序颜色
     */
    private String giftColor;
    /**
     * 礼物自定义的参数
     */
    @SerializedName("vgiftInfo")
    private GiftCustomInfo customInfo;
    /**
     * 这次礼物的数量，通常都是1.但也有不是的
     */
    private int giftNum;
    /**
     * 批次id
     */
    private String repeatId;
    /**
     * 推送信息的内容，目前与sen_msg相同
     * 后台所有批次的连打暗屏信息，都是当前这一批次的数量，少于滚屏，公屏信息
     * 客户端为了方便展示，都是用累计的total_consumer_count进行显示
     * 那么导致连击时，暗屏与滚屏公屏信息数量会不一致
     * 增加此字段，客户端需需用此字段用于暗屏赠送信息
     */
    @SerializedName("text")
    private String pushMsg;
    /**
     * 推送信息的文字颜色
     */
    @SerializedName("textColor")
    private String pushMsgColor;
    /**
     * 推群的公屏信息
     */
    private String sendMsg;
    /**
     * 用于动画类型
     */
    private int multiType;
    /**
     * 如果国外送自己的套装或美女车，此处不为空
     */
    private String id;

    /**
     * 相同礼物连续赠送次数
     * 为对应得礼物加1
     * 通过R002 队列中礼物礼物的total_consume_count次数累加
     */
    private String totalConsumeCount;

    /**
     * Builds the playback bean. sender, receiver and customInfo are dereferenced without checks,
     * so all three must be non-null or a NullPointerException is thrown. Calling
     * isVaildForPushingMsg first covers this and also requires that the names are not blank.
     */
    public ContinuityGiftPlayBean createPlayerBean() {
        // A null or empty sendMsg falls back to a description that GiftEffectHelper composes from
        // this bean; a non-empty one is used as it is.
        String desc = TextUtils.isEmpty(getSendMsg()) ? GiftEffectHelper.createDescMessage(GiftInfoBean.this)
                : getSendMsg();
        ContinuityGiftPlayBean bean = new ContinuityGiftPlayBean();
        // The repeat id, combo values, repeat times and effect come from customInfo, not from this
        // bean's own repeatId and giftNum fields. The title and the sender name are both set to
        // the sender's name, and the play type comes from getGiftPlayType.
        bean.setAvatarUrl(this.getSender().getAvatar())
                .setAvatarUrlType(18)
                .setGiftUrl(this.getCustomInfo().getImg())
                .setAnimType(this.getCustomInfo().getGiftPlayType())
                .setUserId(this.getSender().getUid())
                .setGiftId(this.getCustomInfo().getId())
                .setRepeatId(this.getCustomInfo().getRepeatId())
                .setGiftEffect(this.getCustomInfo().getGiftEffect())
                .setTitle(this.getSender().getName())
                .setDesc(desc)
                .setSenderName(this.getSender().getName())
                .setComboLevel(this.getCustomInfo().getComboLevel())
                .setComboLevelInfo(this.getCustomInfo().getComboLevelInfo())
                .setReceiverAvatarUrl(getReceiver().getAvatar())
                .setReceiverName(getReceiver().getName())
                .setRepeatTimes(this.getCustomInfo().getRepeatTimes());
        return bean;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public String getGiftColor() {
        return giftColor;
    }

    public void setGiftColor(String giftColor) {
        this.giftColor = giftColor;
    }

    public GiftCustomInfo getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(GiftCustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getPushMsgColor() {
        return pushMsgColor;
    }

    public void setPushMsgColor(String pushMsgColor) {
        this.pushMsgColor = pushMsgColor;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public int getMultiType() {
        return multiType;
    }

    public void setMultiType(int multiType) {
        this.multiType = multiType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotalConsumeCount() {
        return totalConsumeCount;
    }

    public void setTotalConsumeCount(String totalConsumeCount) {
        this.totalConsumeCount = totalConsumeCount;
    }

    /**
     * Returns false as soon as the sender or the receiver is missing or has a blank name. Only
     * when both pass does it require customInfo to be non-null with a non-blank gift name.
     */
    public boolean isVaildForPushingMsg() {
        if (sender == null || !StringUtils.isNotBlank(sender.getName())) {
            return false;
        }
        if (receiver == null || !StringUtils.isNotBlank(receiver.getName())) {
            return false;
        }
        return customInfo != null && StringUtils.isNotBlank(customInfo.getName());
    }
}
