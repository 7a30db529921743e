/* Stand-in for androidx.viewbinding (not served by a registry): the interface of generated bindings. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
