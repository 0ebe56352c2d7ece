package fi.selbenix.maggio.reader.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import fi.selbenix.common.Assertions;
import fi.selbenix.common.IntSize;
import fi.selbenix.common.Log;
import fi.selbenix.common.utils.AndroidVersionUtils;
import fi.selbenix.maggio.reader.Maggio;
import fi.selbenix.maggio.reader.MaggioGlobals;
import fi.selbenix.maggio.reader.cache.ImageCache;
import fi.selbenix.maggio.reader.cache.ReferenceCount;
import fi.selbenix.maggio.reader.model.Page;
import fi.selbenix.maggio.reader.model.PageOrientation;
import fi.selbenix.maggio.reader.model.Thumbnail;
import fi.selbenix.maggio.reader.util.ExtendedFormatsBitmapUtils;
import fi.selbenix.maggio.reader.util.ImagePurpose;
import fi.selbenix.maggio.reader.util.ZoomFactor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * {@link ImageRenderQueue} renders page images into {@link TiledBitmap} objects.
 */
public class ImageRenderQueue implements Operation.Listener {

  /**
   * Listener interface for whoever wants to get information about image rendering process.
   */
  public interface RenderListener {

    /**
     * Will be called when rendering of page image is done.
     *
     * @param pageOrientation of the rendered target page image.
     * @param width           of the rendered target page image.
     * @param height          of the rendered target page image.
     * @param tiledBitmap     containing rendered target page image.
     * @param imagePurpose    is the purpose of this rendered image.
     * @param fromCache       {@code true} if the image was returned from cache, {@code false}
     *                        otherwise.
     */
    void onRenderImage(PageOrientation pageOrientation,
        int width,
        int height,
        ReferenceCount<TiledBitmap> tiledBitmap,
        int imagePurpose,
        boolean fromCache);
  }

  /**
   * Bookkeeping for one pending render; identical requests share a job and add their listener to
   * it.
   */
  public static class ImageRenderJob {

    String cacheKey;
    /**
     * Set when the last listener goes away; completion callbacks then skip notification.
     */
    boolean isCancelled;
    /**
     * Weak references so a pending render does not keep its listeners alive; cleared entries are
     * dropped on cancellation.
     */
    ArrayList<WeakReference<RenderListener>> listeners;
    Operation operation;
    PageOrientation pageOrientation;
    int width;
    int height;
    int imagePurpose;
    ImageCache imageCache;
    int legacyTileSizeDivider;
  }

  /**
   * Utility method to render the given bitmap scaled to the given size.
   */
  public static Bitmap drawBitmapScaled(Bitmap sourceBitmap,
      int width,
      int height,
      boolean useGammaCorrection) {
    return ImagePageRenderer.renderPage(
        sourceBitmap,
        width,
        height,
        useGammaCorrection);
  }

  /**
   * Utility method to render MDF images from given file.
   */
  public static Bitmap drawBitmapScaled(String localIssuePagesRoot,
      String relativeMdfPath,
      String relativeThumbnailPath,
      String coverFormat,
      int width,
      int height,
      boolean useGammaCorrection) {
    return MDFPageRenderer.renderPage(localIssuePagesRoot,
        relativeMdfPath,
        relativeThumbnailPath,
        coverFormat,
        width,
        height,
        useGammaCorrection);
  }

  /**
   * Utility method to render MDF images from given file, and return the resulting separate
   * Bitmaps.
   */
  public static Bitmap[] drawTiledBitmapScaled(String localIssuePagesRoot,
      String relativeMdfPath,
      String relativeThumbnailPath,
      String coverFormat,
      int width,
      int height,
      boolean useGammaCorrection) {
    return MDFPageRenderer.renderTiledPage(localIssuePagesRoot,
        relativeMdfPath,
        relativeThumbnailPath,
        coverFormat,
        width,
        height,
        useGammaCorrection);
  }

  /**
   * @return key for caching of given parameters.
   */
  public static String makeCacheKey(PageOrientation pageOrientation,
      int width,
      int height,
      int imagePurpose) {
    // The key joins guid, orientation, width, height and purpose; e.g. guid "g", orientation 0,
    // 300x400, purpose 5 gives "g0:300:400:5".
    return pageOrientation.getPage().getGuid()
        + pageOrientation.getOrientation().toInt()
        + ':'
        + width
        + ':'
        + height
        + ':'
        + imagePurpose;
  }

  /**
   * @return used image cache based on purpose.
   */
  public static ImageCache resolveImageCache(int imagePurpose) {
    return Maggio.getInstance().getImageCache(resolveImageCacheId(imagePurpose));
  }

  /**
   * @return index of the used image cache based on purpose.
   */
  public static int resolveImageCacheId(int imagePurpose) {
    // Thumbnail-sized images go to cache 1, all others to cache 2, so thumbnails do not evict full
    // pages.
    return ImagePurpose.isSizeThumbnail(imagePurpose)
        ? 1
        : 2;
  }

  /**
   * @return file containing given page image, or {@code null} if there is no relative path
   * for it.
   */
  public static File resolveImageFile(PageOrientation pageOrientation,
      int width,
      int height,
      boolean renderThumbnail) {
    String relativeFilePath = resolveRelativeImageFilename(pageOrientation,
        width,
        height,
        renderThumbnail);
    if (relativeFilePath == null) {
      return null;
    }
    return new File(pageOrientation.getPage().getIssue().getIssueBasePath(), relativeFilePath);
  }

  public static String resolveRelativeImageFilename(PageOrientation pageOrientation,
      int width,
      int height,
      boolean renderThumbnail) {
    // Ad pages only have thumbnails, so asking for a full-size image of one is rejected.
    if ((pageOrientation.getPage().getAdID() != null) && !renderThumbnail) {
      throw new IllegalArgumentException("cannot render full size image for ads");
    }

    if (renderThumbnail) {
      // page thumbnails must be processed for thumbnail rendering
      Assertions.assertTrue(pageOrientation.areThumbnailsProcessed());
      Assertions.assertTrue(pageOrientation.getThumbnails().size() > 0);

      String preferredPath = null;
      // Keeps the last thumbnail that covers the requested size, so the list order decides which
      // match wins.
      for (Thumbnail thumbnail : pageOrientation.getThumbnails()) {
        if ((width <= thumbnail.getSize().width) && (height <= thumbnail.getSize().height)) {
          preferredPath = thumbnail.getFileReference().getFilePath();
        }
      }
      if (preferredPath != null) {
        return preferredPath;
      } else {
        // When none is large enough, falls back to the last thumbnail in the list.
        Thumbnail lastThumbnail = pageOrientation.getThumbnails().get(pageOrientation.getThumbnails().size() - 1);
        return lastThumbnail.getFileReference().getFilePath();
      }
    } else {
      return pageOrientation.getPageFileReference().getFilePath();
    }
  }

  private final Context mContext;

  private final ArrayList<ImageRenderJob> mJobs = new ArrayList<ImageRenderJob>();

  private final Handler mBackgroundThreadHandler;
  private final Handler mMainThreadHandler;

  private final RuleEngine mRuleEngine;
  private final boolean mUseGammaCorrection;

  public ImageRenderQueue(Context context, RuleEngine ruleEngine, int gammaCorrectionLevel) {
    mContext = context;
    mRuleEngine = ruleEngine;

    // Own background thread for measuring image files, so file decoding stays off the main thread.
    HandlerThread backgroundThread = new HandlerThread(toString());
    backgroundThread.start();
    mBackgroundThreadHandler = new Handler(backgroundThread.getLooper());
    mMainThreadHandler = AndroidVersionUtils.mainLooperHandler();
    // Gamma correction is used only at level 2 or above.
    mUseGammaCorrection = gammaCorrectionLevel >= 2;
  }

  /**
   * Cancel renderings for the given listener. Jobs left without listeners are cancelled.
   */
  public void cancelRenderings(RenderListener listener) {
    ArrayList<ImageRenderJob> cancelledJobs = new ArrayList<>();
    // mJobs is touched only from the main thread; this method must be called there too.
    for (ImageRenderJob job : mJobs) {
      for (int i = 0; i < job.listeners.size(); i++) {
        WeakReference<RenderListener> weakRef = job.listeners.get(i);
        RenderListener itemListener = weakRef.get();
        // Also drops listeners that were garbage collected.
        if ((itemListener == null) || (itemListener == listener)) {
          job.listeners.remove(weakRef);
          // Steps back because remove shifted the next entry into slot i.
          i--;

          // A job with no remaining listeners is cancelled and removed from mJobs after the loop,
          // so the list is not changed while it is being iterated.
          if (job.listeners.size() == 0) {
            cancelledJobs.add(job);
            job.operation.cancel();
            job.isCancelled = true;
            Log.info("Cancelling job " + job);
          }
        }
      }
    }

    if (Log.isDebug()) {
      Log.debug("found " + cancelledJobs.size() + " jobs to be cancelled");
    }
    mJobs.removeAll(cancelledJobs);
  }

  @Override
  public void operationDidFailWithError(Operation operation, Exception exception) {
    // Posted to the main thread so mJobs is only changed there.
    mMainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        ImageRenderJob job = (ImageRenderJob) operation.getUserInfo();
        mJobs.remove(job);
        if (job.isCancelled) {
          return;
        }

        // listeners are not notified of failures
        for (WeakReference<RenderListener> weakRef : job.listeners) {
          RenderListener listener = weakRef.get();
        }
      }
    });
  }

  @Override
  public void operationDidFinish(Operation operation, final Object result) {
    mMainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        // The result is cached even for cancelled jobs, so the finished work can still be reused.
        TiledBitmap tiledBitmap = (TiledBitmap) result;

        ImageRenderJob job = (ImageRenderJob) operation.getUserInfo();
        ImageCache cache = job.imageCache;
        ReferenceCount<TiledBitmap> cachedTiledBitmapObject = null;
        if ((job.cacheKey != null) && (cache != null)) {
          // The cache returns a counted reference; it is released below once the listeners are
          // done with it.
          cachedTiledBitmapObject = cache.addBitmapToCache(job.cacheKey, tiledBitmap);
        }

        mJobs.remove(job);
        if (job.isCancelled) {
          if (cachedTiledBitmapObject != null) {
            cachedTiledBitmapObject.release();
          }
          return;
        }

        for (WeakReference<RenderListener> weakRef : job.listeners) {
          RenderListener listener = weakRef.get();
          if (listener != null) {
            listener.onRenderImage(job.pageOrientation,
                job.width,
                job.height,
                cachedTiledBitmapObject,
                job.imagePurpose,
                false);
          }
        }

        // Listeners that need the bitmap longer must take their own reference during the callback.
        if (cachedTiledBitmapObject != null) {
          cachedTiledBitmapObject.release();
        }
      }
    });
  }

  /**
   * Render the page to a bitmap asynchronously.
   * The bitmap given to the {@link RenderListener} must be used only during the
   * call to {@link RenderListener#onRenderImage(PageOrientation, int, int,
   * ReferenceCount, int, boolean)}.
   */
  public void renderImage(final RenderListener listener,
      final PageOrientation pageOrientation,
      final IntSize size,
      final int imagePurpose) {
    // The size is checked on the background thread because it may decode an image file; rendering
    // then moves to the main thread, which owns mJobs.
    mBackgroundThreadHandler.post(new Runnable() {                              // background thread:
      @Override                                                               // measure image size
      public void run() {
        final IntSize checkedSize = checkImageSize(
            pageOrientation,
            size,
            ImagePurpose.isSizeThumbnail(imagePurpose));

        mMainThreadHandler.post(new Runnable() {                            // main thread:
          @Override                                                       // render image
          public void run() {
            try {
              renderImageWithCheckedSize(
                  listener,
                  pageOrientation,
                  checkedSize,
                  imagePurpose);
            } catch (Exception e) {
              Log.error(e);
            }
          }
        });
      }
    });
  }

  private void renderImage(RenderListener inListener,
      PageOrientation inPageOrientation,
      int inWidth,
      int inHeight,
      int imagePurpose,
      int legacyTileSizeDivider) {
    if (inPageOrientation.getPage().getIssue().getIssueBasePath() == null) {
      throw new IllegalStateException("Issue must have base path");
    }

    // Width and height must be larger than zero.
    if ((inWidth <= 0) || (inHeight <= 0)) {
      String exceptionMessage = "Width and height must be more than zero (" + inWidth + ", " + inHeight + ")";
      throw new UnsupportedOperationException(exceptionMessage);
    }

    // Its result is not used; resolveImageCache below recomputes the cache id.
    resolveImageCacheId(imagePurpose);
    ImageCache imageCache = resolveImageCache(imagePurpose);

    String cacheKey = makeCacheKey(inPageOrientation, inWidth, inHeight, imagePurpose);

    // FIRST: check from cache
    ReferenceCount<TiledBitmap> cachedTiledBitmapObject =
        imageCache.getBitmapFromMemCache(cacheKey);
    if (cachedTiledBitmapObject != null) {
      // Image found from the cache, tell.
      inListener.onRenderImage(inPageOrientation,
          inWidth,
          inHeight,
          cachedTiledBitmapObject,
          imagePurpose,
          true);
      cachedTiledBitmapObject.release();
      imageCache.getStats().log(inWidth, inHeight, null, null, true, null);

    } else {
      // SECOND: check for already planned or initiated rendering operation
      for (ImageRenderJob job : mJobs) {
        // Duplicates are matched by orientation identity, size and purpose.
        if ((job.pageOrientation == inPageOrientation)
            && (job.width == inWidth)
            && (job.height == inHeight)
            && (job.imagePurpose == imagePurpose)) {
          Log.debug("identical job already submitted");

          // check listener
          boolean ownListenerFound = false;
          for (WeakReference<RenderListener> reference : job.listeners) {
            RenderListener listener = reference.get();
            if ((listener != null) && (listener == inListener)) {
              ownListenerFound = true;
              break;
            }
          }
          // if not found, add to list
          if (!ownListenerFound) {
            // A listener is registered at most once per job.
            job.listeners.add(new WeakReference<RenderListener>(inListener));
          }
          return;
        }
      }

      if (ImagePurpose.isSizeThumbnail(imagePurpose)) {
        if (!inPageOrientation.areThumbnailsProcessed()
            || inPageOrientation.getThumbnails() == null) {
          throw new IllegalStateException("Thumbnails must exist");
        }
      }
      // .. no pending rendering job found -> start a new one
      ImageRenderJob job = new ImageRenderJob();
      job.pageOrientation = inPageOrientation;
      job.width = inWidth;
      job.height = inHeight;
      job.listeners = new ArrayList<WeakReference<RenderListener>>();
      job.listeners.add(new WeakReference<RenderListener>(inListener));
      job.imagePurpose = imagePurpose;
      job.cacheKey = cacheKey;
      job.imageCache = imageCache;
      job.legacyTileSizeDivider = legacyTileSizeDivider;

      mJobs.add(job);
      startJob(job);
    }

    if (Log.isDebug()) {
      Log.debug(imageCache.getStats().dumpToString());
    }
  }

  /**
   * Starts a job into the rule engine.
   */
  private void startJob(ImageRenderJob job) {
    if (Log.isVerbose()) {
      Log.verbose("startJob, width: "
          + job.width
          + ", height: "
          + job.height
          + ", imagePurpose: "
          + ImagePurpose.toString(job.imagePurpose)
          + ", pageIndex: "
          + job.pageOrientation.getPage().getIndexInIssue());
    }
    //
    // Create rendering operation and tell to proceed.
    //
    Operation operation = new ImageRenderOperation(job.pageOrientation,
        job.width,
        job.height,
        job.imagePurpose,
        mUseGammaCorrection);

    // Listener & user info
    operation.setListener(this);
    operation.setUserInfo(job);

    // Give the operation to rule engine so it can be scheduled and processed
    job.operation = operation;
    mRuleEngine.addOperation(operation);
  }

  /**
   * Limits the requested size to the maximum size available for the page image.
   */
  private IntSize checkImageSize(PageOrientation pageOrientation,
      IntSize size,
      boolean inIsThumbnail) {
    // For ad pages without a file, the maximum comes from the page's zoomed render size.
    File imageFile = ImageRenderQueue.resolveImageFile(pageOrientation,
        size.width,
        size.height,
        inIsThumbnail);

    try {
      IntSize maxSize;
      if (imageFile == null) {
        Page page = pageOrientation.getPage();
        float zoomFactor = ZoomFactor.zoomFactor(mContext, page.getIssue());
        maxSize = page.maximumZoomedRenderSizeForOrientation(
            pageOrientation.getOrientation(),
            zoomFactor);
      } else {
        maxSize = ExtendedFormatsBitmapUtils.decodeSizeFromBitmapFile(imageFile.getAbsolutePath());
      }

      // The size is replaced as a whole: if either side is too large, both take the maximum's
      // values and the aspect of the request is lost.
      if ((size.width > maxSize.width) || (size.height > maxSize.height)) {
        // requested size is larger than the maximum
        size = maxSize;
      }
    } catch (IOException e) {
      Log.error(e);
    }

    return size;
  }

  /**
   * Render the page to given listener with an already checked size.
   */
  private void renderImageWithCheckedSize(final RenderListener listener,
      final PageOrientation pageOrientation,
      final IntSize size,
      final int imagePurpose) {
    // Checked only after the canvas limits are known; before that every size renders with divider
    // 1.
    if (MaggioGlobals.CANVAS.isInitialized()
        && !MaggioGlobals.CANVAS.isWithinMaxDimensions(size.width, size.height)) {
      // Image exceeds the canvas maximum dimensions: render with a larger tile size divider.
      if (pageOrientation.getPage().getIssue().isNativeRenderVariant()) {
        // Native render variants cannot use a larger tile divider, so an oversized request fails.
        throw new IllegalStateException("m2017/m2021 variants are not supported in this device");
      } else {
        renderImage(listener, pageOrientation, size.width, size.height, imagePurpose, 2);
      }
    } else {
      renderImage(listener, pageOrientation, size.width, size.height, imagePurpose, 1);
    }
  }
}
