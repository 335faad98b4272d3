package app.upload.ui;

/**
 * BottomSheetComponentBase casts the result of generatedComponent() to this type to inject itself.
 */
public interface DialogInjector {
    void injectDialog();
}
