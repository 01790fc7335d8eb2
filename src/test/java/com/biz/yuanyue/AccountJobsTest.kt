/*
 * Exercises the account screens and account services under Robolectric against the in-process
 * backend. Backend.start() runs once per class, so the server setting points at this sandbox's
 * server before any activity reads it. Each test builds a real activity or calls a router. It then
 * waits through Backend.await, which idles the main looper until work finished on network threads
 * has posted back. It checks the UI (toasts, started intents, drawn shapes) and the backend's own
 * records, read through the ChatApiArea handle. Each test uses its own phone number, so the
 * accounts they create on the shared backend stay distinct.
 */
package com.biz.yuanyue

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.biz.accountapi.LoginRouter
import com.biz.accountapi.callback.NormalCallBack
import com.biz.accountapi.friend.FriendRouter
import com.biz.accountapi.profile.ProfileRouter
import com.biz.payclient.PayClient
import com.biz.roomapi.router.RoomRouter
import com.biz.server.ChatApiArea
import com.biz.yuanyue.activity.ChooseGenderActivity
import com.biz.yuanyue.activity.MainActivity
import com.biz.yuanyue.activity.PhoneLoginActivity
import com.biz.yuanyue.activity.ReportActivity
import com.biz.yuanyue.activity.ScrollLoginActivity
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.constant.ChatApi
import com.biz.yuanyue.dialog.LogDialog
import com.biz.yuanyue.helper.SharedPreferenceHelper
import com.biz.yuanyue.kit.AppKit
import com.biz.yuanyue.net.AjaxCallback
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.util.ParamUtil
import com.biz.yuanyue.util.RUtil
import com.biz.yuanyue.view.InputCodeView
import com.biz.widget.ScreenActivity
import com.zhy.http.okhttp.OkHttpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /**
     * A getter, so the area is looked up on the current server at each use. It exposes
     * backend-side state such as issued image and SMS codes, accounts and stored reports.
     */
    private val area get() = Backend.server.area(ChatApiArea::class.java)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Idling the main looper after the click lets posted work, such as toasts and activity starts,
     * run before the caller asserts.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun phoneSmsLogin() {
        // Cleared so the later non-null check proves this login set the user.
        AppManager.getInstance().userInfo = null
        val phone = "13800000001"
        // an empty image code leaves the login screen
        val empty = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(app, PhoneLoginActivity::class.java).putExtra("phone", phone)).setup().get()
        // setup() shows the image-code dialog; confirming it with the code field still empty must
        // finish the screen and toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_tv).performClick()
        assertTrue(empty.isFinishing)
        assertEquals(app.getString(R.string.please_input_image_code), toast())

        val activity = Robolectric.buildActivity(PhoneLoginActivity::class.java,
            Intent(app, PhoneLoginActivity::class.java).putExtra("phone", phone)).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // The image code is issued asynchronously after the dialog asks for it, so wait until the
        // backend holds one for this phone.
        Backend.await { area.imageCode(phone) != null }
        dialog.findViewById<EditText>(R.id.code_et).setText(area.imageCode(phone))
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        // the image code passes, the SMS code goes out and the resend countdown starts
        Backend.await { activity.findViewById<TextView>(R.id.tips).text.startsWith("60") }
        assertFalse(activity.findViewById<View>(R.id.resend).isEnabled)
        // Safe to unwrap because the countdown only starts once the SMS code has gone out.
        val code = area.smsCode(phone)!!

        val input = activity.findViewById<InputCodeView>(R.id.input_code)
        // Types a code sure to differ from the real one: if the real code is 1111, 2222 is typed,
        // otherwise 1111.
        input.setText(if (code == "1111") "2222" else "1111")
        Backend.await { toast() == "验证码错误" }
        // A rejected code must leave the app signed out.
        assertNull(AppManager.getInstance().userInfo)

        input.setText(code)
        Backend.await { AppManager.getInstance().userInfo != null }
        // a first login has no gender yet: the gender page follows; the session is saved
        assertEquals(phone, SharedPreferenceHelper.getAccountInfo(app)!!.phone)
        // The shadow records the intent the activity started next.
        assertEquals(ChooseGenderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The code field draws a box per digit across its own size, the digits (or dots) in them. */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun codeFieldDrawsEachDigitInItsBox() {
        // ScreenActivity supplies the container the field is hosted in.
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        // A fixed 1000 px parent makes a MATCH_PARENT field 1000 px wide, so the box positions are
        // predictable.
        activity.container.addView(parent, FrameLayout.LayoutParams(1000, 1000))
        val boxes = mutableListOf<Pair<RectF, Int>>()
        val digits = mutableListOf<Triple<String, Float, Int>>()
        val dots = mutableListOf<Float>()
        // Records the drawing calls instead of inspecting pixels. The rect is copied because the
        // view may reuse one RectF for every box.
        val canvas = object : Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) { boxes += RectF(rect) to paint.color }
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { digits += Triple(text, paint.textSize, paint.color) }
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { dots += radius }
        }
        // Builds a fresh field for one input type with maxLength 6, sets the selected border to
        // red and types "12". After idling, it clears the records so that only this draw() call is
        // captured.
        fun draw(inputType: String): InputCodeView {
            val field = InputCodeView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, inputType)
                .addAttribute(android.R.attr.maxLength, "6").build())
            parent.removeAllViews()
            parent.addView(field, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            field.setBorderSelectedColor(Color.RED)
            field.setText("12")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            boxes.clear(); digits.clear(); dots.clear()
            field.draw(canvas)
            return field
        }
        val field = draw("number")
        // One box per character of maxLength.
        assertEquals(6, boxes.size)
        // the last box ends at the right edge (to the spacing's rounding), all as tall as the field
        assertEquals(field.width.toFloat(), boxes.last().first.right, 6f)
        assertTrue(boxes.all { (box, _) -> box.bottom <= field.height })
        // The boxes already holding digits, the first two for "12", take the selected border
        // colour; none of the remaining four do.
        assertEquals(listOf(Color.RED, Color.RED), boxes.take(2).map { it.second })
        assertFalse(boxes.drop(2).any { it.second == Color.RED })
        // 25 sp at density 3, in the field's default colour
        assertEquals(listOf(Triple("1", 75f, 0xFF333333.toInt()), Triple("2", 75f, 0xFF333333.toInt())), digits)

        // With numberPassword each typed digit becomes a dot, so no text is drawn and there are
        // two circles.
        draw("numberPassword")
        assertTrue(digits.isEmpty())
        assertEquals(listOf(6f, 6f), dots)
    }

    @Test
    fun chooseGender() {
        // The returned user is checked after the screen runs, so the assertion below sees whether
        // this object was updated.
        val user = Session.login("13800000002")
        val activity = Robolectric.buildActivity(ChooseGenderActivity::class.java).setup().get()
        // Choosing male gives t_sex 1, both in memory and in the saved account info.
        activity.click(R.id.male_tv)
        Backend.await { activity.isFinishing }
        assertEquals(1, user.t_sex)
        assertEquals(1, SharedPreferenceHelper.getAccountInfo(app)!!.t_sex)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun restoredSessionAtStart() {
        val user = Session.login("13800000003")
        // Saving the account and then clearing the in-memory user leaves only the persisted
        // session, as after a cold start.
        SharedPreferenceHelper.saveAccountInfo(app, AppManager.getInstance().userInfo)
        AppManager.getInstance().userInfo = null
        (app as App).restoreSession()
        assertEquals(user.t_id.toString(), LoginRouter.getUserId())
        assertEquals(user.t_id.toString(), PayClient.instance.uid)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home staying open shows it accepted the restored session rather than bouncing to login.
        assertFalse(home.isFinishing)
    }

    @Test
    fun loginScreenButtons() {
        val activity = Robolectric.buildActivity(ScrollLoginActivity::class.java).setup().get()
        // Neither QQ nor WeChat is available in the test environment, so each of these buttons
        // only toasts.
        activity.click(R.id.qq_tv)
        assertEquals(app.getString(R.string.login_refused, "QQ sign-in is not available"), toast())
        activity.click(R.id.we_chat_tv)
        assertEquals(app.getString(R.string.not_install_we_chat), toast())
        // "12345" fails the number check; the 11-digit number that follows passes and is forwarded
        // to the phone login screen as the "phone" extra.
        activity.findViewById<EditText>(R.id.phone_et).setText("12345")
        activity.click(R.id.phone_login_tv)
        assertEquals(app.getString(R.string.wrong_phone_number), toast())
        activity.findViewById<EditText>(R.id.phone_et).setText("13800000004")
        activity.click(R.id.phone_login_tv)
        assertEquals("13800000004", shadowOf(activity).nextStartedActivity.getStringExtra("phone"))
    }

    @Test
    fun reportAUser() {
        val reporter = Session.login("13800000005")
        val actor = area.account("13800000006")
        // Lets RoomRouter resolve to this app's ReportActivity.
        Routes.useThisApplication()
        RoomRouter.gotoReportActivity(actor.t_id)
        // The start goes through the application, so the application's shadow records it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, started.component!!.className)
        // Building from the recorded intent keeps its extras, including the reported user's id.
        val activity = Robolectric.buildActivity(ReportActivity::class.java, started).setup().get()
        activity.findViewById<EditText>(R.id.phone_et).setText("13800000005")
        activity.click(R.id.get_code_tv)
        // Waits for both the issued SMS code and the code button disabling itself.
        Backend.await { area.smsCode("13800000005") != null && !activity.findViewById<View>(R.id.get_code_tv).isEnabled }
        activity.findViewById<EditText>(R.id.etContent).setText("spam")
        activity.findViewById<EditText>(R.id.verify_code_et).setText(area.smsCode("13800000005"))
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the lookup returns null. Position 2 selects the third reason.
        activity.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 500, 1000) }
            .findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        activity.click(R.id.save_tv)
        Backend.await { activity.isFinishing }
        // The newest report is the one this test submitted.
        val report = area.reports.last()
        assertEquals(reporter.t_id.toString(), report["userId"])
        assertEquals(actor.t_id.toString(), report["coverReportUserId"])
        assertEquals(app.resources.getStringArray(R.array.report_reasons)[2], report["reason"])
        assertEquals("spam", report["content"])
    }

    @Test
    fun accountServiceThroughLoginRouter() {
        val me = Session.login("13800000007")
        val actor = area.account("13800000008")
        assertTrue(LoginRouter.isLogin())
        assertEquals(me.t_id.toString(), LoginRouter.getUserId())
        assertEquals(me.headUrl, LoginRouter.getUserAvatar())
        var info: JSONObject? = null
        // Only a successful callback fills info; a failure leaves it null, so the await below
        // times out.
        LoginRouter.getActorInfo(actor.t_id, object : NormalCallBack {
            override fun callback(source: String?, suc: Boolean) {
                if (suc) info = JSONObject(source!!)
            }
        })
        Backend.await { info != null }
        assertEquals(actor.t_nickName, info!!.getString("t_nickName"))
        // the profile service answers empty country names rather than nothing
        assertEquals("", ProfileRouter.getCountryFlagByShort("CN"))
    }

    @Test
    fun followAUser() {
        val me = Session.login("13800000009")
        val actor = area.account("13800000010")
        var followed: Boolean? = null
        // suc is stored as-is; null means no answer yet.
        FriendRouter.followOtherUser(actor.t_id, false, object : NormalCallBack {
            override fun callback(source: String?, suc: Boolean) {
                followed = suc
            }
        })
        Backend.await { followed != null }
        assertEquals(true, followed)
        // The follow is checked on the backend's record of this user, not only through the
        // callback.
        assertTrue(area.user(me.t_id).follows.contains(actor.t_id))
    }

    @Test
    fun debugHttpLogViewer() {
        // With debug on, HTTP calls are logged, which gives LogDialog rows to list.
        AppKit.getInstance().openDebug()
        val activity = Robolectric.buildActivity(ScrollLoginActivity::class.java).setup().get()
        val dialog = LogDialog(activity)
        dialog.show()
        var done = false
        // Any answer will do; the phone number only serves to find this request's row in the log.
        OkHttpUtils.post().url(ChatApi.GET_VERIFY_CODE_IS_CORRECT())
            .addParams("param", ParamUtil.getParam(mapOf("phone" to "13800000011", "verifyCode" to "0")))
            .build().execute(object : AjaxCallback<BaseResponse<*>>() {
                override fun onResponse(response: BaseResponse<*>?, id: Int) {
                    done = true
                }
            })
        Backend.await { done }
        // Laid out tall enough for the log rows to get view holders, for the same reason as the
        // report list.
        val list = dialog.findViewById<RecyclerView>(R.id.list).apply { measure(0, 0); layout(0, 0, 500, 2000) }
        val rows = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
        // last picks the newest row mentioning the number.
        val row = rows.last { (it as TextView).text.contains("13800000011") }
        row.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Clicking a row copies its text to the clipboard.
        assertEquals((row as TextView).text.toString(), clip.getItemAt(0).text.toString())
        dialog.dismiss()
        // the app holds only the public key: without the key setting a sealed param stays shut
        val key = System.clearProperty(RUtil.PRIVATE_KEY_SETTING)
        assertEquals("", RUtil.privateDecrypt(ParamUtil.getParam(mapOf("phone" to "13800000011"))))
        System.setProperty(RUtil.PRIVATE_KEY_SETTING, key)
    }
}
