/*
 * Drives the profile screen for a fresh member, checking each edit against the test backend's
 * record of that member. The nickname and gender dialog saves show on the me tab after return.
 * Album and camera pictures are uploaded, the large one at half size. A phone-less QQ member binds
 * a phone with a code. The login and pay passwords are changed after each field is refused in
 * turn. Helpers build the profile with its member extra, follow the intent a tap starts, and tap
 * rows of the latest bottom sheet. ShareSDK's QQ test account is cleared after every test.
 */
package com.synenex.user;

import static com.synenex.user.Jobs.click;
import static com.synenex.user.Jobs.code;
import static com.synenex.user.Jobs.toast;
import static com.synenex.user.Jobs.type;
import static com.synenex.user.UserFragmentJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.synenex.App;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.activity.wala.WalaPhotosActivity;
import com.synenex.bean.common.Picture;
import com.synenex.manager.MemberManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.ShareSDK;

/** The profile: picture, nickname, gender, phone, login and pay passwords. */
@RunWith(RobolectricTestRunner.class)
public class UserDataJobsTest {

    @BeforeClass
    public static void server() {
        // Brings up the shared test server once before any test runs.
        Harness.server();
    }

    @After
    public void noAccounts() {
        // Clearing the QQ test account and stopping ShareSDK after each test keeps a QQ login set
        // up in one test from leaking into the next.
        ShareSDK.setTestAccount("QQ", null, null, null);
        ShareSDK.stopSDK(App.getInstance());
    }

    private static JSONObject me() {
        // Looked up afresh on every call, so the waits below see the backend's latest values for
        // the signed-in member.
        return Harness.server().backend().memberByMobile(MemberManager.getLoginMember().getMobile());
    }

    /** The profile as the me tab opens it, for the member signed in. */
    private static UserDataActivity profile() {
        Intent in = new Intent(App.getInstance(), UserDataActivity.class);
        // The member goes under PAR_KEY, the extra the me tab's own intent carries.
        in.putExtra(UserDataActivity.PAR_KEY, MemberManager.getLoginMember());
        return Robolectric.buildActivity(UserDataActivity.class, in).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent in = shadowOf(from).getNextStartedActivity();
        // Fails unless the tap started the expected screen, then builds that screen from the same
        // intent so its extras carry over.
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    private static void sheet(int row) {
        // Taps a row in the bottom sheet the previous click opened, which is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    @Test
    public void nicknameAndGenderChangedShowOnTheMeTabOnReturn() {
        Jobs.signInNewMember();
        // Reached through MainActivity so the test can check the me tab's header after coming
        // back.
        ActivityController<MainActivity> tab = UserFragmentJobsTest.meTab();
        click(tab.get(), R.id.user_data);
        UserDataActivity a = next(tab.get(), UserDataActivity.class);

        click(a, R.id.user_name_ly);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = (EditText) d.findViewById(R.id.content_et);
        // An empty nickname, then a one-character one, is refused; the same dialog and field are
        // reused for the next try.
        name.setText("");
        d.findViewById(R.id.closeLeft).performClick();
        assertEquals("请输入昵称", toast());
        name.setText("x");
        d.findViewById(R.id.closeLeft).performClick();
        assertEquals("昵称为2-16位中文、字母或数字", toast());
        // The memberid suffix keeps the nickname unique, so the server does not refuse it as
        // taken.
        name.setText("新昵称" + me().getString("memberid"));
        d.findViewById(R.id.closeLeft).performClick();
        click(a, R.id.user_sex_ly);
        // The second row of the gender sheet; the waits below expect it to save 女.
        sheet(R.id.bottom_tv_2);
        final String nick = name.getText().toString();
        // Both values must be saved in the backend before the profile's labels are checked.
        Harness.waitFor(() -> nick.equals(me().getString("nickname")) && "女".equals(me().getString("sex")));
        assertEquals(nick, text(a, R.id.user_name));
        assertEquals("女", text(a, R.id.user_sex));

        a.onBackPressed();
        // Pausing and resuming the tab stands in for coming back to it, which is when its header
        // shows the new nickname.
        tab.pause().resume();
        Harness.waitFor(() -> nick.equals(text(tab.get(), R.id.user_name)));
    }

    private static File picture(String name, int w, int h) throws Exception {
        File f = new File(App.getInstance().getCacheDir(), name);
        f.getParentFile().mkdirs();
        // A solid red bitmap, so only the size matters to the checks.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    private static void waitHead(final String before) {
        // The upload is done once headpic differs from its value before the tap; before must not
        // be null.
        Harness.waitFor(() -> !before.equals(me().getString("headpic")));
    }

    private static java.awt.image.BufferedImage uploaded() throws Exception {
        // Downloads the uploaded picture from its stored URL so its size can be measured with
        // ImageIO.
        return ImageIO.read(new URL(me().getString("headpic")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheAlbumOrTheCameraIsUploadedScaled() throws Exception {
        Jobs.signInNewMember();
        UserDataActivity a = profile();

        // The album: the photo picker answers with the picture chosen.
        String before = me().getString("headpic");
        click(a, R.id.user_icon_ly);
        // The second sheet row picks from the album; the first row, used below, opens the camera.
        sheet(R.id.bottom_tv_2);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(WalaPhotosActivity.class.getName(), pick.getComponent().getClassName());
        Picture p = new Picture();
        p.setPictureUrl("file://" + picture("album.jpg", 1200, 800).getPath());
        ArrayList<Picture> chosen = new ArrayList<Picture>();
        chosen.add(p);
        // The picker's answer carries the chosen pictures as a list under intent_photoinfo.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_photoinfo", chosen));
        waitHead(before);
        // 1200 by 800 comes back as 600 by 400: both sides halved, ratio kept.
        assertEquals(600, uploaded().getWidth());
        assertEquals(400, uploaded().getHeight());

        // With a card in, the camera writes where it was told; a small picture goes up as it is.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        before = me().getString("headpic");
        click(a, R.id.user_icon_ly);
        sheet(R.id.bottom_tv_1);
        Intent shot = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the test writes the picture
        // there as a camera would.
        String out = ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // Any file already at that path is removed before the new picture is renamed onto it.
        new File(out).delete();
        assertTrue(picture("camera.jpg", 300, 200).renameTo(new File(out)));
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent());
        waitHead(before);
        // A 300-wide picture keeps its width, so small pictures are not scaled.
        assertEquals(300, uploaded().getWidth());
    }

    @Test
    public void phoneIsShownOrBoundWithACode() {
        String mobile = Jobs.signInNewMember();
        click(profile(), R.id.user_phone_ly);
        UserPhoneActivity shown = next(profile(), UserPhoneActivity.class);
        // The number is masked as the first three digits, four stars, then digits from index 7,
        // e.g. 13900012345 shows as 139****2345.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(shown, R.id.has_bind_phone_tv_num));

        // A member from QQ has no phone: the phone row binds one.
        Jobs.signOut();
        // The QQ uid is built from this run's mobile, so each run signs in a new QQ member, with
        // no phone yet.
        ShareSDK.setTestAccount("QQ", "qq-" + mobile, "tok", "QQ友");
        new MemberManager().qqLogin(App.getInstance(), null, 0);
        Harness.waitFor(() -> MemberManager.isLogin());
        UserDataActivity a = profile();
        click(a, R.id.user_phone_ly);
        UserBindPhoneActivity bind = next(a, UserBindPhoneActivity.class);
        String fresh = Jobs.newMobile();
        // Each row gives the mobile, the code and the toast expected, in the order the screen
        // checks them.
        String[][] cases = {
                {"", "", "请输入手机号码"},
                {"12345", "", "手机号码格式不正确"},
                {fresh, "", "请输入正确的验证码"},
                {fresh, "000000", "验证码错误"},
        };
        for (String[] c : cases) {
            type(bind, R.id.user_phone_num, c[0]);
            type(bind, R.id.edt_dkey_number_input, c[1]);
            click(bind, R.id.sign_up_btn);
            Jobs.waitToast(c[2]);
        }
        // None of the refused tries may have bound the new mobile to anyone.
        assertNull(Harness.server().backend().memberByMobile(fresh));
        type(bind, R.id.user_phone_num, fresh);
        click(bind, R.id.btnGetKey);
        Jobs.waitToast("验证码已发送，请注意查收。");
        type(bind, R.id.edt_dkey_number_input, code(fresh));
        click(bind, R.id.sign_up_btn);
        Jobs.waitToast("操作成功");
        Harness.waitFor(() -> fresh.equals(MemberManager.getLoginMember().getMobile()));
        // The bound member keeps its QQ identity, stored in _open as tencent: followed by the uid.
        assertEquals("qq-" + mobile, me().getString("_open").substring("tencent:".length()));
    }

    @Test
    public void loginPasswordChangeChecksEachFieldAndTheOldPassword() {
        String mobile = Jobs.signInNewMember();
        UserDataActivity data = profile();
        click(data, R.id.user_pwd_ly);
        UserChangePwdActivity a = next(data, UserChangePwdActivity.class);
        // Each row gives old, new and confirm passwords and the toast expected; an empty confirm
        // gets the same format toast as a short new password.
        String[][] cases = {
                {"", "", "", "密码为6-16位字母或数字"},
                {Jobs.PASSWORD, "12", "", "密码为6-16位字母或数字"},
                {Jobs.PASSWORD, "new456", "", "密码为6-16位字母或数字"},
                {Jobs.PASSWORD, "new456", "new457", "两次输入的密码不一致"},
                {"wrong1", "new456", "new456", "原密码错误"},
                {Jobs.PASSWORD, "new456", "new456", "操作成功"},
        };
        for (String[] c : cases) {
            type(a, R.id.password_old, c[0]);
            type(a, R.id.password_new, c[1]);
            type(a, R.id.password_confirm, c[2]);
            click(a, R.id.modify);
            Jobs.waitToast(c[3]);
        }
        // Success closes the screen.
        assertTrue(a.isFinishing());
        // The backend record holds the new login password in _password.
        assertEquals("new456", Harness.server().backend().memberByMobile(mobile).getString("_password"));
    }

    @Test
    public void payPasswordChangeNeedsAPhoneAndACode() {
        String mobile = Jobs.signInNewMember();
        UserDataActivity data = profile();
        // For a member with a phone the pay-password row shows this label.
        assertEquals("修改", text(data, R.id.user_play_pwd));
        click(data, R.id.user_play_pwd_ly);
        UserChangePayPwdActivity a = next(data, UserChangePayPwdActivity.class);
        // The phone field comes filled with the member's own mobile.
        assertEquals(mobile, ((EditText) a.findViewById(R.id.user_phone_num)).getText().toString());
        click(a, R.id.btnGetKey);
        Jobs.waitToast("验证码已发送，请注意查收。");
        String[][] cases = {
                {"", "", "请输入正确的验证码"},
                {code(mobile), "", "请输入密码"},
                {code(mobile), "12 34", "密码为6-16位字母或数字"},
                {"999999".equals(code(mobile)) ? "888888" : "999999", "pay123", "验证码错误"},
                {code(mobile), "pay123", "操作成功"},
        };
        for (String[] c : cases) {
            type(a, R.id.edt_dkey_number_input, c[0]);
            type(a, R.id.password, c[1]);
            click(a, R.id.sign_up_btn);
            Jobs.waitToast(c[2]);
        }
        assertTrue(a.isFinishing());
        assertEquals("pay123", me().getString("_paypass"));

        // Without a phone the row asks to bind one first.
        Jobs.signOut();
        ShareSDK.setTestAccount("QQ", "qq-pay-" + mobile, "tok", "QQ友");
        new MemberManager().qqLogin(App.getInstance(), null, 0);
        Harness.waitFor(() -> MemberManager.isLogin());
        UserDataActivity noPhone = profile();
        click(noPhone, R.id.user_play_pwd_ly);
        // Confirming the dialog shown to a member without a phone leads on to the bind-phone
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeLeft).performClick();
        next(noPhone, UserBindPhoneActivity.class);
    }
}
