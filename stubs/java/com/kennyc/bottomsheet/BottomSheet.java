/*
 * Stand-in for the BottomSheet library (com.kennyc.bottomsheet, not served by any reachable
 * registry): a sheet showing a layout, handed on to the design library's BottomSheetDialog, that
 * tells its listener when it is shown and dismissed.
 */
package com.kennyc.bottomsheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class BottomSheet extends BottomSheetDialog {
    private BottomSheet(Context context, int layoutRes, BottomSheetListener listener) {
        super(context);
        setContentView(layoutRes);
        if (listener != null) {
            setOnShowListener(dialog -> listener.onSheetShown(this));
            setOnDismissListener(dialog -> listener.onSheetDismissed(this, BottomSheetListener.DISMISS_EVENT_MANUAL));
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, layoutRes, listener);
            sheet.show();
            return sheet;
        }
    }
}
