/*
 * An empty Activity subclass that adds no behavior of its own to the platform Activity.
 */
package org.apache.cordova.activity;

import android.app.Activity;

public class BaseWebViewX5Activity extends Activity
{

}
