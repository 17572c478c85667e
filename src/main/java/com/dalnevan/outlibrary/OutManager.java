/*
 * Keeps one shared instance that records the app's first-launch time and copies an ad placement id
 * from the manifest meta-data into shared preferences before handing configuration to AdUtil. init
 * runs once per instance, keeps the context and writes install_time only in the process named
 * after the package. initAdConfig refreshes the stored ids through getServerData first, then
 * passes the supplied data string to AdUtil.parseConfig.
 */
package com.dalnevan.outlibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalnevan.outlibrary.ad.AdUtil;
import com.dalnevan.outlibrary.util.Logger;
import com.dalnevan.outlibrary.util.SharedPref;

import java.util.Iterator;
import java.util.List;

public class OutManager {
    private static OutManager s_outmanager;
    private boolean mIsInited = false;





    private Context mContext;


    /**
     * Created lazily on first call; the method is synchronized, so concurrent first calls get the
     * same object.
     */
    public synchronized static OutManager getInstance() {
        if (s_outmanager == null) {
            s_outmanager = new OutManager ();
        }
        return s_outmanager;
    }



    public void getServerData(Context context){
        ApplicationInfo appInfo = null;
        String placementId = "";
        // If the lookup throws, for example when the manifest has no meta-data bundle, the trace
        // is printed and placementId stays empty, but both preference writes and the AdUtil call
        // still run.
        try {
            appInfo = context.getPackageManager ().getApplicationInfo(context.getPackageName ( ), PackageManager.GET_META_DATA);
            placementId = appInfo.metaData.getString("fb_out_ad_id");
        } catch (Exception e) {
            e.printStackTrace ();
        }

        Logger.d("placementId:" + placementId);

        SharedPref.setString(context, "cdts_default_ad_id", placementId);
        // This key is overwritten with an empty value on every call.
        SharedPref.setString(context, "adt_id", "");
        //配置文件
        AdUtil.getServerData(context);

    }


    public void init(Context context){

        // The flag is set before the process check, so any later call on this instance returns
        // here, even if the first call skipped the install-time write.
        if(mIsInited){
            return;
        }

        mIsInited = true;
        mContext = context;

        try {
            String pName = getProcessName(context, android.os.Process.myPid ());

            // A null name, when the pid is not in the running list, falls through and is handled
            // like the main process.
            if(pName != null && !pName.equals (context.getPackageName ())) {
                return;
            }

            long result = SharedPref.getLong(context, "install_time", 0L);
            // Zero means nothing is stored yet, so only the first launch writes the current time
            // in milliseconds.
            if (result == 0) {
                //第一次打开
                Logger.d("安装时间 :" + System.currentTimeMillis ());
                SharedPref.setLong(context, "install_time", System.currentTimeMillis ());
            }

        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public Context getContext(){
        return mContext;
    }

    public void initAdConfig(Context context,String data){

        getServerData(context);

        AdUtil.parseConfig(context, data);
    }

    /**
     * Walks the running-process list until an entry's pid matches. Returns null when the list is
     * null or no entry matches.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator i = l.iterator();
        ActivityManager.RunningAppProcessInfo info;

        do {
            if(!i.hasNext())
            {
                return null;
            }

            info = (ActivityManager.RunningAppProcessInfo)i.next();
        } while(info.pid != pid);

        return info.processName;
    }

}
