/*
 * Shows a spinning CD in the room only when the user holds a seat and a track is selected, and
 * opens the music screens on click. `init` runs after inflation: it finds the CD image, builds its
 * rotation animation, wires the click handler and sets the first visibility. The `setVisibility`
 * override decides whether the CD spins, from the visibility and `MediaHelper`'s playing state.
 * Detaching from the window stops the animation.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomFragmentController
import com.biz.roomlogic.module.helper.MediaHelper
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.music.fragment.MusicControllerFragment
import com.biz.roomlogic.music.fragment.MusicListFragment
import com.biz.utils.ClickValidUtil
import com.biz.widget.fragment.BaseFragment

class RoomMusicPlayingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var cd: ImageView? = null
    private var cdAnimation: Animation? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        init()
    }

    private fun init() {
        cd = findViewById(R.id.cd)
        cdAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_room_rotate)
        cdAnimation?.interpolator = LinearInterpolator() //动画匀速
        // This 5000 ms cycle replaces any duration set in the animation resource, so one turn
        // always takes five seconds.
        cdAnimation?.duration = 5000

        setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) return@setOnClickListener
            // With no current track the user is sent to the list to pick one; otherwise they get
            // the playback controller.
            val fragment: BaseFragment = if (MusicPlayHelper.getInstance().playMusic == null)
                MusicListFragment()
            else
                MusicControllerFragment()
            RoomFragmentController.instance.showHandlerFragment(fragment)
        }

        // A negative seat id is treated as not seated, so the view stays hidden whatever is
        // playing.
        if (RoomInfoHelper.getInstance().mySeatId < 0) {
            visibility = View.GONE
        } else {
            if (MusicPlayHelper.getInstance().playMusic == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each visibility change re-checks the animation: the CD spins only when the view is visible
     * and media is playing. Setting VISIBLE while paused stops the CD. The null-safe calls let
     * this run before `init` has set `cd` and `cdAnimation`.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE && MediaHelper.INSTANCE.isPlaying()) {
            cd?.startAnimation(cdAnimation)
        } else {
            cdAnimation?.cancel()
            cd?.clearAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cdAnimation?.cancel()
        cd?.clearAnimation()
    }
}
