// Stand-in for the Flutter engine (not part of the app): the byte channel between native code and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply {
        /** A null reply means no handler took the message. */
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Sends a message to the Dart side of a channel. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the native handler of messages that the Dart side sends on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
