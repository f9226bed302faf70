// Stand-in for the Baichuan IM SDK, which no registry serves: a user's profile on the chat service.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
    public String userId;
    public String nick;
    public String icon;
}
