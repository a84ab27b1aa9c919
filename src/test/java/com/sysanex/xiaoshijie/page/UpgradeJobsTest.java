/*
 * Logs a user in, hands an upgrade description to the upgrade library's show call and reads the
 * dialog's title, size and feature lines. It then moves to the search screen and checks that the
 * same call is declined there.
 */
package com.sysanex.xiaoshijie.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.sysanex.xiaoshijie.Accounts;
import com.sysanex.xiaoshijie.AppTestRunner;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.Ui;
import com.sysanex.xiaoshijie.page.main.HomeSearchActivity;
import com.sysanex.xiaoshijie.page.main.MainActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.sysanex.xiaoshijie.page.main.V;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class UpgradeJobsTest {

    /**
     * Annotated for both phases, so the reset runs on entry to each test and again on exit.
     */
    @Before
    @After
    public void reset() {
        V.reset();
    }

    @Test
    public void upgradeShowsTitleSizeAndFeaturesOnTheMainScreenOnly() {
        MainActivity main = Ui.login(Accounts.create("升级者"));
        UpgradeInfo info = new UpgradeInfo();
        info.versionName = "2.0.0";
        // 5767168 bytes is 5.5 × 1048576, and the size line is expected to show 5, so the shown
        // megabyte count drops the fraction instead of rounding up.
        info.fileSize = 5767168;
        info.newFeature = "修复了一些问题";
        assertTrue(Beta.showUpgrade(info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 2.0.0", ((TextView) dialog.findViewById(R.id.upgrade_dialog_title)).getText().toString());
        assertEquals(main.getString(R.string.upgrade_dialog_size, 5), ((TextView) dialog.findViewById(R.id.upgrade_dialog_size)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.upgrade_dialog_feature)).getText().toString());
        dialog.dismiss();

        // The dialog is dismissed before leaving the main screen. Once the search screen is on
        // top, the second show call returns false.
        main.findViewById(R.id.home_search).performClick();
        Ui.next(HomeSearchActivity.class);
        assertFalse(Beta.showUpgrade(info));
    }
}
