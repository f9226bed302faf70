// Stand-in for the JPush SDK, which no registry serves: the answer to a tag or alias change.
package cn.jpush.android.api;

import java.util.Set;

/** code is 0 when the tags were set. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
