// Stand-in for the map preview of a location message: title bar, place name and coordinates (no map engine).
package io.rong.location;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.activity.RongBaseNoActionbarActivity;
import io.rong.imkit.widget.TitleBar;
import io.rong.imlib.location.message.LocationMessage;

public class AMapPreviewActivity extends RongBaseNoActionbarActivity {
    protected LocationMessage mLocationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setId(R.id.rc_title_bar);
        titleBar.setOnBackClickListener(this::finish);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView place = new TextView(this);
        place.setGravity(Gravity.CENTER);
        place.setTextSize(18);
        root.addView(place, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        mLocationMessage = getIntent().getParcelableExtra("location");
        if (mLocationMessage != null) {
            titleBar.setTitle(mLocationMessage.getPoi());
            place.setText(String.format(Locale.US, "%s\n%.6f, %.6f",
                    mLocationMessage.getPoi() == null ? "" : mLocationMessage.getPoi(), mLocationMessage.getLat(), mLocationMessage.getLng()));
        }
    }
}
