package com.biz.payclient

import android.app.Activity
import com.biz.payclient.PayClient.CHARGE_WAY.Companion.CHARGE_WAY_GOOGLE
import com.biz.payclient.PayClient.CHARGE_WAY.Companion.CHARGE_WAY_PAYER_MAX
import com.biz.payclient.PayClient.CHARGE_WAY.Companion.CHARGE_WAY_TAP
import com.biz.payclient.PayClient.Companion.FAIL
import com.biz.payclient.PayClient.Companion.IDLE
import com.biz.payclient.PayClient.Companion.LOADING
import com.biz.payclient.PayClient.Companion.OPEN_WEB
import com.biz.payclient.PayClient.Companion.SUCCESS
import com.biz.payclient.data.PayRepository
import com.biz.payclient.data.api.bean.ChargeData
import com.biz.payclient.data.api.bean.ChargeDetail
import com.biz.payclient.data.api.bean.UserBalance
import com.biz.payclient.data.db.ConsumeCacheController
import com.biz.payclient.data.db.PurchaseCacheController
import com.biz.server.ApiError
import com.biz.server.PayArea
import com.biz.yuanyue.Backend
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Top-up through PayClient as a store page drives it, against the Play stand-in and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayClientTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.start()
        }
    }

    /**
     * Synchronized because events may be added from threads other than the test's; reads copy with
     * toList first.
     */
    private val events = Collections.synchronizedList(mutableListOf<Any>())
    /**
     * Read through a getter, so it always reflects PayClient.instance.
     */
    private val client get() = PayClient.instance
    /**
     * Built without setup: only a reference for showBillingDialog.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).get() }

    @Subscribe
    fun onCharge(event: PayClient.ChargeEvent) {
        events += event
    }

    @Subscribe
    fun onPurchase(event: PayClient.PurchaseEvent) {
        events += event
    }

    @Subscribe
    fun onBalance(event: UserBalance) {
        events += event
    }

    @Before
    fun register() {
        EventBus.getDefault().register(this)
        // The uid is also the key the purchase and consume caches are queried with below.
        client.uid = "1001"
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(this)
        // Puts the store back to unpaid, so a product sold in one test is not still for sale in
        // the next.
        SellingPlayStore.reset()
    }

    /**
     * Reified T allows the is-check. Returns the first matching event once Backend.await(15) sees
     * one.
     */
    private inline fun <reified T> await(crossinline match: (T) -> Boolean = { true }): T {
        Backend.await(15) { events.toList().any { it is T && match(it) } }
        return events.toList().first { it is T && match(it) } as T
    }

    private fun charges() = events.toList().filterIsInstance<PayClient.ChargeEvent>()

    private fun load(way: String): ChargeData {
        // Clearing first stops a SUCCESS event from an earlier load being returned.
        events.clear()
        client.queryChargeData(hashMapOf(), way)
        return await<PayClient.ChargeEvent> { it.status == SUCCESS }.data!!
    }

    private fun diamonds(): Int {
        // Removes old balances only, so an earlier reading is not mistaken for this one; the
        // response must echo currencyType 3.
        events.removeAll { it is UserBalance }
        PayRepository.instance.getUserBalance(hashMapOf("currencyType" to "3"))
        return await<UserBalance>().also { assertEquals("3", it.params!!["currencyType"]) }.diamondsBalance
    }

    private fun buy(productId: String): PayClient.PurchaseEvent {
        val item = load(CHARGE_WAY_GOOGLE).list!!.first { it.productId == productId }
        events.clear()
        client.showBillingDialog(activity, item, "Google Pay", CHARGE_WAY_GOOGLE)
        // Returns the first purchase event past LOADING, either success or failure.
        return await { it.status != LOADING }
    }

    @Test
    fun productsComeFromTheServerWithGoogleItemsOnlyWhenPlayPricesThem() {
        // With Play unpaid the Google list is empty, and only the server's web products and the
        // Card group remain.
        val unpaid = load(CHARGE_WAY_GOOGLE)
        assertEquals(LOADING, charges().first().status)
        assertEquals(emptyList<ChargeDetail>(), unpaid.list)
        assertEquals(listOf("web_diamond_60", "web_diamond_700"), unpaid.tapList!!.map { it.productId })
        assertEquals(listOf("Card"), unpaid.transformChargePageData().keys.map { it.name })

        SellingPlayStore.sell("diamond_60", "US$0.99", "USD", 990_000)
        val paid = load(CHARGE_WAY_GOOGLE)
        // diamond_60 carries the price Play gave it.
        assertEquals(listOf("US$0.99", "$4.99"), paid.list!!.map { it.price })
        assertEquals(listOf("Card", "Google Pay"), paid.transformChargePageData().keys.map { it.name })
    }

    @Test
    fun googlePurchaseWithPlayUnpaidShowsTheErrorAndCreditsNothing() {
        val before = diamonds()
        events.clear()
        ShadowToast.reset()
        // Unpaid Play shows a toast only and posts no event.
        client.showBillingDialog(activity, ChargeDetail().apply { productId = "diamond_60" }, "Google Pay", CHARGE_WAY_GOOGLE)
        Backend.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Not eligible for Google services.", ShadowToast.getTextOfLatestToast())
        assertTrue(events.isEmpty())
        assertEquals(before, diamonds())
    }

    @Test
    fun paidPurchaseIsConsumedVerifiedAndCredited() {
        SellingPlayStore.sell("diamond_60", "US$0.99", "USD", 990_000)
        val before = diamonds()
        val done = buy("diamond_60")
        assertEquals(SUCCESS, done.status)
        // 60 diamonds are credited, both in the purchase result and in the balance event that
        // follows.
        assertEquals(before + 60, done.data!!.balance)
        assertEquals("Top-up success", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 60, await<UserBalance>().diamondsBalance)
        assertEquals(listOf(LOADING, IDLE), charges().map { it.status })
        // Both caches are empty once the purchase was consumed and verified.
        assertTrue(PurchaseCacheController.instance.queryAll("1001").isEmpty())
        assertTrue(ConsumeCacheController.instance.queryAll("1001").isEmpty())
    }

    @Test
    fun purchaseTheServerDidNotTakeIsVerifiedOnPageResume() {
        // needs ObjectBox's native store: the consume cache carries the purchase to the retry
        SellingPlayStore.sell("diamond_60", "US$0.99", "USD", 990_000)
        val before = diamonds()
        val server = Backend.start()
        // Overrides the deposit route to fail; the finally block restores PayArea's routes even if
        // the assertion throws.
        server.post("/payment/googleDeposit") { throw ApiError(500, "down") }
        try {
            assertEquals(FAIL, buy("diamond_60").status)
        } finally {
            server.area(PayArea::class.java).routes(server)
        }
        // The consumed but unverified purchase stays in the consume cache.
        assertEquals(1, ConsumeCacheController.instance.queryAll("1001").size)

        // Page resume retries verification from that cache, which empties once the server credits
        // the purchase.
        client.onPageResume()
        Backend.await(15) { ConsumeCacheController.instance.queryAll("1001").isEmpty() }
        assertEquals(before + 60, diamonds())
    }

    @Test
    fun payerMaxAndTapOpenTheServersPayPage() {
        val item = load(CHARGE_WAY_TAP).tapList!!.first()
        for (way in listOf(CHARGE_WAY_PAYER_MAX, CHARGE_WAY_TAP)) {
            events.clear()
            client.showBillingDialog(activity, item, "Card", way)
            await<PayClient.ChargeEvent> { it.status == IDLE }
            // Each web channel goes LOADING, OPEN_WEB with the server's pay page URL, then IDLE.
            assertEquals(listOf(LOADING, OPEN_WEB, IDLE), charges().map { it.status })
            assertTrue(charges()[1].url!!.startsWith(Backend.start().baseUrl() + "/payment/page/"))
        }
        events.clear()
        // An unknown product fails between LOADING and IDLE.
        client.showBillingDialog(activity, ChargeDetail().apply { productId = "none" }, "Card", CHARGE_WAY_TAP)
        await<PayClient.ChargeEvent> { it.status == IDLE }
        assertEquals(listOf(LOADING, FAIL, IDLE), charges().map { it.status })
    }
}
