// Stand-in for the IM UI kit's dialog that shows a quoted message in full.
package io.rong.imkit.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ReferenceDialog extends DialogFragment {
    private CharSequence mContent;

    public ReferenceDialog() {
    }

    public ReferenceDialog(CharSequence content) {
        mContent = content;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(requireContext());
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(18);
        text.setText(mContent);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(text);
        scroll.setOnClickListener(v -> dismiss());
        text.setOnClickListener(v -> dismiss());
        dialog.setContentView(scroll);
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "ReferenceDialog");
    }
}
