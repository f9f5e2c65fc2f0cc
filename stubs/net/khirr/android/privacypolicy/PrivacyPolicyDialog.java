/*
 * Stand-in for the privacy-policy dialog library (net.khirr.android.privacypolicy), which no
 * registry here serves. Written from Akun's calls: it lists the added lines and the links in a
 * dialog and remembers on the device that the policy was accepted.
 */
package net.khirr.android.privacypolicy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyDialog {
    public interface OnClickListener {
        void onAccept(boolean isFirstTime);

        void onCancel();
    }

    private static final String ACCEPTED = "accepted";
    private final Context context;
    private final String termsOfServiceUrl;
    private final String privacyPolicyUrl;
    private final List<String> lines = new ArrayList<>();
    private OnClickListener onClickListener;

    public PrivacyPolicyDialog(Context context, String termsOfServiceUrl, String privacyPolicyUrl) {
        this.context = context;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void addPoliceLine(String line) {
        lines.add(line);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void show() {
        SharedPreferences prefs = context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
        if (prefs.getBoolean(ACCEPTED, false)) {
            onClickListener.onAccept(false);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append("• ").append(line).append("\n\n");
        }
        if (!termsOfServiceUrl.isEmpty()) {
            text.append("Terms of Service: ").append(termsOfServiceUrl).append('\n');
        }
        text.append("Privacy Policy: ").append(privacyPolicyUrl);
        SpannableString message = new SpannableString(text);
        Linkify.addLinks(message, Linkify.WEB_URLS);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Privacy Policy")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Accept", (d, which) -> {
                    prefs.edit().putBoolean(ACCEPTED, true).apply();
                    onClickListener.onAccept(true);
                })
                .setNegativeButton("Cancel", (d, which) -> onClickListener.onCancel())
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
