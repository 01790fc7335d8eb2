/*
 * Callback interface for music events: a local list, a refreshed list, a single-track update and
 * an added track.
 */
package com.biz.roomlogic.music;

import com.biz.roomlogic.entity.MusicEntity;

import java.util.List;

public interface MusicListener {

    void localMusic(List<MusicEntity> list);

    void refreshMusic(List<MusicEntity> list);

    void update(MusicEntity music);

    void addMusic(MusicEntity music);
}
