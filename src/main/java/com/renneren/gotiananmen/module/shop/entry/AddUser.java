/*
 * Models a response holding an add-users result, an update-users result and an error block as
 * nested public-field objects. Each result splits into failure messages, failed ids and succeeded
 * ids, each kept as a list of strings. Any block that is not filled stays null. Readers should
 * check which of the three top-level fields is set before reading it.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

public class AddUser {
    public OpenimUsersAddResponseBean openim_users_add_response;
    public ErrorResponseBean error_response;

    public static class ErrorResponseBean {
        public int code;
        public String msg;
        public String request_id;
    }

    public static class OpenimUsersAddResponseBean {
        public FailMsgBean fail_msg;
        public UidFailBean uid_fail;
        public UidSuccBean uid_succ;

        public static class FailMsgBean {
            public List<String> string;
        }

        public static class UidFailBean {
            public List<String> string;
        }

        public static class UidSuccBean {
            public List<String> string;
        }
    }

    public OpenimUsersUpdateResponseBean openim_users_update_response;

    public static class OpenimUsersUpdateResponseBean {
        /**
         * These three fields use the nested types of UpdateUser rather than the classes declared
         * just below them.
         */
        public UpdateUser.OpenimUsersUpdateResponseBean.FailMsgBean fail_msg;
        public UpdateUser.OpenimUsersUpdateResponseBean.UidFailBean uid_fail;
        public UpdateUser.OpenimUsersUpdateResponseBean.UidSuccBean uid_succ;

        public static class FailMsgBean {
            public List<String> string;
        }

        public static class UidFailBean {
            public List<String> string;
        }

        public static class UidSuccBean {
            public List<String> string;
        }
    }
}
