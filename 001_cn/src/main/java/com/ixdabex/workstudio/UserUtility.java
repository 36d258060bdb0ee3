/*
 * Builds page-indicator dots for a paged grid. It works out how many pages total items fill at row
 * × clo items per page, then adds one 20×20 pixel ImageView per page to linearLayout: the first is
 * blue and selected, the rest gray. It returns null and adds nothing when there is at most one
 * page, so callers must handle null.
 */
package com.ixdabex.workstudio;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class UserUtility {

    /**
     * 设置圆点效果
     */
    public  ImageView[]  setImagedit(LinearLayout linearLayout, int total, int row, int clo) {
        int doutNumre = 0;   //多余不能除尽的
        int doutNumPage = 0;
        int page = 0;
        // The page count is total / (row * clo), rounded up. For example, total 10, row 2 and clo
        // 4 give 8 per page with a remainder of 2, so 2 pages. A row or clo of 0 makes this throw
        // ArithmeticException.
        doutNumre = total % (row * clo);
        if (doutNumre > 0) {
            doutNumPage = total / (row * clo);
            doutNumPage++;
            page = doutNumPage;
        } else {
            doutNumPage = total / (row * clo);
            page = doutNumPage;
        }

        if (page<=1){
            return null;
        }

        ImageView[] imageViews;

        // One LayoutParams object is shared by all dots, and its size and margins are in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(10, 0, 10, 0);
        imageViews = new ImageView[page];

        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(linearLayout.getContext());
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.mipmap.dian_huise);   //默认灰色圆点
            //默认选择第一张
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            imageViews[i] = imageView;
            imageViews[0].setImageResource(R.mipmap.dian_lanse);//第一个圆点设为蓝色
            //将imageView添加到布局中
            linearLayout.addView(imageView);
        }
        return imageViews;
    }
}
