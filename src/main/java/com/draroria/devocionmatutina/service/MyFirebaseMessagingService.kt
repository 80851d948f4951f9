package com.draroria.devocionmatutina.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.view.activity.BookActivity
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private lateinit var auth : FirebaseAuth
    private lateinit var firestore: FirebaseFirestore
    private var messageCategory: String? = null
    private var messageContent: String? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "From: ${remoteMessage.from}")

        Log.d(TAG, "Message data payload: ${remoteMessage.data}")

        // Either key may be absent from the data payload; a missing category stays null and later
        // opens the main screen.
        messageCategory = remoteMessage.data["message_category"]
        messageContent = remoteMessage.data["message_content"]

        scheduleJob()

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
            // Only messages with a notification payload are shown here; data-only messages are
            // logged and stored but display nothing. A missing title shows the app's name.
            sendNotification(it.title ?: getString(R.string.app_name), it.body ?: "", messageCategory, messageContent)
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendRegistrationToServer(token)
    }

    private fun scheduleJob() {
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    private fun sendRegistrationToServer(token: String) {

        // The token is written only for a signed-in user; otherwise it is just logged.
        this.auth = FirebaseAuth.getInstance()
        val user= auth.currentUser
        // The token becomes the key of a one-entry map, added to the notificationTokens field
        // beside the tokens of the user's other devices.
        val tokens = hashMapOf(token to true)

        if (user != null) {
            this.firestore = FirebaseFirestore.getInstance()
            // Registrar token
            firestore.collection("users")
                .document(user.uid)
                .update(tokens.mapKeys { "notificationTokens.${it.key}" })
                .addOnCompleteListener(){_ ->
                    Log.i(TAG, "token added")
                }
                .addOnFailureListener {
                    Log.e(TAG, it.message!!)
                }
        } else {
            Log.w(TAG, "auth is null")
        }
    }

    private fun sendNotification(messageTitle: String, messageBody: String, messageCategory: String?, messageContent: String?) {
        val intent: Intent

        // Chapter and book pass the content as the id extra, url opens it with a view intent, and
        // any other category, including null, or a message without content opens the main screen.
        when(if (messageContent != null) messageCategory else null) {
            "chapter" -> {
                intent = Intent(this, ChapterActivity::class.java)
                intent.putExtra("id", messageContent!!)
            }
            "url" -> {
                intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(messageContent!!))
            }
            "book" -> {
                intent = Intent(this, BookActivity::class.java)
                intent.putExtra("id", messageContent!!)
            }
            else -> {
                intent = Intent(this, MainActivity::class.java)
            }
        }

        // CLEAR_TOP removes activities above an existing instance of the target instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_UPDATE_CURRENT puts this
        // message's extras in an unsent one to the same screen, which the new notification replaces.
        var pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_app_notification)
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; recreating an existing channel id keeps the settings it
            // already has.
            val channel = NotificationChannel(channelId,
                "Default Channel",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Fixed id 0, so each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    companion object {

        const val TAG = "FCMService"
    }

}
