/*
 * Sends form-encoded HTTP requests through OkHttp and hands each answer to a listener. A caller
 * stores a parameter map with setParams, then calls startRequestNetwork, which turns every entry
 * into a form field and queues the call on OkHttp's own threads. Success and failure are both
 * moved onto the owning activity's UI thread before the listener runs, together with the caller's
 * tag so one listener can tell requests apart.
 */
package com.velbeto.esportshypebd;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestNetwork {
	
	/**
	 * Static, so every instance shares one client and its connection pool.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private final Activity activity;
	private HashMap<String, Object> params = new HashMap<>();
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		void onErrorResponse(String tag, String message);
	}
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	/** The app sends request type 0 alone: the params go as a form. */
	public void setParams(HashMap<String, Object> params, int requestType) {
		this.params = params;
	}
	
	/** Reads the params now, runs the call off the UI thread and answers on the activity's UI thread. */
	public void startRequestNetwork(String method, String url, final String tag, final RequestListener listener) {
		// An empty map gives an empty form body; String.valueOf turns a null value into the text
		// "null".
		FormBody.Builder form = new FormBody.Builder();
		for (HashMap.Entry<String, Object> param : params.entrySet()) {
			form.add(param.getKey(), String.valueOf(param.getValue()));
		}
		// The form body is always attached, so the method must be one OkHttp lets carry a body,
		// such as POST.
		Request request = new Request.Builder().url(url).method(method, form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onErrorResponse(tag, e.getMessage());
					}
				});
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The whole body is read here on the network thread, before the hop to the UI
				// thread.
				final String body = response.body().string();
				final HashMap<String, Object> headers = new HashMap<>();
				for (String name : response.headers().names()) {
					// For a header sent more than once, only the last value is kept.
					headers.put(name, response.header(name));
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(tag, body, headers);
					}
				});
			}
		});
	}
}
