package com.example.stfapplication;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void startShowsVersion() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.a1_textView_version)).getText().toString());
    }
}
