/*
 * ViewGroup that places children left to right in rows and wraps to a new row when the next child
 * would cross the right padding. Spacing, padding and child size come from XML attributes. Views
 * added with add get fixed childWidth and childHeight params. onMeasure requires an exact width,
 * measures the children, and for a non-exact height derives it from the row count. onLayout stops
 * placing children at the first one that would pass the bottom padding.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.rongcloud.moment.R;

public class TagGroup extends ViewGroup  {

    private int horizontalSpace;
    private int verticalSpace;
    private int horizontalPadding;
    private int verticalPadding;
    private int childWidth;
    private int childHeight;

    public TagGroup(Context context) {
        super(context);
        init(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.TagGroup
        );
        // Dimensions are truncated to whole pixels, and missing attributes default to 0.
        horizontalSpace = (int) typedArray.getDimension(R.styleable.TagGroup_horizontalSpace, 0f);
        verticalSpace = (int) typedArray.getDimension(R.styleable.TagGroup_verticalSpace, 0f);
        horizontalPadding = (int) typedArray.getDimension(R.styleable.TagGroup_horizontalPadding, 0f);
        verticalPadding = (int) typedArray.getDimension(R.styleable.TagGroup_verticalPadding, 0f);
        childWidth = (int) typedArray.getDimension(R.styleable.TagGroup_childWidth, 0f);
        childHeight = (int) typedArray.getDimension(R.styleable.TagGroup_childHeight, 0f);
        typedArray.recycle();
    }

    public void addTag(String tag, int position, OnClickListener listener) {

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get margin params, but onLayout reads no margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = horizontalPadding;
        // top starts at horizontalPadding, which matches the horizontalPadding * 2 term in
        // onMeasure's height.
        int top = horizontalPadding;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Width 350, padding 0, child 80, space 10 gives lefts 0, 90, 180 and 270. The next
            // left is 360, and 360 + 80 > 350, so that child wraps. The row step uses the current
            // child's height.
            if (left + childWidth + horizontalPadding > getWidth()) {
                left = horizontalPadding;
                top += childHeight + verticalSpace;
            }
            int right = left + childWidth;
            int bottom = top + childHeight;
            // This child and every later one stay unlaid once a child would end below the height
            // minus verticalPadding.
            if (bottom + verticalPadding > getHeight()) {
                return;
            }
            child.layout(left, top, right, bottom );

            left += childWidth + horizontalSpace;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (getChildCount() == 0){
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY){
        } else {
            // Wrap_content or an unspecified width is rejected, because the column count is
            // derived from the width.
            throw new IllegalArgumentException("\"layout_width\" must be an exactly value or match_parent");
        }
        switch (heightSpecMode) {
            case MeasureSpec.EXACTLY:
                setMeasuredDimension(widthSize, heightSize);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                int raws = measureRaws(widthSize);
                // 6 children in 4 columns give 2 rows. With childHeight 40, verticalSpace 8 and
                // padding 5 the height is (48 * 2 - 8) + 10 = 98.
                int measuredHeight = ((childHeight + verticalSpace) * raws - verticalSpace) + (horizontalPadding * 2);
                setMeasuredDimension(widthSize, measuredHeight);
                break;
        }
    }

    private int measureRaws(int widthSize){
        int raws;
        int childCount = getChildCount();
        int columns = getFullSpaceColumns(widthSize);
        // Ceiling division: (6 - 1) / 4 + 1 = 2. onMeasure calls this only when there is at least
        // one child.
        raws = (childCount - 1) / columns + 1;
        return raws;
    }

    private int getFullSpaceColumns(int widthSize){
        // onLayout keeps horizontalPadding free on both sides, so n children fit when
        // n*childWidth+(n-1)*space <= width-2*padding; the trailing gap is added back.
        // Example: width 350, padding 0, space 10, childWidth 80 gives 360/90 = 4.
        return (widthSize - horizontalPadding * 2 + horizontalSpace) / (childWidth + horizontalSpace);
    }

    public void add(View child){
        // addViewInLayout does not request a layout, so the caller must trigger a new layout pass
        // for the child to appear.
        MarginLayoutParams params = new MarginLayoutParams(childWidth, childHeight);
        addViewInLayout(child, getChildCount(), params);
    }
}
