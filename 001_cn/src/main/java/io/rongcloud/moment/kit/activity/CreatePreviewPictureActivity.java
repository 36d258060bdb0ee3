/*
 * Previews the images chosen for a new moment as a swipeable gallery, reusing the pager, adapter
 * and data of ScanPicturesActivity and adding an action bar with a page counter and a delete
 * button. The pager's page-change listener keeps mCurrentIndex and the title in step as the user
 * swipes. Tapping a picture slides the action bar out of view or back. Deleting asks for
 * confirmation, removes the entry from mData and refreshes the pager. The back button, or deleting
 * the last image, returns the remaining list as the result.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.dialogs.NormalDialog;

import java.util.ArrayList;

public class CreatePreviewPictureActivity extends ScanPicturesActivity implements View.OnClickListener {
    private ImageView mBack;
    private View mDelete;
    private TextView mTitle;
    private ViewPager mViewPager;
    private FrameLayout mActionBar;

    private PagerAdapter mAdapter;
    private ArrayList<String> mData;
    private int mCurrentIndex;
    private boolean showTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before content is
        // added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Hides the inherited indicator, since the action bar title shows the position instead.
        findViewById(R.id.indicator).setVisibility(View.GONE);
        mActionBar = findViewById(R.id.action_bar_container);
        mActionBar.setVisibility(View.VISIBLE);

        getLayoutInflater().inflate(R.layout.rcm_create_preview_action_bar, mActionBar, true);
        mDelete = mActionBar.findViewById(R.id.btn_delete);
        mTitle = mActionBar.findViewById(R.id.tv_left_title);
        mBack = findViewById(R.id.btn_back);

        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mViewPager = findViewById(R.id.view_pager);
        mAdapter = mViewPager.getAdapter();
        mData = getData();
        // Starts on the requested page, or the first page if the caller gave no index.
        mCurrentIndex = getIntent().getIntExtra("current_index", 0);
        mViewPager.setCurrentItem(mCurrentIndex);
        updateTitle();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentIndex = i;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            handleResult();
        } else if (v.getId() == R.id.btn_delete) {
            deleteCurrent(mCurrentIndex);
        }
    }

    @Override
    protected void onPictureClick() {
        switchStatusBarVisibility();
    }

    private void switchStatusBarVisibility() {
        // Flips showTitle and acts on the new value. showTitle starts false, so the first tap sets
        // it true and calls hideTitle(true), which moves the bar to 0, where it already is; the
        // second tap slides the bar away.
        if (!(showTitle = !showTitle)) {
            hideTitle(false);
        } else {
            hideTitle(true);
        }
    }

    /**
     * A true argument shows the bar and false hides it.
     */
    private void hideTitle(boolean isShow) {
        // The bar is moved up by its own height plus the status bar; for example 144 px plus 72 px
        // moves it to -216 px, fully off screen.
        int offsetY = getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_48) + SystemUtils.getStatusHeight(this);
        if (!isShow) {
            ViewCompat.animate(mActionBar).translationY(-offsetY).start();
        } else {
            ViewCompat.animate(mActionBar).translationY(0).start();
        }
    }

    private void deleteCurrent(int deleteIndex) {
        new NormalDialog().showNormalDialog(this, getResources().getString(R.string.rc_moment_tips_delete_pic), getResources().getString(R.string.rc_moment_cancel), getResources().getString(R.string.rc_moment_confirm), false,
                () -> {
                    //delete
                    mData.remove(deleteIndex);
                    mAdapter.notifyDataSetChanged();
                    // Moving to the previous page fires onPageSelected, which updates
                    // mCurrentIndex and the title; deleting index 2 of 3 shows page 2 of 2.
                    if (deleteIndex > 0) {
                        mViewPager.setCurrentItem(deleteIndex - 1);
                    } else if (deleteIndex == 0 && mData.size() > 0) {
                        mViewPager.setCurrentItem(deleteIndex);
                        updateTitle();
                    } else {
                        // The list is now empty, so the screen closes and returns the empty list.
                        handleResult();
                    }
                });
    }

    private void updateTitle() {
        String perTitle = getResources().getString(R.string.rc_picture_preview_per);
        // Shows a one-based position; index 0 of 4 images is formatted with 1 and 4.
        mTitle.setText(String.format(perTitle, Integer.valueOf(mCurrentIndex + 1), Integer.valueOf(mData.size())));
    }

    private void handleResult() {
        Intent intent = new Intent();
        // Returns whatever remains after deletions under RESULT_OK, even when nothing was deleted.
        intent.putStringArrayListExtra("selected_images", mData);
        setResult(RESULT_OK, intent);
        finish();
    }
}
