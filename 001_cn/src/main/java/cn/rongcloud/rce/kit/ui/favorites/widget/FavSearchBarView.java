/*
 * A search bar with an icon, a text field and a clear button that reports to a SearchBarListener.
 * Typing swaps the icon and shows or hides the clear button. After 500 ms without further edits,
 * the trimmed text is sent to onSearchStart. The searchContentCleared flag, set only by
 * clearSearchContent, lets the watcher tell a clear-button reset from the user deleting text, so
 * onClearButtonClick fires only for the former. The IME search key and a tap on the bar itself
 * also reach the listener.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.search.SearchBarListener;

/**
 * 搜索输入框
 */
public class FavSearchBarView extends RelativeLayout {

    private ImageView searchIV;
    private EditText editSearch;
    private View clearBtn;
    private Handler handler;
    private SearchBarListener listener;
    /**
     * Set by clearSearchContent before its setText, then read and reset in afterTextChanged.
     */
    private boolean searchContentCleared;

    public FavSearchBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rce_view_search_bar, this);
        searchIV = findViewById(R.id.iv_icon);
        editSearch = findViewById(R.id.et_search);
        handler = new Handler();
        editSearch.addTextChangedListener(new TextWatcher() {
            // Holds the last scheduled search so that a newer edit can cancel it.
            Runnable searchRunnable = null;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses clearBtn, which is found later in the constructor. This works because no
                // text change is delivered before the constructor finishes.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search_focused));
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search));
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // Cancelling first means only the last edit in a burst triggers a search. Typing
                // "ab" quickly schedules "a", then replaces it with "ab", which runs 500 ms after
                // the second key.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }
                // Trimming means whitespace-only input is treated as empty and starts no search.
                final String keywords = editSearch.getText().toString().trim();

                if (!TextUtils.isEmpty(keywords)) {
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchStart(keywords);
                        }
                    };
                    /*
                      500毫秒后执行searchRunnable
                     */
                    handler.postDelayed(searchRunnable, 500);
                } else {
                    // Deleting text by hand leaves the flag false, so no clear callback fires.
                    // With no listener the method returns earlier and the flag stays set.
                    if (searchContentCleared) {
                        listener.onClearButtonClick();
                        searchContentCleared = false;
                    }
                }
            }
        });

        editSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        listener.onSoftSearchKeyClick(v.getText().toString());
                    }
                }
                // Returning false lets the editor's default action handling run as well.
                return false;
            }
        });
        clearBtn = findViewById(R.id.iv_clear);
        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchContent();
                searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search));
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // Forces the keyboard open for the field, then reports an empty query through the
                // soft-search callback.
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                listener.onSoftSearchKeyClick("");
            }
        });
    }

    boolean isSearchTextEmpty() {
        // Compares the untrimmed text, so a field holding only spaces does not count as empty
        // here.
        return editSearch.getText().toString().equals("");
    }

    public void setSearchBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    public void clearSearchContent() {
        // The flag must be set before setText, because setText runs the watcher synchronously and
        // afterTextChanged reads the flag.
        searchContentCleared = true;
        editSearch.setText("");
    }

    public void setSearchHint(String hint) {
        editSearch.setHint(hint);
    }

    void setSearchText(String text) {
        // Empty text only hides the clear button and leaves the field's current content as it is.
        // Non-empty text goes through the watcher and may schedule a search.
        if (TextUtils.isEmpty(text)) {
            clearBtn.setVisibility(View.GONE);
        } else {
            editSearch.setText(text);
            editSearch.setSelection(text.length());
            searchIV.setImageDrawable(getResources().getDrawable(R.drawable.rce_ic_search_focused));
            clearBtn.setVisibility(View.VISIBLE);
        }
    }

    public EditText getEditText() {
        return editSearch;
    }

}
