/*
 * A lazily created singleton opens the ObjectBox store named "room" and caches one
 * MusicOBController bound to the MusicEntity box, so init must run before getMusicController.
 */
package com.biz.roomlogic.db

import android.content.Context
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.entity.MyObjectBox
import io.objectbox.BoxStore

class RoomObManager private constructor(){
    private  lateinit var boxStore: BoxStore
    private  var musicController: MusicOBController? = null
    fun init(context: Context){
        boxStore = MyObjectBox.builder().androidContext(context).name("room").build()
    }
    /**
     * The first call builds and caches the controller; calling this before init throws
     * UninitializedPropertyAccessException because boxStore is still unset.
     */
    fun getMusicController():MusicOBController{
        if (musicController == null){
            musicController = MusicOBController()
            musicController!!.setmBox(boxStore.boxFor(MusicEntity::class.java))
        }
        return musicController!!
    }
    companion object{
        @JvmStatic
        val instance: RoomObManager by lazy { RoomObManager()}
    }
}
