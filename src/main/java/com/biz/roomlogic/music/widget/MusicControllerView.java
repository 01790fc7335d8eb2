/*
 * Shows the current track's name, singer, elapsed and total time, and play/mode state, and routes
 * button clicks and seek-bar changes to MusicPlayHelper and MediaHelper. The child views are
 * looked up and wired once in init, after inflation. A self-reposting handler message refreshes
 * the elapsed time and progress about once a second. refreshMusic starts that loop and dropping
 * the finger on the seek bar restarts it. Touching the seek bar, refreshMusic and onDestroy cancel
 * it, so only one loop is pending at a time.
 */
package com.biz.roomlogic.music.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.language.LanguageController;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.MusicEntity;
import com.biz.roomlogic.module.helper.MediaHelper;
import com.biz.roomlogic.module.helper.MusicPlayHelper;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.skinlib.SkinKit;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.TimeUtils;
import com.biz.utils.module_thread.task.WeakHandler;
import com.biz.widget.MarqueeTextView;

public class MusicControllerView extends ConstraintLayout {

    /**
     * Message code for the periodic position refresh; removeMessages with this code is how every
     * caller stops the loop.
     */
    public static final int TYPE_UPDATE = 1;
    /**
     * Delay in milliseconds between position refreshes.
     */
    public static final long TIME = 1000l;

    private WeakHandler weakHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TYPE_UPDATE) {
                // Each tick reads the live position from MediaHelper rather than counting ticks,
                // so drift or external seeks show up on the next refresh.
                playingTime.setText(TimeUtils.getMusicSeekTime(MediaHelper.getINSTANCE().getCurrentMusicTime()));
                // Progress is position over duration scaled to the bar's 0..100 range, e.g. 30000
                // of 120000 gives 25.
                musicSeekBar.setProgress((int) ((float) MediaHelper.getINSTANCE().getCurrentMusicTime() / (float) MediaHelper.getINSTANCE().getMusicDuration() * 100));
                // Reposting from inside the handler keeps the loop going until something removes
                // TYPE_UPDATE messages.
                weakHandler.sendEmptyMessageDelayed(TYPE_UPDATE, TIME);
            }
            return false;
        }
    });

    private MarqueeTextView name;
    private MarqueeTextView musicAuthor;
    private TextView playingTime;
    private TextView allTime;
    private SeekBar musicSeekBar;
    private SeekBar volumeBar;
    private ImageView playStatus;
    private ImageView playMode;
    private ImageView nextMusic;
    private ImageView lastMusic;
    private ImageView stopMusic;
    private ImageView openList;

    private OnClickListener onCloseListener;
    private OnClickListener openListListener;


    public MusicControllerView(Context context) {
        this(context, null);
    }

    public MusicControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById in init only finds the children once the XML has been inflated, so wiring
        // happens here rather than in the constructors.
        init();
    }

    private void init() {
        name = findViewById(R.id.musicName);
        musicAuthor = findViewById(R.id.musicAuthor);
        nextMusic = findViewById(R.id.next);
        lastMusic = findViewById(R.id.last);
        playingTime = findViewById(R.id.currentDuration);
        allTime = findViewById(R.id.duration);
        musicSeekBar = findViewById(R.id.seek);
        musicSeekBar.setMax(100);
        musicSeekBar.setProgress(0);
        //设置播放模式
        playMode = findViewById(R.id.playMode);
        stopMusic = findViewById(R.id.stopMusic);
        openList = findViewById(R.id.openList);

        // When SkinKit.isAr() is true the next and last buttons swap icons, so the arrows point
        // the mirrored way while each button keeps its own action.
        if (SkinKit.getInstance().isAr()) {
            nextMusic.setImageResource(R.drawable.room_icon_music_last);
            lastMusic.setImageResource(R.drawable.room_icon_music_next);
        } else {
            nextMusic.setImageResource(R.drawable.room_icon_music_next);
            lastMusic.setImageResource(R.drawable.room_icon_music_last);
        }


        playMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button here is gated by ClickValidUtil.clickValidShort; a rejected click
                // is dropped with no feedback.
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                MusicPlayHelper.getInstance().changePlayMode();
                // The icon is re-read from MusicPlayHelper after changing mode, so it reflects
                // whatever mode the helper moved to.
                refreshMode();
            }
        });
        nextMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                MusicPlayHelper.getInstance().forcePlayNext();
            }
        });
        lastMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                MusicPlayHelper.getInstance().playLastMusic();
            }
        });

        openList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                if (null != openListListener) {
                    openListListener.onClick(v);
                }
                // The external listener runs first, then a SHOW_MUSIC_PANEL notification is posted
                // whether or not a listener was set.
                RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_MUSIC_PANEL(), true, true);
            }
        });

        stopMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickValidUtil.clickValidShort()) {
                    return;
                }
                MusicPlayHelper.getInstance().stopMusic(true);
                // The play icon is set directly rather than via setMusicStatus, so the button
                // shows play right after stopping.
                playStatus.setImageResource(R.drawable.room_icon_music_play);
                if (null != onCloseListener) {
                    onCloseListener.onClick(v);
                }
            }
        });

        //设置进度条
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from the refresh loop also land here and are
                // skipped, so only dragging updates the label.
                if (!fromUser) {
                    return;
                }
                // Previews the time the drag points at without seeking yet, e.g. duration 200000
                // at progress 40 shows 80000.
                playingTime.setText(TimeUtils.getMusicSeekTime((long) (MediaHelper.getINSTANCE().getMusicDuration() * progress / 100f)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop during a drag so it doesn't pull the thumb back under the
                // finger.
                weakHandler.removeMessages(TYPE_UPDATE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The actual seek happens only on release, using the same duration times progress
                // over 100 mapping as the preview, then the loop restarts after one interval.
                MediaHelper.getINSTANCE().musicSeekTo((long) (MediaHelper.getINSTANCE().getMusicDuration() * seekBar.getProgress() / 100f));
                weakHandler.sendEmptyMessageDelayed(TYPE_UPDATE, TIME);
            }
        });

        //设置音量
        volumeBar = findViewById(R.id.volumeSeek);
        volumeBar.setMax(100);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Maps the 0..100 bar to a 0..1 volume, e.g. 35 becomes 0.35, and pushes it to
                // both helpers so they stay equal.
                float volume = progress / 100f;
                MediaHelper.getINSTANCE().setMusicVolume(volume);
                MusicPlayHelper.getInstance().setMusicVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The bar starts from MusicPlayHelper's stored volume, e.g. 0.5 shows 50, and MediaHelper
        // is then given that same value.
        volumeBar.setProgress((int) (MusicPlayHelper.getInstance().getMusicVolume() * 100));
        MediaHelper.getINSTANCE().setMusicVolume(MusicPlayHelper.getInstance().getMusicVolume());
        //设置播放，暂定
        playStatus = findViewById(R.id.play);
        playStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses clickValiShortest instead of the clickValidShort gate the other
                // buttons use, and does nothing when no track is current.
                if (!ClickValidUtil.clickValiShortest()) {
                    return;
                }
                if (MusicPlayHelper.getInstance().getPlayMusic() == null) {
                    return;
                }
                MediaHelper.getINSTANCE().playMusic();
                // The icon follows the state MediaHelper reports after playMusic returns, not a
                // toggle of the previous icon.
                if (MediaHelper.getINSTANCE().isPlaying()) {
                    playStatus.setImageResource(R.drawable.room_icon_music_pause);
                } else {
                    playStatus.setImageResource(R.drawable.room_icon_music_play);
                }
            }
        });

        refreshMode();
        // Fills the labels from whatever track is already current, so a freshly inflated view
        // matches ongoing playback.
        refreshMusic(MusicPlayHelper.getInstance().getPlayMusic());
    }

    public void refreshMusic(MusicEntity music) {
        // Cancelling first keeps a second refresh loop from stacking when refreshMusic is called
        // repeatedly.
        weakHandler.removeMessages(MusicControllerView.TYPE_UPDATE);
        if (music != null) {
            name.setText(music.getName());
            allTime.setText(TimeUtils.getMusicSeekTime(music.getDuration()));
            // An empty or null singer falls back to the localized unknown string.
            String musicAuthor = TextUtils.isEmpty(music.getSinger()) ? LanguageController.getInstance().getString(R.string.unKnown) : music.getSinger();
            this.musicAuthor.setText(musicAuthor);
            // 这里需要设置current time
            weakHandler.sendEmptyMessage(MusicControllerView.TYPE_UPDATE);
        } else {
            // With no track, all text and progress are reset and no refresh loop is started.
            allTime.setText("00:00");
            musicAuthor.setText("");
            name.setText("");
            musicSeekBar.setProgress(0);
            playingTime.setText("00:00");
        }
        setMusicStatus();
    }

    /**
     * Any mode that is neither order nor random shows the single-track icon.
     */
    public void refreshMode() {
        if (MusicPlayHelper.getInstance().isOrderMode()) {
            playMode.setImageResource(R.drawable.room_icon_play_order);
        } else if (MusicPlayHelper.getInstance().isRandomMode()) {
            playMode.setImageResource(R.drawable.room_icon_play_random);
        } else {
            playMode.setImageResource(R.drawable.room_icon_play_single);
        }
    }

    public void setMusicStatus() {
        if (MediaHelper.getINSTANCE().isPlaying()) {
            playStatus.setImageResource(R.drawable.room_icon_music_pause);
        } else {
            playStatus.setImageResource(R.drawable.room_icon_music_play);
        }
    }

    /**
     * Owners must call this when discarding the view, otherwise the handler keeps reposting
     * refreshes.
     */
    public void onDestroy() {
        weakHandler.removeMessages(TYPE_UPDATE);
    }

    public void setOnCloseListener(OnClickListener closeListener) {
        this.onCloseListener = closeListener;
    }

    public void setOpenListListener(OnClickListener openListListener) {
        this.openListListener = openListListener;
    }
}
