/*
 * Shows the privacy prompt on the splash screen and reports the choice to a PrivacyActionListener.
 * Back, outside touch and cancel cannot close the dialog, so it closes only through its confirm or
 * not-confirm button. Each button dismisses the dialog first and then calls onAgree or onDisagree.
 * Two links open the privacy policy and the user agreement without closing the dialog.
 */
package com.calridex.country.driver.responsiveBus.splash;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.driver.standard.R;

public class PrivacyDialogFragment extends ForceShowDialogFragment {

    private TextView contentText;
    /**
     * Should be set before showing; with no listener, the buttons only dismiss the dialog.
     */
    private PrivacyActionListener listener;
    private TextView confirmButton;
    private TextView cancelButton;

    public void setListener(PrivacyActionListener actionListener) {
        this.listener = actionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Firefly_SplashPrivacyDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returns true for the back key so it is consumed; any other key returns false and is
        // handled as usual.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_BACK));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cll_inflate_splash_privacy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(R.id.cll_privacy_confirm);
        cancelButton = view.findViewById(R.id.cll_privacy_not_confirm);
        contentText = view.findViewById(R.id.cll_privacy_content);
        view.findViewById(R.id.cll_privacy_policy).setOnClickListener(v -> ResponsiveBusIntents.openPrivacyPolicy(getContext()));
        view.findViewById(R.id.cll_user_agreement).setOnClickListener(v -> ResponsiveBusIntents.openUserAgreement(getContext()));
        // A transparent highlight hides the color that would otherwise be drawn behind pressed or
        // selected text in the content.
        contentText.setHighlightColor(getResources().getColor(android.R.color.transparent));

        confirmButton.setOnClickListener(v -> {
            // Uses the state-loss variant, which does not throw if the host has already saved its
            // state.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onAgree();
            }
        });

        cancelButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onDisagree();
            }
        });
        TextView titleText = view.findViewById(R.id.cll_privacy_title);
        // Fake bold thickens the title's strokes through its paint.
        titleText.getPaint().setFakeBoldText(true);
    }

}
