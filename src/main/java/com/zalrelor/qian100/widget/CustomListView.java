/*
 * A ListView that caps its own height. onMeasure replaces the parent's height spec with an AT_MOST
 * limit of lvMaxHeight pixels whenever that value is not negative.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalrelor.qian100.R;

public class CustomListView extends ListView {

    private int lvMaxHeight = 0;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first CustomLV attribute as a dimension in pixels, falling back to 315.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.CustomLV);
        lvMaxHeight = (int) type.getDimension(0, 315.0F);
        type.recycle();
        setLvMaxHeight(lvMaxHeight);
    }


    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getLvMaxHeight() {
        return lvMaxHeight;
    }

    public void setLvMaxHeight(int lvMaxHeight) {
        this.lvMaxHeight = lvMaxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any value of 0 or above becomes a ceiling. The one- and three-argument constructors
        // leave the value at 0, so those lists measure to at most 0 px unless setLvMaxHeight is
        // called before measuring. A value of -1 or lower passes the parent's spec through
        // unchanged.
        int expandSpec = lvMaxHeight > -1
                ? MeasureSpec.makeMeasureSpec(lvMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
