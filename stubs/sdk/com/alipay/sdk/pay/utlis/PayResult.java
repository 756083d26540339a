// Stand-in for the Alipay demo helper PayResult (package spelled "utlis" as the app imports it):
// parses PayTask.pay()'s "resultStatus={..};memo={..};result={..}" string.
package com.alipay.sdk.pay.utlis;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayResult {

    private static final Pattern PAIR =
            Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // key={value} pairs joined by ';' (a value may itself hold ';' or braces).
        Matcher m = PAIR.matcher(rawResult);
        while (m.find()) {
            String key = m.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = m.group(2);
            } else if ("result".equals(key)) {
                result = m.group(2);
            } else if ("memo".equals(key)) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
