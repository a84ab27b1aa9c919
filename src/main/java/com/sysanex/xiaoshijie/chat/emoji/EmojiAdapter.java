/*
 * Fills one page of an emoji grid with at most 28 cells, starting at the absolute emoji index
 * startIndex; emoji images come from EmojiManager, and one cell on the page is a delete key.
 */
package com.sysanex.xiaoshijie.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysanex.xiaoshijie.R;

/**
 * 表情GridView adapter
 */
public class EmojiAdapter extends BaseAdapter {

    private Context context;
    private int startIndex;

    public EmojiAdapter(Context c, int si) {
        context = c;
        startIndex = si;
    }

    @Override
    public int getCount() {
        // The +1 reserves a cell for the delete key after the final emoji; for example, with 30
        // emojis and startIndex 28 this gives min(3, 28) = 3 cells: emojis 28 and 29, then the
        // delete key at position 2.
        return Math.min(EmojiManager.getDisplayCount() - startIndex + 1,
                28);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are absolute emoji indices, so a click handler can map the id straight back to an
        // emoji without knowing which page it came from.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.nim_emoji_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.imgEmoji);
        int emojiLen = EmojiManager.getDisplayCount();
        int realIndex = startIndex + position;

        // last cell of a page, or the cell right after the last emoji, is the delete key
        if (position == 27
                || realIndex == emojiLen) {
            img.setBackgroundResource(R.drawable.nim_emoji_del);
        } else if (realIndex < emojiLen) {
            Drawable emj = EmojiManager.getDisplayDrawable(context, realIndex);
            img.setBackgroundDrawable(emj);
        }

        return view;
    }
}
