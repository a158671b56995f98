package vn.teltevia.go.ui.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

object VMessageDialog {

    /**
     * Shows the message with an OK button; with finish, OK also closes the activity.
     */
    fun showMessage(context: Context?, message: String?, finish: Boolean = false) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(!finish)
            .setPositiveButton("OK") { _, _ -> if (finish) (context as Activity).finish() }
            .show()
    }
}
