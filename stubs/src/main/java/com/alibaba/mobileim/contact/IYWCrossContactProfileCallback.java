// Stand-in for the Baichuan IM SDK, which no registry serves: the app's own contact profiles.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {
    Intent onShowProfileActivity(String userId, String appKey);

    void updateContactInfo(Contact contact);

    IYWContact onFetchContactInfo(String userId, String appKey);
}
