package app.base.ui

class FragmentLoadJob(private val fragment: BaseFragment) {
  /**
   * The two calls run in this order; each is skipped when getViewModel() returns null.
   */
  suspend fun run() {
    fragment.getViewModel()?.addRemoteDataToMediaInfo()
    fragment.getViewModel()?.clearLocalDataSyncing()
  }
}
