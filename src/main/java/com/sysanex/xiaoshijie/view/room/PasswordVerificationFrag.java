/*
 * Dialog that asks for a code of fixed length. newInstance packs the title, hint and length into
 * the arguments, and onCreate unpacks them. onCreateView builds the view, caps input at that
 * length and schedules the keyboard to open 200 ms later. Cancel hides the keyboard and dismisses
 * the dialog. OK passes the text to the PasswordUpdateListener only when its length matches
 * exactly, and it does not dismiss the dialog itself.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

public class PasswordVerificationFrag extends DialogFragment {

    private TextView mPasswordVerificationTitle;
    private TextInputEditText mPasswordVerificationVerificationcodeinput;
    private TextView mPasswordVerificationCancel;
    private TextView mPasswordVerificationOk;
    private Handler mHandler;
    private String mTitle;
    private String mInputHint;
    private PasswordUpdateListener mListener;
    /**
     * Used both as the input cap and as the exact length that OK requires.
     */
    private int mPasswordLength;

    public void setPasswordUpdateListener(PasswordUpdateListener listener) {
        mListener = listener;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            showInputMethod(mPasswordVerificationVerificationcodeinput);
        }
    };

    /**
     * Instances must come from here, because onCreate reads the arguments without a null check.
     */
    public static PasswordVerificationFrag newInstance(String title, //标题
                                                       String hint, //输入框提示
                                                       int passwordLength) { //密码位数
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("input_hint", hint);
        bundle.putInt("password_length", passwordLength);
        PasswordVerificationFrag f = new PasswordVerificationFrag();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTitle = bundle.getString("title");
        mInputHint = bundle.getString("input_hint");
        mPasswordLength = bundle.getInt("password_length");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.password_verification_frag, container, false);
        mPasswordVerificationTitle = root.findViewById(R.id.password_verification_title);
        mPasswordVerificationVerificationcodeinput = root.findViewById(R.id.password_verification_verificationcodeinput);
        mPasswordVerificationCancel = root.findViewById(R.id.password_verification_cancel);
        mPasswordVerificationOk = root.findViewById(R.id.password_verification_ok);

        mPasswordVerificationTitle.setText(mTitle);
        mPasswordVerificationVerificationcodeinput.setHint(mInputHint);
        // The filter stops typing past the length, so OK only has to reject input that is too
        // short.
        mPasswordVerificationVerificationcodeinput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});

        mPasswordVerificationCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                // Inside the anonymous listener, this refers to the listener, so getSelf supplies
                // the fragment.
                DialogUtil.dismissDialog(getSelf());
            }
        });
        mPasswordVerificationOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = mPasswordVerificationVerificationcodeinput.getText().toString();
                // Shorter input is ignored silently; for example, with length 6, entering "1234"
                // leaves the dialog open and the keyboard shown.
                if (text.length() != mPasswordLength) {
                    return;
                }
                hideInputMethod();
                if (mListener != null) {
                    mListener.onPasswordUpdate(text);
                }
            }
        });
        // The Handler is bound to the looper of the thread that calls onCreateView.
        mHandler = new Handler();
        // Opens the keyboard 200 ms after the view is built; onDestroyView cancels this if the
        // view goes away first.
        mHandler.postDelayed(mRunnable, 200);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mRunnable);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordVerificationVerificationcodeinput.getWindowToken(), 0);
        // Drops focus from the input along with hiding the keyboard.
        mPasswordVerificationVerificationcodeinput.clearFocus();
    }

    private void showInputMethod(EditText editText) {
        editText.requestFocus();
        // Puts the cursor after any existing text.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private DialogFragment getSelf() {
        return this;
    }

    /**
     * Receives the entered code when OK is pressed with exactly the configured number of
     * characters.
     */
    public interface PasswordUpdateListener {
        void onPasswordUpdate(String password);
    }

}
