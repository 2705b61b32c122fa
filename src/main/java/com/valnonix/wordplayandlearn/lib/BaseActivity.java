/*
 * Static helpers and shared static state for the app's activities. Server calls build their URL
 * from WebBaseURL. RetriveDataFromServer_Common POSTs the caller's text to a service path and
 * returns the whole response body, and ParseData then pulls the "item" array out of such a body.
 * getAppVersioFromServerSynchronized GETs a version number into shouldAppversion. Both network
 * methods block the calling thread until a response or a timeout. The other helpers give one
 * shared Volley queue, the device's first non-loopback IP and the local part of the first Google
 * account name.
 */
package com.valnonix.wordplayandlearn.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {


    // The game server's address: the one place for it. The start command and the tests point it
    // at the stand-in server on 127.0.0.1.
    public static String WebBaseURL = "http://gameserver.example/";
    static String charset = "UTF-8";


    public final static int SocketCommnucationPORT = 8001;

    public static final String APPNAMEFORPREF = "Word Play and Learn";
    public static final boolean DEBUGMODE = true;


    public static final String USER_NAME = "USERNAME";

    public static final String LOGIN_ALREADYUSER_NAME = "LOGIN_ALREADYUSER_NAME";
    public static final String LOGIN_ALREADYUSER_PWD = "LOGIN_ALREADYUSER_PWD";

    public static  String  current_logged_userid = "player@mail.example";

    // The app's one Volley queue, so that no server call starts dispatcher threads of its own.
    private static RequestQueue requestQueue;

    /**
     * synchronized so two threads that both see null cannot build two queues; the application
     * context keeps the long-lived queue from holding on to an activity.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }


    //web sevice calls
    public static String RetriveDataFromServer_Common(StringBuilder jsonpackage, String serviceNameCall) throws Exception {

        HttpURLConnection conn = null;

        try {
            URL url = new URL(WebBaseURL + serviceNameCall);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", charset);
            // Reading waits up to 10 s and connecting up to 15 s; a timeout is a
            // SocketTimeoutException, an IOException, so each catch rewraps it with its own stage
            // prefix.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.connect();


            String stringToPost = jsonpackage.toString();
            DataOutputStream wr = new DataOutputStream(
                    conn.getOutputStream());
            wr.write(stringToPost.getBytes(charset));
            wr.flush();
            wr.close();
        } catch (IOException e) {
            throw new IOException("HttpURLConnection in thread: " + e.getMessage());
        }

        try {
            // For a 4xx or 5xx status HttpURLConnection throws IOException here, so callers get an
            // exception, not the error body.
            InputStream in = new BufferedInputStream(conn.getInputStream());

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            String result = "";
            // readLine drops line terminators and none are put back, so a body of "a\nb" comes
            // back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                // Append server response in string
                result = result + line;
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("InputStreamReader in thread: " + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Expects an object like {"item":[...]} and returns that array; null input, text that is not a
     * JSON object, or no "item" array gives null after a log line.
     */
    public static JSONArray ParseData(String data) {
        if (data != null) {
            Log.e("", "Parsing This One:=> " + data);
            String _data = data.trim();
            try {
                JSONObject jObject = new JSONObject(_data);
                JSONArray tmpdata = jObject.getJSONArray("item");
                if (tmpdata != null) {

                    return tmpdata;
                }

            } catch (JSONException e) {
                Log.e("", "JSONException:" + e.getMessage());
            }
        } else {
            Log.e("", "data from Server is null");
        }
        return null;
    }

    /**
     * Returns the first non-loopback address in the order the interfaces and their addresses are
     * listed, IPv4 or IPv6 alike; null when there is none or the listing fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        Log.e(APPNAMEFORPREF, "IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(APPNAMEFORPREF, ex.toString());
        }
        return null;
    }


    public static String SiteLastUpdatedOn = "";
    /**
     * Keeps the last parsed version: a failed fetch leaves it unchanged, so the method then
     * returns the previous value, 0 before any success.
     */
    public static int shouldAppversion;
    /**
     * Sends a plain GET, the default method, with one-minute connect and read timeouts, and parses
     * the first token of the body as an int.
     */
    public static int getAppVersioFromServerSynchronized() {
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(WebBaseURL+"/getLatestAppVersion.php");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            // A non-200 status is only logged and reading goes on; for error statuses
            // getInputStream then throws an IOException that lands in the catch below.
            int responce = urlConnection.getResponseCode();
            if (responce == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Log.e("APPVERIOSN", "Not Autorized");
            } else if (responce != HttpURLConnection.HTTP_OK) {
                Log.e("APPVERIOSN", "Not ok");
            }
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            Scanner s = new Scanner(in);
            // Scanner.next takes the first whitespace-separated token: a body "12\n" yields 12, an
            // empty body throws NoSuchElementException and "v12" throws NumberFormatException,
            // both caught below.
            shouldAppversion=Integer.parseInt(s.next());
            Log.e("APPVERIOSN", "app version as per server:"+shouldAppversion);
        } catch (MalformedURLException e) {
            Log.e("APPVERIOSN", e.getMessage());
        } catch (SocketTimeoutException e) {

            Log.e("APPVERIOSN", e.getMessage());
        } catch (IOException e) {
            Log.e("APPVERIOSN", e.getMessage());

        } catch (java.util.NoSuchElementException | NumberFormatException e) {
            Log.e("APPVERIOSN", "not a version number: " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return shouldAppversion;
    }


    public static String getUsername(Context cc)  {
        AccountManager manager = AccountManager.get(cc);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            String[] parts = email.split("@");
            if (parts.length > 1) {
                return parts[0];
            } else return null;
        } else return null;
    }
}
