/*
 * Turns the effect model carried by an EffectConfig into a list of VideoSticker objects and hands
 * it to a listener. The work runs inside a Runnable given to EffectThreadUtils.newThread, so the
 * listener is called from there, except in the early no-model case. Models with an element list
 * are built element by element; otherwise the fixed avatar and text are tagged type 1 and 2 and
 * built the same way. Type 1 becomes a downloaded image and type 2 a rendered nickname bitmap. The
 * debug flag, placeholder and lazily created nick generator are instance state shared across runs.
 */
package com.biz.gift.giftlib.player;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.biz.gift.giftlib.anim.base.EffectNickGenerator;
import com.biz.gift.giftlib.anim.model.Element;
import com.biz.gift.giftlib.anim.model.VideoEffectModel;
import com.biz.gift.giftlib.executor.EffectThreadUtils;
import com.biz.gift.giftlib.filter.VideoSticker;
import com.biz.gift.giftlib.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class EffectElementProxy {


    /**
     * 操作耗时的不要同时回调
     */
    public boolean prepareStickerElement(EffectConfig config, final IVideoEffectView.OnEffectElementCompleteListener listener) {
        // With nothing to build, the listener gets an empty list at once and true is returned;
        // otherwise false means the result arrives later through the listener.
        if (config == null || config.mEffectModel == null) {
            listener.onEffectElementComplete(new ArrayList<>());
            return true;
        }

        // Stored on the instance before the background work starts, because getSticker reads them
        // from there.
        isDebug = config.isDebug;
        mPlaceHolder = config.placeholder;

        if (config.mEffectModel.getElements() != null) {
            handleElementAnimation(config.mEffectModel, listener);
        } else {
            handleFixedAnimation(config.mEffectModel, listener);
        }

        return false;
    }

    /**
     * 元素标识动画处理
     */
    private void handleElementAnimation(final VideoEffectModel effectModel, final IVideoEffectView.OnEffectElementCompleteListener listener) {
        EffectThreadUtils.newThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty element list still reaches the listener as an empty list.
                List<Element> elements = effectModel.getElements();
                List<VideoSticker> stickers = new ArrayList<>(16);
                if (elements != null && !elements.isEmpty()) {
                    stickers = buildElementVideoSticker(effectModel, elements);
                }
                listener.onEffectElementComplete(stickers);
            }
        });

    }

    /**
     * 构建元素标识动画
     */
    private List<VideoSticker> buildElementVideoSticker(VideoEffectModel effectModel, List<Element> elements) {
        VideoSticker sticker;
        List<VideoSticker> stickers = new ArrayList<>();
        for (Element e : elements) {
            // Type 1 elements are marked to be drawn circular before their sticker is made.
            if (e.getType() == 1) {
                e.useCircle = true;
            }
            // The model's width, height and original video width are passed for every element;
            // only text elements with a non-zero font pixel use them.
            sticker = getSticker(e, effectModel.getWidth(), effectModel.getHeight(), effectModel.getOriginVideoWidth());
            if (sticker != null) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }


    /**
     * 固定坐标动画处理
     */
    private void handleFixedAnimation(final VideoEffectModel effectModel, final IVideoEffectView.OnEffectElementCompleteListener listener) {
        EffectThreadUtils.newThread(new Runnable() {
            @Override
            public void run() {
                List<VideoSticker> stickers = new ArrayList<>(16);
                VideoSticker sticker;
                if (effectModel.getAvatar() != null) {
                    // Types are set here because getSticker picks how to build the bitmap by type;
                    // the avatar sticker comes before the text sticker in the result.
                    effectModel.getAvatar().setType(1);
                    effectModel.getAvatar().useCircle = true;
                    sticker = getSticker(effectModel.getAvatar(),
                            effectModel.getWidth(), effectModel.getHeight(), effectModel.getOriginVideoWidth());
                    if (sticker != null) {
                        stickers.add(sticker);
                    }
                }
                if (effectModel.getText() != null) {
                    effectModel.getText().setType(2);
                    sticker = getSticker(effectModel.getText(),
                            effectModel.getWidth(), effectModel.getHeight(), effectModel.getOriginVideoWidth());
                    if (sticker != null) {
                        stickers.add(sticker);
                    }
                }
                listener.onEffectElementComplete(stickers);
            }
        });

    }

    private boolean isDebug = false;
    private String mPlaceHolder = "";
    /**
     * Created for the first text element and reused by later calls on this instance.
     */
    private EffectNickGenerator mEffectNickGenerator;

    private VideoSticker getSticker(Element element, int width, int height, int videoWidth) {
        Bitmap tempBitmap = null;
        if (element.getType() == 1) {
            // Only urls starting with "http" are downloaded; any other url leaves the bitmap null.
            if (!TextUtils.isEmpty(element.getUrl()) && element.getUrl().startsWith("http")) {
                tempBitmap = BitmapUtil.getBitmapFromUrl(element.getUrl());
            }
        } else if (element.getType() == 2) {
            if (mEffectNickGenerator == null) {
                mEffectNickGenerator = new EffectNickGenerator();
            }
            // A font pixel of 0 selects the generator path without size inputs; any other value
            // uses the path that takes the model and video sizes.
            if (element.getFontPixel() == 0) {
                tempBitmap = mEffectNickGenerator.getNickBitmap(element);
            } else {
                tempBitmap = mEffectNickGenerator.getNickBitmapNew(element, width, height, videoWidth);
            }
        }
        VideoSticker sticker = null;
        // 调试模式下头像图片获取失败时使用占位图
        if (element.getType() == 1 && tempBitmap == null && isDebug) {
            if (!TextUtils.isEmpty(mPlaceHolder)) {
                tempBitmap = BitmapUtil.getBitmapFromUrl(mPlaceHolder);
            }
        }
        // A null or recycled bitmap yields no sticker, and the callers drop the null.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            sticker = new VideoSticker();
            sticker.element = element;
            // Avatar and text stickers alike get the "avatar" type and a fixed 5000 ms duration,
            // sized to the bitmap's pixel dimensions.
            sticker.setStickerType("avatar");
            sticker.setDuration(5000L);
            sticker.setWidth(tempBitmap.getWidth());
            sticker.setHeight(tempBitmap.getHeight());
            // The provider returns this same captured bitmap on every call.
            final Bitmap finalBitmap = tempBitmap;
            sticker.setImageProvider(new VideoSticker.ImageProvider() {
                @Override
                public Bitmap getBitmap() {
                    return finalBitmap;
                }
            });
        }
        return sticker;
    }

}
