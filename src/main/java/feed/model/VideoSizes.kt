package feed.model

import android.util.Size

/**
 * Hold specific [Size] for portrait and landscape orientations of
 * videos.
 * @param [portrait] specific [Size] to use in videos portrait orientation.
 * @param [landscape] specific [Size] to use in videos landscape orientation.
 * @param [square] specific [Size] to use in videos in squared format.
 */
public data class VideoSizes(
  val portrait: Size?,
  val landscape: Size?,
  val square: Size?,
)
