/*
 * A clickable row that shows a title and a content text, configured from XML attributes at
 * inflation. The constructor inflates a child layout into the row, reads the title, content and
 * hint from the styled attributes, and applies only the non-empty ones. The later setters update
 * the same two text views.
 */
package com.calridex.country.driver.module.bus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.driver.standard.R;

public class LineDetailItemView extends RelativeLayout {
    private TextView titleView;
    private TextView contentView;

    public LineDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot set to true adds the layout's children directly to this
        // RelativeLayout, which is why findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.item_line_detail, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.calridex.country.driver.R.styleable.LineDetailItemView);
        String title = ta.getString(2);
        String content = ta.getString(0);
        String inputHint = ta.getString(1);
        // The TypedArray is recycled as soon as the three strings are read, as its contract
        // requires. The views are filled afterwards from the local copies.
        ta.recycle();

        titleView = (TextView) findViewById(R.id.cll_title);
        contentView = (TextView) findViewById(R.id.cll_content);

        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(content)) contentView.setText(content);
        if (!TextUtils.isEmpty(inputHint)) contentView.setHint(inputHint);

        setClickable(true);
        setBackgroundResource(R.drawable.v4_style_lv_apt_selector);
        // Sets left padding to 16dp and right padding to 12dp, with no vertical padding.
        setPadding(dev.calnotia.androidkit.utils.DisplayUtils.dp2px(context, 16), 0, dev.calnotia.androidkit.utils.DisplayUtils.dp2px(context, 12), 0);
    }

    /**
     * Null or empty text is ignored, so neither setter can clear its view.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (null != contentView) contentView.setText(content);
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (null != titleView) titleView.setText(title);
        }
    }
}
