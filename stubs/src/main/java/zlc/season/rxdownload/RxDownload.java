// Stand-in for the RxDownload library, which no registry serves: downloads a file over OkHttp 3
// and reports its progress through an RxJava 1 Observable.
package zlc.season.rxdownload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxDownload {
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    /**
     * Kept for the call chain. The download runs on the thread that subscribes (callers use
     * Schedulers.io()), so no download service is bound.
     */
    public RxDownload context(Context context) {
        return this;
    }

    /**
     * Downloads url into savePath/saveName, which must be an existing folder, replacing the
     * file. Emits the progress at most every 100 ms, then one status of "100.00%" and completes.
     * Unsubscribing cancels the request and leaves the part written so far. HTTP errors, an
     * unreachable server and a body shorter than announced end in onError.
     */
    public Observable<DownloadStatus> serviceDownload(final String url, final String saveName, final String savePath) {
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                try {
                    download(url, new File(savePath, saveName), subscriber);
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    private void download(String url, File file, Subscriber<? super DownloadStatus> subscriber) throws IOException {
        final Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                call.cancel();
            }
        }));
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            long lastEmit = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastEmit >= PROGRESS_INTERVAL_MS && (total < 0 || done < total)) {
                        lastEmit = now;
                        subscriber.onNext(new DownloadStatus(done, total));
                    }
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("Got " + done + " of " + total + " bytes for " + url);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(new DownloadStatus(done, done));
                subscriber.onCompleted();
            }
        }
    }
}
