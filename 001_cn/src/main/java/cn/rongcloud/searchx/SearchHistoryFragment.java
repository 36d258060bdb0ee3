/*
 * Keeps recent search keywords in a private SharedPreferences file as one newline-joined string
 * and shows them as tappable rows. SearchManager writes through the static addHistory on each
 * search. The fragment rebuilds its rows from storage on every resume and after the clear button,
 * so it keeps no list in memory. Tapping a row hands the keyword to the registered
 * OnSearchHistoryClickListener, if any.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.contact.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史：SearchManager 每次搜索记录关键字（最近 10 个，最新在前），点击历史重新搜索
 */
public class SearchHistoryFragment extends Fragment {
    private static final String SP_NAME = "rce_search_history";
    private static final String KEY_HISTORY = "history";
    /**
     * Example: with 10 keywords stored, adding an 11th new one drops the oldest.
     */
    private static final int MAX_COUNT = 10;

    public interface OnSearchHistoryClickListener {
        void onClickSearchHistory(String searchText);
    }

    private OnSearchHistoryClickListener listener;
    private LinearLayout historyContainer;
    private View historyLayout;

    public void setOnSearchHistoryClickListener(OnSearchHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zz_common_searchx_history, container, false);
        historyLayout = view.findViewById(R.id.zz_common_history_layout);
        historyContainer = view.findViewById(R.id.zz_common_history_container);
        view.findViewById(R.id.zz_common_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                // Rebuilds at once; without this the old rows would stay until the next resume.
                refresh();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Skips work until onCreateView has bound the views.
        if (historyContainer == null) {
            return;
        }
        historyContainer.removeAllViews();
        List<String> history = getHistory();
        // The whole block, clear button included, is hidden when nothing is stored.
        historyLayout.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String keyword : history) {
            TextView item = (TextView) inflater.inflate(R.layout.zz_common_searchx_history_item, historyContainer, false);
            item.setText(keyword);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickSearchHistory(keyword);
                    }
                }
            });
            historyContainer.addView(item);
        }
    }

    private static SharedPreferences sp() {
        Context context = MultiDexApp.getContext();
        // Null when the application context is not available; callers then treat history as empty
        // or skip writing.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    static List<String> getHistory() {
        SharedPreferences sp = sp();
        String value = sp == null ? null : sp.getString(KEY_HISTORY, null);
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // Splitting on newlines is valid because addHistory turns any newline inside a keyword
            // into a space.
            list.addAll(Arrays.asList(value.split("\n")));
        }
        return list;
    }

    static void addHistory(String keyword) {
        SharedPreferences sp = sp();
        // Null, empty and whitespace-only keywords are never stored.
        if (sp == null || keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String word = keyword.trim().replace('\n', ' ');
        List<String> list = getHistory();
        // Removing an equal entry first keeps keywords unique, so searching an old keyword moves
        // it to the front; matching is exact and case-sensitive.
        list.remove(word);
        list.add(0, word);
        // Trims from the end, which holds the oldest keywords.
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        // apply writes in the background, while a getHistory right afterwards already sees the new
        // value from the in-memory copy.
        sp.edit().putString(KEY_HISTORY, TextUtils.join("\n", list)).apply();
    }

    static void clearHistory() {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().remove(KEY_HISTORY).apply();
        }
    }
}
