/*
 * Shows pictures full screen in a swipeable pager and lets the user check or uncheck each one for
 * selection. The list comes from SelectPicturesActivity's static state: the album list stored
 * under the passed album key, or the currently checked modules when only previewing. Toggling the
 * check flips the module's isChecked flag and reports it through updateCheckListOrder, then the
 * Done button is refreshed from getCheckedCount. Done finishes with RESULT_OK; the back button and
 * system back finish with RESULT_CANCELED.
 */
package io.rongcloud.moment.kit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.picture.widget.longimage.Utils;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.ShowImageAdapter;
import io.rongcloud.moment.kit.utils.SystemUtils;

import java.io.File;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Flipped on every tap on a page image; true makes the title bar visible and false hides it.
     */
    private boolean showTitle;
    private ViewPager mViewPager;
    private TextView tvLeftTitle;
    private TextView mDone;
    private ImageView mBack;
    private CheckBox mSelectBox;
    private View mCheckLayout;

    private List<ShowImageAdapter.ImageModule> mData;

    private Boolean isPreview;
    private PreviewAdapter adapter;
    private String mCurrentKey;

    /**
     * Position of the page on screen; seeded from the intent, then kept current by onPageSelected
     * so the check toggle acts on the shown picture.
     */
    private int curIndex;

    private View mTitle;
    /**
     * Upper bound on how many pictures may be checked at once; defaults to 9 when the intent omits
     * it.
     */
    private int maxCheckedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_img_preview);
        // initData must come first because initView reads mData and curIndex to build the title,
        // pager and check box.
        initData();
        initView();
        setCutoutMode();
    }

    private void setCutoutMode() {
        // Display cutout modes exist only from API 28; short-edges mode lets the preview extend
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no extras set, this yields page 0, album mode and a cap of 9.
            curIndex = intent.getIntExtra("current_index", 0);
            isPreview = intent.getBooleanExtra("is_only_preview", false);
            maxCheckedSize = intent.getIntExtra("max_checked_size", 9);
            // Album mode pages through the album's full list, while preview mode pages through
            // only the pictures already checked.
            if (!isPreview) {
                mCurrentKey = intent.getStringExtra("current_album_key");
                mData = SelectPicturesActivity.mItemMap.get(mCurrentKey);
            } else {
                mData = SelectPicturesActivity.getCheckedModules();
            }
        }
    }

    private void initView() {
        mBack = findViewById(R.id.btn_back);
        mDone = findViewById(R.id.btn_done);
        mBack.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mTitle = findViewById(R.id.rl_title);
        tvLeftTitle = findViewById(R.id.tv_left_title);
        String previewImg = getResources().getString(R.string.rc_picture_preview_per);
        // The title shows a one-based position, so curIndex 2 in a five-item list is formatted
        // with 3 and 5.
        tvLeftTitle.setText(String.format(previewImg, curIndex + 1, mData.size()));
        mViewPager = findViewById(R.id.view_pager);
        adapter = new PreviewAdapter();
        mViewPager.setAdapter(adapter);
        // The page listener is added after the jump, so the title and check state for the first
        // page are set here directly rather than by onPageSelected.
        mViewPager.setCurrentItem(curIndex);
        mViewPager.addOnPageChangeListener(this);
        mSelectBox = findViewById(R.id.img_check);
        // The box only mirrors state; taps are handled by the surrounding layout's click handler
        // so every change goes through the limit check.
        mSelectBox.setClickable(false);
        mSelectBox.setChecked(mData.get(curIndex).isChecked);
        mCheckLayout = findViewById(R.id.select_check);
        mCheckLayout.setOnClickListener(this);
        updateDone(SelectPicturesActivity.getCheckedCount());
    }

    private void hideTitle(boolean isShow) {
        mTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // Back and Done differ only in the result code the caller receives.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.btn_done) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v.getId() == R.id.select_check) {
            // Checking is refused once the cap is reached, while unchecking is always allowed;
            // with a cap of 9 and 9 checked, tapping an unchecked picture only shows the toast.
            if (SelectPicturesActivity.getCheckedCount() == maxCheckedSize && !mData.get(curIndex).isChecked) {
                SystemUtils.showMomentToast(getApplicationContext(),
                        String.format(getResources().getString(R.string.rc_moment_picture_max_selected),
                                maxCheckedSize));
                return;
            }
            // Flip the flag, mirror it in the box, then let SelectPicturesActivity update its
            // ordered check list before the count is read back for the button.
            mData.get(curIndex).isChecked = !mData.get(curIndex).isChecked;
            mSelectBox.setChecked(mData.get(curIndex).isChecked);
            SelectPicturesActivity.updateCheckListOrder(mData.get(curIndex));
            updateDone(SelectPicturesActivity.getCheckedCount());
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Later check toggles use curIndex, so it must follow the visible page.
        curIndex = i;
        String previewImg = getResources().getString(R.string.rc_picture_preview_per);
        tvLeftTitle.setText(String.format(previewImg, curIndex + 1, mData.size()));
        mSelectBox.setChecked(mData.get(i).isChecked);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class PreviewAdapter extends PagerAdapter implements View.OnClickListener {
        public PreviewAdapter() {
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view that is added to the container and returned as the page
            // key; isViewFromObject matches views by identity.
            SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(this);
            loadImage(imageView, position);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void loadImage(SubsamplingScaleImageView imageView, int pos) {
            final String uri = mData.get(pos).uri;
            // The uri is stored on the view as its tag before the asynchronous load starts.
            imageView.setTag(uri);
            RequestBuilder<Bitmap> builder = Glide.with(ImagePreviewActivity.this)
                    .asBitmap()
                    .load(uri)
                    .timeout(30 * 1000);
            builder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Both sides must be below the loader limit to hand the bitmap over directly;
                    // a picture whose height reaches the limit goes the file route even if its
                    // width is small.
                    int maxWidthOrHeight = Utils.getMaxLoader();
                    if (resource != null && resource.getWidth() < maxWidthOrHeight && resource.getHeight() < maxWidthOrHeight) {
                        imageView.setBitmapAndFileUri(resource, null);
                    } else {
                        // Too large for a single bitmap: let the view decode it from the uri instead
                        RequestBuilder<File> builderSS = Glide.with(ImagePreviewActivity.this)
                                .asFile()
                                .load(uri)
                                .timeout(30 * 1000);
                        // The file request fetches the image as a file; on success the view is
                        // given the original uri string parsed as a Uri, not the returned File.
                        builderSS.into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                Uri uriFile = Uri.parse(uri);
                                imageView.setBitmapAndFileUri(null, uriFile);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Each tap on any page flips the shared flag, so the title toggles regardless of which
            // page was tapped.
            showTitle = !showTitle;
            if (!showTitle) {
                hideTitle(false);
            } else {
                hideTitle(true);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so
            // notifyDataSetChanged rebuilds all pages instead of keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Writes the selected count and the cap into the button text, e.g. 3 and 9, and enables the
     * button only when at least one picture is checked.
     */
    private void updateDone(int selectedNum) {
        String done = getResources().getString(R.string.rc_complete_format);
        mDone.setText(String.format(done, selectedNum, maxCheckedSize));
        if (selectedNum > 0) {
            mDone.setEnabled(true);
            mDone.setTextColor(getResources().getColor(R.color.rcm_picsel_toolbar_send_text_normal));
        } else {
            mDone.setEnabled(false);
            mDone.setTextColor(getResources().getColor(R.color.rcm_picsel_toolbar_send_text_disable));
        }
    }
}
