package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stub.server.Store.Comment;
import stub.server.Store.Post;
import stub.server.Store.User;

/** Stand-in backend: posts, comments, likes, shares and topics. */
class PostApi {
    private final Store mStore;

    PostApi(Store store) {
        mStore = store;
    }

    void register(Map<String, StubServer.Api> routes) {
        routes.put("/api/posts/getList", r -> {
            String topic = r.opt("topic_id");
            return list(r, p -> p.mPublic == 1 && (topic == null || topic.equals(p.mTopicId)));
        });
        routes.put("/api/posts/getSelectedPostsList", r -> {
            User me = r.user();
            List<Post> posts = new ArrayList<>();
            for (Post p : mStore.mPosts.values()) {
                if (p.mPublic == 1 && score(p) > 0) {
                    posts.add(p);
                }
            }
            posts.sort((a, b) -> score(b) != score(a) ? score(b) - score(a) : Long.compare(b.mTime, a.mTime));
            return page(posts, me, r);
        });
        routes.put("/api/posts/getFollowPostsList", r -> list(r, p -> p.mPublic == 1 && r.user().mFollowing.contains(p.mUid)));
        routes.put("/api/user/getPostsList", r -> list(r, p -> p.mUid.equals(r.user().mId)));
        routes.put("/api/user/getTargetPostsList", r -> {
            String uid = r.need("uid");
            boolean self = uid.equals(r.user().mId);
            return list(r, p -> p.mUid.equals(uid) && (self || p.mPublic == 1));
        });
        routes.put("/api/posts/publish", this::publish);
        routes.put("/api/posts/detail", r -> mStore.postJson(mStore.needPost(r.need("id")), r.user()));
        routes.put("/api/posts/delete", r -> {
            Post p = mStore.needPost(r.need("id"));
            if (!p.mUid.equals(r.user().mId)) {
                throw new ApiException(10004);
            }
            mStore.mPosts.remove(p.mId);
            return null;
        });
        routes.put("/api/service/postsShareReport", r -> {
            r.user();
            mStore.needPost(r.need("posts_id")).mShares++;
            return null;
        });
        routes.put("/api/comment/getList", r -> {
            User me = r.user();
            List<JSONObject> out = new ArrayList<>();
            List<Comment> comments = mStore.needPost(r.need("id")).mComments;
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment c = comments.get(i);
                JSONObject o = new JSONObject(true);
                o.put("id", c.mId);
                o.put("content", c.mContent);
                o.put("publish_time", String.valueOf(c.mTime));
                o.put("user_info", mStore.userJson(mStore.user(c.mUid), me));
                out.add(o);
            }
            return Store.page(out, r);
        });
        routes.put("/api/comment/publish", this::comment);
        routes.put("/api/comment/delete", r -> {
            User me = r.user();
            Post p = mStore.needPost(r.need("posts_id"));
            String id = r.need("id");
            if (!p.mComments.removeIf(c -> c.mId.equals(id) && (c.mUid.equals(me.mId) || p.mUid.equals(me.mId)))) {
                throw new ApiException(10003);
            }
            return null;
        });
        routes.put("/api/userlike/add", r -> {
            User me = r.user();
            Post p = mStore.needPost(r.need("posts_id"));
            if (!p.mLikes.add(me.mId)) {
                throw new ApiException(10014);
            }
            notifyAuthor(p, me, 105, null);
            return null;
        });
        routes.put("/api/userlike/delete", r -> {
            if (!mStore.needPost(r.need("posts_id")).mLikes.remove(r.user().mId)) {
                throw new ApiException(10003);
            }
            return null;
        });
        routes.put("/api/topic/getList", r -> {
            r.user();
            return Store.page(mStore.seed("topics"), r);
        });
    }

    private static int score(Post p) {
        return p.mLikes.size() + p.mComments.size();
    }

    /** The posts that match, newest first, as a page. */
    private Object list(Req r, Predicate<Post> filter) {
        User me = r.user();
        List<Post> posts = new ArrayList<>();
        for (Post p : mStore.mPosts.values()) {
            if (filter.test(p)) {
                posts.add(0, p);
            }
        }
        return page(posts, me, r);
    }

    private Object page(List<Post> posts, User me, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (Post p : posts) {
            out.add(mStore.postJson(p, me));
        }
        return Store.page(out, r);
    }

    private Object publish(Req r) {
        User me = r.user();
        Post p = new Post();
        p.mContent = r.p("content") == null ? "" : r.p("content");
        p.mTopicId = r.p("topic_id") == null ? "" : r.p("topic_id");
        p.mPublic = r.i("is_public", 1);
        p.mAudio = r.p("audio_url") == null ? "" : r.p("audio_url");
        String pics = r.opt("pic_url");
        if (pics != null) {
            p.mPics = pics.startsWith("[") ? JSON.parseArray(pics, String.class) : new ArrayList<>(Arrays.asList(pics.split(",")));
            p.mPics.removeIf(String::isEmpty);
        }
        if (p.mContent.trim().isEmpty() && p.mPics.isEmpty() && p.mAudio.isEmpty()) {
            throw new ApiException(10001);
        }
        if (mStore.forbidden(p.mContent)) {
            throw new ApiException(10013);
        }
        p.mId = mStore.nextId();
        p.mUid = me.mId;
        mStore.mPosts.put(p.mId, p);
        return p.mId;
    }

    private Object comment(Req r) {
        User me = r.user();
        Post p = mStore.needPost(r.need("posts_id"));
        String content = r.need("content");
        if (mStore.forbidden(content)) {
            throw new ApiException(10013);
        }
        Comment c = new Comment();
        c.mId = mStore.nextId();
        c.mUid = me.mId;
        c.mContent = content;
        p.mComments.add(c);
        notifyAuthor(p, me, 106, content);
        return null;
    }

    /** Post liked (105) or commented (106): a system notification to the author. */
    private void notifyAuthor(Post p, User from, int type, String comment) {
        if (p.mUid.equals(from.mId)) {
            return;
        }
        JSONObject user = new JSONObject(true);
        user.put("uid", from.mId);
        user.put("nick", from.mNick);
        user.put("avatar", from.mAvatar);
        JSONObject post = mStore.postJson(p, null);
        JSONObject content = new JSONObject(true);
        content.put("posts_id", p.mId);
        content.put("content", p.mContent);
        content.put("pic_url", p.mPics.isEmpty() ? "" : p.mPics.get(0));
        content.put("type", post.get("type"));
        int duration = 0;
        if (p.mAudio.startsWith("[")) {
            JSONArray a = JSON.parseArray(p.mAudio);
            duration = a.isEmpty() ? 0 : a.getJSONObject(0).getIntValue("duration");
        }
        content.put("duration", duration);
        JSONObject o = new JSONObject(true);
        o.put("user", user);
        o.put("time", Store.now());
        o.put("content", content);
        if (comment != null) {
            o.put("comment", comment);
        }
        // A custom notification: the app's badge views count it and keep it as a local message.
        o.put("sender", mStore.sender());
        mStore.mIm.sendCustomNotification(p.mUid, Store.attachment(type, o));
    }
}
