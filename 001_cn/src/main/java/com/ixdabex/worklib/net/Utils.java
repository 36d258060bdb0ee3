/*
 * Helpers for the attachment download folder and for checking connectivity. getAttachDownloadDir
 * returns the pinAttach folder under external storage when that storage is mounted, creating one
 * directory level with mkdir if it is absent, and otherwise returns /sdcard without creating
 * anything. isNetWorkAvailable is true only when an active network exists and reports itself
 * connected.
 */
package com.ixdabex.worklib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class Utils {
    public static final String PIN_ATTACH = "pinAttach";
    public static String getAttachDownloadDir(Context context){
        String sDir =null;
        if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            sDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+PIN_ATTACH;
            File file = new File(sDir);
            if(!file.exists()){
                file.mkdir();
            }
        }else{
            sDir = "/sdcard";
        }
        return sDir;
    }

    public static boolean isNetWorkAvailable(Context context){
        ConnectivityManager con = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = con.getActiveNetworkInfo();
        if (network != null) {
            return network.isConnected();
        }
        return false;
    }
}
