/*
 * Holds one user's profile, account and chat-list data as a mutable bean. Gson can fill it, and
 * the JSON key "balance" lands in coinsBalance. UserBeanCursor stores a subset of the fields in
 * ObjectBox, with uid as the object id. The Parcelable methods carry only uid, nickName, token,
 * photo and age, so every other field arrives empty after unparcelling. Equality and hashing
 * depend on uid alone.
 */
package com.biz.accountapi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;

public class UserBean implements Parcelable {
    /**
     * This is the object id in the ObjectBox store. UserBeanCursor.put overwrites it with the id
     * the store assigns, and equals and hashCode compare only this value.
     */
    protected long uid;
    protected String nickName;
    protected String photo;
    protected String bio;
    protected String country;
    protected String gender;
    protected String token;
    protected String status;
    /**
     * Gson reads and writes this field under the key "balance" instead of the field name.
     * UserBeanCursor does not store it.
     */
    @SerializedName("balance")
    protected long coinsBalance;
    private String userId;
    protected String age;
    private String headWear;
    protected boolean isBeBlack;
    protected String relationStatus;
    protected String countryPic;
    /**
     * This field, roomInfo, balanceInfo and mountEffect are held only in memory: UserBeanCursor
     * does not store them and writeToParcel does not write them.
     */
    protected LudoInfo ludoInfo;
    protected RoomInfo roomInfo;
    private String roomId;
    private long birthDate;
    private String level;
    private String exp;
    private String curLevelMinExp;
    private String expNeedToUpgrade;
    protected String phoneNumber;
    protected Long updateTime;
    protected Long lastOnlineTime;
    protected Long lastLoginTime;

    protected String onlineStatus;

    protected BalanceInfo balanceInfo;

    protected Long timestamp;

    private Long relationSeconds;

    /**
     * unreadCount, lastMsgTime and lastMsg are neither stored by UserBeanCursor nor parcelled, so
     * they exist only on the in-memory object.
     */
    protected int unreadCount;

    protected long lastMsgTime;

    protected String lastMsg;

    protected boolean isBlack;
    protected long registerTime;
    private String banExpireTime;


    private CarEffect mountEffect;

    public UserBean(){

    }

    /**
     * Sets only uid; every other field stays null, zero or false until it is set.
     */
    public UserBean(long uid){
        this.uid=uid;

    }

    /**
     * Reads the five fields in exactly the order writeToParcel writes them: uid, nickName, token,
     * photo, age. Changing either side alone shifts every later read onto the wrong value. Fields
     * not read here keep their Java defaults.
     */
    protected UserBean(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        token = in.readString();
        photo = in.readString();
        age = in.readString();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Fills userId from uid the first time it is null or empty, and caches the result; for uid 42
     * it returns "42". Once filled, a later setUid does not change the value returned.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = String.valueOf(uid);
        }
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public LudoInfo getLudoInfo() {
        return ludoInfo;
    }

    public void setLudoInfo(LudoInfo ludoInfo) {
        this.ludoInfo = ludoInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Percent-decodes the stored value on every call using the platform default charset, so
     * "a%2Fb+c" becomes "a/b c". If photo is null or holds a malformed escape such as "%zz",
     * decode throws and the raw field is returned unchanged. The field itself is never rewritten.
     */
    public String getPhoto() {
        try {
            return URLDecoder.decode(photo);
        } catch (Exception e) {
            return photo;
        }
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountryPic() {
        return countryPic;
    }

    public void setCountryPic(String countryPic) {
        this.countryPic = countryPic;
    }

    public long getCoinsBalance() {
        return coinsBalance;
    }


    public void setCoinsBalance(long coinsBalance) {
        this.coinsBalance = coinsBalance;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public void setLastOnlineTime(Long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }


    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public boolean isBeBlack() {
        return isBeBlack;
    }

    public void setBeBlack(boolean beBlack) {
        isBeBlack = beBlack;
    }

    public Long getRelationSeconds() {
        return relationSeconds;
    }

    public void setRelationSeconds(Long relationSeconds) {
        this.relationSeconds = relationSeconds;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(token);
        dest.writeString(photo);
        dest.writeString(age);
    }

    protected void decorate(UserBean userBean) {
        //do nothing
    }

    @Override
    public boolean equals(Object o) {
        // Two UserBeans are equal when their uids match, whatever their other fields hold. Any
        // other object falls back to Object identity through super.equals.
        if (o instanceof UserBean) {
            UserBean userBean = (UserBean) o;
            return userBean.uid == uid;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int the same way Long.hashCode does, which keeps hashCode
        // consistent with equals. For example, uid 4294967301 (2^32 + 5) XORed with its high word
        // 1 gives 4294967300, whose low 32 bits are 4.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String toString() {
        return "uid ==" + uid + ";nickname=" + nickName;
    }

    /**
     * Android uses this to rebuild a UserBean from a Parcel through the protected constructor, and
     * to allocate typed arrays of it.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExpNeedToUpgrade() {
        return expNeedToUpgrade;
    }

    public void setExpNeedToUpgrade(String expNeedToUpgrade) {
        this.expNeedToUpgrade = expNeedToUpgrade;
    }

    public BalanceInfo getBalanceInfo() {
        return balanceInfo;
    }

    public void setBalanceInfo(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    public String getCurLevelMinExp() {
        return curLevelMinExp;
    }

    public void setCurLevelMinExp(String curLevelMinExp) {
        this.curLevelMinExp = curLevelMinExp;
    }

    public String getBanExpireTime() {
        return banExpireTime;
    }

    public void setBanExpireTime(String banExpireTime) {
        this.banExpireTime = banExpireTime;
    }

    public CarEffect getMountEffect() {
        return mountEffect;
    }

    public void setMountEffect(CarEffect mountEffect) {
        this.mountEffect = mountEffect;
    }
}
