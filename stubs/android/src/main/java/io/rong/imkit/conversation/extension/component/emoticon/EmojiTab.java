// Stand-in for the IM UI kit's emoji tab: a grid that types the chosen emoji into the input.
package io.rong.imkit.conversation.extension.component.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class EmojiTab implements IEmoticonTab {
    private EditText mInput;

    /** The input box chosen emoji go to. */
    public void setInput(EditText input) {
        mInput = input;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.star_on);
    }

    @Override
    public View obtainTabPager(Context context, ViewGroup parent) {
        // The grid is one scrolling page with no delete key, unlike the kit's emoji tab, which
        // splits the emoji into pages and ends each page with a delete key.
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(8);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int cp : AndroidEmoji.EMOJI) {
            final String emoji = new String(Character.toChars(cp));
            TextView tv = new TextView(context);
            tv.setText(emoji);
            tv.setTextSize(24);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            tv.setOnClickListener(v -> {
                if (mInput != null) {
                    int start = Math.max(mInput.getSelectionStart(), 0);
                    mInput.getText().insert(start, emoji);
                }
            });
            grid.addView(tv);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        return scroll;
    }

    @Override
    public void onTableSelected(int position) {
    }
}
