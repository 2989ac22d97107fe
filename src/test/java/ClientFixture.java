import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: a server on this machine whose lines each test writes itself, and the client's
 * MainFrame built as the program builds it, pointed at that server through its saved settings.
 */
public class ClientFixture {

    public final ServerSocket socket;
    private final BlockingQueue<Peer> peers = new LinkedBlockingQueue<Peer>();
    public MainFrame client;

    public ClientFixture() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true)
                    peers.add(new Peer(socket.accept()));
            } catch (IOException e) {
                // closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Saves the account's settings (server on this machine), makes it the last account, and starts the client. */
    public MainFrame start(String account, boolean autoLogin) throws Exception {
        deleteTree(new File("user", account));
        Settings settings = new Settings();
        settings.resetDefaults();
        settings.fileName = account;
        settings.serverHost = "localhost";
        settings.serverPort = socket.getLocalPort();
        settings.debugMode = autoLogin;
        settings.userName = autoLogin ? "secret" : "";
        FriendFileWriter.saveMainSettings(settings);
        return restart();
    }

    /** Builds a new MainFrame, which reads the last account's saved settings. */
    public MainFrame restart() throws Exception {
        SwingUtilities.invokeAndWait(() -> client = new MainFrame());
        return client;
    }

    /** Starts the client with Auto Login and answers its login as the server does. */
    public Peer startLoggedIn(String account) throws Exception {
        start(account, true);
        Peer peer = accept();
        peer.login(account);
        return peer;
    }

    public Peer accept() throws InterruptedException {
        Peer peer = peers.poll(15, TimeUnit.SECONDS);
        assertNotNull("the client did not connect", peer);
        return peer;
    }

    public void close() throws Exception {
        socket.close();
        if (client != null)
            SwingUtilities.invokeAndWait(() -> {
                client.disconnect();
                client.frame.dispose();
            });
        for (Window window : Window.getWindows())
            window.dispose();
    }

    /** One connection as the server sees it. */
    public static class Peer {
        private final Socket socket;
        private final Writer out;
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1");
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            Thread reader = new Thread(() -> {
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine())
                        lines.add(line);
                } catch (IOException e) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** Sends text as it is, with no line end added. */
        public void raw(String text) throws IOException {
            out.write(text);
            out.flush();
        }

        public void send(String... sent) throws IOException {
            for (String line : sent)
                raw(line + "\r\n");
        }

        /** Waits up to 15 s for a line from the client that starts with prefix; earlier lines are passed over. */
        public String expect(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            for (String line = lines.poll(15, TimeUnit.SECONDS); line != null;
                    line = lines.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
                if (line.startsWith(prefix))
                    return line;
            }
            fail("the client did not send \"" + prefix + "\"");
            return null;
        }

        /** Prompts for the login, takes the client's login line and sends what follows a good login. */
        public String login(String name) throws Exception {
            raw("login: ");
            String line = expect("login ");
            send("", "1 " + name + " 1700000000 localhost",
                    "2 " + name + " 1 1 0 0 0 0 1 1 0 0 1 0 1 1500.00 0 1 none 0 0 UTC",
                    "3", "Welcome to the server.", "4",
                    row(name, line.split(" ")[1]), "6");
            return line;
        }

        public void close() throws IOException {
            socket.close();
        }
    }

    /** A player row as the server sends it: ready, on-line, rating 1500 and the given client field. */
    public static String row(String name, String client) {
        return "5 " + name + " - - 1 0 1500.00 10 0 1700000000 localhost " + client + " -";
    }

    public static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            final boolean[] met = new boolean[1];
            SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
            if (met[0])
                return;
            Thread.sleep(100);
        }
        fail("timed out waiting for " + what);
    }

    /** Clicks a button or menu item on the Swing thread, without waiting for a dialog it opens. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a showing window whose title, or whose own text, contains text. */
    public static Window window(String text) throws Exception {
        final Window[] found = new Window[1];
        waitFor("a window with " + text, () -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && (title(window).contains(text) || contains(window, text)))
                    found[0] = window;
            return found[0] != null;
        });
        return found[0];
    }

    private static String title(Window window) {
        return window instanceof java.awt.Dialog ? String.valueOf(((java.awt.Dialog) window).getTitle())
                : window instanceof java.awt.Frame ? String.valueOf(((java.awt.Frame) window).getTitle()) : "";
    }

    private static boolean contains(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel) c).getText()).contains(text))
                return true;
            if (c instanceof Container && contains((Container) c, text))
                return true;
        }
        return false;
    }

    /** The first component of the given type below container for which test holds. */
    public static <T> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c)))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            deleteTree(children[i]);
        file.delete();
    }
}
