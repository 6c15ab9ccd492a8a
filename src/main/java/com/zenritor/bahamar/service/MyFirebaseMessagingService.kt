/*
 * Turns each incoming Firebase Cloud Messaging push into a local system notification.
 * onMessageReceived logs the body and passes the message through sendMessage, which extracts the
 * title and body, to showNotification. That method registers a channel on Android O and later,
 * builds a notification that opens MainActivity on tap, and posts it only when the notification
 * permission is granted.
 */
package com.zenritor.bahamar.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.v("MyFirebaseMessagingService","Message received: " + message.notification?.body)
        super.onMessageReceived(message)
        sendMessage(message)
    }

    private fun sendMessage(message: RemoteMessage){
        // Both values are null for data-only messages, which leaves the notification without a
        // title or text.
        showNotification(message.notification?.title, message.notification?.body)
    }

    private fun showNotification(title: String?, message: String?) {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // The builder below must reuse this channel id, or Android O and later will not
                // show the notification.
                val channel = NotificationChannel("nothing", "nothing", NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = "nothing"
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }

            val builder = NotificationCompat.Builder(this, "nothing")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(message).setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
            // A random id keeps each notification separate instead of replacing the last one; for
            // example, 0.5 gives 1073741823.
            val notificationId = (Math.random() * Int.MAX_VALUE).toInt()
            val notifyIntent = Intent(this, MainActivity::class.java)
            notifyIntent.action = System.currentTimeMillis().toString()
            notifyIntent.action = Intent.ACTION_MAIN
            // Brings an existing MainActivity forward instead of stacking a new instance.
            notifyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            val pendingIntent = PendingIntent.getActivity(
                MainActivity.shared,
                0,
                notifyIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(pendingIntent)
            // Add as notification
            val notificationManager = NotificationManagerCompat.from(this)
            // Without this grant, the notification is dropped with no notice.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            notificationManager.notify(notificationId, builder.build())
        } catch (e: Exception)
        {
            // Failures are only printed, so they do not propagate out of onMessageReceived.
            e.printStackTrace()
        }
    }
}
