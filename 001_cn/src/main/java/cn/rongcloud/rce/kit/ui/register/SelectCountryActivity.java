/*
 * Builds a country and dialing-code picker. onCreate splits each entry of the
 * country_zip_code_list string array into a name and a "+"-prefixed code, and tags each entry with
 * an index letter. It then sorts the entries by that letter and hands them to a CountryAdapter.
 * Touching a letter on the SideBar scrolls the ListView to that letter, and search text goes to
 * filterData, which gives the same adapter a filtered, sorted list. The action bar's option button
 * and the back image swap visibility between the action bar and the search row.
 */
package cn.rongcloud.rce.kit.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.widget.SideBar;
import cn.rongcloud.search.SearchBarAdapter;
import cn.rongcloud.search.SearchBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectCountryActivity extends BaseActivity implements Comparator<CountryZipModel>{

    private ListView listView;
    private RelativeLayout rlSearchTop;
    private SideBar sideBar;
    /**
     * Full list, built once in onCreate; filterData reads it as its source and, for an empty
     * query, hands this same list back to the adapter.
     */
    private ArrayList<CountryZipModel> countryZipModels;
    private CharacterParser characterParser;
    private CountryAdapter adapter;
    private ImageView ivBack;
    private SearchBarView searchBar;
    private View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_select_country);
        initView();
        countryZipModels = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        String[] countries = this.getResources().getStringArray(R.array.country_zip_code_list);
        for (int i = 0; i < countries.length; ++i) {
            // The name is the text before the first '*' and the dialing code is the field after
            // it; the code gets a "+" prefix below.
            String[] country = countries[i].split("\\*");
            CountryZipModel countryZipModel = new CountryZipModel();
            countryZipModel.setCountryName(country[0]);
            countryZipModel.setZipCode("+" + country[1]);

            // The index letter is the first character of the string getSelling returns for the
            // name, uppercased. For example, a leading 'c' becomes "C", while a digit or other
            // character outside A-Z fails the test and becomes "#".
            String firstChar = characterParser.getSelling(country[0]).substring(0, 1).toUpperCase();
            if (firstChar.matches("[A-Z]")) {
                countryZipModel.setFirstChar(firstChar.toUpperCase());
            } else {
                countryZipModel.setFirstChar("#");
            }
            countryZipModels.add(countryZipModel);
        }
        // The sort compares only the index letter, and Collections.sort is stable, so names under
        // one letter keep their order from the resource array; "#" sorts before "A" because '#'
        // has a lower char value.
        Collections.sort(countryZipModels, this);
        adapter = new CountryAdapter(this, countryZipModels);
        listView.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                // A -1 from the adapter means no row for that letter, so the list keeps its
                // current scroll position.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.lv_select_country);
        rlSearchTop = (RelativeLayout) findViewById(R.id.rl_search_top);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on actionBarView having already been assigned in onCreateActionBar when
                // this is tapped.
                rlSearchTop.setVisibility(View.GONE);
                actionBarView.setVisibility(View.VISIBLE);
            }
        });
        searchBar.setSearchBarListener(new SearchBarAdapter() {
            @Override
            public void onSearchStart(String s) {
                filterData(s);
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton backButton = (ImageButton) actionBarView.findViewById(R.id.imgbtn_custom_nav_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) actionBarView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_register_select_country);

        actionBarView.findViewById(R.id.imgbtn_custom_nav_option).setVisibility(View.VISIBLE);
        ((ImageButton) actionBarView.findViewById(R.id.imgbtn_custom_nav_option)).setImageResource(R.drawable.rce_ic_search_focused);
        actionBarView.findViewById(R.id.imgbtn_custom_nav_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSearchTop.setVisibility(View.VISIBLE);
                actionBarView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps a country when the query occurs anywhere in its name or begins the getSelling result
     * for that name; both tests are case-sensitive. The result is re-sorted with compare and
     * pushed to the adapter, while countryZipModels stays whole for later queries.
     */
    private void filterData(String filterStr) {
        ArrayList<CountryZipModel> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = countryZipModels;
        } else {
            filterDataList.clear();
            for (CountryZipModel sortModel : countryZipModels) {
                String name = sortModel.getCountryName();
                if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDataList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDataList, this);

        adapter.updateList(filterDataList);
    }

    @Override
    public int compare(CountryZipModel o1, CountryZipModel o2) {
        return o1.getFirstChar().compareTo(o2.getFirstChar());
    }
}
