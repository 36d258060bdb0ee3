/*
 * Caches LoadingDialog instances in a two-level map, keyed first by a caller's class name and then
 * by a tag, so one class can own several independent loading indicators and release them all at
 * once. The single instance comes from a holder class that is initialised on the first getInstance
 * call. init must run before the other instance methods, because they read the outer map, which
 * stays null until then. createLoading, showLoading and dismissLoading register an unknown class
 * on demand through initLoading, and a repeated tag reuses its cached dialog.
 * releaseAllLoadingDialog dismisses a class's dialogs and drops its entry, so later calls start
 * fresh. Null or empty names are logged and ignored.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;

import java.util.Map;

public class LoadingDialogManager {

    /**
     * Outer key is the class name, inner key the tag. The field is null until init runs, and the
     * capacity of 16 there is only a sizing hint.
     */
    private ArrayMap<String, ArrayMap<String, LoadingDialog>> loadingArrayMap;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely when getInstance first
     * touches this nested class.
     */
    private static class LoadingDialogHelper {
        private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    }

    private LoadingDialogManager() {}

    /**
     * 初始化。你需要保证在使用前初始化 否则将无法使用
     */
    public void init() {
        // A repeated init keeps the existing map and every dialog already cached in it.
        if (loadingArrayMap == null) {
            loadingArrayMap = new ArrayMap<>(16);
        }
    }

    public static LoadingDialogManager getInstance() {
        return LoadingDialogHelper.INSTANCE;
    }

    /**
     * 初始化指定类的LoadingDialog的ArrayMap
     *
     * @param className 需要单独使用LoadingDialog的类名
     */
    public void initLoading(String className) {
        if (className != null && !className.isEmpty()) {
            // An entry with a non-null inner map is left alone, so calling initLoading twice for a
            // class never drops dialogs it already created.
            if (!loadingArrayMap.containsKey(className) || loadingArrayMap.get(className) == null) {
                SLog.i("SealMeetingLoadingDialogUtil", className + " call initLoading");
                ArrayMap<String, LoadingDialog> LoadingDialogArrayMap = new ArrayMap<>();
                loadingArrayMap.put(className, LoadingDialogArrayMap);
            }
            return;
        }
        SLog.e(
                "SealMeetingLoadingDialogUtil",
                " There are classes that call initLoading in LoadingManager, but Context or CanonicalName is empty ");
    }

    /**
     * 根据Tag对指定类创建 相应的LoadingDialog，如果已经存在相同的，将返回以前的LoadingDialog
     *
     * @param context
     * @param className
     * @param loadingTagName
     * @return
     */
    public LoadingDialog createLoading(
            final Context context, String className, String loadingTagName) {
        // Returns the cached dialog for the class and tag when one exists, otherwise creates one
        // with the given context and caches it; null or empty names return null. A cached dialog
        // keeps the context it was first created with, so the context passed on later calls is
        // ignored.
        if (className != null
                && !className.isEmpty()
                && loadingTagName != null
                && !loadingTagName.isEmpty()) {
            if (!loadingArrayMap.containsKey(className)) {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call createLoading, but the class is not initialized, so initLoading is called，TagName： "
                                + loadingTagName);
                initLoading(className);
            }
            ArrayMap<String, LoadingDialog> LoadingDialogArrayMap =
                    loadingArrayMap.get(className);
            if (LoadingDialogArrayMap.containsKey(loadingTagName)
                    && LoadingDialogArrayMap.get(loadingTagName) != null) {
                return LoadingDialogArrayMap.get(loadingTagName);
            } else {
                LoadingDialog loadingDialog = LoadingDialog.create(context);
                LoadingDialogArrayMap.put(loadingTagName, loadingDialog);
                return loadingDialog;
            }
        } else {
            SLog.e(
                    "SealMeetingLoadingDialogUtil",
                    " There are classes that call createLoading in LoadingManager, but Context or CanonicalName or Tag is empty ");
            return null;
        }
    }

    /**
     * 根据Tag对指定类创建 显示 相应的LoadingDialog 如果已经存在相同的那么将显示以前的LoadingDialog 如果不存在相同的那么将创建LoadingDialog并显示
     *
     * @param context
     * @param className
     * @param loadingTagName
     */
    public void showLoading(final Context context, String className, String loadingTagName) {
        // A null detail label skips the setDetailLabel step, so the dialog keeps whatever label it
        // had.
        showLoading(context, className, loadingTagName, null);
    }

    /**
     * 显示LoadingDialog并设置DetailText
     *
     * @param context
     * @param className
     * @param loadingTagName
     * @param detailLabel
     */
    public void showLoading(
            final Context context,
            String className,
            String loadingTagName,
            String detailLabel) {
        // Unlike createLoading, this also rejects a null context; on bad input nothing is shown
        // and only an error is logged.
        if (context != null
                && className != null
                && !className.isEmpty()
                && loadingTagName != null
                && !loadingTagName.isEmpty()) {
            if (!loadingArrayMap.containsKey(className)) {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call showLoading, but the class is not initialized, so initLoading is called，TagName： "
                                + loadingTagName);
                initLoading(className);
            }
            ArrayMap<String, LoadingDialog> LoadingDialogArrayMap =
                    loadingArrayMap.get(className);
            // A cached dialog is shown again, and its label changes only when a non-empty one is
            // given, so an earlier label carries over otherwise.
            if (LoadingDialogArrayMap.containsKey(loadingTagName)) {
                LoadingDialog loadingDialog = LoadingDialogArrayMap.get(loadingTagName);
                if (detailLabel != null && !detailLabel.isEmpty()) {
                    loadingDialog.setDetailLabel(detailLabel);
                }
                loadingDialog.show();
            } else {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call showLoading, but the class has not created a LoadingDialog, so CreateLoadingDialog is called first，TagName: "
                                + loadingTagName);
                // createLoading returns non-null here, because the same non-empty checks on
                // className and the tag have already passed.
                LoadingDialog loadingDialog =
                        createLoading(context, className, loadingTagName);
                if (detailLabel != null && !detailLabel.isEmpty()) {
                    loadingDialog.setDetailLabel(detailLabel);
                }
                loadingDialog.show();
            }
        } else {
            SLog.e(
                    "SealMeetingLoadingDialogUtil",
                    " There are classes that call showLoading in LoadingManager, but Context or CanonicalName or Tag is empty ");
        }
    }

    /**
     * 查询相应的LoadingDialog是否在显示
     *
     * @param className
     * @param loadingTagName
     * @return
     */
    public boolean getDialogIsShow(String className, String loadingTagName) {
        // Apart from logging, this only reads: unlike showLoading and dismissLoading, it never
        // registers an unknown class.
        if (className != null
                && !className.isEmpty()
                && loadingTagName != null
                && !loadingTagName.isEmpty()) {
            // An unknown class or an unknown tag answers false.
            if (!loadingArrayMap.containsKey(className)) {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className + " call getDialogIsShow，TagName: " + loadingTagName);
                return false;
            } else {
                ArrayMap<String, LoadingDialog> LoadingDialogArrayMap =
                        loadingArrayMap.get(className);
                if (LoadingDialogArrayMap.containsKey(loadingTagName)) {
                    LoadingDialog loadingDialog = LoadingDialogArrayMap.get(loadingTagName);
                    SLog.i(
                            "SealMeetingLoadingDialogUtil",
                            className + " call getDialogIsShow，TagName: " + loadingTagName);
                    // A tag that maps to null also reports the dialog as not showing.
                    return loadingDialog != null && loadingDialog.isShowing();
                } else {
                    SLog.e(
                            "SealMeetingLoadingDialogUtil",
                            className
                                    + " call getDialogIsShow, but the class has not created a LoadingDialog，TagName： "
                                    + loadingTagName);
                    return false;
                }
            }
        } else {
            SLog.e(
                    "SealMeetingLoadingDialogUtil",
                    " There are classes that call getDialogIsShow in LoadingManager, but CanonicalName or Tag is empty ");
            return false;
        }
    }

    /**
     * 根据Tag对指定类创建 隐藏 相应的LoadingDialog
     *
     * @param className
     * @param loadingTag
     */
    public void dismissLoading(String className, String loadingTag) {

        // Dismissing hides the dialog but leaves it cached under its tag, so a later showLoading
        // with the same tag reuses the same instance.
        if (className != null
                && !className.isEmpty()
                && loadingTag != null
                && !loadingTag.isEmpty()) {
            if (!loadingArrayMap.containsKey(className)) {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call dismissLoading, but the class is not initialized, so initLoading is called，TagName: "
                                + loadingTag);
                // Registering the class here means the tag lookup below always fails for a
                // first-time class, so the call only logs.
                initLoading(className);
            }
            ArrayMap<String, LoadingDialog> LoadingDialogArrayMap =
                    loadingArrayMap.get(className);
            if (LoadingDialogArrayMap.containsKey(loadingTag)) {
                LoadingDialog loadingDialog = LoadingDialogArrayMap.get(loadingTag);
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className + " call dismissLoading，TagName: " + loadingTag);
                loadingDialog.dismiss();
            } else {
                SLog.e(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call dismissLoading, but the class has not created a LoadingDialog，TagName： "
                                + loadingTag);
                // Dismissing a tag that was never shown or created is logged and ignored.
                return;
            }
        } else {
            SLog.e(
                    "SealMeetingLoadingDialogUtil",
                    " There are classes that call dismissLoading in LoadingManager, but CanonicalName or Tag is empty ");
        }
    }

    /**
     * 释放之前初始化的LoadingDialog 如果你确定不再使用LoadingDialog，请务必调用
     *
     * @param className
     */
    public void releaseAllLoadingDialog(String className) {
        // Dismisses every non-null dialog of the class, clears its inner map and removes the class
        // entry, so the next create or show for that class builds new dialogs. A class that was
        // never registered returns early without any change.
        if (className != null
                && !className.isEmpty()) {
            if (!loadingArrayMap.containsKey(className)) {
                SLog.i(
                        "SealMeetingLoadingDialogUtil",
                        className
                                + " call ReleaseAllLoadingDialog, but this class does not create a LoadingDialog ");
                return;
            }
            ArrayMap<String, LoadingDialog> LoadingDialogArrayMap =
                    loadingArrayMap.get(className);
            if (LoadingDialogArrayMap.size() > 0) {
                for (Map.Entry<String, LoadingDialog> entry :
                        LoadingDialogArrayMap.entrySet()) {
                    if (entry.getValue() != null) {
                        entry.getValue().dismiss();
                    }
                }
                LoadingDialogArrayMap.clear();
            }
            SLog.i(
                    "SealMeetingLoadingDialogUtil",
                    className + " call releaseAllLoadingDialog");
            loadingArrayMap.remove(className);
        } else {
            SLog.e(
                    "SealMeetingLoadingDialogUtil",
                    " There are classes that call releaseAllLoadingDialog in LoadingManager, but CanonicalName is empty ");
        }
    }
}
