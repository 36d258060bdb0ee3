package cn.rongcloud.rce.kit.reference;

import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * 查看引用消息里被引用的图片：只显示这一张，不翻看会话里的其它图片
 */
public class ReferenceMessagePictureActivity extends ConversationPicturesPagerActivity {

    @Override
    protected ArrayList<Message> onResolveData() {
        Message message = getIntent().getParcelableExtra(Const.MESSAGE);
        if (message == null || !(message.getContent() instanceof RceReferenceMessage)) {
            return null;
        }
        MessageContent referenced = ((RceReferenceMessage) message.getContent()).getReferenceContent();
        if (!(referenced instanceof ImageMessage)) {
            return null;
        }
        Message picture = Message.obtain(message.getTargetId(), message.getConversationType(), referenced);
        picture.setSenderUserId(((RceReferenceMessage) message.getContent()).getUserId());
        picture.setSentTime(message.getSentTime());
        picture.setUId(((RceReferenceMessage) message.getContent()).getReferMsgUid());
        ArrayList<Message> list = new ArrayList<>();
        list.add(picture);
        return list;
    }
}
