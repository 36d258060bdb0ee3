/*
 * Shows the chosen pin receivers in a list and lets the user remove or add receivers. The ids come
 * from the intent and are resolved to staff info through UserTask. The add action opens
 * PinAddMemberSelectActivity with the current ids, and its result replaces the list. All paths
 * share receivers and loaded, and refresh redraws the list and title after each change. finish
 * returns the list to the caller only once it has been loaded or picked.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.common.router.From;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选接收人列表（"receiver_id_list"）：可删除或继续添加。返回时以 RESULT_OK 带回接收人信息（"selectedContacts"），
 * 结果 Intent 的 flags 为 1 表示已按显示顺序排好
 */
public class PinReceiverListActivity extends BaseActivity {
    /**
     * Request code that identifies the add-receiver picker's result in onActivityResult.
     */
    private static final int REQUEST_ADD = 1;
    /**
     * Single backing list for the adapter, the title count, the ids sent to the picker and the
     * result.
     */
    private final ArrayList<StaffInfo> receivers = new ArrayList<>();
    private ReceiverAdapter adapter;
    /**
     * True once receivers holds a fetched or picked list; until then finish returns no result, so
     * the caller's list is not overwritten with an empty one.
     */
    private boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ReceiverAdapter();
        listView.setAdapter(adapter);
        setContentView(listView);
        ArrayList<String> ids = getIntent().getStringArrayListExtra("receiver_id_list");
        // A missing extra becomes an empty list, so load still runs and the screen shows zero
        // receivers.
        load(ids == null ? new ArrayList<String>() : ids);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Starts with a count of 0; refresh replaces it once data arrives.
        actionBar.setTitle(getString(R.string.zz_rcekit_pin_receivers, 0));
        actionBar.setRightTextViewValue(getString(R.string.zz_rcekit_pin_add_receiver));
        actionBar.getRightTextViewVisible().setOnClickListener(v -> {
            // The current receivers are passed to the picker, so it opens with them preselected.
            ArrayList<String> ids = new ArrayList<>();
            for (StaffInfo info : receivers) {
                ids.add(info.getUserId());
            }
            // The limit comes from PinConstant, so it follows the server-configured receiver limit
            // when one is set.
            BasePickActivity.startPickActivityForResult(this, PinAddMemberSelectActivity.class, REQUEST_ADD, ids, null,
                    PinConstant.getMaxSelectCount(), 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
        });
    }

    private void load(final List<String> ids) {
        UserTask.getInstance().getStaffInfoList(ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                show(ids, staffInfos);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // Redraws without setting loaded, so closing after a failed fetch returns nothing.
                refresh();
            }
        });
    }

    private void show(List<String> ids, List<StaffInfo> staffInfos) {
        receivers.clear();
        // Ordered to match the intent's ids, because the fetch result may arrive in a different
        // order.
        receivers.addAll(PinConstant.orderByIds(ids, staffInfos));
        loaded = true;
        refresh();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Guarded because a response may arrive before the action bar has been created.
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.zz_rcekit_pin_receivers, receivers.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK && data != null) {
            ArrayList<StaffInfo> picked = data.getParcelableArrayListExtra(ContactMultiPickActivity.RESULT_SELECTED_CONTACTS);
            if (picked != null) {
                receivers.clear();
                // The picker's result is the whole new selection, so it replaces the list rather
                // than adding to it.
                receivers.addAll(picked);
                loaded = true;
                refresh();
            }
        }
    }

    @Override
    public void finish() {
        if (!loaded) {
            super.finish();
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(ContactMultiPickActivity.RESULT_SELECTED_CONTACTS, receivers);
        // Flag value 1 marks the returned list as already in display order.
        data.setFlags(1);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ReceiverAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return receivers.size();
        }

        @Override
        public StaffInfo getItem(int position) {
            return receivers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, so they change when a row above is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final StaffInfo info = getItem(position);
            // Builds a new row on every call and never reuses convertView.
            LinearLayout row = new LinearLayout(PinReceiverListActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            ImageView portrait = new ImageView(PinReceiverListActivity.this);
            row.addView(portrait, new LinearLayout.LayoutParams(dp(40), dp(40)));
            RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), portrait, R.drawable.rc_default_portrait);
            TextView name = new TextView(PinReceiverListActivity.this);
            name.setText(info.getName());
            name.setTextColor(Color.BLACK);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(dp(12), 0, dp(12), 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(PinReceiverListActivity.this);
            delete.setText(R.string.rce_pin_delete_action);
            delete.setTextColor(Color.RED);
            delete.setPadding(dp(8), dp(4), dp(8), dp(4));
            delete.setOnClickListener(v -> {
                // Removes the first element equal to this row's info, then refresh updates the
                // list and the title count.
                receivers.remove(info);
                refresh();
            });
            row.addView(delete);
            return row;
        }
    }
}
