/*
 * Wraps a Callback so results reach subclasses on the main thread. The final onSuccess and onFail
 * post onSuccessOnUiThread or onFailOnUiThread to TaskManager's UI handler, and failures are
 * logged first. TaskManager.init must run before any result arrives, since getInstance returns
 * null until then. Overriding onFailOnUiThread is optional; by default a failure is only logged.
 */
package com.ixdabex.worklib.net;

import android.util.Log;

public abstract class SimpleResultCallback<T> implements Callback<T> {

    private static final String TAG = "SimpleResultCallback";

    @Override
    public final void onSuccess(final T t) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccessOnUiThread(t);
            }
        });
    }

    @Override
    public final void onFail(final ErrorCode errorCode) {
        Log.e(TAG, "onFail: " + errorCode);
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailOnUiThread(errorCode);
            }
        });
    }

    public abstract void onSuccessOnUiThread(T t);

    public void onFailOnUiThread(ErrorCode errorCode){

    }

}
