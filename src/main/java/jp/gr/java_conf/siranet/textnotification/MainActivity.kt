/*
 * Shows one saved text message, lets the user edit it, and posts it as a notification. onCreate
 * loads the message from shared preferences into mNotifyMsg and replaces it with shared plain text
 * when the activity is started by ACTION_SEND. It then wires buttons that switch between a
 * link-styled text view and an edit field. Sharing text and pressing apply both store the text
 * under "textString" and post the notification, asking for POST_NOTIFICATIONS first on Android 13
 * and up. setTextView, createNotify and the permission callback all read mNotifyMsg, so it must be
 * set before any of them runs.
 */
package jp.gr.java_conf.siranet.textnotification

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.view.textclassifier.TextClassificationManager
import android.view.textclassifier.TextLinks
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.lang.ref.WeakReference
import jp.gr.java_conf.siranet.textnotification.databinding.ActivityMainBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * The channel created here and the notification builder both use this id; a notification sent
     * to a channel that does not exist is not shown on Android 8 and up.
     */
    val CHANNEL_ID = "channelId"
    /**
     * Holds the current message and is never null, because a missing preference is read as an
     * empty string.
     */
    var mNotifyMsg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("check1", "onCreate")
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The activity opens in view mode; the editor and its buttons stay hidden until the edit
        // button is pressed.
        binding.edittext.visibility = View.GONE
        binding.inEditButtons.visibility = View.GONE

        val sharedPref = getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE)

        with (sharedPref.edit()) {
            putString("aaa", "bbb")
            commit()
        }

        // Restores the last saved message, so the text view and any later notification show it.
        mNotifyMsg = sharedPref.getString("textString", "") ?: ""

        // Creating a channel with an id that already exists only updates its name and description,
        // so calling this on every launch adds no duplicates.
        createNotificationChannel()

        val action = intent.action
        val type = intent.type

        // A recreated activity (savedInstanceState set) has already taken its share.
        if (savedInstanceState == null && Intent.ACTION_SEND == action && type != null) {
            // Other MIME types are ignored, and the saved message is shown unchanged.
            if ("text/plain" == type) {
                intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                    mNotifyMsg = it

                    // commit writes to storage synchronously, so the text is saved before the
                    // notification is posted.
                    with(sharedPref.edit()) {

                        putString("textString", mNotifyMsg)
                        commit()
                    }

                    // From Android 13 (TIRAMISU), posting a notification needs a runtime
                    // permission. If it is missing, the launcher asks for it and its callback
                    // posts the notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        when {

                            checkSelfPermission(
                                Manifest.permission.POST_NOTIFICATIONS
                            ) != PackageManager.PERMISSION_GRANTED -> {
                                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                            else -> {
                                createNotify(mNotifyMsg)
                            }
                        }
                    } else {
                        createNotify(mNotifyMsg)
                    }
                }
            }
        }

        setTextView()

        binding.editButton.setOnClickListener {

            // The editor is filled from mNotifyMsg on each open, so edits discarded by cancel do
            // not come back.
            binding.edittext.setText(mNotifyMsg)

            binding.edittext.visibility = View.VISIBLE
            binding.inEditButtons.visibility = View.VISIBLE
            binding.textView.visibility = View.GONE
            binding.editButton.visibility = View.GONE
        }

        binding.applyButton.setOnClickListener {

            // Empty text is accepted, saved and posted as a notification with no content text.
            mNotifyMsg = binding.edittext.text.toString()

            with(sharedPref.edit()) {
                putString("textString", mNotifyMsg)
                commit()
            }

            setTextView()


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                when {

                    checkSelfPermission(
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED -> {
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    else -> {
                        createNotify(mNotifyMsg)
                    }
                }
            } else {
                createNotify(mNotifyMsg)
            }

            binding.textView.visibility = View.VISIBLE
            binding.editButton.visibility = View.VISIBLE
            binding.edittext.visibility = View.GONE
            binding.inEditButtons.visibility = View.GONE
        }

        // Cancel only switches back to view mode; mNotifyMsg and the stored text stay as they
        // were.
        binding.cancelButton.setOnClickListener {

            binding.textView.visibility = View.VISIBLE
            binding.editButton.visibility = View.VISIBLE
            binding.edittext.visibility = View.GONE
            binding.inEditButtons.visibility = View.GONE
        }


    }


    /**
     * This is set up in a property initializer so that registration happens before the activity
     * reaches STARTED, which registerForActivityResult requires.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->

            if (isGranted) {
                // The notification uses mNotifyMsg as it is when the result arrives, which is the
                // text stored just before the request.
                createNotify(mNotifyMsg)

            } else {
                Log.d("check1", "権限を取得できなかった")
                AlertDialog.Builder(this).run {
                    setMessage(getString(R.string.need_permission_msg))
                    setPositiveButton(R.string.close, null)
                    show()
                }
            }
        }

    // Detects links in the message in the background and applies them to the text view
    private fun setTextView() {

        val textView = binding.textView
        // Link generation runs on a background coroutine, and the weak reference keeps that work
        // from holding the view alive.
        val textViewWeakReference = WeakReference(textView)
        GlobalScope.launch {
            val text = SpannableStringBuilder(mNotifyMsg)
            val request = TextLinks.Request.Builder(text).build()

            val classifier =
                this@MainActivity.getSystemService(TextClassificationManager::class.java)
                    .textClassifier
            val links = classifier.generateLinks(request)
            // With REPLACE, any existing spans in the ranges of the detected links are replaced by
            // link spans; a null span factory means the default link spans are used.
            links.apply(
                text,
                TextLinks.APPLY_STRATEGY_REPLACE,
                null
            )
            // Views can only be changed on the UI thread, so the result is posted to the view's
            // queue, and the reference is checked again when the runnable runs.
            textViewWeakReference.get()?.post {
                textViewWeakReference.get()?.let {
                    it.text = text
                    // LinkMovementMethod lets the user tap the applied link spans.
                    it.movementMethod =
                        LinkMovementMethod.getInstance()
                }
            }
        }

    }

    private fun createNotify(msg: String) {

        val notificationIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification starts MainActivity in a new task and clears any existing task
        // first.
        notificationIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE must be set when targeting Android 12 and up. Because request code 0 and
        // the same intent are used each time, the same PendingIntent is reused.
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // setAutoCancel(false) keeps the notification in place after it is tapped.
        var builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentText(msg)
            .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(false)

        with(NotificationManagerCompat.from(this)) {
            // notificationId is a unique int for each notification that you must define
            notify(0, builder.build())
        }
    }
    private fun createNotificationChannel() {
        val name = getString(R.string.channel_name)
        val descriptionText = getString(R.string.channel_description)
        // Default importance lets the notification make a sound but not pop up on screen.
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
            description = descriptionText
        }
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
