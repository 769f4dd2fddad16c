/*
 * A six-digit numeric lock entry screen that hands each completed code to Grid9Fragment's static
 * check and set routines. A TextWatcher on PasswordInputView remembers the current text. When the
 * length reaches six, it switches on the lock type stored in the arguments and calls the matching
 * routine, passing this fragment as the lock listener. Those routines call back onLockError or
 * onLockAgain, and each of these clears the input after 500 ms. The views, context and dialog
 * listener come only from the eight-argument newInstance and are kept in fields, not in the
 * arguments bundle.
 */
package com.velsafen.pass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.DialogListener;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.customview.PasswordInputView;

public class NumberPassWordFragment extends Fragment implements LockPassWordActivity.OnLockListener {
    private PasswordInputView passwordInputView;
    /**
     * The key under which the lock type string is stored in the arguments bundle.
     */
    private static String TYPE = "numberPassWordFragment_type";
    private DialogListener dialogListener;
    private TextView textView1, textView2;
    private TextView tvinfo;
    private String typeStr;
    private Context context;
    /**
     * Created when the fragment object is constructed, so delayed clears run on that thread's
     * looper.
     */
    Handler handler = new Handler();
    private View view;
    /**
     * Only forwarded to Grid9Fragment.setType, for the create, set and set-clear types.
     */
    private boolean useOld = false;

    //根据参数返回fragment
    public static NumberPassWordFragment newInstance(String typeStr) {
        // This variant stores just the type, leaving context, views and dialogListener null for
        // the routines they are passed to.
        NumberPassWordFragment fragment = new NumberPassWordFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, typeStr);
        fragment.setArguments(args);
        return fragment;
    }

    //根据参数，textview，返回fragment
    public static NumberPassWordFragment newInstance(Context context, String typeStr, TextView textView1, TextView textView2, TextView tvinfo, View view, DialogListener dialogListener, boolean useOld) {
        // The type is kept both in the arguments, which the watcher reads, and in typeStr.
        NumberPassWordFragment fragment = new NumberPassWordFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, typeStr);
        fragment.setArguments(args);
        fragment.textView1 = textView1;
        fragment.textView2 = textView2;
        fragment.dialogListener = dialogListener;
        fragment.tvinfo = tvinfo;
        fragment.view = view;
        fragment.context = context;
        fragment.typeStr = typeStr;
        fragment.useOld = useOld;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_pass_word, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        passwordInputView = (PasswordInputView) view.findViewById(R.id.passwordInputView);
        // Every edit to the input view goes through mTextWatcher.
        passwordInputView.addTextChangedListener(mTextWatcher);
    }

    //文本框监听
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds a reference to the live text from the latest onTextChanged, which afterTextChanged
        // then measures.
        private CharSequence passwordStr;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            passwordStr = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires only at exactly six characters. For example, typing the sixth digit dispatches
            // once, while the delayed clear to "" has length 0 and triggers nothing.
            if (getArguments() != null && passwordStr.length() == 6) {
                String type = getArguments().getString(TYPE);
                // A type that matches no case is ignored, and the code entry then does nothing.
                switch (type) {
                    case "LockType_Check":
                        // Only the check case receives the layout view and the second text view.
                        Grid9Fragment.checkType(context, passwordStr + "", view, textView2, NumberPassWordFragment.this);
                        break;
                    case "LockType_SetCheck":
                        Grid9Fragment.setCheckType(context, passwordStr + "", NumberPassWordFragment.this);
                        break;
                    case "LockType_SetClearCheck":
                        Grid9Fragment.setClearCheckType(context, passwordStr + "", NumberPassWordFragment.this);
                        break;
                    // Create, Set and SetClear all call setType with the same arguments. The type
                    // string is passed along so that setType can tell them apart.
                    case "LockType_Create":
                        Grid9Fragment.setType(context, passwordStr + "", type, textView1, textView2, tvinfo, NumberPassWordFragment.this, dialogListener, useOld);
                        break;
                    case "LockType_Set":
                    case "LockType_SetClear":
                        Grid9Fragment.setType(context, passwordStr + "", type, textView1, textView2, tvinfo, NumberPassWordFragment.this, dialogListener, useOld);
                        break;

                }
            }

        }
    };

    @Override
    public void onLockError(int errorNumNow, int errorNum) {
        // The input is cleared half a second after the error rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInputView.setText("");
            }
        }, 500);
    }

    @Override
    public void onLockAgain() {
        // Same delayed clear, so that a second entry can start empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInputView.setText("");
            }
        }, 500);

    }

}
