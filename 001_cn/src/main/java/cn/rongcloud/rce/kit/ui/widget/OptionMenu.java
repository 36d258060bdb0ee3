/*
 * Builds a popup menu with create group, add friend, scan and PIN create rows. Clicks on any row
 * go to the one listener set by setOnItemClickListener, which receives the tapped row view and can
 * tell the rows apart by its id. Feature flags from FeatureConfigManager hide the add friend and
 * PIN rows at construction, and an English locale widens three of the rows. configPinDeleteMenu
 * turns the same popup into a single delete action.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.utils.RongUtils;

import java.util.Locale;

public class OptionMenu extends PopupWindow {

    /**
     * Read at click time, so it can be set after construction; while it is null, taps do nothing.
     */
    private View.OnClickListener onItemClickListener;
    private LinearLayout layoutCreateGroup;
    private LinearLayout layoutAddFriend;
    private LinearLayout layoutScanning;
    private LinearLayout layoutPin;
    private final TextView contentTextView;
    private final ImageView leftImageView;

    private final static String LOCALE_EN = "en";
    private final static int LAYOUT_WIDTH_EN = 160;

    public OptionMenu(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rce_pop_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutCreateGroup = (LinearLayout) view.findViewById(R.id.menuItemCreateGroup);
        // Each row passes its own view on, so the listener sees which row was tapped.
        layoutCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        contentTextView = (TextView) view.findViewById(R.id.tv_right_text);
        leftImageView = view.findViewById(R.id.iv_left_prompt_icon);

        layoutAddFriend = (LinearLayout) view.findViewById(R.id.menuItemAddFriend);
        layoutAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });

        // Hidden once here; the flag is not read again while the popup lives.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_FRIEND)) {
            layoutAddFriend.setVisibility(View.GONE);
        }

        layoutScanning = (LinearLayout) view.findViewById(R.id.menuItemStartScanning);
        layoutScanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });

        layoutPin = (LinearLayout) view.findViewById(R.id.menuItemCreatePIN);
        TextView tvPinCreate = view.findViewById(R.id.tvMenuItemCreatePIN);
        // The PIN create label is a format string filled in with the PIN title string.
        tvPinCreate.setText(String.format(context.getString(R.string.rce_pin_create), context.getString(R.string.rce_pin_title)));
        layoutPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        //隐藏PIN创建
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PIN)) {
            layoutPin.setVisibility(View.GONE);
        }
        //英文环境下加宽菜单项

        if (Locale.getDefault().getLanguage().equalsIgnoreCase(LOCALE_EN)) {
            // The three rows share one params object whose width is 160dp converted to pixels; the
            // PIN row keeps its layout width.
            ViewGroup.LayoutParams params = layoutCreateGroup.getLayoutParams();
            params.width = RongUtils.dip2px(LAYOUT_WIDTH_EN);
            layoutCreateGroup.setLayoutParams(params);
            layoutAddFriend.setLayoutParams(params);
            layoutScanning.setLayoutParams(params);
        }
        // A background drawable, together with outside touch and focus, lets touches outside the
        // popup dismiss it and lets the popup take key events.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Hides every row except create group and sets the text and icon views to the delete label and
     * icon, so the remaining row acts as a delete action that is still reported through the same
     * listener.
     */
    public void configPinDeleteMenu() {
        layoutAddFriend.setVisibility(View.GONE);
        layoutScanning.setVisibility(View.GONE);
        layoutPin.setVisibility(View.GONE);

        contentTextView.setText(R.string.rce_pin_delete_action);
        leftImageView.setImageResource(R.drawable.pin_delete_icon);
    }
}
