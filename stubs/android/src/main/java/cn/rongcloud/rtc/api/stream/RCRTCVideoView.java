// Stand-in for the RTC client's video renderer: a plain View that paints the frames of the stream bound to it.
// The stand-in's frames carry no picture: a sending stream paints a tile coloured from its owner's id with the
// owner's id and the stream tag on it; a stopped, muted or unsubscribed stream paints black.
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import cn.rongcloud.rtc.core.RendererCommon;

public class RCRTCVideoView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private RCRTCStream stream;

    public RCRTCVideoView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        if (scalingType != null) this.scalingType = scalingType;
        invalidate();
    }

    /** Stops rendering; the view paints black until it is bound again. */
    public void release() {
        bind(null);
    }

    void bind(RCRTCStream stream) {
        this.stream = stream;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        RCRTCStream s = stream;
        int w, h;
        if (s instanceof RCRTCVideoOutputStream && ((RCRTCVideoOutputStream) s).isSending()) {
            RCRTCVideoStreamConfig c = ((RCRTCVideoOutputStream) s).config;
            w = c.resolution.getWidth();
            h = c.resolution.getHeight();
        } else if (s instanceof RCRTCVideoInputStream && ((RCRTCVideoInputStream) s).isReceiving()) {
            w = ((RCRTCVideoInputStream) s).getFrameWidth();
            h = ((RCRTCVideoInputStream) s).getFrameHeight();
        } else {
            return;
        }
        Rect frame = frameRect(w, h);
        paint.setColor(Color.HSVToColor(new float[]{(s.userId.hashCode() & 0x7fffffff) % 360, 0.35f, 0.45f}));
        canvas.drawRect(frame, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, frame.width() / 12f));
        canvas.drawText(s.userId, frame.centerX(), frame.centerY(), paint);
        canvas.drawText(s.tag, frame.centerX(), frame.centerY() + paint.getTextSize() * 1.4f, paint);
    }

    /** Where a w x h frame lands in the view for the scaling type. */
    private Rect frameRect(int w, int h) {
        float vw = getWidth(), vh = getHeight();
        float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT ? Math.min(vw / w, vh / h) : Math.max(vw / w, vh / h);
        int fw = Math.round(w * scale), fh = Math.round(h * scale);
        int left = Math.round((vw - fw) / 2), top = Math.round((vh - fh) / 2);
        return new Rect(left, top, left + fw, top + fh);
    }
}
