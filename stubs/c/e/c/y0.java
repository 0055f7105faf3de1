// Stand-in for the host app's menu row adapter; the live-TV host can't be had.
package c.e.c;

import android.widget.TextView;

public class y0 {
    /** Group whose rows are shown. */
    public l1 c_4;

    /** Row holder. */
    public static class a {
        public TextView t;
    }
}
