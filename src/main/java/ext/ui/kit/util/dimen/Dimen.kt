package ext.ui.kit.util.dimen

import android.content.res.Resources

/** dp to px, for the animation offsets of the cleaning screens. */
val Int.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
