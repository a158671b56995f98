/*
 * Shows a chat page in a WebView, gated on a Facebook login. If the view is created while an
 * unexpired Facebook access token exists, the login button is hidden and the chat URL loads with
 * that token as its accesstoken query parameter. Otherwise the button starts a read-permission
 * login. Its result comes back through this fragment's onActivityResult, which passes it to
 * callbackManager so the registered callback fires and loads the same URL with the new token.
 */
package vn.teltevia.go.ui.fragment.play_video

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import cn.jzvd.configWebView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.base.BaseFragment
import vn.teltevia.go.utils.requireView

class BottomPlayVideoFragment: BaseFragment() {
    /**
     * Set on each button press and kept so onActivityResult can pass on the login result; it stays
     * null until the first press, so earlier results are ignored.
     */
    var callbackManager: CallbackManager? = null

    override val TAG: String = BottomPlayVideoFragment::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_bottom_play_video

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired) {
            requireView().findViewById<Button>(R.id.btnLoginFacebook).visibility = View.GONE

            var token = AccessToken.getCurrentAccessToken().token
            val urlLink = "https://live-chat.example/client/index.html?accesstoken=$token"

            configWebView(context, urlLink, requireView().findViewById(R.id.web_view_chat))
        }


        requireView().findViewById<Button>(R.id.btnLoginFacebook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // A new manager on each press replaces the previous one, so only the most recently
                // registered callback receives results.
                callbackManager = CallbackManager.Factory.create()

                // Started with the fragment, so the result returns to this fragment's
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this@BottomPlayVideoFragment, listOf("public_profile", "email"))

                LoginManager.getInstance().registerCallback(callbackManager, object: FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        Log.d("MainActivity", "Facebook token received.")


                        var token = loginResult.accessToken.token
                        requireView().findViewById<Button>(R.id.btnLoginFacebook).visibility = View.GONE

                        val urlLink = "https://live-chat.example/client/index.html?accesstoken=$token"
                        configWebView(context, urlLink, requireView().findViewById(R.id.web_view_chat))
                    }

                    // Cancel and error only log, and the button stays visible so the user can try
                    // again.
                    override fun onCancel() {
                        Log.d("MainActivity", "Facebook onCancel.")
                    }

                    override fun onError(error: FacebookException) {
                        Log.d("MainActivity", "Facebook onError.")
                    }

                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without this step the FacebookCallback registered above never runs.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
