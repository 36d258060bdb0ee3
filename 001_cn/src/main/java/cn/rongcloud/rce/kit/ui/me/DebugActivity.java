/*
 * Debug screen that lists actions in a RecyclerView: dumping logcat, copying three database files
 * into the cache, zipping the collected files and sending the zip as a file message, opening
 * information dialogs, toggling push language and push-content display, picking a search delay,
 * and turning debug mode off. onCreate builds the ItemUI rows through initData and attaches a
 * DebugAdapter, whose row clicks reach each item's Action through mListener. The actions that
 * produce files add their absolute paths to the shared debugFilesPath set, so the zip built by
 * exportDebugFile holds whatever earlier actions on this same screen instance have gathered. The
 * two switch rows stay inert until the asynchronous queries for their current values return and
 * enable their listeners.
 */
package cn.rongcloud.rce.kit.ui.me;

import android.Manifest;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.debug.InformationDialog;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.CheckPermissionUtil;
import cn.rongcloud.rce.kit.ui.util.ZipUtils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.widget.SwitchButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import io.rong.common.FileUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugActivity extends BaseActivity {
    private static final String TAG = "DebugActivity";
    /**
     * Source names passed to backupDbFile; DB_NAME_FORMAT is filled by getDbName with the Base64
     * text of the current user id to name the per-user database.
     */
    private static final String DB_NAME_APP = "rce_db";
    private static final String DB_NAME_Lib = "storage.db";
    private static final String DB_NAME_FORMAT = "kit_user_%s";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_debug);
        // Both collections must exist before initData fills mData and before any row action adds a
        // path.
        mData = new ArrayList<>();
        debugFilesPath = new HashSet<>();
        initData();
        mRecycleView =(RecyclerView) findViewById(R.id.list);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter forwards each row click to mListener, which runs the Action of the clicked
        // ItemUI.
        mRecycleView.setAdapter(new DebugAdapter(mListener));
        // mActionBar is the instance stored by onCreateActionBar, so that callback must have run
        // before this point.
        mActionBar.setTitle(getResources().getString(R.string.rce_about_debug_info));
        mActionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        mActionBar = actionBar;
    }

    /**
     * Moves the callEngine entry whose engineType equals type to index 0 of the stored
     * voipCallInfo JSON by swapping it with the current first entry, then saves the JSON back.
     * Example: engine types [1, 2, 3] with type 3 become [3, 2, 1]. If the match is already first,
     * or no entry matches, nothing is written. Any exception while reading or parsing is caught
     * and only printed.
     */
    private void setPreferCallEngineType(int type) {
        try {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("RongNavigation", MODE_PRIVATE);
            String callInfoUrl = pref.getString("voipCallInfo", null);
            RongLog.i(TAG, "Origin VoIP CallInfo: " + callInfoUrl);
            JSONObject jsonObject = new JSONObject(callInfoUrl);
            JSONArray callEngine = jsonObject.getJSONArray("callEngine");
            JSONObject jsonEngine = null;
            for (int i = 0; i < callEngine.length(); i++) {
                JSONObject engine = callEngine.getJSONObject(i);
                // The first entry is kept so it can be moved into the slot the match leaves.
                if (i == 0) {
                    jsonEngine = engine;
                }

                if (engine.optInt("engineType") == type) {
                    if (i == 0)
                        return;

                    // put on an existing JSONArray index replaces that element, so these two calls
                    // swap the entries.
                    callEngine.put(0, engine);
                    callEngine.put(i, jsonEngine);

                    String newInfo = jsonObject.put("callEngine", callEngine).toString();
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("RongNavigation", MODE_PRIVATE).edit();
                    editor.putString("voipCallInfo", newInfo);
                    // commit writes the preference synchronously before returning.
                    editor.commit();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs logcat -d, which dumps the current buffer and exits, twice in threadtime format: once
     * into RCELog.log in the ronglog cache directory and once into r.log under the external RLog
     * directory. exec returns once the process has started, so the files may still be filling when
     * the toast shows. Only the cache file is added to debugFilesPath here; the RLog directory is
     * collected later by exportIMLogFile.
     */
    private void getLogInfo() {
        File logcatFile = new File(createLogFilePath());
        File logcatIMFile = new File(createIMLogFilePath());
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("logcat -d -v threadtime -f " + logcatFile.getAbsolutePath());
            runtime.exec("logcat -d -v threadtime -f " + logcatIMFile.getAbsolutePath());
            debugFilesPath.add(logcatFile.getAbsolutePath());
            Toast.makeText(MultiDexApp.getContext(), R.string.rce_about_debug_export_logcat, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            RongLog.e(TAG, e.toString());
        }
    }

    private String createLogFilePath() {
        // The ronglog cache directory resolved by FileUtils.getCachePath is the same one
        // exportRLogFile scans.
        String cachePath = FileUtils.getCachePath(getApplicationContext(), "ronglog");
        String logcatFilePath = cachePath + "/RCELog.log";
        RongLog.i(TAG, "logcatFilePath: " + logcatFilePath);
        return logcatFilePath;
    }

    private String createIMLogFilePath() {
        //private 路径下的 RLog 目录
        File imExternalFilePath = MultiDexApp.getContext().getExternalFilesDir("RLog");
        // getExternalFilesDir returns null when shared storage is unavailable; an empty path is
        // returned then.
        if (null == imExternalFilePath) {
            return "";
        }

        String logFilePath = imExternalFilePath.getPath() + "/r" +".log";
        RongLog.i(TAG, "logcatFilePath: " + logFilePath);
        return logFilePath;
    }

    private String createZipDebugFilePath() {
        // The two zip destinations share the debugZipFile cache directory; exportDebugFile fills
        // both from the same paths and sends only this one.
        String exportFilePath = FileUtils.getCachePath(getApplicationContext(), "debugZipFile") + File.separator
                + "RongDebugInfo.zip";
        RongLog.i(TAG, "zipFilePath: " + exportFilePath);
        return exportFilePath;
    }

    private String createZipIMDebugFilePath() {
        String exportFilePath = FileUtils.getCachePath(getApplicationContext(), "debugZipFile") + File.separator
                + "RongIMDebugInfo.zip";
        RongLog.i(TAG, "zipFilePath: " + exportFilePath);
        return exportFilePath;
    }

    private void backUpDB() {
        // The three copies run one after another and each catches its own IOException, so a
        // missing source skips only that database.
        backupDbFile(DB_NAME_APP);
        backupDbFile(getDbName(RongIMClient.getInstance().getCurrentUserId()));
        backupDbFile(DB_NAME_Lib);
    }

    /**
     * Picks the source by name: DB_NAME_APP from the database directory with a user-id prefix,
     * DB_NAME_Lib from files/<appKey>/<userId>/, and the per-user name from the database directory
     * as is; any other name returns without copying. The copy goes to the cache database directory
     * under the same name, its path joins debugFilesPath, and two toasts show the name and the
     * destination path. An IOException, such as a missing source, is printed and skips the
     * remaining steps.
     */
    private void backupDbFile(String dbName) {
        FileChannel inChannel;
        FileChannel outChannel;
        File dstDBFile;
        try {
            switch (dbName) {
                case DB_NAME_APP:
                    inChannel = new FileInputStream(getOriginAppDBFile(dbName)).getChannel();
                    break;
                case DB_NAME_Lib:
                    inChannel = new FileInputStream(getOriginSdkDBFile(dbName)).getChannel();
                    break;
                default:
                    // only the current user's database is handled below
                    if (!getDbName(RongIMClient.getInstance().getCurrentUserId()).equals(dbName)) {
                        return;
                    }
                    inChannel = null;
                    break;
            }
            // The per-user source is opened here, after the switch, replacing the null set in the
            // default branch.
            if (getDbName(RongIMClient.getInstance().getCurrentUserId()).equals(dbName)) {
                inChannel = new FileInputStream(getOriginSdkUserInfoDBFile(dbName)).getChannel();
            }
            dstDBFile = createDstDBFile(dbName);
            outChannel = new FileOutputStream(dstDBFile).getChannel();
            // transferFrom writes into the destination starting at position 0, asking for
            // inChannel.size() bytes.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
            debugFilesPath.add(dstDBFile.getAbsolutePath());
            // The string resource is a format into which the database name is substituted.
            String exportFile = String.format(getResources().getString(R.string.rce_about_debug_export_database), dbName);
            Toast.makeText(MultiDexApp.getContext(), exportFile, Toast.LENGTH_SHORT).show();
            Toast.makeText(MultiDexApp.getContext(), "路径为: " + dstDBFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The app database is stored per user: user id u1 with rce_db resolves to u1_rce_db in the
     * database directory.
     */
    private File getOriginAppDBFile(String dbName) {
        File currentAppDBPath = getApplicationContext().getDatabasePath(RongIMClient.getInstance()
                .getCurrentUserId() + "_" + dbName);
        RongLog.i(TAG, "currentAppDBPath: " + currentAppDBPath.getPath());
        return currentAppDBPath;
    }

    /**
     * Unlike the app database, the per-user file name is used unchanged under the database
     * directory, with no user-id prefix.
     */
    private File getOriginSdkUserInfoDBFile(String dbName) {
        File currentSdkUserInfoDBPath = getApplicationContext().getDatabasePath(dbName);
        RongLog.i(TAG, "currentSdkUserInfoDBPath: " + currentSdkUserInfoDBPath.getPath());
        return currentSdkUserInfoDBPath;
    }

    private File getOriginSdkDBFile(String dbName) {
        String filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath();
        // The appkey is read from preferences on first use and cached in the field; while it stays
        // empty every call reads it again.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getAppEnvironment();
        }
        String baseDirPath = filesDirPath
                + File.separator + appKey + File.separator
                + RongIMClient.getInstance().getCurrentUserId() + File.separator + dbName;
        RongLog.i(TAG, "currentSdkDBPath: " + baseDirPath);
        return new File(baseDirPath);
    }

    /**
     * The same conversion both names and recognizes the per-user file, so the equality checks in
     * backupDbFile match whatever text it produces.
     */
    private static String getDbName(String dbName) {
        return String.format(DB_NAME_FORMAT, toBase64Name(dbName));
    }

    private static String toBase64Name(String dbName) {
        // getBytes uses the platform default charset; in the encoded text each pair of slashes is
        // replaced by a single underscore.
        String encode = Base64.encodeToString(dbName.getBytes(), Base64.DEFAULT);
        return encode.replaceAll("//", "_");
    }

    private String getAppEnvironment() {
        SharedPreferences sp = getApplicationContext()
                .getSharedPreferences("RceSp", MODE_PRIVATE);
        // Returns an empty string when RceSp holds no appkey.
        String appKey = sp.getString("appkey","");
        return appKey;
    }

    /**
     * The argument is a bare file name, appended to the cache database directory, not a full path.
     */
    private File createDstDBFile(String destinationFilePath) {
        String exportFilePath = FileUtils.getCachePath(getApplicationContext(), "database") + File.separator
                + destinationFilePath;
        RongLog.i(TAG, destinationFilePath + " DBPath: " + exportFilePath);
        return new File(exportFilePath);
    }

    /**
     * Adds the preference dump, the SDK log files and the RLog directory contents to
     * debugFilesPath, alongside paths added earlier by the logcat and database actions, then zips
     * the whole set twice and sends RongDebugInfo.zip. Because debugFilesPath is a HashSet, a path
     * added twice is archived once and the order of entries is not fixed.
     */
    private void exportDebugFile() {
        final String zipFilePath = createZipDebugFilePath();
        // 获取文件数组列表，可以自定义添加其他文件路径
        exportCacheFile();
        exportRLogFile();
        exportIMLogFile();

        String ZipIMFilePath = createZipIMDebugFilePath();

        // Both archives are given arrays built from the same set contents at this point.
        ZipUtils.zip(debugFilesPath.toArray(new String[debugFilesPath.size()]), ZipIMFilePath);
        ZipUtils.zip(debugFilesPath.toArray(new String[debugFilesPath.size()]), zipFilePath);
        sendDebugFile(zipFilePath);
    }

    /**
     * Adds each entry that listFiles returns for the external RLog directory, directories
     * included, without descending into them; returns early when the directory is unavailable or
     * does not exist.
     */
    private void exportIMLogFile() {
        File imExternalFilePath = MultiDexApp.getContext().getExternalFilesDir("RLog");
        if (null == imExternalFilePath) {
            return;
        }

        if (!imExternalFilePath.exists()) {
            return;
        }

        File[] files = imExternalFilePath.listFiles();
        for (File file: files) {
            if (file.exists()) {
                debugFilesPath.add(file.getPath());
            }
        }
    }

    /**
     * Writes each RceSp preference as "key: value" into the app's private cache directory. That
     * directory needs no storage permission. A null value makes toString
     * throw, and the catch stops the export of the remaining entries.
     */
    public void exportCacheFile() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("RceSp", MODE_PRIVATE);
        File sdCardDir = new File(getApplicationContext().getCacheDir().toString());
        File logFile = new File(sdCardDir, "RCE_SharedPreferences.xml");
        try {
            FileWriter fileWriter = new FileWriter(logFile);
            PrintWriter bufferedWriter = new PrintWriter(fileWriter);

            Map<String, ?> prefsMap = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                bufferedWriter.println(entry.getKey() + ": " + entry.getValue().toString());
            }
            // Close the writer
            bufferedWriter.close();
            fileWriter.close();
            // The path is added only after both writers closed without an exception.
            debugFilesPath.add(logFile.getAbsolutePath());

        } catch (Exception e) {
            RongLog.e(this.getClass().getName(), e.toString());
        }
    }

    /**
     * Adds up to two files from the ronglog cache directory, each only when it exists: a log named
     * after the SDK version with dots turned into underscores, so version x.y.z gives
     * RongLog_x_y_z.log, and Debug.rlog.
     */
    private void exportRLogFile() {
        String dirPath = FileUtils.getCachePath(getApplicationContext(), "ronglog");
        String logPath = dirPath + "/RongLog_" + RongCoreClient.getVersion().replace(".", "_") + ".log";


        if (new File(logPath).exists()) {
            debugFilesPath.add(logPath);
        }

        logPath = dirPath + "/Debug.rlog";

        if (new File(logPath).exists()) {
            debugFilesPath.add(logPath);
        }
    }

    private void sendDebugFile(final String zipFilePath) {
        final FileMessage msgContent = FileMessage.obtain(Uri.parse("file://" + zipFilePath));
        if (msgContent != null) {
            msgContent.setType("zip");
            Message message = Message.obtain(FeatureConfigManager.getInstance().getFileTransferRobotId(), Conversation.ConversationType.PRIVATE, msgContent);
            RongIM.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {
                    Toast.makeText(MultiDexApp.getContext(), R.string.rce_about_debug_send_files_success, Toast
                            .LENGTH_SHORT).show();
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(MultiDexApp.getContext(), R.string.rce_about_debug_send_files_fail, Toast.LENGTH_SHORT)
                            .show();
                    // The error code is written to the log as well as the failure toast.
                    RongLog.e(TAG, "Sending debug zip file is failed for the reason with" + "error code of "
                            + errorCode);
                }
            });
        }
    }

    /**
     * Drops the collected paths, switches debug mode off in CacheTask and shows a toast; the row
     * that calls it finishes the activity right afterwards.
     */
    private void closeDebugModule() {
        debugFilesPath =null;
        CacheTask.getInstance().cacheDebugMode(false);
        Toast.makeText(this,R.string.rce_about_closed_debug,Toast.LENGTH_SHORT)
                .show();
    }

    private void showServerVersion() {
        // Each info method opens InformationDialog with its own index, 0 through 4; the dialog
        // decides what each index shows.
        InformationDialog dialog=new InformationDialog(this, 0);
        dialog.show();
    }

    private void showAppKeyInfo() {
        InformationDialog dialog=new InformationDialog(DebugActivity.this, 1);
        dialog.show();
    }

    private void showAppVersionInfo() {
        InformationDialog dialog=new InformationDialog(DebugActivity.this, 2);
        dialog.show();
    }

    private void showAMapAppKeyInfo() {
        InformationDialog dialog=new InformationDialog(DebugActivity.this, 3);
        dialog.show();
    }

    private void showAMapApplicationIdInfo() {
        InformationDialog dialog=new InformationDialog(DebugActivity.this, 4);
        dialog.show();
    }

    /**
     * Offers delays from 300 to 2000 in steps of 100, eighteen options, and preselects the one
     * equal to the stored value. A stored value off that grid, such as 350, leaves index 0 (300)
     * preselected. The picked value is saved through CacheTask when the picker reports a
     * selection.
     */
    private void switchSearchDelay() {
        final List<Integer> items = new ArrayList<>();
        int defaultPosition = 0;
        int current = CacheTask.getInstance().getSearchDelay();
        // i is the list index of each delay, so 1000 sits at index 7 because (1000 - 300) / 100 =
        // 7.
        for (int i = 0, delayTime = 300; delayTime <= 2000; delayTime += 100, i++) {
            items.add(delayTime);
            if (delayTime == current) {
                defaultPosition = i;
            }
        }
        OnOptionsSelectListener optionsSelectListener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into items, the only column given to the picker.
                Integer delayTime = items.get(options1);
                RongLog.e(TAG, "onOptionsSelect: " + delayTime);
                CacheTask.getInstance().cacheSearchDelay(delayTime);
            }
        };
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, optionsSelectListener).build();
        optionsPickerView.setPicker(items);
        optionsPickerView.setSelectOptions(defaultPosition);
        optionsPickerView.show();
    }

    /**
     * Builds the rows in display order; mListener looks items up by adapter position, so each
     * row's list index is its position. The two switch rows start with enableOnCheckedChange false
     * and are enabled only after getPushLanguage and getPushContentShowStatus report the current
     * values.
     */
    private void initData() {
        mData.add(new ItemUI(R.string.rce_about_debug_logcat, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                getLogInfo();
            }
        }));
        mData.add(new ItemUI(R.string.rce_about_debug_database, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                backUpDB();
            }
        }));
        mData.add(new ItemUI(R.string.rce_about_debug_send_files, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // When CheckPermissionUtil.requestPermissions returns false, for request code 104,
                // this tap ends without exporting.
                if (!CheckPermissionUtil.requestPermissions(DebugActivity.this, permissions, 104)) {
                    return;
                }
                exportDebugFile();
            }
        }));
        mData.add(new ItemUI(R.string.rce_about_debug_app_version, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                showAppVersionInfo();
            }
        }));

        mData.add(new ItemUI(R.string.rce_about_debug_server_version, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                showServerVersion();
            }
        }));

        mData.add(new ItemUI(R.string.rce_about_debug_application_id, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                showAMapApplicationIdInfo();
            }
        }));

        mData.add(new ItemUI(R.string.rce_about_debug_app_key, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                showAppKeyInfo();
            }
        }));

        mData.add(new ItemUI(R.string.rce_about_debug_amap_app_key, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                showAMapAppKeyInfo();
            }
        }));

        // Switch on selects ZH_CN and off selects EN_US.
        mPushLanguageUI = new ItemUI(R.string.rce_about_debug_push_language, TYPE_SWITCH, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // The switch stays unclickable until the SDK callback answers, so another toggle
                // cannot start a second request meanwhile.
                buttonView.setClickable(false);
                if (isChecked) {
                    RongIMClient.getInstance().setPushLanguage(RongIMClient.PushLanguage.ZH_CN, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            buttonView.setClickable(true);
                            // On success the stored state follows the switch; on error it is set
                            // back to the previous value, which the next bind of the row shows.
                            mPushLanguageUI.setState(true);
                            Toast.makeText(DebugActivity.this, "set Push language success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            buttonView.setClickable(true);
                            mPushLanguageUI.setState(false);
                            Toast.makeText(DebugActivity.this, "set Push language failed errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    RongIMClient.getInstance().setPushLanguage(RongIMClient.PushLanguage.EN_US, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            buttonView.setClickable(true);
                            mPushLanguageUI.setState(false);
                            Toast.makeText(DebugActivity.this, "set Push language success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            buttonView.setClickable(true);
                            mPushLanguageUI.setState(true);
                            Toast.makeText(DebugActivity.this, "set Push language failed errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        mData.add(mPushLanguageUI);

        // Same pattern for whether push notifications show message content: on sends true, off
        // sends false.
        mPushContentUI = new ItemUI(R.string.rce_about_debug_push_content, TYPE_SWITCH, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                buttonView.setClickable(false);
                if (isChecked) {
                    RongIMClient.getInstance().setPushContentShowStatus(true, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            buttonView.setClickable(true);
                            mPushContentUI.setState(true);
                            Toast.makeText(DebugActivity.this, "set Push content success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            buttonView.setClickable(true);
                            mPushContentUI.setState(false);
                            Toast.makeText(DebugActivity.this, "set Push content failed errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    RongIMClient.getInstance().setPushContentShowStatus(false, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            buttonView.setClickable(true);
                            mPushContentUI.setState(false);
                            Toast.makeText(DebugActivity.this, "set Push content success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            buttonView.setClickable(true);
                            mPushContentUI.setState(true);
                            Toast.makeText(DebugActivity.this, "set Push content failed errorCode = " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        mData.add(mPushContentUI);

        mData.add(new ItemUI(R.string.rce_about_closed_debug, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                // Debug mode is switched off and the screen is closed in the same tap.
                closeDebugModule();
                finish();
            }
        }));

        mData.add(new ItemUI(R.string.search_delay, TYPE_SINGLE_TITLE, new Action() {
            @Override
            public void action() {
                switchSearchDelay();
            }
        }));

        // The result arrives through the callback; only then does the switch get its real state
        // and an enabled listener, and the list is rebound to redraw it. A language other than
        // ZH_CN or EN_US leaves the state false but still enables the switch.
        RongIMClient.getInstance().getPushLanguage(new RongIMClient.ResultCallback<RongIMClient.PushLanguage>() {
            @Override
            public void onSuccess(RongIMClient.PushLanguage pushLanguage) {
                switch (pushLanguage) {
                    case ZH_CN:
                        mPushLanguageUI.setState(true);
                        break;
                    case EN_US:
                        mPushLanguageUI.setState(false);
                        break;
                }
                mPushLanguageUI.setEnableOnCheckedChange(true);
                mRecycleView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the listener stays disabled, so toggling this switch sends no request.
                Toast.makeText(DebugActivity.this, "get push language error: " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        RongIMClient.getInstance().getPushContentShowStatus(new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The reported value becomes the stored state before the listener is enabled and
                // the list rebound.
                mPushContentUI.setState(aBoolean);
                mPushContentUI.setEnableOnCheckedChange(true);
                mRecycleView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(DebugActivity.this, "get push content error: " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Carries a row click from the adapter to the activity; position comes from the row view's
     * tag.
     */
    private interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row model: a title resolved from a string resource at construction, a row type, and either
     * an Action for plain rows or a checked-change listener for switch rows. state and
     * enableOnCheckedChange are read by onBindViewHolder on every bind, so changing them affects
     * the view only after the adapter rebinds the row.
     */
    private class ItemUI {
        private String title;
        private int type;
        /**
         * Checked value shown by a switch row; false until set.
         */
        private boolean state;
        /**
         * False until the matching SDK query succeeds; while false the bound switch has no
         * listener.
         */
        private boolean enableOnCheckedChange;
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        private Action action;

        /**
         * Plain-row constructor; the checked-change listener stays null.
         */
        ItemUI(int rid, int type, Action action) {
            this.title = getResources().getString(rid);
            this.type = type;
            this.action = action;
        }

        /**
         * Switch-row constructor; action stays null, so mListener does nothing when the row itself
         * is tapped.
         */
        ItemUI(int rid, int type, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            this.title = getResources().getString(rid);
            this.type = type;
            this.onCheckedChangeListener = onCheckedChangeListener;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean getState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

        boolean isEnableOnCheckedChange() {
            return enableOnCheckedChange;
        }

        void setEnableOnCheckedChange(boolean enableOnCheckedChange) {
            this.enableOnCheckedChange = enableOnCheckedChange;
        }


        public void setAction(Action action) {
            this.action = action;
        }

        public Action getAction() {
            return action;
        }
    }

    private ActionBar mActionBar;
    /**
     * Absolute paths gathered by the file actions and zipped by exportDebugFile; as a set,
     * repeated taps add no duplicates. closeDebugModule sets it to null.
     */
    private Set<String> debugFilesPath;
    /**
     * Cached appkey for the SDK database path, filled by getOriginSdkDBFile.
     */
    private String appKey;

    private ArrayList<ItemUI> mData;
    private ItemUI mPushLanguageUI;
    private ItemUI mPushContentUI;
    private RecyclerView mRecycleView;
    /**
     * Row types serve both as ItemUI.type and as RecyclerView view types.
     */
    private static final int TYPE_SINGLE_TITLE = 0;
    private static final int TYPE_SWITCH = 1;

    /**
     * Runs the Action of the tapped row when it has one; switch rows have none.
     */
    private OnItemClickListener mListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            RongLog.i(TAG, "onItemClick position = " + position);
            Action action = mData.get(position).getAction();
            if(null != action) {
                action.action();
            }
        }
    };

    /**
     * Adapter over mData that uses one layout for both row types, hides the switch on plain rows,
     * and is itself the click listener of every row view.
     */
    class DebugAdapter extends RecyclerView.Adapter<DebugAdapter.ItemHolder> implements View.OnClickListener {

        private OnItemClickListener mOnItemClickListener = null;

        public DebugAdapter(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemHolder holder = null;
            View view = null;
            // Both known view types inflate the same layout; any other type leaves holder null.
            switch (viewType) {
                case TYPE_SINGLE_TITLE:
                case TYPE_SWITCH:
                    view = getLayoutInflater().inflate(R.layout.rc_item_debug_text, parent, false);
                    holder = new ItemHolder(view);
                    break;
            }

            if(null != view) {
                // The listener is attached once per created view; the position it reports comes
                // from the tag set on each bind.
                view.setOnClickListener(this);
            }
            return holder;
        }

        /**
         * The switch shows the stored state on every bind; the item's listener is attached only
         * when enableOnCheckedChange is true and is cleared otherwise.
         */
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            int type = getItemViewType(position);
            ItemUI item = mData.get(position);
            holder.title.setText(item.getTitle());
            switch (type) {
                case TYPE_SINGLE_TITLE:
                    holder.switchButton.setVisibility(View.GONE);
                    break;
                case TYPE_SWITCH:
                    holder.switchButton.setVisibility(View.VISIBLE);
                    holder.switchButton.setChecked(item.getState());
                    if (item.isEnableOnCheckedChange()) {
                        holder.switchButton.setOnCheckedChangeListener(item.onCheckedChangeListener);
                    } else {
                        holder.switchButton.setOnCheckedChangeListener(null);
                    }
                    break;
            }
            // The position is stored as the view tag and read back as an int in onClick.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onClick(View view) {
            if(null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(view, (int)view.getTag());
            }
        }

        @Override
        public int getItemViewType(int position) {
            return mData.get(position).getType();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView title;
            SwitchButton switchButton;
            ImageView imageView;

            /**
             * Looks up the title and switch views once per inflated row.
             */
            public ItemHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                switchButton = (SwitchButton) itemView.findViewById(R.id.switch_button);
            }
        }
    }

    /**
     * Callback run when a plain row is tapped.
     */
    private interface Action {
        void action();
    }
}
