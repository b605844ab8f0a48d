package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.AppTestBase;

public class StartNoNetworkTest extends AppTestBase {

    @Override
    protected void beforeLaunch() {
        host.setNetwork(false);
    }

    /** The start without network: the settings/exit dialog; Exit ends the start. */
    @Test
    public void noNetworkDialog() {
        awaitText("No network connection. Please check your network settings.", 5000);
        through("Exit");
        assertEquals(null, host.top());
    }
}
