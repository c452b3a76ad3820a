// Stand-in for the Flutter engine embedding (an engine, not served): the help page host runs
// against it without Dart code; a test plays the Dart side by sending method calls on a channel.
package io.flutter.plugin.common;

/** Carries messages between the host and the (absent) Dart side, by channel name. */
public interface BinaryMessenger {

    /** Handles messages arriving on a channel; null removes the handler. */
    void setMessageHandler(String channel, MessageHandler handler);

    /** Delivers a message on a channel, as the Dart side would; replies go to reply (may be null). */
    void send(String channel, Object message, MethodChannel.Result reply);

    interface MessageHandler {
        void onMessage(Object message, MethodChannel.Result reply);
    }
}
