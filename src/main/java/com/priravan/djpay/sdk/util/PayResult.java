package com.priravan.djpay.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads resultStatus out of what PayTask.pay returns, e.g. resultStatus={9000};memo={};result={...};
 * it stays null when the string holds none.
 */
public class PayResult {

    /**
     * Captures the braces' contents up to the first "}", e.g. "9000"; an empty "{}" gives "".
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult != null) {
            Matcher matcher = RESULT_STATUS.matcher(rawResult);
            // find rather than matches, because the field may sit anywhere in the string; only the
            // first occurrence counts.
            if (matcher.find()) {
                resultStatus = matcher.group(1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
