// Stand-in for the IM UI kit's provider-driven RecyclerView adapter.
package io.rong.imkit.widget.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> mDataList = new ArrayList<>();
    protected ProviderManager<T> mProviderManager;
    protected IViewProviderListener<T> mListener;

    public BaseAdapter() {
        this(null, new ProviderManager<T>());
    }

    public BaseAdapter(IViewProviderListener<T> listener, ProviderManager<T> providerManager) {
        mListener = listener;
        mProviderManager = providerManager == null ? new ProviderManager<T>() : providerManager;
    }

    public void setItemClickListener(IViewProviderListener<T> listener) {
        mListener = listener;
    }

    public ProviderManager<T> getProviderManager() {
        return mProviderManager;
    }

    public void setDataCollection(List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    public T getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return mProviderManager.getItemViewType(mDataList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IViewProvider<T> provider = mProviderManager.getProvider(viewType);
        if (provider == null) {
            android.view.View empty = new android.view.View(parent.getContext());
            empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new ViewHolder(parent.getContext(), empty);
        }
        return provider.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IViewProvider<T> provider = mProviderManager.getProvider(getItemViewType(position));
        if (provider != null) {
            provider.bindViewHolder(holder, mDataList.get(position), position, mDataList, mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
