// Stand-in for MaLiLib's IMessageConsumer.
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.gui.Message;

public interface IMessageConsumer {
    void addMessage(Message.MessageType type, String message, Object... args);

    /**
     * The lifetime is dropped here and the message goes to the other overload; in MaLiLib this
     * overload is abstract.
     */
    default void addMessage(Message.MessageType type, int lifetimeMs, String message, Object... args) {
        addMessage(type, message, args);
    }
}
