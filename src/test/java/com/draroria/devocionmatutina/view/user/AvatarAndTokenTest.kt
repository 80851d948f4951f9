/*
 * Signs in a seeded user u1 who has a Firestore document users/u1, then covers two flows. In the
 * first, ProfileActivity's more button opens BottomSheetProfile and the activity is recreated. The
 * recreated sheet's avatar button must start a pick intent, and the PNG returned as the result
 * must end up in Storage at users/avatar/u1.jpeg and as the user's photo URL. In the second,
 * MyFirebaseMessagingService.onNewToken must write the token into notificationTokens of users/u1.
 */
package com.draroria.devocionmatutina.view.user

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.TestSupport
import com.draroria.devocionmatutina.service.MyFirebaseMessagingService
import com.draroria.devocionmatutina.view.bottom_sheet.BottomSheetProfile
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A picked avatar is uploaded to Storage and becomes the user's photo; a new push token is saved under users/{uid}. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarAndTokenTest {

    /**
     * Seeds one user in auth along with a users/u1 document, then signs that user in.
     */
    private fun signedIn() {
        val user = JSONObject().put("uid", "u1").put("email", "ana@example.com").put("password", "secreto1").put("displayName", "Ana")
        TestSupport.reset(JSONObject().put("auth", JSONObject().put("users", JSONArray().put(user)))
            .put("firestore", JSONObject().put("users", JSONObject().put("u1", JSONObject().put("name", "Ana")))))
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@example.com", "secreto1")
    }

    @Test
    fun pickedAvatarIsUploadedAndSetAsThePhoto() {
        signedIn()
        val controller = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        val image = File(controller.get().cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Registers a gallery activity for exactly this pick intent, so that the intent resolves
        // in the shadow package manager.
        val pick = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        shadowOf(controller.get().packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "Gallery" }
        })

        controller.get().findViewById<View>(R.id.btn_more).performClick()
        // The sheet is shown asynchronously, so the wait ends only once a BottomSheetProfile with
        // a view exists.
        TestSupport.waitUntil { controller.get().supportFragmentManager.fragments.any { it is BottomSheetProfile && it.view != null } }
        // The open sheet is rebuilt with the screen (as on rotation) and still reaches it.
        val activity = controller.recreate().get()
        TestSupport.waitUntil { activity.supportFragmentManager.fragments.any { it is BottomSheetProfile && it.view != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetProfile>().single()
            .requireView().findViewById<View>(R.id.btn_update_avatar).performClick()
        // The shadow records the request, and receiveResult sends back the PNG file's URI as the
        // picked image.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        TestSupport.waitUntil { FirebaseAuth.getInstance().currentUser!!.photoUrl != null }
        // The photo URL's path after localbackend-storage/ must be the Storage object path of the
        // uploaded avatar.
        assertEquals("users/avatar/u1.jpeg", FirebaseAuth.getInstance().currentUser!!.photoUrl!!.path!!.substringAfter("localbackend-storage/"))
        // Reads at most 1 shl 20 = 1048576 bytes. The first two bytes must be FF D8, the JPEG
        // start-of-image marker, even though the picked file was written as PNG.
        val stored = FirebaseStorage.getInstance().reference.child("users/avatar/u1.jpeg").getBytes(1L shl 20).result
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), stored.take(2))
    }

    @Test
    fun newTokenOfASignedInUserIsSaved() {
        signedIn()
        // setupService creates the service, and onNewToken is called on it directly.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1")
        val user = FirebaseFirestore.getInstance().collection("users").document("u1").get()
        TestSupport.waitUntil { user.isComplete }
        // The document is read as a Map, and notificationTokens must map the new token to true.
        assertEquals(mapOf("token-1" to true), user.result.toObject(Map::class.java)!!["notificationTokens"])
    }
}
