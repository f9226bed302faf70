// Stand-in for the ConvenientBanner library (not served by any registry): builds and fills a page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes its view, UpdateUI binds the data item at the given
 * position (the position in the list given to setPages).
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
