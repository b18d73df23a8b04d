package stubhost;

// Stand-in for the static file host that serves the app's category lists, images, GIFs and audio
// files (the app names a fixed outside host that this machine cannot reach). It runs OkHttp's
// MockWebServer on 127.0.0.1 and answers by path with files made for it here:
//   /s/<id>/<name>.json   a category list of items pointing back at this host
//   /img/<name>.png       a solid-colour PNG      /gif/<name>.gif   a two-frame GIF
//   /audio/<name>.wav     a short tone            anything else     404
// Runs and tests point the app at it through ApiClient.retrofit (see rewritingClient()).

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class StubHost extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    /** While set, every connection is dropped (the host is unreachable). */
    public final AtomicBoolean failing = new AtomicBoolean();
    /** Category lists served so far. */
    public final AtomicInteger listsServed = new AtomicInteger();
    /** Items per category list. */
    public int itemsPerList = 6;

    public StubHost start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** A client that sends every request for another host to this one, path kept. */
    public OkHttpClient rewritingClient() {
        HttpUrl here = server.url("/");
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host(here.host()).port(here.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (failing.get()) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        String path = request.getRequestUrl().encodedPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        try {
            if (path.endsWith(".json")) {
                listsServed.incrementAndGet();
                return body("application/json", categoryJson(stem).getBytes("UTF-8"));
            } else if (path.startsWith("/img/")) {
                return body("image/png", image(stem, "png"));
            } else if (path.startsWith("/gif/")) {
                return body("image/gif", image(stem, "gif"));
            } else if (path.startsWith("/audio/")) {
                return body("audio/wav", tone(stem.hashCode() & 0x1ff));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The list for one category file: ringtones point at audio, GIFs and live ones at GIFs. */
    public String categoryJson(String category) {
        String kind = category.contains("Ringtone") ? "audio" : (category.contains("Gif") || category.contains("live")) ? "gif" : "img";
        String ext = kind.equals("audio") ? "wav" : kind.equals("gif") ? "gif" : "png";
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        for (int i = 0; i < itemsPerList; i++) {
            if (i > 0) json.append(',');
            json.append("{\"url\":\"").append(base()).append('/').append(kind).append('/')
                    .append(category).append('_').append(i).append('.').append(ext)
                    .append("\",\"title\":\"").append(category).append(' ').append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static MockResponse body(String type, byte[] bytes) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** A 64x96 image in one colour taken from the name. */
    public static byte[] image(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(((name.hashCode() * 0x9E3779B1) >>> 24) / 255f, 0.7f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** Half a second of a sine tone, 8 kHz 16-bit mono WAV. */
    public static byte[] tone(int hz) {
        int rate = 8000, samples = rate / 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int dataSize = samples * 2;
        writeAscii(out, "RIFF"); writeInt(out, 36 + dataSize); writeAscii(out, "WAVEfmt ");
        writeInt(out, 16); writeShort(out, 1); writeShort(out, 1); writeInt(out, rate); writeInt(out, rate * 2);
        writeShort(out, 2); writeShort(out, 16); writeAscii(out, "data"); writeInt(out, dataSize);
        for (int i = 0; i < samples; i++) writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * (220 + hz) * i / rate)));
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) out.write(c);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
