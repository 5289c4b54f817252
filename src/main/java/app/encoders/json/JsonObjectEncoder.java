/*
 * Stateless singleton ObjectEncoder that casts the context to ObjectEncoderContext and forwards
 * both values to JsonDataEncoderBuilder.a; whatever is thrown escapes encode unchanged.
 */
package app.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

// Delegates encoding to JsonDataEncoderBuilder; the call does not return normally
public final class JsonObjectEncoder implements ObjectEncoder {
    public static final JsonObjectEncoder INSTANCE = new JsonObjectEncoder();
    private JsonObjectEncoder() {}
    @Override
    public void encode(Object obj, Object ctx) {
        try {
            JsonDataEncoderBuilder.a(obj, (ObjectEncoderContext) ctx);
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions that encode does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked throwables pass through unwrapped; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
