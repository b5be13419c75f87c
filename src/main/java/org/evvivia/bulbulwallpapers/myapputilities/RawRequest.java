/*
 * A Volley request whose result is the NetworkResponse itself, passed on unparsed. Volley can
 * still cache it according to its headers. The listener receives the status, headers and raw bytes
 * and decodes them itself.
 */
package org.evvivia.bulbulwallpapers.myapputilities;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Hands the raw network response, body and headers, to the listener, which decodes it itself.
 */
public class RawRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> mListener;

    public RawRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's worker thread. The cache entry is built from the response headers, so
        // caching follows what the server sends.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread with the successful response; errors go to the
        // ErrorListener given to the constructor.
        mListener.onResponse(response);
    }
}
