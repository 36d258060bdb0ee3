/*
 * Shows the file messages of one conversation as a list and opens a tapped file in a web view.
 * onCreate reads the conversation from the intent and makes one request for up to
 * DEFAULT_FILE_COUNT messages of type "RC:FileMsg". It then looks up staff info for the distinct
 * senders, and setListAdapterData turns the messages into ItemData rows for FileListAdapter. The
 * adapter shows each file's name, sender, time, size and a type icon. A tap passes the file's URL
 * and message to RceWebActivity. The empty-state layout appears when nothing comes back or every
 * message is filtered out.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends BaseActivity {

    /**
     * Only one history request is made, so the list never holds more than this many file messages.
     */
    private final static int DEFAULT_FILE_COUNT = 100;
    private LinearLayout linearFileEmptyLayout;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        actionBar.setOptionVisible(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.rce_file));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_file_list);
        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        // Falls back to type value 0 when the intent has no conversation type extra.
        conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
        ListView list = findViewById(R.id.fileList);
        linearFileEmptyLayout = findViewById(R.id.rce_conversation_file_empty_layout);

        final FileListAdapter adapter = new FileListAdapter();
        list.setAdapter(adapter);

        // Filled once the history request succeeds, before the staff lookup, so both staff
        // callbacks can build rows from the same messages.
        final List<Message> oldHistoryMsgs = new ArrayList<>();
        IMTask.IMLibApi.getHistoryMessages(conversationType, targetId, "RC:FileMsg", -1, DEFAULT_FILE_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {

                // An empty or null result shows the empty layout at once. onError below only logs,
                // so a failed request leaves an empty list without the empty layout.
                if (messages != null && messages.size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    oldHistoryMsgs.addAll(messages);
                    for (Message item : messages) {
                        // Removes repeated sender ids and keeps first-seen order, so senders [a,
                        // b, a] are sent to the staff lookup as [a, b].
                        if (!list.contains(item.getSenderUserId())) {
                            list.add(item.getSenderUserId());
                        }
                    }
                    UserTask.getInstance().getStaffInfoList(list, new SimpleResultCallback<List<StaffInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                            setListAdapterData(oldHistoryMsgs, staffInfoList, adapter);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode e) {
                            super.onFailOnUiThread(e);
                            // When the staff lookup fails, rows are still built with a null staff
                            // list, so every sender name falls back to the raw user id.
                            setListAdapterData(oldHistoryMsgs, null, adapter);
                        }
                    });
                } else {
                    linearFileEmptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                RongLog.e(TAG, "getFileMessage Error : " + e);
            }
        });

    }

    /**
     * Runs on the UI thread from the staff lookup callbacks. It skips recalled (CANCELED) messages
     * and resolves each sender's display name. It then appends the rows to the adapter and redraws
     * it.
     */
    private void setListAdapterData(List<Message> oldHistoryMsgs, List<StaffInfo> staffInfoList, FileListAdapter adapter) {
        List<ItemData> list = new ArrayList<>();
        for (Message item : oldHistoryMsgs) {
            if (item.getSentStatus() == Message.SentStatus.CANCELED)//不显示撤回的文件
                continue;
            ItemData e = new ItemData();
            e.message = item;
            StaffInfo staffInfo = getStaffInfo(staffInfoList, item.getSenderUserId());
            // A sender with no matching StaffInfo is shown by user id, for example "u42" stays
            // "u42".
            e.senderName = staffInfo != null ? staffInfo.getName() : item.getSenderUserId();
            e.senderId = item.getSenderUserId();
            list.add(e);
        }
        // Also covers the case where messages arrived but all were recalled, which the earlier
        // empty check cannot see.
        if (list.size() == 0) {//如果没有文件，显示“暂无文件”
            linearFileEmptyLayout.setVisibility(View.VISIBLE);
        }
        // setFileData appends rather than replaces, which is correct here because it is called
        // once per activity.
        adapter.setFileData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by user id that returns the first match. A null list gives null, and userId
     * must be non-null because equals is called on it.
     */
    private StaffInfo getStaffInfo(List<StaffInfo> staffInfoList, String userId) {
        if (staffInfoList == null) {
            return null;
        }
        for (StaffInfo item : staffInfoList) {
            if (userId.equals(item.getUserId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses 1024-based steps and keeps two decimals above bytes. For example 500 gives "500 B",
     * 1536 gives "1.50 KB" and 3145728 gives "3.00 MB". Anything from 1 GiB up uses the "G"
     * suffix.
     */
    private String convertFileSize(long size) {
        if (size < 1024L) {
            return String.format("%d B", (int) size);
        }

        if (size < 1024L * 1024L) {
            return String.format("%.2f KB", (float) size / 1024L);
        }

        if (size < 1024L * 1024L * 1024L) {
            return String.format("%.2f MB", (float) size / (1024L * 1024L));
        }

        return String.format("%.2f G", (float) size / (1024L * 1024L * 1024L));
    }

    /**
     * Caches a row's child views in the view's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView itemIcon;
        TextView itemTitle;
        TextView itemDetail;
    }

    private static class ItemData {
        String senderId;
        String senderName;
        Message message;
    }

    /**
     * Only the format strings are read, in getView, where they are compared with the FileMessage
     * type in lower case.
     */
    private enum FileFormat {
        WORD(0, "doc"), TXT(1, "txt"), MP3(2, "mp3"), EXCEL(3, "xlsx"), PDF(4, "pdf"), OTHER(5, "");

        private int value;

        private String format;

        FileFormat(int value, String format) {
            this.value = value;
            this.format = format;
        }
    }

    /**
     * Row data comes from setFileData. Each row is bound to a file message and gets its own click
     * handler.
     */
    private class FileListAdapter extends BaseAdapter {
        List<ItemData> fileData = new ArrayList<>();

        public void setFileData(List<ItemData> data) {
            fileData.addAll(data);
        }

        @Override
        public int getCount() {
            return fileData.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return fileData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the ListView has no recycled view to reuse.
            // Otherwise the holder stored in the tag is taken back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_file_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.rce_portrait);
                viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.rce_title);
                viewHolder.itemDetail = (TextView) convertView.findViewById(R.id.rce_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ItemData fileData = (ItemData) getItem(position);
            final Message message = fileData.message;
            // The cast relies on the history query asking only for "RC:FileMsg" messages.
            final FileMessage fileMessage = (FileMessage) message.getContent();
            String sentTime = TimeUtils.formatData(FileListActivity.this, message.getSentTime());
            String size = convertFileSize(fileMessage.getSize());
            String sendName = fileData.senderName;
            // In group chats the group's cached display name replaces the staff name, with the
            // staff name (or user id) as the fallback.
            if (conversationType == Conversation.ConversationType.GROUP) {
                sendName = GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(targetId, fileData.senderId, sendName);
            }
            // Joins sender, time and size with spaces, for example sender "u42" and size 1536 give
            // "u42 <time> 1.50 KB".
            String detail = String.format("%s %s %s", sendName, sentTime, size);
            String itemTitle = fileMessage.getName();
            String fileUrlType = fileMessage.getType();
            viewHolder.itemTitle.setText(itemTitle);
            viewHolder.itemDetail.setText(detail);

            // An empty type gives the generic icon. The WORD check matches by prefix, so both
            // "doc" and "docx" get the Word icon, while mp3, xlsx and pdf need an exact match. Any
            // other type takes its icon from the file name, and only when the name is non-empty.
            if (TextUtils.isEmpty(fileUrlType)) {
                viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_file);
            } else {
                if (fileUrlType.toLowerCase().startsWith(FileFormat.WORD.format)) {
                    viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_word);
                } else if (fileUrlType.toLowerCase().equals(FileFormat.MP3.format)) {
                    viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_music);
                } else if (fileUrlType.toLowerCase().equals(FileFormat.EXCEL.format)) {
                    viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_excel);
                } else if (fileUrlType.toLowerCase().equals(FileFormat.PDF.format)) {
                    viewHolder.itemIcon.setImageResource(R.drawable.rce_ic_pdf);
                } else {
                    if (!TextUtils.isEmpty(itemTitle)) {
                        viewHolder.itemIcon.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), fileMessage.getName()));
                    }
                }
            }

            // The listener is set again on every bind, so a recycled row always opens the file it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = "";
                    try {
                        // Takes the remote URL when it is present and non-empty, otherwise the
                        // local path. If the local path is null, toString throws, the exception is
                        // caught, and uri stays empty.
                        uri = fileMessage.getFileUrl() != null && !TextUtils.isEmpty(fileMessage.getFileUrl().toString()) ? fileMessage.getFileUrl().toString() : fileMessage.getLocalPath().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stops here with a toast when the network isolation check intercepts the
                    // address, and the web view is not opened.
                    if (NetIsolationUtil.isIMIsolationDetection(uri).isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                        return;
                    }
                    // The remote URL is used when present, otherwise the uri chosen above.
                    String url = fileMessage.getFileUrl() != null ? fileMessage.getFileUrl().toString() : uri;
                    Intent intent = new Intent(FileListActivity.this, RceWebActivity.class);
                    // A fixed prefix in the URL is replaced with a file-viewer address. The whole
                    // message goes along as "item_data".
                    intent.putExtra("url", url.replace("https://\u200bapptest", "https://appim.example:32002/fileview/?ssl=1&furl="));
                    intent.putExtra("item_data", message);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
