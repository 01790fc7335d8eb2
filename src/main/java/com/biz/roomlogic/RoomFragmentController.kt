/*
 * Keeps one shared FragmentController tied to the room's current FragmentActivity and routes
 * fragment show, finish and key events through it. registerActivity must come first, because every
 * other call is a no-op while no controller is set. The activity is held only weakly, and
 * unregistering clears both it and the controller.
 */
package com.biz.roomlogic

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.biz.widget.fragment.BaseFragment
import com.biz.widget.fragment.FragmentController
import com.biz.widget.fragment.NavigationFragment
import java.lang.ref.WeakReference

class RoomFragmentController {

    /**
     * Held weakly so this singleton does not itself keep the activity reachable.
     */
    private var activityReference: WeakReference<FragmentActivity>? = null
    private var fragmentController: FragmentController? = null

    /**
     * Null before registration, after unregistering, or once the activity has been collected.
     */
    val activity: Activity?
        get() = activityReference?.get()

    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RoomFragmentController()
        }
    }

    /**
     * Registering the activity that is already current keeps the existing controller; a different
     * activity replaces both the reference and the controller.
     */
    fun registerActivity(activity: FragmentActivity?) {
        if (activity != null && this.activity != activity) {
            activityReference = WeakReference(activity)
            fragmentController = FragmentController(activity)
        }
    }

    /**
     * Only the currently registered activity can clear the state, so a late unregister from an
     * older activity after a newer one registered is ignored.
     */
    fun unRegisterActivity(activity: FragmentActivity?) {
        if (activity != null && activity == this.activity) {
            fragmentController = null
            activityReference = null
        }
    }

    /**
     * The fragment must be a NavigationFragment, or the cast throws ClassCastException even when
     * no controller is set.
     */
    fun showFragment(fragment: BaseFragment) {
        fragmentController?.showSubFragment(R.id.roomFragment, fragment as NavigationFragment, true, false)
    }

    fun showHandlerFragment(fragment: BaseFragment) {
        fragmentController?.showSubFragment(R.id.handlerFragment, fragment as NavigationFragment, true, false)
    }

    fun finishFragment(fragment: BaseFragment) {
        fragmentController?.finishFragment(fragment as NavigationFragment)
    }

    fun finishAllFragment() {
        // -1 stands for no controller, so both a missing controller and zero fragments return
        // early.
        val size = fragmentController?.getFragmentCount() ?: -1
        if (size < 1) return
        val fragments = fragmentController?.getFragments(0, size)
        fragmentController?.finishFragments(fragments)
    }

    fun dispatchKeyEvent(keyCode: Int): Boolean {
        // Reports the key as unhandled when no activity is registered.
        return fragmentController?.dispatchKeyEvent(keyCode) ?: false
    }

}
