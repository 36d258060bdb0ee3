/*
 * Shows the current one-time password from EpassAuthSDK and keeps it up to date. initData fetches
 * a code, then a TimeCount counts down the SDK's remaining switch time and shows the seconds in
 * the title. When the countdown ends, getOtpCode runs again, which fetches a new code and starts a
 * new timer. This cycle repeats until onDestroy cancels the timer. If the code equals "000000",
 * noKeyHint shows a toast and closes the activity instead.
 */
package com.ixdabex.workstudio.auth;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.epassbase.log.LogUtil;
import com.ixdabex.worklib.base.baseactivity.BaseActivity;
import com.ixdabex.workstudio.R;

public class OtpActivity extends BaseActivity {
    ProgressBar progressBar;
    TextView textView;
    TextView title;



    @Override
    public void init() {
        super.init();
        setContentView(R.layout.activity_opt);
        progressBar = findViewById(R.id.progressBar1);
        textView = findViewById(R.id.text);
        title = findViewById(R.id.title);
    }

    @Override
    public void initData() {
        super.initData();
        getOtpCode();
    }

    /**
     * Holds the running countdown so onDestroy can cancel it; each successful getOtpCode call
     * replaces it with a new instance.
     */
    private TimeCount mTimeCount;

    class TimeCount extends CountDownTimer {
        /**
         *
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *
         *                          例如 millisInFuture=1000 表示1秒
         *
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         *
         */

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long l) {
            // Whole seconds left, truncated: l = 29999 gives 29.
            long ss = l / 1000;
            LogUtil.getInstance().i("OtpActivity ss：" + ss);
            title.setText(String.valueOf(ss));
        }

        @Override
        public void onFinish() {
            // Chains the next cycle: this fetches the next code and starts a fresh TimeCount with
            // the SDK's new remaining time.
            getOtpCode();
        }
    }

    private void getOtpCode() {
        String otp = EpassAuthSDK.Builder().getOTPKey(this);
        if ("000000".equals(otp)) {
            noKeyHint();
        } else {
            // Puts a space on each side of every character, so "123456" becomes " 1  2  3  4  5  6
            // ", with two spaces between characters.
            String timePWD = otp.replaceAll("(.)", " $1 ");
            textView.setText(timePWD);
            // Ticks every 1000 ms until the time the SDK reports as remaining runs out.
            mTimeCount = new TimeCount(EpassAuthSDK.Builder().getOTPSwitchRemainingTime(), 1000);
            mTimeCount.start();
        }
    }

    void setCurrentProgress() {
        int currentProgress = progressBar.getProgress();
        progressBar.setProgress(currentProgress + 10);
    }

    private void noKeyHint() {
        Toast.makeText(this, "当前没有OTP Key,无法生成动态码", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls, so a destroyed activity neither
        // updates its title nor fetches another code.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }
}
