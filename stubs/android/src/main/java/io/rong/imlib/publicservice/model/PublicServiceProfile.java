// Stand-in for the IM client library's PublicServiceProfile, written from its callers.
package io.rong.imlib.publicservice.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

/** A public service account: id, name, introduction, portrait, menu and its conversation type. */
public class PublicServiceProfile {
    private String targetId;
    private String name;
    private String introduction;
    private Uri portraitUri;
    private PublicServiceMenu menu;
    private Conversation.ConversationType publicServiceType;

    public String getTargetId() { return targetId; }
    public String getId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public Uri getPortraitUri() { return portraitUri; }
    public void setPortraitUri(Uri portraitUri) { this.portraitUri = portraitUri; }
    public PublicServiceMenu getMenu() { return menu; }
    public void setMenu(PublicServiceMenu menu) { this.menu = menu; }
    public Conversation.ConversationType getConversationType() { return publicServiceType; }
    public void setPublicServiceType(Conversation.ConversationType type) { this.publicServiceType = type; }
}
