package com.fenlalin.online.nhsonline.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenlalin.online.nhsonline.R
import com.fenlalin.online.nhsonline.MainActivity

class NhsFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Channels exist only from Android O; creating channel "101" again on each message leaves
        // the existing one in place. The builder below must use the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan = NotificationChannel("101", getString(R.string.notificationChannel), NotificationManager.IMPORTANCE_DEFAULT)
            chan.description = "Notifications from Example Health."
            val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            service.createNotificationChannel(chan)
        }

        // Keeps the low 32 bits, so it may be negative. A distinct request code keeps each message's
        // PendingIntent apart from earlier ones.
        val requestID = System.currentTimeMillis().toInt()

        val resultIntent = Intent(this, MainActivity::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // The link is the intent's data, which MainActivity takes as a deeplink; none when the
        // message data has no url key.
        resultIntent.data = remoteMessage.data["url"]?.let { Uri.parse(it) }

        val resultPendingIntent = PendingIntent.getActivity(this, requestID, resultIntent, PendingIntent.FLAG_IMMUTABLE)

        val mBuilder = NotificationCompat.Builder(this, "101")
        mBuilder.setSmallIcon(R.drawable.icon_drawable_nhs_logo)
        mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        // notification is null for data-only messages, leaving title and body empty.
        mBuilder.setContentTitle(remoteMessage.notification?.title)
        mBuilder.setContentText(remoteMessage.notification?.body)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(remoteMessage.notification?.body)
        mBuilder.setStyle(bigTextStyle)
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        mBuilder.setContentIntent(resultPendingIntent)
        mBuilder.setAutoCancel(true)


        // In seconds, so two messages within one second share an id, and the later replaces the
        // earlier under the same tag.
        val mNotificationId = (System.currentTimeMillis() / 1000).toInt()
        // mNotificationId is a unique integer your app uses to identify the
        // notification. For example, to cancel the notification, you can pass its ID
        // number to NotificationManager.cancel().
        val notificationManager = NotificationManagerCompat.from(this)

        // Tag and id together identify the notification; cancelling it needs both.
        val tag = Build.PRODUCT
        notificationManager.notify(tag, mNotificationId, mBuilder.build())
    }
}
