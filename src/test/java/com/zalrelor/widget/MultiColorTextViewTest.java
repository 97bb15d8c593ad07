package com.zalrelor.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiColorTextViewTest {

    /** The committed widget R and the linked resources name the same attributes. */
    @Test
    public void templateFromAttributesShowsTheVariableText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.modelText, "共$元")
                .addAttribute(R.attr.replaceText, "$")
                .addAttribute(android.R.attr.text, "100")
                .build();
        MultiColorTextView view = new MultiColorTextView(activity, attrs);
        assertEquals("共100元", view.getText().toString());
    }
}
