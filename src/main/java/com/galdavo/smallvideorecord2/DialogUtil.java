/*
 * Builds two kinds of AlertDialog: one anchored to the bottom of the screen with an optional
 * title, optional content and two buttons, and one centered loading dialog the user cannot cancel.
 * Both methods create the dialog, show it, and only then swap in their own layout on its window.
 * The caller gets back a dialog that is already on screen.
 */
package com.galdavo.smallvideorecord2;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

public class DialogUtil {
    /**
     *
     * 两个按钮的Dialog
     * @param ct
     * @param title
     * @param content
     * @param cancelOnTouch
     * @param firstStr
     * @param secondStr
     * @param firstClick
     * @param secondClick
     * @return the shown dialog
     */
    public static AlertDialog getTwoBtnDialog(Context ct, String title, String content, final boolean cancelOnTouch,String firstStr, String secondStr, final OnClickListener firstClick, final OnClickListener secondClick) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown and would otherwise overwrite the custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        dialog.show();

        final Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);


        // Full width with wrap-content height makes the dialog a strip across the bottom whose
        // height follows its text.
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_base_bottom_twobtn);
        View ll_title = view.findViewById(R.id.ll_title);
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        // An empty or null title hides the whole title row, not just the text view.
        if(!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }else{
            ll_title.setVisibility(View.GONE);
        }
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        if(!TextUtils.isEmpty(content)){
            tv_content.setText(content);
        }else{
            tv_content.setVisibility(View.GONE);
        }
        tv_content.setGravity(Gravity.CENTER);
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);

        // An empty or null label leaves whatever text the layout defines for that button.
        if (!TextUtils.isEmpty(firstStr)) {
            tv_first.setText(firstStr);
        }
        if (!TextUtils.isEmpty(secondStr)) {
            tv_second.setText(secondStr);
        }

        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and with a null callback the button
                // only closes the dialog.
                dialog.dismiss();
                if(firstClick!=null){
                    firstClick.onClick(v);
                }
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(secondClick!=null)
                    secondClick.onClick(v);
            }
        });
        // A tap on the root layout closes the dialog only when cancelOnTouch is true; otherwise
        // the click is absorbed.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        // The same flag governs the back key and taps outside the window, so false makes the
        // buttons the only way to close it.
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);
        return dialog;
    }

    /**
     * 加载dialog
     * @param ct
     */
    public static AlertDialog getDialogLoad(Context ct) {
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_center).create();
        dialog.show();

        final Window view = dialog.getWindow();
        view.setGravity(Gravity.CENTER);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        view.setContentView(R.layout.dialog_text);

        // The user cannot dismiss this dialog, so the caller must keep the returned instance and
        // dismiss it when loading ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
