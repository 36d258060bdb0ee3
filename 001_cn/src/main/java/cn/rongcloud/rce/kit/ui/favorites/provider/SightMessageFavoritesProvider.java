/*
 * Shows a favorited short video (sight) message and plays it on tap. bindView prefers a frame
 * taken from the local video file by createVideoThumbnail, falls back to the message's thumbnail
 * URI, and writes the duration as mm:ss or hh:mm:ss. onItemClick checks media and storage
 * permissions, points the message's local path at a file in the media download directory, and
 * opens SightPlayerActivity. That file path comes from getLocalMediaPath and getFileName, and the
 * constructor's context is kept to locate the directory.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.common.FileUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.model.Message;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;
import io.rong.sight.player.SightPlayerActivity;

import java.io.File;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class SightMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

  private Context context;

  public SightMessageFavoritesProvider(Context context) {
    this.context = context;
  }

  @Override public View newView(Context context, ViewGroup viewGroup) {
    View view = LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_sight_message, viewGroup, false);
    return view;
  }

  @Override public void bindView(View view, UIFavoritesInfo data) {
      Message message = data.getMessage();
      SightMessage sightMessage = (SightMessage) message.getContent();
      ImageView imageThumb = view.findViewById(R.id.rce_sight_thumb);

      Bitmap frameBitmap = getSightFrameBitmap(data);
      // A null frame means there was no readable local file, so the thumbnail URI is loaded
      // instead; getThumbUri must then be non-null.
      if(frameBitmap == null){
          RceGlideManager.getInstance().loadPortrait(sightMessage.getThumbUri().toString(), imageThumb);
      }else {
          imageThumb.setImageBitmap(frameBitmap);
      }
      TextView rce_sight_time = view.findViewById(R.id.rce_sight_time);
      rce_sight_time.setText(getSightDuration(sightMessage.getDuration()));
  }

    /**
     * 获取Sight第一帧数据
     */
    private Bitmap getSightFrameBitmap(UIFavoritesInfo data) {
        Message message = data.getMessage();
        SightMessage sightMessage = (SightMessage) message.getContent();

        Bitmap bitmap = null;
        // The first five characters of the URI string are dropped before it is used as a file
        // path, which strips the scheme from a "file:" URI.
        if(sightMessage.getLocalPath() != null && !TextUtils.isEmpty(sightMessage.getLocalPath().toString())) {
            try {
                // An IllegalArgumentException is logged and the result stays null; retriever
                // failures inside createVideoThumbnail already come back as null.
                bitmap = createVideoThumbnail(sightMessage.getLocalPath().toString().substring(5));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns a frame of the video at filePath, or null when the path is empty, the file does not
     * exist, or the retriever throws.
     */
    public Bitmap createVideoThumbnail(String filePath){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (TextUtils.isEmpty(filePath))
            return null;
        File videoFile = new File(filePath);
        if (!videoFile.exists()){
            return null;
        }
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {

        } finally {
            // The retriever is released after both success and failure, and errors from release
            // are ignored so they cannot replace the result.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }

        if(bitmap == null){
            return null;
        }
        return bitmap;
    }

  @Override public void onItemClick(View view, UIFavoritesInfo data) {
      Message message = data.getMessage();
      final SightMessage sightMessage = (SightMessage) message.getContent();
      if(sightMessage != null) {
          if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
              return;
          }
          if (!PermissionCheckUtil.checkPermissions(view.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
              // When storage permission is missing, it is requested with request code 100 and this
              // tap ends, so the user must tap again after granting it. The cast assumes the
              // view's context is an Activity.
              PermissionCheckUtil.requestPermissions((Activity) view.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
              return;
          }
          // The local path is overwritten on the message content itself, so the SightMessage
          // placed in the intent carries the planned download location.
          String mediaPath = getLocalMediaPath(data.getMessage());
          ((SightMessage)data.getMessage().getContent()).setLocalPath(Uri.parse(mediaPath));
          // The favorite's original target id is copied onto the message before the message is
          // handed to the player.
          data.getMessage().setTargetId(data.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
          Intent intent = new Intent(view.getContext(), SightPlayerActivity.class);
          intent.putExtra("SightMessage", sightMessage);
          intent.putExtra("Message", data.getMessage());
          intent.putExtra("Progress", data.getProgress());
          intent.putExtra("fromSightListImageVisible",false);
          view.getContext().startActivity(intent);
      }
  }

    /**
     * Formats a duration in seconds. 0 or less gives "00:00", and 75 gives minute 1 and second 15,
     * so "01:15". 3725 is 62 minutes, which gives hour 1, minute 2 and second 3725-3600-120=5, so
     * "01:02:05". Any duration of 360000 seconds or more has over 99 hours and is capped at
     * "99:59:59".
     */
    public String getSightDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        int mSecond = duration;
        int second = duration % 60;
        int minute = mSecond / 60;

        if (minute < 60) {
            return unitFormat(minute) + ":" + unitFormat(second);
        }

        int hour = minute / 60;
        if (hour > 99)
            return "99:59:59";
        minute = minute % 60;
        second = mSecond - hour * 3600 - minute * 60;
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 becomes "07"; negatives and values of 10 or more are
     * returned as plain digits.
     */
    public String unitFormat(int time) {
        String timeStr = "";
        if (time >= 0 && time < 10) {
            timeStr = "0" + Integer.toString(time);
        } else {
            timeStr = "" + time;
        }
        return timeStr;
    }

    /**
     * Builds the target file path. The name is the media content's own name, or shortMD5 of the
     * media URL when that name is empty, and getFileName joins it to the media download directory.
     */
    private String getLocalMediaPath(Message message) {
        String name = "";
        if (message.getContent() instanceof MediaMessageContent && ((MediaMessageContent) message.getContent()).getMediaUrl() != null) {
            String mediaUrl = ((MediaMessageContent) message.getContent()).getMediaUrl().toString();
            name = ((MediaMessageContent) message.getContent()).getName();
            if (TextUtils.isEmpty(name)) {
                name = shortMD5(mediaUrl);
            }
        }
        String path = FileUtils.getMediaDownloadDir(context);
        return getFileName(path, name);
    }

    /**
     * Splits off the extension at the last dot, unless that dot is the first character. It then
     * replaces each punctuation character listed in the pattern with an underscore in the base
     * name only and re-attaches the extension, so "clip!.mp4" becomes "clip_.mp4".
     */
    private String getFileName(String folderPath, String fileName) {
        String name = fileName;
        String suffix = "";
        if(fileName.lastIndexOf(".") > 0){
            suffix = fileName.substring(fileName.lastIndexOf("."));
            name = fileName.substring(0, fileName.lastIndexOf("."));
        }
        Pattern pattern = Pattern.compile("[`!@#$%^&*()+=|{}':;',//[//].<>/?！@#￥%……&*（）——+|{}【】‘；：”“’。，、？~~]");
        String fileRegex = pattern.matcher(name).replaceAll("_");
        fileName = fileRegex + suffix;
        File destFile = new File(folderPath, fileName);
        return destFile.getPath();
    }

    /**
     * Joins the strings, hashes them with MD5 and Base64-encodes the 16-byte digest. Removing "="
     * and mapping "+" to "-" and "/" to "_" leaves 22 characters that can be used in a file name.
     * Any exception is logged and gives an empty string.
     */
    private String shortMD5(String... strings) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String str : strings) {
                sb.append(str);
            }
            String str = sb.toString();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            String result = new String(Base64.encode(md.digest(), Base64.NO_WRAP));
            result = result.replace("=", "").replace("+", "-").replace("/", "_");
            result = result.replace("\n", "");
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

  @Override public void onItemLongClick(View view, UIFavoritesInfo data) {

  }

}
