// STAND-IN stream host for the radio stations (a test source, like StubHost; not in the app).
// Serves, for any path, an endless silent MP3 stream (MPEG-1 Layer III frames with zero audio data)
// and, when the client asks with "Icy-MetaData: 1" (ExoPlayer does), ICY metadata every METAINT
// bytes carrying StreamTitle='<artist> - <title>', repeated in every block: under Robolectric
// there is no MP3 decoder, the audio track stays off and the player measures its buffer by the
// metadata track alone, so a title sent only on change (empty blocks between) never lets it reach
// READY. Runs standalone:
//     java stubs/host/stubhost/IcyStreamHost.java [port]    (default 8765, the app's default)
// or from a test: new IcyStreamHost(0), then
// System.setProperty("radio.base.url", "http://127.0.0.1:" + host.port()) before
// radioplayer.RadioStations is first used. The stations are <base>/vaporwave, /synthwave, /lofi.
package stubhost;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IcyStreamHost implements AutoCloseable {

    public static final int METAINT = 8192;

    private final ServerSocket server;

    /** The StreamTitle sent in the next metadata blocks ("Artist - Title"). */
    public volatile String streamTitle = "Test Artist - Test Title";

    /** The request paths served so far, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    public IcyStreamHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "icy-host");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "icy-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, no CRC: 417 bytes; zero side info decodes as silence. */
    private static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        return frame;
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            String[] requestLine = head.toString().split("\r\n")[0].split(" ");
            if (requestLine.length > 1) {
                paths.add(requestLine[1]);
            }
            boolean icy = head.toString().toLowerCase(Locale.ROOT).contains("icy-metadata: 1");
            OutputStream out = socket.getOutputStream();
            String headers = "HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Test Station\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n";
            out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
            byte[] frame = silentFrame();
            byte[] chunk = new byte[METAINT];
            int position = 0;
            int chunks = 0;
            while (true) {
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = frame[position];
                    position = (position + 1) % frame.length;
                }
                out.write(chunk);
                if (icy) {
                    byte[] meta = ("StreamTitle='" + streamTitle + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (meta.length + 15) / 16;
                    byte[] block = new byte[1 + blocks * 16];
                    block[0] = (byte) blocks;
                    System.arraycopy(meta, 0, block, 1, meta.length);
                    out.write(block);
                }
                out.flush();
                // A burst to start with, then about twice real time (16 kB/s at 128 kbit/s).
                if (++chunks > 4) {
                    Thread.sleep(250);
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went away.
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        IcyStreamHost host = new IcyStreamHost(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Serving ICY MP3 streams at " + host.baseUrl());
        Thread.currentThread().join();
    }
}
