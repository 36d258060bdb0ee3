/*
 * Shows a favorited text message, with emoji converted by AndroidEmoji and clickable links. A link
 * tap first goes to the app's ConversationClickListener, if one is configured. The built-in web
 * activity opens only when that listener does not claim the link. Taps and long presses on the
 * item do nothing.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.message.TextMessage;

public class TextMessageFavoritesProvider extends SimpleFavoritesDetailProvider {

  public TextMessageFavoritesProvider(Context context) {

  }

  @Override public View newView(Context context, ViewGroup viewGroup) {
    View view = LayoutInflater.from(context).inflate(R.layout.rc_favorites_detail_texet_message, null);
    return view;
  }

  @Override public void bindView(final View v, final UIFavoritesInfo data) {

    TextMessage content = (TextMessage) data.getMessage().getContent();
    TextView tv_content = v.findViewById(R.id.tv_favorites_detail_content);
    CharSequence text = AndroidEmoji.ensure(content.getContent());

    tv_content.setText(text);
    // A new movement method is set on every bind, and its click handler captures this bind's view
    // and data.
    tv_content.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
      @Override
      public boolean onLinkClick(String link) {

        // isNotified can only become true through clickListener, so the conversation list listener
        // on its own never stops the web page from opening.
        boolean isNotified = false;

        ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getListener();
        ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
        // 如果拦截链接就不打开网页
        if (clickListener != null) {
          isNotified = clickListener.onMessageLinkClick(v.getContext(), link, data.getMessage());
        }

        if (listener != null || clickListener != null) {
          if (isNotified) {
            return true;
          }
        }

        RouteUtils.routeToWebActivity(v.getContext(), link);

        // Returns true on both paths, reporting the link as handled.
        return true;

      }
    }));

  }

  @Override public void onItemClick(View view, UIFavoritesInfo data) {

  }

  @Override public void onItemLongClick(View view, UIFavoritesInfo data) {

  }

}
