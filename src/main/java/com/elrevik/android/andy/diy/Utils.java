/*
 * Converts dp to pixels by the screen density, rounded: 10 dp at density 1.5 gives 15.
 */
package com.elrevik.android.andy.diy;

public final class Utils {
    private Utils() {
    }

    public static int dp2px(int dp) {
        return Math.round(dp * Dany.app().getResources().getDisplayMetrics().density);
    }
}
