// Stand-in for the IM UI kit's insert event: a message was put into the store locally.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class InsertEvent {
    private final Message message;

    public InsertEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
