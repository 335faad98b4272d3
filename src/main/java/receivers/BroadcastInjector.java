package receivers;

import com.evlanix.photos.android.media.receiver.CameraCapturedMediaReceiverForMarshmallowAndBelow;

/** The app component's injector for the camera broadcast receiver (see base.BaseCameraReceiver). */
public interface BroadcastInjector {
    void injectCameraReceiver(CameraCapturedMediaReceiverForMarshmallowAndBelow receiver);
}
