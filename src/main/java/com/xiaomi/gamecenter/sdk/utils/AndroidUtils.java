/*
 * Queries the package manager, the activity manager, system settings and the launcher, and turns
 * their results into plain values. Most lookups catch their exceptions and return null, -1, false
 * or an empty string, so callers test for these rather than handle errors. Several helpers are
 * layered: the version, signature and system-app checks go through getPackageInfo, the archive
 * readers go through getArchivePackageInfo, and getCallerPackageName builds on
 * getCallerPackageNames. The class has no state apart from its log tag.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class AndroidUtils {
	private static final String TAG = "AndroidUtils";
	/**
	 * Falls back to the given context when it has no application context, so a null argument comes
	 * back as null.
	 */
	public static Context getApplicationContext(Context context){
		return (null != context && null != context.getApplicationContext()) ? context.getApplicationContext() : context;
	}
	
    /**
     * Any failure, including an unknown package, ends up as null, so each caller below only needs
     * a null check.
     */
    public static PackageInfo getPackageInfo(Context ctx, String packageName, int flag){
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, flag);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getVersionName(Context ctx) {
        return getVersionName(ctx, ctx.getPackageName());
    }

    public static String getVersionName(Context ctx, String packageName) {
    	PackageInfo pi = getPackageInfo(ctx, packageName, 0);
    	if (null != pi){
    		return pi.versionName;
    	}
    	return null;
    }

    public static int getVersionCode(Context ctx) {
        return getVersionCode(ctx, ctx.getPackageName());
    }

    /**
     * Returns -1 when the package cannot be read, so a real version code can be told apart from a
     * missing package.
     */
    public static int getVersionCode(Context ctx, String packageName) {
    	PackageInfo pi = getPackageInfo(ctx, packageName, 0);
    	if (null != pi){
    		return pi.versionCode;
    	}
    	return  -1;
    }

    public static Signature[] getSignature(Context ctx, String packageName){
    	PackageInfo pi = getPackageInfo(ctx, packageName, PackageManager.GET_SIGNATURES);
    	if (null != pi){
    		return pi.signatures;
    	}
    	return null;
    }

    /**
     * Reads the package data straight from an APK file that need not be installed; a null context
     * or path gives null without calling the package manager.
     */
    public static PackageInfo getArchivePackageInfo(Context ctx, String apkPath, int flag){
    	if (null != ctx && null != apkPath){
			try {
				return ctx.getPackageManager().getPackageArchiveInfo(apkPath, flag);
			} catch (Exception e) {
			}
    	}
    	return null;
    }

    public static String getArchivePackageName(Context ctx, String apkPath) {
    	PackageInfo pi = getArchivePackageInfo(ctx, apkPath, 0);
    	if (null != pi){
    		return pi.packageName;
    	}
    	return  null;
    }

    public static String getArchiveVersionName(Context ctx, String apkPath) {
    	PackageInfo pi = getArchivePackageInfo(ctx, apkPath, 0);
    	if (null != pi){
    		return pi.versionName;
    	}
    	return  null;
    }
    
    public static int getArchiveVersionCode(Context ctx, String apkPath) {
    	PackageInfo pi = getArchivePackageInfo(ctx, apkPath, 0);
    	if (null != pi){
    		return pi.versionCode;
    	}
    	return  -1;
    }
    
    public static Signature[] getArchiveSignature(Context ctx, String apkPath) {
    	PackageInfo pi = getArchivePackageInfo(ctx, apkPath, PackageManager.GET_SIGNATURES);
    	if (null != pi){
    		return pi.signatures;
    	}
    	return null;
    }

    /**
     * Only the first signature is used, as an upper-case-agnostic hex string of its raw bytes;
     * null when the archive has no signatures or cannot be parsed.
     */
    public static String getArchiveSignatureString(Context ctx, String apkPath){
    	Signature[] ss = getArchiveSignature(ctx, apkPath);
    	if (ss != null && ss.length > 0){
    		return IOUtils.byteArray2HexString(ss[0].toByteArray());
    	}
    	return null;
    }

    /**
     * Throws when the current thread's looper is the main looper, so blocking work fails fast
     * instead of freezing the UI.
     */
    public static void avoidOnMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(
                    "Should not run on main thread.");
        }
    }
    
	/**
	 * Asks for just the single top task and compares its top activity's package with the caller's
	 * own; any exception, such as a missing service, is reported as false.
	 */
	public static boolean isForeground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (null != tasks && !tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	/**
	 * A match on either the process name or any package loaded in that process counts, so a
	 * package name also finds a process with a different name; an empty name is always false.
	 */
	public static boolean isProcessRunning(Context context, String processName){
    	if (TextUtils.isEmpty(processName)){
    		return false;
    	}
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
    	for (int i = 0; infoList != null && i < infoList.size(); ++i) {
    		ActivityManager.RunningAppProcessInfo info = infoList.get(i);
    		if (processName.equals(info.processName)){
    			return true;
    		}
    		String[] pkgList = info.pkgList;
    		for (int j = 0; pkgList != null && j < pkgList.length; ++j){
    			String pkgName = pkgList[j];
    			if (processName.equals(pkgName)){
    				return true;
    			}
    		}
    	}		
    	return false;
	}
    
	/**
	 * Checks the permission for this app's own package, not for a caller's.
	 */
	public static boolean grantedPermission(Context context, String permission){
    	try { 
    		PackageManager pm = context.getPackageManager();  
    		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;  
    	} catch(Exception e) {
    	}  
    	return false;  
    }
    
    /**
     * 判断本进程是否是默认进程（进程名与包名相同）
     */
    public static boolean isDefaultProcess(Context context) {
        // If the process name cannot be found it is the empty string, which never equals a package
        // name, so the result is false.
        String processName = getProcessName(context);
        return TextUtils.equals(context.getPackageName(), processName);
    }
    
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Scans running processes for the entry whose pid is our own; if none matches or the scan
     * throws, the empty string is returned. The name is logged at error level on each call.
     */
    public static String getProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : 
					activityManager.getRunningAppProcesses()) {
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get current process name exception ", e);
        }
        Log.e(TAG, "current process name " + processName + ", pid=" + pid);
        return processName;
    }
    
    public static boolean isSystemApp(ApplicationInfo ai) {
        return ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    
    /**
     * A missing package gives a null PackageInfo, and the resulting NullPointerException is caught
     * and reported as false.
     */
    public static boolean isSystemApp(Context ctx, String pkgName) {
        try {
        	PackageInfo pkgInfo = getPackageInfo(ctx, pkgName, 0);
            return isSystemApp(pkgInfo.applicationInfo);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the drawable's intrinsic size, so it needs a drawable that reports positive width and
     * height. An opaque drawable gets RGB_565, which has no alpha, and anything else ARGB_8888.
     * The bounds are widened by 2 pixels on each side, so the image is drawn slightly larger and
     * its outer edge is clipped by the bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Config config =
                (drawable.getOpacity() != PixelFormat.OPAQUE) ? 
                		Config.ARGB_8888 :
                			Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(-2, -2, w + 2, h + 2);
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * 系统通知，伪装通知的包名为其他应用
     * @param noti
     * @param fakeTargetPackageName
     */
    public static void fakeNotificationTargetPackage(Notification noti, String fakeTargetPackageName){
    	// Everything is done by reflection, and the notification's field is set last, so if any
    	// earlier step fails the notification is left unchanged and only a log line is written.
    	try{
    		// android.app.MiuiNotification
    		Class<?> cMiuiNotificationClass = Class.forName("android.app.MiuiNotification");
    		Object oMiuiNotification = cMiuiNotificationClass.newInstance();

    		Field field = cMiuiNotificationClass.getDeclaredField("targetPkg");
    		field.setAccessible(true);
    		field.set(oMiuiNotification, fakeTargetPackageName);
    		
    		field = cMiuiNotificationClass.getDeclaredField("customizedIcon");
    		field.setAccessible(true);
    		field.set(oMiuiNotification, true);
    		
    		field = noti.getClass().getField("extraNotification");
    		field.setAccessible(true);
    		field.set(noti, oMiuiNotification);
    	}catch(Exception e){
    		Log.e(TAG, "fakeNotificationTargetPackage exception", e);
    	}
    } 

    /**
     * The new-task flag is needed because the context may not be an activity. An empty URL returns
     * false without starting anything.
     */
    public static boolean openUrl(String url, Context ctx){
    	try {
			Log.e(TAG, "open Url " + url);
			if (!TextUtils.isEmpty(url)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "openUrl exception", e);
		}
    	return false;
    }
    
    /**
     * The launch intent is null when the package has no launcher entry, which gives false.
     */
    public static boolean startAppWithPackageName(Context ctx, String actPkg){
    	try {
    		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(actPkg);
    		if (null != intent){
    			ctx.startActivity(intent);
    			return true;
    		}
		} catch (Exception e) {
			Log.e(TAG, "startAppWithPackageName exception", e);
		}
    	return false;
    }
    
    /**
     * Several packages can share one uid, so this returns all of them as a fixed-size list view of
     * the array; null when there are none or the lookup throws.
     */
    public static List<String> getCallerPackageNames(Context context, int callerUid){
    	try {
            String[] callerPkgs = context.getPackageManager().getPackagesForUid(callerUid);
            if (null != callerPkgs){
            	return Arrays.asList(callerPkgs); 
            }
        } catch (Exception e) {
            Log.e(TAG, "getCallerPackageNames exception", e);
        }
    	return null;
    }
    
    /**
     * Resolution order: no packages gives null and a single package is returned as is. With
     * several, the first one loaded in the caller's process wins, otherwise the first in the uid
     * list. For example, uid packages [A, B] with the caller pid's process holding [B] returns B.
     */
    public static String getCallerPackageName(Context context, int callerUid, int callerPid) {
        List<String> callerPackageNames = getCallerPackageNames(context, callerUid);
        if (null == callerPackageNames || callerPackageNames.isEmpty()){
        	return null;
        }
        if (callerPackageNames.size() == 1){
        	return callerPackageNames.get(0);
        }
        
        String pkgListInCallerProcess[] = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : 
					activityManager.getRunningAppProcesses()) {
                if (appProcessInfo.pid == callerPid) {
                    pkgListInCallerProcess = appProcessInfo.pkgList;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "get caller pkgList exception ", e);
        }
        
        if (pkgListInCallerProcess != null){
        	for (String pkg : pkgListInCallerProcess){
        		if (callerPackageNames.contains(pkg)){
        			return pkg;
        		}
        	}
        }
        
        // default just return first one
        return callerPackageNames.get(0);
    }
    
    public static Drawable getAppIconDrawable(Context context, String pkg) {
    	try {
    		// Only an unknown package is caught here; other exceptions reach the caller.
    		return context.getPackageManager().getApplicationIcon(pkg);
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.e(TAG, "getAppIconDrawable exception", e);
    	}
    	return null;
    }
    
    public static String getLauncherActivity(Context context, String pkg){
    	Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.setPackage(pkg);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	try {
    		// Takes the class name of the first activity that answers MAIN with LAUNCHER in the
    		// package, or null when there is none.
    		List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent, 0);
    		if (null != ris && !ris.isEmpty()){
    			ResolveInfo ri = ris.get(0);
    			ComponentInfo componentInfo = ri.activityInfo;
    			return componentInfo.name;
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "getLauncherActivity exception", e);
    	}
    	return null;
    }
    
    public static String getApplicationName(Context context, String pkg) {
    	try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkg, 0);
			return packageManager.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {
			Log.e(TAG, "getApplicationName exception", e);
		}
    	return null;
	}
    
    /**
     * @return Indicates whether the device is provisioned and ready to be used. 
     * <p/>{@link Build.VERSION_CODES#JELLY_BEAN_MR1}
     */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isDeviceProvisioned (Context context) {
		// Reads the global setting with a default of 0, so an absent value counts as not
		// provisioned. An exception, however, returns true, so a failed read lets the caller carry
		// on as if the device were ready.
		try {
			final ContentResolver resolver = context.getContentResolver();
			boolean ret = Settings.Global.getInt(resolver,
					Settings.Global.DEVICE_PROVISIONED, 0) != 0;
			if (!ret) {
				Log.e(TAG, "Provisioned: " + ret);
			}
			return ret;
		} catch (Exception e) {
			Log.e(TAG, "isDeviceProvisioned exception", e);
		}
		return true;
	}
}
