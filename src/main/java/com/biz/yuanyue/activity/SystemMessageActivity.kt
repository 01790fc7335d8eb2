package com.biz.yuanyue.activity

import android.view.View
import android.widget.TextView
import com.biz.yuanyue.R
import com.biz.yuanyue.base.BaseActivity

/** The system message a tapped push notification carries (JPush's title and alert extras). */
class SystemMessageActivity : BaseActivity() {

    override fun getContentView(): View = inflate(R.layout.activity_system_message)

    override fun onContentAdded() {
        setTitle(R.string.system_message)
        findViewById<TextView>(R.id.title_tv).text = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        findViewById<TextView>(R.id.content_tv).text = intent.getStringExtra("cn.jpush.android.ALERT")
    }
}
