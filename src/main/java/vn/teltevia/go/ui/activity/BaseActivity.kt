package vn.teltevia.go.ui.activity

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import cn.jzvd.onFileChooserResult

/**
 * Common parent of the app's screens; it hands the answer of a web page's file chooser on.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onFileChooserResult(requestCode, resultCode, data)
    }
}
