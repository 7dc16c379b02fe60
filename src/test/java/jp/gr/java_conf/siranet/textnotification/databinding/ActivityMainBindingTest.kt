/*
 * Checks the binding for the main layout. Inflating with attachToParent true adds the layout root
 * under the given parent. Binding a root that lacks a required view fails with a
 * NullPointerException naming the missing id.
 */
package jp.gr.java_conf.siranet.textnotification.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import jp.gr.java_conf.siranet.textnotification.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityMainBindingTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun inflateAttachesToParentWhenAsked() {
        val parent = LinearLayout(app)
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(app), parent, true)
        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.applyButton, binding.inEditButtons.getChildAt(0))
    }

    @Test
    fun bindNamesFirstMissingView() {
        val root = LinearLayout(app)
        // Only these two buttons are added, so editButton is the first lookup that fails and the
        // one the message names.
        for (id in intArrayOf(R.id.applyButton, R.id.cancelButton)) {
            root.addView(Button(app).apply { this.id = id })
        }
        val error = runCatching { ActivityMainBinding.bind(root) }.exceptionOrNull()
        assertEquals(NullPointerException::class.java, error?.javaClass)
        assertEquals("Missing required view with ID: ${app.packageName}:id/editButton", error?.message)
    }
}
