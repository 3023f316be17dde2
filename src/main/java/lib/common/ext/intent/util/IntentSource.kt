package lib.common.ext.intent.util

import android.content.Intent
import f.j.b.j.a.DimensionUtils

/** Where an intent comes from: the source tag that its sender put on it, or "" when it has none. */
fun intentSource(intent: Intent): String = DimensionUtils.getSource(intent)
