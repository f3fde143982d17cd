/*
 * Shows short messages through one reused Toast whose custom view is inflated from a layout and
 * stretched to fill the screen with white text. makeText builds a toast and stores its text view
 * in a static field, so setText and showTost always write to the text view of the most recently
 * built toast.
 */
package com.lanterel.jianjiao.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.UiUtils;

public class MyRedToast extends Toast {

    /**
     * Shared by all instances and replaced on every makeText call.
     */
    private static TextView textView;

    public MyRedToast(Context context) {
        super(context);
    }

    public static MyRedToast makeText(Context context, CharSequence text, int duration) {
        MyRedToast result = new MyRedToast(context);
        View layout = View.inflate(context, R.layout.widget_toast, null);
        textView = (TextView) layout.findViewById(R.id.text0);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        result.setView(layout);
        result.setGravity(Gravity.FILL, 0, 0);
        result.setDuration(duration);
        return result;
    }


    @Override
    public void setText(CharSequence s) {
        textView.setText(s);
    }


    public static MyRedToast mToast = null;

    //展示
    public static void showTost(String content) {
        // Built once with empty text from the app context, then reused; null or empty content
        // leaves it unchanged and unshown.
        if (mToast == null) {
            mToast = makeText(UiUtils.getContext(), "", LENGTH_SHORT);
        }
        if (!TextUtils.isEmpty(content)) {
            mToast.setText(content);
            mToast.show();
        }

    }

}
