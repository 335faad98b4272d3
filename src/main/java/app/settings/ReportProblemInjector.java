package app.settings;

import com.evlanix.photos.android.settings.fragments.ReportProblem;

/**
 * Component hook that ReportProblemFragmentBase casts to on first attach, in order to inject
 * ReportProblem.
 */
public interface ReportProblemInjector {
    public void injectReportProblem(ReportProblem reportProblem);
}
