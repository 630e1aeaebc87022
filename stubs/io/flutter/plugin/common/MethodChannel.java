// Stand-in for the Flutter engine (not part of the app): a named channel of method calls between native code
// and Dart. A call travels as the list [method, arguments]; a reply as [0, result] for success,
// [1, code, message, details] for an error, and no reply at all for notImplemented.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /**
     * The codec is fixed here: this stub has no constructor that takes a MethodCodec, which
     * Flutter's MethodChannel offers.
     */
    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            List<?> call = (List<?>) CODEC.decodeMessage(message);
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(encode(0, result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(encode(1, errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // For a thrown exception, Flutter replies with the exception's message and its
                // stack trace; this stub sends e.toString() as the message and no trace.
                reply.reply(encode(1, "error", e.toString(), null));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, encode(method, arguments), callback == null ? null : reply -> {
            List<?> envelope = (List<?>) CODEC.decodeMessage(reply);
            if (envelope == null) {
                callback.notImplemented();
            } else if (Integer.valueOf(0).equals(envelope.get(0))) {
                callback.success(envelope.get(1));
            } else {
                callback.error((String) envelope.get(1), (String) envelope.get(2), envelope.get(3));
            }
        });
    }

    private static ByteBuffer encode(Object... items) {
        return CODEC.encodeMessage(Arrays.asList(items));
    }
}
