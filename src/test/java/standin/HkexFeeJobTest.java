package standin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** After login the extra HKEX terminal fee is offered; accepted, it is paid in HKD and HKEX quotes show. */
public class HkexFeeJobTest extends TradeTestBase {

    @Test
    public void acceptedFeeIsPaidAndShowsHkexQuotes() throws Exception {
        toHkexFeePrompt();
        through("是");
        host.run(2000);
        assertTrue(ShadowToast.showedToast("HKEX market data is enabled"));
        through("@ll_greenhand", "Funds");
        awaitText("HKD | 99880.00", 5000);

        through("@image_button_back");
        awaitText("| HKEX |", 5000);
        host.run(3000);
        assertFalse(host.screenText(), host.screenText().contains("| 恒指" + listed("HSI", 0) + " | --"));
    }
}
