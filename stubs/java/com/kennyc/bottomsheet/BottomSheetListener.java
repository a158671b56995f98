/* Stand-in for the BottomSheet library's listener (see BottomSheet). */
package com.kennyc.bottomsheet;

import android.support.annotation.IntDef;
import android.view.MenuItem;

public interface BottomSheetListener {
    int DISMISS_EVENT_SWIPE = 0;
    int DISMISS_EVENT_MANUAL = 1;

    @IntDef({DISMISS_EVENT_SWIPE, DISMISS_EVENT_MANUAL})
    @interface DismissEvent {
    }

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem);

    void onSheetShown(BottomSheet bottomSheet);

    void onSheetDismissed(BottomSheet bottomSheet, @DismissEvent int dismissEvent);
}
