/*
 * Shows a text-password page that either checks an entered password or sets a new one, chosen by a
 * type string kept in the fragment arguments. initView re-reads that type, shows the confirmation
 * field only for the three setting types, and the OK handler dispatches on the same type to
 * Grid9Fragment's static helpers. Those helpers receive this fragment as the lock listener, and
 * its onLockError and onLockAgain callbacks clear the input fields. The labels, overlay view,
 * dialog listener and useOld reach the helpers only if the longer factory was used; the
 * one-argument factory leaves them null.
 */
package com.velsafen.pass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.DialogListener;
import com.velsafen.pass.activity.LockPassWordActivity;
import com.velsafen.pass.bean.User;

/**
 * 字符密码输入
 */
public class CharacterPasswordFragment extends Fragment implements LockPassWordActivity.OnLockListener {
    private Button charPassword_ok;
    private static String TYPE = "characterPasswordFragment_type";
    private TextView textView1, textView2, tvinfo;
    private EditText charPassword_pw1, charPassword_pw2;
    private View view;
    private Context context;
    private DialogListener dialogListener;
    private String typeStr;
    private boolean useOld = false;

    /**
     * Sets only the type argument; initView reads typeStr from it and takes the host activity as
     * the context.
     */
    public static CharacterPasswordFragment newInstance(String typeStr) {
        CharacterPasswordFragment fragment = new CharacterPasswordFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, typeStr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the labels, overlay view, listener and useOld in fields for the OK handler; the
     * context and typeStr set here are overwritten in initView.
     */
    public static CharacterPasswordFragment newInstance(Context context, String typeStr,
                                                        TextView textView1, TextView textView2, TextView tvinfo, View view, DialogListener listener, boolean useOld) {
        CharacterPasswordFragment fragment = new CharacterPasswordFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, typeStr);
        fragment.setArguments(args);
        fragment.textView1 = textView1;
        fragment.textView2 = textView2;
        fragment.dialogListener = listener;
        fragment.tvinfo = tvinfo;
        fragment.view = view;
        fragment.context = context;
        fragment.typeStr = typeStr;
        fragment.useOld = useOld;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_password, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        charPassword_pw1 = (EditText) view.findViewById(R.id.charPassword_pw1);
        charPassword_pw2 = (EditText) view.findViewById(R.id.charPassword_pw2);
        charPassword_ok = (Button) view.findViewById(R.id.charPassword_ok);
        // The arguments outlive a recreation by the system; the fields set by the factory do not.
        typeStr = getArguments().getString(TYPE);
        context = getActivity();

        // Create, Set and SetClear ask for the password twice, so only they show the second field;
        // every other type hides it.
        if (typeStr.equals("LockType_Create")
                || typeStr.equals("LockType_Set")
                || typeStr.equals("LockType_SetClear")) {
            charPassword_pw2.setVisibility(View.VISIBLE);
        } else {
            charPassword_pw2.setVisibility(View.GONE);
        }

        charPassword_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns each Editable into a String.
                String pw1 = "" + charPassword_pw1.getText();
                String pw2 = "" + charPassword_pw2.getText();
                // Only the length lower bound is checked here: "abc12" (5 characters) shows the
                // toast, "abc123" goes on to the switch.
                if (getArguments() != null && pw1.length() >= 6) {
                    String type = getArguments().getString(TYPE);
                    // A type not listed below matches no case, so the click does nothing.
                    switch (type) {
                        case "LockType_Check":
                            // The check runs only once the current user reports hasInit();
                            // otherwise the click has no effect.
                            if (User.getCurUser().hasInit()) {
                                // The overlay given to the factory (the parameter view is this page).
                                Grid9Fragment.checkType(context, pw1, CharacterPasswordFragment.this.view, textView2, CharacterPasswordFragment.this);
                            }
                            break;
                        case "LockType_SetCheck":
                            // The check types pass only the first entry; the second field is
                            // hidden for them anyway.
                            Grid9Fragment.setCheckType(context, pw1, CharacterPasswordFragment.this);
                            break;
                        case "LockType_SetClearCheck":
                            Grid9Fragment.setClearCheckType(context, pw1, CharacterPasswordFragment.this);
                            break;
                        case "LockType_Create":
                        case "LockType_Set":
                        case "LockType_SetClear":
                            // The setting types pass both entries and the type, together with the
                            // stored labels, listener and useOld.
                            Grid9Fragment.setType(context, pw1, pw2, type, textView1, textView2, CharacterPasswordFragment.this, dialogListener, useOld);
                            break;
                    }
                } else {
                    Toast.makeText(context, "请输入6-20位密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLockError(int errorNumNow, int errorNum) {
        // After a failed attempt only the first field is cleared; the error counts are not used
        // here.
        charPassword_pw1.setText("");
    }

    @Override
    public void onLockAgain() {
        // Clears both fields so the password and its confirmation are typed again.
        charPassword_pw1.setText("");
        charPassword_pw2.setText("");
    }
}
