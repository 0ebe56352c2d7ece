// Stand-in for the Kotlin extensions of Play In-App Review (com.google.android.play:review-ktx), which the
// registry does not serve: the suspending forms of ReviewManager's two calls, awaiting the served
// review library's own tasks (kotlinx-coroutines-play-services).
package com.google.android.play.core.ktx

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import kotlinx.coroutines.tasks.await

suspend fun ReviewManager.requestReview(): ReviewInfo = requestReviewFlow().await()

suspend fun ReviewManager.launchReview(activity: Activity, reviewInfo: ReviewInfo) {
    launchReviewFlow(activity, reviewInfo).await()
}
