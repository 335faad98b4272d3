package tellara;

import com.evlanix.photos.android.fcm.FCMService;

/**
 * FcmServiceBase casts its generated component to this type and calls inject once, in onCreate.
 */
public interface FCMServiceInjector {
    void inject(FCMService fcmService);
}
