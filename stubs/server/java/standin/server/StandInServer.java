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
 * JSON file. Contract: /tmp/spec/server-api.md.
 */
public final class StandInServer {
    private final Store store;
    private final XmppServer xmpp;
    private final HttpServer http;
    private final ExecutorService executor;

    private StandInServer(Path seed, int httpPort, int xmppPort) throws IOException {
        store = new Store(seed);
        xmpp = new XmppServer(store, xmppPort);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        } catch (IOException e) {
            xmpp.stop();
            throw e;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpApi(store, this));
        http.start();
    }

    /** Starts both services; port 0 takes a free port. */
    public static StandInServer start(int httpPort, int xmppPort, Path seed) throws IOException {
        return new StandInServer(seed, httpPort, xmppPort);
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int xmppPort() { return xmpp.port(); }

    /** The server address the user types at login. */
    public String address() { return "http://127.0.0.1:" + httpPort() + "/ynedut"; }

    /** The last code the SMS stand-in "sent" to this phone, or null. */
    public String lastSmsCode(String phone) { return store.lastSmsCode(phone); }

    public void stop() {
        http.stop(0);
        xmpp.stop();
        executor.shutdownNow();
    }

    /** --http N --xmpp N --seed PATH (defaults 0, 0, stubs/server/seed.json); runs until killed. */
    public static void main(String[] args) throws Exception {
        int httpPort = 0;
        int xmppPort = 0;
        String seed = "stubs/server/seed.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--http".equals(args[i])) httpPort = Integer.parseInt(args[i + 1]);
            else if ("--xmpp".equals(args[i])) xmppPort = Integer.parseInt(args[i + 1]);
            else if ("--seed".equals(args[i])) seed = args[i + 1];
            else throw new IllegalArgumentException("unknown option " + args[i] + " (use --http N --xmpp N --seed PATH)");
        }
        final StandInServer s = start(httpPort, xmppPort, Paths.get(seed));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("http port: " + s.httpPort());
        System.out.println("xmpp port: " + s.xmppPort());
        System.out.println("address: " + s.address());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
