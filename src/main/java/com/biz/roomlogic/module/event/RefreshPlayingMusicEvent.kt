/*
 * Holds an optional MusicEntity that starts null, is set through chainable setMusic and is read
 * back through music.
 */
package com.biz.roomlogic.module.event

import com.biz.roomlogic.entity.MusicEntity

class RefreshPlayingMusicEvent {

    private var musicEntity: MusicEntity? = null

    fun setMusic(music: MusicEntity?): RefreshPlayingMusicEvent {
        musicEntity = music
        return this
    }

    /**
     * Read-only view of the stored entity, which stays null until setMusic is called.
     */
    val music: MusicEntity?
        get() = musicEntity
}
