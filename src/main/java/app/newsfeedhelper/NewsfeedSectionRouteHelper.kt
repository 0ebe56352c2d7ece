package app.newsfeedhelper

import app.cache2.ContentProcessor

/**
 * What the newsfeed view models build their feed holders with: the content use case each holder
 * loads its pages from (the view-model graph's binding 30).
 */
internal class NewsfeedSectionRouteHelper(val newsFeedUseCase: ContentProcessor)
