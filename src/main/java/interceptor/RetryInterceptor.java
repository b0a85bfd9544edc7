package interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a call again when it fails, up to maxRetry more times. A call fails when it throws an
 * IOException or gets a reply outside 2xx; the last attempt's reply or exception goes to the
 * caller.
 */
public class RetryInterceptor implements Interceptor {
    /**
     * With 0 the call is sent once; with 2 it gets up to three attempts.
     */
    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        int retries = 0;
        // There is no delay between attempts; each follows the failed one at once.
        while (true) {
            try {
                Response response = chain.proceed(request);
                // The last reply is returned even outside 2xx and still open, so the caller must
                // close it.
                if (response.isSuccessful() || retries >= maxRetry) {
                    return response;
                }
                // The failed reply is closed before the call is sent again.
                response.close();
            } catch (IOException e) {
                // Only the last attempt's IOException reaches the caller; earlier ones are
                // dropped.
                if (retries >= maxRetry) {
                    throw e;
                }
            }
            retries++;
        }
    }
}
