/*
 * Shows each of the two progress dialogs and finds the progress bar in the content view of the
 * latest popup window Robolectric recorded. showProgressBar and hideProgressBar must then switch
 * that bar between visible and gone. The bar is looked up only after showDialog because the popup
 * is recorded once it is shown.
 */
package com.drateren.mtrader.customwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.nh.mtrader.start.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogsTest {

    /** While a download runs (options, option months) the dialogs show their progress bar. */
    @Test
    public void showProgressBarShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog dialog = new MyProgressDialog(activity);
        dialog.showDialog();
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pb_dialog_progress);
        dialog.showProgressBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        dialog.hideProgressBar();
        assertEquals(View.GONE, bar.getVisibility());

        MyProgressRadioDialog radio = new MyProgressRadioDialog(activity, true, null);
        radio.showDialog();
        // Looked up again because the radio dialog opens its own popup; the earlier bar belongs to
        // the first dialog.
        bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pb_dialog_progress);
        radio.showProgressBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
