package com.renneren.gotiananmen.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the host activity and opens screens.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set when the fragment is attached. */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void gotoActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
