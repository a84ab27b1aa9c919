/*
 * A chat-room message input bar with a text field, an emoji toggle, a send button and an emoticon
 * picker panel. switch2Emoji moves between the soft keyboard and the emoji panel, hiding one
 * before showing the other. The panel appears through a delayed post, which hideEmojiView cancels
 * if the state flips back first. mIsKeyboardShowed is shared by show, hideInputMethod and
 * showInputMethod to decide whether the cursor jumps to the end. Send checks the text with
 * ForbiddenManager and hands it to MsgHelper, and a TextWatcher enables send, converts emoticons
 * and trims over-long input.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.emoji.EmoticonPickerView;
import com.sysanex.xiaoshijie.chat.emoji.IEmoticonSelectedListener;
import com.sysanex.xiaoshijie.chat.emoji.MoonUtil;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.util.StringUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.CheckedImageButton;

import timber.log.Timber;

public class ChatRoomInputView extends RelativeLayout {

  /**
   * Gap between hiding the keyboard and showing the emoji panel in switch2Emoji.
   */
  private static final int SHOW_LAYOUT_DELAY = 100; // 100ms
  /**
   * Enforced in afterTextChanged and measured with StringUtil.counterChars rather than
   * String.length.
   */
  private static final int MAX_INPUT_LENGTH = 5000;

  private Handler mUiHandler;

  private TextInputEditText mChatRoomInputContent;
  private CheckedImageButton mChatRoomInputEmojiSwitch;
  private MaterialButton mChatRoomInputSend;
  private EmoticonPickerView mChatRoomInputEmoji;

  /**
   * Starts true; showInputMethod moves the cursor to the end only when this is false, that is on
   * the first show after a hide.
   */
  private boolean mIsKeyboardShowed = true; // input method is shown?

  public ChatRoomInputView(Context context) {
    super(context);
    init();
  }

  public ChatRoomInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * show(false) hides the view and closes the emoji panel without reopening the keyboard, then
   * hides the keyboard only if the flag says it is up.
   */
  public void show(boolean show) {
    if (show) {
      showInputMethod(mChatRoomInputContent);
      setVisibility(VISIBLE);
    } else {
      setVisibility(GONE);
      switch2Emoji(false, true);
      if (mIsKeyboardShowed) {
        hideInputMethod();
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void init() {
    mUiHandler = new Handler();

    // Inflated with this view as parent, so the lookups below search the inflated children.
    View result = View.inflate(getContext(), R.layout.chat_room_input_layout, this);
    mChatRoomInputContent = result.findViewById(R.id.chat_room_input_content);
    mChatRoomInputEmojiSwitch = result.findViewById(R.id.chat_room_input_emoji_switch);
    mChatRoomInputSend = result.findViewById(R.id.chat_room_input_send);
    mChatRoomInputEmoji = result.findViewById(R.id.chat_room_input_emoji);
    mChatRoomInputEmojiSwitch.setNormalBkResId(R.drawable.nim_emoji_icon_inactive);
    mChatRoomInputEmojiSwitch.setCheckedBkResId(R.drawable.nim_emoji_icon);
    mChatRoomInputEmojiSwitch.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The new state is the opposite of the switch's current check; switch2Emoji then updates
        // the check.
        boolean checked = !mChatRoomInputEmojiSwitch.isChecked();
        switch2Emoji(checked, false);
      }
    });
    mChatRoomInputSend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String body = mChatRoomInputContent.getText().toString();
        // Text that fails the ForbiddenManager check is rejected before any send request is made.
        if (!ForbiddenManager.getInstance().valid(body)) {
          AppToast.show(R.string.forbidden_invalid_hint);
          return;
        }
        MsgHelper.getInstance().sendChatRoomUserMsg(body, new RequestCallback<Void>() {
          @Override
          public void onSuccess(Void param) {
            // The field is cleared only after a successful send, so on failure the typed text
            // stays.
            mChatRoomInputContent.setText("");
          }

          @Override
          public void onFailed(int code) {
            Timber.d("onFail: %d", code);
            // 13006: chat room muted
            if (code == 13006) {
              AppToast.show(R.string.chatroom_muted);
            }
          }

          @Override
          public void onException(Throwable exception) {
            Timber.d("onException: %s", exception == null ? null : exception.getLocalizedMessage());
          }
        });
      }
    });

    // The panel starts hidden, and any pending show post is removed.
    hideEmojiView();
    initInputContentView();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initInputContentView() {
    mChatRoomInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    mChatRoomInputContent.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Pressing the field closes the emoji panel and brings the keyboard back; returning false
        // lets the EditText still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          switch2Emoji(false, false); // 隐藏表情面板
        }
        return false;
      }
    });
    mChatRoomInputContent.addTextChangedListener(new TextWatcher() {
      // start and count are captured in onTextChanged so afterTextChanged knows which inserted
      // range to scan for emoticons.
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
      public void afterTextChanged(Editable editable) {
        String body = editable.toString();
        changeSendBtnStatus(!TextUtils.isEmpty(body));
        MoonUtil.replaceEmoticons(getContext(), editable, start, count);

        int editEnd = mChatRoomInputContent.getSelectionEnd();
        // The watcher is detached while trimming, so the deletions and setSelection do not
        // re-enter it.
        mChatRoomInputContent.removeTextChangedListener(this);

        // Removes one character before the cursor per pass until the count is within the limit,
        // e.g. a count of 5003 with each removed character counting one drops three characters; it
        // stops at position 0 even if still too long.
        while (StringUtil.counterChars(editable.toString()) > MAX_INPUT_LENGTH && editEnd > 0) {
          editable.delete(editEnd - 1, editEnd);
          editEnd--;
        }

        mChatRoomInputContent.setSelection(editEnd);
        mChatRoomInputContent.addTextChangedListener(this);
      }
    });
  }

  private void changeSendBtnStatus(boolean enabled) {
    mChatRoomInputSend.setEnabled(enabled);
  }

  private void switch2Emoji(boolean emoji,
      boolean hideSoftInputOnly) { // hideSoftInputOnly 只隐藏软解盘
    // Returns early when already in the requested mode, which also avoids posting a second show
    // runnable.
    if (emoji == mChatRoomInputEmojiSwitch.isChecked()) {
      return;
    }

    if (emoji) {
      hideInputMethod();
      // The panel is shown later by mShowEmojiRunnable; hideEmojiView removes the post if the user
      // switches back within the delay.
      mUiHandler.postDelayed(mShowEmojiRunnable, SHOW_LAYOUT_DELAY);
    } else {
      hideEmojiView();
      if (!hideSoftInputOnly) {
        showInputMethod(mChatRoomInputContent);
      }
    }

    // The switch's checked state is what later calls compare against to know the current mode.
    mChatRoomInputEmojiSwitch.setChecked(emoji);
  }

  private void hideEmojiView() {
    mUiHandler.removeCallbacks(mShowEmojiRunnable);
    mChatRoomInputEmoji.hide();
  }

  private Runnable mShowEmojiRunnable = new Runnable() {
    @Override
    public void run() {
      mChatRoomInputEmoji.show(mEmojiListener);
    }
  };

  private void hideInputMethod() {
    // Cleared first so the next showInputMethod moves the cursor to the end.
    mIsKeyboardShowed = false;
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mChatRoomInputContent.getWindowToken(), 0); //隐藏键盘
    mChatRoomInputContent.clearFocus();
  }

  private void showInputMethod(EditText editText) {
    editText.requestFocus();
    if (!mIsKeyboardShowed) {
      editText.setSelection(editText.getText().length());
      mIsKeyboardShowed = true;
    }
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, 0);
  }

  private IEmoticonSelectedListener mEmojiListener = new IEmoticonSelectedListener() {
    @Override
    public void onEmojiSelected(String key) {
      Editable mEditable = mChatRoomInputContent.getText();
      // The "/DEL" key is turned into a backspace key press dispatched to the field, so deletion
      // follows the EditText's own handling.
      if (key.equals("/DEL")) {
        mChatRoomInputContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_DEL));
      } else {
        int start = mChatRoomInputContent.getSelectionStart();
        int end = mChatRoomInputContent.getSelectionEnd();
        // A negative selection is clamped to 0; a selected range is replaced by the key, otherwise
        // the key is inserted at the cursor.
        start = (start < 0 ? 0 : start);
        end = (end < 0 ? 0 : end);
        mEditable.replace(start, end, key);
      }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }
  };

}
