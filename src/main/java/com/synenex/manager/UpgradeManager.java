/*
 * Checks the server for a newer Android client and, when asked, downloads an APK behind a progress
 * dialog and hands it to the system installer. checkNewVersion sends an APP_UPGRADE request and,
 * on success, replaces the response data with the upgrade info, whose new-version and must-upgrade
 * flags come from comparing the installed version name segment by segment. showDownloadDialog
 * builds the dialog first, then starts a background thread that streams the file to external
 * storage. That thread reports only through mHandler, which moves the progress widgets and starts
 * installation when the stream ends. The progress, save-path and cancel fields are shared between
 * the dialog side and the download thread.
 */
package com.synenex.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.sys.SysAppUpgradeInfo;
import com.synenex.bean.sys.SysAppUpgradeParam;
import com.synenex.bean.sys.SysAppUpgradeResult;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 客户端更新业务管理类
 * 
 */
public class UpgradeManager {
    /**
     * 下载中
     */
    private static final int DOWNLOAD = 1;
    /**
     * 下载结束
     */
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * 安装文件名称
     */
    private String mApkName = "SyneNexNew.apk";
    /**
     * 下载的APK链接地址
     */
    private String mUrl;
    /**
     * 进度条
     */
    private ProgressBar mProgress;
    /**
     * 进度文本
     */
    private TextView mProgressTv;
    /**
     * 下载对话框
     */
    private Dialog mDownloadDialog;
    /**
     * 保存路径
     */
    private String mSavePath;
    /**
     * 是否取消更新
     */
    private boolean cancelUpdate = false;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * 更新进度条
     */
    private int progress;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager, so
     * the download thread never touches views itself; it only posts codes here and the widget
     * updates run on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 下载中
            case DOWNLOAD:
                // 设置进度条位置
                mProgress.setProgress(progress);
                // Reads the shared progress field at handling time, so a burst of DOWNLOAD
                // messages may all show the latest value rather than each step.
                mProgressTv.setText("正在更新" + progress + "%");
                break;
            case DOWNLOAD_FINISH:
                // Install is started from the handler thread, after the worker has sent this code
                // on reading end of stream.
                installApk();
                break;
            default:
                break;
            }
        };
    };

    /**
     * The stored context is used later both to inflate the dialog and to start the installer
     * activity; showDownloadDialog(String, Context) replaces it.
     */
    public UpgradeManager(Context context) {
        this.mContext = context;
    }

    /**
     * 显示软件下载对话框
     */
    public void showDownloadDialog(String url) {
        // 构造软件下载对话框
        View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        // The widgets must be assigned before downloadApk runs, because the first DOWNLOAD message
        // dereferences them.
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressTv = (TextView) v.findViewById(R.id.title);
        // 取消更新
        Button btnCanlce = (Button) v.findViewById(R.id.btn_promptMsgDialog_canlce);
        // Cancelling only sets the flag; the worker checks it after each written chunk, leaves the
        // loop, and never sends DOWNLOAD_FINISH, so nothing is installed.
        btnCanlce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 隐藏当前对话框
                mDownloadDialog.dismiss();
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        mDownloadDialog = new Dialog(mContext, R.style.AlertDialoge);
        mDownloadDialog.setContentView(v, new LinearLayout.LayoutParams(
                App.getScreenWidth() - 100, LinearLayout.LayoutParams.FILL_PARENT));
        // Touching outside dismisses the dialog without setting cancelUpdate, so the download
        // keeps running and still installs when it completes.
        mDownloadDialog.setCanceledOnTouchOutside(true);
        mDownloadDialog.show();
        // 下载文件
        downloadApk(url);
    }
    
    /**
     * 显示软件下载对话框
     */
    public void showDownloadDialog(String url, Context context) {
        // Same steps as the one-argument form, but the passed context becomes the one used for the
        // dialog and for the later install intent.
        this.mContext = context;
    	// 构造软件下载对话框
        View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgressTv = (TextView) v.findViewById(R.id.title);
        // 取消更新
        Button btnCanlce = (Button) v.findViewById(R.id.btn_promptMsgDialog_canlce);
        btnCanlce.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 隐藏当前对话框
                mDownloadDialog.dismiss();
                // 设置取消状态
                cancelUpdate = true;
            }
        });
        mDownloadDialog = new Dialog(mContext, R.style.AlertDialoge);
        mDownloadDialog.setContentView(v, new LinearLayout.LayoutParams(
                App.getScreenWidth() - 100, LinearLayout.LayoutParams.FILL_PARENT));
        mDownloadDialog.setCanceledOnTouchOutside(true);
        mDownloadDialog.show();
        // 下载文件
        downloadApk(url);
    }

    /**
     * 访问服务器检查最新版本
     */
    public void checkNewVersion(Context context, final Handler handler, final Integer handlerMsgCode) {
        SysAppUpgradeParam param = new SysAppUpgradeParam();
        param.setTag("android");
        
        param.setMethod(OpenApiMethodEnum.APP_UPGRADE);
        param.setParseTokenType(new TypeReference<SysAppUpgradeResult>() {
        });

        // The handler and message code travel with the request as well as with the listener below,
        // which delivers the final response itself.
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                // On failure, or when data is null, the response is delivered untouched; on
                // success the handler receives a SysAppUpgradeInfo, or null when the result
                // carries no upgrade info.
                if (response.isSuccess()) {
                    Object data = response.getData();
                    if (data != null) {
                        SysAppUpgradeResult result = (SysAppUpgradeResult) data;
                        SysAppUpgradeInfo info = result.getUpgradeInfo();
                        if (info != null) {
                            info.setHasNewVersion(hasNewVersion(info));
                            info.setMustUpgrade(mustUpgrade(info));
                        }
                        response.setData(info);
                    }
                }
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });

        CommonDataLoader.getInstance(context).load(request);
    }

    /**
     * 检查客户端是否有最新版本
     * 
     * 规则： 当客户端版本小于或者等于强制版本或指定版本时，则认为有最新版本
     * 
     * @param info
     * @return
     */
    private boolean hasNewVersion(SysAppUpgradeInfo info) {
        boolean hasNew = false;
        // Returns false when both the forced and the specific version are empty; otherwise the
        // forced version is tried first. Example with local 2.0, forced 1.5, specific 2.0: 2.0 vs
        // 1.5 is positive, so the specific branch gives 2.0 vs 2.0 = 0, which counts as new.
        if (info != null && !(StringUtil.isEmpty(info.getFoceversion()) && StringUtil.isEmpty(info.getSpecificversion()))) {
            String localVersion = App.getAppVersionName();
            // A version equal to the forced or specific one still counts as new, because the test
            // is less than or equal.
            if (StringUtil.isNotEmpty(info.getFoceversion()) && compareVersion(localVersion, info.getFoceversion()) <= 0) {
                hasNew = true;
            } else if (StringUtil.isNotEmpty(info.getSpecificversion())) {
                hasNew = compareVersion(localVersion, info.getSpecificversion()) <= 0 ? true : false;
            }
        }
        return hasNew;
    }

    /**
     * 检查客户端是否必须升级到指定版本
     * 
     * 规则： 若有最新版本，
     * 且客户端版本小于或者等于指定版本，则客户端必须按指定版本升级
     * 
     * @param info
     * @return
     */
    private boolean mustUpgrade(SysAppUpgradeInfo info) {
        boolean must = false;
        // Recomputes hasNewVersion instead of reading the flag set just before, so it is
        // self-contained. When the new version came only from the forced version and no specific
        // version is set, the result is false.
        boolean hasNew = hasNewVersion(info);
        if (hasNew) {
            String localVersion = App.getAppVersionName();
            String specificversion = info.getSpecificversion();
            if (StringUtil.isNotEmpty(specificversion)) {
                must = compareVersion(localVersion, specificversion) <= 0 ? true : false;
            }
        }
        return must;
    }

    /**
     * 按段比较版本号，数字段按数值比较
     */
    private static int compareVersion(String a, String b) {
        // Splits on literal dots and pads the shorter list with "0", so "1.2" and "1.2.0" compare
        // equal. Numeric segments compare by value, so "1.10" vs "1.9" gives 10 vs 9 and is
        // positive.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // If either segment is not a number, both fall back to string order for that
                // segment only, for example "2a" vs "2b".
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 下载apk
     */
    private void downloadApk(String url) {
        // 启动新线程下载软件
        this.mUrl = url;
        // mUrl is stored before the thread starts, and the thread reads it from the field rather
        // than from the argument.
        new downloadApkThread().start();
    }

    /**
     * 下载文件线程
     * 
     * 
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    // The folder is fixed under the external storage root. When storage is not
                    // mounted, nothing is downloaded, no message is sent, and only the dialog is
                    // dismissed.
                    mSavePath = sdpath + "download";
                    URL url = new URL(mUrl);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // Creates just the last folder level. The returned result is not checked,
                        // so a failure surfaces as an IOException from the output stream.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, mApkName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Progress is computed and posted before the end-of-stream check, so the
                        // last DOWNLOAD message is sent from the same pass that then sends
                        // DOWNLOAD_FINISH.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // Reaching end of stream is the only path that triggers installation; an
                        // exception or cancellation skips it.
                        if (numread <= 0) {
                            // 下载完成通知安装
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // The streams are closed only on the normal path; when an IOException is
                    // caught they are left as they are, and the dialog is still dismissed below.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Uses mSavePath and mApkName as set by the download thread, so a file left from an
        // earlier run at the same path would also be installed.
        File apkfile = new File(mSavePath, mApkName);
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The file URI plus the APK MIME type is what lets the system package installer handle the
        // ACTION_VIEW intent.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

}
