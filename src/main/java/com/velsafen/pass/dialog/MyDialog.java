/*
 * Builds a themed dialog from the dialog layout, filling in an optional title and message and up
 * to two buttons, each shown only when its text was given. Callers chain the Builder setters and
 * then call create(). create() inflates the layout, wires each button to report the matching
 * DialogInterface button code to the stored listener and dismiss, applies the cancelable flag, and
 * returns the dialog without showing it.
 */
package com.velsafen.pass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsafen.pass.R;

/**
 * Dialog whose only own behaviour is taking a theme resource; Builder.create() passes
 * R.style.My_Dialog and supplies all of the content.
 */
public class MyDialog extends Dialog {
    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings until create(). The click handlers read the listener fields when a button is
     * tapped, not when create() ran. So a later setPositiveButton or setNegativeButton changes
     * which listener a built dialog calls, though whether a listener is used at all was fixed in
     * create().
     */
    public static class Builder {
        /**
         * Set by each create() call; the positive click handler reads this field at tap time, so
         * after the builder is reused it refers to the latest dialog's button.
         */
        private Button negativeButton, postiveButton;
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private int buttonTheme = -1;
        private DialogInterface.OnClickListener
                positiveButtonClickListener;
        private DialogInterface.OnClickListener
                negativeButtonClickListener;
        /**
         * Read by create(); the built dialog is cancelable unless this was set to false.
         */
        private Boolean cancelable;
        private OnKeyListener listener;

        /**
         * create() uses the context for the inflater service and as the dialog's context, so it
         * must be non-null by then.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonTheme(int buttonTheme) {
            this.buttonTheme = buttonTheme;
            return this;
        }

        /**
         * Boxed so an unset value stays null, which create() treats as cancelable; only an
         * explicit false makes the dialog non-cancelable.
         */
        public Builder setCancelable(Boolean cancelAble) {
            cancelable = cancelAble;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }



        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Produces a new dialog from the current settings on every call; the caller must call
         * show() on the result.
         */
        public MyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the Mydialog with the custom Theme
            final MyDialog Mydialog = new MyDialog(context, R.style.My_Dialog);
            View layout = inflater.inflate(R.layout.dialog, null);
            postiveButton = (Button) layout
                    .findViewById(R.id.po_button);
            negativeButton = (Button) layout
                    .findViewById(R.id.na_button);
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.text1)).setText(message);
            } else {
                // GONE rather than empty text, so a missing message takes no space in the layout.
                layout.findViewById(R.id.text1).setVisibility(View.GONE);
            }
            // With no title, the title view keeps whatever text the layout defines.
            if (title != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }
            // set the positive button
            if (positiveButtonText != null) {
                postiveButton.setText(positiveButtonText);
                // With a listener, a tap reports BUTTON_POSITIVE to it and then dismisses; without
                // one, a tap only dismisses.
                if (positiveButtonClickListener != null) {
                    postiveButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The listener runs before dismiss(), so the dialog passed to
                                    // it is still showing and its views can still be read.
                                    positiveButtonClickListener.onClick(
                                            Mydialog, DialogInterface.BUTTON_POSITIVE);
                                    postiveButton.setClickable(false);
                                    Mydialog.dismiss();

                                }
                            });
                }else{
                    postiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Mydialog.dismiss();
                        }
                    });
                    Mydialog.dismiss();
                }
            } else {
                // if no positive button text is provided, let the button invisible
                layout.findViewById(R.id.po_button).setVisibility(View.GONE);
            }
            // set the negative button
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Same order as the positive side: the listener gets
                                    // BUTTON_NEGATIVE first, then the dialog closes; unlike the
                                    // positive button, this one is not made unclickable.
                                    negativeButtonClickListener.onClick(
                                            Mydialog, DialogInterface.BUTTON_NEGATIVE);
                                    Mydialog.dismiss();
                                }
                            });
                }else{
                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Mydialog.dismiss();

                        }
                    });
                    Mydialog.dismiss();
                }

            } else {
                // if no negative button text is provided let the button invisible
                layout.findViewById(R.id.na_button).setVisibility(View.GONE);
            }

            // Cancelable unless setCancelable(false) was called on the builder.
            Mydialog.setCancelable(cancelable == null ? true : cancelable);
            // Attaches the fully configured layout as the dialog's content; no view changes follow
            // it in create().
            Mydialog.setContentView(layout);
            return Mydialog;

        }

        private Context context;
    }
}
