package com.renneren.gotiananmen.module.message.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of index.php/api/Message/MessageList: the messages of one scenic spot, newest first.
 */
public class MsgEntity {

    private List<MessageListBean> messageList;

    /**
     * Gson fills it with an ArrayList, so it can be put in a Bundle as Serializable.
     */
    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    /**
     * One message. create_time is "yyyy-MM-dd HH:mm:ss" and is compared as text. message_type:
     * 1 and 3 are cards (title, picture, link), 2 is text, 4 is a picture.
     */
    public static class MessageListBean implements Serializable {

        private String create_time;
        private String message_content;
        private String message_title;
        private String message_file;
        private String message_link;
        private int message_type;

        public String getCreate_time() {
            return create_time;
        }

        public String getMessage_content() {
            return message_content;
        }

        public String getMessage_title() {
            return message_title;
        }

        public String getMessage_file() {
            return message_file;
        }

        public String getMessage_link() {
            return message_link;
        }

        public int getMessage_type() {
            return message_type;
        }
    }
}
