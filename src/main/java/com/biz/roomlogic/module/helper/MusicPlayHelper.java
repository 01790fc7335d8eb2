package com.biz.roomlogic.module.helper;

import android.text.TextUtils;

import com.biz.media.MediaStreamer;
import com.biz.roomapi.RoomObserver;
import com.biz.roomlogic.db.MusicOBController;
import com.biz.roomlogic.db.RoomObManager;
import com.biz.roomlogic.entity.MusicEntity;
import com.biz.roomlogic.event.ChangeMusicEvent;
import com.biz.roomlogic.event.RefreshMusicEvent;
import com.biz.roomlogic.module.event.RefreshPlayingMusicEvent;
import com.biz.roomlogic.notify.RoomNotificationCenter;
import com.biz.utils.kv.KVDelegate;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.AbsJob;
import com.biz.utils.module_thread.task.ThreadPool;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 房间音乐播放列表：播放列表存于 MusicOBController（inPlayList），播放交给 MediaHelper。
 * Store and MediaStore work runs on the ThreadPool; callbacks and events are delivered on the main
 * thread.
 */
public class MusicPlayHelper {

    private static final String TAG = "MusicPlayHelper";

    private static final String KEY_PLAY_MODE = "key_room_music_play_mode";

    private static final int MODE_ORDER = 0;
    private static final int MODE_RANDOM = 1;
    private static final int MODE_SINGLE = 2;

    /**
     * Status values of the edit list (adapter/MusicListAdapter): selected rows form the play list.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_SELECT = 1;

    private static volatile MusicPlayHelper instance;

    public static MusicPlayHelper getInstance() {
        if (instance == null) {
            synchronized (MusicPlayHelper.class) {
                if (instance == null) {
                    instance = new MusicPlayHelper();
                }
            }
        }
        return instance;
    }

    public interface MusicCallback {
        void updateMusic(MusicEntity music, int index);

        void refreshData(List<MusicEntity> list);

        void deleteMusic(MusicEntity music);
    }

    private final Random random = new Random();
    /**
     * The play list, or while editing every stored track.
     */
    private final List<MusicEntity> musicList = new ArrayList<>();
    private MusicEntity playMusic;
    private MusicCallback musicCallback;
    private boolean editMode;

    private MusicPlayHelper() {
    }

    private MusicOBController controller() {
        return RoomObManager.getInstance().getMusicController();
    }

    public MusicEntity getPlayMusic() {
        return playMusic;
    }

    public List<MusicEntity> getMusicList() {
        return new ArrayList<>(musicList);
    }

    public void setMusicCallback(MusicCallback callback) {
        musicCallback = callback;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void playMusic(MusicEntity music) {
        if (music == null || TextUtils.isEmpty(music.getPath())) {
            return;
        }
        playMusic = music;
        MediaHelper.getINSTANCE().playMusic(music.getPath());
        MediaHelper.getINSTANCE().setMusicVolume(getMusicVolume());
        int index = indexOf(music);
        ThreadPool.runOnUiThread(() -> {
            RoomEventHelper.postEvent(new RefreshPlayingMusicEvent().setMusic(music));
            EventBus.getDefault().post(new ChangeMusicEvent());
            if (musicCallback != null && index >= 0) {
                musicCallback.updateMusic(music, index);
            }
        });
    }

    /**
     * A track ended or failed: the single mode repeats it, the others move on by the mode.
     */
    public void playNextMusic() {
        if (playMusic == null) {
            return;
        }
        if (isSingleMode() && indexOf(playMusic) >= 0) {
            playMusic(playMusic);
            return;
        }
        forcePlayNext();
    }

    /**
     * The next track whatever the mode (random in the random mode); with an empty list it stops.
     */
    public void forcePlayNext() {
        MusicEntity next = pick(1);
        if (next == null) {
            stopMusic(true);
        } else {
            playMusic(next);
        }
    }

    public void playLastMusic() {
        MusicEntity last = pick(-1);
        if (last == null) {
            stopMusic(true);
        } else {
            playMusic(last);
        }
    }

    private MusicEntity pick(int step) {
        List<MusicEntity> list = playList();
        if (list.isEmpty()) {
            return null;
        }
        if (isRandomMode() && list.size() > 1) {
            int current = list.indexOf(playMusic);
            int index = random.nextInt(list.size() - 1);
            // Skips the current track, so random play never repeats it at once.
            return list.get(current >= 0 && index >= current ? index + 1 : index);
        }
        int current = list.indexOf(playMusic);
        if (current < 0) {
            return list.get(0);
        }
        return list.get(((current + step) % list.size() + list.size()) % list.size());
    }

    /**
     * The tracks that play: the play list, or while editing the selected ones.
     */
    private List<MusicEntity> playList() {
        List<MusicEntity> list = new ArrayList<>();
        for (MusicEntity music : musicList) {
            if (!editMode || music.isInPlayList()) {
                list.add(music);
            }
        }
        return list;
    }

    public void stopMusic() {
        stopMusic(false);
    }

    /**
     * Stops playback; with reset the current track is forgotten too and the controller hidden.
     */
    public void stopMusic(boolean reset) {
        MediaHelper.getINSTANCE().stopMusic();
        if (!reset) {
            return;
        }
        playMusic = null;
        ThreadPool.runOnUiThread(() -> {
            RoomEventHelper.postEvent(new RefreshPlayingMusicEvent().setMusic(null));
            EventBus.getDefault().post(new ChangeMusicEvent());
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.Companion.getSHOW_MUSIC_CONTROLLER(), false);
        });
    }

    /**
     * Order, then random, then single, then order again.
     */
    public void changePlayMode() {
        KVDelegate.getInstance().save(KEY_PLAY_MODE, (playMode() + 1) % 3);
    }

    private int playMode() {
        return KVDelegate.getInstance().getInt(KEY_PLAY_MODE, MODE_ORDER);
    }

    public boolean isOrderMode() {
        return playMode() == MODE_ORDER;
    }

    public boolean isRandomMode() {
        return playMode() == MODE_RANDOM;
    }

    private boolean isSingleMode() {
        return playMode() == MODE_SINGLE;
    }

    /**
     * 0..1, kept under the key MediaStreamer keeps it (it saves only while a streamer exists).
     */
    public void setMusicVolume(float volume) {
        float value = Math.max(0f, Math.min(1f, volume));
        KVDelegate.getInstance().save(MediaStreamer.DEF_MUSIC_VOLUME, value);
        MediaHelper.getINSTANCE().setMusicVolume(value);
    }

    public float getMusicVolume() {
        return KVDelegate.getInstance().getFloat(MediaStreamer.DEF_MUSIC_VOLUME, 1f);
    }

    /**
     * Loads the play list and posts it (RefreshMusicEvent) with the playing track's position.
     */
    public void initMusicData() {
        editMode = false;
        submit("initMusicData", () -> {
            List<MusicEntity> list = sorted(controller().getMusic());
            ThreadPool.runOnUiThread(() -> {
                replace(list);
                EventBus.getDefault().post(new RefreshMusicEvent().setList(getMusicList()).setPosition(indexOf(playMusic)));
            });
        });
    }

    /**
     * Edit mode: every stored track, the play list's ones selected (status set by the store).
     */
    public void findAllMusic() {
        editMode = true;
        submit("findAllMusic", () -> {
            List<MusicEntity> list = sorted(controller().getAllMusic());
            ThreadPool.runOnUiThread(() -> refresh(list));
        });
    }

    /**
     * Adds the device's tracks not yet stored (by path), then shows every stored track.
     */
    public void scanLocalMusic() {
        editMode = true;
        submit("scanLocalMusic", () -> {
            MusicOBController controller = controller();
            List<MusicEntity> stored = controller.getAllMusic();
            List<MusicEntity> added = new ArrayList<>();
            for (MusicEntity local : controller.getLocalMusic()) {
                if (local != null && !containsPath(stored, local.getPath()) && !containsPath(added, local.getPath())) {
                    added.add(local);
                }
            }
            controller.addMusic(added);
            List<MusicEntity> list = sorted(controller.getAllMusic());
            ThreadPool.runOnUiThread(() -> refresh(list));
        });
    }

    /**
     * Ends editing: selected rows join the play list, the others leave it; then the play list is
     * shown.
     */
    public void saveMusicList() {
        List<MusicEntity> edited = getMusicList();
        editMode = false;
        submit("saveMusicList", () -> {
            MusicOBController controller = controller();
            for (MusicEntity music : edited) {
                if (music.getStatus() == STATUS_SELECT) {
                    music.setInPlayList(true);
                } else if (music.getStatus() == STATUS_NORMAL) {
                    music.setInPlayList(false);
                }
            }
            controller.addMusic(edited);
            List<MusicEntity> list = sorted(controller.getMusic());
            ThreadPool.runOnUiThread(() -> refresh(list));
        });
    }

    /**
     * Removes the track from the store and the list; the playing one stops.
     */
    public void deleteMusic(MusicEntity music) {
        if (music == null) {
            return;
        }
        controller().delete(music);
        ThreadPool.runOnUiThread(() -> {
            musicList.remove(music);
            if (music.equals(playMusic)) {
                stopMusic(true);
            }
            if (musicCallback != null) {
                musicCallback.deleteMusic(music);
            }
        });
    }

    private void refresh(List<MusicEntity> list) {
        replace(list);
        if (musicCallback != null) {
            musicCallback.refreshData(getMusicList());
        }
    }

    private void replace(List<MusicEntity> list) {
        musicList.clear();
        musicList.addAll(list);
    }

    private int indexOf(MusicEntity music) {
        return music == null ? -1 : musicList.indexOf(music);
    }

    private static boolean containsPath(List<MusicEntity> list, String path) {
        for (MusicEntity music : list) {
            if (TextUtils.equals(music.getPath(), path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Highest listSort first (the store scales play list entries by 10, so they lead).
     */
    private static List<MusicEntity> sorted(List<MusicEntity> list) {
        List<MusicEntity> result = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Collections.sort(result, (a, b) -> Long.compare(listSort(b), listSort(a)));
        return result;
    }

    private static long listSort(MusicEntity music) {
        Long sort = music.getListSort();
        return sort == null ? 0L : sort;
    }

    private static void submit(String name, Runnable work) {
        ThreadPool.submit(new AbsJob() {
            @Override
            protected void run() {
                try {
                    work.run();
                } catch (Throwable t) {
                    LogUtils.e(TAG, name + ": " + t);
                }
            }
        }, name);
    }
}
