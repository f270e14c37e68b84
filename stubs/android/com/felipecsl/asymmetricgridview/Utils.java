// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.Utils, written because the only
// served release (2.0.1) lacks the RecyclerView classes this app uses.
package com.felipecsl.asymmetricgridview;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    /** dp to whole pixels for the context's screen density, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
