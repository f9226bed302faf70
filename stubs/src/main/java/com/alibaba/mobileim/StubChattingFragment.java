// Stand-in for the Baichuan IM SDK's chat fragment, which no registry serves: the chat screen
// of StubChattingActivity as a fragment.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StubChattingFragment extends Fragment {

    static StubChattingFragment newInstance(String contact) {
        StubChattingFragment fragment = new StubChattingFragment();
        Bundle args = new Bundle();
        args.putString(StubChattingActivity.EXTRA_CONTACT, contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return StubChattingActivity.chattingText(getContext(), getArguments().getString(StubChattingActivity.EXTRA_CONTACT));
    }
}
