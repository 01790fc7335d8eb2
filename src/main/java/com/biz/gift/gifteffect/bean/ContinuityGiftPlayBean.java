/*
 * Holds what is needed to show one continuous gift hit, with chainable setters. The repeat count
 * and the combo level info together decide a combo level from 1 to 3; the level is 0 before any
 * decision and acts like level 1. That level picks the image, the drawable slot, the effect, the
 * number color and the number animation that the getters return, and each getter falls back to the
 * base value when the level's material lacks one. matchContinuousPlay decides whether a new hit
 * continues an earlier one.
 */
package com.biz.gift.gifteffect.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.biz.gift.R;

import java.util.Map;

public class ContinuityGiftPlayBean {
    private String senderName;
    private Drawable avatar;//头像
    private String avatarUrl;//avatar的url
    private int avatarUrlType;// 头像url类型
    private String receiverName;
    private String receiveAvatarUrl;
    private String title;// 播放礼物需要的标题
    private CharSequence desc;// 播放礼物需要的描述（连击提示）
    /**
     * Defaults to true, unlike the other flags.
     */
    private boolean canPlayPlateAnim = true;//是否能播放平台动效
    private String extraInfo;
    private String giftId;
    private Map<Integer, Object> floatingBackgroundSetting;
    private Map<Integer, Object> floatingAnimSetting;
    private String giftUrl;//礼物的url
    /**
     * Slot 0 serves level 1 and any other level, slot 1 serves level 2, and slot 2 serves level 3.
     */
    private Drawable giftDrawables[] = new Drawable[3];// 动画需要的drawable，按连击级别存放
    private String repeatId; //连击id
    private int repeatTimes;//连击礼物数量
    private int comboLevel;// 连击浮层的级别 1：普通 2：2级 3：3级
    /**
     * True only while the repeat count equals a level's threshold exactly, which marks the hit
     * that reaches that level.
     */
    private boolean isComboLevel2Threshold;
    private boolean isComboLevel3Threshold;
    private String userId; // 礼物发送者id
    private int animType; // 播放类型
    private boolean isGroupGift;//是否是组合礼物
    private GiftEffect giftEffect;//当前礼物的特效
    private GiftAnimComboLevelInfo comboLevelInfo;// 各级别连击礼物信息, 目前有2级和3级
    private boolean isReceiverInfoShownByForce;//接收者信息栏是强制显示的

    public String getRepeatId() {
        return repeatId;
    }

    public ContinuityGiftPlayBean setRepeatId(String repeatId) {
        this.repeatId = repeatId;
        return this;
    }

    public String getSenderName() {
        return senderName;
    }

    public ContinuityGiftPlayBean setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public Drawable getAvatar() {
        return avatar;
    }

    public ContinuityGiftPlayBean setAvatar(Drawable avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ContinuityGiftPlayBean setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public int getAvatarUrlType() {
        return avatarUrlType;
    }

    public ContinuityGiftPlayBean setAvatarUrlType(int avatarUrlType) {
        this.avatarUrlType = avatarUrlType;
        return this;
    }

    public String getReceiverAvatarUrl() {
        return receiveAvatarUrl;
    }

    public ContinuityGiftPlayBean setReceiverAvatarUrl(String receiveAvatarUrl) {
        this.receiveAvatarUrl = receiveAvatarUrl;
        return this;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public ContinuityGiftPlayBean setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public ContinuityGiftPlayBean setReceiverInfoShownByForce(boolean isShownByForce) {
        this.isReceiverInfoShownByForce = isShownByForce;
        return this;
    }

    public boolean isReceiverInfoShownByForce() {
        return isReceiverInfoShownByForce;
    }

    public String getTitle() {
        return title;
    }

    public ContinuityGiftPlayBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public CharSequence getDesc() {
        return desc;
    }

    public ContinuityGiftPlayBean setDesc(CharSequence desc) {
        this.desc = desc;
        return this;
    }

    public boolean isCanPlayPlateAnim() {
        return canPlayPlateAnim;
    }

    public ContinuityGiftPlayBean setCanPlayPlateAnim(boolean canPlayPlateAnim) {
        this.canPlayPlateAnim = canPlayPlateAnim;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public ContinuityGiftPlayBean setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Map<Integer, Object> getFloatingBackgroundSetting() {
        return floatingBackgroundSetting;
    }

    public ContinuityGiftPlayBean setFloatingBackgroundSetting(
        Map<Integer, Object> floatingBackgroundSetting) {
        this.floatingBackgroundSetting = floatingBackgroundSetting;
        return this;
    }

    public Map<Integer, Object> getFloatingAnimSetting() {
        return floatingAnimSetting;
    }

    public ContinuityGiftPlayBean setFloatingAnimSetting(
        Map<Integer, Object> floatingAnimSetting) {
        this.floatingAnimSetting = floatingAnimSetting;
        return this;
    }

    /**
     * Returns the current level's material image when it is non-empty, else giftUrl. For example,
     * at level 3 with a level 3 material that has no image, giftUrl is returned even if level 2
     * has an image.
     */
    public String getGiftUrl() {
        switch (comboLevel) {
            case 2:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel2Material() != null
                    && !TextUtils.isEmpty(
                    comboLevelInfo.getComboLevel2Material().getImg())) {
                    return comboLevelInfo.getComboLevel2Material().getImg();
                } else {
                    return giftUrl;
                }
            case 3:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel3Material() != null
                    && !TextUtils.isEmpty(
                    comboLevelInfo.getComboLevel3Material().getImg())) {
                    return comboLevelInfo.getComboLevel3Material().getImg();
                } else {
                    return giftUrl;
                }

            default:
                return giftUrl;
        }
    }

    public Drawable getGiftDrawable() {
        switch (comboLevel) {
            case 2:
                return giftDrawables[1];
            case 3:
                return giftDrawables[2];
            default:
                return giftDrawables[0];
        }
    }

    /**
     * Writes to the slot of the current combo level, so set the count and level info before
     * assigning the drawable meant for that level.
     */
    public void setGiftDrawable(Drawable giftDrawable) {
        switch (comboLevel) {
            case 2:
                giftDrawables[1] = giftDrawable;
                break;
            case 3:
                giftDrawables[2] = giftDrawable;
                break;
            default:
                giftDrawables[0] = giftDrawable;
                break;
        }
    }

    public ContinuityGiftPlayBean setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
        return this;
    }

    public int getAnimType() {
        return animType;
    }

    public ContinuityGiftPlayBean setAnimType(int type) {
        animType = type;
        return this;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    /**
     * Also recomputes comboLevel and the threshold flags when level info is already set.
     */
    public ContinuityGiftPlayBean setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
        updateComboLevelInfo();
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ContinuityGiftPlayBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getGiftId() {
        return giftId;
    }

    public ContinuityGiftPlayBean setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    /**
     * Uses the same fallback as getGiftUrl, keyed on whether the level's material has a non-null
     * effect.
     */
    public GiftEffect getGiftEffect() {
        switch (comboLevel) {
            case 2:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel2Material() != null
                    && comboLevelInfo.getComboLevel2Material().getGiftEffect() != null) {
                    return comboLevelInfo.getComboLevel2Material().getGiftEffect();
                } else {
                    return giftEffect;
                }
            case 3:
                if (comboLevelInfo != null && comboLevelInfo.getComboLevel3Material() != null
                    && comboLevelInfo.getComboLevel3Material().getGiftEffect() != null) {
                    return comboLevelInfo.getComboLevel3Material().getGiftEffect();
                } else {
                    return giftEffect;
                }
            default:
                return giftEffect;
        }
    }

    public ContinuityGiftPlayBean setGiftEffect(GiftEffect giftEffect) {
        this.giftEffect = giftEffect;
        return this;
    }

    public boolean isGroupGift() {
        return isGroupGift;
    }

    public ContinuityGiftPlayBean setGroupGift(boolean groupGift) {
        isGroupGift = groupGift;
        return this;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    /**
     * Sets the level directly. The next setRepeatTimes or setComboLevelInfo with a non-zero count
     * and level info recomputes the level and overwrites this value.
     */
    public ContinuityGiftPlayBean setComboLevel(int comboLevel) {
        this.comboLevel = comboLevel;
        return this;
    }

    public GiftAnimComboLevelInfo getComboLevelInfo() {
        return comboLevelInfo;
    }

    /**
     * Recomputes with the current count, so the count and the info may be set in either order.
     */
    public ContinuityGiftPlayBean setComboLevelInfo(GiftAnimComboLevelInfo comboLevelInfo) {
        this.comboLevelInfo = comboLevelInfo;
        updateComboLevelInfo();
        return this;
    }

    /**
     * 0xFFFFFFFF is opaque white, used for level 1 and for an unset level 0.
     */
    public int getNumTextColor() {
        switch (comboLevel) {
            case 2:
                return Color.rgb(0, 255, 253);
            case 3:
                return Color.rgb(243, 255, 0);
            default:
                return 0xFFFFFFFF;
        }
    }

    /**
     * The exact-threshold animations take priority, with level 2's checked before level 3's.
     * Otherwise the level picks the animation, and level 0 shares level 1's.
     */
    public int getNumAnimDrawableResource() {
        if (isComboLevel2Threshold) {
            return R.drawable.animation_gift_num_level2_threshold;
        } else if (isComboLevel3Threshold) {
            return R.drawable.animation_gift_num_level3_threshold;
        }
        switch (comboLevel) {
            case 2:
                return R.drawable.animation_gift_num_level2;
            case 3:
                return R.drawable.animation_gift_num_level3;
            default:
                return R.drawable.animation_gift_num_level1;
        }
    }

    // 根据连击数量和各级别阈值计算当前连击级别
    private void updateComboLevelInfo() {
        // With a zero count or no level info nothing changes, so the previous level and flags
        // stay. A flag whose material is absent also keeps its old value.
        if (repeatTimes != 0 && comboLevelInfo != null) {
            // Example with thresholds 10 and 50: a count of 5 gives level 1 and no flags. A count
            // of 10 gives level 2 with the level 2 flag set. A count of 60 gives level 3 with both
            // flags false. The level 3 check runs last, so it wins when both thresholds are met.
            comboLevel = 1;
            GiftAnimComboLevelInfo.ComboLevelMaterial comboLevel2Material = comboLevelInfo.getComboLevel2Material();
            GiftAnimComboLevelInfo.ComboLevelMaterial comboLevel3Material = comboLevelInfo.getComboLevel3Material();
            if (comboLevel2Material != null) {
                int level2EventNum = comboLevel2Material.getLevelThreshold();
                isComboLevel2Threshold = repeatTimes == level2EventNum;
                if (repeatTimes >= level2EventNum) {
                    comboLevel = 2;
                }
            }
            if (comboLevel3Material != null) {
                int level3EventNum = comboLevel3Material.getLevelThreshold();
                isComboLevel3Threshold = repeatTimes == level3EventNum;
                if (repeatTimes >= level3EventNum) {
                    comboLevel = 3;
                }
            }
        }
    }

    public boolean isComboLevel2Threshold() {
        return isComboLevel2Threshold;
    }

    public boolean isComboLevel3Threshold() {
        return isComboLevel3Threshold;
    }

    /**
     * A hit continues an earlier one only when both beans exist, both repeat ids are non-null, and
     * user id, gift id and repeat id each match. TextUtils.equals treats two nulls as equal, so
     * null user ids or gift ids on both sides still match.
     */
    public static boolean matchContinuousPlay(ContinuityGiftPlayBean sameGift,
        ContinuityGiftPlayBean newGift) {
        return sameGift != null && newGift != null && sameGift.getRepeatId() != null
            && newGift.getRepeatId() != null
            && TextUtils.equals(sameGift.userId, newGift.userId)// userId
            && TextUtils.equals(sameGift.giftId, newGift.giftId)// giftId
            && TextUtils.equals(sameGift.repeatId, newGift.repeatId)// repeatId
            ;
    }
}
