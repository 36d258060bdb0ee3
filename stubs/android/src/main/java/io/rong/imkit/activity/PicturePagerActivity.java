// Stand-in for the IM UI kit's picture viewer: shows the image of the "message" extra full screen.
package io.rong.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.picture.photoview.PhotoView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

public class PicturePagerActivity extends RongBaseNoActionbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView view = new PhotoView(this);
        view.setBackgroundColor(0xFF000000);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(v -> finish());
        setContentView(view);
        // Unlike the kit's pager, which can page through the conversation's other pictures, this
        // stub shows only the image of the one message passed in the extra.
        Message message = getIntent().getParcelableExtra("message");
        MessageContent content = message == null ? null : message.getContent();
        Uri uri = null;
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            uri = image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri() != null ? image.getRemoteUri() : image.getThumUri();
        } else if (content instanceof GIFMessage) {
            GIFMessage gif = (GIFMessage) content;
            uri = gif.getLocalUri() != null ? gif.getLocalUri() : gif.getRemoteUri();
        }
        if (uri != null) {
            Glide.with(this).load(uri).into(view);
        }
    }
}
