package app.settings.dialogs;

/**
 * Implemented by the component that RatingBSDialogBase casts generatedComponent() to.
 */
public interface RatingBSDialogInjector {

    void injectRatingBSDialogFragment();

}
