/*
 * Builds bottom-anchored, full-width dialogs from fixed layouts: action sheets with one to four
 * text options plus a cancel row, and prompts with a title, message text and one or two buttons.
 * Each factory method creates the dialog, shows it at once, then swaps in its layout, fills the
 * labels and wires every option so it first dismisses the dialog and then calls the caller's
 * listener, if one was given. One flag decides together whether the back key, touches outside the
 * window and taps on the layout's root view close the dialog. No state is kept between calls, and
 * the already shown dialog is returned so the caller can dismiss it later.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.lanterel.jianjiao.R;

public class DialogCommHelper {

    /**
     * Shorthand for the two-option sheet below with cancelOnTouch set to true and no cancel text,
     * so the cancel row keeps the label defined in the layout. Passing an empty secondStr hides
     * the second option and leaves a one-option sheet.
     */
    public static AlertDialog getTextDialog(Context context,
                                            String firstStr, String secondStr, final OnClickListener firstClick,
                                            final OnClickListener secondClick) {
        return getTextDialog(context, true, firstStr, secondStr, null, firstClick, secondClick);
    }
    /**
     * 底部弹窗，两个选项和取消按钮
     * @param context
     * @param cancelOnTouch
     * @param firstStr
     * @param secondStr
     * @param canleStr  取消文字
     * @param firstClick
     * @param secondClick
     * @return
     */
    public static AlertDialog getTextDialog(Context context,
            boolean cancelOnTouch,
            String firstStr,String secondStr,String canleStr, final OnClickListener firstClick,
            final OnClickListener secondClick) {
        // Every factory here uses the same bottom-sheet style; the builder only creates the
        // dialog, and all content is set on its window afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.style_dailog_from_bottom).create();
        // The dialog is shown before its window is changed because AlertDialog installs its own
        // content when first shown. Setting the custom layout after show() lets it replace that
        // default content; set before show(), it would be overwritten.
        dialog.show();
        Window view = dialog.getWindow();
        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to the
        // bottom edge at full width, only as tall as its rows.
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_base_bottom_text);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each id must exist in the layout, otherwise findViewById returns null and the calls
        // below throw.
        final TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        final  TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        final  TextView tv_cancle=(TextView)view.findViewById(R.id.tv_cancle);

        // An empty or null firstStr keeps the text defined in the layout, so the first option is
        // always visible.
        if(!TextUtils.isEmpty(firstStr)){
            tv_first.setText(firstStr);
        }
        // Unlike the first option, the second is hidden outright when its text is empty; setting
        // VISIBLE in the other branch makes the result independent of the layout's default
        // visibility.
        if(!TextUtils.isEmpty(secondStr)){
            tv_second.setText(secondStr);
            tv_second.setVisibility(View.VISIBLE);
        }else{
            tv_second.setVisibility(View.GONE);
        }

        // An empty canleStr keeps the layout's cancel label.
        if(!TextUtils.isEmpty(canleStr)){
            tv_cancle.setText(canleStr);
        }

        // Dismiss runs before the listener, so the callback sees a closed sheet and can open
        // another dialog without this one still on screen. A null listener turns the option into a
        // plain close button.
        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });

        // The cancel row always dismisses, whatever cancelOnTouch says, and it calls none of the
        // caller's option listeners.
        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Taps reaching rl_main close the sheet only when cancelOnTouch is true; taps on an option
        // row are handled by that row's own listener first.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        // setCancelable controls the back key and setCanceledOnTouchOutside controls touches
        // outside the window, so with cancelOnTouch false only an option or the cancel row can
        // close the sheet.
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);

        // The dialog is already visible when returned, so callers need not call show().
        return dialog;
    }

    /**
     * 底部弹窗，一个选项和取消按钮
     * @param context
     * @param cancelOnTouch
     * @param firstStr
     * @param firstClick
     * @return
     */
    public static AlertDialog  getOneTextDialog(Context context,
                                            boolean cancelOnTouch,
                                            String firstStr, final OnClickListener firstClick
                                            ) {
        // Same construction as the two-option sheet but with a single-option layout; there is no
        // cancel-text parameter, so the cancel row always keeps the layout's label.
        final AlertDialog dialog = new AlertDialog.Builder(context,
                R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_base_text_one);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        final  TextView tv_cancle=(TextView)view.findViewById(R.id.tv_cancle);

        // An empty firstStr keeps the layout's text instead of hiding the row, so the sheet never
        // ends up with no option.
        if(!TextUtils.isEmpty(firstStr)){
            tv_first.setText(firstStr);
        }



        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });


        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);

        return dialog;
    }

    /**
     * 3个按键 底部弹窗
     * @param ct
     * @param cancelOnTouch
     * @param firstStr
     * @param secondStr
     * @param thirdStr
     * @param canleStr
     * @param firstClick
     * @param secondClick
     * @param thirdClick
     * @return
     */
    public static AlertDialog getThreeTextDialog(Context ct, boolean cancelOnTouch, String firstStr, String secondStr, String thirdStr, String canleStr, final View.OnClickListener firstClick, final View.OnClickListener secondClick, final View.OnClickListener thirdClick) {

        // Options two and three are each hidden on their own when their text is empty. Example:
        // secondStr null and thirdStr "Delete" shows the first option and Delete with no gap
        // between them, since a GONE view takes no layout space.
        final AlertDialog dialog = new AlertDialog.Builder(ct,
                R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_base_bottom_threebtn);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        final  TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        final  TextView tv_third=(TextView)view.findViewById(R.id.tv_third);
        final  TextView tv_cancle=(TextView)view.findViewById(R.id.tv_cancle);

        if(!TextUtils.isEmpty(firstStr)){
            tv_first.setText(firstStr);
        }
        if(!TextUtils.isEmpty(secondStr)){
            tv_second.setText(secondStr);
            tv_second.setVisibility(View.VISIBLE);
        }else{
            tv_second.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(thirdStr)){
            tv_third.setText(thirdStr);
            tv_third.setVisibility(View.VISIBLE);
        }else{
            tv_third.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(canleStr)){
            tv_cancle.setText(canleStr);
        }

        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });
        // Each wrapper captures only its own listener, so a null thirdClick makes just the third
        // row a close button and leaves the others unchanged.
        tv_third.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (thirdClick != null) {
                    thirdClick.onClick(v);
                }
            }
        });

        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);

        return dialog;
    }

    /**
     * 底部dialog  4个按键
     */

    public static AlertDialog getFourTextDialog(Context ct,
                                                boolean cancelOnTouch,
                                                String firstStr, String secondStr, String thirdStr, String forthStr,
                                                String canleStr, final View.OnClickListener firstClick,
                                                final OnClickListener secondClick,final View.OnClickListener thirdClick
            ,final View.OnClickListener forthClick) {
        // Four-option variant with the same rules: the first row keeps the layout text when empty,
        // rows two to four are hidden when empty, and every row dismisses before calling its
        // listener.
        final AlertDialog dialog = new AlertDialog.Builder(ct,
                R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_base_bottom_fourbtn);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        final  TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        final  TextView tv_third = (TextView) view.findViewById(R.id.tv_third);
        final  TextView tv_forth=(TextView)view.findViewById(R.id.tv_forth);
        final  TextView tv_cancle=(TextView)view.findViewById(R.id.tv_cancle);

        if(!TextUtils.isEmpty(firstStr)){
            tv_first.setText(firstStr);
        }
        if(!TextUtils.isEmpty(secondStr)){
            tv_second.setText(secondStr);
            tv_second.setVisibility(View.VISIBLE);
        }else{
            tv_second.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(thirdStr)){
            tv_third.setText(thirdStr);
            tv_third.setVisibility(View.VISIBLE);
        }else{
            tv_third.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(forthStr)){
            tv_forth.setText(forthStr);
            tv_forth.setVisibility(View.VISIBLE);
        }else{
            tv_forth.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(canleStr)){
            tv_cancle.setText(canleStr);
        }

        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });
        tv_third.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (thirdClick != null) {
                    thirdClick.onClick(v);
                }
            }
        });
        tv_forth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (forthClick != null) {
                    forthClick.onClick(v);
                }
            }
        });

        tv_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);

        return dialog;
    }

    /**
     * 两个按钮 dialog
     */
    public static AlertDialog getTwoBtnDialog(Context ct, String title, String content, boolean cancel,
            String firstStr, String secondStr, final OnClickListener firstClick, final OnClickListener secondClick) {


        // Prompt variant with an optional title and message above two buttons and no cancel row,
        // so with cancel false the only way out is one of the two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();

        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //标题
        view.setContentView(R.layout.dialog_base_bottom_twobtn);

        View ll_title = view.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // An empty title hides the whole ll_title container, not just the text view, so no blank
        // header band remains.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            ll_title.setVisibility(View.GONE);
        }

        //信息
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // The message is set as plain text, so any markup in it is shown literally, unlike the
        // one-button prompts, which parse HTML.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        // Centers the message both horizontally and vertically, overriding any gravity the layout
        // gives it.
        tv_content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

        //按钮 tv_first tv_second
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        // Empty button labels keep the layout's texts; neither button is ever hidden.
        if (!TextUtils.isEmpty(firstStr)) {
            tv_first.setText(firstStr);
        }
        if (!TextUtils.isEmpty(secondStr)) {
            tv_second.setText(secondStr);
        }

        //监听
        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });
        // With cancel true, a tap on the root view outside the buttons closes the prompt without
        // calling either listener.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }

    public static AlertDialog getOneBtnDialog(Context ct, String title,String contentFirstStr,String contentSecondStr, boolean cancel,
                                              String btnStr, final OnClickListener btnClick) {


        // Prompt with a title, up to two paragraphs and one button; every part with empty text is
        // hidden except the button, which keeps its layout label.
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();

        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //标题
        view.setContentView(R.layout.dialog_base_bottom_onebtn);

        View ll_title = view.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            ll_title.setVisibility(View.GONE);
        }

        //信息
        TextView tv_content_first = (TextView) view.findViewById(R.id.tv_content_first);
        // Both paragraphs go through Html.fromHtml, so callers can style parts with tags such as b
        // or font color; a literal < or & in plain text is read as markup.
        if (!TextUtils.isEmpty(contentFirstStr)) {
            tv_content_first.setText(Html.fromHtml(contentFirstStr));
        } else {
            tv_content_first.setVisibility(View.GONE);
        }

        TextView tv_content_second = (TextView) view.findViewById(R.id.tv_content_second);
        if (!TextUtils.isEmpty(contentSecondStr)) {
            tv_content_second.setText(Html.fromHtml(contentSecondStr));
        } else {
            tv_content_second.setVisibility(View.GONE);
        }

        //按钮
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        if (!TextUtils.isEmpty(btnStr)) {
            tv_btn.setText(btnStr);
        }

        //监听
        tv_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btnClick != null) {
                    btnClick.onClick(v);
                }
            }
        });

        // As in the other prompts, the button always dismisses, while root-view taps, the back key
        // and outside touches depend on cancel.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }
    public static AlertDialog getOneBtnDialogGravityLeft(Context ct, String title,String contentFirstStr,String contentSecondStr, boolean cancel,
                                              String btnStr, final OnClickListener btnClick) {


        // Same as getOneBtnDialog except that the first paragraph is set as plain text and
        // left-aligned; the second is still parsed as HTML and keeps the layout's gravity.
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();

        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //标题
        view.setContentView(R.layout.dialog_base_bottom_onebtn);

        View ll_title = view.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            ll_title.setVisibility(View.GONE);
        }

        //信息
        TextView tv_content_first = (TextView) view.findViewById(R.id.tv_content_first);
        if (!TextUtils.isEmpty(contentFirstStr)) {
            // Plain setText shows markup in the first paragraph literally, and the left gravity is
            // applied only when that paragraph is shown.
            tv_content_first.setText(contentFirstStr);
            tv_content_first.setGravity(Gravity.LEFT);
        } else {
            tv_content_first.setVisibility(View.GONE);
        }

        TextView tv_content_second = (TextView) view.findViewById(R.id.tv_content_second);
        if (!TextUtils.isEmpty(contentSecondStr)) {
            tv_content_second.setText(Html.fromHtml(contentSecondStr));
        } else {
            tv_content_second.setVisibility(View.GONE);
        }

        //按钮
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        if (!TextUtils.isEmpty(btnStr)) {
            tv_btn.setText(btnStr);
        }

        //监听
        tv_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btnClick != null) {
                    btnClick.onClick(v);
                }
            }
        });

        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }

}
