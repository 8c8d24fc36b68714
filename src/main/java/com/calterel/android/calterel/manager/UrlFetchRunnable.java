/*
 * Performs a plain HTTP GET of a fixed URL inside a Requester task and returns the response body
 * as text. The request goes through FirebasePerfHttpClient.execute, and the body is read line by
 * line. The finally block closes the stream and shuts down the client's connection manager.
 */
package com.calterel.android.calterel.manager;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
sorta fake lambda for url fetch runnable
 */
public final class UrlFetchRunnable implements WSManager.RequesterRunnable {
    final String url;
    public UrlFetchRunnable(String urlVal) {
        this.url = urlVal;
    }
    @Override
    public final Object run() throws Exception {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        // The request runs outside the try, so a failure here propagates to Requester, which
        // records it as the task's exception.
        HttpResponse response = FirebasePerfHttpClient.execute(client, get);
        InputStream inputStream = null;
        try {
            inputStream = response.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String bufferedStrChunk = null;
            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                // Each line gets a trailing newline, so a two-line body "a" and "b" comes back as
                // "a\nb\n".
                stringBuilder.append(bufferedStrChunk + "\n");
            }
            inputStream.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            // A failure while reading returns the non-null "Error", which Requester delivers
            // through onWSResponse rather than as an error.
            return "Error";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            client.getConnectionManager().shutdown();
        }
    }
}
