/*
 * Turns incoming Firebase Cloud Messaging traffic into local effects. onMessageReceived checks the
 * data payload and the notification payload separately, so one message can trigger both branches.
 * A notification payload is shown as a system notification through sendNotification. onNewToken
 * passes each refreshed registration token on to sendRegistrationToServer. sendNotification builds
 * a tap intent into MainActivity, makes sure the notification channel exists on Android O and
 * later, and posts the notification under a fixed id.
 */
package vn.teltevia.go.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import vn.teltevia.go.R
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.activity.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        VLogger.e("From: " + remoteMessage?.from)

        // Check if message contains a data payload.
        if (true == remoteMessage?.data?.isNotEmpty()) {
            VLogger.e("Message data payload: " + remoteMessage.data)
            scheduleJob()
        }

        // Check if message contains a notification payload.
        remoteMessage?.notification?.let {
            VLogger.e("Message Notification Body: " + it.body)
            sendNotification(it.body)
        }
    }

    override fun onNewToken(token: String?) {
        VLogger.e("Refreshed token: " + token)
        sendRegistrationToServer(token)
    }

    private fun scheduleJob() {
    }

    private fun handleNow() {
        VLogger.e("Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String?) {
    }

    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the pending intent fire only once, and with request code 0 every
        // notification uses the same request code.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        // The builder and the channel below get the same id, so on Android O and later the
        // notification lands in the channel created here.
        val channelId = "Notification"
        val defaultSoundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id leaves it unchanged, so calling
            // this for every message does not make duplicate channels.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Because the id is always 0, each new notification replaces the one still showing instead
        // of stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
