package vn.teltevia.go.ui.activity

import android.support.v7.app.AppCompatActivity

/**
 * Common parent of the app's screens.
 */
abstract class BaseActivity : AppCompatActivity()
