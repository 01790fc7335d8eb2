/*
 * Volume panel with a 0..100 seek bar, a numeric label, a mute/unmute icon and a title that hides
 * the panel when clicked. The layout is inflated in every constructor, and layout direction and
 * text direction follow SkinKit.isAr(). User drags and the one-time initial load both go through
 * changeVolume, which updates the label and icon, writes the level to MusicPlayHelper as a 0..1
 * value and then notifies the optional callback. The starting level is read from the key-value
 * store only after the first layout pass.
 */
package com.biz.roomlogic.music.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.roomlogic.R;
import com.biz.roomlogic.module.helper.MusicPlayHelper;
import com.biz.skinlib.SkinKit;
import com.biz.utils.BitmapUtils;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.TypefaceUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.ViewUtil;
import com.biz.utils.kv.KVDelegate;

public class MusicVolumeView extends ConstraintLayout {

    /**
     * Key-value store key holding the saved volume as a 0..1 float; this class only reads it.
     */
    private static final String DEF_MUSIC_VOLUME = "def_music_volume";
    private SeekBar seek;
    private TextView title;
    private TextView volume;
    private ImageView iconVolume;
    private Typeface typeface;

    /**
     * Receives the raw 0..100 progress after each user change and after the initial load.
     */
    public interface VolumeCallback {
        void callback(int progress);
    }

    private VolumeCallback volumeCallback;

    public MusicVolumeView(Context context) {
        super(context);
        initView();
    }

    public MusicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MusicVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        typeface = TypefaceUtils.load(getResources().getAssets(), "fonts/gilroy.otf");
        LayoutInflater.from(getContext()).inflate(R.layout.layout_music_volume, this);
        seek = findViewById(R.id.seek);
        title = findViewById(R.id.title);
        volume = findViewById(R.id.volume);
        iconVolume = findViewById(R.id.icon_volume);
        title.setTypeface(typeface);
        volume.setTypeface(typeface);
        if (SkinKit.getInstance().isAr()) {
            // Only direction changes between the branches; both attach the same back icon as the
            // title's start drawable, which lands on the right under RTL and the left under LTR.
            setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            title.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            title.setTextDirection(View.TEXT_DIRECTION_RTL);
            // The icon is decoded at UIUtils.getPixels(18f) square, and compound drawables need
            // explicit bounds to be drawn.
            Drawable drawable = new BitmapDrawable(getResources(), BitmapUtils.decodeOptimized(getContext(), R.drawable.icon_back_gray_pre, UIUtils.getPixels(18f), UIUtils.getPixels(18f)));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            title.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            title.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            title.setTextDirection(View.TEXT_DIRECTION_LTR);
            Drawable drawable = new BitmapDrawable(getResources(), BitmapUtils.decodeOptimized(getContext(), R.drawable.icon_back_gray_pre, UIUtils.getPixels(18f), UIUtils.getPixels(18f)));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            title.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                changeVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                // The panel hides itself; nothing here makes it visible again.
                setVisibility(View.GONE);
            }
        });

        seek.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the stored-volume load run only once, on the
                // first layout.
                seek.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The saved value is scaled to the bar, e.g. the 0.7 default becomes 70.
                seek.setProgress((int) ((KVDelegate.getInstance().getFloat(DEF_MUSIC_VOLUME, 0.7f)) * 100));
                // setProgress here is programmatic, so onProgressChanged skips it and changeVolume
                // must be called explicitly to update label, icon and helper.
                changeVolume(seek.getProgress());
            }
        });
        // Enlarges the seek bar's touch area by UIUtils.getPixels(20f) pixels so it is easier to
        // grab.
        ViewUtil.expandViewTouchDelegate(seek, UIUtils.getPixels(20f));
    }

    private void changeVolume(int progress) {
        volume.setText("" + progress);
        // Only exactly 0 shows the closed-volume icon; any progress from 1 up shows the open one.
        if (progress == 0) {
            iconVolume.setImageResource(R.drawable.icon_room_music_volume_close);
        } else {
            iconVolume.setImageResource(R.drawable.icon_room_music_volume_open);
        }
        // Progress is scaled to 0..1 for the helper, e.g. 45 becomes 0.45, before the callback
        // sees the raw value.
        MusicPlayHelper.getInstance().setMusicVolume(progress / 100f);
        if (null != volumeCallback) {
            volumeCallback.callback(progress);
        }
    }

    public void setVolumeCallback(VolumeCallback volumeCallback) {
        this.volumeCallback = volumeCallback;
    }


}
