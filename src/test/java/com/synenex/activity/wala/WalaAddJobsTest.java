/*
 * Robolectric tests post reviews through WalaAddActivity and pick their photos in
 * WalaPhotosActivity against the Harness server, then check the newest record in the backend.
 * Before each test a member signs in, and the binder of a real WalaSendService is registered with
 * the shadow application, so the add screen's bindService connects to it. open keeps the
 * controller of the last add screen in the static ctl, which returnPhotos uses to pause the
 * screen, deliver the picker's result and resume it as the system would. album writes small JPEGs
 * to the cache directory and serves them through a media provider, and picker opens the photo grid
 * from the add screen and waits until it has been laid out.
 */
package com.synenex.activity.wala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synenex.Harness;
import com.synenex.R;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.bean.common.Picture;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.fragment.ShowBookingFragment;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.service.WalaSendService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Posting a review ("wala") with text, score and photos, and picking the photos from the album. */
@RunWith(RobolectricTestRunner.class)
public class WalaAddJobsTest {

    /**
     * The bound service's binder, kept so a test can reconnect the add screen after it simulates a
     * disconnect.
     */
    private IBinder binder;

    @BeforeClass
    public static void server() {
        Harness.server();
    }

    /** As the system does: bindService reaches the real WalaSendService. */
    @Before
    public void signInAndBind() {
        Harness.login();
        // The service is created directly and asked for its binder; no intent is passed to onBind.
        binder = Robolectric.buildService(WalaSendService.class).create().get().onBind(null);
        Application app = RuntimeEnvironment.getApplication();
        // From now on, bindService for this component hands back this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WalaSendService.class), binder);
    }

    /**
     * Only the last add screen opened is held here; returnPhotos always acts on it.
     */
    private static ActivityController<WalaAddActivity> ctl;

    static WalaAddActivity open(Intent in) {
        ctl = Robolectric.buildActivity(WalaAddActivity.class, in).setup();
        return ctl.get();
    }

    static WalaAddActivity open(String tag, long id) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WalaAddActivity.class);
        in.putExtra(WalaAddActivity.PAR_KEY, id);
        in.putExtra(WalaAddActivity.TAG_KEY, tag);
        return open(in);
    }

    /**
     * setText runs the field's text watchers, which is how the character counter and the length
     * limit react in these tests.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void publish(WalaAddActivity a) {
        // The publish button is the toolbar's right-hand text.
        a.getToolbar().findViewById(R.id.right_tv).performClick();
    }

    /** The newest wala the server holds. */
    static JSONObject newest() {
        // The last record in the server's list is the newest; an empty list throws.
        List<JSONObject> all = Harness.server().backend().walas();
        return all.get(all.size() - 1);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** n small JPEG files in the media store, as the album reads them. */
    static List<String> album(int n) throws Exception {
        final List<String> paths = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".jpg");
            // Each file is a 90x60 JPEG; RGB is used because the JPEG writer takes no alpha.
            ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        // Registered under the media authority that MediaStore URIs use, so the album's query
        // reaches this provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Only the external images URI is answered; any other query gets null.
                if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                    return null;
                }
                // Each row has an _id counted from 1 and the file path in _data, in file order.
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
                for (int i = 0; i < paths.size(); i++) {
                    c.addRow(new Object[]{i + 1, paths.get(i)});
                }
                return c;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return paths;
    }

    /** The picker as the add screen's add-photo image opens it, with its album grid loaded. */
    static WalaPhotosActivity picker(WalaAddActivity add, int photos) {
        add.findViewById(R.id.wala_add_image).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(WalaPhotosActivity.class.getName(), pick.getComponent().getClassName());
        final WalaPhotosActivity p = Robolectric.buildActivity(WalaPhotosActivity.class, pick).setup().get();
        final GridView grid = (GridView) p.findViewById(R.id.wala_photo_gridview);
        // The count is one more than the photos because of the camera cell; more than two child
        // views means the cells exist to be clicked.
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos + 1 && grid.getChildCount() > 2);
        return p;
    }

    /** Taps the select mark of album photo i (grid cell i + 1; cell 0 is the camera). */
    static void select(WalaPhotosActivity p, int i) {
        GridView grid = (GridView) p.findViewById(R.id.wala_photo_gridview);
        // getChildAt counts only the laid-out children, so the first visible position is taken
        // off. For example, photo 2 is cell 3, which is child 3 while position 0 is visible.
        grid.getChildAt(i + 1 - grid.getFirstVisiblePosition()).findViewById(R.id.wala_photo_album_select_image).performClick();
    }

    static Picture cell(WalaPhotosActivity p, int i) {
        return (Picture) ((GridView) p.findViewById(R.id.wala_photo_gridview)).getAdapter().getItem(i + 1);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Picture> chosen(Activity picker) {
        // The picker has to have finished with RESULT_OK, and its result carries the chosen
        // Picture list.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return (ArrayList<Picture>) shadowOf(picker).getResultIntent().getSerializableExtra(WalaAddActivity.INTENT_PHOTOINFO);
    }

    /** The picker's answer to the add screen, which comes back to the front. */
    static void returnPhotos(Intent pick, ArrayList<Picture> photos) {
        Intent back = new Intent().putExtra(WalaAddActivity.INTENT_PHOTOINFO, photos);
        // Paused before the result and resumed after it, as when the picker closes and the add
        // screen returns to the front.
        ctl.pause();
        shadowOf(ctl.get()).receiveResult(pick, Activity.RESULT_OK, back);
        ctl.resume();
    }

    /** Photos from the album as the picker returns them, for the add-photo image's picker. */
    static void returnPhotos(WalaAddActivity add, List<String> files) {
        add.findViewById(R.id.wala_add_image).performClick();
        ArrayList<Picture> photos = new ArrayList<Picture>();
        for (String f : files) {
            Picture photo = new Picture();
            photo.setPictureUrl("file://" + f);
            photos.add(photo);
        }
        returnPhotos(shadowOf(add).getNextStartedActivity(), photos);
    }

    @Test
    public void aVenueReviewWithTextAndScoreIsPostedAndShowsInTheVenueList() {
        SportMerchant m = new SportMerchant();
        m.setSportid("1003");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SportMerchantActivity.class);
        in.putExtra(SportMerchantActivity.PAR_KEY, m);
        SportMerchantActivity venue = Robolectric.buildActivity(SportMerchantActivity.class, in).setup().get();
        ShowBookingFragment list = null;
        for (Fragment f : venue.getSupportFragmentManager().getFragments()) {
            // Keeps the last ShowBookingFragment among the attached fragments.
            list = f instanceof ShowBookingFragment ? (ShowBookingFragment) f : list;
        }
        final ShowBookingFragment walas = list;
        // Waits until the reviews have loaded once, so the reload after posting can be seen.
        Harness.waitFor(() -> walas.walaDetails != null);

        venue.findViewById(R.id.addwala).performClick();
        Intent next = shadowOf(venue).getNextStartedActivity();
        WalaAddActivity add = open(next);
        // The grade starts at 7.0, which is 3.5 stars at two points a star.
        assertEquals("7.0", text(add, R.id.wala_add_grade));
        type(add, R.id.wala_value, "灯光亮，地板好");
        // The counter shows the characters left: the text has 7 characters, and 140 minus 7 gives
        // 133.
        assertEquals("133", text(add, R.id.et_size));
        ((RatingBar) add.findViewById(R.id.wala_add_pointbar)).setRating(4.5f);
        // 4.5 stars at two points a star gives 9.0.
        assertEquals("9.0", text(add, R.id.wala_add_grade));
        assertEquals("完美，绝对不容错过", text(add, R.id.wala_add_score_hit));
        publish(add);
        Harness.waitFor(add::isFinishing);

        JSONObject w = newest();
        assertEquals("灯光亮，地板好", w.getString("body"));
        // The server stores the score as a whole number.
        assertEquals("9", w.getString("generalmark"));
        assertEquals("sport", w.getString("tag"));
        assertEquals(1003L, w.getLongValue("relatedid"));
        // The add screen returns the server's comment id under PAR_KEY.
        assertEquals(w.getString("commentid"), shadowOf(add).getResultIntent().getStringExtra(WalaAddActivity.PAR_KEY));
        // Back on the venue, its review list is reloaded with the new one on top.
        shadowOf(venue).receiveResult(next, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Harness.waitFor(() -> walas.walaDetails.size() > 0 && "灯光亮，地板好".equals(walas.walaDetails.get(0).getBody()));
    }

    @Test
    public void anActivityReviewIsPostedWithTheScoreRowHidden() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class);
        in.putExtra(ActivityDetailActivity.KEY_DETAILS, "6002");
        final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, in).setup().get();
        // The floating button becomes visible once the activity detail has loaded.
        Harness.waitFor(() -> detail.findViewById(R.id.fabview).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_wala).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("activity", next.getStringExtra(WalaAddActivity.TAG_KEY));

        WalaAddActivity add = open(next);
        assertEquals(View.INVISIBLE, add.findViewById(R.id.wala_add_ll_score).getVisibility());
        type(add, R.id.wala_value, "报名了，周末见");
        publish(add);
        Harness.waitFor(add::isFinishing);
        JSONObject w = newest();
        assertEquals("报名了，周末见", w.getString("body"));
        assertEquals("activity", w.getString("tag"));
        assertEquals(6002L, w.getLongValue("relatedid"));
        // The score row is hidden but the default score is still sent, as 7.
        assertEquals("7", w.getString("generalmark"));
    }

    @Test
    public void pickedPhotosAreUploadedAndSentWithTheReview() throws Exception {
        album(3);
        WalaAddActivity add = open("sport", 1003);
        WalaPhotosActivity p = picker(add, 3);
        select(p, 0);
        select(p, 2);
        p.findViewById(R.id.btn_save).performClick();
        returnPhotos(p.getIntent(), chosen(p));
        // Two thumbnails and the add tile; the add-photo image gives way to the strip.
        ViewGroup strip = (ViewGroup) add.findViewById(R.id.wala_photos);
        assertEquals(3, strip.getChildCount());
        assertEquals(View.GONE, add.findViewById(R.id.add_photo_layout).getVisibility());

        type(add, R.id.wala_value, "夜场照片");
        publish(add);
        Harness.waitFor(add::isFinishing);
        JSONObject w = newest();
        assertEquals("夜场照片", w.getString("body"));
        // Both photos are sent as server URLs, not as the local file paths that were picked.
        assertEquals(2, w.getJSONArray("_pics").size());
        for (Object url : w.getJSONArray("_pics")) {
            assertTrue(url.toString(), url.toString().contains("/pic/photo-"));
        }
    }

    @Test
    public void albumPhotosAreChosenInTheGridAndTheBigPreviewUpToTheLimit() throws Exception {
        List<String> files = album(7);
        WalaAddActivity add = open("sport", 1003);
        WalaPhotosActivity p = picker(add, 7);
        // Seven taps against a limit of six.
        for (int i = 0; i < 7; i++) {
            select(p, i);
        }
        // The seventh is refused.
        assertEquals("最多6张", ShadowToast.getTextOfLatestToast());
        assertEquals(6, p.hasPhotoCount);
        assertFalse(cell(p, 6).isSelected());
        select(p, 5);
        select(p, 4);
        // Unselecting photos 5 and 4 brings six down to four.
        assertEquals(4, p.getImageList().size());

        // The big preview of photo 6: selecting, unselecting and finishing there reach the grid.
        GridView grid = (GridView) p.findViewById(R.id.wala_photo_gridview);
        // Cell 7 is photo 6; tapping its image rather than its select mark opens the big preview.
        grid.getChildAt(7 - grid.getFirstVisiblePosition()).findViewById(R.id.wala_photo_album_view).performClick();
        // Half a second of looper time lets the preview appear.
        idle(500);
        View preview = p.findViewById(R.id.wala_photo_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.findViewById(R.id.preview_photo_btn).performClick();
        assertTrue(cell(p, 6).isSelected());
        assertEquals(5, p.hasPhotoCount);
        preview.findViewById(R.id.preview_photo_btn).performClick();
        assertFalse(cell(p, 6).isSelected());
        assertEquals(4, p.hasPhotoCount);
        preview.findViewById(R.id.preview_photo_finish).performClick();
        // Finishing from the preview selects the photo shown, as the fifth.
        assertTrue(cell(p, 6).isSelected());

        ArrayList<Picture> picked = chosen(p);
        assertEquals(5, picked.size());
        // Photo 6 was selected last and comes last, at index 4.
        assertEquals("file://" + files.get(6), picked.get(4).getPictureUrl());
        // Reopened, the picker marks what was chosen.
        returnPhotos(p.getIntent(), picked);
        p = picker(add, 7);
        assertEquals(5, p.hasPhotoCount);
        assertTrue(cell(p, 0).isSelected());
        // Photo 5 was unselected earlier, so the reopened picker leaves it unmarked.
        assertFalse(cell(p, 5).isSelected());
    }

    @Test
    public void anEmptyOrOverLongTextAndAZeroRating() {
        WalaAddActivity add = open("sport", 1003);
        int before = Harness.server().backend().walas().size();
        publish(add);
        assertEquals("内容离家出走咩", ShadowToast.getTextOfLatestToast());
        // A text of spaces only counts as empty.
        type(add, R.id.wala_value, "   ");
        publish(add);
        Harness.settle(300);
        assertEquals("内容离家出走咩", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Harness.server().backend().walas().size());
        assertFalse(add.isFinishing());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            // Fifteen runs of ten characters make 150, which is 10 over the limit.
            longText.append("一二三四五六七八九十");
        }
        type(add, R.id.wala_value, longText.toString());
        // The field keeps only the first 140 characters, so no characters are left.
        assertEquals(140, text(add, R.id.wala_value).length());
        assertEquals("0", text(add, R.id.et_size));
        assertEquals("最多输入140个字符！", ShadowToast.getTextOfLatestToast());

        // Stars cannot be taken to nothing: zero becomes the lowest score.
        RatingBar bar = (RatingBar) add.findViewById(R.id.wala_add_pointbar);
        // The stars' lowest step is half a star, so a rating of 0 is raised to 0.5, giving 1.0 at
        // two points a star.
        bar.setRating(0f);
        assertEquals(0.5f, bar.getRating(), 0);
        assertEquals("1.0", text(add, R.id.wala_add_grade));
        assertEquals("很差，不推荐", text(add, R.id.wala_add_score_hit));
        publish(add);
        Harness.waitFor(add::isFinishing);
        // Only the 140 characters kept in the field are posted.
        assertEquals(longText.substring(0, 140), newest().getString("body"));
        assertEquals("1", newest().getString("generalmark"));
    }

    @Test
    public void aRefusedPostStaysOnTheScreenToBeSentAgain() {
        // Venue id 9999 is refused by the server.
        WalaAddActivity add = open("sport", 9999);
        type(add, R.id.wala_value, "不存在的场馆");
        publish(add);
        Harness.waitFor(() -> "评论对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // Reset so that the second wait can only succeed on a new toast from the second send.
        ShadowToast.reset();
        publish(add);
        Harness.waitFor(() -> "评论对象不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photosSentWhileTheServiceIsNotBoundGoOutOnceItBinds() throws Exception {
        List<String> files = album(1);
        WalaAddActivity add = open("sport", 1003);
        // The first bound connection belongs to the add screen opened just above.
        ServiceConnection conn = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        ComponentName name = new ComponentName(add, WalaSendService.class);
        // Simulates a lost connection while photos are still to be sent.
        conn.onServiceDisconnected(name);
        returnPhotos(add, files);
        type(add, R.id.wala_value, "先选照片再发");
        publish(add);
        Harness.settle(300);
        // While unbound, nothing reaches the server, so the newest record is still an older one.
        assertNotEquals("先选照片再发", newest().getString("body"));

        // Reconnecting with the same binder lets the held post go out with its photo.
        conn.onServiceConnected(name, binder);
        Harness.waitFor(add::isFinishing);
        assertEquals("先选照片再发", newest().getString("body"));
        assertEquals(1, newest().getJSONArray("_pics").size());
    }

    @Test
    public void theStripShowsEveryPhotoAfterAScreenThatAllowedOne() throws Exception {
        List<String> files = album(2);
        // BuildSportActivity and UserDataActivity leave the shared limit at 1.
        WalaAddActivity.MAX_PHOTO_COUNT = 1;
        WalaAddActivity add = open("sport", 1003);
        returnPhotos(add, files);
        ViewGroup strip = (ViewGroup) add.findViewById(R.id.wala_photos);
        // With the limit at 1, both photos still show, along with the add tile.
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(1) instanceof RoundedImageView);
    }
}
