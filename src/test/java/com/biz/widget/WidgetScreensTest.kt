/*
 * Drives the MVP and MVVM base screens and FragmentController through Robolectric, using small
 * subclasses declared here. The subclasses record calls and expose protected members such as the
 * presenter, view model and loading dialog. That lets the test check what the bases create from
 * their type arguments and in what order the init hooks run. It also checks when pager pages
 * refresh and how the controller's fragment stack answers the back key.
 */
package com.biz.widget

import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.biz.widget.fragment.FragmentController
import com.biz.widget.mvp.BaseModel
import com.biz.widget.mvp.BaseMvpActivity
import com.biz.widget.mvp.BasePresenter
import com.biz.widget.mvp.BaseView
import com.biz.widget.mvp.BaseViewPagerFragment
import com.biz.widget.mvvm.BaseVMActivity
import com.biz.widget.mvvm.BaseVMFragment
import com.biz.widget.mvvm.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ScreenModel : BaseModel
class ScreenPresenter : BasePresenter<ScreenModel, BaseView>() {
    /**
     * These expose the protected model and view that the base presenter fills in.
     */
    val model get() = mModel
    val view get() = mView
}

/** An MVP screen as the app writes them: the presenter comes from the type argument. */
class ScreenActivity : BaseMvpActivity<ScreenPresenter>() {
    val calls = mutableListOf<String>()
    val container get() = findViewById<FrameLayout>(CONTAINER)
    fun presenter() = presenter
    fun loading() = mShowLoading
    /**
     * With 0 for the layout, initView supplies the content view itself, a FrameLayout carrying the
     * CONTAINER id that fragment transactions here target.
     */
    override fun getLayoutId() = 0
    /**
     * Records whether the presenter already exists when initData runs; the list also keeps the
     * hook order.
     */
    override fun initData() { calls += "data:" + (presenter != null) }
    override fun initView() {
        calls += "view"
        setContentView(FrameLayout(this).apply { id = CONTAINER })
    }
    override fun initEvent() { calls += "event" }

    companion object { const val CONTAINER = 0x7f0f0001 }
}

/** A screen whose type argument cannot be made: it runs without a presenter. */
class NoPresenterActivity : BaseMvpActivity<BasePresenter<ScreenModel, BaseView>>() {
    fun presenter() = presenter
    override fun getLayoutId() = 0
    override fun initData() {}
    override fun initView() {}
    override fun initEvent() {}
}

class ScreenViewModel : BaseViewModel()
class VMActivity : BaseVMActivity<ScreenViewModel>() { fun vm() = viewModel }

class PageFragment : BaseVMFragment<ScreenViewModel>() {
    var refreshed = 0
    fun vm() = viewModel
    override fun getLayoutId() = R.layout.xrecyclerview_header
    override fun initEvent() {}
    override fun initData() {}
    override fun refreshData() { refreshed++ }
}

class MvpPageFragment : BaseViewPagerFragment<ScreenPresenter>() {
    var refreshed = 0
    fun presenter() = presenter
    override fun getLayoutId() = R.layout.xrecyclerview_header
    override fun initEvent() {}
    override fun initData() {}
    override fun initView() {}
    override fun refreshData() { refreshed++ }
}

@RunWith(RobolectricTestRunner::class)
class WidgetScreensTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mvpAndMvvmScreensGetTheirPresenterAndViewModel() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val presenter = activity.presenter()!!
        assertSame(activity, presenter.view)
        assertNotNull(presenter.model)
        // The presenter is created and attached before initData, and the hooks run data, then
        // view, then event.
        assertEquals(listOf("data:true", "view", "event"), activity.calls)
        // the loading dialog the base screen builds shows and hides
        activity.showLoading()
        assertTrue(activity.loading().isShowing)
        activity.dismissLoading()
        assertFalse(activity.loading().isShowing)

        assertNull(Robolectric.buildActivity(NoPresenterActivity::class.java).setup().get().presenter())

        val vmActivity = Robolectric.buildActivity(VMActivity::class.java).setup().get()
        assertTrue(vmActivity.vm() is ScreenViewModel)

        // pager pages: view model / presenter from the type argument, refreshData once per view
        val page = PageFragment()
        val mvpPage = MvpPageFragment()
        activity.supportFragmentManager.beginTransaction()
            .add(ScreenActivity.CONTAINER, page).add(ScreenActivity.CONTAINER, mvpPage).commitNow()
        assertTrue(page.vm() is ScreenViewModel)
        assertNotNull(mvpPage.presenter())
        page.userVisibleHint = true
        mvpPage.userVisibleHint = true
        // page gets both the visible hint and an extra onResume yet refreshes once; mvpPage
        // refreshes from the hint alone.
        page.onResume()
        assertEquals(1, page.refreshed)
        assertEquals(1, mvpPage.refreshed)
    }

    @Test
    fun fragmentStackOpensAndClosesOnBack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val controller = FragmentController(activity)
        val first = MvpPageFragment()
        val second = PageFragment()
        // Each call pushes onto the controller's stack, and idling lets the fragment transaction
        // run.
        controller.showSubFragment(ScreenActivity.CONTAINER, first, true, false)
        idle()
        controller.showSubFragment(ScreenActivity.CONTAINER, second, true, false)
        idle()
        assertEquals(2, controller.fragmentCount)
        // The covered fragment's view is disabled while another sits above it.
        assertFalse(first.view!!.isEnabled)

        // back reaches the top fragment, which finishes through the controller
        assertTrue(controller.dispatchKeyEvent(KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(second.isAdded)
        assertSame(first, controller.topFragment)
        // Popping second re-enables the view under it.
        assertTrue(first.view!!.isEnabled)

        // a fragment no controller holds still closes on finish()
        val loose = PageFragment()
        activity.supportFragmentManager.beginTransaction().add(ScreenActivity.CONTAINER, loose).commitNow()
        loose.finish()
        // finish() removes the fragment through a transaction, so the looper is idled before
        // checking.
        idle()
        assertFalse(loose.isAdded)
    }
}
