// Stand-in for the Flutter engine (not part of the app): the engine's messenger, with the Dart side played
// in-process. Dart's calls reach the native handlers on the main looper, as in the engine; what native code
// sends to Dart is kept in sentToDart and handed to an optional listener.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;

public class DartExecutor implements BinaryMessenger {
    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;

    /** A method call that native code sent to Dart on a channel. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    /** The answer to a call Dart made: pending until native code replies, then exactly one of its kinds. */
    public static final class Reply {
        private volatile boolean done;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public Object errorDetails;

        public boolean isDone() {
            return done;
        }

        public boolean isSuccess() {
            return done && !notImplemented && errorCode == null;
        }

        synchronized void set(ByteBuffer reply) {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            List<?> envelope = (List<?>) CODEC.decodeMessage(reply);
            if (envelope == null) {
                notImplemented = true;
            } else if (Integer.valueOf(0).equals(envelope.get(0))) {
                value = envelope.get(1);
            } else {
                errorCode = (String) envelope.get(1);
                errorMessage = (String) envelope.get(2);
                errorDetails = envelope.get(3);
            }
            done = true;
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<Sent> sentToDart = new CopyOnWriteArrayList<>();
    private volatile Consumer<Sent> dartListener;

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        List<?> call = (List<?>) CODEC.decodeMessage(message);
        Sent sent = new Sent(channel, new MethodCall((String) call.get(0), call.get(1)));
        sentToDart.add(sent);
        Consumer<Sent> listener = dartListener;
        if (listener != null) {
            listener.accept(sent);
        }
        if (callback != null) {
            callback.reply(null);  // the Dart side here registers no handlers of its own
        }
    }

    public void setDartListener(Consumer<Sent> listener) {
        dartListener = listener;
    }

    /** Dart's side: calls a method on a channel; the reply arrives once the main looper has run the call. */
    public Reply invokeMethod(final String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        final ByteBuffer message = CODEC.encodeMessage(Arrays.asList(method, arguments));
        mainHandler.post(() -> {
            BinaryMessageHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.set(null);
            } else {
                handler.onMessage(message, reply::set);
            }
        });
        return reply;
    }
}
