/*
 * Drives MainActivity under Robolectric through launcher, share, edit and permission flows. It
 * checks what ends up in the shared preferences, the main text view and the notification manager.
 * Each test seeds preferences or grants permission through the helpers below, then launches the
 * activity with a chosen intent. It then reads back the stored "textString" value, view visibility
 * and the notification with id 0. The text is set asynchronously, so every check of the shown text
 * goes through awaitText, which pumps the main looper until the string appears.
 */
package jp.gr.java_conf.siranet.textnotification

import android.Manifest
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.gr.java_conf.siranet.textnotification.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Same preference file the activity uses, so a test can seed the message before launch and
     * read what was saved afterwards.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so
     * launch-time work has already begun when this returns.
     */
    private fun launch(intent: Intent): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Targets this package with ACTION_SEND and text/plain by default; a null text still adds the
     * EXTRA_TEXT key with a null value.
     */
    private fun share(text: String?, type: String = "text/plain") =
        Intent(Intent.ACTION_SEND).setType(type).setPackage(app.packageName).putExtra(Intent.EXTRA_TEXT, text)

    /**
     * Grants only on the shadow application; tests that never call it leave POST_NOTIFICATIONS
     * ungranted, which drives the permission-request paths.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Binds the first child of the content frame, the layout root the activity set, so tests touch
     * the same view objects the activity holds.
     */
    private fun views(activity: MainActivity) =
        ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    // The text arrives from a background coroutine through View.post.
    private fun awaitText(activity: MainActivity, expected: String): TextView {
        val view = views(activity).textView
        // At most 200 rounds of about 10 ms, roughly two seconds; each round runs queued
        // main-looper tasks, including the posted update, and stops early on a match.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.text.toString() == expected) break
            Thread.sleep(10)
        }
        // Asserting after the loop turns a timeout into a failure that shows the last text seen.
        assertEquals(expected, view.text.toString())
        return view
    }

    /**
     * singleOrNull gives null both when no id-0 notification exists and when more than one does.
     */
    private fun posted(): Notification? = notifications.activeNotifications.singleOrNull { it.id == 0 }?.notification

    private fun postedText() = posted()?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    @Test
    fun opensFromLauncherShowingSavedMessage() {
        // commit() finishes the write before the activity is launched and reads it.
        prefs.edit().putString("textString", "see https://example.com").commit()
        val activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        val view = awaitText(activity, "see https://example.com")
        assertTrue(view.movementMethod is LinkMovementMethod)
        assertEquals(View.GONE, views(activity).edittext.visibility)
        assertEquals(View.GONE, views(activity).inEditButtons.visibility)
        // The channel exists even though nothing is posted when opened from the launcher.
        val channel = notifications.getNotificationChannel("channelId")
        assertEquals(app.getString(R.string.channel_name), channel.name)
        assertEquals(app.getString(R.string.channel_description), channel.description)
        assertNull(posted())
    }

    @Test
    fun sharedTextIsSavedShownAndPosted() {
        grant()
        val intent = share("first")
        // Checks that the manifest routes a text/plain share to MainActivity, not just that an
        // explicit launch works.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        awaitText(launch(intent), "first")

        assertEquals("first", prefs.getString("textString", null))
        val notification = posted()!!
        assertEquals("channelId", notification.channelId)
        assertEquals("first", postedText())
        assertEquals(R.drawable.notification_icon, notification.smallIcon.resId)
        // FLAG_AUTO_CANCEL is unset, so tapping the notification does not remove it.
        assertEquals(0, notification.flags and Notification.FLAG_AUTO_CANCEL)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.flags)

        // A second share reuses id 0, so it replaces the first notification instead of adding one.
        launch(share("second"))
        assertEquals(1, notifications.activeNotifications.size)
        assertEquals("second", postedText())
    }

    @Test
    fun otherSharesKeepStoredMessage() {
        grant()
        prefs.edit().putString("textString", "kept").commit()
        // Neither an image share nor a share with null text overwrites the stored message or posts
        // anything.
        awaitText(launch(share("image", "image/png")), "kept")
        awaitText(launch(share(null)), "kept")
        assertEquals("kept", prefs.getString("textString", null))
        assertNull(posted())
    }

    @Test
    fun editAppliesOrCancels() {
        grant()
        prefs.edit().putString("textString", "old").commit()
        val activity = launch(Intent(Intent.ACTION_MAIN))
        val views = views(activity)
        val editor = views.edittext

        // Edit copies the current message into the editor and swaps the text view for it.
        views.editButton.performClick()
        assertEquals("old", editor.text.toString())
        assertEquals(View.VISIBLE, editor.visibility)
        assertEquals(View.GONE, views.textView.visibility)
        editor.setText("draft")
        // Cancel discards the draft: nothing is saved or posted.
        views.cancelButton.performClick()
        assertEquals(View.GONE, editor.visibility)
        assertEquals(View.VISIBLE, views.textView.visibility)
        assertEquals("old", prefs.getString("textString", null))
        assertNull(posted())

        views.editButton.performClick()
        // The editor is refilled from the stored text, not the discarded draft.
        assertEquals("old", editor.text.toString())
        editor.setText("new")
        views.applyButton.performClick()
        awaitText(activity, "new")
        assertEquals("new", prefs.getString("textString", null))
        assertEquals("new", postedText())
        assertEquals(View.GONE, views.inEditButtons.visibility)
    }

    @Test
    fun editAfterShareSurvivesRecreation() {
        grant()
        // The controller is kept so the same activity can be recreated below.
        val controller = Robolectric.buildActivity(MainActivity::class.java, share("shared")).setup()
        val views = views(controller.get())
        views.editButton.performClick()
        views.edittext.setText("edited")
        views.applyButton.performClick()

        // Recreation redelivers the "shared" intent; expecting "edited" passes only if the
        // activity does not save that share again.
        awaitText(controller.recreate().get(), "edited")
        assertEquals("edited", prefs.getString("textString", null))
        assertEquals("edited", postedText())
    }

    @Test
    fun postsWithoutRuntimePermissionBeforeApi33() {
        val sdk = Build.VERSION.SDK_INT
        // With SDK_INT forced to 32, posting works without any grant or permission answer.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            val activity = launch(share("shared"))
            assertEquals("shared", postedText())
            val views = views(activity)
            views.editButton.performClick()
            views.edittext.setText("edited")
            views.applyButton.performClick()
            assertEquals("edited", postedText())
        } finally {
            // Restores the real level so later tests in the same JVM are unaffected.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    private fun answerPermission(activity: MainActivity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Granting before delivering the result lets any permission recheck in the activity see it
        // granted.
        if (granted) grant()
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun shareWithoutPermissionAsksAndPostsWhenGranted() {
        val activity = launch(share("asked"))
        // Nothing is posted while the permission request is unanswered.
        assertNull(posted())
        answerPermission(activity, true)
        assertEquals("asked", postedText())
    }

    @Test
    fun applyWithoutPermissionAsksAndExplainsWhenDenied() {
        val activity = launch(Intent(Intent.ACTION_MAIN))
        val views = views(activity)
        views.editButton.performClick()
        views.edittext.setText("denied")
        views.applyButton.performClick()
        answerPermission(activity, false)

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.need_permission_msg), shadowOf(dialog).message)
        assertEquals(app.getString(R.string.close), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // A denial leaves no notification.
        assertTrue(notifications.activeNotifications.isEmpty())
    }
}
