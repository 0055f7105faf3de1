// Stand-in for the host app's paths; the live-TV host can't be had.
package c.e.b;

public class d_2 {
    /** The host's local program folder. */
    public static String c_4;
}
