/*
 * Hosts one post list under a title bar. The two static starters put the isMine, isMale and uid
 * extras on an Intent, and onCreate reads them back to pick the title text and to fill the
 * container with a PostListFragment in either own-posts or other-user mode.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

public class PostListActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private boolean isMine;
    private boolean isMale;
    private String mOtherUid = "";

    /**
     * Both overloads write the same three extra keys that onCreate reads, so a key renamed here
     * must be renamed there too.
     */
    public static void startActivity(Fragment fragment, boolean isMine, boolean isMale, String otherUid) {
        Intent intent = new Intent(fragment.getContext(), PostListActivity.class);
        intent.putExtra("isMine", isMine);
        intent.putExtra("isMale", isMale);
        intent.putExtra("uid", otherUid);
        fragment.startActivity(intent);
    }

    public static void startActivity(Context context, boolean isMine, boolean isMale, String otherUid) {
        Intent intent = new Intent(context, PostListActivity.class);
        intent.putExtra("isMine", isMine);
        intent.putExtra("isMale", isMale);
        intent.putExtra("uid", otherUid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_list);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        if (getIntent() != null) {
            // Absent extras fall back to isMine true and isMale false, so an Intent without extras
            // opens the user's own list.
            isMine = getIntent().getBooleanExtra("isMine", true);
            isMale = getIntent().getBooleanExtra("isMale", false);
            mOtherUid = getIntent().getStringExtra("uid");
        }

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setOnBackClickListener(v -> onBackPressed());
        // isMine wins over isMale. With isMine false, isMale true picks his_post_list and isMale
        // false picks her_post_list.
        titleLayout.setTitle(getString(isMine ? R.string.my_post_list : isMale ? R.string.his_post_list : R.string.her_post_list));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Modes 1 and 2 are the same numbers PostListViewModel uses as observer flags for the own
        // list and another user's list. Only mode 2 gets the uid, which is null when the extra was
        // missing.
        if (isMine) {
            // select the user's posts
            fragmentTransaction.replace(R.id.container, PostListFragment.newInstance(1, null));
        } else {
            // select other user's posts
            fragmentTransaction.replace(R.id.container, PostListFragment.newInstance(2, mOtherUid));
        }
        fragmentTransaction.commit();
    }
}
