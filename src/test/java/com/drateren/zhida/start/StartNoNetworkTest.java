package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppTestBase;

public class StartNoNetworkTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** J1 without network: the settings/exit dialog; Exit ends the start. */
    @Test
    public void noNetworkDialog() {
        awaitText("No network connection. Please check your network settings.", 5000);
        through("Exit");
        assertEquals(null, host.top());
    }
}
