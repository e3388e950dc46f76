/*
 * Acts as an EditText input filter. The base listener first removes disallowed characters, then
 * the edit is tried on the current text and cancelled as a whole if it leaves too many decimals.
 */
package cn.evmerix.shouyi_android

import android.text.Spanned
import android.text.method.DigitsKeyListener

/**
 * Money input: digits and one decimal point, with at most [digits] decimals (2 unless set).
 */
class MoneyValueFilter : DigitsKeyListener(false, true) {
    private var digits = 2

    fun setDigits(digits: Int): MoneyValueFilter {
        this.digits = digits
        return this
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val filtered = super.filter(source, start, end, dest, dstart, dend)
        val accepted = filtered ?: source.subSequence(start, end)
        val result = dest.substring(0, dstart) + accepted + dest.substring(dend)
        val dot = result.indexOf('.')
        // Typing "5" after "12.34" gives "12.345": 6 - 2 - 1 = 3 decimals, which is over 2, so
        // returning "" drops the keystroke; a null from super keeps the source as typed.
        if (dot >= 0 && result.length - dot - 1 > digits) return ""
        return filtered
    }
}
