/*
 * Application object that sets up shared services when the process starts. onCreate stores the
 * instance in a static field and opens the "freaky-db" SQLite database into a single greenDAO
 * session. The Volley request queue is built lazily on first use. The static getters read that
 * field, so they work only after onCreate has run. Every request sent through the queue has its
 * URL passed through serverUrl before it connects.
 */
package app.rentafen.com.freakyMessenger.context_wrapper;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.database.DaoMaster;
import app.rentafen.com.freakyMessenger.database.DaoSession;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The Application: one Volley queue and one greenDAO session for the whole app.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static final String SERVER_ADDRESS = "http://203.0.113.10:808";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The null cursor factory selects SQLite's default cursors, and DevOpenHelper rebuilds
        // every table whenever the schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "freaky-db", null);
        // On first run getWritableDatabase creates the tables through OpenHelper.onCreate, and
        // this happens on the thread running Application.onCreate.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The server address the models name is replaced by the one the server_url setting gives.
     */
    public static String serverUrl(String url) {
        // Every occurrence of the fixed address is replaced, so a URL that holds the address
        // followed by "/api" becomes server_url followed by "/api", and a URL without it is
        // returned unchanged.
        return url.replace(SERVER_ADDRESS, mInstance.getString(R.string.server_url));
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // HurlStack calls the UrlRewriter for each request before opening its connection.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return serverUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so all untagged requests share one tag and can be
        // cancelled together.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
