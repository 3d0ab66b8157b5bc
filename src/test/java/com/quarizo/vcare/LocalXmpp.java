package com.quarizo.vcare;

import com.quarizo.vcare.mng.Settings;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.server.VCareServer;

/**
 * A real XMPP server (Apache Vysper) in this JVM for the app's live sharing: domain
 * Settings.xmppDomain, on a free port that Settings.xmppHost/xmppPort are pointed at.
 */
public class LocalXmpp {
    private static final String PASSWORD = "vcare-test";
    private final XMPPServer server = new XMPPServer(Settings.xmppDomain);
    private final AccountManagement accounts;
    private final ExecutorService stanzaThread = Executors.newSingleThreadExecutor();

    public LocalXmpp() throws Exception {
        MemoryStorageProviderRegistry providers = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) providers.retrieve(AccountManagement.class);
        server.setStorageProviderRegistry(providers);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        // The server's own certificate, made for this run.
        File keys = File.createTempFile("vcare-xmpp", ".jks");
        keys.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keys.getPath(), "-storetype", "JKS", "-storepass", PASSWORD,
                "-keypass", PASSWORD, "-alias", "xmpp", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=" + Settings.xmppDomain, "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        server.setTLSCertificateInfo(keys, PASSWORD);
        keys.deleteOnExit();
        server.start();
        // Vysper hands stanzas to a pool of ten threads, so one session's stanzas can be handled at
        // once: a reply to starttls written before the thread that opened the stream has marked it
        // open gets a second XML prolog, and the client's stream ends. One thread keeps them in order.
        Field executor = QueuedStanzaProcessor.class.getDeclaredField("executor");
        executor.setAccessible(true);
        QueuedStanzaProcessor stanzas = (QueuedStanzaProcessor) server.getServerRuntimeContext().getStanzaProcessor();
        ((ExecutorService) executor.get(stanzas)).shutdown();
        executor.set(stanzas, stanzaThread);
        Settings.xmppHost = "127.0.0.1";
        Settings.xmppPort = port;
    }

    /** Each session the app's server opens gets its chat account, as the real server gives it. */
    public LocalXmpp accountsFor(VCareServer app) {
        app.sessionListener = (uid, token) -> {
            try {
                addAccount(uid, token);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        return this;
    }

    /** The account the app logs in with for a user: "user<uid>", the session token as password. */
    public void addAccount(long uid, String password) throws Exception {
        accounts.addUser(EntityImpl.parseUnchecked("user" + uid + "@" + Settings.xmppDomain), password);
    }

    public void stop() {
        server.stop();
        stanzaThread.shutdownNow();
    }
}
