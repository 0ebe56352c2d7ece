/*
 * Keeps an in-memory map from container directory path to a Properties table of ad identifier to
 * remote URL string, and mirrors it to adstates.json under a base directory. loadContainers must
 * be called first: it records the base directory and, when the file loads, replaces the map; add
 * and both remove methods throw IllegalStateException until then. Each change edits the map and
 * then hands a copy of it to LegacyAsyncTask on a single-thread executor, which writes the whole
 * map as one JSON object keyed by container path.
 */
package fi.selbenix.ads;

import fi.selbenix.common.Helpers;
import fi.selbenix.common.Log;
import fi.selbenix.common.utils.LegacyAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

class AdDiskMapper {

	/**
	 * The file name is fixed, so mappers given the same base directory read and write the same
	 * file.
	 */
	private static File getAdStateFile(File baseDirectory) {
		return new File(baseDirectory, "adstates.json");
	}

	/**
	 * Keyed by File.getPath(), so two File objects naming one directory with different path
	 * strings, such as a relative and an absolute form, become separate entries.
	 */
	private Map<String, Properties> mContainers = new HashMap<String, Properties>();
	/**
	 * One background thread shared by every save this mapper schedules.
	 */
	private final Executor EXECUTOR = Executors.newSingleThreadExecutor();

	private File mBaseDirectory;

	/**
	 * Each Properties is passed to JSONObject as a Map, giving one inner object per container. Any
	 * exception is only logged, so the caller gets no sign that the save failed.
	 */
	private static void saveAdData(Map<String, Properties> containers, File baseDirectory) {
		try {
			JSONObject rootObject = new JSONObject();

			for(String url : containers.keySet()) {
				Properties p = containers.get(url);

				JSONObject json = new JSONObject(p);
				rootObject.put(url, json);
			}

			String filedata = rootObject.toString();
			Helpers.saveStringToDisk(getAdStateFile(baseDirectory), filedata);

		}catch(Exception e){
			Log.error("Couldn't create JSON.", e);
		}
	}

	/**
	 * Reverses saveAdData: top-level keys become container paths and inner string values become
	 * properties. An exception stops parsing and returns the containers read so far, so a partly
	 * bad file yields a partial map rather than null; the container being read when it failed is
	 * left out.
	 */
	private static Map<String, Properties> parseAdData(JSONObject object) {
		Map<String, Properties> result = new HashMap<String, Properties>();

		try {
			for(Iterator containerPaths = object.keys(); containerPaths.hasNext();) {
				String containerPath = (String)containerPaths.next();
				JSONObject subObject = object.getJSONObject(containerPath);
				Properties p = new Properties();
				for(Iterator identifiers = subObject.keys(); identifiers.hasNext();) {
					String identifier = (String)identifiers.next();
					String remoteUrl = subObject.getString(identifier);
					p.setProperty(identifier, remoteUrl);
				}

				result.put(containerPath, p);
			}

		}  catch(Exception e) {
			Log.error("Error parsing JSON", e);
		}

		return result;

	}

	/**
	 * Returns null, not an empty map, when the file does not load as JSON; loadContainers relies
	 * on that to keep its current map.
	 */
	private static Map<String, Properties> loadDatabase(File baseDirectory) {
		Map<String, Properties> result = null;

		JSONObject json = Helpers.loadJsonObject(getAdStateFile(baseDirectory));

		if(json != null) {
			result = parseAdData(json);
			Log.debug("Ads loaded.");
		}else{
			Log.debug("Could not load ad state data.");
		}

		return result;
	}

	/**
	 * Removing a path that is not in the map still schedules a save.
	 */
	public void remove(File containerDirectory) {
		if(mBaseDirectory == null) throw new IllegalStateException("Containers have not been loaded");

		mContainers.remove(containerDirectory.getPath());
		saveAdDataAsync(mContainers, mBaseDirectory, EXECUTOR);
	}
	/**
	 * Saves whenever the container is known, even if the identifier was not in it.
	 */
	public void remove(String identifier, File containerDirectory) {
		if(mBaseDirectory == null) throw new IllegalStateException("Containers have not been loaded");

		Properties container = mContainers.get(containerDirectory.getPath());
		if(container != null) {
			container.remove(identifier);
			saveAdDataAsync(mContainers, mBaseDirectory, EXECUTOR);
		}
	}

	/**
	 * A second add with the same identifier in the same container overwrites the stored URL.
	 */
	public void add(Ad ad) {
		if(mBaseDirectory == null) throw new IllegalStateException("Containers have not been loaded");

		String containerID = ad.getContainerDir().getPath();

		Properties container = mContainers.get(containerID);

		if(container == null) {
			container = new Properties();
			container.setProperty(ad.getIdentifier(), ad.getRemoteURL().toString());

			mContainers.put(containerID, container);
		}else{
			container.setProperty(ad.getIdentifier(), ad.getRemoteURL().toString());
		}

		saveAdDataAsync(mContainers, mBaseDirectory, EXECUTOR);
	}

	/**
	 * The base directory is recorded even when loading fails, and the map returned is the live
	 * one, so callers see later add and remove changes.
	 */
	public Map<String, Properties> loadContainers(File baseDirectory) {
		mBaseDirectory = baseDirectory;
		Map<String, Properties> result = loadDatabase(baseDirectory);
		if(result != null)
			mContainers = result;
		return mContainers;
	}

		/**
		 * The lambda also captures baseDirectory, so saves already queued keep writing to the
		 * directory they were given.
		 */
		private static void saveAdDataAsync(Map<String, Properties> containers, File baseDirectory, Executor executor) {
		// Save a snapshot so later changes don't race with the background write
		final Map<String, Properties> containersCopy = new HashMap<String, Properties>(containers);

		LegacyAsyncTask.voidAsyncTask(() -> {
			saveAdData(containersCopy, baseDirectory);
			return null;
		}, executor);
	}
}
