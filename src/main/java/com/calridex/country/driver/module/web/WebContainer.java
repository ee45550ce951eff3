/*
 * A layout that wraps a web page with a back button, a title, a toolbar background, a divider and
 * a progress bar, all inflated from a fixed layout into itself. Callers add a WebView into the
 * inner frame, set the title and toolbar visibility, and report load progress through
 * setProgressVisible and finishProgress. Those calls hand the animation to a ProgressAnimator
 * bound to the bar. Back clicks are forwarded to an optional OnWebActionListener.
 */
package com.calridex.country.driver.module.web;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

public class WebContainer extends RelativeLayout {

    ImageView backView;

    TextView titleView;

    private RelativeLayout titleContent;

    View toolbarBg;

    View toolbarDivider;

    ProgressBar progressBar;

    FrameLayout webParent;

    private OnWebActionListener actionListener;


    private ProgressAnimator progressAnimator;


    public WebContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view itself, so the child lookups below search its own subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.cll_inflate_web_container, this);

        backView = ViewUtils.findInView(this, R.id.cll_web_back);
        titleView = ViewUtils.findInView(this, R.id.cll_web_title);
        titleContent = ViewUtils.findInView(this, R.id.cll_web_title_content);
        toolbarBg = ViewUtils.findInView(this, R.id.cll_extend_web_toolbar_bg);
        toolbarDivider = ViewUtils.findInView(this, R.id.cll_extend_web_toolbar_divider);
        progressBar = ViewUtils.findInView(this, R.id.cll_extend_web_progress);
        webParent = ViewUtils.findInView(this, R.id.cll_extend_webview_parent);
        // Clicks do nothing until a listener is set, and the listener receives the back view
        // itself.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClick(backView);
                }
            }
        });
        // Created after progressBar is looked up, since the animator keeps that bar for its whole
        // life.
        progressAnimator = new ProgressAnimator(progressBar);
    }

    public void addWebView(WebView webView) {
        // Fills the inner frame. removeWebView clears everything in that frame.
        webParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(VISIBLE);
            // Each show restarts the slow phase from 0.
            progressAnimator.startLoading();
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    public void removeWebView() {
        webParent.removeAllViews();
    }

    public void finishProgress() {
        // When the bar is hidden, no finishing sweep runs, so a page loaded with the toolbar off
        // never animates.
        if (progressBar.getVisibility() == VISIBLE) {
            progressAnimator.completeProgress();
        }
    }

    public void setToolbarVisible(boolean visible) {
        // The toolbar state also swaps the back icon between two drawables.
        if (visible) {
            toolbarBg.setVisibility(VISIBLE);
            toolbarDivider.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            backView.setImageResource(R.drawable.ride_evaluate_off_ic);
        } else {
            toolbarBg.setVisibility(GONE);
            toolbarDivider.setVisibility(GONE);
            titleView.setVisibility(GONE);
            backView.setImageResource(R.drawable.login_cancel_ic);
        }
    }

    public String getWebTitle() {
        // Returns the text on screen, which is empty after setWebTitle(null).
        return titleView.getText().toString();
    }


    public void setBackIcon(@DrawableRes int iconRes) {
        backView.setImageResource(iconRes);
    }


    public void setOnWebActionListener(OnWebActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setWebTitle(String webTitle) {
        titleView.setText(webTitle);
    }


    public interface OnWebActionListener {
        void onBackClick(View v);
    }


}
