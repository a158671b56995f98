/*
 * Starts two asynchronous HTTP requests when the screen is created, one for the menu and one for
 * the home data. Each good reply is stored in CacheManager, and its callback calls
 * openMainActivity. openMainActivity opens MainActivity only after both requests have succeeded.
 * If either request fails or is rejected, a connection message is shown instead, and the count
 * never reaches its limit.
 */
package vn.teltevia.go.ui.activity

import android.content.Intent
import android.os.Bundle

import cn.jzvd.ApiUrl
import cn.jzvd.api.CategoryJSON
import cn.jzvd.api.HomeJSON

import com.github.kittinunf.fuel.httpGet
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import vn.teltevia.go.R
import vn.teltevia.go.cache.CacheManager
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.view.VMessageDialog

class SplashActivity : BaseActivity() {
    /**
     * Number of successful replies so far. MAX_COUNT is 2 because two requests report here, so
     * only the second success moves on.
     */
    var mCount: Int = 0
    var MAX_COUNT = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        requestGetMenu()
        val fm = FirebaseMessaging.getInstance()
        // Turns on automatic token generation for push messages before the current token is logged
        // below.
        fm.setAutoInitEnabled(true)
        VLogger.e("co token ko? " + FirebaseInstanceId.getInstance().token)

        // The home data is cached and counted only when its errCode is non-zero; otherwise, as
        // for the menu, the message is shown.
        ApiUrl.getHome().httpGet().responseObject(HomeJSON.Deserializer()) { request, response, result ->
            val (data, err) = result
            if (err == null) {
                if (data!!.errCode != 0){
                    CacheManager.sHomeJson = data
                    openMainActivity()
                } else VMessageDialog.showMessage(this, "Không thể kết nối!",true)
            } else VMessageDialog.showMessage(this, "Không thể kết nối!",true)

        }
    }

    fun requestGetMenu() {
        ApiUrl.getMenu().httpGet().responseObject(CategoryJSON.Deserializer()) { request, response, result ->
            val (data, err) = result
            if (err != null) {
                VMessageDialog.showMessage(this, "Không thể kết nối!",true)
            } else {
                // An errCode of 0 is handled like a network error and shows the same message. Any
                // other value caches the categories.
                if (data!!.errCode == 0) {
                    VMessageDialog.showMessage(this, "Không thể kết nối!",true)
                } else {
                    CacheManager.sCategoryJSON = data
                    openMainActivity()
                }
            }
        }
    }

    /**
     * Example: the menu succeeds first, so mCount becomes 1 and nothing happens. Then the home
     * data succeeds, so mCount becomes 2, which is at least MAX_COUNT, and MainActivity starts.
     * finish() takes the splash screen off the back stack.
     */
    fun openMainActivity() {
        mCount++
        if (mCount>=MAX_COUNT) {
            val intent = Intent(baseContext, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
