/*
 * Lets the user choose one server address from a locally cached list, open ServerAddActivity to
 * add or edit entries, and apply a changed choice by restarting the app. loadingData fills the
 * list from ServerConfigHelper's cache on create, on resume and after add or edit results. It sets
 * the shared state chooseUrl, isContainChecked and defConfigBean, which radio clicks also update.
 * The back key, the action bar back and the save button all go through checkStatus. checkStatus
 * either finishes, warns, or verifies the address with requestConfigurationAll before saving the
 * list, switching the IM app key and relaunching SplashActivity.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.SplashActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ConfigurationAllBean;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.widget.LoadingDialog;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Response;

/**
 * 服务器设置ui页面
 */
public class ServerConfigActivity extends BaseActivity {
    private RecyclerView serverList;
    private Button saveConfig;

    /**
     * Activity-side working list; the adapter holds its own copy, so a change here shows on screen
     * only after setData is called.
     */
    private List<ServerConfigBean> serverConfigBeanList;

    private ServerConfigListAdapter serverConfigListAdapter;
    private Gson gson;
    /**
     * Address of the selected entry, or an empty string when none is selected; checkStatus
     * compares it with defConfigBean, and it is the address sent to requestConfigurationAll.
     */
    private String chooseUrl = "";

    /**
     * True when the list has a selected entry; false makes checkStatus show the no-selection
     * dialog instead of leaving.
     */
    private boolean isContainChecked = false;

    /**
     * Entry that was checked when the list was first loaded in onCreate; it stays null if none
     * was, and it defines what counts as an unchanged selection.
     */
    private ServerConfigBean defConfigBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_config);
        initView();
        serverConfigBeanList = new ArrayList<>();
        gson = new Gson();
        serverConfigListAdapter = new ServerConfigListAdapter(this, serverConfigBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        serverList.setLayoutManager(linearLayoutManager);
        serverList.setAdapter(serverConfigListAdapter);
        serverConfigListAdapter.setCallClick(new ServerConfigListAdapter.CallClick() {

            @Override
            public void onClickRadio(String url) {
                // Tapping the address that is already chosen changes nothing.
                if (chooseUrl.equals(url)) {
                    return;
                }
                // Rebuilds the list from the cache, then checks every entry whose address equals
                // url ignoring case and unchecks the rest; the new flags live only in memory until
                // cacheList runs after the restart is confirmed.
                List<ServerConfigBean> list = ServerConfigHelper.getInstance().getServerListByCache(ServerConfigActivity.this);
                serverConfigBeanList.clear();
                serverConfigBeanList.addAll(list);
                for (int i = 0; i < serverConfigBeanList.size(); i++) {
                    ServerConfigBean serverConfigBean = serverConfigBeanList.get(i);
                    serverConfigBean.setCheck(serverConfigBean.getAddress().equalsIgnoreCase(url));
                }
                chooseUrl = url;
                serverConfigListAdapter.setData(serverConfigBeanList);
                isContainChecked = true;
            }

            @Override
            public void onClickItem(ServerConfigBean serverConfigBean) {
                Intent intent = new Intent(ServerConfigActivity.this, ServerAddActivity.class);
                intent.putExtra("serverConfig", serverConfigBean);
                // Request code 777 marks editing an existing entry; onActivityResult reloads the
                // list when it comes back with RESULT_OK.
                startActivityForResult(intent, 777);
            }
        });
        loadingData(true);
    }

    /**
     * isHaveCheck is true only from onCreate, so defConfigBean records the starting selection once
     * and later reloads leave it alone; a null cache leaves the list and state untouched.
     */
    private void loadingData(boolean isHaveCheck) {
        List<ServerConfigBean> list = ServerConfigHelper.getInstance().getServerListByCache(this);
        if (list != null) {
            serverConfigBeanList.clear();
            serverConfigBeanList.addAll(list);
            // Newest first by getAddressAddTemp: values 5, 9 and 7 sort to 9, 7, 5; equal values
            // compare as 0 and keep their relative order.
            Collections.sort(serverConfigBeanList, new Comparator<ServerConfigBean>() {
                @Override
                public int compare(ServerConfigBean o1, ServerConfigBean o2) {
                    if (o1.getAddressAddTemp() > o2.getAddressAddTemp()) {
                        return -1;
                    }
                    return o1.getAddressAddTemp() < o2.getAddressAddTemp() ? 1 : 0;
                }
            });
            // The sorted order is written back, so the cache and later radio-click reloads use the
            // same order.
            ServerConfigHelper.getInstance().cacheList(this, serverConfigBeanList);
            boolean isOne = false;
            // 最近选中的url
            for (ServerConfigBean dbConfig : serverConfigBeanList) {
                // If several entries are checked, the last one in sorted order wins for both
                // chooseUrl and defConfigBean.
                if (dbConfig.isCheck()) {
                    if (isHaveCheck) {
                        defConfigBean = dbConfig;
                    }
                    isOne = true;
                    chooseUrl = dbConfig.getAddress();
                }
            }
            if (!isOne) {
                chooseUrl = "";
            }

            isContainChecked = isOne;

            serverConfigListAdapter.setData(serverConfigBeanList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the add or edit screen, passing false so the starting
        // selection in defConfigBean is kept; on first start this runs right after onCreate's own
        // load.
        loadingData(false);
    }

    @Override
    public void onBackClick() {
        checkStatus();
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The right text opens ServerAddActivity with request code 666 to add a new entry; the
        // option item is hidden.
        actionBar.setRightTextViewValue(getString(R.string.server_add_to));
        actionBar.setOptionVisible(View.GONE);
        actionBar.setMiddleTitle(getString(R.string.server_title));
        actionBar.getRightTextViewVisible().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerConfigActivity.this, ServerAddActivity.class);
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add (666) and edit (777) are both handled by reloading from the cache; a cancelled
        // result leaves the list as shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                loadingData(false);
            } else if (requestCode == 777) {
                loadingData(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to checkStatus and super is not called for it, so leaving depends on
        // checkStatus rather than the default back handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            checkStatus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkStatus() {
        // Three outcomes: a selection equal to the starting one finishes; no selection shows a
        // warning; anything else, including any selection when nothing was checked at start, goes
        // to the restart flow. Example: start on A, pick B, restart dialog; pick A again, finish.
        // This comparison is case-sensitive.
        if (isContainChecked && (defConfigBean != null && defConfigBean.getAddress().equals(chooseUrl))) {
            finish();
        } else if (!isContainChecked) {
            showNoChooseDialog();
        } else {
            showConfirmReStartAppDialog();
        }
    }

    private void showNoChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.server_address_no_null);
        builder.setPositiveButton(R.string.confirm, null);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showConfirmReStartAppDialog() {
        // The chosen address is checked by requesting its configuration; only a successful HTTP
        // response leads to the restart dialog, and the same response is later read for the app
        // key.
        ServerConfigHelper.getInstance().requestConfigurationAll(chooseUrl, new ServerConfigHelper.CallBackConfigurationAllResult() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServerConfigActivity.this);
                    builder.setTitle(R.string.server_apply_need_restart);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long tempTime = System.currentTimeMillis();
                            RongLog.i(TAG, "saveUrl:" + chooseUrl + "_temp:" + tempTime);
                            // Saves the whole list with its current check flags, so the new
                            // selection is stored before the key switch; a false result shows a
                            // failure toast and nothing restarts.
                            boolean isSave = ServerConfigHelper.getInstance().cacheList(ServerConfigActivity.this, serverConfigBeanList);
                            if (isSave) {
                                // 切换AppKey
                                switchAppKeyOnBgThread(response);
                            } else {
                                Toast.makeText(ServerConfigActivity.this, R.string.server_setting_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else {
                    Toast.makeText(ServerConfigActivity.this, getString(R.string.server_invalid_url), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ServerConfigActivity.this, R.string.server_address_get_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads and parses the response body off the UI thread; switchAppKey runs only when the code
     * equals RceErrorCode.SUCCESS, yet startLoadingOnMainThread is called either way, so the app
     * restarts even if the key was not switched.
     */
    private void switchAppKeyOnBgThread(Response response) {
        TaskManager.getInstance()
                .getBgHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Gson gson = new Gson();
                            String value = response.body().string();
                            RongLog.e(TAG, "onClick: " + value);
                            ConfigurationAllBean object = gson.fromJson(value, ConfigurationAllBean.class);
                            // 切换AppKey
                            if (object.getCode() == RceErrorCode.SUCCESS.getValue()) {
                                RongIMClient.getInstance().switchAppKey(
                                        object.getResult().getFeatures().getIm().getApp_key());
                            }
                            startLoadingOnMainThread();
                        } catch (Exception e) {
                            Toast.makeText(ServerConfigActivity.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 主线程中显示Loading并开启定时线程
     */
    private void startLoadingOnMainThread() {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog loadingDialog = LoadingDialog.create(ServerConfigActivity.this);
                loadingDialog.setDetailLabel(getString(R.string.server_apply));
                loadingDialog.show();
                // Total 2000 ms with 1000 ms ticks; onTick does nothing, so the dialog simply
                // stays up for two seconds before onFinish.
                CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                        // 跳转Loading并重启app
                        Intent intentLaunch = new Intent(RceApp.getContext(), SplashActivity.class);
                        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed to
                        // start an activity from it; the process is killed right after, so no
                        // in-memory state from this run carries into the relaunched app.
                        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RceApp.getContext().startActivity(intentLaunch);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                };
                countDownTimer.start();
            }
        });
    }

    private void initView() {
        serverList = (RecyclerView) findViewById(R.id.server_list);
        saveConfig = (Button) findViewById(R.id.server_save);
        saveConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatus();
            }
        });
    }
}
