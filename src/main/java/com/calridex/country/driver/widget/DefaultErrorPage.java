/*
 * Shows an error screen built like the empty-state page, with one extra help text view. The
 * constructor inflates the error layout into this view and stores its icon, description, action
 * button and help text. The public methods pass text, images, visibility or click listeners to
 * those children. Two listeners are set separately: one for the action button, one for the help
 * text.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class DefaultErrorPage extends RelativeLayout {

    protected ImageView bottomDecoration;
    protected ImageView icon;
    protected TextView describeView;
    protected Button actionButton;

    private TextView errorHelpView;


    /**
     * The lookups run after inflating because the children exist only once the layout is attached
     * here; a layout lacking one of these ids leaves that field null, and its setters then throw
     * NullPointerException.
     */
    public DefaultErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.windowBackground);
        LayoutInflater.from(context).inflate(R.layout.cll_inflate_default_error_page, this);
        icon = findViewById(R.id.cll_comp_icon);
        describeView = findViewById(R.id.cll_comp_describe);
        actionButton = findViewById(R.id.cll_comp_action);
        errorHelpView = findViewById(R.id.cll_comp_error_help);
    }

    public void setActionVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public void setErrorHelpVisibility(int visibility) {
        errorHelpView.setVisibility(visibility);
    }

    public void setActionDescribe(String describe) {
        actionButton.setText(describe);
    }

    public void setErrorHelpText(String describe) {
        errorHelpView.setText(describe);
    }

    public void setDescribeVisibility(int visibility) {
        describeView.setVisibility(visibility);
    }

    /**
     * Does nothing while the decoration field is null, so callers may invoke it unconditionally.
     */
    public void setBottomDecorationVisibility(int visibility) {
        if (bottomDecoration != null) {
            bottomDecoration.setVisibility(visibility);
        }
    }

    public void setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setDescribe(String describe) {
        describeView.setText(describe);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setOnErrorListener(View.OnClickListener onErrorListener) {
        actionButton.setOnClickListener(onErrorListener);
    }


    /**
     * Attached to the help text view itself, so the help text is a tap target separate from the
     * action button and can lead somewhere else.
     */
    public void setOnErrorHelpClickListener(View.OnClickListener onErrorHelpClickListener) {
        errorHelpView.setOnClickListener(onErrorHelpClickListener);
    }
}
