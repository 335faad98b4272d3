package urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.common.CommonData;
import app.keystore.SecureAuthInfo;
import com.evlanix.photos.android.user.data.model.LoginResponse;

/**
 * Addresses of backed-up files on the signed-in user's server.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * The full image of the backed-up file at path: its current version through downloadFile, with
     * the signed-in account. Empty when no one is signed in.
     */
    public static String fullImageUrl(String path) {
        SecureAuthInfo auth = CommonData.INSTANCE.getDataSource();
        LoginResponse login = CommonData.INSTANCE.getLoginResponse();
        if (auth == null || login == null) {
            return "";
        }
        try {
            return "https://" + login.getServername() + "/sc/evs/downloadFile?uid=" + URLEncoder.encode(auth.userName, "UTF-8")
                    + "&pwd=" + URLEncoder.encode(auth.password, "UTF-8") + "&p=" + URLEncoder.encode(path, "UTF-8")
                    + "&version=1&device_id=" + URLEncoder.encode(login.getDedupDevices().getDevice_id(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
