/*
 * A debug alert dialog that lists text lines for one chosen kind of information. The kinds are
 * server build info fetched through AuthTask, values stored in the "RceSp" shared preferences (app
 * key, map app key, application id), or the installed package's version data. The constructor
 * builds a ListView over mData with a waiting message as its empty view, then the type switch
 * fills mData and refreshes the adapter. Server info arrives later through a UI-thread callback,
 * which either adds three lines or replaces the waiting text with an error text. Dismissing clears
 * the callback field.
 */
package cn.rongcloud.rce.kit.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.ServerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 展示信息对话框
 */
public class InformationDialog extends AlertDialog {
    private static final String TAG = "InformationDialog";

    /**
     * These values pick which init method the constructor runs. Any other value runs none, so the
     * dialog keeps showing the waiting text with no title set.
     */
    public final static int TYPE_SERVER_INFO = 0;
    public final static int TYPE_APPKEY_INFO = 1;
    public final static int TYPE_APPVERSION_INFO = 2;
    public final static int TYPE_AMAP_APPKEY_INFO = 3; //高德地图的AppKey信息
    public final static int TYPE_AMAP_APPLICATION_ID_INFO = 4; //应用id

    private ListView mListView;
    private TextView mEmptyView;
    private LayoutInflater mInflater;
    /**
     * The single backing list read by the adapter. Entries are only ever appended, so rows are
     * shown in the order they were added.
     */
    private ArrayList<String> mData = new ArrayList<>();

    public InformationDialog(Context context, int type) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.rce_about_debug_wait);

        mListView = new ListView(context);
        mListView.setDividerHeight(0);
        // mAdapter is a field initializer, and field initializers run before the constructor body,
        // so the adapter is already built here.
        mListView.setAdapter(mAdapter);

        FrameLayout holder = new FrameLayout(context);
        holder.addView(mEmptyView);
        holder.addView(mListView);
        // While mData has no rows, the ListView shows the waiting text in its place; both views
        // share the FrameLayout, and the ListView switches their visibility.
        mListView.setEmptyView(mEmptyView);
        setView(holder);

        // The OK button goes through the overridden dismiss, so it also clears the server
        // callback.
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.rce_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        switch (type) {
            case TYPE_SERVER_INFO:
                initServerInfo();
                break;
            case TYPE_APPKEY_INFO:
                initAppKeyInfo();
                break;
            case TYPE_APPVERSION_INFO:
                initAppVersionInfo();
                break;
            case TYPE_AMAP_APPKEY_INFO:
                initAMapAppKeyInfo();
                break;
            case TYPE_AMAP_APPLICATION_ID_INFO:
                initApplicationId();
                break;
        }
    }

    /**
     * Reads mData directly, so every change to the list needs notifyDataSetChanged to appear. Row
     * ids are simply positions.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, which avoids inflating the layout
            // and looking up views again for every position.
            View v = convertView;
            ViewHoder holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.rc_item_debug_text, parent, false);
                holder = new ViewHoder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHoder) v.getTag();
            }
            holder.getTextView().setText(mData.get(position));
            return v;
        }

        class ViewHoder {
            private View v;
            private TextView textView;

            public TextView getTextView() {
                return textView;
            }

            /**
             * Each row hides its second divider and shows its text in the title view.
             */
            ViewHoder(View v) {
                this.v = v;
                v.findViewById(R.id.rce_divider_2).setVisibility(View.GONE);
                textView = (TextView) v.findViewById(R.id.title);
            }
        }
    };

    private SimpleResultCallback<ServerInfo> serverInfoCallback = new SimpleResultCallback<ServerInfo>() {
        @Override
        public void onSuccessOnUiThread(ServerInfo result) {
            // One StringBuilder is reused for the three lines, Version, Branch and BuildTime, in
            // that order. Each replace(0, length, prefix) clears the old text and sets the next
            // label.
            StringBuilder sb = new StringBuilder("Version: ");
            sb.append(result.getVersion());
            mData.add(sb.toString());

            sb.replace(0, sb.length(), "Branch: ");
            sb.append(result.getBranch());
            mData.add(sb.toString());

            sb.replace(0, sb.length(), "BuildTime: ");
            sb.append(result.getBuildTime());
            mData.add(sb.toString());

            mAdapter.notifyDataSetChanged();
        }

        // The list is still empty on failure, so the empty view stays visible and now shows the
        // error text.
        @Override
        public void onFailOnUiThread(RceErrorCode error) {
            super.onFailOnUiThread(error);
            if (mEmptyView != null) {
                mEmptyView.setText(R.string.rce_about_debug_error);
            }
        }
    };


    /**
     * Adds exactly one row from the stored value. A missing key still adds a row, so the waiting
     * text gives way to a blank line.
     */
    private void initApplicationId() {
        setTitle(R.string.rce_about_debug_application_id);
        SharedPreferences sp = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String applicationId = sp.getString("applicationId", "");
        mData.add(applicationId);
        mAdapter.notifyDataSetChanged();
    }

    private void initAppKeyInfo() {
        setTitle(R.string.rce_about_debug_app_key);
        SharedPreferences sp = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String appKey = sp.getString("appkey", "");
        mData.add(appKey);
        mAdapter.notifyDataSetChanged();
    }

    private void initAMapAppKeyInfo() {
        setTitle(R.string.rce_about_debug_amap_app_key);
        SharedPreferences sp = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String amapAppKey = sp.getString("amapAppkey", "");
        mData.add(amapAppKey);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows three rows: version code, version name, and last update time formatted as yyyy-MM-dd.
     */
    private void initAppVersionInfo() {
        setTitle(R.string.rce_about_debug_app_version);
        PackageManager manager;
        PackageInfo info = null;
        manager = getContext().getPackageManager();
        try {
            info = manager.getPackageInfo(
                    getContext().getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = info.versionCode;
        String versionName = info.versionName;
        long lastUpdateTime = info.lastUpdateTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // format receives the long boxed as a Number, which DateFormat accepts as milliseconds
        // since the epoch.
        String dateString = sdf.format(lastUpdateTime);

        StringBuilder sb = new StringBuilder("VersionCode: ");
        sb.append(versionCode);
        mData.add(sb.toString());

        sb.replace(0, sb.length(), "VersionName: ");
        sb.append(versionName);
        mData.add(sb.toString());

        sb.replace(0, sb.length(), "LastUpdateTime: ");
        sb.append(dateString);
        mData.add(sb.toString());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * The title appears at once; rows appear only when the callback fires.
     */
    private void initServerInfo() {
        setTitle(R.string.rce_about_debug_server_version);
        AuthTask.getInstance().getServerInfo(serverInfoCallback);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback object was already handed to AuthTask in initServerInfo, so clearing this
        // field does not change the request that was started.
        serverInfoCallback = null;
    }
}
