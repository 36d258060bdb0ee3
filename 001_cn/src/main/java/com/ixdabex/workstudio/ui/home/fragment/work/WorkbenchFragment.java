/*
 * Loads a list of work groups and shows each group in its own WorkGridFragment, added as a child
 * fragment to a fixed container. iniData starts the request through getData, and a successful
 * result goes to addFragmentData. That method places groups by index and makes visible each
 * container that gets a group. The first group fills the editable common-apps grid, and an entry
 * with id "110" is appended to its items. init registers an EventBus subscriber that sends later
 * edited lists to that same grid. workGridFragment_cy links the first load to those edits.
 */
package com.ixdabex.workstudio.ui.home.fragment.work;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdabex.worklib.adapter.BannerDetail;
import com.ixdabex.worklib.adapter.WordAllItem;
import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.manager.EditWordEvent;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkbenchFragment extends BaseFragment {

    /**
     * Containers looked up in init. Except for ll_content_changyong, addFragmentData sets each one
     * VISIBLE only when it has a group for it.
     */
    private View ll_content_1 ,ll_content_2 ,fragment_right, fragment_left,ll_content_changyong;

    List<BannerDetail> listurl;
    /**
     * Grid for the first group. It stays null until a load succeeds, and setUpdateList does
     * nothing while it is null.
     */
    WorkGridFragment workGridFragment_cy;

    public WorkbenchFragment() {
        // Required empty public constructor
    }

    @Override
    protected void init(View mRootView) {
        mRootView.findViewById(R.id.fragment_left);
        mRootView.findViewById(R.id.fragment_right);
        ll_content_1 = mRootView.findViewById(R.id.ll_content_1);
        ll_content_2 = mRootView.findViewById(R.id.ll_content_2);

        fragment_right = mRootView.findViewById(R.id.fragment_right);
        fragment_left = mRootView.findViewById(R.id.fragment_left);
        ll_content_changyong = mRootView.findViewById(R.id.ll_content_changyong);

        // Registering here delivers any sticky EditWordEvent already posted at once, while
        // workGridFragment_cy is still null, so that first delivery is ignored.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void iniData() {
        getData();
    }

    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void initAttach(Bundle savedInstanceState) {

    }

    /**
     * Groups are mapped by index to containers. Index 4 goes to the left pane (2 columns, 2
     * lines), 3 to the right pane (2 by 3), 0 to the common grid (2 by 3), 2 to ll_content_1 and 1
     * to ll_content_2 (3 by 3). For example, with three groups, indexes 0 to 2 are placed and the
     * right pane stays untouched.
     */
    void addFragmentData(List<WordAllList> wordAllLists) {
        if (wordAllLists.size() >= 5) {
            WorkGridFragment workGridFragment = new WorkGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("column", 2);
            bundle.putInt("line", 2);
            bundle.putString("title", wordAllLists.get(4).getGroupName());
            bundle.putSerializable("ARG_ARTICLE", wordAllLists.get(4));
            bundle.putBoolean("ishualong", true);
            workGridFragment.setArguments(bundle);
            fragment_left.setVisibility(View.VISIBLE);
            addFragment(workGridFragment, R.id.fragment_left);
        } else {
            // With fewer than five groups, an argument-less WorkGridFragment still goes into the
            // left pane, and fragment_left keeps its layout visibility. An empty list adds only
            // this fragment.
            addFragment(new WorkGridFragment(), R.id.fragment_left); //占位的
        }
        if (wordAllLists.size() >= 4) {
            WorkGridFragment workGridFragment = new WorkGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("column", 2);
            bundle.putInt("line", 3);
            bundle.putString("title", wordAllLists.get(3).getGroupName());
            bundle.putSerializable("ARG_ARTICLE", wordAllLists.get(3));
            bundle.putBoolean("ishualong", true);
            workGridFragment.setArguments(bundle);
            fragment_right.setVisibility(View.VISIBLE);
            addFragment(workGridFragment, R.id.fragment_right);
        }
        if (wordAllLists.size() >= 1) {
            workGridFragment_cy = new WorkGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("column", 2);
            bundle.putInt("line", 3);
            bundle.putString("title", "常用应用");
            bundle.putBoolean("isEdit", true);
            WordAllList list = wordAllLists.get(0);
            // The settings entry is added to the first group's own item list, so it is part of the
            // object serialized into the bundle.
            additionalApp(list.getWordAllItems());

            bundle.putSerializable("ARG_ARTICLE", list);
            bundle.putBoolean("ishualong", true);
            workGridFragment_cy.setArguments(bundle);
            addFragment(workGridFragment_cy, R.id.ll_content_changyong);
        }
        if (wordAllLists.size() >= 3) {
            WorkGridFragment workGridFragment = new WorkGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("column", 3);
            bundle.putInt("line", 3);
            bundle.putSerializable("ARG_ARTICLE", wordAllLists.get(2));
            bundle.putString("title", wordAllLists.get(2).getGroupName());
            bundle.putBoolean("ishualong", true);
            workGridFragment.setArguments(bundle);
            ll_content_1.setVisibility(View.VISIBLE);
            addFragment(workGridFragment, R.id.ll_content_1);
        }
        if (wordAllLists.size() >= 2) {
            WorkGridFragment workGridFragment = new WorkGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("line", 3);
            bundle.putInt("column", 3);
            bundle.putSerializable("ARG_ARTICLE", wordAllLists.get(1));
            bundle.putString("title", wordAllLists.get(1).getGroupName());
            bundle.putBoolean("ishualong", true);
            workGridFragment.setArguments(bundle);
            ll_content_2.setVisibility(View.VISIBLE);
            addFragment(workGridFragment, R.id.ll_content_2);
        }
    }

    /**
     * Each call commits a separate asynchronous transaction. commit throws IllegalStateException
     * once the host's state has been saved.
     */
    protected void addFragment(Fragment fragment, int id) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(id, fragment);
        transaction.commit();
    }

    void getData() {
        UserAuthTask.getInstance().getWordList(new SimpleResultCallback<List<WordAllList>>() {
            @Override
            public void onSuccessOnUiThread(List<WordAllList> wordAllLists) {
                Log.e(TAG, "onSuccessOnUiThread: " + wordAllLists);
                // An IllegalStateException stops the remaining placements. Fragments committed
                // before it stay in place.
                try {
                    addFragmentData(wordAllLists);
                } catch (IllegalStateException ignored) {
                }
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
                Log.e(TAG, "onSuccessOnUiThread: " + errorCode);
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)

    public void setUpdateList(EditWordEvent eventBean) {
        // A null list is ignored. Otherwise the grid gets the edited list, after the id "110"
        // entry is appended if no item has that id, so the entry appears only once. Every item
        // needs a non-null id, because equals is called on it.
        if (eventBean.getEdittext() != null) {
            if (workGridFragment_cy != null) {
                boolean id_110 = false;//应用设置是否存在。
                for (WordAllItem wordAllItem : eventBean.getEdittext()) {
                    if (wordAllItem.getId().equals("110")) {
                        id_110 = true;
                    }
                }
                if (!id_110) //如果不存在就添加。
                    additionalApp(eventBean.getEdittext());
                workGridFragment_cy.setList(eventBean.getEdittext());
            }
        }
    }

    /**
     * Appends to the caller's list in place, so that list must be mutable. Calling it twice adds
     * two entries.
     */
    void additionalApp(List<WordAllItem> wordAllItems) {
        WordAllItem wordAllItem = new WordAllItem();
        wordAllItem.setId("110");
        wordAllItem.setName("应用设置");
        wordAllItems.add(wordAllItem);
    }

}
