package logging

import android.util.Log

/** Writes to android.util.Log; callers log only when level is above zero. */
object Logger {
    /**
     * At 0 callers stay silent; any level above zero lets them log.
     */
    var level = 0

    fun info(tag: String?, msg: String) {
        Log.i(tag ?: "ads", msg)
    }

    fun debug(tag: String?, msg: String) {
        Log.d(tag ?: "ads", msg)
    }
}
