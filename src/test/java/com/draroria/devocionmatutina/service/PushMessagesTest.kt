/*
 * Checks how push messages and launches carrying the same extras pick the screen to open. message
 * builds a RemoteMessage from a Bundle of the app's data keys and notification fields.
 * notifiedIntent sends it to a freshly set-up messaging service, takes the newest notification,
 * checks its title and returns the intent stored in its PendingIntent. The second test starts
 * MainActivity with the extras and reads the next activity it starts.
 */
package com.draroria.devocionmatutina.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.draroria.devocionmatutina.MainActivity
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.view.activity.BookActivity
import com.draroria.devocionmatutina.view.activity.ChapterActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message shows a notification that opens its target; a launch from one opens it from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    /**
     * A null category, content or title leaves its key out of the bundle, so the service sees a
     * missing key rather than an empty string.
     */
    private fun message(category: String?, content: String?, title: String?) = RemoteMessage(Bundle().apply {
        category?.let { putString("message_category", it) }
        content?.let { putString("message_content", it) }
        putString("gcm.n.e", "1")
        title?.let { putString("gcm.notification.title", it) }
        putString("gcm.notification.body", "Ya puedes leerlo")
    })

    /**
     * The title defaults to "Nuevo capítulo". Passing null checks that the notification falls back
     * to the app name.
     */
    private fun notifiedIntent(category: String?, content: String?, title: String? = "Nuevo capítulo"): Intent {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(message(category, content, title))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // The manager keeps every notification posted earlier in the test, so only the last one
        // belongs to this message.
        val notification = shadowOf(manager).allNotifications.last()
        assertEquals(title ?: service.getString(R.string.app_name), shadowOf(notification).contentTitle)
        // savedIntent is the intent the PendingIntent was built from, so its component and extras
        // can be checked without firing it.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun notificationOpensTheChapterTheBookOrTheApp() {
        TestSupport.reset()
        val chapter = notifiedIntent("chapter", "ch-1")
        assertEquals(ChapterActivity::class.java.name, chapter.component!!.className)
        assertEquals("ch-1", chapter.getStringExtra("id"))
        assertEquals(BookActivity::class.java.name, notifiedIntent("book", "b-1").component!!.className)
        // For the url category, the content itself becomes the intent's data.
        assertEquals("https://example.org", notifiedIntent("url", "https://example.org").dataString)
        assertEquals(MainActivity::class.java.name, notifiedIntent(null, null).component!!.className)

        // A later chapter's notification opens that chapter; one without content or title opens the app.
        assertEquals("ch-2", notifiedIntent("chapter", "ch-2").getStringExtra("id"))
        // A chapter category with no content and no title falls back to MainActivity, with the app
        // name as the title.
        assertEquals(MainActivity::class.java.name, notifiedIntent("chapter", null, title = null).component!!.className)
    }

    @Test
    fun mainActivityOpensTheChapterOfANotificationLaunch() {
        TestSupport.reset()
        val launch = Intent().putExtra("message_category", "chapter").putExtra("message_content", "ch-2")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // nextStartedActivity removes the first started intent from the queue, so the check on
        // plain below sees only its own starts.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, started.component!!.className)
        assertEquals("ch-2", started.getStringExtra("id"))

        val plain = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without the extras, MainActivity starts no other activity during setup.
        assertNull(shadowOf(plain).nextStartedActivity)
    }
}
