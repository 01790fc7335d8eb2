/*
 * Plays one gift effect at a time. showGiftAnim stops any earlier play, then either reads the
 * cached resource folder or asks the resource helper to download it; readConfig parses
 * config.json, and play hands an EffectConfig to an EffectVideoView created on first use. The
 * field playing marks the current effect: each asynchronous callback compares its own effect with
 * it, so callbacks of a replaced or stopped effect are dropped. finish and stopAnim both clear it,
 * but only finish reports to the listener.
 */
package com.biz.gift.gifteffect.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.biz.gift.gifteffect.GiftVideoEffectResourceHelper;
import com.biz.gift.gifteffect.bean.GiftEffect;
import com.biz.gift.gifteffect.util.BaseDownloadResourceHelper;
import com.biz.gift.giftlib.anim.model.VideoEffectMatchInfo;
import com.biz.gift.giftlib.anim.model.VideoEffectModel;
import com.biz.gift.giftlib.player.EffectConfig;
import com.biz.gift.giftlib.player.EffectVideoView;
import com.biz.utils.GsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频特效view: plays a gift's video effect. The effect's resource (a folder holding config.json
 * and the video) is downloaded when missing, its config read into a VideoEffectModel, and the
 * video played with the given avatars and nicknames filled into its stickers (the i-th avatar and
 * nickname fill the elements with id "i"). The listener hears the end or any failure.
 */
public class VideoEffectView extends FrameLayout {

    private static final String CONFIG_FILE = "config.json";

    /**
     * The failure for an invalid effect is posted here, so the listener hears it after
     * showGiftAnim returns rather than inside that call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EffectVideoView effectView;
    private OnVideoCompleteListener listener;
    private GiftEffect playing;
    /**
     * True from showGiftAnim until finish or stopAnim, including the short wait before an invalid
     * effect's failure is reported.
     */
    private boolean start;

    public VideoEffectView(Context context) {
        super(context);
    }

    /** Keeps the video below the status bar. */
    public void setTopDistance(int topDistance) {
        setPadding(0, topDistance, 0, 0);
    }

    public void setOnVideoCompleteListener(OnVideoCompleteListener listener) {
        this.listener = listener;
    }

    public boolean isStart() {
        return start;
    }

    public void showGiftAnim(final GiftEffect effect, List<String> avatarUrls, List<String> nickNames) {
        // Stopping first drops the earlier effect's pending download callback and player, so only
        // callbacks for the new effect count.
        stopAnim();
        start = true;
        if (effect == null || effect.isNotValid()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(false);
                }
            });
            return;
        }
        playing = effect;
        final List<VideoEffectMatchInfo> matchInfos = new ArrayList<>();
        // Pairs the lists by index up to the longer one; e.g. 2 avatars and 1 nickname give ids
        // "0" and "1", the second with an empty nickname. Null or missing entries become empty
        // strings.
        for (int i = 0; i < Math.max(avatarUrls.size(), nickNames.size()); i++) {
            String avatar = i < avatarUrls.size() ? avatarUrls.get(i) : null;
            String name = i < nickNames.size() ? nickNames.get(i) : null;
            matchInfos.add(new VideoEffectMatchInfo(String.valueOf(i), avatar == null ? "" : avatar, name == null ? "" : name));
        }
        GiftVideoEffectResourceHelper helper = GiftVideoEffectResourceHelper.getInstance();
        if (helper.isResourceReady(effect.getResourceId())) {
            readConfig(effect, new File(helper.getBaseFile(), effect.getResourceId()), matchInfos);
            return;
        }
        helper.downloadResource(effect.getResourceId(), effect.getResourceUrl(),
                new BaseDownloadResourceHelper.OnPrepareListener() {
                    @Override
                    public void prepared(File parenFile) {
                        // Identity check: a download that finishes after this effect was replaced
                        // or stopped is ignored.
                        if (playing == effect) {
                            readConfig(effect, parenFile, matchInfos);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (playing == effect) {
                            finish(false);
                        }
                    }
                });
    }

    private void readConfig(final GiftEffect effect, final File folder, final List<VideoEffectMatchInfo> matchInfos) {
        GiftVideoEffectResourceHelper.OnGetConfigJsonListener configListener =
                new GiftVideoEffectResourceHelper.OnGetConfigJsonListener() {
                    @Override
                    public void success(JSONObject configJson) {
                        // The same identity check, since the config is delivered through a
                        // callback.
                        if (playing != effect) {
                            return;
                        }
                        VideoEffectModel model = GsonUtils.fromJson(configJson.toString(), VideoEffectModel.class);
                        // A config that does not parse or names no video leaves nothing to play,
                        // so it ends as a failure.
                        if (model == null || TextUtils.isEmpty(model.getVideoPath())) {
                            finish(false);
                            return;
                        }
                        // The video path is resolved inside the resource folder, and the render
                        // size is this view's size at this moment, so a view not yet laid out
                        // passes 0 by 0.
                        play(new EffectConfig.Builder()
                                .setVideoPath(new File(folder, model.getVideoPath()).getPath())
                                .setEffectModel(model)
                                .setEffectMatchInfo(matchInfos)
                                .setRenderSize(getWidth(), getHeight())
                                .build());
                    }

                    @Override
                    public void fail() {
                        if (playing == effect) {
                            finish(false);
                        }
                    }
                };
        // An exception while starting the config read becomes the same failure report as a failed
        // callback.
        try {
            GiftVideoEffectResourceHelper.getInstance().getConfigJson(effect.getResourceId(),
                    new File(folder, CONFIG_FILE), configListener);
        } catch (Exception e) {
            finish(false);
        }
    }

    private void play(EffectConfig config) {
        // The player view is created once and reused for later effects until destroy.
        if (effectView == null) {
            effectView = new EffectVideoView(getContext());
            addView(effectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Listeners are set before prepareAsync, so the video starts as soon as it is prepared and
        // its end or any error goes through finish; returning true marks the error as handled.
        effectView.setOnPreparedListener(player -> effectView.start());
        effectView.setCompletionListener(player -> finish(true));
        effectView.setOnErrorListener((player, what, extra) -> {
            finish(false);
            return true;
        });
        effectView.setEffectConfig(config);
        effectView.prepareAsync();
    }

    /**
     * State is cleared before the listener runs, so a listener that starts the next effect
     * straight away finds this view stopped.
     */
    private void finish(boolean completed) {
        start = false;
        playing = null;
        if (effectView != null) {
            effectView.stop();
        }
        if (listener != null) {
            if (completed) {
                listener.onVideoEffectComplete();
            } else {
                listener.onError();
            }
        }
    }

    /** Stops without telling the listener; a later showGiftAnim plays again. */
    public void stopAnim() {
        if (playing != null) {
            // Drops the pending download callback for the effect's resource, so a download still
            // running no longer reaches this view.
            GiftVideoEffectResourceHelper.getInstance().removePrepareListenerFromMap(playing.getResourceId());
        }
        playing = null;
        start = false;
        if (effectView != null) {
            effectView.stop();
        }
    }

    public void destroy() {
        stopAnim();
        // With the child removed and the field cleared, a later showGiftAnim builds a new
        // EffectVideoView.
        removeAllViews();
        effectView = null;
        listener = null;
    }

    public interface OnVideoCompleteListener {
        void onVideoEffectComplete();

        void onError();
    }
}
