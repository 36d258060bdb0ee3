/*
 * Portal page of the favorites search that offers up to six category labels; tapping one picks the
 * matching primary search module and passes it to the search center fragment. init must run before
 * the view is created, because initView reads primarySearchModules and wires a label only when the
 * list has a module at that label's position. The mapping is positional: text, sight image,
 * hyperlink, file, location and voice take indexes zero to five. Touches on the page root are
 * consumed so they don't pass to views beneath it.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.widget.UnderlineTextView;

import java.util.List;

public class FavoritesSearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private List<SearchableModule> primarySearchModules;
    private FavoritesBaseSearchCenterFragment searchManagerFragment;
    private SearchableModule defaultSearchModule;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_favorites_search_fragment_portal, container,
                false);
        view.setOnTouchListener(this);
        initView(view);
        return view;
    }

    /**
     * Stores the module list and the center fragment; if this is called after onCreateView, no
     * label receives a click listener.
     */
    public void init(List<SearchableModule> primarySearchModules,
                     FavoritesBaseSearchCenterFragment searchManagerFragment) {
        this.primarySearchModules = primarySearchModules;
        this.searchManagerFragment = searchManagerFragment;
    }

    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
    }

    @Override
    public void onClick(View v) {
        // The label id selects a module by list position; for example tapping utv_file picks index
        // 3, the fourth module. Labels are only wired when the list is long enough, so a wired
        // label never asks for a missing index.
        if (v.getId() == R.id.utv_text) {
            defaultSearchModule = primarySearchModules.get(0);
        } else if (v.getId() == R.id.utv_sight_image) {
            defaultSearchModule = primarySearchModules.get(1);
        } else if (v.getId() == R.id.utv_hyperlink) {
            defaultSearchModule = primarySearchModules.get(2);
        } else if (v.getId() == R.id.utv_file) {
            defaultSearchModule = primarySearchModules.get(3);
        } else if (v.getId() == R.id.utv_location) {
            defaultSearchModule = primarySearchModules.get(4);
        } else if (v.getId() == R.id.utv_voice) {
            defaultSearchModule = primarySearchModules.get(5);
        }
        // A click from an unmatched view leaves defaultSearchModule unchanged, so a module set
        // earlier by setDefaultSearchModule or a previous tap is passed again.
        if (defaultSearchModule != null) {
            searchManagerFragment.setCheckedtSearchModule(defaultSearchModule);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View view) {
        // With no list, no label gets a listener, so the page shows but taps on the labels do
        // nothing.
        if (this.primarySearchModules == null) {
            return;
        }
        // Each block needs one more module than its index; a list of three modules wires only the
        // text, sight image and hyperlink labels and leaves the rest inert.
        if (primarySearchModules.size() > 0) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_text);
            SearchableModule primarySearchModule = this.primarySearchModules.get(0);
            utvText.setOnClickListener(this);
        }

        if (primarySearchModules.size() > 1) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_sight_image);
            SearchableModule primarySearchModule = this.primarySearchModules.get(1);
            utvText.setOnClickListener(this);
        }

        if (primarySearchModules.size() > 2) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_hyperlink);
            SearchableModule primarySearchModule = this.primarySearchModules.get(2);
            utvText.setOnClickListener(this);
        }

        if (primarySearchModules.size() > 3) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_file);
            SearchableModule primarySearchModule = this.primarySearchModules.get(3);
            utvText.setOnClickListener(this);
        }

        if (primarySearchModules.size() > 4) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_location);
            SearchableModule primarySearchModule = this.primarySearchModules.get(4);
            utvText.setOnClickListener(this);
        }

        if (primarySearchModules.size() > 5) {
            UnderlineTextView utvText = view.findViewById(R.id.utv_voice);
            SearchableModule primarySearchModule = this.primarySearchModules.get(5);
            utvText.setOnClickListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the portal root.
        return true;
    }
}
