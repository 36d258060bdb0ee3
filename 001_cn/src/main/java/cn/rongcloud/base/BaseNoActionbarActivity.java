/*
 * Base activity without an action bar that only swaps in the language-configured context before
 * attaching, as BaseActivity does.
 */
package cn.rongcloud.base;

import android.app.Activity;
import android.content.Context;

import io.rong.imkit.utils.language.RongConfigurationManager;

public class BaseNoActionbarActivity extends Activity {

  @Override
  protected void attachBaseContext(Context newBase) {
    newBase = RongConfigurationManager.getInstance().getConfigurationContext(newBase);
    super.attachBaseContext(newBase);
  }
}
