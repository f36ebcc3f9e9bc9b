/*
 * Starts an HTTP server on a free local port that answers every path with a Wikisource-style page
 * (a scan image, a text div and a footer), or with three fixed bytes under /scans/, and logs each
 * path it is asked for. grab stores a form in the user preferences, runs a URLGrabber on a thread
 * of its own and waits for the message dialog that ends the job, returning its text. One test
 * checks the HTML and scans written for a page range with one page left out. The other checks that
 * form mistakes are reported with no request made and no file written. The server and request log
 * are shared by both tests, so the second compares request counts taken before and after.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The grabber against pages served on this machine in the shape Wikisource writes them. It needs a
 * display; the build points the user preferences at target/.
 */
public class URLGrabberTest {

    private static HttpServer server;
    /**
     * Every path the server was asked for, kept for the whole class, so a test can tell whether
     * any fetch happened.
     */
    private static final List<String> requests = new ArrayList<String>();
    private static final byte[] SCAN = {1, 2, 3};

    @BeforeClass
    public static void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress wherever
        // a URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The handler runs on a server thread while the test thread reads the list.
                synchronized (requests) {
                    requests.add(path);
                }
                // The page is the last path segment, so a request ending in /3 yields "Page 3" and
                // the scan path /scans/3.png.
                String page = path.substring(path.lastIndexOf('/') + 1);
                // The image source starts with "//" and has no scheme, and the page text holds a
                // line break that the first test expects to be written as a space.
                byte[] body = path.startsWith("/scans/") ? SCAN : ("<html><body><h1>Page " + page + "</h1>"
                        + "<img id=\"ProofReadImage\" src=\"//localhost:" + server.getAddress().getPort() + "/scans/" + page
                        + ".png\"><div class=\"pagetext\"><p>Text of\npage " + page + "</p></div>"
                        + "<div class=\"footer\">menu</div></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** Starts a grabber on a saved form, as a new start of the program does, and presses Start. */
    private static String grab(File dir, String file, String from, String to, String not) throws Exception {
        Preferences form = Preferences.userRoot().node("url_grabber");
        form.put("VolumeURL", "http://localhost:" + server.getAddress().getPort() + "/wiki/Index:Book");
        form.put("OutputDir", dir.getPath());
        form.put("OutputFile", file);
        form.put("FromPage", from);
        form.put("ToPage", to);
        form.put("NotPages", not);
        // The form is flushed before the grabber is built so that the new grabber finds these
        // values.
        form.flush();
        final URLGrabber grabber = new URLGrabber();
        new Thread(new Runnable() {
            @Override
            public void run() {
                grabber.grab();
            }
        }).start();
        // the job ends in a message dialog
        while (true) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // The dialog JOptionPane builds is taken to hold the option pane as its
                    // content pane's first component.
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    window.dispose();
                    // Every window, the grabber's own included, is closed so that the next call
                    // finds no leftover dialog.
                    for (Window frame : Window.getWindows()) {
                        frame.dispose();
                    }
                    return (String) pane.getMessage();
                }
            }
            Thread.sleep(100);
        }
    }

    @Test(timeout = 60000)
    public void grabWritesRequestedPagesAndImages() throws Exception {
        File dir = Files.createTempDirectory("grab").toFile();
        // Pages 1 to 3 with page 2 left out.
        assertEquals("Job complete.", grab(dir, "book.html", "1", "3", "2"));
        String html = new String(Files.readAllBytes(new File(dir, "book.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("<div class=\"page\" id=\"page0\">"));
        assertTrue(html.contains("Text of page 1"));
        assertTrue(html.contains("<img src=\"3.png\" />"));
        assertTrue(html.contains("Text of page 3"));
        assertFalse(html.contains("Text of page 2"));
        assertFalse(html.contains("menu"));
        // The output ends with CRLF line endings.
        assertTrue(html.endsWith("</body>\r\n</html>\r\n"));
        assertArrayEquals(SCAN, Files.readAllBytes(new File(dir, "1.png").toPath()));
        assertFalse(new File(dir, "2.png").exists());
    }

    @Test(timeout = 60000)
    public void formMistakesAreListedAndNothingIsFetched() throws Exception {
        File dir = Files.createTempDirectory("grab").toFile();
        int before = requests.size();
        // An empty file name together with From 5 above To 3 gives two errors in one message.
        String errors = grab(dir, "", "5", "3", "9");
        assertTrue(errors.contains("Illegal name for Output File."));
        assertTrue(errors.contains("From Page must be smaller than To Page."));
        assertEquals("Please check your input:\n\nIllegal name for Output File.\n\n",
                grab(dir, "", "1", "3", ""));
        // Page 4 lies outside the span 1 to 3.
        assertTrue(grab(dir, "book.html", "1", "3", "4").contains("A page in Not Pages in not within the span"));
        // A rejected form neither fetches anything nor writes into the directory.
        assertEquals(before, requests.size());
        assertEquals(0, dir.list().length);
    }
}
