// Stand-in for the Baichuan IM SDK's chat screen, which no registry serves: names the contact
// and shows that there are no messages, as no chat server is behind it.
package com.alibaba.mobileim;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StubChattingActivity extends Activity {
    /** The action of YWIMKit.getChattingActivityIntent; the manifest names it for this screen. */
    public static final String ACTION_CHATTING = "com.alibaba.mobileim.action.CHATTING";
    public static final String EXTRA_CONTACT = "contact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String contact = getIntent().getStringExtra(EXTRA_CONTACT);
        setTitle(contact);
        setContentView(chattingText(this, contact));
    }

    /** The screen's text: the contact's name and the empty history. */
    static TextView chattingText(Context context, String contact) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText(contact + "\n暂无聊天记录");
        return text;
    }
}
