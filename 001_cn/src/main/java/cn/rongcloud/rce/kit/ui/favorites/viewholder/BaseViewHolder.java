/*
 * Base row for favorites lists: keeps the Context it was built with and offers helpers that turn a
 * favorite's source type, sender and target into a display name, a conversation type and a
 * skeleton Message. Subclasses implement update to bind one favorite to their views.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Random;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public BaseViewHolder(Context context,@NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void update(UIFavoritesInfo uiFavoritesInfo);

    /**
     * Looks the name up in local stores only: private and moment favorites by sender id among
     * staff, group favorites by target id among groups, public service favorites by target id. Any
     * other source type, or a lookup that finds nothing, leaves the empty string.
     */
    protected String getName(UIFavoritesInfo info) {
        String name = "";
        FavoritesTask.FavoritesSourceType sourceType = FavoritesTask.FavoritesSourceType.setValue(info.getFavoritesInfo().getFavoritesContentInfo().getSourceType());
        switch (sourceType) {
            case SOURCE_TYPE_PRIVATE:
            case SOURCE_TYPE_MOMENT:
                StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(info.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
                if (staffInfo != null) {
                    name = staffInfo.getName();
                }
                break;
            case SOURCE_TYPE_GROUP:
                GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(info.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (groupInfo != null) {
                    name = groupInfo.getName();
                }
                break;
            case SOURCE_TYPE_PUBLIC_SERVICE:
                PublicServiceInfo psi = PublicServiceTask.getInstance().getPublicServiceInfoFromDb(info.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
                if (psi != null) {
                    name = psi.getName();
                }
                break;
        }
        return name;
    }

    /**
     * 获取收藏conversationType
     *
     * @param type 要转换的type
     * @return 返回转换后的 conversationType 如果没找到返回为空
     */
    public Conversation.ConversationType getConversationType(FavoritesTask.FavoritesSourceType type) {
        // Private and moment favorites both map to PRIVATE; any source type not listed here gives
        // null.
        Conversation.ConversationType result = null;
        switch (type) {
            case SOURCE_TYPE_PRIVATE:
                result = Conversation.ConversationType.PRIVATE;
                break;
            case SOURCE_TYPE_MOMENT:
                result = Conversation.ConversationType.PRIVATE;
                break;
            case SOURCE_TYPE_GROUP:
                result = Conversation.ConversationType.GROUP;
                break;
            case SOURCE_TYPE_PUBLIC_SERVICE:
                result = Conversation.ConversationType.APP_PUBLIC_SERVICE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds a Message with no content: the favorite's uid, a random id, sender and target from
     * the content info, conversation type from the source type, and the create date as sent time,
     * while rows display the update date. Callers set content themselves.
     */
    protected Message renderMessage(UIFavoritesInfo info) {
        Message message = new Message();
        message.setUId(info.getFavoritesInfo().getUid());
        Random random = new Random();
        // nextInt(999) yields 0 to 998, so the id falls in 1 to 999; it changes on every call, and
        // two rows can get the same id.
        int messageId = random.nextInt(999) + 1;
        message.setMessageId(messageId);
        message.setSenderUserId(info.getFavoritesInfo().getFavoritesContentInfo().getSenderId());
        message.setTargetId(info.getFavoritesInfo().getFavoritesContentInfo().getTargetId());
        message.setConversationType(getConversationType(FavoritesTask.FavoritesSourceType.setValue(info.getFavoritesInfo().getFavoritesContentInfo().getSourceType())));
        message.setSentTime(info.getFavoritesInfo().getCreateDate());
        return message;
    }
    protected Context getContext(){
        return context;
    }
}
