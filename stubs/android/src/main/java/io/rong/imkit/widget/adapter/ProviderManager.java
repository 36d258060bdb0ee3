// Stand-in for the IM UI kit's provider registry: the first provider that claims an item renders it.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

public class ProviderManager<T> {
    private final List<IViewProvider<T>> mProviders = new ArrayList<>();
    private IViewProvider<T> mDefaultProvider;

    public ProviderManager() {
    }

    public void setDefaultProvider(IViewProvider<T> provider) {
        mDefaultProvider = provider;
    }

    public void addProvider(IViewProvider<T> provider) {
        mProviders.add(provider);
    }

    public void addProvider(int index, IViewProvider<T> provider) {
        mProviders.add(Math.min(Math.max(index, 0), mProviders.size()), provider);
    }

    /** Puts the new provider where the first provider of the given class (or of the new one's class) was; else adds it. */
    public void replaceProvider(Class<?> oldProviderClass, IViewProvider<T> provider) {
        for (int i = 0; i < mProviders.size(); i++) {
            if (oldProviderClass.isInstance(mProviders.get(i)) || mProviders.get(i).getClass() == provider.getClass()) {
                mProviders.set(i, provider);
                return;
            }
        }
        mProviders.add(provider);
    }

    public List<IViewProvider<T>> getProviders() {
        return mProviders;
    }

    public int getItemViewType(T item) {
        for (int i = 0; i < mProviders.size(); i++) {
            if (mProviders.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return -1;
    }

    public IViewProvider<T> getProvider(int viewType) {
        if (viewType >= 0 && viewType < mProviders.size()) {
            return mProviders.get(viewType);
        }
        return mDefaultProvider;
    }
}
