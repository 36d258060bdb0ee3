/*
 * Supplies BasePageTurnerFragment with a fixed list of headline strings and an adapter that puts
 * each string in a text row. It overrides the two hooks the base class declares: setAdapter builds
 * the data and adapter, and setLineNumber returns 4. Tapping any row opens WebViewActivity with a
 * fixed title and a fixed address, whatever the row's text.
 */
package com.ixdabex.workstudio.ui.home.fragment.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.fragment.BasePageTurnerFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeIFragmentXinWenText extends BasePageTurnerFragment {


    public HomeIFragmentXinWenText() {
    }

    @Override
    public BaseRecycleAdapter setAdapter() {
        // The list is built fresh on each call, so each setAdapter call returns a new adapter
        // holding its own 26 strings; repeated headlines stay as separate rows.
        BaseRecycleItem<String> baseRecycleItem = new BaseRecycleItem<>();
        List<String> list = new ArrayList<>();
        list.add("十四届全国人大一次会议举行新闻发布会");
        list.add("全国政协委员魏新深入调研 助推残疾人高等职业教育高质量发展");
        list.add("拜登政府公布2024财年预算案 医保注资、富人加税引关注");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("全国政协委员刘诗颖聚焦青少年人才培养 助力体育强国建设");
        list.add("美国与印度签署半导体供应链合作协议");
        list.add("中国人民政治协商会议第十四届全国委员会副主席、秘书长名单");
        list.add("山东青岛：全球首例一体化建造LNG模块化工厂启运加拿大");
        list.add("拜登政府公布2024财年预算案 医保注资、富人加税引关注");
        list.add("总书记的人民情怀 | 从“向往”到“七有”，读懂总书记的民生牵挂");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        list.add("欧洲或将连续第二年经历夏季极端干旱，部分国家限制用水");
        baseRecycleItem.setList(list);

        return new ItemAdapter(baseRecycleItem);
    }

    @Override
    public int setLineNumber() {
        // A constant 4 returned to the base class; nothing in this class reads it.
        return 4;
    }

    public class ItemAdapter extends BaseRecycleAdapter<String> {
        public ItemAdapter(BaseRecycleItem<String> baseRecycleItem) {
            super(baseRecycleItem);
        }

        @Override
        protected int getLayout() {
            return R.layout.adapter_xinwen_text;

        }

        @Override
        public void onContentData(BaseViewHolder holder, String item, int position) {
            TextView main_title = holder.itemView.findViewById(R.id.text);
            main_title.setText(item);
            // The listener ignores item and position, so every row opens the same page with the
            // same title.
            main_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeIFragmentXinWenText.this.getContext(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.Title, "新闻中心");
                    intent.putExtra(WebViewActivity.Url,"https://military.china.com/news/13004177/20230309/44633081.html");
                    HomeIFragmentXinWenText.this.startActivity(intent);

                }
            });
            View ll = holder.itemView.findViewById(R.id.ll);
            // getMeasuredHeight reports the last measure pass, so a row bound before it has been
            // laid out can show 0; the value is only logged.
            int measuredHeight = ll.getMeasuredHeight();
            Log.e("setLineNumber: ","VIew高度   "+measuredHeight);

        }
    }
}
