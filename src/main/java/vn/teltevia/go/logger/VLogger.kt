/*
 * Writes error-level logcat lines under one tag; null logs as "null".
 */
package vn.teltevia.go.logger

import android.util.Log

object VLogger {
    private const val TAG = "VLogger"

    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }
}
