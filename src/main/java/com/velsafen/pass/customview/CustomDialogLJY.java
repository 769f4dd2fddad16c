/*
 * Static helpers that build, show and return message, confirm/cancel and loading dialogs. Each
 * helper fills a nested Builder with a title, message and button labels. It calls create to
 * inflate the customdialog layout into a CustomDialog, shows it, and installs a key listener that
 * swallows the back key. The showLJYDialog overloads read their texts from a map keyed by the
 * DIALOG_* constants and choose the one- or two-button row through the static isOneBtn flag, which
 * all calls share. A button click cancels the dialog first and then forwards to the caller's
 * DialogInterface listener.
 */
package com.velsafen.pass.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.util.L;
import com.velsafen.pass.util.T;

import java.util.Map;

/**
 * 自定义对话框
 */
public class CustomDialogLJY extends Dialog {


    public CustomDialogLJY(Context context) {
        super(context);
    }

    public CustomDialogLJY(Context context, int theme) {
        super(context, theme);
    }


    private static Context mContext;
    /**
     * Starts true; the showLJYDialog overloads set it to false when a cancel label is present, and
     * as a static field its value is shared by every call.
     */
    private static boolean isOneBtn = true;
    /**
     * Shows a notice with a fixed title and a single confirm button; the listener, which may be
     * null, runs after the dialog is cancelled.
     */
    public static CustomDialog showMyDialog(String info, Context c, DialogInterface.OnClickListener listener) {
        mContext = c;


        CustomDialogLJY.Builder builder = new CustomDialogLJY.Builder(c);
        builder.setTitle("温馨提示:");
        builder.setMessage(info);
        builder.setPositiveButton("确定", listener);
        // Passing true for isOneBtn keeps the single-button row regardless of any cancel label.
        CustomDialog pd = builder.create(c, false,true);
        pd.show();

        pd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back按键监听
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    L.i("onKeyDown", "---->按下返回键");
                    return true;
                }
                return false;
            }
        });
        return pd;
    }

    /**
     * Each map entry is optional: a missing or null title, message or button label leaves that
     * part unset. A cancel label switches create to the two-button row through isOneBtn. configMap
     * itself must not be null.
     */
    public static CustomDialog showLJYDialog(Map<String, String> configMap, Context c, DialogInterface.OnClickListener cancle_listener, DialogInterface.OnClickListener ok_listener) {
        CustomDialogLJY.Builder builder = new Builder(c);

        if (configMap.get(DIALOG_TITLE)!=null) {
            builder.setTitle(configMap.get(DIALOG_TITLE));
        }

        if (configMap.get(DIALOG_INFO)!=null) {
            builder.setMessage(configMap.get(DIALOG_INFO));
        }

        // Example: a map holding only DIALOG_OK gives one confirm button; adding DIALOG_CANCLE
        // gives the cancel and confirm buttons together in linear_btn_2.
        if (configMap.get(DIALOG_CANCLE)!=null) {
            builder.setNegativeButton(configMap.get(DIALOG_CANCLE), cancle_listener);
            isOneBtn = false;
        }

        if (configMap.get(DIALOG_OK)!=null) {
            builder.setPositiveButton(configMap.get(DIALOG_OK),  ok_listener);
        }
        CustomDialog pd = builder.create(c, false,isOneBtn);
        pd.show();

        pd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back按键监听
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    L.i("onKeyDown", "---->按下返回键");
                    return true;
                }
                return false;
            }
        });
        return pd;
    }
    /**
     * Follows the same steps as the four-argument overload, including the update to isOneBtn and
     * the back-key handling.
     */
    public static CustomDialog showLJYDialog(Map<String, String> configMap, Context c, DialogInterface.OnClickListener cancle_listener, DialogInterface.OnClickListener ok_listener, boolean isEditText) {
        CustomDialogLJY.Builder builder = new Builder(c);

        if (configMap.get(DIALOG_TITLE) != null) {
            builder.setTitle(configMap.get(DIALOG_TITLE));
        }

        if (configMap.get(DIALOG_INFO) != null) {
            builder.setMessage(configMap.get(DIALOG_INFO));
        }

        if (configMap.get(DIALOG_CANCLE) != null) {
            builder.setNegativeButton(configMap.get(DIALOG_CANCLE), cancle_listener);
            isOneBtn = false;
        }

        if (configMap.get(DIALOG_OK) != null) {
            builder.setPositiveButton(configMap.get(DIALOG_OK), ok_listener);
        }
        CustomDialog pd = builder.create(c, false, isOneBtn);
        pd.show();

        pd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back按键监听
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    L.i("onKeyDown", "---->按下返回键");
                    return true;
                }
                return false;
            }
        });
        return pd;
    }


    /**
     * Shows a dialog with only the loading ProgressBar visible and no buttons; a non-empty info
     * goes out as a toast, not into the dialog.
     */
    public static CustomDialog showMyProgressDialog(String info,Context c) {
        mContext = c;
        CustomDialogLJY.Builder builder = new Builder(c);
        CustomDialog pd = builder.create(c, true,false);
        pd.show();

        pd.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // back按键监听
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With no buttons, the back key consumed and outside touches disabled in
                    // create, the user cannot close this dialog; the caller must dismiss the
                    // returned instance.
                    L.i("onKeyDown", "---->按下返回键");
                    return true;
                }
                return false;
            }
        });

        if (!TextUtils.isEmpty(info)){
            T.showToast(c,info);
        }
        return pd;
    }

    /**
     * Keys that the showLJYDialog overloads look up in configMap; each value is the text of one
     * part of the dialog.
     */
    public static final String DIALOG_TITLE = "DialogTitle";
    public static final String DIALOG_INFO = "DialogInfo";
    public static final String DIALOG_OK = "DialogRightBtn";
    public static final String DIALOG_CANCLE = "DialogLeftBtn";

    /**
     * Chained setters collect texts and listeners, and create applies them to a freshly inflated
     * layout. The view fields are filled during create, so a Builder keeps the references from its
     * last create call.
     */
    public static class Builder {

        private String message;
        private String title;
        private View contentView;
        private String confirm_btnText;
        private String cancel_btnText;
        private LinearLayout layout_dialog;
        private LinearLayout linear_btn;
        private ProgressBar progress_loading;
        private TextView textView_title;
        private TextView textView_info;
        private View line_dialog;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the Context given to the Builder's
         * constructor, not the one passed to create, and cast the CharSequence result to String.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Used only when no message is set; create then replaces all children of the layout root
         * with this view.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        private OnClickListener confirm_btnClickListener;

        public Builder setPositiveButton(int confirm_btnText,
                                         OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText, OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        private OnClickListener cancel_btnClickListener;

        public Builder setNegativeButton(int cancel_btnText, OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(cancel_btnText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText, OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * 展现个性化对话框
         *
         * @param showProgress 是否展现加载中进度动画
         * @param isOneBtn     对话框是否只有一个按钮
         */
        public CustomDialog create(Context context,boolean showProgress, final boolean isOneBtn) {
            // The Context parameter, not the Builder's field, inflates the layout and supplies the
            // button colours below.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.mystyle);
            // Inflated with no parent and added with fill-width, wrap-height params; the
            // setContentView at the end makes the same layout the dialog's content.
            View layout = inflater.inflate(R.layout.customdialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            textView_title = ((TextView) layout.findViewById(R.id.textView_title));
            textView_title.setText(title);
            TextPaint tp = textView_title.getPaint();
            tp.setFakeBoldText(true);

            progress_loading = (ProgressBar) layout
                    .findViewById(R.id.progress_loading);
            line_dialog = layout.findViewById(R.id.line_dialog);
            layout_dialog = (LinearLayout) layout.findViewById(R.id.layout);
            linear_btn = (LinearLayout) layout.findViewById(R.id.linear_btn);

            textView_info = (TextView) layout.findViewById(R.id.textView_info);

            // In progress mode the whole message block is hidden, leaving only the spinner.
            // Otherwise the message block, divider, info text and one-button row are made visible.
            if (showProgress) {
                progress_loading.setVisibility(View.VISIBLE);
                layout_dialog.setVisibility(View.GONE);
            } else {
                layout_dialog.setVisibility(View.VISIBLE);
                progress_loading.setVisibility(View.GONE);
                line_dialog.setVisibility(View.VISIBLE);
                linear_btn.setVisibility(View.VISIBLE);
                textView_info.setVisibility(View.VISIBLE);
            }
            // set the confirm button
            if (confirm_btnText != null) {
                Button confirm_btn = (Button) layout
                        .findViewById(R.id.confirm_btn);
                confirm_btn.setText(confirm_btnText);
                // The one-button and two-button confirm buttons get the same text and handler, so
                // whichever row is shown behaves the same.
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is cancelled before the listener runs, so the listener gets
                        // an already-cancelled dialog and BUTTON_POSITIVE as the which argument.
                        dialog.cancel();
                        if (confirm_btnClickListener != null)
                            confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

                /**两个按钮的情况下,显示确定按钮*/
                Button confirm_btn_2 = (Button) layout
                        .findViewById(R.id.confirm_btn_2);
                confirm_btn_2.setText(confirm_btnText);
                confirm_btn_2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        if (confirm_btnClickListener != null)
                            confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn_2).setVisibility(View.GONE);
            }
            // set the cancel button
            if (cancel_btnText != null && isOneBtn == false) {
                layout.findViewById(R.id.linear_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.linear_btn_2).setVisibility(View.VISIBLE);
                Button cancle_btn_2 = (Button) layout
                        .findViewById(R.id.cancle_btn_2);
                cancle_btn_2.setText(cancel_btnText);
                cancle_btn_2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.cancel();
                        if (cancel_btnClickListener != null)
                            cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

                // Only the two-button path recolours the buttons, message and title; the
                // one-button path keeps the layout's colours.
                cancle_btn_2.setTextColor(context.getResources().getColor(R.color._432b2b));
                ((Button) layout.findViewById(R.id.confirm_btn_2)).setTextColor(context.getResources().getColor(R.color._432b2b));
                textView_info.setTextColor(context.getResources().getColor(R.color.black));
                textView_title.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                layout.findViewById(R.id.linear_btn).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.linear_btn_2).setVisibility(View.GONE);

            }
            // set the content message
            if (message != null) {
                textView_info.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout).removeAllViews();
                ((LinearLayout) layout).addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Together with the back key consumed in the static helpers, this leaves the buttons
            // as the only way for the user to close these dialogs.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
