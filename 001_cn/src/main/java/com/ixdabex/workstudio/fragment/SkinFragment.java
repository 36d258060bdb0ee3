/*
 * Builds a vertical radio list of the two skins in code, with no layout file, and checks the one
 * the skin manager reports as current. Picking another button loads that skin through the built-in
 * loader strategy and shows a toast.
 */
package com.ixdabex.workstudio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdabex.worklib.utils.ToastUtil;

import skin.support.SkinCompatManager;

/**
 * 设置皮肤：默认皮肤或内置的 night 皮肤，选中即切换，重新打开的页面使用新皮肤
 */
public class SkinFragment extends Fragment {
    private static final String[] NAMES = {"默认皮肤", "夜间皮肤"};
    /**
     * Index-aligned with NAMES: the loop reads both arrays with the same index, so they must keep
     * the same length and order.
     */
    private static final String[] SKINS = {"", "night"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.VERTICAL);
        // Converts 16 dp to pixels. On a density of 2.0 this gives 32 px, and the buttons use half
        // of that on their left and right.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        group.setPadding(pad, pad, pad, pad);
        String current = SkinCompatManager.getInstance().getCurSkinName();
        for (int i = 0; i < SKINS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(NAMES[i]);
            button.setTag(SKINS[i]);
            button.setPadding(pad / 2, pad, pad / 2, pad);
            group.addView(button);
            // A null current name is treated as empty. group.check runs here, before the listener
            // is set below, so the initial selection does not reload a skin.
            if (TextUtils.equals(current == null ? "" : current, SKINS[i])) {
                group.check(button.getId());
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Returns early when no button has the id, for example when the check is cleared
                // and the id is -1.
                View button = radioGroup.findViewById(checkedId);
                if (button == null) {
                    return;
                }
                // The tag holds the skin name that the loop stored for this button.
                SkinCompatManager.getInstance().loadSkin((String) button.getTag(), SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
                ToastUtil.showToast("皮肤已切换");
            }
        });
        return group;
    }
}
