/*
 * Picker over the contact tree, plus a search over staff and positions; both write to PickManager.
 * A bottom bar shows the checked count and a confirm button, which is enabled only when at least
 * max(minCount, 1) people are checked. Confirm returns the checked ids as the result. Subclasses
 * can change what confirm and a tap on the count do.
 */
package cn.rongcloud.picker.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.portal.ContactFragment;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.search.PickSearchFragment;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 从通讯录中多选人员：内容为可勾选的通讯录，搜索可按人员和职位勾选，底部显示已选人数和确定按钮
 */
public class ContactMultiPickActivity extends BasePickActivity {
    /**
     * Both keys carry the same list of ids.
     */
    public static final String RESULT_PICKED_IDS = "pickedIds";
    public static final String RESULT_SELECTED_CONTACTS = "selectedContacts";

    protected LinearLayout summaryLinearLayout;
    protected TextView countTextView;
    protected TextView confirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets up PickManager before the summary views below are looked up.
        super.onCreate(savedInstanceState);
        summaryLinearLayout = findViewById(R.id.zz_common_pick_summary);
        countTextView = findViewById(R.id.zz_common_pick_count);
        confirmTextView = findViewById(R.id.zz_common_pick_confirm);
        countTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickSummaryViewClick();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> checked = PickManager.getInstance().getCheckedStaffIds();
                // Same rule as the button state: minCount 0 still needs one person, and minCount 3
                // needs three.
                if (checked.size() >= Math.max(minCount, 1)) {
                    onClickConfirmButton(checked);
                }
            }
        });
        // Shows the preselected count at once instead of waiting for the first change.
        updateCountView();
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.zz_common_picker_activity;
    }

    @Override
    protected Fragment onResolveContentFragment() {
        return ContactFragment.newPickInstance();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        return (T) new PickSearchFragment();
    }

    /**
     * 点击确定；默认把选中的人员 id 作为结果返回
     */
    protected void onClickConfirmButton(List<String> selectedContactId) {
        ArrayList<String> ids = new ArrayList<>(selectedContactId);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_PICKED_IDS, ids);
        intent.putStringArrayListExtra(RESULT_SELECTED_CONTACTS, ids);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 点击已选人数；子类可打开已选详情
     */
    protected void onPickSummaryViewClick() {
    }

    @Override
    protected void updateCountView() {
        // Status updates can arrive before onCreate has found the views, because the base class
        // registers the listener earlier.
        if (countTextView == null) {
            return;
        }
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, count));
        // Counts only removable selections, because uncheckable ids are not in getCheckedStaffIds.
        confirmTextView.setEnabled(count >= Math.max(minCount, 1));
    }
}
