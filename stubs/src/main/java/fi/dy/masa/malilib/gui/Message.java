// Stand-in for MaLiLib's Message.
package fi.dy.masa.malilib.gui;

public class Message {
    public enum MessageType { INFO, SUCCESS, WARNING, ERROR }
}
