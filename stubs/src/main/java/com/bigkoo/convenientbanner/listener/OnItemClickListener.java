// Stand-in for the ConvenientBanner library (not served by any registry): page taps.
package com.bigkoo.convenientbanner.listener;

/**
 * Told which page was tapped, as a position in the list given to setPages.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
