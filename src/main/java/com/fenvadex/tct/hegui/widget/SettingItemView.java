/*
 * A ConstraintLayout that builds its children in code: the Context constructor calls init, which
 * creates two TextViews, a Switch and wrap-content ConstraintLayout params.
 */
package com.fenvadex.tct.hegui.widget;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SettingItemView extends ConstraintLayout {

    /**
     * Only a Context constructor exists, so inflating this view from XML, which needs a (Context,
     * AttributeSet) constructor, isn't possible.
     */
    public SettingItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        TextView titleTv = new TextView(context);
        TextView switchStatusTv = new TextView(context);
        Switch statusSwitch = new Switch(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


    }

}
