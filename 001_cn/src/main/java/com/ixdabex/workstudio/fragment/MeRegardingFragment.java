/*
 * Builds an About screen: it fetches a list of about entries and inflates one row per entry into a
 * container, except an entry titled "logo", whose URL is loaded into the round header image
 * instead. Row clicks dispatch on the entry title: the update check calls the update service and
 * hands any newer version to UpdateApp, the micro-app check shows a toast, and three titles open
 * their URL in WebViewActivity. Each row's tag holds its index into mAboutLists, which is how
 * onClick maps back to the entry. Tapping the header image twice within a second reveals a label
 * with a build code and the active web engine.
 */
package com.ixdabex.workstudio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.worklib.activity.WebViewActivity;
import com.ixdabex.worklib.base.basefragment.BaseFragment;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.RceErrorCode;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.update.AppVersionInfo;
import com.ixdabex.worklib.update.Callback;
import com.ixdabex.worklib.update.UpdateApp;
import com.ixdabex.worklib.update.UpdateVersion;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.UserAuthTask;
import com.ixdabex.workstudio.UserGlideUtils;
import com.ixdabex.workstudio.internal.AboutList;
import com.ixdabex.workstudio.internal.UpdateUserInfo;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class MeRegardingFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected int getCreateVIew() {
        return R.layout.fragment_me_regarding;
    }

    @Override
    protected void initAttach(Bundle bundle) {

    }

    LinearLayout linearLayout;
    TextView clientVersionCode;
    ImageView image;

    @Override
    protected void init(View view) {
        UpdateVersion.getVerName(getContext());
        linearLayout = view.findViewById(R.id.ll_content);
        clientVersionCode = view.findViewById(R.id.clientVersionCode);
        image = view.findViewById(R.id.image);
        image.setOnClickListener(this);
        // This WebView is not added to the layout; getAboutList only queries it through
        // getIsX5Core to name the active engine.
        webView = new WebView(getContext());
    }

    WebView webView;

    @Override
    protected void iniData() {
        getAboutList();
    }

    /**
     * Sends the installed version code and name. A null result or a null clientVersionInfo is
     * treated as "already latest" and shows a toast; otherwise the server data is mapped into
     * AppVersionInfo, with the byte size formatted by byteToFormat and isMandatory mapped to
     * force_upgrade 1 or 0. Both UpdateApp callbacks are empty, so its outcome is not acted on
     * here.
     */
    private void getUpdate() {
        int versionCode = UpdateVersion.getVersionCode(getContext());
        String code = UpdateVersion.getVerName(getContext());
        UserAuthTask.getInstance().UpdateInfo(versionCode, code, new SimpleResultCallback<UpdateUserInfo>() {
            @Override
            public void onSuccessOnUiThread(UpdateUserInfo result) {
                if (result == null) {
                    Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                    return;
                }
                UpdateUserInfo.ClientVersionInfoBean clientVersionInfo = result.getClientVersionInfo();
                if (clientVersionInfo == null) {
                    Toast.makeText(getContext(), "已是最新版本", Toast.LENGTH_LONG).show();
                    return;
                }
                AppVersionInfo appVersionInfo = new AppVersionInfo();
                long sizeInByte = clientVersionInfo.getFileSizeInByte();
                appVersionInfo.setApp_size(UpdateApp.byteToFormat(sizeInByte));
                appVersionInfo.setDownloadUrl(clientVersionInfo.getDownloadUrl());
                appVersionInfo.setVersionCode(1);
                appVersionInfo.setVersionName(clientVersionInfo.getVersionName());
                appVersionInfo.setReleaseNote(clientVersionInfo.getDescription());
                appVersionInfo.setForce_upgrade(clientVersionInfo.isMandatory() ? 1 : 0);
                UpdateApp.onSuccessDate(getContext(), appVersionInfo, new Callback<AppVersionInfo>() {
                    @Override
                    public void onSuccess(AppVersionInfo result) {

                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onFailOnUiThread(ErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }
        });
    }

    List<AboutList> mAboutLists;

    private void getAboutList() {
        String core;
        if (webView.getIsX5Core()) {
            core = "X5内核";
        } else {
            core = "SDK系统内核";
        }
        // Only the text is set here; onClick's double-tap path makes the label visible.
        clientVersionCode.setText("Code：202312272\nWeb：" + core);
        UserAuthTask.getInstance().AboutList(new SimpleResultCallback<List<AboutList>>() {
            @Override
            public void onSuccessOnUiThread(List<AboutList> aboutLists) {
                // A null context means the fragment is no longer attached when the response
                // arrives, so no rows are built.
                if (getContext() == null) return;
                mAboutLists = aboutLists;
                // The loop index becomes each row's tag. A "logo" entry builds no row but still
                // uses an index, so the tags stay aligned with positions in mAboutLists.
                for (int i = 0; i < aboutLists.size(); i++) {
                    AddListView(aboutLists.get(i), i);
                }
            }
        });
    }

    private void AddListView(AboutList aboutList, int i) {
        if (aboutList.getTitle().equals("logo")) {
            UserGlideUtils.loadRoundCircleImage(getContext(), aboutList.getUrl(), image, 50);
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_linear_text, null);

        TextView client_update_name = view.findViewById(R.id.client_update_name);//标题
        TextView client_update_text = view.findViewById(R.id.client_update_text);//版本号
        TextView client_update_right = view.findViewById(R.id.client_update_right);//是否进行检查更新
        View view_item = view.findViewById(R.id.view_item);//是否分割线
        // Only the entry at index 5 hides its divider; INVISIBLE keeps the divider's space in the
        // row.
        if (i == 5) {
            view_item.setVisibility(View.INVISIBLE);
        }
        // The right-hand marker is shown for every row except the two update-check titles; the app
        // update row also shows "V" plus the installed version name.
        client_update_right.setVisibility(View.VISIBLE);
        if (aboutList.getTitle().equals("检查更新")) {
            client_update_text.setText("V" + UpdateVersion.getVerName(getContext()));
            client_update_right.setVisibility(View.GONE);
        }
        if (aboutList.getTitle().equals("检查微应用更新")) {
            client_update_right.setVisibility(View.GONE);
        }
        client_update_name.setText(aboutList.getTitle());
        linearLayout.addView(view);
        view.setTag(i);
        view.setOnClickListener(this);
    }

    /**
     * Static, so the double-tap timing is shared by all instances of this fragment within the
     * process.
     */
    private static long lastClickTime;
    private static final long DOUBLE_TIME = 1000;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image) {
            long time = System.currentTimeMillis();
            // Example: taps at 10,000 ms and 10,600 ms differ by 600, which is under 1000, so the
            // label is shown; no path here hides it again.
            if (time - lastClickTime < DOUBLE_TIME) {
                clientVersionCode.setVisibility(View.VISIBLE);
            }
            lastClickTime = time;
            return;
        }
        if (mAboutLists == null) return;
        // The tag is the index set in AddListView, so it is unboxed back to an int to look up the
        // entry.
        AboutList aboutList = mAboutLists.get((int) view.getTag());
        String name = aboutList.getTitle();
        // Titles are matched against fixed strings that must equal the server's titles exactly; a
        // title with no branch does nothing. The three web titles open WebViewActivity the same
        // way, passing the entry's title and URL.
        if (name.equals("检查更新")) {
            getUpdate();
        } else if (name.equals("检查微应用更新")) {
            Toast.makeText(getContext(), "暂无应用", Toast.LENGTH_LONG).show();
        } else if (name.equals("客户端二维码")) {
            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.Title, aboutList.getTitle());
            intent.putExtra(WebViewActivity.Url, aboutList.getUrl());
            view.getContext().startActivity(intent);
        } else if (name.equals("功能介绍")) {
            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.Title, aboutList.getTitle());
            intent.putExtra(WebViewActivity.Url, aboutList.getUrl());
            view.getContext().startActivity(intent);
        } else if (name.equals("安装说明")) {
            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.Title, aboutList.getTitle());
            intent.putExtra(WebViewActivity.Url, aboutList.getUrl());
            view.getContext().startActivity(intent);
        }
    }
}
