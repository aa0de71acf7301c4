/*
 * Builds a plain AlertDialog whose Rate button opens the store page at once, unlike the rate-me
 * library, whose dialog first asks for a star rating.
 */
package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in for the rate-me library, which no registry serves: names the app in the colours and icon
 * that are set, with buttons to rate it in the store, close and, when asked for, share it.
 */
public class RateMeDialog extends DialogFragment {
    private String appPackage;
    private String appName;
    private int header = Color.DKGRAY;
    private int body = Color.WHITE;
    private int bodyText = Color.BLACK;
    private int rate = Color.DKGRAY;
    private int ratePressed = Color.BLACK;
    private int icon;
    private boolean share;

    private TextView text(String text, int color, int background) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(color);
        view.setBackgroundColor(background);
        view.setPadding(32, 32, 32, 32);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String store = "details?id=" + appPackage;
        TextView title = text(appName, Color.WHITE, header);
        title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCustomTitle(title)
                .setView(text("If you enjoy " + appName + ", please rate it.", bodyText, body))
                .setPositiveButton("Rate", (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + store))))
                .setNegativeButton("No, thanks", null);
        if (share) {
            builder.setNeutralButton("Share", (dialog, which) -> startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/" + store), "Share")));
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(shown -> {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ratePressed));
            background.addState(new int[0], new ColorDrawable(rate));
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setBackground(background);
            button.setTextColor(Color.WHITE);
        });
        return dialog;
    }

    public static class Builder {
        private final RateMeDialog dialog = new RateMeDialog();

        public Builder(String appPackage, String appName) {
            dialog.appPackage = appPackage;
            dialog.appName = appName;
        }

        public Builder setHeaderBackgroundColor(int color) {
            dialog.header = color;
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            dialog.body = color;
            return this;
        }

        public Builder setBodyTextColor(int color) {
            dialog.bodyText = color;
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            dialog.rate = color;
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            dialog.ratePressed = color;
            return this;
        }

        public Builder showAppIcon(int icon) {
            dialog.icon = icon;
            return this;
        }

        public Builder setShowShareButton(boolean share) {
            dialog.share = share;
            return this;
        }

        public RateMeDialog build() {
            return dialog;
        }
    }
}
