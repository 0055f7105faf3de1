// Stand-in for the host app's left menu; the live-TV host can't be had.
package c.e.c;

import java.util.ArrayList;
import java.util.List;

public class o1 {
    /** Group index of the last click. */
    public static int t;
    /** Child index of the last click. */
    public static int s;
    /** Menu groups. */
    public List<l1> l = new ArrayList<>();
}
