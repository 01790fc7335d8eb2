/*
 * Shows a centered tips dialog from dialog_common_tips with a title, a message, and cancel and ok
 * buttons. The constructor runs the base init and then looks up the four text views, making this
 * dialog the click listener of both buttons. Callers set texts, title visibility, gravity, an ok
 * tag and two optional listeners. A click on either button runs its listener, if one is set, and
 * then dismisses the dialog.
 */
package com.biz.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.biz.widget.BaseDialog
import com.biz.widget.R

class CommonTipsDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private var title: TextView? = null
    private var tips: TextView? = null
    private var cancel: TextView? = null
    private var ok: TextView? = null

    private var okListener: ((View) -> Unit)? = null
    private var cancelListener: ((View) -> Unit)? = null

    init {
        init()
        // Lookups come after init(). Any of them may return null, which is why every setter below
        // checks before use.
        title = findViewById(R.id.title)
        tips = findViewById(R.id.tips)
        cancel = findViewById(R.id.cancel)
        ok = findViewById(R.id.ok)
        if (ok != null) {
            ok!!.setOnClickListener(this)
        }
        if (cancel != null) {
            cancel!!.setOnClickListener(this)
        }
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayout(): Int {
        return R.layout.dialog_common_tips
    }

    fun setGravity(gravity: Int) {
        window?.attributes?.gravity = gravity
    }

    fun setTitleVisibility(visibility: Int) {
        if (title != null) {
            title!!.setVisibility(visibility)
        }
    }

    fun setOkListener(okListener: ((View) -> Unit)?) {
        this.okListener = okListener
    }

    fun setCancelListener(cancelListener: ((View) -> Unit)?) {
        this.cancelListener = cancelListener
    }

    fun setCancelTxt(text: String) {
        if (cancel != null) {
            cancel!!.setText(text)
        }
    }

    fun setOkTxt(text: String) {
        if (ok != null) {
            ok!!.setText(text)
        }
    }

    fun setTipsTxt(text: String) {
        if (tips != null) {
            tips!!.setText(text)
        }
    }

    fun setTitleTxt(text: String) {
        if (title != null) {
            title!!.setText(text)
        }
    }

    fun setOkTag(tag: Any) {
        if (ok != null) {
            ok!!.setTag(tag)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ok) {
            if (okListener != null) {
                okListener!!.invoke(v)
            }
        } else if (id == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener!!.invoke(v)
            }
        }
        // Runs for both buttons, with or without a listener, so every click closes the dialog
        // after its callback.
        dismiss()
    }

    class Config {
        var titleTxt: String? = null
        var tag: Any? = null
        /**
         * Applies the lambda to this same instance and returns it, so fields can be set inline
         * when the Config is created.
         */
        fun build(config: (Config) -> Unit): Config {
            config.invoke(this)
            return this
        }
    }
}
