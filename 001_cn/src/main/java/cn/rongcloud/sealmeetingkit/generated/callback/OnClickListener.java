/*
 * Turns a View click into a call on a shared Listener, passing the sourceId fixed at construction
 * so that one Listener can tell several clickable views apart.
 */
package cn.rongcloud.sealmeetingkit.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener{
    final Listener mListener; final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View arg0) {
        mListener._internalCallbackOnClick(mSourceId, arg0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
