/*
 * Keeps one shared XMPP connection for live sharing. connectXmpp and sendTextMsg hand their work
 * to the app's single-thread msg pool, so connects and sends run one at a time in the order they
 * were asked for. connect and disconnect are synchronized on the class and are the only writers of
 * the shared connection. The connection is stored only after login succeeds, and logout clears it,
 * so senders see either a logged-in connection or none.
 */
package com.quarizo.vcare.msg;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.msg.listener.XmppConnectionListener;
import com.quarizo.vcare.msg.util.XmppUtils;
import com.quarizo.vcare.util.SpUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Live sharing over XMPP. Each user is the account "user&lt;uid&gt;" on Settings.xmppDomain, with
 * the session token as password. Chat messages that arrive are posted as event 20001, keyed by
 * the sender's uid, with the message body as data.
 */
public class MsgCenter {
    private static final String ACCOUNT_PREFIX = "user";
    private static XMPPConnection connection;

    public static void connectXmpp() {
        // On the msg pool a reconnect requested while a connect is running waits, then finds the
        // live connection authenticated and returns.
        VCare.get().getMsgPool().execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    private static synchronized void connect() {
        XMPPConnection conn = null;
        try {
            // Returns when no user is signed in or a logged-in connection already exists, so
            // repeated calls are cheap.
            if (!VCare.get().authed() || connection != null && connection.isAuthenticated()) {
                return;
            }
            if (connection != null) {
                // Drops a stale, unauthenticated connection before building a new one.
                connection.disconnect();
            }
            ConnectionConfiguration config = new ConnectionConfiguration(Settings.xmppHost, Settings.xmppPort, Settings.xmppDomain);
            // Smack's own reconnection is off; recovery goes through
            // XmppConnectionListener.connectionClosed, which calls connectXmpp.
            config.setReconnectionAllowed(false);
            conn = new XMPPConnection(config);
            conn.connect();
            // The chat listener is added before login, so it is in place when messages start
            // arriving after login.
            conn.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    Message msg = (Message) packet;
                    MainEvent event = new MainEvent(20001, msg.getBody());
                    event.setKey(XmppUtils.parseUsername(msg));
                    event.post();
                }
            }, new MessageTypeFilter(Message.Type.chat));
            conn.addConnectionListener(new XmppConnectionListener());
            // Example: uid 42 logs in as user42 with resource vcare, using the stored token as the
            // password.
            conn.login(ACCOUNT_PREFIX + VCare.get().getUid(), SpUtils.getToken(), "vcare");
            // Set only after login succeeds, so sendTextMsg never picks up a half-open connection.
            connection = conn;
        } catch (Throwable e) {
            // On any failure the half-built connection is closed; a connection already stored is
            // left alone.
            if (conn != null && conn != connection) {
                conn.disconnect();
            }
            LogUtils.e(e);
        }
    }

    /** Signs out of the chat server, when the user logs out. */
    public static synchronized void disconnect() {
        XMPPConnection conn = connection;
        // Cleared before disconnecting, so a send queued meanwhile finds no connection and drops
        // its message.
        connection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Sends text to the user with that uid; dropped while not connected. */
    public static void sendTextMsg(final String text, final long uid) {
        VCare.get().getMsgPool().execute(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so a concurrent disconnect cannot null the field between
                // the check and the send.
                XMPPConnection conn = connection;
                if (conn == null || !conn.isAuthenticated()) {
                    LogUtils.e("xmpp not connected, message dropped");
                    return;
                }
                // Example: uid 42 is addressed as user42@ followed by Settings.xmppDomain.
                Message msg = new Message(ACCOUNT_PREFIX + uid + "@" + Settings.xmppDomain, Message.Type.chat);
                msg.setBody(text);
                conn.sendPacket(msg);
            }
        });
    }
}
