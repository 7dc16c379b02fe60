/*
 * Wraps the main activity layout so its buttons, text field, inner button row and text view can be
 * used as typed fields instead of repeated id lookups. Both inflate overloads build the view tree
 * from the layout and pass it to bind. bind looks up each required child by id and hands them all
 * to the private constructor. If any child is missing, it throws an exception that names the
 * missing id.
 */
package jp.gr.java_conf.siranet.textnotification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.gr.java_conf.siranet.textnotification.R;

public final class ActivityMainBinding implements ViewBinding {
    public final Button applyButton;
    public final Button cancelButton;
    public final Button editButton;
    public final EditText edittext;
    public final LinearLayout inEditButtons;
    /**
     * The root is kept private and handed out only through getRoot, while the child views are
     * public fields.
     */
    private final LinearLayout rootView;
    public final TextView textView;

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * The constructor is private, so every instance comes from bind, which has already checked
     * that each argument is non-null.
     */
    private ActivityMainBinding(LinearLayout rootView, Button applyButton, Button cancelButton, Button editButton, EditText edittext, LinearLayout inEditButtons, TextView textView) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.cancelButton = cancelButton;
        this.editButton = editButton;
        this.edittext = edittext;
        this.inEditButtons = inEditButtons;
        this.textView = textView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout parameters for it, while false keeps the
        // view unattached until the explicit addView below.
        View view = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Holds the id of the view being looked up, so a missing one can be reported
        int viewId = R.id.applyButton;
        // Each check moves viewId forward only after the previous view is found. For example, if
        // applyButton and cancelButton exist but editButton does not, viewId ends as
        // R.id.editButton.
        Button applyButton = ViewBindings.findChildViewById(rootView, viewId);
        if (applyButton != null) {
            viewId = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, viewId);
            if (cancelButton != null) {
                viewId = R.id.editButton;
                Button editButton = ViewBindings.findChildViewById(rootView, viewId);
                if (editButton != null) {
                    viewId = R.id.edittext;
                    EditText edittext = ViewBindings.findChildViewById(rootView, viewId);
                    if (edittext != null) {
                        viewId = R.id.inEditButtons;
                        LinearLayout inEditButtons = ViewBindings.findChildViewById(rootView, viewId);
                        if (inEditButtons != null) {
                            viewId = R.id.textView;
                            TextView textView = ViewBindings.findChildViewById(rootView, viewId);
                            if (textView != null) {
                                // The cast requires the root view to be a LinearLayout.
                                return new ActivityMainBinding((LinearLayout) rootView, applyButton, cancelButton, editButton, edittext, inEditButtons, textView);
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the first missing id goes into the exception message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
