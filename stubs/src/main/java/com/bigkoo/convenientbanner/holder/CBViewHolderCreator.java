// Stand-in for the ConvenientBanner library (not served by any registry): makes one page holder.
package com.bigkoo.convenientbanner.holder;

/**
 * Hands the banner a holder for each page it builds. Callers may return a new holder each time
 * or the same one, since the banner calls createView and UpdateUI back to back.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
