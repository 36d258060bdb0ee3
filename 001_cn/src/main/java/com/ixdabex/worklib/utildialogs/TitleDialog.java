/*
 * Extends TextDialog with a title and a separate cancel view in its own layout, and lets the body
 * be any CharSequence with clickable links. onCreate runs the parent setup first and then fills
 * the title and body. Because of that order, a CharSequence set here replaces plain text set
 * through the parent.
 */
package com.ixdabex.worklib.utildialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.worklib.R;

/**
*带标题的对话框
*/
public class TitleDialog extends TextDialog  {
    TextView title;
    /**
     * Separate from the parent's private cancel button; it holds cancel_view, which is shown only
     * when there is body content.
     */
    public View cancel;
    String mTitle="";
    CharSequence charSequence;

    public TitleDialog(Context context) {
        super(context);
    }
    @Override
    public int  onContentView(){
        return  R.layout.dialog_text_view;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=(TextView)findViewById(R.id.title);
        title.setText(mTitle);
        cancel=findViewById(R.id.cancel_view);
        text_content.setMovementMethod(LinkMovementMethod.getInstance());
        if(charSequence!=null){
            text_content.setText(charSequence);
        }
        if(!TextUtils.isEmpty(text)||charSequence!=null){
            cancel.setVisibility(View.VISIBLE);
        }
    }

    public TitleDialog setTitle(String title){
        this.mTitle=title;
        return this;
    }

    @Override
    public TextDialog setCancelText(String text) {
        return super.setCancelText(text);
    }

    /**
     * A String argument resolves to the parent's setTextContent(String) overload instead, so it
     * stores plain text in text rather than in this field.
     */
    public TitleDialog setTextContent(CharSequence s) {
        this.charSequence=s;
        return this;
    }


}
