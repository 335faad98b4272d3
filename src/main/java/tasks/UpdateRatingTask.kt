package tasks

import com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel

/**
 * Keeps the rating the user picked, which the sheet shows and which decides whether feedback is
 * asked for (1 to 3) or the store opens (4 and 5).
 */
suspend fun updateRatingTask(model: RatingBSDialogViewModel, rating: Int) {
    model.mutableRating.postValue(rating)
}
