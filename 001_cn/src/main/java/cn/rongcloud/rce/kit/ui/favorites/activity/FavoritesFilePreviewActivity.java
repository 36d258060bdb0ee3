/*
 * Shows a favorited file message in the shared file preview screen and keeps the stored favorite
 * in step when the file is saved under a new name. Callers launch it for a result through
 * activityStart or fragmentStart, which put the file message, the save directory and the favorite
 * uid into extras. onCreate reads these extras before the parent's onCreate runs, so the fields
 * are filled by then. When the base class reports a renamed local file, the message's local path
 * is rewritten, its encoded form is stored back into the favorite and the updated message becomes
 * the result. The menu forwards the file or deletes the favorite.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.widget.BaseFilePreviewActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class FavoritesFilePreviewActivity extends BaseFilePreviewActivity {
    /**
     * These three keys are used both by the launch helpers and in the result intent built in
     * onFileNameChanged.
     */
    public static final String INTENT_FILE_MESSAGE = "file_message";
    public static final String INTENT_SAVE_PATH = "save_path";
    public static final String INTENT_IDENTIFY_ID = "identify_id";

    private static final String TAG = FavoritesFilePreviewActivity.class.getSimpleName();

    /**
     * Stays null unless the message has a local path whose last segment is not empty; it is the
     * first argument passed to DownloadInfo.
     */
    private String saveFileName = null;

    private FileMessage fileMessage;
    private String savePath;
    private String uid;
    private String fileName;
    private String url;
    private long size;

    /**
     * Starts the preview for a result, so the caller's onActivityResult receives the renamed
     * message.
     */
    public static void activityStart(Activity startActivity, FileMessage fileMessage, String savePath, String identifyId, int requestCode) {
        Intent intent = new Intent(startActivity, FavoritesFilePreviewActivity.class);
        intent.putExtra(INTENT_FILE_MESSAGE, fileMessage);
        intent.putExtra(INTENT_SAVE_PATH, savePath);
        intent.putExtra(INTENT_IDENTIFY_ID, identifyId);
        startActivity.startActivityForResult(intent, requestCode);
    }

    public static void fragmentStart(Fragment fragment, FileMessage fileMessage, String savePath, String identifyId, int requestCode) {
        Context context = fragment.getContext();
        // Returns without launching anything when the fragment is not attached to a context.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FavoritesFilePreviewActivity.class);
        intent.putExtra(INTENT_FILE_MESSAGE, fileMessage);
        intent.putExtra(INTENT_SAVE_PATH, savePath);
        intent.putExtra(INTENT_IDENTIFY_ID, identifyId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, so the fields the parent may read are already filled.
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
        // fileImage belongs to the parent and exists only after super.onCreate; the icon is chosen
        // from the file name's type.
        fileImage.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), fileMessage.getName()));
    }

    private void readIntent(Intent intent) {
        fileMessage = intent.getParcelableExtra(INTENT_FILE_MESSAGE);
        uid = intent.getStringExtra(INTENT_IDENTIFY_ID);
        savePath = intent.getStringExtra(INTENT_SAVE_PATH);
        // The local path is a Uri; its string form becomes a File only to take the last segment,
        // so a path ending in /docs/a.pdf gives a.pdf.
        if (fileMessage.getLocalPath() != null) {
            saveFileName = new File(fileMessage.getLocalPath().toString()).getName();
            if (TextUtils.isEmpty(saveFileName)) {
                saveFileName = null;
            }
        }
        fileName = fileMessage.getName();
        // getFileUrl is dereferenced directly, so the message must carry a remote URL.
        url = fileMessage.getFileUrl().toString();
        size = fileMessage.getSize();
    }

    @Override
    protected void onFileNameChanged(String newFileName) {
        // newFileName is URI-decoded before it is joined to the save directory, so savePath /x and
        // the name my%20file.pdf give the local path /x/my file.pdf.
        fileMessage.setLocalPath(Uri.parse(savePath + File.separator + Uri.decode(newFileName)));
        try {
            // The encoded message bytes are turned into a UTF-8 string and saved as the favorite's
            // new content without waiting for the result. Java always supports UTF-8, so the catch
            // is not expected to run.
            String newString = new String(fileMessage.encode(), "UTF-8");
            FavoritesTask.getInstance().updateContentAsync(uid, newString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The result carries the updated message and uid so the launching screen can refresh its
        // own copy of this favorite.
        Intent intent = new Intent();
        intent.putExtra(INTENT_FILE_MESSAGE, fileMessage);
        intent.putExtra(INTENT_IDENTIFY_ID, uid);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected DownloadInfo getDownloadInfo() {
        // Passes the values read in readIntent; saveFileName may be null when no local file name
        // is known.
        return new DownloadInfo(saveFileName, fileName, savePath, url, uid, size);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // Replaces the default bar with a custom layout whose title shows the file name and whose
        // option button opens the menu.
        View navigationbarLayout = actionBar.setActionBar(R.layout.rce_action_bar_favorites);
        TextView title = navigationbarLayout.findViewById(R.id.rce_tv_nav_title);
        title.setText(fileName);

        navigationbarLayout.findViewById(R.id.rce_imgbtn_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navigationbarLayout.findViewById(R.id.rce_imgbtn_nav_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void showDialog() {
        String[] titles = new String[]{getResources().getString(R.string.rce_transfer_picture),
                getResources().getString(R.string.rce_remove)};
        OptionsPopupDialog.newInstance(this, titles)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            Intent intent = new Intent(FavoritesFilePreviewActivity.this, ForwardActivity.class);
                            intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                            // The forward screen takes a Message, so the file content is wrapped
                            // in a new private-conversation message with a literal target id
                            // string.
                            intent.putExtra(ForwardConst.FORWARD_MESSAGE, Message.obtain("targetId", Conversation.ConversationType.PRIVATE, fileMessage));
                            startActivity(intent);
                        } else if (which == 1) {
                            // The delete uses the uid from the launch intent; on success, other
                            // screens receive the same uid through the event.
                            FavoritesTask.getInstance().deleteSingleFavorite(uid, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    Toast.makeText(FavoritesFilePreviewActivity.this, R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(uid));
                                    finish();
                                }
                            });
                        }
                    }
                }).show();
    }
}
