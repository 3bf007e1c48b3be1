package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The one-time registration of this install: posts the app name and the package to
 * AppHelper.gcmServiceUrl. MainActivity marks the registration as done whatever the answer.
 */
public class RegisterAppTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public RegisterAppTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        try {
            String body = "app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
            HttpHelper.request(body, AppHelper.gcmServiceUrl, true, new HttpHelper.ResponseListener() {
                @Override
                public void onSuccess(int code, String response) {
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
