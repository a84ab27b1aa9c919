package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.emoji.EmoticonPickerView;
import com.sysanex.xiaoshijie.chat.emoji.IEmoticonSelectedListener;
import com.sysanex.xiaoshijie.chat.emoji.MoonUtil;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.util.StringUtil;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.CheckedImageButton;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;

/**
 * Chat input bar with a text field, an emoji panel, a "more" menu panel and a send button. At most
 * one of the two panels is shown at a time, and the keyboard is hidden while either is shown.
 */
public class SingleTalkInputView extends LinearLayout {

    private static final int MAX_INPUT_LENGTH = 5000;
    private static final int SHOW_LAYOUT_DELAY = 100;

    private TextInputEditText mSingleTalkInput;
    private CheckedImageButton mSingleTalkInputEmojiSwitch;
    private CheckedImageButton mSingleTalkInputMore;
    private MaterialButton mSinleTalkInputSend;
    private EmoticonPickerView mSingleTalkInputEmoji;
    private View mSingleTalkInputMenuLayout;

    /**
     * Cleared by hideInputMethod. The next showInputMethod sees false and moves the cursor to the
     * end once, then sets it back to true.
     */
    private boolean mIsKeyboardShowed = true;
    private Handler mUiHandler;

    private ImageButton mSingleTalkInputMenuImg;

    public SingleTalkInputView(Context context) {
        super(context);
        init();
    }

    public SingleTalkInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleTalkInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Collapses everything: hides the keyboard and both panels without reopening the keyboard.
     */
    public void toNomarl() {
        hideInputMethod();
        showEmoji(false, false);
        showMenu(false, false);
    }

    private void init() {
        mUiHandler = new Handler();
        setOrientation(VERTICAL);

        View view = View.inflate(getContext(), R.layout.single_talk_input_layout, this);

        mSingleTalkInput = view.findViewById(R.id.single_talk_input);
        mSingleTalkInputEmojiSwitch = view.findViewById(R.id.single_talk_input_emoji_switch);
        mSingleTalkInputMore = view.findViewById(R.id.single_talk_input_more);
        mSinleTalkInputSend = view.findViewById(R.id.sinle_talk_input_send);
        mSingleTalkInputEmoji = view.findViewById(R.id.single_talk_input_emoji);
        mSingleTalkInputMenuLayout = view.findViewById(R.id.single_talk_input_menu_layout);

        mSingleTalkInputMenuImg = view.findViewById(R.id.single_talk_input_menu_img);

        mSingleTalkInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the field closes both panels and opens the keyboard. Returning false
                // lets the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showEmoji(false, false);
                    showMenu(false, false);
                    showInputMethod(mSingleTalkInput);
                }
                return false;
            }
        });
        mSingleTalkInput.addTextChangedListener(new TextWatcher() {

            // Range of the latest edit, saved in onTextChanged so afterTextChanged converts
            // emoticon text only in the changed part.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                showSendBtn(!TextUtils.isEmpty(content));
                MoonUtil.replaceEmoticons(getContext(), s, start, count);

                int editEnd = mSingleTalkInput.getSelectionEnd();

                // The watcher is detached while trimming, so the deletions below do not re-enter
                // afterTextChanged. It is attached again at the end.
                mSingleTalkInput.removeTextChangedListener(this);

                // 截取超过指定最大长度的字符串。
                while (StringUtil.counterChars(s.toString()) > MAX_INPUT_LENGTH && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                mSingleTalkInput.setSelection(editEnd);

                mSingleTalkInput.addTextChangedListener(this);
            }
        });

        mSingleTalkInputEmojiSwitch.setNormalBkResId(R.drawable.nim_emoji_icon_inactive);
        mSingleTalkInputEmojiSwitch.setCheckedBkResId(R.drawable.nim_emoji_icon);
        mSingleTalkInputEmojiSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch's checked state says whether the emoji panel is open, so a click
                // toggles it and reopens the keyboard when closing.
                boolean checked = mSingleTalkInputEmojiSwitch.isChecked();
                showEmoji(!checked, true);
            }
        });

        mSingleTalkInputMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mSingleTalkInputMore.isChecked();
                showMenu(!checked, true);
            }
        });

        mSinleTalkInputSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mSingleTalkInput.getText().toString();
                // Clearing the field fires afterTextChanged, which hides the send button and shows
                // the "more" button again.
                mSingleTalkInput.setText("");
                MsgHelper.getInstance().sendSingleUserMsg1(null, content, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }
        });

        initComplexMsgUi();

        showSendBtn(false);
        showEmoji(false, false);
        showMenu(false, false);
    }

    private void initComplexMsgUi() {
        mSingleTalkInputMenuImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started from the SingleTalkFrag found by its tag, so the result
                // comes back to that fragment with request code 1. Nothing happens if the fragment
                // manager or the fragment is missing.
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                if (fragmentManager != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(DialogUtil.buildTag(SingleTalkFrag.class));
                    if (fragment != null && fragment instanceof SingleTalkFrag) {
                        ChooseImgActivity.startActivityForResult(fragment, 1);
                    }
                }
            }
        });
    }

    /**
     * 显示发送消息的按钮。
     * <p>
     * 发送按钮与功能按钮互斥显示。
     *
     * @param show true，显示发送按钮，隐藏功能按钮。false，隐藏发送按钮，显示功能按钮。
     */
    private void showSendBtn(boolean show) {

        mSinleTalkInputSend.setVisibility(show ? VISIBLE : GONE);
        mSingleTalkInputMore.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * 显示多功能菜单面板。
     *
     * @param show         true，显示菜单。
     * @param showKeyboard true，隐藏菜单面板时弹出键盘以便继续输入。
     */
    private void showMenu(boolean show, boolean showKeyboard) {
        // If a panel is already visible, the menu replaces it at once. Otherwise it appears
        // SHOW_LAYOUT_DELAY (100 ms) after the keyboard was asked to hide.
        if (show) {
            hideInputMethod();
            if (moreLayoutShow()) {
                mSingleTalkInputMenuLayout.setVisibility(VISIBLE);
            } else {
                mUiHandler.postDelayed(mShowMenuRunnable, SHOW_LAYOUT_DELAY);
            }
            // showEmoji(false, …) never calls showMenu, so this mutual call does not recurse.
            showEmoji(false, false);
        } else {
            // Drops a pending delayed show, so a menu hidden within 100 ms of being requested does
            // not reappear.
            mUiHandler.removeCallbacks(mShowMenuRunnable);
            mSingleTalkInputMenuLayout.setVisibility(GONE);
            if (showKeyboard) {
                showInputMethod(mSingleTalkInput);
            }
        }
        mSingleTalkInputMore.setChecked(show);
    }

    /**
     * 显示表情面板。
     * <p>
     * 在显示表情同时，隐藏多功能菜单。
     *
     * @param show         true，显示表情面板。
     * @param showKeyboard true，隐藏表情面板时弹出键盘以便继续输入。
     */
    private void showEmoji(boolean show, boolean showKeyboard) {
        // Mirrors showMenu: the panel shows immediately when another panel is visible, otherwise
        // after the 100 ms delay.
        if (show) {
            hideInputMethod();
            if (moreLayoutShow()) {
                mSingleTalkInputEmoji.show(mEmojiListener);
            } else {
                mUiHandler.postDelayed(mShowEmojiRunnable, SHOW_LAYOUT_DELAY);
            }
            showMenu(false, false);
        } else {
            // Drops a pending delayed show, so the panel cannot pop up after it was hidden.
            mUiHandler.removeCallbacks(mShowEmojiRunnable);
            mSingleTalkInputEmoji.hide();
            if (showKeyboard) {
                showInputMethod(mSingleTalkInput);
            }
        }
        mSingleTalkInputEmojiSwitch.setChecked(show);
    }

    private IEmoticonSelectedListener mEmojiListener = new IEmoticonSelectedListener() {

        @Override
        public void onEmojiSelected(String key) {
            Editable mEditable = mSingleTalkInput.getText();

            // "/DEL" deletes through a normal key event, so the EditText's own deletion and the
            // text watcher both apply.
            if (key.equals("/DEL")) {
                mSingleTalkInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                // The chosen key replaces the current selection, or is inserted at the cursor when
                // nothing is selected.
                int start = mSingleTalkInput.getSelectionStart();
                int end = mSingleTalkInput.getSelectionEnd();
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEditable.replace(start, end, key);
            }
        }

        @Override
        public void onStickerSelected(String categoryName, String stickerName) {

        }

    };

    private Runnable mShowEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            mSingleTalkInputEmoji.show(mEmojiListener);
        }

    };

    private Runnable mShowMenuRunnable = new Runnable() {
        @Override
        public void run() {
            mSingleTalkInputMenuLayout.setVisibility(VISIBLE);
        }
    };

    /**
     * Also clears focus, so the next tap on the field goes through showInputMethod again.
     */
    private void hideInputMethod() {
        mIsKeyboardShowed = false;
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSingleTalkInput.getWindowToken(), 0);
        mSingleTalkInput.clearFocus();
    }

    /**
     * Focus is requested before showSoftInput, since the keyboard is shown for the focused field.
     */
    private void showInputMethod(EditText editText) {
        editText.requestFocus();
        if (!mIsKeyboardShowed) {
            editText.setSelection(editText.getText().length());
            mIsKeyboardShowed = true;
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * True when the menu or the emoji panel is visible. Callers then switch panels without the
     * delay.
     */
    private boolean moreLayoutShow() {
        // 是否显示了多功能菜单面板。
        boolean isMenuShow = mSingleTalkInputMenuLayout.getVisibility() == VISIBLE;
        boolean isEmojiShow = mSingleTalkInputEmoji.getVisibility() == VISIBLE;
        return isMenuShow || isEmojiShow;
    }
}
