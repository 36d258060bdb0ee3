/*
 * Abstract base binding for the debug statistics panel: it keeps the root LinearLayout and four
 * child views in final fields and has no bindable variables. The static inflate and bind helpers
 * use the default component and the debug_info_layout id to create or attach the concrete binding.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Binding of the debug_info_layout layout included in the call screen: bit rates, round trip time and per-stream statistics.
 */
public abstract class DebugInfoLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout debugInfo;
    @NonNull
    public final TextView debugInfoBitrateRcv;
    @NonNull
    public final TextView debugInfoBitrateSend;
    @NonNull
    public final ListView debugInfoList;
    @NonNull
    public final TextView debugInfoRttSend;

    protected DebugInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout debugInfo,
            TextView debugInfoBitrateRcv,
            TextView debugInfoBitrateSend,
            ListView debugInfoList,
            TextView debugInfoRttSend) {
        // localFieldCount comes from the subclass, which passes zero because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.debugInfo = debugInfo;
        this.debugInfoBitrateRcv = debugInfoBitrateRcv;
        this.debugInfoBitrateSend = debugInfoBitrateSend;
        this.debugInfoList = debugInfoList;
        this.debugInfoRttSend = debugInfoRttSend;
    }

    /**
     * With attachToRoot false the panel is not added to root; a non-null root then only supplies
     * layout parameters.
     */
    @NonNull
    public static DebugInfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DebugInfoLayoutBinding>inflateInternal(inflater, R.layout.debug_info_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Attaches to an existing view instead of inflating; the view must come from
     * debug_info_layout.
     */
    @NonNull
    public static DebugInfoLayoutBinding bind(@NonNull View view) {
        return (DebugInfoLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.debug_info_layout);
    }
}
