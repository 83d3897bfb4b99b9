/*
 * Helpers the screen tests share. AsyncTask downloads run on the calling thread while their
 * results wait for the main looper, and idle and waitFor advance that looper. The rest saves
 * private files, switches connectivity, cuts the next download short, and builds or taps list
 * rows.
 */
package com.dravovia.predictornfl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the screen tests share: downloads run in order on the calling thread, taps, files. */
final class Screens {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** AsyncTasks run at execute(); their onPostExecute still waits for the main looper. */
	static void runDownloadsInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs the main-looper tasks due within the next 500 ms of simulated time, such as a
		// download's onPostExecute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Tries at most 200 times, sleeping 25 ms and idling each time, so about five seconds of
		// real time. On timeout it returns silently, so callers assert the condition themselves
		// afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	static void saveFile(String name, String text) throws IOException {
		try (FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Built before the stream handler factory is set, so it keeps the default https handler, and
	 * URLs resolved against it open ordinary connections.
	 */
	private static URL serverHttps;
	private static volatile String droppedBody;

	/** The next HTTPS download gets status 200 and the given text, then its connection drops. */
	static void dropNextDownload(String sent) throws IOException {
		// A URL stream handler factory can be set only once per JVM, so it is installed on the
		// first call; later calls only set droppedBody.
		if (serverHttps == null) {
			serverHttps = new URL("https://files.example/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					// Reading and then clearing the body makes only the next connection drop;
					// later ones fall through to the default handler.
					String body = droppedBody;
					droppedBody = null;
					return body == null ? new URL(serverHttps, url.toString()).openConnection() : dropping(url, body);
				}
			});
		}
		droppedBody = sent;
	}

	private static HttpURLConnection dropping(URL url, String body) {
		return new HttpURLConnection(url) {
			@Override
			public void connect() {
			}

			@Override
			public void disconnect() {
			}

			@Override
			public boolean usingProxy() {
				return false;
			}

			@Override
			public int getResponseCode() {
				return HTTP_OK;
			}

			@Override
			public InputStream getInputStream() {
				// The stream yields the whole body, then the next read throws, so the reader sees
				// a partial download that ends in a reset.
				return new SequenceInputStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)),
						new InputStream() {
							@Override
							public int read() throws IOException {
								throw new SocketException("Connection reset");
							}
						});
			}
		};
	}

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, online));
	}

	/** The row at a list position, as the list's own adapter builds it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row rather than hand back the one
		// on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger's tap on a laid-out row, so the list decides whether the row takes clicks. */
	static void tap(ListView list, int position) {
		idle();
		// A ListView's children cover only its visible rows, so the child index is the position
		// minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
		// The idle after ACTION_UP lets the list's posted click handling run before the caller
		// checks for a started activity.
		idle();
	}
}
