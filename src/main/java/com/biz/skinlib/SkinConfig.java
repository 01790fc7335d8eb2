/*
 * Skin settings built through the nested Builder: a right-to-left flag and a language string. No
 * setters are shown, so a change means building a new instance.
 */
package com.biz.skinlib;

public class SkinConfig {

    private boolean rtl;
    private String lang;

    private SkinConfig(Builder builder) {
        this.rtl = builder.rtl;
        this.lang = builder.lang;
    }

    public boolean isRtl() {
        return rtl;
    }

    public static class Builder {
        private boolean rtl;
        private String lang;

        public Builder() {
        }

        /**
         * Copies both fields, which lets SkinKit.getConfigBuilder start from the stored config.
         */
        public Builder(SkinConfig config) {
            this.rtl = config.rtl;
            this.lang = config.lang;
        }

        public Builder setRtl(boolean rtl) {
            this.rtl = rtl;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public SkinConfig build() {
            return new SkinConfig(this);
        }

        /**
         * Returns a new builder seeded from config; this builder's own values are not used.
         */
        public Builder newBuilder(SkinConfig config) {
            return new Builder(config);
        }
    }
}
