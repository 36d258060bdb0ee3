// Stand-in for the IM UI kit's short video player: plays the "SightMessage" extra's video.
package io.rong.sight.player;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import io.rong.imkit.activity.RongBaseNoActionbarActivity;
import io.rong.message.SightMessage;

public class SightPlayerActivity extends RongBaseNoActionbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        root.setOnClickListener(v -> finish());
        SightMessage sight = getIntent().getParcelableExtra("SightMessage");
        Uri uri = sight == null ? null : sight.getLocalPath() != null ? sight.getLocalPath() : sight.getMediaUrl();
        if (uri != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoURI(uri);
            video.setOnCompletionListener(mp -> finish());
            video.start();
        }
    }
}
