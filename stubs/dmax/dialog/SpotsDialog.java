package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the spots-dialog library, whose served versions lack this Builder: a progress
 * dialog with the message. Set the context first.
 */
public class SpotsDialog {
    public static class Builder {
        private ProgressDialog dialog;

        public Builder setContext(Context context) {
            dialog = new ProgressDialog(context);
            return this;
        }

        public Builder setMessage(int message) {
            dialog.setMessage(dialog.getContext().getText(message));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public AlertDialog build() {
            // Returns a plain ProgressDialog, not the library's animated spots dialog.
            return dialog;
        }
    }
}
