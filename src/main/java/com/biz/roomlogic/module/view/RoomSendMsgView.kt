/*
 * Provides a chat input bar that is visible only while the soft keyboard is up. The keyboard
 * listener shows the bar, focuses the field and lifts the background by the value it receives, and
 * hides them again when the keyboard closes. The draft text and the @mention string live in
 * `RoomImHelper`, so a hidden draft comes back on the next show. A text watcher picks the text
 * direction from the first input and colours the mention. Sending passes the text to
 * `RoomImHelper`, clears the shared state and closes the keyboard, which hides the bar.
 */
package com.biz.roomlogic.module.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.util.ImContentUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.KeyBoardUtil
import com.biz.utils.module_log.LogUtils
import com.biz.widget.KeyboardConstraintLayout

class RoomSendMsgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : KeyboardConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * While true, the next non-empty text sets the field's direction; `setVisibility` resets it
     * from the restored draft.
     */
    private var firstInput = true

    /**
     * These getters call findViewById on every access, so they only resolve once the layout is
     * inflated.
     */
    private val bgView: View
        get() = findViewById(R.id.bgView)

    private val sendEdit: EditText
        get() = findViewById(R.id.sendEdit)

    private val sendMsg: TextView
        get() = findViewById(R.id.sendMsg)

    init {
        setOnKeyboardListener { shown, params ->
            val bgLayoutParams = bgView.layoutParams as ConstraintLayout.LayoutParams
            if (shown) {
                sendEdit.isFocusable = true
                sendEdit.isFocusableInTouchMode = true
                sendEdit.setCursorVisible(true)
                sendEdit.requestFocus()
                visibility = View.VISIBLE
                // The value passed with the shown event becomes the background's bottom margin,
                // lifting the bar.
                bgLayoutParams.bottomMargin = params

                printInputLanguages()
            } else {
                sendEdit.isFocusable = false
                sendEdit.isFocusableInTouchMode = false
                sendEdit.setCursorVisible(false)
                sendEdit.requestFocus()
                visibility = View.GONE
                bgLayoutParams.bottomMargin = 0

                // The draft is saved before the field is reused, so `setVisibility` can restore it
                // on the next show.
                RoomImHelper.getInstance().lastInputText = sendEdit.text?.toString()

                // An empty draft drops the mention. Otherwise the mention is kept only while the
                // draft still contains it: with atString "@Sam", the draft "hello" clears it and
                // "@Sam hi" keeps it.
                if (TextUtils.isEmpty(sendEdit.text)) {
                    RoomImHelper.getInstance().atString = null
                } else {
                    val at = RoomImHelper.getInstance().atString ?: return@setOnKeyboardListener
                    if (at.isEmpty()) return@setOnKeyboardListener
                    val lastInputText = RoomImHelper.getInstance().lastInputText
                    if (lastInputText != null && !lastInputText.contains(at)) {
                        RoomImHelper.getInstance().atString = null
                    }
                }
            }
        }

        // A tap on the layout outside the field closes the keyboard, which triggers the hidden
        // branch above.
        setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            val context = context
            if (context is Activity) {
                KeyBoardUtil.hideSoftKeyboardNotAlways(context)
            }
        }

        // The bar starts hidden until the keyboard listener reports the keyboard shown.
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // setText runs the text watcher while `firstInput` still holds its old value. The line
            // after then leaves `firstInput` true only when no draft was restored.
            sendEdit.setText(RoomImHelper.getInstance().lastInputText)
            if (!TextUtils.isEmpty(sendEdit.text?.toString())) {
                // Puts the cursor at the end of the restored draft.
                sendEdit.setSelection(sendEdit.text?.length ?: 0)
            }
            firstInput = sendEdit.text.isEmpty()
        }
    }

    fun showKeyboard() {
        val context = context
        if (context is Activity) {
            KeyBoardUtil.showSoftKeyboard(context, sendEdit)
        }
    }

    private fun initView() {
        sendEdit.hint = LanguageController.getInstance().getString(R.string.say_something)
        sendMsg.setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            // Whitespace-only input is ignored, but the untrimmed text is what gets sent.
            if (TextUtils.isEmpty(sendEdit.text?.trim())) return@setOnClickListener
            RoomImHelper.getInstance().sendAtMsg(sendEdit.text?.toString())

            RoomImHelper.getInstance().atString = null
            RoomImHelper.getInstance().lastInputText = null
            sendEdit.setText("")

            val context = context
            if (context is Activity) {
                KeyBoardUtil.hideSoftKeyboardNotAlways(context)
            }
        }

        sendEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The direction is chosen once, from the first non-empty text, and is not
                    // re-checked as typing continues.
                    if (firstInput && it.isNotEmpty()) {
                        if (isProbablyArabic(it.toString())) {
                            sendEdit.textDirection = View.TEXT_DIRECTION_RTL
                        } else {
                            sendEdit.textDirection = View.TEXT_DIRECTION_LTR
                        }
                        firstInput = false
                    }

                    val at = RoomImHelper.getInstance().atString
                    // Only the first occurrence of the mention is coloured. For text "hi @Ann"
                    // with at "@Ann", start is 3 and the span covers 3..7. Without a matching
                    // mention, a black span covers the whole text.
                    if (!TextUtils.isEmpty(at) && !TextUtils.isEmpty(it) && it.contains(at!!)) {
                        val start = it.indexOf(at)
                        if(start in 0..it.length) {
                            it.setSpan(ForegroundColorSpan(ImContentUtils.AT_COLOR), start, start + at.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        it.setSpan(ForegroundColorSpan(Color.BLACK), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        })
    }

    /**
     * Logs only, for diagnosis: the stored input-method subtype setting, the current subtype's
     * locale, and the mode and locale of each enabled subtype.
     */
    private fun printInputLanguages() {
        val action = Settings.Secure.getString(context.contentResolver, "selected_input_method_subtype")
        LogUtils.i("printInputLanguages", action)

        val imManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val subtype = imManager.currentInputMethodSubtype
        LogUtils.i("printInputLanguages", subtype?.locale.toString())

        val inputList = imManager.enabledInputMethodList ?: return
        for (inputMethod in inputList) {
            val subtypeList = imManager.getEnabledInputMethodSubtypeList(inputMethod, true)
            for (im in subtypeList) {
                LogUtils.i("printInputLanguages", "action == ${im.mode};locale = ${im.locale}")
            }
        }
    }

    /**
     * Walks by code point, so a surrogate pair counts as one character. It returns true at the
     * first code point in U+0600..U+06FF, the Arabic block: "abc" gives false, and "aب" gives true
     * at index 1. A null string also counts as Arabic.
     */
    fun isProbablyArabic(s: String?): Boolean {
        if (s == null) {
            return true
        }
        var i = 0
        while (i < s.length) {
            val c = s.codePointAt(i)
            if (c in 0x0600..0x06FF) {
                return true
            }
            i += Character.charCount(c)
        }
        return false
    }
}
