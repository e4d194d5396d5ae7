/*
 * Contract for objects that write themselves as JSON through a JsonStreamWriter.
 */
package com.bugtags.library.issue;

import java.io.IOException;

public interface JsonSerializable {
    public void writeTo(JsonStreamWriter sw) throws IOException;
}
