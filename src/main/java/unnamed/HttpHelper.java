package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the promoted-apps server. The call blocks, so callers run it on a thread of their
 * own; the listener is called on that thread.
 */
public class HttpHelper {
    // The server that answers "splash_41/<key>" and "exit_41/<key>"; a setting, pointed elsewhere
    // by the start and the tests.
    public static String baseUrl = "http://service.example/service/";

    public interface ResponseListener {
        void onSuccess(int code, String response);

        void onFailure(int code, String message);
    }

    /**
     * Sends a GET of path (taken relative to baseUrl unless it is a full URL), with query as the
     * query string when it is not empty, or a POST of query as a form body when post is set. A 2xx
     * answer goes to onSuccess with its body; any other code, or -1 when the server can't be
     * reached, goes to onFailure.
     */
    public static void request(String query, String path, boolean post, ResponseListener listener) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(new URL(baseUrl), path);
            if (!post && !query.isEmpty()) {
                url = new URL(url + "?" + query);
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                listener.onSuccess(code, read(connection.getInputStream()));
            } else {
                listener.onFailure(code, connection.getResponseMessage());
            }
        } catch (IOException e) {
            listener.onFailure(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
