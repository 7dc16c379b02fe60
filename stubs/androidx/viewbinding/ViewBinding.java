// Stand-in for androidx.viewbinding, which no registry reached here serves: only what
// ActivityMainBinding calls.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout. */
public interface ViewBinding {
    /** The outermost view of the layout. */
    View getRoot();
}
