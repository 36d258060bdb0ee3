/*
 * Keeps its own stack of fragment entries alongside a FragmentManager and changes the visible
 * fragment with replace transactions that are committed with state loss allowed. push, insertAt
 * and both pop methods change this stack and then post a change notice to the registered
 * listeners. add swaps a fragment without touching the stack. The count, top and pop results all
 * come from this stack, not from the FragmentManager's own back stack, which in this class only
 * push adds to.
 */
package cn.rongcloud.searchx;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

public class BackStackManager {
    /**
     * Created on the first registration; while it is null or empty, reportBackStackChanged posts
     * nothing.
     */
    private ArrayList<FragmentManager.OnBackStackChangedListener> onBackStackChangedListeners  ;
    /**
     * Index 0 is the bottom and the last index is the top. Every entry has a non-null fragment, a
     * positive container id and a non-empty tag, or its constructor throws.
     */
    private Vector<StackEntry> fragmentVector = new Vector<>();
    /**
     * Created lazily on the first notice that has listeners, and bound to the looper of the thread
     * that creates it.
     */
    private Handler handler;
    private FragmentManager fragmentManager;

    public BackStackManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener ) {
        if ( this.onBackStackChangedListeners == null ) {
            onBackStackChangedListeners = new ArrayList<>();
        }
        onBackStackChangedListeners.add(listener);
    }

    public void removeOnBackStackChangedListener( FragmentManager.OnBackStackChangedListener listener ) {
        if ( this.onBackStackChangedListeners != null ) {
            onBackStackChangedListeners.remove(listener);
        }
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Counts only entries held here, so fragments shown through add are not included.
     */
    public int backStackEntryCount() {
        return fragmentVector == null ? 0 : fragmentVector.size();
    }

    /**
     * 添加Fragment，但不加入退栈.
     */
    public void add(int containerViewId, Fragment fragment ) {
        // Uses replace, so whatever fragment was in the container is removed, while the stack and
        // the listeners are left as they were.
        fragmentManager
                .beginTransaction()
                .replace(containerViewId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 正常添加一个Fragment，push到退栈中.
     */
    public void push(int containerViewId, Fragment fragment, String tag) {
        this.fragmentManager
                .beginTransaction()
                .replace(containerViewId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        // A null fragment, a container id of zero or less, or an empty tag makes this constructor
        // throw IllegalArgumentException.
        StackEntry stackEntry = new StackEntry(fragment,containerViewId,tag);
        fragmentVector.addElement(stackEntry);
        reportBackStackChanged();
    }

    /**
     * 返回栈顶部Fragment
     */
    public Fragment top() {
        // Returns null when the stack is empty.
        if (!fragmentVector.isEmpty()) {
            return fragmentVector.get(fragmentVector.size() - 1).fragment;
        }
        return null;
    }

    /**
     * 在指定Fragment位置插入一个Fragment，并决定是替换还是插在后面
     */
    public void insertAt(String dstFragmentTag, int containerViewId, String tag, Fragment fragment, boolean inclusive ) {
        // Matches on both tag and container id; the first match from the bottom wins.
        int index = -1;
        for( int i = 0; i < fragmentVector.size(); i ++ ) {
            StackEntry entry = fragmentVector.get(i);
            if ( TextUtils.equals( entry.tag, dstFragmentTag ) && entry.containerViewId == containerViewId ) {
                index = i;
                break;
            }
        }
        // For example, with stack [A,B,C] and target B, inclusive gives index 1 and leaves [A]
        // before the new entry is appended, giving [A,N]. Not inclusive gives index 2 and [A,B,N].
        // If the target is absent, index stays -1 and nothing is cleared when inclusive, but it
        // becomes 0 and clears the whole stack when not inclusive.
        if ( !inclusive ) index += 1;
        if ( index >= 0 && index < fragmentVector.size() ) {
            // 如果插入是替换做法，先移除index（包含移除index）后续所有，再添加新的布局
            fragmentVector.subList(index, fragmentVector.size()).clear();
        }

        StackEntry stackEntry = new StackEntry(fragment, containerViewId, tag);
        fragmentVector.add(stackEntry);

        // Committed without addToBackStack, so the FragmentManager's own back stack does not grow.
        fragmentManager
                .beginTransaction()
                .replace(containerViewId, fragment, tag)
                .commitAllowingStateLoss();
        reportBackStackChanged();
    }

    /**
     * 出栈，当前Fragment被手动pop当前“Fragment”，并移动到上一个页面
     */
    public boolean pop() {
        // Needs two or more entries, so the bottom entry is never removed. For example, [A,B]
        // becomes [A] and A's fragment is put back into its container.
        if ( fragmentVector.size() > 1 ) {
            fragmentVector.removeElementAt(fragmentVector.size() - 1);
            StackEntry stackEntry = fragmentVector.get(fragmentVector.size() - 1 );
            fragmentManager.beginTransaction()
                    .replace(stackEntry.containerViewId, stackEntry.fragment, stackEntry.tag)
                    .commitAllowingStateLoss();
            reportBackStackChanged();
            return true;
        }
        return false;
    }

    /**
     * 出栈到指定tag的Fragment
     *
     * @param inclusive 是否包含此元素
     */
    public boolean pop(String tag, boolean inclusive) {
        // Matches on tag only, ignoring the container id, and takes the lowest match.
        int index = -1;
        for( int i = 0; i < fragmentVector.size(); i ++ ) {
            StackEntry entry = fragmentVector.get(i);
            if ( TextUtils.equals( entry.tag, tag ) ) {
                index = i;
                break;
            }
        }
        // Uses the same index rule as insertAt. For [A,B,C] and tag B, inclusive leaves [A] and
        // shows A, while not inclusive leaves [A,B] and shows B. Returns false only when the stack
        // ends up empty, which includes a missing tag with inclusive false.
        if ( !inclusive ) index += 1;
        if ( index >= 0 && index < fragmentVector.size() ) {
            fragmentVector.subList(index, fragmentVector.size()).clear();
        }
        if ( !fragmentVector.isEmpty() ) {
            StackEntry stackEntry = fragmentVector.get(fragmentVector.size() - 1 );
            fragmentManager.beginTransaction()
                    .replace(stackEntry.containerViewId, stackEntry.fragment, stackEntry.tag)
                    .commitAllowingStateLoss();
            reportBackStackChanged();
           return true;
        }
        return false;
    }

    private void reportBackStackChanged() {
        if ( !( onBackStackChangedListeners == null || onBackStackChangedListeners.isEmpty()) ) {
            if (handler == null) {
                handler = new Handler();
            }
            // Listeners run on a later pass of the handler's looper and walk the list as it is at
            // that moment, so each change posts its own run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(FragmentManager.OnBackStackChangedListener listener : onBackStackChangedListeners ) {
                        listener.onBackStackChanged();
                    }
                }
            });
        }
    }

    private static class StackEntry {
        Fragment fragment;
        int containerViewId;
        String tag;

        public StackEntry(Fragment fragment, int containerViewId, String tag) {
            if ( fragment != null && containerViewId > 0 && TextUtils.isEmpty(tag) == false  ) {
                this.fragment = fragment;
                this.containerViewId = containerViewId;
                this.tag = tag;
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StackEntry that = (StackEntry) o;
            // Entries are equal when container id and tag match, whatever fragment they hold;
            // hashCode uses the same two fields.
            return containerViewId == that.containerViewId && Objects.equals(tag, that.tag);
        }

        @Override
        public int hashCode() {
            return Objects.hash(containerViewId, tag);
        }
    }
}
