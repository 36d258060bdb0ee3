/*
 * Wraps a search EditText with an icon and a clear button, and turns edits into listener calls.
 * Each text change first cancels any pending search. It then either reports empty text at once or
 * schedules onSearchStart 500 ms later, so only the last edit in a burst of typing searches. The
 * keyboard search action also cancels the pending search and reports the trimmed text directly.
 * The handler, the one pending Runnable and the listener are shared by the text watcher, the
 * editor action and setSearchBarListener.
 */
package cn.rongcloud.search;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.contact.R;

/**
 * 搜索输入框：输入停止 500ms 后回调 onSearchStart，清除按钮清空内容后回调 onClearButtonClick
 */
public class SearchBarView extends RelativeLayout {
    private final ImageView searchIV;
    private final EditText editSearch;
    private final View clearBtn;
    /**
     * Bound to the looper of the thread that builds the view, so delayed searches run on that
     * thread.
     */
    private final Handler handler = new Handler();
    private SearchBarListener listener;
    /**
     * The single queued debounced search, or null; every path that drops or replaces it removes it
     * from the handler first.
     */
    private Runnable searchRunnable;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rce_view_search_bar, this);
        searchIV = findViewById(R.id.iv_icon);
        editSearch = findViewById(R.id.et_search);
        clearBtn = findViewById(R.id.iv_clear);
        clearBtn.setVisibility(GONE);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Icon and clear button follow the raw text, so whitespace alone counts as
                // non-empty here, while afterTextChanged treats it as empty.
                boolean empty = TextUtils.isEmpty(s);
                searchIV.setImageResource(empty ? R.drawable.rce_ic_search : R.drawable.rce_ic_search_focused);
                clearBtn.setVisibility(empty ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling comes before the listener check, so an earlier keystroke's search can
                // never fire after this edit, even with no listener set.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                    searchRunnable = null;
                }
                if (listener == null) {
                    return;
                }
                // Trimmed keyword: typing "  ab " later searches "ab", and whitespace-only text
                // takes the empty branch.
                final String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    // Empty text is reported at once with no delay, so clearing the field is never
                    // debounced.
                    listener.onClearButtonClick();
                    return;
                }
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so the field no longer points at a Runnable that has
                        // already run.
                        searchRunnable = null;
                        // Checked again because the listener may have been replaced or removed
                        // during the 500 ms wait.
                        if (listener != null) {
                            listener.onSearchStart(keyword);
                        }
                    }
                };
                // Example: typing "a" and then "b" 200 ms apart cancels the "a" search, so only
                // "ab" is reported, 500 ms after the second key.
                handler.postDelayed(searchRunnable, 500);
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled; other editor actions pass through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    if (searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                        searchRunnable = null;
                    }
                    // This path is not debounced and may report an empty string, unlike the text
                    // watcher path.
                    listener.onSoftSearchKeyClick(v.getText().toString().trim());
                }
                // Returning false leaves the action to the editor's default handling as well.
                return false;
            }
        });
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the text watcher, which hides the button and calls
                // onClearButtonClick when a listener is set.
                editSearch.setText("");
            }
        });
    }

    /**
     * 设为 null 时不再回调，已排队的搜索也被取消
     */
    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
        if (listener == null && searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
            searchRunnable = null;
        }
    }

    /**
     * Text set directly on the returned field still passes through the same watcher and debounce.
     */
    public EditText getEditText() {
        return editSearch;
    }
}
