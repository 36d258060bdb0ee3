/*
 * Holds a loading screen while login data syncs. An animator cycles dots after the prompt text,
 * and each successful SyncCompleteEvent advances the progress bar by 33. onConnectSuccess sets the
 * bar to 100, fades it out and closes the screen after calling setActivity. A login failure, going
 * inactive or a re-login request close the screen at once. A connect that arrives while the screen
 * is in the background only records progress 100, and the next onResume then finishes the
 * activity.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.widget.LoadingProgressView;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingDataActivity extends BaseNoActionbarActivity implements AuthTask.LoginStateObserver {
    LoadingProgressView progressView;
    TextView promptView;
    private ValueAnimator valueAnimator;
    /**
     * Four frames of equal width, so the prompt keeps its length while the dots appear.
     */
    private String[] scoreText = new String[]{"     ", ".    ", ". .  ", ". . ."};

    private int syncDataCount;

    private static final String TAG = LoadingProgressView.class.getSimpleName();
    private long createTime;
    private boolean isActivityInBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_loading_data);
        RongLog.d("diff", "time--loading page onCreate: " + DateUtils.getStringToday("yyyy-MM-dd HH:mm:ss.SSS"));
        progressView = findViewById(R.id.rce_loading_progress_view);
        promptView = findViewById(R.id.rce_loading_prompt_view);
        this.syncDataCount = 0;

        createTime = System.currentTimeMillis();

        EventBus.getDefault().register(this);
        CacheTask.getInstance().setLoadingInActivity(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityInBackground = false;
        // Added on every resume, and removed when the activity is finishing or destroyed.
        AuthTask.getInstance().addLoginStateObserver(this);
        if (valueAnimator == null) {
            // ofInt(0, 4) yields 0 through 4, and pos % 4 maps 4 back to the empty frame.
            valueAnimator = ValueAnimator.ofInt(0, 4).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (Integer) animation.getAnimatedValue();
                    promptView.setText(String.format(getResources().getString(R.string.rce_loading_data), scoreText[pos % scoreText.length]));
                }
            });
        }
        valueAnimator.start();

        // Picks up a connect that arrived while the screen was in the background.
        if (syncDataCount == 100) {
            setActivity();
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityInBackground = true;
        // The animator and the observer are released here only when finishing. A plain pause keeps
        // both, so a connect can still be recorded.
        if (isFinishing()) {
            valueAnimator.cancel();
            AuthTask.getInstance().removeLoginStateObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AuthTask.getInstance().removeLoginStateObserver(this);
        super.onDestroy();
    }

    @Override
    public void onConnectSuccess() {
        promptView.setText(R.string.rce_loaded_data);
        syncDataCount = 100;
        progressView.setProgress(syncDataCount);
        valueAnimator.cancel();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        progressView.startAnimation(animation);

        if (!isActivityInBackground) {
            long now = System.currentTimeMillis() - createTime;
            // A screen shown for under two seconds waits a further full two seconds. For example,
            // if the connect comes at 500 ms, the screen closes near 2500 ms.
            if (now < (2 * 1000)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setActivity();
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }, 2 * 1000);
            } else {
                setActivity();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Empty here; it runs just before each finish that follows a connect.
     */
    public void setActivity() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.SyncCompleteEvent event) {
        if (event.getSuccessStatus()) {
            // The guard caps sync progress at 99: 0, 33, 66, 99. Further events, and events after
            // the connect's 100, are ignored, and failed syncs never count.
            if (syncDataCount < 99) {
                syncDataCount += 33;
                progressView.setProgress(syncDataCount);
                RongLog.i(TAG, "Load testing - onEventMainThread");
            }
        }
    }

    @Override
    public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
        RongLog.d(TAG, "onLoginFailure : " + errorCode);
        finish();
    }

    @Override
    public void onInactive() {
        finish();
    }

    @Override
    public void onReLogin(ITask.ReLoginType reLoginType) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key; other keys are not handled here
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onLoginSuccess() {

    }
}
