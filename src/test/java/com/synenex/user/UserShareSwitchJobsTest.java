/*
 * Robolectric test of the share-authorisation screen against the ShareSDK stub, where signing in
 * cancels unless a test account is set. Before each test, stopSDK drops every platform so the
 * screen starts signed out. After each test, the Sina Weibo account is removed so it cannot leak
 * into other tests.
 */
package com.synenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.core.mobapi.MobApi;
import com.synenex.core.mobapi.PlatformEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

/** The share platforms' authorisation switches (the screen is registered; nothing starts it). */
@RunWith(RobolectricTestRunner.class)
public class UserShareSwitchJobsTest {

    @Before
    public void signedOutEverywhere() {
        ShareSDK.stopSDK(App.getInstance());
    }

    @After
    public void noAccounts() {
        ShareSDK.setTestAccount("SinaWeibo", null, null, null);
    }

    /**
     * Compares switch states by the resource id the ImageView's drawable was made from.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchAuthorisesOnlyWithAnAccountAndAsksBeforeRevoking() {
        UserShareSwitchActivity a = Robolectric.buildActivity(UserShareSwitchActivity.class).setup().get();
        ImageView sina = (ImageView) a.findViewById(R.id.user_share_switch_sina_btn);
        assertEquals(R.drawable.switch_off, icon(sina));
        sina.performClick();
        Jobs.waitToast("已取消");
        assertEquals(R.drawable.switch_off, icon(sina));

        // With an account set, the stub's sign-in completes, so the same tap now binds.
        ShareSDK.setTestAccount("SinaWeibo", "wb-1", "tok-1", "微博友");
        sina.performClick();
        Jobs.waitToast("绑定成功");
        assertEquals(R.drawable.switch_on, icon(sina));
        assertEquals(R.drawable.switch_off, icon((ImageView) a.findViewById(R.id.user_share_switch_qzone_btn)));

        sina.performClick();
        // A tap on a bound switch opens a confirm dialog; pressing closeLeft revokes, after which
        // the platform is no longer authorised.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeLeft).performClick();
        Harness.settle(50);
        assertEquals(R.drawable.switch_off, icon(sina));
        assertFalse(MobApi.isPlatformAuth(App.getInstance(), PlatformEnum.SINA_WEIBO));
    }
}
