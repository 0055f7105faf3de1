// Stand-in for the host app's left-menu group; the live-TV host can't be had.
package c.e.c;

import java.util.ArrayList;

public class l1 {
    /** Group name. */
    public String b;
    /** Item names. */
    public ArrayList<String> a = new ArrayList<>();
}
