/*
 * Builds a form in code with an address field, a save button, and a delete button that is shown
 * only when an existing entry was passed in. Save normalizes and validates the text, then either
 * renames the matching cached entry or appends a new unchecked one. Delete removes the matching
 * entry unless it is the checked one. Both paths read the whole list from ServerConfigHelper,
 * change it in memory and write it back whole through finishWith, which closes the screen only
 * when the write succeeds.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;

import java.util.List;

/**
 * 新增服务器地址，或编辑 / 删除一个已有地址（extra "serverConfig"）。保存后写入缓存并以 RESULT_OK 返回
 */
public class ServerAddActivity extends BaseActivity {
    private EditText addressEdit;
    /**
     * Entry being edited, or null when adding; its address is the key used to find the cached
     * entry, compared case-insensitively.
     */
    private ServerConfigBean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editing = (ServerConfigBean) getIntent().getSerializableExtra("serverConfig");
        // 16dp converted to pixels for the current screen density, used as padding on all four
        // sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        addressEdit = new EditText(this);
        addressEdit.setHint(R.string.zz_rcekit_server_hint);
        addressEdit.setSingleLine(true);
        addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        if (editing != null) {
            addressEdit.setText(editing.getAddress());
        }
        root.addView(addressEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button save = new Button(this);
        save.setText(R.string.zz_rcekit_server_save);
        save.setOnClickListener(v -> save());
        root.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button delete = new Button(this);
        delete.setText(R.string.zz_rcekit_server_delete);
        // Delete needs an entry to match, so it is hidden in add mode; delete() is therefore only
        // reachable when editing is non-null.
        delete.setVisibility(editing != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> delete());
        root.addView(delete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.zz_rcekit_server_add_title);
    }

    private void save() {
        String address = addressEdit.getText().toString().trim();
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        String lower = address.toLowerCase();
        // Requires an http or https scheme in any letter case plus a full match of the platform
        // web-URL pattern; "a.com" fails the scheme check even though it matches the pattern.
        if (!(lower.startsWith("http://") || lower.startsWith("https://")) || !Patterns.WEB_URL.matcher(address).matches()) {
            Toast.makeText(this, R.string.server_invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        List<ServerConfigBean> list = ServerConfigHelper.getInstance().getServerListByCache(this);
        ServerConfigBean target = null;
        // One pass both finds the entry being edited and rejects duplicates; the edited entry
        // skips the duplicate check, so saving it unchanged or with only a case change is allowed.
        for (ServerConfigBean bean : list) {
            boolean isEditing = editing != null && bean.getAddress().equalsIgnoreCase(editing.getAddress());
            if (isEditing) {
                target = bean;
            } else if (bean.getAddress().equalsIgnoreCase(address)) {
                Toast.makeText(this, R.string.zz_rcekit_server_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (target == null) {
            // New entries start unchecked and stamped with the current time; editing keeps the
            // entry's check flag and time and only replaces its address.
            list.add(new ServerConfigBean(address, false, System.currentTimeMillis()));
        } else {
            target.setAddress(address);
        }
        finishWith(list);
    }

    private void delete() {
        List<ServerConfigBean> list = ServerConfigHelper.getInstance().getServerListByCache(this);
        for (int i = 0; i < list.size(); i++) {
            ServerConfigBean bean = list.get(i);
            if (bean.getAddress().equalsIgnoreCase(editing.getAddress())) {
                // The checked entry is the server in use, so it cannot be removed; the toast shows
                // and nothing is written.
                if (bean.isCheck()) {
                    Toast.makeText(this, R.string.zz_rcekit_server_delete_checked, Toast.LENGTH_SHORT).show();
                    return;
                }
                list.remove(i);
                break;
            }
        }
        finishWith(list);
    }

    private void finishWith(List<ServerConfigBean> list) {
        // RESULT_OK is set only after the write has committed, so it means the cache already holds
        // the new list; on failure the screen stays open.
        if (ServerConfigHelper.getInstance().cacheList(this, list)) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.server_setting_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
