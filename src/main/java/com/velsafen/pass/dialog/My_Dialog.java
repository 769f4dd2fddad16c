/*
 * Builds a themed dialog from the dialog_dialog layout, holding an optional message and a single
 * button that is shown only when its text was given. Callers set the message, the button text and
 * listener, and the cancelable flag on the Builder, then call create(). create() inflates the
 * layout, wires the button to report BUTTON_POSITIVE and dismiss, and returns the dialog without
 * showing it.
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

public class My_Dialog extends Dialog {
    public My_Dialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Set on each create() call and read by the click handler when the button is tapped.
         */
        private Button postiveButton;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        /**
         * Boxed flag that create() unboxes, so setCancelable must be called with a non-null value
         * before create().
         */
        private Boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(Boolean cancelAble) {
            cancelable = cancelAble;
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
         * Returns a new, not yet shown dialog built from the current settings; unlike MyDialog's
         * builder, there is no title.
         */
        public My_Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the my_dialog with the custom Theme
            final My_Dialog My_dialog = new My_Dialog(context, R.style.My_Dialog);
            View layout = inflater.inflate(R.layout.dialog_dialog, null);
            postiveButton = (Button) layout
                    .findViewById(R.id.dialog_button);
            // set the message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_text1)).setText(message);
            } else {
                // Hides the message view entirely when no message was set.
                layout.findViewById(R.id.dialog_text1).setVisibility(View.GONE);
            }
            // set the positive button
            if (positiveButtonText != null) {
                postiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    postiveButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The listener receives the dialog and BUTTON_POSITIVE before
                                    // dismiss(), so it still sees the dialog's views; the button
                                    // is then made unclickable.
                                    positiveButtonClickListener.onClick(
                                            My_dialog, DialogInterface.BUTTON_POSITIVE);
                                    postiveButton.setClickable(false);
                                    My_dialog.dismiss();

                                }
                            });
                }else{
                    postiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            My_dialog.dismiss();
                        }
                    });
                    My_dialog.dismiss();
                }
            } else {
                // if no positive button text is provided, let the button invisible
                layout.findViewById(R.id.dialog_button).setVisibility(View.GONE);
            }


            // A null cancelable throws NullPointerException on unboxing here; true or false maps
            // straight to setCancelable.
            if (cancelable) {
                My_dialog.setCancelable(true);
            } else {
                My_dialog.setCancelable(false);
            }
            My_dialog.setContentView(layout);
            return My_dialog;

        }

        private Context context;
    }
}
