/*
 * Reads and changes this app's notification permission through the AppOps system service by
 * reflection, and opens the system app-details settings screen. Both reflective methods look up
 * checkOp or setMode, the OP_POST_NOTIFICATION op code and the MODE_* constants by name at
 * runtime. On any exception they print the stack trace and go on: the check then reports
 * notifications as enabled, and the setter changes nothing.
 */
package com.synenex.push.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Utils {

    /**
      * 通过反射AppOps获取是否开启通知状态，出错时返回true
      *
      * @param context
      * @return
      */
     @SuppressWarnings("unchecked")
     public static boolean areNotificationsEnabledForPackage(Context context) {

         // The methods and constants are found by name and parameter types (int op, int uid,
         // String package), so any lookup failure lands in the catch below.
         try {
             final String CHECK_OP_NO_THROW = "checkOp";
             final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
             Object mAppOps = context.getSystemService(Context.APP_OPS_SERVICE);
             Class mAppOpsClass = (Class) mAppOps.getClass();
             Class[] cArg = new Class[3];
             cArg[0] = int.class;
             cArg[1] = int.class;
             cArg[2] = String.class;
             Method checkOp = mAppOpsClass.getDeclaredMethod(CHECK_OP_NO_THROW, cArg);
             Field opPostNotification = mAppOpsClass.getField(OP_POST_NOTIFICATION);
             // OP_POST_NOTIFICATION is static, so get(null) reads the op code without needing an
             // instance.
             Object value = opPostNotification.get(null);

             int MODE_ALLOWED = (Integer) mAppOpsClass.getField("MODE_ALLOWED").get(null);
             // Binder.getCallingUid() gives this process's own uid when called outside an incoming
             // binder transaction, so the check is for this app's uid and package.
             if ((Integer) checkOp.invoke(mAppOps, value, Binder.getCallingUid(), context.getPackageName()) == MODE_ALLOWED) {
                 return true;
             }
             return (Integer) checkOp.invoke(mAppOps, value, Binder.getCallingUid(), context.getPackageName())
                     == MODE_ALLOWED;
         } catch (Exception e) {
             e.printStackTrace();
         }
         // Also reached after an exception, so a failed reflective lookup is treated as
         // notifications allowed.
         return true;
     }


     /**
      * 该方法设置是否开启通知状态
      * @param context
      * @param isChecked ture允许通知,false禁止通知
      */
     public static void setNotificationsEnabledForPackage(Context context, boolean isChecked) {
         try {
             final String SET_OP_NO_THROW = "setMode";
             final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
             Object mAppOps = context.getSystemService(Context.APP_OPS_SERVICE);
             Class mAppOpsClass = (Class) mAppOps.getClass();
             Class[] cArg = new Class[4];
             cArg[0] = int.class;
             cArg[1] = int.class;
             cArg[2] = String.class;
             cArg[3] = int.class;
             // Resolved as setMode(int op, int uid, String packageName, int mode), the
             // four-argument signature built above.
             Method checkOp = mAppOpsClass.getDeclaredMethod(SET_OP_NO_THROW, cArg);
             Field opPostNotification = mAppOpsClass.getField(OP_POST_NOTIFICATION);
             Object value = opPostNotification.get(null);
             Object MODE_ALLOWED = mAppOpsClass.getField("MODE_ALLOWED").get(null);
             Object MODE_IGNORED = mAppOpsClass.getField("MODE_IGNORED").get(null);
             // isChecked true selects MODE_ALLOWED and false selects MODE_IGNORED. The boxed
             // Integer is unboxed by invoke for the int parameter.
             Object obj=MODE_ALLOWED;
             if(!isChecked){
                 obj=MODE_IGNORED;
             }
             checkOp.invoke(mAppOps, value, Binder.getCallingUid(), context.getPackageName(),obj);
         } catch (Exception e) {
             // Failures are only logged, so the caller gets no signal that the mode was left
             // unchanged.
             e.printStackTrace();
         }
     }

     /**
      * 启动系统权限修改
      */
     public static void startSystemSet(Context context){
         // 所有应用程序的界面 通过系统界面查看
         Intent intent = new Intent();
         // <action android:name="android.settings.APPLICATION_DETAILS_SETTINGS" />
         intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
         // <data android:scheme="package" />
         Uri uri = Uri.fromParts("package", "com.synenex", null);
         // Builds "package:com.synenex", so the details screen is for that fixed package name
         // rather than context.getPackageName().
         intent.setData(uri);
         // <category android:name="android.intent.category.DEFAULT" />
         intent.addCategory(Intent.CATEGORY_DEFAULT);
         // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in is expected to be an
         // Activity.
         context.startActivity(intent);
     }
}
