/*
 * Builds a confirm/cancel message dialog. Callers set the text, button labels, cancel visibility
 * and a DialogFace callback through setters, several of which chain, and then show it. On the
 * first show, onCreate inflates the layout from onContentView, binds the views and applies the
 * stored state once. Button clicks go through onClick to the DialogFace. The optional bottom style
 * stretches the content to full width and docks the window at the bottom.
 */
package com.ixdabex.worklib.utildialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.worklib.R;

public class TextDialog extends Dialog implements View.OnClickListener {
    public TextView text_content;
    public String text,cancelmText,confirmText;
    private DialogFace dialogFace;
    private TextView cancel;
    /**
     * When true, onCreate hides the cancel button with GONE, so it takes no layout space.
     */
    boolean isHide;
    TextView confirm;
    private String CurrentStyle;
    public static final String BottomStyle="bottom";

    public TextDialog(Context context) {
        super(context, R.style.dialog_theme_bottom2top);

    }

    /**
     * Any style other than BottomStyle leaves CurrentStyle null, which setBottomStyle treats as no
     * style and skips.
     */
    public TextDialog(Context context,String style) {
        super(context, R.style.dialog_theme_bottom2top);
        if (style.equals(BottomStyle)){
         this.CurrentStyle=style;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses swap the layout through onContentView; whatever it returns must contain
        // parent_layout, cancel, text_content and confirm, since the lookups below cast them
        // without checks.
        setContentView(onContentView());
       LinearLayout linearLayout=(LinearLayout)findViewById(R.id.parent_layout);
        cancel = (TextView) findViewById(R.id.cancel);
        text_content = (TextView) findViewById(R.id.text_content);
        setBottomStyle(linearLayout,text_content,CurrentStyle);
        confirm = (TextView) findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        cancel.setVisibility(isHide ? View.GONE : View.VISIBLE);
        setCanceledOnTouchOutside(false);
        confirm.setOnClickListener(this);
        // Null or empty labels keep the text defined in the layout.
        if (!TextUtils.isEmpty(this.confirmText)) {
            confirm.setText(confirmText);
        }
        text_content.setText(text);
        if (!TextUtils.isEmpty(this.cancelmText)) {
            cancel.setText(cancelmText);
        }

    }

  /**
   * The fields set here and by the other setters are read only in onCreate, so they must be set
   * before the dialog is first shown to take effect.
   */
  public   TextDialog setTextContent(String content){
        this.text=content;
        return this;
    };

    public int onContentView(){
        return R.layout.dialog_text;
    };
    public TextDialog setCancelText(String text){
        this.cancelmText=text;
        return this;
    }
     public void setConfirmText(String text ){
         this.confirmText=text;
     }

    public TextDialog setDialogFace(DialogFace dialogFace) {
        this.dialogFace = dialogFace;
        return this;
    }


    public TextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TextDialog HideCancel() {
        isHide = true;
        return this;
    }

    protected TextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a DialogFace neither button dismisses the dialog; with one, the callback runs
        // first and dismiss follows.
        if (id == R.id.cancel) {
            if (dialogFace != null) {
                dialogFace.cancel();
                dismiss();
            }

        } else if (id == R.id.confirm) {
            if (dialogFace != null) {
                dialogFace.confirm();
                dismiss();
            }
        }

    }

    public void setBottomStyle(LinearLayout linearLayout,TextView tv,String style){
        if(TextUtils.isEmpty(style)) return;
        switch (style){
            case BottomStyle:
                // The cast requires the container of parent_layout to be a LinearLayout.
                LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                lp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.width= LinearLayout.LayoutParams.MATCH_PARENT;
                lp.setMargins(0,0,0,0);
                linearLayout.setLayoutParams(lp);
                Window win=getWindow();
                win.setGravity(Gravity.BOTTOM);
                // Padding is given in pixels, 120 above and below the text, so its visual size
                // changes with screen density.
                tv.setPadding(0,120,0,120);
                break;
        }
    }
}
