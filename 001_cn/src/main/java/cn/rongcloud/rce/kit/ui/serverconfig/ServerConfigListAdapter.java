/*
 * Shows server entries as rows with the address, a radio image whose selected state mirrors
 * isCheck, and a divider under every row but the last. The adapter keeps its own copy of the
 * entries, filled by the constructor and replaced by setData, so callers refresh rows only through
 * setData. Taps are passed to the CallClick listener: the radio reports the address, the row
 * reports the whole entry.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigListAdapter extends RecyclerView.Adapter<ServerConfigListAdapter.ConfigViewHolder> {
    private List<ServerConfigBean> serverConfigBeans;
    private Context context;
    private CallClick callClick;

    /**
     * Copies dataConfig, so later changes to the caller's list are not seen; a null list fails in
     * addAll.
     */
    public ServerConfigListAdapter(Context context, List<ServerConfigBean> dataConfig) {
        this.context = context;
        serverConfigBeans = new ArrayList<>();
        serverConfigBeans.addAll(dataConfig);
    }

    /**
     * A null argument is ignored and keeps the current rows; otherwise every row is replaced and
     * the whole list is redrawn.
     */
    public void setData(List<ServerConfigBean> serverConfigBeans) {
        if (serverConfigBeans == null) {
            return;
        }
        if (this.serverConfigBeans == null) {
            this.serverConfigBeans = new ArrayList<>();
        }
        this.serverConfigBeans.clear();
        this.serverConfigBeans.addAll(serverConfigBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.server_config_item, parent, false);
        ConfigViewHolder addressViewHolder = new ConfigViewHolder(view);
        return addressViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ConfigViewHolder holder, int position) {
        final ServerConfigBean serverConfigBean = serverConfigBeans.get(position);
        boolean isCheck = serverConfigBean.isCheck();
        holder.radioCheck.setSelected(isCheck);
        holder.address.setText(serverConfigBean.getAddress());
        // callClick is used without a null check, so setCallClick must be called before any row
        // can be tapped.
        holder.radioCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callClick.onClickRadio(serverConfigBean.getAddress());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callClick.onClickItem(serverConfigBean);
            }
        });
        // Both branches are set because holders are reused; with 3 rows, positions 0 and 1 show
        // the divider and position 2 hides it.
        if (position == serverConfigBeans.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return serverConfigBeans == null ? 0 : serverConfigBeans.size();
    }

    public void setCallClick(CallClick callClick) {
        this.callClick = callClick;

    }

    public interface CallClick {
        void onClickRadio(String url);

        void onClickItem(ServerConfigBean serverConfigBean);

    }


    /**
     * Looks up the three row views once per inflated row, so binding only sets their values.
     */
    public static class ConfigViewHolder extends RecyclerView.ViewHolder {

        private final TextView address;
        private final View viewLine;
        private final ImageView radioCheck;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.server_config_item_address);
            radioCheck = itemView.findViewById(R.id.server_config_item_check);
            viewLine = itemView.findViewById(R.id.server_config_item_view);
        }
    }
}
