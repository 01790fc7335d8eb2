/*
 * Full-screen ranking screen opened through the "/main/rank" route; once its content view is added
 * it hides the header and puts a RankGroupFragment into the R.id.fragment container.
 */
package com.biz.yuanyue.rank

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.yuanyue.R
import com.biz.yuanyue.base.BaseActivity
import com.biz.yuanyue.fragment.RankGroupFragment

@Route(path = "/main/rank")
class RankActivity : BaseActivity() {

    override fun getContentView(): View {
        return inflate(R.layout.activity_rank)
    }

    override fun supportFullScreen(): Boolean {
        return true
    }

    override fun onContentAdded() {
        needHeader(false)
        val fragment = RankGroupFragment()
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment, fragment)
            .commitAllowingStateLoss()
    }

}
