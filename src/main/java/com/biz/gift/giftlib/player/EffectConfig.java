/*
 * Holds the settings for one effect playback. It is built through the nested Builder, and classes
 * in the same package then read its package-private final fields directly. Building has side
 * effects: the constructor writes the match info into the effect model's sticker elements. It uses
 * per-element matching when the model has an element list, and fills the single avatar and text
 * otherwise. It then resolves the video Uri from the explicit Uri, else the path, else the model's
 * own video path. The precision strings are GLSL precision qualifiers, and the static checks
 * accept only those three values.
 */
package com.biz.gift.giftlib.player;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.gift.giftlib.anim.model.Element;
import com.biz.gift.giftlib.anim.model.VideoEffectMatchInfo;
import com.biz.gift.giftlib.anim.model.VideoEffectModel;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class EffectConfig {

    final Uri mUri;
    final int mEffectType;
    final VideoEffectModel mEffectModel;
    final List<VideoEffectMatchInfo> mEffectMatchInfo;
    final int mRenderWidth;
    final int mRenderHeight;
    final boolean isDebug;
    final String placeholder;
    final String precision;
    final boolean openPostProcessing;

    /**
     * Visual size is kept apart from render size; both pairs stay 0 when their builder setter is
     * never called.
     */
    final int mVisualWidth;
    final int mVisualHeight;

    /**
     * Source-retention marker for String parameters or fields meant to hold one of these values;
     * nothing enforces it at runtime, so isValidPrecision does the real check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface PrecisionType {
        String HIGH = "highp";
        String MEDIUM = "mediump";
        String LOW = "lowp";
    }

    EffectConfig(Builder builder) {
        this.mEffectType = builder.mEffectType;
        this.mRenderWidth = builder.mRenderWidth;
        this.mRenderHeight = builder.mRenderHeight;
        this.mEffectModel = builder.mEffectModel;
        this.mEffectMatchInfo = builder.mEffectMatchInfo;
        this.isDebug = builder.isDebug;
        this.placeholder = builder.placeHolder;
        this.precision = builder.precision;
        this.openPostProcessing = builder.openPostProcessing;

        this.mVisualWidth = builder.mVisualWidth;
        this.mVisualHeight = builder.mVisualHeight;

        // Mutates the caller's model objects in place, so a model reused for another config
        // already carries these url and text values.
        handleStickerElement(mEffectModel, mEffectMatchInfo);

        // Priority is explicit Uri, then path, then the model's video path; when none is present
        // mUri is null.
        if (builder.mUri != null) {
            this.mUri = builder.mUri;
        } else if (!TextUtils.isEmpty(builder.path)) {
            this.mUri = parseUri(builder.path);
        } else if (mEffectModel != null && !TextUtils.isEmpty(mEffectModel.getVideoPath())) {
            this.mUri = parseUri(mEffectModel.getVideoPath());
        } else {
            mUri = null;
        }

    }

    public static class Builder {
        private String path;
        private Uri mUri;
        private int mEffectType;
        private int mVisualWidth;
        private int mVisualHeight;
        private int mRenderWidth;
        private int mRenderHeight;
        private VideoEffectModel mEffectModel;
        private List<VideoEffectMatchInfo> mEffectMatchInfo;

        private boolean isDebug = false;
        // 占位符图片地址
        private String placeHolder = "";
        /**
         * Defaults to mediump; the setter accepts any string, including null, so validity is only
         * checked by isValidPrecision.
         */
        private String precision = PrecisionType.MEDIUM;
        private boolean openPostProcessing = false;

        public Builder setVideoPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setVideoUri(Uri uri) {
            this.mUri = uri;
            return this;
        }

        public Builder setEffectType(int effectType) {
            this.mEffectType = effectType;
            return this;
        }

        public Builder setRenderSize(int renderWidth, int renderHeight) {
            this.mRenderWidth = renderWidth;
            this.mRenderHeight = renderHeight;
            return this;
        }

        public Builder setVisualSize(int width, int height) {
            this.mVisualWidth = width;
            this.mVisualHeight = height;
            return this;
        }

        public Builder setEffectModel(VideoEffectModel model) {
            this.mEffectModel = model;
            return this;
        }

        /**
         * Stored by reference and kept in the built config as well as used to fill the model
         * during build().
         */
        public Builder setEffectMatchInfo(List<VideoEffectMatchInfo> matchInfo) {
            this.mEffectMatchInfo = matchInfo;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }

        public Builder setPlaceHolder(String resId) {
            this.placeHolder = resId;
            return this;
        }

        public Builder setPrecision(@PrecisionType String precision) {
            this.precision = precision;
            return this;
        }

        public Builder setOpenPostProcessing(boolean open) {
            this.openPostProcessing = open;
            return this;
        }

        /**
         * Each call creates a new config and reruns the sticker filling on the same model.
         */
        public EffectConfig build() {
            return new EffectConfig(this);
        }
    }


    private Uri parseUri(String videoPath) {
        return videoPath.startsWith("file://")
                ? Uri.parse(videoPath) : Uri.fromFile(new File(videoPath));
    }

    /**
     * Without a model, or with a null or empty match list, the model's elements are left
     * untouched.
     */
    private void handleStickerElement(VideoEffectModel effectModel, List<VideoEffectMatchInfo> matchInfos) {
        if (effectModel == null || matchInfos == null || matchInfos.isEmpty()) {
            return;
        }
        if (effectModel.getElements() != null) {
            fillMultiElement(effectModel, matchInfos);
        } else {
            fillSingleElement(effectModel, matchInfos);
        }
    }

    private void fillSingleElement(VideoEffectModel effectModel, List<VideoEffectMatchInfo> matchInfos) {
        if (matchInfos == null || matchInfos.isEmpty()) {
            return;
        }
        String imgId = "";
        String text = "";
        // Takes the first non-empty image id and the first non-empty text, possibly from different
        // entries: [{imgId "", text "A"}, {imgId "x", text "B"}] gives imgId "x" and text "A".
        for (VideoEffectMatchInfo matchInfo : matchInfos) {
            if (TextUtils.isEmpty(imgId) && !TextUtils.isEmpty(matchInfo.getImgId())) {
                imgId = matchInfo.getImgId();
            }
            if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(matchInfo.getText())) {
                text = matchInfo.getText();
            }
        }
        // When nothing matched, empty strings are written, overwriting any value the avatar or
        // text already had.
        if (effectModel.getAvatar() != null) {
            effectModel.getAvatar().setUrl(imgId);
        }
        if (effectModel.getText() != null) {
            effectModel.getText().setText(text);
        }
    }

    private void fillMultiElement(VideoEffectModel effectModel, List<VideoEffectMatchInfo> matchInfos) {
        List<Element> elements = effectModel.getElements();
        // Each element is cleared first, so an element with no matching entry, or with a type
        // other than 1 or 2, ends with empty url and text.
        for (Element element : elements) {
            element.setUrl("");
            element.setText("");
            // The first matching entry in list order wins because of break, and an entry with an
            // empty id matches every element of the right type. Example: a type 2 element with id
            // "b" and entries [{id "a"}, {id "b", text "Hi"}] gets text "Hi".
            for (VideoEffectMatchInfo matchInfo : matchInfos) {
                if (element.getType() == 1) {
                    // id 为空则匹配type即可
                    if (TextUtils.isEmpty(matchInfo.getId())
                            || TextUtils.equals(matchInfo.getId(), element.getId())) {
                        element.setUrl(matchInfo.getImgId());
                        break;
                    }
                } else if (element.getType() == 2) {
                    if (TextUtils.isEmpty(matchInfo.getId())
                            || TextUtils.equals(matchInfo.getId(), element.getId())) {
                        element.setText(matchInfo.getText());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Null or any other spelling, such as "HIGHP", returns false because equals is case-sensitive.
     */
    public static boolean isValidPrecision(String precision) {
        return PrecisionType.HIGH.equals(precision)
                || PrecisionType.MEDIUM.equals(precision)
                || PrecisionType.LOW.equals(precision);
    }

    /**
     * Same check applied to the config's precision; a null config counts as invalid.
     */
    public static boolean isValidPrecision(EffectConfig config) {
        if (config == null) {
            return false;
        }
        String precision = config.precision;
        return PrecisionType.HIGH.equals(precision)
                || PrecisionType.MEDIUM.equals(precision)
                || PrecisionType.LOW.equals(precision);
    }
}
