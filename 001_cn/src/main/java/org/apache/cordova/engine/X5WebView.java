/*
 * Abstract WebView base that forwards each constructor form unchanged to the com.tencent.smtt.sdk
 * WebView superclass and adds nothing else. Because it is abstract, it cannot be instantiated
 * directly, so a concrete subclass must supply any behavior.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public abstract class X5WebView extends WebView
{
    public X5WebView(Context context,boolean privateBrowsing){
        super(context, privateBrowsing);
    }
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, privateBrowsing);
    }

    /**
     * The JavaScript interface map and the privateBrowsing flag are handed to the superclass as
     * given, with no checks here.
     */
    public X5WebView(Context context, AttributeSet attributeSet, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attributeSet, defStyle, javaScriptInterfaces, privateBrowsing);
    }
}
