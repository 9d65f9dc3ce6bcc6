/*
 * Wraps a public list of MessageItem entries.
 */
package com.velriria.smartduty.model;

import java.util.List;

public class MessageData {

    public List<MessageItem> list;

    /**
     * One message: id, cmd, createDate, isRead and url are public and mutable, the rest are
     * private with getters. createDate is a long and isRead an int rather than a boolean.
     */
    public static class MessageItem {
        public int id;
        public String cmd;
        private String cmdName;
        private String content;
        public long createDate;
        public int isRead;
        private int cmdIdentifer;
        public String url;

        public String getCmd() {
            return cmd;
        }

        public String getCmdName() {
            return cmdName;
        }

        public String getContent() {
            return content;
        }

        public int getIsRead() {
            return isRead;
        }

        public int getCmdIdentifer() {
            return cmdIdentifer;
        }
    }
}
