/*
 * Builds a themed popup dialog from one inflated layout that holds an optional title, a message or
 * custom content, and up to two buttons. The Builder setters only store values and return the
 * builder for chaining. Nothing is inflated until create, which uses the stored values to decide
 * which parts of the layout to hide. Button taps are forwarded to the caller's DialogInterface
 * listeners along with the dialog and a button code. create adds no dismiss call to the buttons,
 * so a listener must dismiss the dialog itself if needed.
 */
package com.jalrovex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eastday.finance.R;

public class PopTextDialog extends Dialog {
    public PopTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PopTextDialog(Context context) {
        // Uses the app's dialog style as the window theme.
        this(context, R.style.dialog);
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        /**
         * A value of 0 means no layout resource has been set; Android never assigns 0 as a
         * resource id.
         */
        private int mCustomContentRes = 0;
        private View mCustomContent;
        /**
         * These are package-visible, and the handlers that create installs read them again through
         * Builder.this at the moment of each tap.
         */
        DialogInterface.OnClickListener positiveButtonClickListener;
        DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.mMessage = this.mContext.getText(messageId);
            return this;
        }

        public Builder setTitle(int titleId) {
            this.mTitle = this.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setView(int layoutId) {
            this.mCustomContentRes = layoutId;
            return this;
        }

        public Builder setView(View view) {
            this.mCustomContent = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = this.mContext.getText(textId);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = this.mContext.getText(textId);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public PopTextDialog create() {
            final PopTextDialog dialog = new PopTextDialog(this.mContext);
            // A tap outside the dialog cancels it, which also dismisses it and so fires any
            // dismiss listener set on it.
            dialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.view_pop_dialog, null);
            // A null or empty title hides the whole title bar rather than just its text.
            if(TextUtils.isEmpty(this.mTitle)) {
                layout.findViewById(R.id.pop_title_parent).setVisibility(View.GONE);
            } else {
                ((TextView)layout.findViewById(R.id.pop_title)).setText(this.mTitle);
            }

            Button positiveButton = (Button)layout.findViewById(R.id.pop_confirm);
            Button negativeButton = (Button)layout.findViewById(R.id.pop_cancel);
            View divider = layout.findViewById(R.id.pop_btn_divider);
            // When neither button has text, both the button row and the divider above it are
            // hidden. A button that has text but a null listener is shown but does nothing when
            // tapped.
            if(this.mPositiveButtonText == null && this.mNegativeButtonText == null) {
                layout.findViewById(R.id.buttons).setVisibility(View.GONE);
                layout.findViewById(R.id.pop_div).setVisibility(View.GONE);
            } else {
                if(this.mPositiveButtonText != null) {
                    positiveButton.setText(this.mPositiveButtonText);
                    if(this.positiveButtonClickListener != null) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // -1 and -2 match DialogInterface.BUTTON_POSITIVE and
                                // BUTTON_NEGATIVE, so listeners can tell the two buttons apart.
                                Builder.this.positiveButtonClickListener.onClick(dialog, -1);
                            }
                        });
                    }
                } else {
                    // When only the negative button is shown, it takes the single-button
                    // background and the divider between the buttons is hidden; the else branch
                    // below does the same for a lone positive button.
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setBackgroundResource(R.drawable.btn_setup_selector);
                    divider.setVisibility(View.GONE);
                }

                if(this.mNegativeButtonText != null) {
                    negativeButton.setText(this.mNegativeButtonText);
                    if(this.negativeButtonClickListener != null) {
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Builder.this.negativeButtonClickListener.onClick(dialog, -2);
                            }
                        });
                    }
                } else {
                    negativeButton.setVisibility(View.GONE);
                    positiveButton.setBackgroundResource(R.drawable.btn_setup_selector);
                    divider.setVisibility(View.GONE);
                }
            }

            TextView contentTv = (TextView)layout.findViewById(R.id.pop_content);
            ViewGroup contentVg = (ViewGroup)layout.findViewById(R.id.content_custom);
            // The plain message is shown only when neither a custom View nor a layout id is set; a
            // View passed to setView takes precedence over a layout id.
            if(this.mCustomContent == null && this.mCustomContentRes == 0) {
                contentTv.setVisibility(View.VISIBLE);
                contentVg.setVisibility(View.GONE);
                contentTv.setText(this.mMessage);
            } else {
                contentTv.setVisibility(View.GONE);
                contentVg.setVisibility(View.VISIBLE);
                contentVg.removeAllViews();
                if(this.mCustomContent == null && this.mCustomContentRes != 0) {
                    // Inflating with contentVg as parent but without attaching applies its layout
                    // params without adding the view. The result is kept in mCustomContent, so a
                    // second create on the same builder would add a view that already has a
                    // parent, which addView refuses; use one builder per dialog.
                    this.mCustomContent = LayoutInflater.from(this.mContext).inflate(this.mCustomContentRes, contentVg, false);
                }

                contentVg.addView(this.mCustomContent);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
