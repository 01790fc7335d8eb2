/*
 * Wraps a media engine behind one message loop. Most public methods pack their arguments into a
 * Message (obj, arg1/arg2 or a Bundle) and send it through getHandler(). recvHandleMessage matches
 * the what code and calls a private ...Internal method or the engine directly. createInternal
 * builds the engine and installs the listener, so engine callbacks for joins, leaves, speaker
 * volume and music end reach the adapter held by weak reference. Every engine call is guarded by
 * engine?., so nothing reaches an engine until a queued create has run. The playMusic flag and two
 * timestamps are shared between the public music methods and the listener.
 */
package com.biz.media

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.TextureView

import com.biz.media.adapter.BaseMediaAdapter
import com.biz.media.agora.AgoraEngineHelper
import com.biz.media.audio.IFilter
import com.biz.media.bean.UserVolumeBean
import com.biz.media.config.MediaConfig
import com.biz.media.event.MusicShowInterceptEvent
import com.biz.utils.UtilKit
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_log.TimeLog
import com.biz.utils.module_thread.task.BaseMessageLoop

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * The loop name passed to BaseMessageLoop matches TAG, and the init block starts the loop with
 * Run() as soon as an instance is constructed.
 */
class MediaStreamer:BaseMessageLoop("MediaStreamer2") {

    // ======== 消息定义 ========
    companion object {
        private const val TAG = "MediaStreamer2"
        const val DEF_MUSIC_VOLUME = "def_music_volume"
        /**
         * recvHandleMessage tells messages apart only by these codes, so each must stay unique.
         * They are hex, so 0x1010 follows 0x1009. 0x1018 is declared out of order further down, so
         * check the whole list before picking a new value.
         */
        private const val MSG_JOIN = 0x1000
        private const val MSG_CREATE = 0x1001
        private const val MSG_UPDATE_CONFIG = 0x1002
        private const val MSG_MUTE_OTHER = 0x1003
        private const val MSG_MUTE_SELF = 0x1004
        private const val MSG_CHANGE_ROLE = 0x1005
        private const val MSG_LEAVE = 0x1006
        private const val MSG_RELEASE = 0x1007
        private const val MSG_ENABLE_AUDIO_VOLUME = 0x1008 //启动音量轮询
        private const val MSG_CHANGE_VOLUME = 0x1009 //改变音量
        private const val MSG_PLAY_MUSIC = 0x1010 //按路径播放音乐
        private const val MSG_STOP_MUSIC = 0x1011 //停止播放音乐
        private const val MSG_PAUSE_MUSIC = 0x1012 //暂停播放音乐
        private const val MSG_RESUME_MUSIC = 0x1013 //恢复播放音乐
        private const val MSG_CHANGE_MUSIC_VOLUME = 0x1014 //改变音乐的声音
        private const val MSG_MUSIC_SEEK = 0x1015 //拖动音乐进度条
        private const val MSG_CHANGE_RECORD_VOLUME = 0x1016 //改变录制音量
        private const val MSG_SPEAKPHONE_ENABLE = 0x1017
        private const val MSG_MUTE_LOCAL_VIDEO = 0x1019
        private const val MSG_SWITCH_CAMERA = 0x1021
        private const val MSG_STOP_PREVIEW = 0x1022
        private const val MSG_CHANGE_SET_ENCODESIZE = 0x1023
        private const val MSG_ADD_FACE_EFFECT = 0x1024
        private const val MSG_REMOVE_FACE_EFFECT = 0x1025
        private const val MSG_UPDATE_BEAUTY_VALUE = 0x1026
        private const val MSG_UPDATE_MAKEUP_VALUE = 0x1027
        private const val MSG_UPDATE_MAKEUP_STYLE_VALUE = 0x1028 // 更新风格子项值
        private const val MSG_REMOVE_MAKEUP = 0x1029 // 移除子项
        private const val MSG_REMOVE_MAKEUP_STYLE = 0x1030 // 移除风格
        private const val MSG_SELECT_FILTER = 0x1031 // 设置滤镜
        private const val MSG_SET_FILTER_INTENSITY = 0x1032 // 滤镜强度
        private const val MSG_CHANGE_ORIGIN = 0x1033 // 原画
        private const val MSG_AUDIO_PROFILE = 0x1018
        private const val MSG_START_PREVIEW = 0x1034
        private const val MSG_SET_PREVIEW_SIZE = 0x1035
    }

    /**
     * Both times are SystemClock.uptimeMillis() values. They are written by playMusic and by the
     * listener and read by the listener to suppress repeated callbacks.
     */
    private var lastPlayCompletedTime = 0L
    private var lastPlayErrorTime = 0L

    /**
     * Held weakly, so the streamer does not keep the adapter alive. Every use goes through get()
     * and is skipped once the adapter has been collected.
     */
    private var adapter : WeakReference<BaseMediaAdapter>? = null
    private var engine : IFilter? = null
    /**
     * Set to true when playback is requested, before the queued play runs. It is cleared by
     * completion, error, stop, pause, leave and release. playingMusic() reports it.
     */
    private var playMusic:Boolean = false
    private var localTextureView : TextureView?=null

    fun setAdapter(adapter: BaseMediaAdapter){
        this.adapter = WeakReference<BaseMediaAdapter>(adapter)
    }

    fun getAdapter():BaseMediaAdapter?{
        return adapter?.get()
    }

    init {
        Run()
    }

    /**
     * Engine callbacks arrive here after createInternal calls setListener. Each one forwards to
     * the adapter if it is still reachable.
     */
    private val listener: IMediaAudioListener = object : IMediaAudioListener {
        override fun micSpeaking(speakers: Array<UserVolumeBean?>?, totalVolume: Int) {
            if(speakers == null){
                return
            }
            // Speaker volumes are forwarded on the IO dispatcher, so the adapter receives them off
            // the message loop and off the calling thread. A null speakers array is dropped before
            // this point.
            kotlinx.coroutines.GlobalScope.launch(Dispatchers.IO) {
                adapter?.get()?.onAudioVolumeIndication(speakers, totalVolume)
            }
        }

        override fun joinError(channelId: String, error: Int) {
            LogUtils.i("MediaStreamer2","onJoinChannelFailed $error")
            adapter?.get()?.onError(0,0,"onJoinChannelFailed channel[$channelId]")
        }

        override fun joinSelf(uid: Int) {
            LogUtils.i("MediaStreamer2","onLocalJoinChannel")
            adapter?.get()?.joinMember(uid,null)
            // Re-applies the adapter's current mute state for the local uid once it has joined. If
            // that lookup yields null, it defaults to muted.
            adapter?.get()?.muteUid(uid,adapter?.get()?.isMute(uid) ?: true)
        }

        override fun joinOther(uid: Int) {
            LogUtils.i("MediaStreamer2","onMemberJoinChannel$uid")
            adapter?.get()?.joinMember(uid,null)
        }

        override fun leaveSelf(uid: Int, reason: Int) {
            // Only reason codes 0 and 1 remove the member from the adapter. Any other reason
            // leaves the adapter's member list unchanged.
            if(reason == 0 || reason == 1){
                adapter?.get()?.leaveMember(uid)
            }
        }

        override fun leaveOther(uid: Int, reason: Int) {
            if(reason == 0 || reason == 1){
                adapter?.get()?.leaveMember(uid)
            }
        }

        override fun otherMute(uid: Int, mute: Boolean) {
        }

        override fun onMusicPlayCompleted(errorCode: Int) {
            LogUtils.d("MediaStreamer2", "onMusicPlayCompleted: $errorCode")
            //短时间内的重复回调只处理一次
            if(SystemClock.uptimeMillis() - lastPlayCompletedTime > 200){
                adapter?.get()?.onMusicPlayCompleted(errorCode)
                playMusic = false
            }
            EventBus.getDefault().post(MusicShowInterceptEvent().setShow(false))
            lastPlayCompletedTime = SystemClock.uptimeMillis()
        }

        override fun onMusicPlayError(errorCode: Int) {
            LogUtils.d("MediaStreamer2", "onMusicPlayError: $errorCode")
            //短时间内的重复回调只处理一次
            if(SystemClock.uptimeMillis() - lastPlayErrorTime > 50){
                EventBus.getDefault().post(MusicShowInterceptEvent().setShow(false))
                adapter?.get()?.onMusicPlayError((errorCode))
                playMusic = false
            }
            lastPlayErrorTime = SystemClock.uptimeMillis()
        }
    }

    /**
     * Returns false only for a null message. Every non-null message returns true, including codes
     * with no branch. obj is cast to the type the sender put there, so a mismatched type throws
     * ClassCastException on the loop.
     */
    protected override fun recvHandleMessage(msg: Message?): Boolean {
        if(msg == null){
            return false
        }
        when(msg.what){
            MSG_CHANGE_MUSIC_VOLUME -> {
                // The volume is saved under DEF_MUSIC_VOLUME before it is applied, so the value
                // persists even when no engine exists yet.
                KVDelegate.getInstance().save(DEF_MUSIC_VOLUME, msg.obj as Float)
                engine?.setMusicVolume(msg.obj as Float)
            }
            MSG_CHANGE_RECORD_VOLUME -> {
                msg.obj as Float
            }
            MSG_CHANGE_ROLE -> {
                setRoleInternal(msg.obj as Boolean)
            }
            MSG_MUSIC_SEEK -> {
                engine?.seekMusic(msg.obj as Long)
            }
            MSG_CREATE -> {
                createInternal(msg.obj as MediaConfig)
            }
            MSG_UPDATE_CONFIG -> {
                updateConfigInternal(msg.obj as MediaConfig)
            }
            MSG_JOIN -> {
                joinChannelInternal(msg.obj as Boolean)
            }
            MSG_PLAY_MUSIC -> {
                // Posts a show event, stops any current track, starts the new path and then posts
                // a hide event. All of this runs in one step on the loop.
                EventBus.getDefault().post(MusicShowInterceptEvent().setShow(true))
                val tt = TimeLog("playMusic")
                engine?.stopMusic()
                playMusic = true
                engine?.playMusic(msg.obj as String)
                tt.addSplit("playMusic")
                tt.addSplit("playEffect")
                playMusic = true
                tt.end()
                EventBus.getDefault().post(MusicShowInterceptEvent().setShow(false))
            }
            MSG_MUTE_LOCAL_VIDEO ->{
                muteLocalVideoInternal(msg.obj as Boolean)
            }

            MSG_CHANGE_ORIGIN ->{
                changeOriginInternal(msg.obj as Boolean)
            }
            MSG_SWITCH_CAMERA ->{
                switchCameraInternal()
            }
            MSG_CHANGE_SET_ENCODESIZE ->{
                changeEncodeSizeInternal(msg.arg1,msg.arg2)
            }
            // Several effect messages carry their arguments in a Bundle rather than obj. The keys
            // read here must match the ones written by updateBeautyValue and its siblings.
            MSG_UPDATE_BEAUTY_VALUE ->{
                updateBeautyValueInternal(
                    msg.data.getString("id"),
                    msg.data.getString("key"),
                    msg.data.getFloat("value"))
            }
            MSG_UPDATE_MAKEUP_VALUE ->{
                updateMakeupValueInternal(
                    msg.data.getString("id"),
                    msg.data.getString("key"),
                    msg.data.getFloat("value"))
            }
            MSG_UPDATE_MAKEUP_STYLE_VALUE ->{
                updateMakeupStyleValueInternal(
                    msg.data.getString("id"),
                    msg.data.getString("key"),
                    msg.data.getFloat("value"))
            }
            MSG_SELECT_FILTER ->{
                selectFilterInternal(msg.obj as String)
            }
            MSG_SET_FILTER_INTENSITY ->{
                setFilterIntensityInternal(msg.obj as Float)
            }
            MSG_ADD_FACE_EFFECT ->{
                addFaceEffectInternal(
                    msg.data.getInt("effectId"),
                    msg.data.getString("effectPath")!!,
                    msg.data.getInt("duration")
                )
            }
            MSG_REMOVE_FACE_EFFECT ->{
                removeFaceEffectInternal(msg.obj as Int)
            }
            MSG_REMOVE_MAKEUP ->{
                removeMakeupInternal(msg.obj as String)
            }
            MSG_REMOVE_MAKEUP_STYLE ->{
                removeMakeupStyleInternal(
                    msg.data.getString("makeupKey"),
                    msg.data.getString("filterKey")
                )
            }
            MSG_AUDIO_PROFILE -> {
                engine?.setAudioProfile(msg.arg1,msg.arg2)
            }
            MSG_SPEAKPHONE_ENABLE -> {
                engine?.setEnableSpeakerphone(msg.obj as Boolean)
            }
            MSG_START_PREVIEW ->{
                // The SurfaceTexture travels in obj and its width and height in arg1/arg2, as sent
                // by TextureViewListener.
                startPreview(msg.obj as SurfaceTexture,msg.arg1,msg.arg2)
            }
            MSG_SET_PREVIEW_SIZE ->{
                setPreviewSize(msg.arg1,msg.arg2)
            }
            MSG_MUTE_SELF -> {
                muteAudioInternal(msg.obj as Boolean)
            }
            MSG_MUTE_OTHER -> {
                // The uid travels in arg1 and the mute flag in obj, matching muteOtherAudio.
                muteOtherAudioInternal(msg.arg1, msg.obj as Boolean)
            }
            MSG_LEAVE -> {
                // Music is stopped before leaving, and the flag is cleared after the leave has
                // been issued.
                engine?.stopMusic()
                leaveChannelInternal()
                playMusic = false
            }
            MSG_RELEASE -> {
                releaseInternal()
            }
            MSG_CHANGE_VOLUME -> {
                setVolumeInternal(msg.obj as Float)
            }
            MSG_ENABLE_AUDIO_VOLUME -> {
                enableAudioVolumeIndicationInternal(msg.arg1)
            }
        }
        return true
    }

    /**
     * Runs on the loop. It throws IllegalArgumentException when the config has an empty app id or
     * MediaKit has no context, and leaves engine untouched in either case. Otherwise it assigns a
     * new AgoraEngineHelper, creates it with the config and then attaches the listener.
     */
    private fun createInternal(config:MediaConfig){
        if(TextUtils.isEmpty(config.getAppId())){
            throw IllegalArgumentException("config is null")
        }
        if(MediaKit.getInstance().getContext() == null){
            throw IllegalArgumentException("mediakit is null")
        }
        engine = AgoraEngineHelper()
        engine?.create(config)
        engine?.setListener(listener)
    }

    fun create(config:MediaConfig){
        // getHandler()?. short-circuits the whole call, including the !! inside, when there is no
        // handler. The other senders written this way behave the same.
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CREATE,config))
    }

    fun updateConfig(config: MediaConfig){
        LogUtils.i(TAG, config.getChannelName())
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_UPDATE_CONFIG, config))
    }

    /**
     * Applies the same app-id check as createInternal. The new config reaches the engine only once
     * one has been created.
     */
    private fun updateConfigInternal(config: MediaConfig){
        if(TextUtils.isEmpty(config.getAppId())){
            throw IllegalArgumentException("appId is null")
        }
        engine?.updateConfig(config)
    }

    fun joinChannel(onlyAudio:Boolean){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_JOIN,onlyAudio))
    }

    private fun joinChannelInternal(onlyAudio:Boolean){
        engine?.joinChannel()
    }

    fun leaveChannel(){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_LEAVE))
    }

    /**
     * The local user's id from MediaKit is parsed with toInt(). A missing or non-numeric id
     * throws, and the catch swallows it, so only the adapter update is skipped.
     */
    private fun leaveChannelInternal(){
        engine?.leaveChannel()
        try{
            this.adapter?.get()?.leaveMember(MediaKit.getInstance().getUserId().toInt())
        }catch (exception:Throwable){

        }
    }

    fun release(){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_RELEASE))
    }

    /**
     * The order is flag reset, adapter clear, engine release and then Quit(). Quit is last so the
     * cleanup runs on the loop before it stops.
     */
    private fun releaseInternal(){
        playMusic = false
        adapter?.get()?.clear()
        engine?.release()
        Quit()
    }

    fun playingMusic():Boolean{
        return playMusic
    }

    fun muteOtherAudio(uid:Int,mute:Boolean){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_MUTE_OTHER,uid,0,mute))
    }

    private  fun muteOtherAudioInternal(uid:Int,mute:Boolean){
        engine?.muteOtherAudio(uid,mute)
    }

    fun setRole(broadcaster:Boolean){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_ROLE,broadcaster))
    }

    private fun setRoleInternal(broadcast: Boolean){
        engine?.setRole(broadcast)
    }

    /**
     * 设置音量
     */
    fun setVolume(volume:Float){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_VOLUME,volume))
    }
    fun playMusic(path : String) {
        // The flag and both debounce stamps are set on the caller's thread before the message is
        // queued. So playingMusic() reads true at once, and callbacks within the debounce windows
        // of this moment are suppressed.
        playMusic = true
        lastPlayCompletedTime = SystemClock.uptimeMillis()
        lastPlayErrorTime = SystemClock.uptimeMillis()
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(
            MSG_PLAY_MUSIC,path))
    }

    fun stopMusic() {
        // Unlike the queued methods, stop, pause and resume call the engine on the caller's thread
        // rather than through the message loop.
        engine?.stopMusic()
        playMusic = false
    }
    fun pauseMusic() {
        engine?.pauseMusic()
        playMusic = false
    }

    fun resumeMusic() {
        engine?.resumeMusic()
        playMusic = true
    }

    /**
     * 修改音乐的音量
     */
    fun setMusicVolume(volume : Float) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_MUSIC_VOLUME, volume))
    }

    /**
     * 设置音质
    */
    fun setAudioProfile(profile:Int,scenario:Int) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_AUDIO_PROFILE, profile,scenario))
    }

    fun setRecordVolume(volume : Float) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_RECORD_VOLUME, volume))
        // 音量为 0 时视为静音
        try {
            adapter?.get()
                ?.muteUid(MediaKit.getInstance().getUserId().toInt(), volume == 0f)
        } catch (exception: Throwable) {
        }
    }

    fun setSpeakerphoneEnable(enable : Boolean) {
        getHandler()?.obtainMessage(MSG_SPEAKPHONE_ENABLE, enable)?.sendToTarget()
    }

    /**
     * 进度条改变
     */
    fun seekMusic(duration: Long) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_MUSIC_SEEK, duration))
    }

    /**
     * 改变音量
     */
    private fun setVolumeInternal(volume:Float){
        // toInt() truncates toward zero, so 49.9f reaches the engine as 49.
        engine?.setVolume(volume.toInt())
    }

    fun getCurrentRoomId(): String? {
        return engine?.getCurrentRoomId()
    }

    fun getMusicCurrentPosition(): Long {
        // Returns 0 when no engine exists. getMusicDuration returns Long.MAX_VALUE in that case,
        // so a position/duration progress ratio comes out near zero.
        return (engine?:return 0).musicCurrentPosition()
    }
    fun muteAllAudio(mute: Boolean){
        // Calls the engine directly on the caller's thread instead of queuing a message.
        engine?.setAllRemoteAudioMute(mute)
    }

    fun getMusicDuration(): Long {
        return (engine?:return Long.MAX_VALUE).musicDuration()
    }

    fun enableAudioVolumeIndication(time:Int){
        // Intervals of 10 or less are dropped without sending a message. Example: 10 returns
        // early, while 11 is queued and passed to the engine with a second argument of 3.
        if(time <= 10){
            return
        }
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_ENABLE_AUDIO_VOLUME,time,0))
    }

    private fun enableAudioVolumeIndicationInternal(time: Int) {
        engine?.enableAudioVolumeIndication(time,3)
    }

    private fun muteAudioInternal(mute:Boolean){
        // The engine is muted first, then the adapter's state for the local uid is updated.
        // Failures in parsing the id are logged and not rethrown.
        engine?.muteAudio(mute)
        try {
            adapter?.get()?.let {
                try {
                    val uid = MediaKit.getInstance().getUserId().toInt()
                    it.muteUid(uid,mute)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }catch (e: Exception){
        }
    }

    /**
     * 设置禁言
     */
    fun muteAudio(mute:Boolean){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_MUTE_SELF, mute))
    }

    /**
     * 同步开麦闭麦终端状态
     */
    fun syncOtherMute(userId: String?, status: String?) {
        try {
            // A status of exactly "1" marks the user unmuted. Any other value, including null,
            // marks them muted. A null or non-numeric userId throws, and the catch drops it
            // silently.
            adapter?.get()?.muteUid(userId!!.toInt(), !TextUtils.equals("1", status))
        } catch (e: Exception) {
        }
    }

    fun muteLocalVideo(isMute:Boolean){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_MUTE_LOCAL_VIDEO, isMute))
    }

    private fun muteLocalVideoInternal(isMute:Boolean){
    }

    fun switchCamera(){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_SWITCH_CAMERA))
    }

    private fun switchCameraInternal(){
        // Delegates to CameraStatus from the loop thread and does not touch the engine.
        CameraStatus.switchCamera()
    }

    fun stopPreview(){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_STOP_PREVIEW))
    }

    fun changeEncodeSize(width:Int,height:Int){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_SET_ENCODESIZE,width,height))
    }

    private fun changeEncodeSizeInternal(width:Int,height:Int){
    }

    fun addFaceEffect(effectId: Int,effectPath:String,duration:Int){
        val data = Bundle()
        data.putInt("effectId",effectId)
        data.putString("effectPath",effectPath)
        data.putInt("duration",duration)
        // getHandler()!! is evaluated before the send, so this throws if the loop has no handler.
        // The Bundle-based senders below behave the same way.
        var msg = getHandler()!!.obtainMessage(MSG_ADD_FACE_EFFECT)
        msg.data = data
        getHandler()?.sendMessage(msg)
    }

    fun removeFaceEffect(effectId: Int){
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_REMOVE_FACE_EFFECT,effectId))
    }

    fun updateBeautyValue(id:String?,key:String?,value:Float) {
        val data = Bundle()
        data.putString("id",id)
        data.putString("key",key)
        data.putFloat("value",value)
        val msg = getHandler()!!.obtainMessage(MSG_UPDATE_BEAUTY_VALUE)
        msg.data = data
        getHandler()?.sendMessage(msg)
    }

    fun updateMakeupValue(id:String?,key:String?,value:Float) {
        val data = Bundle()
        data.putString("id",id)
        data.putString("key",key)
        data.putFloat("value",value)
        val msg = getHandler()!!.obtainMessage(MSG_UPDATE_MAKEUP_VALUE)
        msg.data = data
        getHandler()?.sendMessage(msg)
    }

    fun updateMakeupStyleValue(id:String?,key:String?,value:Float) {
        val data = Bundle()
        data.putString("id",id)
        data.putString("key",key)
        data.putFloat("value",value)
        val msg = getHandler()!!.obtainMessage(MSG_UPDATE_MAKEUP_STYLE_VALUE)
        msg.data = data
        getHandler()?.sendMessage(msg)
    }

    fun removeMakeup(key:String?) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_REMOVE_MAKEUP,key))
    }

    fun removeMakeupStyle(makeupKey:String?,filterKey:String?) {
        val data = Bundle()
        data.putString("makeupKey",makeupKey)
        data.putString("filterKey",filterKey)
        val msg = getHandler()!!.obtainMessage(MSG_REMOVE_MAKEUP_STYLE)
        msg.data = data
        getHandler()?.sendMessage(msg)
    }

    fun selectFilter(path : String) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_SELECT_FILTER, path))
    }

    /**
     * 滤镜强度
     */
    fun setFilterIntensity(intensity : Float) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_SET_FILTER_INTENSITY, intensity))
    }

    private fun changeOriginInternal(isOrigin : Boolean) {
    }

    fun changeOrigin(origin : Boolean) {
        getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_CHANGE_ORIGIN, origin))
    }

    private fun setPreviewSize(width:Int,height:Int){
        Handler(Looper.getMainLooper()).post {
        }
    }

    private fun startPreview(texture: SurfaceTexture,width:Int,height:Int){
    }

    /**
     * 创建本地预览用的 TextureView
     */
    fun startPreview():TextureView?{
        // Creates the view once, with UtilKit.context, and returns the same instance on later
        // calls. Its listener feeds surface availability and size changes into the loop.
        if(localTextureView == null){
            localTextureView = TextureView(UtilKit.context)
            localTextureView?.surfaceTextureListener = TextureViewListener()
        }
        return localTextureView
    }

    private fun addFaceEffectInternal(effectId: Int, effectPath: String, duration: Int) {
    }

    private fun removeFaceEffectInternal(effectId: Int) {
    }

    private fun removeMakeupInternal(key: String) {
    }

    private fun removeMakeupStyleInternal(makeupKey: String?, filterKey: String?) {
    }

    private fun selectFilterInternal(path: String) {
    }

    private fun setFilterIntensityInternal(intensity: Float) {
    }

    private fun updateBeautyValueInternal(id: String?, key: String?, value: Float) {
    }

    private fun updateMakeupStyleValueInternal(id: String?, key: String?, value: Float) {
    }

    private fun updateMakeupValueInternal(id: String?, key: String?, value: Float) {
    }

     /**
      * An inner class, so it can reach the enclosing streamer's getHandler() and message codes.
      */
     inner class TextureViewListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // The surface is sent in obj with the size in arg1/arg2, for the MSG_START_PREVIEW
            // branch to unpack.
            getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_START_PREVIEW,width, height,surface))
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            getHandler()?.sendMessage(getHandler()!!.obtainMessage(MSG_SET_PREVIEW_SIZE,width, height))
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true tells TextureView to release the SurfaceTexture itself after this
            // callback.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }
}
