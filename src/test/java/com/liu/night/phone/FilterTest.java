package com.liu.night.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FilterTest extends AppTestCase {

    int overlayColor() {
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    @Test
    public void toggleTurnsFilterOffAndOn() {
        acceptPolicy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView toggle = main.findViewById(R.id.open_close_btn);
        assertEquals(Color.argb(192, 0, 0, 0), overlayColor());
        assertEquals(main.getString(R.string.stop), toggle.getText().toString());
        toggle.performClick();
        assertNull(overlay());
        assertEquals(main.getString(R.string.start), toggle.getText().toString());
        toggle.performClick();
        assertEquals(Color.argb(192, 0, 0, 0), overlayColor());
        assertEquals(main.getString(R.string.stop), toggle.getText().toString());
        toggle.performClick();
        assertNull(overlay());
    }
}
