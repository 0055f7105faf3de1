// Stand-in for the host app's player overlay; the live-TV host can't be had.
package c.e.c;

import android.view.View;

public class d1 {
    /** Root view of the overlay. */
    public View r;
}
