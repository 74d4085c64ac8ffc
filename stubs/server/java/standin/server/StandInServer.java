/* This file is part of the stand-in server for ynmessager's backend (HTTP API + XMPP service over one seeded data store). */
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ynmessager's backend: the HTTP API (context /ynedut, plus the log centre's and the
 * face cloud's endpoints) and the XMPP service, on local ports, over one store seeded from a
 * JSON file; optionally a second XMPP port, the live meetings' service (the app's live module
 * connects to port 6000), over the same store and the same MUC rooms. Contract:
 * /tmp/spec/server-api.md.
 */
public final class StandInServer {
    private final Store store;
    private final XmppServer xmpp;
    private final XmppServer liveXmpp; // null: no live port
    private final HttpServer http;
    private final TlsProxy tls;
    private final ExecutorService executor;
    private final InetAddress host;

    private StandInServer(Path seed, InetAddress host, int httpPort, int xmppPort, int liveXmppPort) throws IOException {
        this.host = host;
        store = new Store(seed);
        Muc muc = new Muc(store);
        xmpp = new XmppServer(store, muc, host, xmppPort, "xmpp");
        try {
            liveXmpp = liveXmppPort < 0 ? null : new XmppServer(store, muc, host, liveXmppPort, "live-xmpp");
        } catch (IOException e) {
            xmpp.stop();
            throw e;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        } catch (IOException e) {
            xmpp.stop();
            if (liveXmpp != null) liveXmpp.stop();
            throw e;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        HttpApi api = new HttpApi(store, this);
        http.createContext("/", api);
        http.start();
        tls = new TlsProxy(api, executor, seed.resolveSibling("face-cloud.p12"));
    }

    /** Starts both services (no live XMPP port); port 0 takes a free port. */
    public static StandInServer start(int httpPort, int xmppPort, Path seed) throws IOException {
        return new StandInServer(seed, InetAddress.getLoopbackAddress(), httpPort, xmppPort, -1);
    }

    /** Starts HTTP, XMPP and the live XMPP port (negative: none); port 0 takes a free port. */
    public static StandInServer start(int httpPort, int xmppPort, int liveXmppPort, Path seed) throws IOException {
        return new StandInServer(seed, InetAddress.getLoopbackAddress(), httpPort, xmppPort, liveXmppPort);
    }

    /**
     * As above on a loopback address of its own (127.x.y.z): the live port the app wants (6000)
     * is then free there while other servers run on the machine.
     */
    public static StandInServer start(String host, int httpPort, int xmppPort, int liveXmppPort, Path seed) throws IOException {
        return new StandInServer(seed, InetAddress.getByName(host), httpPort, xmppPort, liveXmppPort);
    }

    /** The address it listens on. */
    public String host() { return host.getHostAddress(); }

    public int httpPort() { return http.getAddress().getPort(); }

    public int xmppPort() { return xmpp.port(); }

    /** The proxy port of the HTTPS cloud services (the start and the tests route their host to it). */
    public int httpsProxyPort() { return tls.port(); }

    /** The live XMPP port, or -1 when none was opened. */
    public int liveXmppPort() { return liveXmpp == null ? -1 : liveXmpp.port(); }

    /** The server address the user types at login. */
    public String address() { return "http://" + host() + ":" + httpPort() + "/ynedut"; }

    /** The last code the SMS stand-in "sent" to this phone (to any phone when phone is null), or null. */
    public String lastSmsCode(String phone) { return store.lastSmsCode(phone); }

    /** A member (login account or user number) sends a text into a group, discussion group or project team. */
    public void say(String account, String groupName, String text) { ChatApi.say(xmpp, account, groupName, text); }

    /** The account's owner changes its password elsewhere: the old one gets no token or login any more. */
    public void changePassword(String account, String password) {
        synchronized (store) {
            store.userByAccount(account).password = password;
        }
        System.out.println("[account] " + account + "'s password changed");
    }

    public void stop() {
        http.stop(0);
        tls.stop();
        xmpp.stop();
        if (liveXmpp != null) liveXmpp.stop();
        executor.shutdownNow();
    }

    /**
     * --http N --xmpp N --live-xmpp N --seed PATH (defaults 0, 0, none, stubs/server/seed.json; the app's
     * live module wants --live-xmpp 6000); runs until killed.
     */
    public static void main(String[] args) throws Exception {
        int httpPort = 0;
        int xmppPort = 0;
        int liveXmppPort = -1;
        String seed = "stubs/server/seed.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--http".equals(args[i])) httpPort = Integer.parseInt(args[i + 1]);
            else if ("--xmpp".equals(args[i])) xmppPort = Integer.parseInt(args[i + 1]);
            else if ("--live-xmpp".equals(args[i])) liveXmppPort = Integer.parseInt(args[i + 1]);
            else if ("--seed".equals(args[i])) seed = args[i + 1];
            else throw new IllegalArgumentException("unknown option " + args[i] + " (use --http N --xmpp N --live-xmpp N --seed PATH)");
        }
        final StandInServer s = start(httpPort, xmppPort, liveXmppPort, Paths.get(seed));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("http port: " + s.httpPort());
        System.out.println("xmpp port: " + s.xmppPort());
        System.out.println("https proxy port: " + s.httpsProxyPort());
        if (s.liveXmppPort() >= 0) System.out.println("live xmpp port: " + s.liveXmppPort());
        System.out.println("address: " + s.address());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
