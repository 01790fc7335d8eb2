/*
 * Immutable location settings (mode, scan interval in milliseconds, Context and provider type),
 * built through the nested Builder. newBuilder copies every field of an existing config into a
 * fresh Builder, so a caller can change one setting and build a new config while the old one stays
 * as it was. The int constants are the values setModel and setType expect, but the two annotations
 * carry no allowed values, so any int is accepted and stored.
 */
package com.biz.location;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位配置
 */
public final class LocationConfig {

    /**
     * Source-retention marker for ints meant to hold a MODEL_ constant; it lists no values, so
     * nothing is checked at compile time or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationModel{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationType{}

    /**
     * 使用高精度模式定位
     */
    public static final int MODEL_HIGHT_ACCURACY = 1;
    /**
     * 使用低精度模式定位
     */
    public static final int MODEL_LOW_POWER = 2;
    /**
     * 仅使用设备定位
     */
    public static final int MODEL_DEVICE = 3;

    /**
     * 百度定位
     */
    public static final int TYPE_BAIDU = 1;
    /**
     * gms 定位
     */
    public static final int TYPE_GMAP = 2;
    /**
     * 高德定位
     */
    public static final int TYPE_AMAP = 3;

    @LocationModel
    private int model;

    private int scanSpan;

    private Context context;

    @LocationType
    private int type;


    /**
     * Private, so configs come only from Builder.build; a field never set on the builder stays 0,
     * which matches no MODEL_ or TYPE_ constant.
     */
    private LocationConfig(Builder builder) {
        this.model = builder.model;
        this.scanSpan = builder.scanSpan;
        this.context = builder.context;
        this.type = builder.type;
    }

    public int getModel() {
        return this.model;
    }

    public int getScanSpan() {
        return this.scanSpan;
    }

    public Context getContext() {
        return context;
    }

    public int getType() {return type;}

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        @LocationModel
        private int model;
        private int scanSpan;
        private Context context;
        @LocationType
        private int type;

        public Builder() {

        }

        /**
         * Used by newBuilder to seed every field from an existing config, including the Context as
         * it was already stored.
         */
        private Builder(LocationConfig config) {
            this.model = config.model;
            this.scanSpan = config.scanSpan;
            this.context = config.context;
            this.type = config.type;
        }

        /**
         * 定位模式
         *
         * <p/>
         * 参考{@link LocationConfig#MODEL_HIGHT_ACCURACY}, {@link LocationConfig#MODEL_LOW_POWER},
         * {@link LocationConfig#MODEL_DEVICE}
         *
         * @param model 设置模式
         * @return 返回Build对象
         */
        public Builder setModel(@LocationModel int model) {
            this.model = model;
            return this;
        }

        /**
         * 定位间隔
         *
         * @param scanSpan 间隔毫秒
         * @return 返回Build对象
         */
        public Builder setScanSpan(int scanSpan) {
            this.scanSpan = scanSpan;
            return this ;
        }

        /**
         * 上下文
         *
         * @param context 上下文
         * @return 返回Build对象
         */
        public Builder setContext(Context context) {
            // An Activity is swapped for its application Context so the config does not keep the
            // Activity alive; any other Context, or null, is stored as given.
            this.context = (context instanceof Activity) ? context.getApplicationContext() : context;
            return this ;
        }

        /**
         * 定位类型
         *
         * <p/>
         * 参考{@link LocationConfig#TYPE_BAIDU}, {@link LocationConfig#TYPE_GMAP}, {@link LocationConfig#TYPE_AMAP}
         *
         * @param type 定位类型
         * @return 返回Build对象
         */
        public Builder setType(@LocationType int type) {
            this.type = type;
            return this;
        }

        /**
         * No validation happens here: a null Context or a zero type is passed on unchanged to
         * whichever client reads this config.
         */
        public LocationConfig build() {
            return new LocationConfig(this);
        }
    }

}
