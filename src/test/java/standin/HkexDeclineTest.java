/*
 * Answers no at the HKEX fee prompt, then goes back to the quotes, where the HKEX page is marked
 * as lacking quote permission.
 */
package standin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The extra HKEX terminal fee declined, HKEX quotes stay hidden. */
public class HkexDeclineTest extends TradeTestBase {

    @Test
    public void declinedFeeLeavesHkexQuotesHidden() throws Exception {
        toHkexFeePrompt();
        through("否", "@ll_greenhand", "@image_button_back");
        awaitText("HKEX (no quote permission)", 5000);
        // Three seconds give quotes time to arrive; the HSI row must still show dashes.
        host.run(3000);
        assertTrue(host.screenText(), host.screenText().contains("| 恒指" + listed("HSI", 0) + " | -- | -- | --"));
    }
}
