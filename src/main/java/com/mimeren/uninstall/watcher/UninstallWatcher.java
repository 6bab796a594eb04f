package com.mimeren.uninstall.watcher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 卸载监听程序
 * 
 * <ul>
 * 流程 :
 * <li>解压C程序到app路径下</li>
 * <li>获取第一次启动程序时间戳, 以及当前程序修改时间戳</li>
 * <li>杀掉已运行的C程序, 然后重新启动</li>
 * </ul>
 */
public abstract class UninstallWatcher {
    
    private static final String TAG = "UninstallWatcher";
    
    /** C程序 */
    private static final String WATCH_SERVER = "watch_server";
    
    private static final String WATCH_SERVER_PATTERN = ".*watch_server.*";
    
    private static final String PREF_FIRST_LAUNCH_TIME = "it";
    
    private static final String PREF_UPDATE_TIME = "ut";
    
    private static final String PREF_LAST_VERSION_CODE = "v";
    
    /**
     * Tried in this order; the first component that getActivityInfo resolves is passed to the
     * watch server as the browser to launch.
     */
    private static final String[] COMPONETS = {
        "com.android.browser/com.android.browser.BrowserActivity",
        "com.google.android.browser/com.android.browser.BrowserActivity" 
    };
    
    private Context mContext;
    
    private AsyncTask<Void, Void, Void> mStartTask;
    
    protected SharedPreferences mPreferences;
    
    /**
     * The "install" file holds the first-launch time, the APK modification time and the last seen
     * version code under the short keys above.
     */
    public UninstallWatcher(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences("install", Context.MODE_PRIVATE);
    }
    
    /**
     * 启动C程序
     * 
     */
    public void startWatchServerAsync() {
        //先关闭再重启动
        if ( mStartTask != null ) {
            // cancel(true) only flags or interrupts the old task. It checks isCancelled() before
            // and after the kill, so it may overlap briefly with the new one.
            mStartTask.cancel(true);
        }

        mStartTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if ( !isCancelled() ) {
                    //杀掉自己添加的进程
                    killWatchServerProcess();
                    if ( isCancelled() ) {
                        return null;
                    }
                    
                    long firstLaunchTime = mPreferences.getLong(PREF_FIRST_LAUNCH_TIME, 0);
                    long lastUpdateTime = mPreferences.getLong(PREF_UPDATE_TIME, 0);
                    int lastVersionCode = mPreferences.getInt(PREF_LAST_VERSION_CODE, 0);
                    boolean needSave = false;
                    // Zero means nothing was stored yet; the first run records now and forces a
                    // save.
                    if ( 0 == firstLaunchTime ) {
                        firstLaunchTime = System.currentTimeMillis();
                        needSave = true;
                    }
                    
                    // A version code above the stored one means an install or upgrade. The old
                    // binary is deleted so startWatchServer extracts the one bundled with this
                    // version.
                    if ( getVersionCode() > lastVersionCode ) {
                        try {
                            //删除旧版本导出的C程序
                            File watchServerFile = mContext.getFileStreamPath(WATCH_SERVER);
                            if ( watchServerFile.exists() ) {
                                if ( !watchServerFile.delete() ) {
                                    Log.w(TAG, "delete file failed");
                                }
                            }
                            
                            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                            String sourceDir = pInfo.applicationInfo.sourceDir;
                            File apkFile = new File(sourceDir);
                            lastUpdateTime = apkFile.lastModified();
                            
                            lastVersionCode = getVersionCode();
                            needSave = true;
                        } catch (Exception e) {
                            Log.w(TAG, e.getMessage());
                        }
                    }
                    
                    if ( needSave ) {
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putLong(PREF_FIRST_LAUNCH_TIME, firstLaunchTime);
                        editor.putInt(PREF_LAST_VERSION_CODE, lastVersionCode);
                        editor.putLong(PREF_UPDATE_TIME, lastUpdateTime);
                        // All three values are written together, even if only the first-launch
                        // time changed.
                        PreferenceHelper.getInstance().save(editor);
                    }
                    
                    startWatchServer(mContext, getUninstallOpenUrl());
                }
               return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A cancelled task gets onCancelled instead of this, so it never clears the
                // reference to a newer task.
                mStartTask = null;
            }
            
        };
        mStartTask.execute();
    }
    
    /**
     * 获取浏览器组件名
     */
    private static String getBrowserComponet(Context ctx) {
        String defaultBrowser = null;
        PackageManager pm = ctx.getPackageManager();
        for ( int i=0; i<COMPONETS.length; i++ ) {
            try {
                pm.getActivityInfo(
                        ComponentName.unflattenFromString(COMPONETS[i]), 0);
                defaultBrowser = COMPONETS[i];
                break;
            } catch (Exception e) {
                //doNothing
            }
        }
        
        // This fallback takes the first activity handling a browsable http VIEW, in the same
        // "package/class" form as COMPONETS. The method returns null if nothing resolves.
        if ( null == defaultBrowser ) {            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                ActivityInfo ai = list.get(0).activityInfo;
                defaultBrowser = ai.packageName + "/" + ai.name;
            }            
        }
        
        return defaultBrowser;
    }
    
    /**
     * 由子类实现的获取版本号接口
     */
    public abstract int getVersionCode();
    
    /**
     * 由子类实现的获取卸载URL
     */
    public abstract String getUninstallOpenUrl();
    
    /**
     * 导出底层C程序
     */
    private static void exportResourceTo(Context ctx, File f) {
        InputStream in = null;
        FileOutputStream fout = null;
        try {
            // A failure is logged and the partial file removed, so the next start extracts it again.
            in = ctx.getResources().openRawResource(R.raw.watch_server);            
            fout = new FileOutputStream(f);
            IOUtilities.copy(in, fout);
        } catch (Exception e) {
	  Log.w(TAG, e);
	  f.delete();
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.closeStream(fout);
        }
    }
    
    /**
     * 启动C程序
     * <ul>
     * 流程<li>判断底层C程序是否解包，如果没有解包，先解包，并赋予执行权限</li><li>启动</li>
     * </ul>
     */
    private static void startWatchServer(Context ctx, String openUrl) {
        // getFilesDir() can return null when storage is unavailable; nothing is started then.
        if ( null == ctx || null == ctx.getFilesDir() ) {
            return;
        }
        
        // The parent of files/ is the app's data directory, passed as the first argument.
        String dataDir = ctx.getFilesDir().getParent();

        String browser = getBrowserComponet(ctx);
        if ( null == browser ) {
            Log.w(TAG, "Can't find browser componet, return.");
            return;
        }
        
        File watchServerFile = ctx.getFileStreamPath(WATCH_SERVER);
        // Extraction and chmod run only when the file is absent. An upgrade deletes it beforehand
        // so the new binary is extracted.
        if ( !watchServerFile.exists() ) {
            exportResourceTo(ctx, watchServerFile);
            // 755 is a decimal int but becomes the text "755", which chmod reads as octal
            // rwxr-xr-x.
            chmod(watchServerFile.getPath(), 755);
        }
        
        try {
            Log.d(TAG, String.format("Start watch server with url %s", openUrl));
            // The argument order is data directory, URL to open, browser component, then user
            // serial, which may be empty.
            Runtime.getRuntime().exec(new String[] {watchServerFile.getPath(), dataDir, 
                    openUrl, browser, getCurrentUser(ctx)});
        } catch (IOException e) {
	  Log.w(TAG, e);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String getCurrentUser(Context ctx) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
            // The user manager is reached by service name and reflection, so this compiles against
            // older APIs. Any failure yields an empty string.
            Object userManager = ctx.getSystemService("user");  
            if (userManager == null) {  
                // fallback if no user manager  
                Log.d(TAG, "There is no UserManager");
                return "";  
            }  
            try {  
                Method[] methods = userManager.getClass().getMethods();  
                for (Method getSerialNumberForUser :methods) {  
                    if ("getSerialNumberForUser".equals(getSerialNumberForUser.getName())) {  
                        // This is the serial number of the calling process's own user handle.
                        Method myUserHandle = android.os.Process.class.getMethod("myUserHandle");  
                        Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle  
                                .invoke(null));  
                        return String.valueOf(userSerial);  
                    }  
                }  
                Log.d(TAG, "There is no getSerialNumberForUser() in UserManager");
                return "";  
            } catch (NoSuchMethodException e) {  
		Log.w(TAG, e);  
            } catch (IllegalAccessException e) {
		Log.w(TAG, e);  
            } catch (IllegalArgumentException e) {  
		Log.w(TAG, e);                  
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);  
            } catch (Exception e) {
		Log.w(TAG, e); 
	    }   
        }
	return "";
    }
    
    /**
     * 停止底层程序
     */
    private static void killWatchServerProcess() {
        ProcessUtil.killAllProcessWithOurUid(WATCH_SERVER_PATTERN);
    }
    
    /**
     * chmod
     */
    private static void chmod(String path, int permission) {
        try {
            // waitFor blocks until chmod exits, so the binary is executable before it is run.
            Runtime.getRuntime().exec(
                    "chmod " + permission + " " + path).waitFor();
        } catch (Exception e1) {
	  Log.w(TAG, e1);
        }
    }
}
