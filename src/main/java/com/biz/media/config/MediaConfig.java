/*
 * Read-only settings bag for the media engine: a nested Builder collects vendor, channel, video
 * frame, audio, app credential and user fields, and build copies them into a new MediaConfig that
 * exposes getters only. newBuilder seeds a fresh Builder from an existing config, so a variant is
 * made by copying, changing a few fields and building again, leaving the original untouched. Unset
 * fields keep Java defaults: zero for ints, null for strings, false for booleans.
 */
package com.biz.media.config;

public class MediaConfig {

    /**
     * Identifies the engine vendor as a plain int; no range check is made here or in the Builder.
     */
    private int          vendorType;
    private String       channelName;
    /**
     * Channel uid as an int, separate from the string userId below; both are stored as given.
     */
    private int          uidInChannel;
    private String       serverSign;
    /**
     * Video frame size and bitrate are carried alongside the audio settings and stay zero unless
     * set on the Builder.
     */
    private int          frameWidth;
    private int          frameHeight;
    private int          videoBitrate;
    private int          audioProfile;
    private boolean      agoraWebEnable;
    /**
     * Credential strings are held as plain fields and passed by reference into every Builder made
     * from this config.
     */
    private String       secretKey;
    private String       appId;
    private String       appKey;
    private String       appVersion;
    private String       userId;
    private String       businessType;
    private String       provider;
    private String       cvKey;
    /**
     * Whether the user joins as broadcaster; false unless setBroadcaster(true) was called on the
     * Builder.
     */
    private boolean isBroadcaster;

    private MediaConfig() {
    }

    public boolean isBroadcaster() {
        return isBroadcaster;
    }

    public int getVendorType() {
        return vendorType;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getUidInChannel() {
        return uidInChannel;
    }

    public String getServerSign() {
        return serverSign;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getAudioProfile() {
        return audioProfile;
    }

    public boolean isAgoraWebEnable() {
        return agoraWebEnable;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getProvider() {
        return provider;
    }

    public String getCvKey() {
        return cvKey;
    }

    /**
     * Returns a new Builder pre-filled from this config; changes to it affect only configs built
     * afterwards. Example: config.newBuilder().setChannelName("room2").build() gives a copy
     * differing only in channelName.
     */
    public Builder newBuilder(){
        return new Builder(this);
    }

    /**
     * Copies every Builder field one by one; a field added to both classes must also be added here
     * and to the copy constructor, or it silently stays at its default.
     */
    private MediaConfig(Builder builder) {
        this.vendorType = builder.vendorType;
        this.channelName = builder.channelName;
        this.uidInChannel = builder.uidInChannel;
        this.serverSign = builder.serverSign;

        this.frameWidth = builder.frameWidth;
        this.frameHeight = builder.frameHeight;
        this.videoBitrate = builder.videoBitrate;
        this.audioProfile = builder.audioProfile;
        this.agoraWebEnable = builder.agoraWebEnable;

        this.secretKey = builder.secretKey;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;

        this.userId = builder.userId;

        this.provider = builder.provider;
        this.businessType = builder.businessType;
        this.cvKey = builder.cvKey;
        this.isBroadcaster = builder.isBroadcaster;
    }

    /**
     * Mutable collector of settings; each setter returns the Builder so calls chain, and the same
     * Builder may be built more than once.
     */
    public static class Builder {
        private int          vendorType;
        private String       channelName;
        private int          uidInChannel;
        private String       serverSign;

        private int          frameWidth;
        private int          frameHeight;
        private int          videoBitrate;
        private int          audioProfile;
        private boolean      agoraWebEnable;

        private String       secretKey;
        private String       appId;
        private String       appKey;
        private String       appVersion;
        private String       userId;
        private String       businessType;
        private String       provider;
        private String       cvKey;

        private boolean isBroadcaster;

        public Builder() {
        }

        /**
         * Copy constructor that reads the config's private fields directly, which the nesting
         * allows.
         */
        public Builder(MediaConfig config){
            // A null config yields an empty Builder, equivalent to new Builder().
            if (config == null)
                return;

            this.vendorType = config.vendorType;
            this.channelName = config.channelName;
            this.uidInChannel = config.uidInChannel;
            this.serverSign = config.serverSign;

            this.frameWidth = config.frameWidth;
            this.frameHeight = config.frameHeight;
            this.videoBitrate = config.videoBitrate;
            this.audioProfile = config.audioProfile;
            this.agoraWebEnable = config.agoraWebEnable;

            this.secretKey = config.secretKey;
            this.appId = config.appId;
            this.appKey = config.appKey;
            this.appVersion = config.appVersion;

            this.userId = config.userId;

            this.provider = config.provider;
            this.businessType = config.businessType;
            this.cvKey = config.cvKey;
            this.isBroadcaster = config.isBroadcaster;
        }

        /**
         * Setters assign without validation; null strings and negative numbers are stored as
         * given.
         */
        public Builder setVendorType(int vendorType) {
            this.vendorType = vendorType;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setUidInChannel(int uidInChannel) {
            this.uidInChannel = uidInChannel;
            return this;
        }

        public Builder setServerSign(String serverSign) {
            this.serverSign = serverSign;
            return this;
        }

        public Builder setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
            return this;
        }

        public Builder setFrameHeight(int frameHeight) {
            this.frameHeight = frameHeight;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setAudioProfile(int audioProfile) {
            this.audioProfile = audioProfile;
            return this;
        }

        public Builder setAgoraWebEnable(boolean agoraWebEnable) {
            this.agoraWebEnable = agoraWebEnable;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder setCvKey(String cvKey) {
            this.cvKey = cvKey;
            return this;
        }

        public Builder setBroadcaster(boolean broadcaster) {
            isBroadcaster = broadcaster;
            return this;
        }

        /**
         * Each call creates a separate MediaConfig from the Builder's current values, so later
         * setter calls do not alter configs already built.
         */
        public MediaConfig build() {
            return new MediaConfig(this);
        }
    }
}
