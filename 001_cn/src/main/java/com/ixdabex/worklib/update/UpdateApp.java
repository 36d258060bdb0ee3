/*
 * Shows a non-cancelable update dialog for an AppVersionInfo and, when the user accepts, starts
 * the download through UpdateService. The Context overload stores the context in a static field
 * and the boolean overload builds the dialog from it, so the context must be set before the
 * boolean overload runs. Download events from UpdateProgressListener become Messages on a static
 * Handler, which moves the ProgressBar, clears the stored context on completion, and on error asks
 * whether to end the process. The context, version info and progress bar are static, so a newer
 * dialog replaces the older one's values. byteToFormat and div format byte counts.
 */
package com.ixdabex.worklib.update;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdabex.worklib.R;
import com.ixdabex.worklib.utildialogs.LoadingDialog;

import java.math.BigDecimal;

public class UpdateApp {

    /**
     * Set by the Context overload, reset from the dialog's captured context by both download
     * buttons, and set to null on DONE and when the error dialog is cancelled.
     */
    private static Context context;
    /**
     * Message codes that map each UpdateProgressListener event to a case in the handler below.
     */
    private static final int START = 0;
    private static final int UPDATE = 1;
    private static final int DONE = 2;
    private static final int ERROR = 3;
    /**
     * The most recent info passed in; every button reports this static value, so it reflects the
     * latest call rather than necessarily the dialog that was clicked.
     */
    private static AppVersionInfo appVersionInfo;
    private static LoadingDialog loadingDialog;
    /**
     * Appended to the default release note used when none is supplied.
     */
    public final static String NEW_LINE_CONST = "\n";

    /**
     * Stores the context for the boolean overload and the handler, then shows the dialog with
     * isShowRemind false.
     */
    public static void onSuccessDate(Context context, AppVersionInfo versionEntity, Callback<AppVersionInfo> callback) {
        UpdateApp.context = context;
        onSuccessDate(false, versionEntity, callback);

    }

    public static void onSuccessDate(final boolean isShowRemind, AppVersionInfo versionEntity, final Callback<AppVersionInfo> callback) {

        appVersionInfo = versionEntity;
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Captured so that the click handlers and the error message still hold this dialog's
        // context after the static one is cleared.
        final Context dialogContext = context;
        // The custom layout is installed after show(), because show() builds the AlertDialog's own
        // content and would replace a layout set earlier; setCancelable(false) means back presses
        // and outside touches do not close it.
        alertDialog.show();
        alertDialog.setCancelable(false);

        alertDialog.getWindow().setContentView(R.layout.user_update_dialog);
        alertDialog.getWindow().setBackgroundDrawable(null);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView dialog_release_note = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_release_note);
        TextView tv_new_version_code = (TextView) alertDialog.getWindow().findViewById(R.id.tv_new_version_code);
        TextView dialog_release_note_not_remind = (TextView) alertDialog.getWindow().findViewById(R.id.tv_update_not_remind);
        TextView force_update = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_update_force);
        LinearLayout ll_update_remind = (LinearLayout) alertDialog.getWindow().findViewById(R.id.ll_update_remind);
        LinearLayout ll_update_file_size = (LinearLayout) alertDialog.getWindow().findViewById(R.id.ll_update_file_size);
        TextView tv_new_version_name = (TextView) alertDialog.getWindow().findViewById(R.id.tv_new_version_name);
        final TextView dialog_update_cancel = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_update_cancel);
        TextView tv_new_version_file_size = (TextView) alertDialog.getWindow().findViewById(R.id.tv_new_version_file_size);
        // Stored statically so that the handler's UPDATE case moves this dialog's bar.
        mProgress = (ProgressBar) alertDialog.getWindow().findViewById(R.id.mProgress);
        if (appVersionInfo.getForceUpgrade()==1) {
            dialog_update_cancel.setVisibility(View.GONE);
        } else {
            dialog_update_cancel.setVisibility(View.VISIBLE);
        }
        tv_new_version_name.setText(appVersionInfo.getVersionName());
        tv_new_version_code.setText(appVersionInfo.getVersionName());
        tv_new_version_file_size.setText(appVersionInfo.getApp_size());
        String releaseNote = appVersionInfo.getReleaseNote();
        // Turns the two characters backslash and n into a real line break, so "1.Fix\\n2.Faster"
        // shows on two lines; a null note stays null.
        String noteStr = releaseNote == null ? null : releaseNote.replace("\\n", "\n");
        Log.e("ParamsBuilder", "onSuccessDate: " + noteStr);
        // Null or empty notes fall back to a default line ending in NEW_LINE_CONST.
        dialog_release_note.setText(TextUtils.isEmpty(noteStr) ? "1.检测到新版本需要更新" + NEW_LINE_CONST : noteStr);
        // Reports the info to the caller but leaves the dialog open.
        dialog_release_note_not_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(appVersionInfo);
                }
            }
        });
        // Reports the info, then dismisses the dialog.
        dialog_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(appVersionInfo);
                }
                alertDialog.dismiss();
            }
        });
        // Starts the same download as the update button, but leaves its own label and clickability
        // unchanged.
        force_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSuccess(appVersionInfo);
                }
                // Restores the static context, which DONE or a cancelled error dialog may have set
                // to null, before building the download with it.
                context = dialogContext;
                UpdateService.Builder.create(appVersionInfo.getDownloadUrl()).build(context);
                UpdateService.setUpdateProgressListener(new UpdateProgressListener() {
                    @Override
                    public void start() {
                        // Message.obtain reuses pooled messages instead of allocating a new one
                        // for every event.
                        Message msg = Message.obtain();
                        msg.what = START;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void update(int progress) {
                        Message msg = Message.obtain();
                        msg.what = UPDATE;
                        // Progress travels in arg1 and is set on the bar unchanged, so it must
                        // already be in the bar's range (0 to 100 unless the layout sets another
                        // maximum).
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void success() {
                        Message msg = Message.obtain();
                        msg.what = DONE;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void error() {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = dialogContext;
                        handler.sendMessage(msg);
                    }
                });


            }
        });
        // The main update button, whose label and clickability change once the download starts.
        final TextView textView_update = (TextView) alertDialog.getWindow().findViewById(R.id.dialog_update);
        textView_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.onSuccess(appVersionInfo);
                }
                context = dialogContext;
                UpdateService.Builder.create(appVersionInfo.getDownloadUrl()).build(context);
                UpdateService.setUpdateProgressListener(new UpdateProgressListener() {
                    @Override
                    public void start() {
                        Message msg = Message.obtain();
                        msg.what = START;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void update(int progress) {
                        Message msg = Message.obtain();
                        msg.what = UPDATE;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void success() {
                        Message msg = Message.obtain();
                        msg.what = DONE;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void error() {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = dialogContext;
                        handler.sendMessage(msg);
                    }
                });

                // Relabels the button and disables clicks so that further taps do not start
                // another download.
                textView_update.setText("下载中");
                textView_update.setClickable(false);
            }
        });
    }

    /**
     * Belongs to the most recently shown dialog; the handler writes progress into it.
     */
    static ProgressBar mProgress;

    /**
     * Created with the Looper of the thread that first initializes this class, so that thread
     * needs a Looper, and all cases run on it.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // START changes nothing; the bar keeps its layout state until the first UPDATE.
                case START:
                    break;
                case UPDATE:
                    int process = msg.arg1;
                    mProgress.setProgress(process);
                    break;

                case DONE:
                    // After a completed download the stored context is gone, so the Context
                    // overload has to run again before the boolean overload is called.
                    context = null;
                    break;
                case ERROR:
                    // Builds the dialog from the context of the dialog that started the download,
                    // since DONE or a cancelled error dialog may have cleared the stored one.
                    context = (Context) msg.obj;
                    // The error dialog cannot be cancelled, so the user must choose between
                    // exiting and continuing.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.update_app_error)
                            .setMessage(R.string.update_app_exit)
                            .setPositiveButton(R.string.rce_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm removes the notification with id 1 and then ends the
                                    // app's own process.
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(1);
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton(R.string.rce_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(1);
                                    // Cancel removes the same notification and clears the context,
                                    // leaving the app running.
                                    context = null;
                                }
                            }).setCancelable(false).show();
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * byte(字节)根据长度转成KB、MB或GB返回字符串显示
     *
     * @param size 总字节长度
     * @return 格式化后的大小
     */
    public static String byteToFormat(long size) {

        // Picks the largest unit the size reaches and divides with two decimals: 500 gives
        // 500.00B, 1536 gives 1.50KB, 1048576 gives 1.00MB. A negative size falls through to the
        // byte branch, so -5 gives -5.00B.
        if (size >= 1024 * 1024 * 1024) {
            //如果当前Byte的值大于等于1GB
            return div(size + "", (1024 * 1024 * 1024) + "", 2) + "GB";
        } else if (size >= 1024 * 1024) {
            //如果当前Byte的值大于等于1MB
            return div(size + "", (1024 * 1024) + "", 2) + "MB";
        } else if (size >= 1024) {
            //如果当前Byte的值大于等于1KB
            return div(size + "", (1024) + "", 2) + "KB";
        } else {
            //不足1KB按字节显示
            return div(size + "", "1", 2) + "B";
        }
    }

    /**
     * 提供精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字按ROUND_HALF_DOWN舍入。
     *
     * @param scale 保留的小数位数
     */
    public static String div(String v1, String v2, int scale) {
        // Only a negative scale is rejected; a scale of 0 is accepted and yields a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "保留的小数位数必须大于零");
        }
        // Both strings must be valid decimal numbers, otherwise the BigDecimal constructor throws
        // NumberFormatException.
        BigDecimal bigDecimal1 =
                new BigDecimal(v1);
        BigDecimal bigDecimal2 =
                new BigDecimal(v2);
        // Rounds to scale digits, and an exact half goes toward zero: div("9","8",2) is 1.125,
        // which becomes 1.12, while div("1537","1024",2) becomes 1.50. A zero divisor throws
        // ArithmeticException.
        return bigDecimal1.divide
                (bigDecimal2, scale, BigDecimal.ROUND_HALF_DOWN).toString();
    }

}
