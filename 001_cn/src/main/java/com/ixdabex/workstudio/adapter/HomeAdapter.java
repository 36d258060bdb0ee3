/*
 * Builds the home screen list: a header with an auto-rotating image banner and four shortcut
 * tiles, followed by content rows that each host a fragment. The header's banner starts empty, is
 * filled by a server request through getdata, and is started only when that request succeeds. The
 * adapter is also the click listener for all four tiles, and onClick tells them apart by view id.
 * Each content row inflates the layout named by its FragBean and attaches that bean's fragment
 * into it through the bean's own FragmentManager.
 */
package com.ixdabex.workstudio.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ixdabex.worklib.adapter.BannerDetail;
import com.ixdabex.worklib.adapter.GlideImageLoader;
import com.ixdabex.worklib.banner.Banner;
import com.ixdabex.worklib.banner.Transformer;
import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.activity.OAViewActivity;
import com.ixdabex.workstudio.internal.BannerList;
import com.ixdabex.workstudio.widget.FragBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeAdapter extends BaseRecycleAdapter<FragBean> implements View.OnClickListener {
    @Override
    protected int getLayout() {
        return R.layout.adapter_item_base;
    }

    public HomeAdapter(BaseRecycleItem<FragBean> items) {
        super(items);
    }

    @Override
    public void onHeadData(BaseViewHolder holder, int position, String Head) {
        super.onHeadData(holder, position,Head);
        Banner banner = holder.itemView.findViewById(R.id.banner);
        LinearLayout ll_daiban = holder.itemView.findViewById(R.id.ll_daiban);
        LinearLayout ll_daiyue = holder.itemView.findViewById(R.id.ll_daiyue);
        LinearLayout ll_yiban = holder.itemView.findViewById(R.id.ll_yiban);
        LinearLayout ll_yiyue = holder.itemView.findViewById(R.id.ll_yiyue);
        ImageView ll_daiban_image = holder.itemView.findViewById(R.id.ll_daiban_image);
        ImageView ll_daiyue_image = holder.itemView.findViewById(R.id.ll_daiyue_image);
        ImageView ll_yiban_image = holder.itemView.findViewById(R.id.ll_yiban_image);
        ImageView ll_yiyue_image = holder.itemView.findViewById(R.id.ll_yiyue_image);
        // The four tiles share one listener, this adapter, so their ids must stay distinct and
        // matched by the cases in onClick.
        ll_daiban.setOnClickListener(this);
        ll_daiyue.setOnClickListener(this);
        ll_yiban.setOnClickListener(this);
        ll_yiyue.setOnClickListener(this);
        banner.setImageLoader(new GlideImageLoader());
        // The list stays empty here; getdata fills it and starts the banner only when the request
        // succeeds.
        List<BannerDetail> listurl = new ArrayList<>();
        banner.setBannerAnimation(Transformer.Accordion);
        // Delay between pages in milliseconds, so each image stays up for 5 seconds.
        banner.setDelayTime(5000);
        getdata(banner, listurl);
    }

    @Override
    protected int getHeadLayout() {
        return R.layout.fragment_home_head;
    }


    @Override
    public void onContentData(BaseViewHolder holder, FragBean bean, int position) {
        LinearLayout base_id = holder.itemView.findViewById(R.id.base_id);
        // With a null parent the root's layout_* attributes are ignored. The fragment is added
        // into the id of this root view, so the bean's layout root must carry an id.
        View inflate = LayoutInflater.from(base_id.getContext()).inflate(bean.getLayout(), null);
        base_id.removeAllViews();
        base_id.addView(inflate);
        Log.e("HomeAdapter", "onBindViewHolder: "+position);
        FragmentTransaction fragmentTransaction = bean.getFragmentManager().beginTransaction();
        // A fragment cannot be added twice. If an earlier bind already added it, it is removed in
        // the same transaction before being added to the new container.
        if (bean.getFragment().isAdded()) {
            fragmentTransaction.remove(bean.getFragment());
        }
        fragmentTransaction.add(inflate.getId(),bean.getFragment());
        // commit is asynchronous, so the fragment appears only after the main thread runs the
        // transaction.
        fragmentTransaction.commit();
    }
    @Override
    public void onFootData(BaseViewHolder holder, int position, String foot) {
        super.onFootData(holder, position,foot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_daiban:
                // Posted as sticky, so a subscriber that registers after the post still receives
                // this string.
                EventBus.getDefault().postSticky("cordovaView.onDestroy");
                Intent intent = new Intent(v.getContext(), OAViewActivity.class);
                intent.putExtra("name","todo");
                v.getContext().startActivity(intent);
                break;
            case R.id.ll_daiyue:
                Intent intent1 = new Intent(v.getContext(), NoContentActivity.class);
                intent1.putExtra("Title","待阅");
                v.getContext().startActivity(intent1);
                break;
            case R.id.ll_yiban:
                Intent intent2 = new Intent(v.getContext(), NoContentActivity.class);
                intent2.putExtra("Title","已办");
                v.getContext().startActivity(intent2);
                break;
            case R.id.ll_yiyue:
                Intent intent3 = new Intent(v.getContext(), NoContentActivity.class);
                intent3.putExtra("Title","已阅");
                v.getContext().startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Only the success path is handled. Each entry's picture becomes one BannerDetail appended to
     * listurl, so a response with three entries gives three pages, and then the banner gets its
     * images and starts.
     */
    void getdata(final Banner banner, final List<BannerDetail> listurl){
        UserAuthTask.getInstance().getBanner(new SimpleResultCallback<BannerList>() {
            @Override
            public void onSuccessOnUiThread(BannerList bannerList) {
                for (BannerList.ListBean listBean : bannerList.getList()){
                    BannerDetail detail = new BannerDetail();
                    detail.setPicture(listBean.getPicture());
                    listurl.add(detail);
                }
                banner.setImages(listurl);
                banner.start();
            }
        });
    }
}
