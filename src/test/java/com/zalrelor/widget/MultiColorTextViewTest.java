/*
 * Inflates an app layout inside a Robolectric activity and checks its MultiColorTextView. The view
 * must start with the layout's template text, and setText("10000123", 0) must append the number
 * after that template, with the last character coloured 0xFFE8453C.
 */
package com.zalrelor.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiColorTextViewTest {

    /** A layout's attributes reach the view through the committed widget R's pinned numbers. */
    @Test
    public void templateAndColoursComeFromTheLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity)
                .inflate(com.zalrelor.qian100.R.layout.activity_cloudshop_goods_result, null);
        MultiColorTextView view = (MultiColorTextView) root.findViewById(com.zalrelor.qian100.R.id.view_lucky_num);
        assertEquals("幸运云筹码：", view.getText().toString());

        view.setText("10000123", 0);
        Spanned text = (Spanned) view.getText();
        assertEquals("幸运云筹码：10000123", text.toString());
        // Only spans over the last character are requested, so any spans on the template text are
        // not picked up.
        ForegroundColorSpan[] var = text.getSpans(text.length() - 1, text.length(), ForegroundColorSpan.class);
        assertEquals(0xFFE8453C, var[0].getForegroundColor());
    }
}
