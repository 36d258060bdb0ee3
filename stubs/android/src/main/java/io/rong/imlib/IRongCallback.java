// Stand-in for the IM client library's IRongCallback, written from its callers.
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.List;

public interface IRongCallback {
    /** Hears a message being stored (attached), then sent or failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** As {@link ISendMessageCallback}, plus the media upload's progress and cancelling. */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    interface IDownloadMediaMessageCallback {
        void onSuccess(Message message);

        void onProgress(Message message, int progress);

        void onError(Message message, RongIMClient.ErrorCode code);

        void onCanceled(Message message);
    }

    interface IChatRoomHistoryMessageCallback {
        void onSuccess(List<Message> messages, long syncTime);

        void onError(RongIMClient.ErrorCode code);
    }
}
