/*
 * Builds an app bar from layout_action_bar and reads the AlvaLinActionBar attributes once, at
 * construction. Those attributes choose between a text title and a logo, set up the back button,
 * and show or hide a right icon. Both constructors go through initViews. A right-icon click is
 * forwarded to whichever ActionBarListener is stored when the click happens, so
 * setBtnOnClickListener may be called after inflation. The title and back setters search the given
 * activity's view tree, not this bar.
 */
package com.alvalin.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.alvalin.user.R;

/**
 * App bar whose layout is inflated into this view and configured once, in initViews, from the
 * AlvaLinActionBar styled attributes.
 */
public class AlvaLinActionBar extends AppBarLayout {
    /**
     * Set from abRightIconEnabled in initViews, where it decides, together with abRightIcon,
     * whether the right icon is wired up.
     */
    private boolean rightIconEnabled;
    /**
     * Null until setBtnOnClickListener is called; the right-icon click handler checks it on every
     * click.
     */
    private ActionBarListener btnClickListener;

    public AlvaLinActionBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public AlvaLinActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to the bar, so the
        // lookups below search the bar's own views.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
        ImageView backView = view.findViewById(R.id.back);
        ImageView rightIconView = view.findViewById(R.id.right_icon);
        TextView titleView = view.findViewById(R.id.title);
        ImageView logo = view.findViewById(R.id.logo);

        // With attrs null, as from the one-argument constructor, the defaults passed below apply
        // unless the theme sets these attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AlvaLinActionBar);
        boolean backVisible = ta.getBoolean(R.styleable.AlvaLinActionBar_abBackShow, true);
        String title = ta.getString(R.styleable.AlvaLinActionBar_abTitle);
        int backIcon = ta.getResourceId(R.styleable.AlvaLinActionBar_abBackSrc, 0);
        rightIconEnabled = ta.getBoolean(R.styleable.AlvaLinActionBar_abRightIconEnabled, false);
        int rightIcon = ta.getResourceId(R.styleable.AlvaLinActionBar_abRightIcon, 0);
        boolean logoShow = ta.getBoolean(R.styleable.AlvaLinActionBar_abLogoShow, false);
        ta.recycle();

        // The logo and the text title are exclusive: with abLogoShow the title view is gone, so
        // any text set on it stays invisible.
        if (logoShow) {
            titleView.setVisibility(GONE);
            logo.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(VISIBLE);
            logo.setVisibility(GONE);
        }

        // A custom back icon takes precedence and only replaces the image, with no click handler
        // installed here. Only with no icon and abBackShow true does a click call onBackPressed,
        // which needs the context to be an Activity for the cast to succeed. With neither, the
        // back view is hidden.
        if (backIcon != 0) {
            backView.setImageResource(backIcon);
        } else if (backVisible) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });
        } else {
            backView.setVisibility(GONE);
        }

        if (title != null) {
            titleView.setText(title);
        }

        // The icon is shown only when both the flag and a non-zero drawable id are set; for
        // example, abRightIconEnabled true without abRightIcon leaves it gone.
        if (rightIconEnabled && rightIcon != 0) {
            rightIconView.setImageResource(rightIcon);
            rightIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnClickListener != null) {
                        btnClickListener.onRightIconClick();
                    }
                }
            });
        } else {
            rightIconView.setVisibility(GONE);
        }
    }

    /**
     * Looks up R.id.title in the activity's whole view tree rather than in this bar, so when
     * several bars are on screen the first match gets the text.
     */
    public void setActionBarTitle(Activity activity, String title) {
        TextView tvTitle = activity.findViewById(R.id.title);
        tvTitle.setText(title);
    }


    /**
     * Like setActionBarTitle, this sets the listener of the first R.id.back view in the activity.
     */
    public void setOnBackClickListener(Activity activity, OnClickListener listener) {
        activity.findViewById(R.id.back).setOnClickListener(listener);
    }

    public void setBtnOnClickListener(ActionBarListener listener) {
        btnClickListener = listener;
    }


    /**
     * Only stores the flag and requests a redraw; the icon's visibility and click handler were
     * fixed when initViews ran.
     */
    public void setRightIconEnable(boolean enable) {
        this.rightIconEnabled = enable;
        invalidate();
    }

    /**
     * Callback for the right icon, registered through setBtnOnClickListener.
     */
    public interface ActionBarListener {

        void onRightIconClick();
    }

}
