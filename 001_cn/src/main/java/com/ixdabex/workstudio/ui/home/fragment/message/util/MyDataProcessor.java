/*
 * Decides which conversations the list shows. supportedTypes returns the types given to the
 * constructor. When a filter string is set and the first type is GROUP, filtered keeps only
 * conversations whose latest message mentions everyone or mentions CurrentID, then hands the
 * result to the base filter. Gathering is off for every type and identifier.
 */
package com.ixdabex.workstudio.ui.home.fragment.message.util;

import android.text.TextUtils;

import io.rong.imkit.config.BaseDataProcessor;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.MentionedInfo;

import java.util.ArrayList;
import java.util.List;

public class MyDataProcessor extends BaseDataProcessor<Conversation> {

    /**
     * 需要显示的会话,多个
     */
    Conversation.ConversationType[] types;


    /**
     * 过滤字段，非空时群组会话只保留@相关的会话
     */
    String FiltrationString="";


    /**
     * 当前用户ID
     */
    public String CurrentID="";

    public MyDataProcessor(Conversation.ConversationType[] types) {
        super();
        this.types = types;
    }

    /**
     * 设置过滤字段
     * @param filtrationString
     */
   public void setFiltrationString(String filtrationString) {
       FiltrationString = filtrationString;
   }

    public String getFiltrationString() {
        return FiltrationString;
    }


    /**
     * 获取当前ID
     * @return
     */
    public String getCurrentID() {
        return CurrentID;
    }

    /**
     * 设置当前ID
     * @param currentID
     */
    public void setCurrentID(String currentID) {
        CurrentID = currentID;
    }

    /**
     * 显示会话类型
     * @return
     */
    @Override
    public Conversation.ConversationType[] supportedTypes() {
        return types;
    }

    /**
     * 过滤
     * @param uiConversations
     * @return
     */
    @Override
    public List<Conversation> filtered(List<Conversation> uiConversations) {

           // Only whether FiltrationString is empty matters, since its text is never compared to
           // message content. types[0] is read only when the string is non-empty, so types must
           // then hold at least one element.
           if (!TextUtils.isEmpty(FiltrationString)&&types[0]==Conversation.ConversationType.GROUP){//判断是否有过滤字段
               //选出@所有人或@当前用户的会话
            List<Conversation>conversationList=new ArrayList<>();
               for (int i=0;i<uiConversations.size();i++){
                   // A conversation with no latest message or no mention info is dropped. For
                   // example, with CurrentID "b", a PART mention of ["a","b"] is kept, a PART
                   // mention of ["a","c"] is dropped, and any ALL mention is kept.
                   if (uiConversations.get(i).getLatestMessage()!=null
                           &&uiConversations.get(i).getLatestMessage().getMentionedInfo()!=null){
                       if (uiConversations.get(i).getLatestMessage().getMentionedInfo().getType()== MentionedInfo.MentionedType.ALL){
                            conversationList.add(uiConversations.get(i));
                       }else if (uiConversations.get(i).getLatestMessage().getMentionedInfo().getType()== MentionedInfo.MentionedType.PART
                               && uiConversations.get(i).getLatestMessage().getMentionedInfo().getMentionedUserIdList().contains(CurrentID)==true){
                           conversationList.add(uiConversations.get(i));
                       }
                   }
               }

               // Filtered or not, the list always passes through the base class filter last.
               return super.filtered(conversationList);
           }

           return super.filtered(uiConversations);
    }

    /**
     * Both overloads return false whatever the type or identifier, so no conversation type is
     * gathered.
     */
    @Override
    public boolean isGathered(Conversation.ConversationType type) {
        //默认不使用聚合
        return false;
    }

    @Override
    public boolean isGathered(ConversationIdentifier type) {
        //默认不使用聚合
        return false;
    }
}
