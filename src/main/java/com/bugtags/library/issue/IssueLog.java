/*
 * Gathers and serializes the log parts attached to an issue: SDK log, user steps, console log,
 * user data and crash log. collect takes a fresh snapshot from the log sources, while writeTo and
 * readFrom map those parts to and from JSON with matching keys.
 */
package com.bugtags.library.issue;

import com.bugtags.library.config.Config;
import com.bugtags.library.issue.log.ConsoleLog;
import com.bugtags.library.issue.log.CrashLog;
import com.bugtags.library.issue.log.SdkInfo;
import com.bugtags.library.issue.log.UserData;
import com.bugtags.library.issue.log.UserStep;
import com.bugtags.library.util.JsonObject;

import java.io.IOException;
import java.util.Iterator;

public final class IssueLog implements JsonSerializable {
    private CrashLog crashLog;
    private String consoleLog;
    private String sdkLog;//内置日志
    private String userStep;//User steps
    private JsonObject userData;//User data

    public final void collect() {
        // Console output is captured only when enabled in Config; otherwise an empty string is
        // kept so writeTo still writes the key.
        if(Config.isConsoleLogEnabled()){
            consoleLog = ConsoleLog.getLog();
        }else {
            consoleLog = "";
        }

        sdkLog = SdkInfo.getLog();
        userStep = UserStep.getSteps();
        userData = JsonObject.parse(UserData.getData());
        crashLog = new CrashLog();
    }


    public final void setCrashLog(CrashLog crashLog) {
        this.crashLog = crashLog;
    }

    @Override
    public final void writeTo(JsonStreamWriter writer) throws IOException {
        writer.beginObject();
        writer.writeName("btg_log").value(sdkLog);
        writer.writeName("user_step").value(userStep);
        writer.writeName("console_log").value(consoleLog);
        writer.writeName("user_data");
        writer.beginObject();
        Iterator iterator = userData.keys();
        while (iterator.hasNext()) {
            String userLog = (String) iterator.next();
            writer.writeName(userLog).value(userData.optString(userLog));
        }
        writer.endObject();

        writer.writeName("crash_log").accept(crashLog);
        writer.endObject();
    }

    /**
     * Expects a non-null json; the crash log is always recreated from its sub-object.
     */
    public final void readFrom(JsonObject json) {
        sdkLog = json.optString("btg_log");
        userStep = json.optString("user_step");
        consoleLog = json.optString("console_log");
        userData = json.optJsonObject("user_data");
        crashLog = new CrashLog();
        crashLog.readFrom(json.optJsonObject("crash_log"));
    }
}
