package cn.evmerix.shouyi_android

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts only input that keeps the field empty or a whole number within [min, max].
 */
class InputFilterMinMax(min: String, max: String) : InputFilter {
    private val min = min.toInt()
    private val max = max.toInt()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        val value = result.toIntOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
