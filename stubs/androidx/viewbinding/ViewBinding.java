/*
 * Stand-in for androidx.viewbinding (ViewBinding), which no registry reachable here serves.
 * Same package and name as the real interface; the generated bindings implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
