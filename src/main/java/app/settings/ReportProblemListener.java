package app.settings;

import com.evlanix.photos.android.settings.fragments.ReportProblem;

/**
 * Receives the ReportProblem for which a report was requested.
 */
public interface ReportProblemListener {
    public void onProblemReportRequested(ReportProblem reportProblem);
}
