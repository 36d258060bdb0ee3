package cn.rongcloud.rce.kit.ui.forward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选转发目标的明细：可逐个移除；返回时以 RESULT_OK 带回被移除的 id 列表（ForwardConst.REMOVED，可能为空）
 */
public class ForwardSelectedDetailActivity extends BaseActivity {
    private final List<SelectedContactInfo> contacts = new ArrayList<>();
    private final ArrayList<String> removedIds = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<SelectedContactInfo> selected = getIntent().getParcelableArrayListExtra(ForwardConst.SELECTED_CONTACTS);
        if (selected != null) {
            for (SelectedContactInfo info : selected) {
                if (info.isCheckable()) {
                    contacts.add(info);
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        setContentView(listView);
        refreshTitle();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_forward_selected_title);
    }

    private void refreshTitle() {
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.zz_rcekit_forward_selected_title) + "(" + contacts.size() + ")");
        }
    }

    private void remove(SelectedContactInfo info) {
        contacts.remove(info);
        removedIds.add(info.getId());
        adapter.notifyDataSetChanged();
        refreshTitle();
        if (contacts.isEmpty()) {
            finish();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ForwardConst.REMOVED, removedIds);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public SelectedContactInfo getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(ForwardSelectedDetailActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            final SelectedContactInfo info = getItem(position);
            ImageView portrait = new ImageView(ForwardSelectedDetailActivity.this);
            row.addView(portrait, new LinearLayout.LayoutParams(dp(40), dp(40)));
            int defaultIcon = info.getDefaultIcon() != 0 ? info.getDefaultIcon() : R.drawable.rc_default_portrait;
            RceGlideManager.getInstance().loadPortrait(info.getPortraitUrl(), portrait, defaultIcon);
            TextView name = new TextView(ForwardSelectedDetailActivity.this);
            name.setText(TextUtils.isEmpty(info.getName()) ? info.getId() : info.getName());
            name.setTextColor(Color.BLACK);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setPadding(dp(12), 0, dp(12), 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView remove = new TextView(ForwardSelectedDetailActivity.this);
            remove.setText(R.string.zz_rcekit_forward_remove);
            remove.setTextColor(getResources().getColor(R.color.color_primary));
            remove.setPadding(dp(8), dp(4), dp(8), dp(4));
            remove.setOnClickListener(v -> remove(info));
            row.addView(remove);
            return row;
        }
    }
}
