/*
 * Covers the wallet screen and the cash-out screen reached from it: balances, records filtered by
 * a month or a day range, the calendar's confirm callback, and the checks and submission of a
 * withdrawal. openWallet opens the wallet from a fresh hub and waits for its loading overlay to
 * go. dialog waits for a DialogFragment of one type and returns its view, and turn moves a
 * calendar picker and reports the change as a swipe would. The cash-out tests depend on the
 * account's balance: the logged-in account can withdraw 10, while a newly registered one cannot
 * withdraw 5.
 */
package cn.evmerix.shouyi_android.me

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView
import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.dialog.CalendarDialog
import cn.evmerix.shouyi_android.dialog.SelectDateTypeDialog
import cn.evmerix.shouyi_android.ui.user.CashOutActivity
import cn.evmerix.shouyi_android.ui.user.MyWalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    private fun openWallet(): MyWalletActivity {
        val wallet = Me.fromDrawer(R.id.tv_drawer_wallet, MyWalletActivity::class.java)
        // The loading overlay turns GONE once the wallet data has been shown.
        assertTrue(TestApp.waitFor { wallet.findViewById<View>(R.id.fl_loading).visibility == View.GONE })
        return wallet
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Counts the adapter's items, not the rows laid out on screen.
     */
    private fun records(wallet: MyWalletActivity) = wallet.findViewById<RecyclerView>(R.id.ry_view).adapter!!.itemCount

    private inline fun <reified T : DialogFragment> dialog(wallet: MyWalletActivity): View {
        // The wait's result is ignored, because single() below fails anyway if no such dialog
        // appeared or if two are open.
        TestApp.waitFor { wallet.supportFragmentManager.fragments.any { it is T } }
        return wallet.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }

    /** Turns a picker of the calendar as a swipe does. */
    private fun turn(calendar: GregorianLunarCalendarView, index: Int, value: Int) {
        // Index 0 is the year picker, as the callers use it.
        val picker = calendar.getChildAt(index) as NumberPicker
        val old = picker.value
        picker.value = value
        // Setting NumberPicker.value in code does not notify its listener, so the calendar is told
        // directly with the old and new values.
        calendar.onValueChange(picker, old, value)
    }

    @Test
    fun walletShowsBalancesAndRecordsFilteredByAMonthOrADayRange() {
        TestApp.login("13800000002")
        val wallet = openWallet()
        // Both balances are numbers with two decimals.
        assertTrue(text(wallet, R.id.tv_withdrawal_amount).matches(Regex("\\d+\\.\\d\\d")))
        assertTrue(text(wallet, R.id.tv_income_total_amount).matches(Regex("\\d+\\.\\d\\d")))
        assertTrue(records(wallet) >= 2)

        // a month long past: no records, nothing in or out
        wallet.findViewById<View>(R.id.tv_select_data).performClick()
        // Month mode opens the calendar dialog.
        dialog<SelectDateTypeDialog>(wallet).findViewById<View>(R.id.tv_month).performClick()
        var calendar = dialog<CalendarDialog>(wallet)
        turn(calendar.findViewById(R.id.calendarView), 0, 2000)
        // The dialog's month label follows the turned year.
        assertTrue(calendar.findViewById<TextView>(R.id.tv_select_month).text.startsWith("2000-"))
        calendar.findViewById<View>(R.id.confirm).performClick()
        assertTrue(TestApp.waitFor { records(wallet) == 0 })
        // Empty totals are formatted as "+0.00" and "- 0.00", the second with a space.
        assertEquals("+0.00", text(wallet, R.id.tv_income_z))
        assertEquals("- 0.00", text(wallet, R.id.tv_spending_z))
        // The filter label names the mode used.
        assertEquals("按月选择", text(wallet, R.id.tv_select_data))

        // a day range from 2000 to today: the records are back
        wallet.findViewById<View>(R.id.tv_select_data).performClick()
        dialog<SelectDateTypeDialog>(wallet).findViewById<View>(R.id.tv_day).performClick()
        calendar = dialog<CalendarDialog>(wallet)
        val view = calendar.findViewById<GregorianLunarCalendarView>(R.id.calendarView)
        // Read before any turn, so the end date can be set back to the current year.
        val thisYear = view.currentYear
        turn(view, 0, 2000)
        // The end button switches the pickers to the end date. The start date stays at 2000.
        calendar.findViewById<View>(R.id.rb_end_button).performClick()
        turn(view, 0, thisYear)
        calendar.findViewById<View>(R.id.confirm).performClick()
        assertTrue(TestApp.waitFor { records(wallet) >= 2 })
        assertEquals("按日选择", text(wallet, R.id.tv_select_data))
    }

    @Test
    fun theCalendarKeepsThePicksWithoutADateChangeListener() {
        TestApp.login("13800000002")
        val wallet = openWallet()
        var picked: List<Int>? = null
        // A standalone dialog in day mode, shown on the wallet's fragment manager with only a
        // confirm listener.
        CalendarDialog().setSelectDateMode(CalendarDialog.DEY_MODE).setOnConfirmListener(object : CalendarDialog.OnConfirmListener {
            override fun onMonthModeListener(dialog: BaseNiceBottomDialog?, year: Int, month: Int) {}
            override fun onDayModeListener(dialog: BaseNiceBottomDialog?, startYear: Int, startMonth: Int, startDay: Int,
                                           endYear: Int, endMonth: Int, endDay: Int) { picked = listOf(startYear, endYear) }
        }).show(wallet.supportFragmentManager)
        val calendar = dialog<CalendarDialog>(wallet)
        val view = calendar.findViewById<GregorianLunarCalendarView>(R.id.calendarView)
        turn(view, 0, 2000)
        calendar.findViewById<View>(R.id.rb_end_button).performClick()
        turn(view, 0, 2001)
        calendar.findViewById<View>(R.id.confirm).performClick()
        // The start and end years reach onDayModeListener as picked.
        assertEquals(listOf(2000, 2001), picked)
    }

    @Test
    fun cashOutPreviewsTheFeeSubmitsAndReloadsTheWallet() {
        TestApp.login("13800000002")
        val wallet = openWallet()
        // The balance is parsed from the wallet's text to compare with later amounts.
        val balance = text(wallet, R.id.tv_withdrawal_amount).toDouble()
        val before = records(wallet)
        wallet.findViewById<View>(R.id.tv_withdraw).performClick()
        val cashOut = TestApp.startNext(wallet, CashOutActivity::class.java)
        // The cash-out screen shows the same balance with two decimals.
        assertEquals(String.format("%.2f", balance), text(cashOut, R.id.tv_balance))

        // fee = amount × withdrawRebate (5) / 100, once the server's config is in
        val money = cashOut.findViewById<EditText>(R.id.ed_money)
        // The amount is typed again on each poll until the server's config is in. With 10, the fee
        // is 10 × 5 / 100 = 0.5 and 10 − 0.5 = 9.5 arrives.
        assertTrue(TestApp.waitFor { money.setText("10"); text(cashOut, R.id.tv_service_charge) == "本次提现手续费￥0.5" })
        assertEquals("实际到账￥9.5", text(cashOut, R.id.tv_realsum))
        cashOut.findViewById<EditText>(R.id.ed_paynumber).setText("zhou@example.com")
        cashOut.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(TestApp.waitFor { cashOut.isFinishing })
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The account used for the payout is stored for later withdrawals.
        assertEquals("zhou@example.com", AccountRepository.getWithdrawAlipayAccount())

        // RefreshWithdrawalRecordEvent reloads the wallet: withdrawal and fee are new records
        assertTrue(TestApp.waitFor { text(wallet, R.id.tv_withdrawal_amount) == String.format("%.2f", balance - 10) })
        assertEquals(before + 2, records(wallet))
    }

    @Test
    fun cashOutNeedsAnAccountAndAnAmountWithinTheBalance() {
        // A newly registered account, whose balance is too small for the amounts below.
        TestApp.registerAndLogin("13911000003")
        val wallet = openWallet()
        wallet.findViewById<View>(R.id.tv_withdraw).performClick()
        val cashOut = TestApp.startNext(wallet, CashOutActivity::class.java)
        val submit = cashOut.findViewById<View>(R.id.tv_submit)
        // Empty fields are checked in order, account first and then amount.
        submit.performClick()
        assertEquals("请输入提现账号", ShadowToast.getTextOfLatestToast())
        cashOut.findViewById<EditText>(R.id.ed_paynumber).setText("new@example.com")
        submit.performClick()
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())

        val money = cashOut.findViewById<EditText>(R.id.ed_money)
        // With 5 typed in, the real-sum line shows the shortage text instead of an amount.
        assertTrue(TestApp.waitFor { money.setText("5"); text(cashOut, R.id.tv_realsum) == "可提现余额不足" })
        // over the balance or zero, nothing is sent (the server would answer 余额不足)
        submit.performClick()
        // The condition never holds, so this only passes time. The toast must still be the
        // shortage text.
        TestApp.waitFor(500) { false }
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast())
        // Zero is refused with its own text.
        money.setText("0")
        submit.performClick()
        TestApp.waitFor(500) { false }
        assertEquals("请正确输入提现金额", ShadowToast.getTextOfLatestToast())
        // None of the refused submits may close the screen.
        assertTrue(!cashOut.isFinishing)
    }
}
