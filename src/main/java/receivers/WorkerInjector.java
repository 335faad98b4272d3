package receivers;

/** The app component's injector for receivers without injected members (see base.BaseReceiver). */
public interface WorkerInjector {
    void injectNothing();
}
