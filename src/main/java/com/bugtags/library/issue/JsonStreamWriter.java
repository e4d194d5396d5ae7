/*
 * JsonWriter that adds accept, letting a JsonSerializable write itself into this stream, and
 * writeName as a chaining key method; calls to the writeKey override route through writeName to
 * the base implementation.
 */
package com.bugtags.library.issue;

import java.io.IOException;
import java.io.Writer;

public final class JsonStreamWriter extends JsonWriter {
    public JsonStreamWriter(Writer writer) {
        super(writer);
    }

    public final JsonStreamWriter writeName(String name) {
        super.writeKey(name);
        return this;
    }
    public final void accept(JsonSerializable jsonSerializable) throws IOException {
        jsonSerializable.writeTo(this);
    }

    @Override
    public final JsonWriter writeKey(String key){
        return this.writeName(key);
    }
}
