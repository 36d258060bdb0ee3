/*
 * Shows a swipeable full-screen pager over a list of picture uris taken from the intent, starting
 * at a given one, with a page-number indicator kept in step by the page-change listener. The same
 * list backs both the pager and the indicator's total.
 */
package io.rongcloud.moment.kit.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.ScanImagePagerAdapter;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看 "image_uri_all" 里的图片，从 "image_uri_current" 那张开始；点击图片关闭，
 * 长按保存或转发。
 */
public class ScanPicturesActivity extends BaseActivity {
    private ArrayList<String> mData;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_moment_scan_pictures);
        mData = getIntent().getStringArrayListExtra("image_uri_all");
        // A missing extra becomes an empty list, so the pager, indexOf and size below never see
        // null.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mIndicator = findViewById(R.id.indicator);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ScanImagePagerAdapter(this, mData, uri -> onPictureClick()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // indexOf gives -1 when the current uri is absent or null, and Math.max turns that into
        // the first page; e.g. the third of three uris gives 2, and the indicator then gets 3 and
        // 3.
        int current = Math.max(0, mData.indexOf(getIntent().getStringExtra("image_uri_current")));
        viewPager.setCurrentItem(current);
        // Set directly as well, so the starting page shows its number without waiting for a page
        // change.
        updateIndicator(current);
    }

    private void updateIndicator(int position) {
        mIndicator.setText(getString(R.string.rc_picture_preview_per, position + 1, mData.size()));
    }

    /**
     * The pictures shown; the pager reads this same list, so changes show after notifyDataSetChanged.
     */
    protected ArrayList<String> getData() {
        return mData;
    }

    /**
     * A tap on a picture closes the viewer.
     */
    protected void onPictureClick() {
        finish();
    }
}
