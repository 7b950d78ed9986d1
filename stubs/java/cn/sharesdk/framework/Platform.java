// Stands in for ShareSDK's Platform: one sign-in/share platform (QQ, SinaWeibo, Wechat...). There
// is no platform service here: signing in and asking for the user end as cancelled by the person,
// unless a test gave this platform an account (ShareSDK.setTestAccount); a share is never sent and
// ends as cancelled. Listeners hear the outcome on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What to share: the fields the platform's share page would show. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    /** Signed in with a token. */
    public boolean isValid() {
        return mDb.getToken() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * The account argument is ignored here, where ShareSDK would fetch that account's details; the
     * outcome is the same as authorize, with another action code.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount() {
        mDb.clear();
    }

    public void share(ShareParams params) {
        // The params are ignored and nothing is sent: every share ends in onCancel, where ShareSDK
        // would send it to the platform and report completion or an error.
        answer(ACTION_SHARE, null);
    }

    private void signIn(int action) {
        String[] account = ShareSDK.testAccount(mName);
        HashMap<String, Object> res = null;
        if (account != null) {
            mDb.put("userID", account[0]);
            mDb.put("token", account[1]);
            mDb.put("nickname", account[2]);
            mDb.put("expiresIn", "7200");
            res = new HashMap<String, Object>();
            res.put("nickname", account[2]);
        }
        answer(action, res);
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        sMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (res != null) {
                    mListener.onComplete(Platform.this, action, res);
                } else {
                    mListener.onCancel(Platform.this, action);
                }
            }
        });
    }
}
