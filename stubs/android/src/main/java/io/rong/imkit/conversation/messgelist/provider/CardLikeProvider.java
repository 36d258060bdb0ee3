// Stand-in helper of the IM UI kit: a message row laid out as image, title and subtitle.
package io.rong.imkit.conversation.messgelist.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class CardLikeProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zz_imkit_card_message_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    protected void bindCard(ViewHolder holder, Object image, int fallbackRes, CharSequence title, CharSequence sub) {
        ImageView iv = holder.getView(R.id.zz_imkit_card_image);
        if (image != null) {
            Glide.with(iv).load(image).error(fallbackRes).into(iv);
        } else {
            iv.setImageResource(fallbackRes);
        }
        holder.setText(R.id.zz_imkit_card_title, title == null ? "" : title);
        holder.setText(R.id.zz_imkit_card_sub, sub == null ? "" : sub);
        holder.setVisible(R.id.zz_imkit_card_sub, sub != null && sub.length() > 0);
    }
}
