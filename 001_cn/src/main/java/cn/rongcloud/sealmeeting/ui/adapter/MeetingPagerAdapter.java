/*
 * Holds the call screen's page fragments in a list, with a parallel list of stable ids that
 * ViewPager2 uses to tell pages apart. Pages are added only at the end and removed at any index
 * except the first. Each add or remove notifies the pager and then reports the new size through
 * the optional callback.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the call screen: the screen page first, then member list pages that are added and
 * removed as members come and go. Every change reports the new page count.
 */
public class MeetingPagerAdapter extends FragmentStateAdapter {

    public interface OnPageSizeChangeCallBack {
        void onPageChange(int pageCount);
    }

    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept index-aligned with fragments: every add and remove touches both lists together.
     */
    private final List<Long> ids = new ArrayList<>();
    /**
     * Only ever increases, so a new page never reuses the id of a removed one, and
     * FragmentStateAdapter cannot confuse the two.
     */
    private long nextId = 0;
    private OnPageSizeChangeCallBack onPageSizeChangeCallBack;

    public MeetingPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void setOnPageSizeChangeCallBack(OnPageSizeChangeCallBack onPageSizeChangeCallBack) {
        this.onPageSizeChangeCallBack = onPageSizeChangeCallBack;
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
        // The pager is notified before the size callback runs, so the callback sees the new count.
        notifyItemInserted(fragments.size() - 1);
        pageSizeChanged();
    }

    /**
     * Removes the last page; the screen page (0) always stays.
     */
    public void removeFragment() {
        removeFragment(fragments.size() - 1);
    }

    public void removeFragment(int position) {
        // Index 0 and out-of-range indexes are ignored. Example: with only the screen page left,
        // removeFragment() asks for index 0 and nothing changes.
        if (position <= 0 || position >= fragments.size()) {
            return;
        }
        fragments.remove(position);
        ids.remove(position);
        notifyItemRemoved(position);
        pageSizeChanged();
    }

    public Fragment getLastFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private void pageSizeChanged() {
        if (onPageSizeChangeCallBack != null) {
            onPageSizeChangeCallBack.onPageChange(fragments.size());
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the stored id, not the position, so pages after a removed one keep their
        // identity.
        return ids.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        // Answers from the live id list, so fragments of removed pages are not treated as present.
        return ids.contains(itemId);
    }
}
