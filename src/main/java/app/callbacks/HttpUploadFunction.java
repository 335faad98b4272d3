/*
 * Dispatches on a kind code and one untyped target whose real type depends on the method called.
 * In apply, kind 2 sends a gzip-compressed JSON POST through the target backend's encoder. The
 * outcome comes back as a t9.b_2.b_3 holding the status, an optional redirect URL and a wait
 * value. Every other kind returns the target unchanged. d forwards a login result to the
 * fragment's view model, and evaluate computes a two-segment curve from TransferParameters.
 */
package app.callbacks;

import c5.o0_2;

import com.evlanix.photos.android.user.ui.LoginFragment;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class HttpUploadFunction implements Callback, o0_2.e_2, jk.c_2, sb.f_2 {
    /**
     * Only apply reads kind: 2 selects the upload, and any other value returns the target.
     */
    public final int kind;
    public final Object target;

    @Override
    public final Object apply(Object object) throws IOException {
        switch (kind) {
            case 2: {
                t9.b_2 backend = (t9.b_2) this.target;
                t9.b_2.a_2 request = (t9.b_2.a_2) object;
                Objects.requireNonNull(backend);
                z9.a_2.e("Making request to: %s", request.a);
                HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
                // The connect timeout is fixed at 30 seconds, and the read timeout comes from the
                // backend's g.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(backend.g);
                connection.setDoOutput(true);
                // Redirects are not followed here; 301, 302 and 307 go back to the caller with
                // their Location.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.9"}));
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                String str = request.c;
                // The API key header is sent only when the request carries one.
                if (str != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", str);
                }
                // The request body is gzip-compressed while it is encoded.
                try (OutputStream connectionStream = connection.getOutputStream();
                     OutputStream gzipStream = new GZIPOutputStream(connectionStream)) {
                    backend.a.a(request.b, new BufferedWriter(new OutputStreamWriter(gzipStream)));
                } catch (ConnectException | UnknownHostException e2) {
                    z9.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e2);
                    return new t9.b_2.b_3(500, null, 0L);
                } catch (ye.b_2 | IOException e3) {
                    z9.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e3);
                    return new t9.b_2.b_3(400, null, 0L);
                }
                // Reading the status can throw IOException, which leaves apply to the caller.
                int responseCode = connection.getResponseCode();
                z9.a_2.e("Status Code: %d", responseCode);
                z9.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
                z9.a_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        // Any non-redirect status other than 200 is returned with no URL and zero
                        // wait.
                        return new t9.b_2.b_3(responseCode, null, 0L);
                    }
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        // The parsed response's a becomes the wait value returned with 200.
                        long nextRequestWait = ((u9.h_2) u9.n_2.a(new BufferedReader(new InputStreamReader(responseStream)))).a;
                        return new t9.b_2.b_3(responseCode, null, nextRequestWait);
                    }
                }
                String headerField = connection.getHeaderField("Location");
                // A Location value that is not a valid URL makes the URL constructor throw.
                return new t9.b_2.b_3(responseCode, new URL(headerField), 0L);
            }
            default: {
                og.b_2 campaign = (og.b_2) this.target;
                // The Boolean input is ignored; the target campaign is returned as is.
                Boolean ignored = (Boolean) object;
                return campaign;
            }
        }
    }

    @Override
    public final void d(Object object) {
        LoginFragment fragment = (LoginFragment) this.target;
        fe.d_2 authResult = (fe.d_2) object;
        int NO_FLAGS = LoginFragment.NO_FLAGS;
        tl.l_2.f(fragment, "this$0");
        LoginViewModel viewModel = fragment.getLoginViewModel();
        // The null check runs before the result reaches the view model, so a null result throws
        // here.
        tl.l_2.e(authResult, "authResult");
        viewModel.handleAuthResult(authResult);
    }

    @Override
    public final double evaluate(double input) {
        TransferParameters params = (TransferParameters) this.target;
        double b = params.b;
        double c = params.c;
        double d = params.d;
        double e = params.e;
        double f = params.f;
        double g = params.g;
        double a = params.a;
        // For x >= e the result is (b·x + c)^a + f; below e it is d·x + g. Example with a=2, b=1,
        // c=0, d=0.5, e=0.1 and f=g=0: 0.5 gives 0.25, and 0.05 gives 0.025.
        return input >= e ? Math.pow(b * input + c, a) + f : d * input + g;
    }

    public HttpUploadFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
