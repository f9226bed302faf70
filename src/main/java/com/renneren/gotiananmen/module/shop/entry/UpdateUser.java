/*
 * Models an update-users response alongside an error block with an integer code, a message and a
 * request id. The result splits into succeeded ids, failure messages and failed ids, each a string
 * list under a field named string. AddUser reuses these nested result types for its own update
 * field.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

/**
 * 	更新IM用户接口
 */
public class UpdateUser {

    public OpenimUsersUpdateResponseBean openim_users_update_response;
    public ErrorResponseBean error_response;

    public static class OpenimUsersUpdateResponseBean {

        public UidSuccBean uid_succ;
        public FailMsgBean fail_msg;
        public UidFailBean uid_fail;

        public static class UidSuccBean {
            public List<String> string;
        }

        public static class FailMsgBean {
            public List<String> string;
        }

        public static class UidFailBean {
            public List<String> string;
        }
    }
    public static class ErrorResponseBean {

        public int code;
        public String msg;
        public String request_id;
    }
}
