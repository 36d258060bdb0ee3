/*
 * Reads text from the system clipboard, either the first item as one string or every item as a
 * list. Both return an empty result when there is no clipboard service or no primary clip.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipBoardUtil {

    private static final String MEETINGID="meetingId=";
    /**
     * 提取Context中剪切板的内容
     * @return 剪切板中的文字
     */
    public static String paste(Context context){
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null && cmb.hasPrimaryClip()) {
            if (cmb.getPrimaryClip().getItemCount() > 0) {
                // String.valueOf turns an item with no text into the literal string null, which is
                // not empty and so is returned.
                String temp = String.valueOf(cmb.getPrimaryClip().getItemAt(0).getText());
                if(!TextUtils.isEmpty(temp)){
                    return temp;
                }

            }

        }
        return "";

    }

    /**
     *  提取Context中剪切板的内容,封装成List
     */
      public static List<String> pasteToList(Context context){
        // Items are added without filtering, so empty texts stay in the list, in the clip's item
        // order.
        List<String> stringList=new ArrayList<>();
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null && cmb.hasPrimaryClip()) {
            if (cmb.getPrimaryClip().getItemCount() > 0) {
                for(int i=0;i<cmb.getPrimaryClip().getItemCount();i++){
                    String temp = String.valueOf(cmb.getPrimaryClip().getItemAt(i).getText());
                    stringList.add(temp);
                }
            }
            return stringList;

        }

        return stringList;
    }



}
