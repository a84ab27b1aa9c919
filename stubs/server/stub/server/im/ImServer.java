package stub.server.im;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the cloud IM service: the IM part of the stub server, which the IM client
 * stand-in (stubs/nim) talks to over loopback HTTP under /im/. The backend (stub.server) tells
 * it of accounts, rooms, roles and system events through the methods below.
 */
public class ImServer {

    /** Registers the IM paths on the server, under the given prefix ("/im/"). */
    public void register(HttpServer server, String prefix) {
    }

    /** Creates or updates an IM account; token is the netease_token the backend issued. */
    public void putAccount(String accid, String token, String nick, String avatar) {
    }

    /** Creates the chat room of a voice room; the creator is its CREATOR member. */
    public void createRoom(String roomid, String creatorAccid, String name) {
    }

    /** Makes target an admin of the room, or a normal member again, with its notification. */
    public void setAdmin(String roomid, String operatorAccid, String targetAccid, boolean admin) {
    }

    /** Adds target to the room's black list or removes it, with its notification. */
    public void setBlack(String roomid, String operatorAccid, String targetAccid, boolean black) {
    }

    /** Mutes or unmutes the room's public screen, with its notification. */
    public void setMuted(String roomid, boolean muted) {
    }

    /** A custom P2P message from the system account; attachmentJson is the attachment's JSON. */
    public void sendSystemMessage(String toAccid, String attachmentJson) {
    }

    /** A custom notification to one account (its content text as the app parses it). */
    public void sendCustomNotification(String toAccid, String content) {
    }

    /** A custom message into a chat room, from an account (or the system account). */
    public void sendRoomCustomMessage(String roomid, String fromAccid, String attachmentJson) {
    }
}
