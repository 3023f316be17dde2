package base.kit.view.ext.util

import android.text.Spannable
import f.j.b.j.a.DimensionUtils

// dp to pixels
val Int.dp: Int
    get() = DimensionUtils.dp(this)

// Highlights the characters from start to end (the app's highlight colour)
fun Spannable.applyStyleSpan(start: Int, end: Int) {
    DimensionUtils.applySpan(this, start, end)
}
