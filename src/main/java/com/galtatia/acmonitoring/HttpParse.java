/*
 * Performs single blocking HTTP exchanges with HttpURLConnection and returns the first line of the
 * response body as a string. Three entry points build the request differently, from an encoded
 * query URL, an encoded form body or a caller-prepared data string, and all end in httpConnection.
 * Connection failures are not thrown: they come back as fixed text, and isRequestUrl records
 * whether the last call got through without an exception.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParse {

    private static final String TAG = "HttpParse";
    /**
     * Set true at the start of each httpConnection and false if it throws; shared by every call on
     * this instance, so read it right after the call on the same thread.
     */
    public boolean isRequestUrl;

    public String httpRequest(LinkedHashMap<String, String> param, String filePath, String requestMethod)
    throws UnsupportedEncodingException {
        // Parameters become the URL's query string and the body stays empty, even if requestMethod
        // is POST.
        String queryUrl = buildQueryUrl(param, filePath);
        String postData = "";
        return httpConnection(queryUrl, requestMethod, postData);
    }

    public String postRequest(LinkedHashMap<String, String> param, String url, String requestMethod)
    throws UnsupportedEncodingException {
        // Parameters are form-encoded into the body, and url is used unchanged.
        String postData = getPostDataString(param);
        return httpConnection(url, requestMethod, postData);
    }

    /**
     * For GET, data is concatenated to url with no separator or encoding, so it must already carry
     * whatever joins them: url "p" and data "?id=3" give "p?id=3". For POST, data is sent as the
     * body as given. Any other method returns an empty string without connecting.
     */
    public String updateRequest(String data, String url, String requestMethod) {
        String receivedData = "";

        if (requestMethod.equals("GET")) {
            String link = url + data;
            receivedData = httpConnection(link, requestMethod, "");

        } else if (requestMethod.equals("POST")) {
            receivedData = httpConnection(url, requestMethod, data);
        }
        return receivedData;
    }

    public String httpConnection(String link, String requestMethod, String postData) {
        HttpURLConnection con = null;
        InputStreamReader is = null;
        BufferedReader br = null;
        String httpData = "";
        try {

            isRequestUrl = true;
            URL url = new URL(link);
            con = (HttpURLConnection) url.openConnection();
            // 10-second limits on connect and read; hitting either throws and takes the catch
            // path.
            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod(requestMethod);
            con.setDoInput(true);

            if ("POST".equals(requestMethod)) {
                con.setDoOutput(true);
                // The body is written and closed before getResponseCode, which sends the request
                // and waits for the reply.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            }

            int responseCode = con.getResponseCode();

            if (responseCode == 200) {
                is = new InputStreamReader(con.getInputStream());
                br = new BufferedReader(is);
                // Only the first line of the body is kept, and it is null if the body is empty.
                httpData = br.readLine();

            } else {
                // Non-200 codes still count as connected, so isRequestUrl stays true.
                httpData = "Something Went Wrong";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            Log.e(TAG, "Connection Socket Error");
            // Any exception, from a malformed URL to a timeout, ends here with this fixed text and
            // the flag cleared.
            httpData = "Socket Closed";
            isRequestUrl = false;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null){
                    is.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        Log.i(TAG, String.valueOf(isRequestUrl));
        return httpData;
    }

    /**
     * Example: {a=1, b=x y} with path "p" gives "p?a=1&b=x+y". The path is added only with the
     * first entry, so an empty map returns an empty string rather than the path.
     */
    public String buildQueryUrl(LinkedHashMap<String, String> user, String filePath) throws UnsupportedEncodingException {
        StringBuilder queryUrl = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> param : user.entrySet()) {
            if (i == 0) {

                queryUrl.append(filePath);
                queryUrl.append("?");
            } else {

                queryUrl.append("&");
            }

            queryUrl.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            queryUrl.append("=");
            queryUrl.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            i++;
        }
        Log.i(TAG, filePath);
        return queryUrl.toString();
    }

    private String getPostDataString(LinkedHashMap<String, String> params)
    throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Same encoding as buildQueryUrl but without a path. {a=1, b=x y} gives "a=1&b=x+y".
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        // An empty map gives an empty body.
        return result.toString();
    }
}
