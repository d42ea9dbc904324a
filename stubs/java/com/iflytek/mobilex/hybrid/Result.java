/*
 * Stand-in for the hybrid web framework's result codes (com.iflytek.mobilex.hybrid.Result), which
 * can't be had: a code maps to a message; plugins add their own codes.
 */
package com.iflytek.mobilex.hybrid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Result {

    public static final int SUCCESS = 10000;
    public static final int NO_SERVICE = 10005;
    public static final int NO_ACTION = 10006;

    private static final Map<Integer, ResultMessage> MESSAGES = new ConcurrentHashMap<>();

    static {
        add(NO_SERVICE, new ResultMessage("cross_no_service", "no plugin for service %s"));
        add(NO_ACTION, new ResultMessage("cross_no_action", "action %s not supported"));
        add(10007, new ResultMessage("cross_cancelled", "cancelled"));
        add(20003, new ResultMessage("cross_invalid_param", "invalid parameter %s"));
        add(20004, new ResultMessage("cross_missing_param", "missing parameter %s"));
        add(20005, new ResultMessage("cross_parse_response_fail", "parse response fail"));
        add(30001, new ResultMessage("cross_io_error", "io error"));
        add(40001, new ResultMessage("cross_network_timeout", "network timeout or no connection"));
        add(50003, new ResultMessage("cross_file_not_exist", "%s not exist"));
        add(60002, new ResultMessage("cross_permission_denied", "permission denied"));
        add(60007, new ResultMessage("cross_contact_unavailable", "contact unavailable"));
        add(70002, new ResultMessage("cross_network_unavailable", "network unavailable"));
        add(99994, new ResultMessage("cross_network_timeout", "network timeout or no connection"));
        for (int code = 99996; code <= 99999; code++) {
            add(code, new ResultMessage("cross_error", "%s"));
        }
    }

    public static void add(int code, ResultMessage message) {
        MESSAGES.put(code, message);
    }

    /** The code's text with the arguments put in its %s places; "" for a code without text. */
    public static String getMessage(int code, Object... args) {
        ResultMessage message = MESSAGES.get(code);
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message.defaultText.replace("%s", "").trim();
        }
        return String.format(message.defaultText, args);
    }

    public static class ResultMessage {
        final String defaultText;

        public ResultMessage(String key, String defaultText) {
            this.defaultText = defaultText;
        }
    }
}
