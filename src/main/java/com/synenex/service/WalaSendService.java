/*
 * Keeps each send as a WalaSendTask in taskMap under its relatedid until the task's finish removes
 * it. A task's EncodeThread reads and encodes the local photos off the main thread, then posts
 * back to the main thread, which starts one UPLOAD_PHOTO request per photo. The replies arrive on
 * the task's own handler, which gathers the returned paths and, after the last success, starts the
 * single WALA_SEND request. Every outcome, success or failure, passes through finish.
 */
package com.synenex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.TypeReference;
import com.synenex.bean.common.Comment;
import com.synenex.bean.common.Picture;
import com.synenex.bean.wala.PhotoParam;
import com.synenex.bean.wala.WalaSendParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.CodeEnum;
import com.synenex.manager.MemberManager;
import com.synenex.util.BitmapUtils;
import com.synenex.util.CommonUtil;
import com.synenex.util.Scheme;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a wala with photos in the background, so it goes on after the screen that started it is
 * closed. Each local photo is scaled, hex-encoded and uploaded (UPLOAD_PHOTO); once all are up,
 * the wala is sent (WALA_SEND) with the uploaded picture paths and the web pictures it already
 * had. The WALA_SEND reply, or the first failure, goes to comment.handler under
 * comment.handlerMsgCode. One wala per relatedid at a time.
 */
public class WalaSendService extends Service {
    private static final int UPLOAD_PHOTO = 1;
    private static final int WALA_SEND = 2;

    /**
     * Handed to binding clients, which call getService to reach sendWalaTask.
     */
    private final IBinder mBinder = new WalaBinder();
    /**
     * Tasks in progress, keyed by relatedid; an entry exists from sendWalaTask until finish.
     */
    private HashMap<Long, WalaSendTask> taskMap = new HashMap<Long, WalaSendTask>();

    public class WalaBinder extends Binder {
        public WalaSendService getService() {
            return WalaSendService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts sending the comment. Returns false, with a toast, while a wala for the same
     * relatedid is still being sent, and when nobody is logged in (the comment's handler then
     * hears LOGIN_REQUIRED).
     */
    public boolean sendWalaTask(Context context, Comment comment) {
        if (taskMap.get(comment.relatedid) != null) {
            CommonUtil.showToast(context, "亲，哇啦正在发送哟，请稍等！");
            return false;
        }
        String memberEncode = MemberManager.checkLogin(comment.handler, comment.handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return false;
        }
        WalaSendTask task = new WalaSendTask(comment, context, memberEncode);
        // The task is stored before sending starts, so later calls for this relatedid are refused
        // until finish.
        taskMap.put(comment.relatedid, task);
        task.send();
        return true;
    }

    class WalaSendTask {
        private Comment comment;
        private Context context;
        private String memberEncode;
        /**
         * Number of uploads to wait for; it is set to -1 after the first failed upload, so the
         * count can no longer be reached.
         */
        private int totalPhotoNum;
        /**
         * Successful uploads so far; sendWala runs when this reaches totalPhotoNum.
         */
        private int finishedPhotoNum;
        /**
         * Comma-terminated list of the picture paths, e.g. "u1,u2,".
         */
        private String picturePath = "";

        WalaSendTask(Comment comment, Context context, String memberEncode) {
            this.comment = comment;
            this.context = context;
            this.memberEncode = memberEncode;
        }

        void send() {
            new EncodeThread().start();
        }

        /**
         * The photo scaled within 600 by 400, as hex JPEG text; null when it cannot be read.
         */
        private String encodePicture(String url) {
            // BitmapUtils keeps the ratio within 600 x 400, and each JPEG byte becomes two hex
            // characters, so a 50,000-byte JPEG is sent as 100,000 characters.
            Bitmap bitmap = BitmapUtils.scaleFile(Scheme.FILE.crop(url), 600, 400);
            return bitmap == null ? null : BitmapUtils.byte2hex(BitmapUtils.Bitmap2Bytes(bitmap));
        }

        /**
         * Encodes the local photos off the main thread, then hands the uploads to the handler.
         */
        class EncodeThread extends Thread {
            @Override
            public void run() {
                final ArrayList<PhotoParam> uploads = new ArrayList<PhotoParam>();
                boolean failed = false;
                for (Picture picture : comment.pictureList) {
                    // Only file pictures are uploaded. Any other URL is kept as it is and enters
                    // picturePath ahead of the uploaded paths, which are appended later as their
                    // replies arrive.
                    if (Scheme.ofUri(picture.getPictureUrl()) == Scheme.FILE) {
                        String pic = encodePicture(picture.getPictureUrl());
                        if (pic == null) {
                            // The first unreadable photo ends the loop, and then no upload is
                            // started for any photo.
                            failed = true;
                            break;
                        }
                        PhotoParam param = new PhotoParam();
                        param.setRelatedid(comment.relatedid);
                        param.setBody(comment.body);
                        param.setFiletype("jpg");
                        param.setPic(pic);
                        param.setMemberEncode(memberEncode);
                        param.setTag(comment.TGA);
                        param.setMethod(OpenApiMethodEnum.UPLOAD_PHOTO);
                        // Anonymous subclass, so fastjson keeps the OpenApiSimpleResult type at run time.
                        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
                        });
                        uploads.add(param);
                    } else {
                        picturePath += picture.getPictureUrl() + ",";
                    }
                }
                final boolean encodeFailed = failed;
                // Posted to the task's main-thread handler, so everything after encoding runs
                // where the upload replies are handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (encodeFailed) {
                            // An unreadable photo ends the task with a CodeEnum.EXCEPTION
                            // response, and nothing is sent.
                            finish(new CommonResponse(CodeEnum.EXCEPTION));
                            return;
                        }
                        totalPhotoNum = uploads.size();
                        // With no local photos the wala is sent at once, and the loop below does
                        // nothing.
                        if (totalPhotoNum == 0) {
                            sendWala();
                        }
                        for (PhotoParam param : uploads) {
                            // All uploads are started at once, and each answers on this task's
                            // handler with UPLOAD_PHOTO.
                            CommonDataLoader.getInstance(context).load(new CommonRequest(param, handler, UPLOAD_PHOTO));
                        }
                    }
                });
            }
        }

        private void sendWala() {
            WalaSendParam param = new WalaSendParam();
            param.setTag(comment.TGA);
            param.setRelatedid(comment.relatedid);
            param.setMemberEncode(memberEncode);
            param.setBody(comment.body);
            param.setScore(comment.score);
            // Drops the trailing comma, so "u1,u2," becomes "u1,u2"; with no pictures at all the
            // path is null.
            param.setPicturepath(picturePath.length() > 0 ? picturePath.substring(0, picturePath.length() - 1) : null);
            param.setMethod(OpenApiMethodEnum.WALA_SEND);
            param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
            });
            CommonDataLoader.getInstance(context).load(new CommonRequest(param, handler, WALA_SEND));
        }

        /**
         * Ends the task and passes the response to the comment's handler.
         */
        private void finish(CommonResponse response) {
            // Frees the relatedid, so a new wala for it can be sent.
            taskMap.remove(comment.relatedid);
            CommonUtil.delivery2Handler(comment.handler, comment.handlerMsgCode, response);
        }

        /**
         * Runs on the main thread; msg.obj is the CommonResponse of the request that was loaded
         * with this handler and the given code.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CommonResponse response = (CommonResponse) msg.obj;
                switch (msg.what) {
                    case UPLOAD_PHOTO:
                        // A successful upload answers "path@width:height".
                        if (response.isSuccess()) {
                            String result = ((OpenApiSimpleResult) response.getData()).getResult();
                            // Keeps the part before '@', so "p/1.jpg@600:400" gives "p/1.jpg"; a
                            // reply without '@' is used whole.
                            picturePath += result.split("@")[0] + ",";
                            finishedPhotoNum++;
                            if (finishedPhotoNum == totalPhotoNum) {
                                sendWala();
                            }
                        } else if (totalPhotoNum > 0) {
                            // The other uploads' replies are then ignored.
                            totalPhotoNum = -1;
                            // With 3 photos and the second one failing, totalPhotoNum becomes -1,
                            // so a later success brings finishedPhotoNum to 2, which never
                            // matches, and a later failure skips this branch; the handler hears
                            // only the first failure.
                            finish(response);
                        }
                        break;
                    case WALA_SEND:
                        // The send's reply, whether success or failure, ends the task.
                        finish(response);
                        break;
                }
            }
        };
    }
}
