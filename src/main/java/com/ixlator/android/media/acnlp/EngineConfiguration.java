/*
 * Static helpers over the recognition connection's settings. They parse resource file names into
 * EngineResource objects, list the installed ones from the stored comma-separated names, filter
 * that list by type and dialect, and read or set the resource in use. Every method except the two
 * parsers goes through AcNlpServiceConnection.getInstance(), so those calls need the connection in
 * place first.
 */
package com.ixlator.android.media.acnlp;

import android.content.Context;

import com.ixlator.android.media.acnlp.EngineResource.ResourceType;
import com.ixlator.android.media.service.AcNlpServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's folder, the installed resource files and the one that is in use, as the
 * connection's settings keep them.
 */
public final class EngineConfiguration {

	/** The folder that the engine reads its resources from; made when missing. */
	public static String getFolderName() {
		return AcNlpServiceConnection.getInstance().getAppContext().getDir("acnlp", Context.MODE_PRIVATE).getPath();
	}

	public static EngineResource getCurrentConfiguration() {
		return AcNlpServiceConnection.getInstance().getAcnlpSettings().getCurrentRecognitionResource();
	}

	public static void setCurrentConfiguration(EngineResource resource) {
		AcNlpServiceConnection.getInstance().getAcnlpSettings().setCurrentRecognitionResource(resource);
	}

	/**
	 * Reads a file name TYPE_DIALECT_ID.EXT, e.g. "ep_en-US_1.tar.gz"; an unknown type reads as
	 * any.
	 */
	public static EngineResource parseEngineResource(String filename) {
		EngineResource resource = new EngineResource();
		resource.fileName = filename.trim();
		// Everything from the first dot on is dropped, then the rest splits into at most three
		// parts, so "ep_en-US_1.tar.gz" gives ep, en-US and 1, and an id that holds underscores
		// stays whole.
		String[] parts = resource.fileName.split("\\.")[0].split("_", 3);
		try {
			// valueOf is case-sensitive, so "LP" reads as any; a name without underscores, such as
			// "readme.txt", also reads as any, with an empty dialect and id.
			resource.resourceType = ResourceType.valueOf(parts[0]);
		} catch (IllegalArgumentException e) {
			resource.resourceType = ResourceType.any;
		}
		resource.resourceDialect = parts.length > 1 ? parts[1] : "";
		resource.resrouceId = parts.length > 2 ? parts[2] : "";
		return resource;
	}

	/**
	 * The resources of a comma-separated list of file names; null for null, empty for an empty
	 * list.
	 */
	public static ArrayList<EngineResource> getInstalledResources(String filenames) {
		if (filenames == null) {
			return null;
		}
		ArrayList<EngineResource> resources = new ArrayList<EngineResource>();
		for (String filename : filenames.split(",")) {
			// Blank entries, as from "a,b," or ", ,", are skipped, so an empty string gives an
			// empty list.
			if (filename.trim().length() > 0) {
				resources.add(parseEngineResource(filename));
			}
		}
		return resources;
	}

	/**
	 * The installed resources of a type (any for all) and a dialect (null for all, either
	 * spelling, "en-US" or "en_us").
	 */
	public static List<EngineResource> getInstalledResourcesForTypeAndDialect(ResourceType type, String dialect) {
		List<EngineResource> found = new ArrayList<EngineResource>();
		List<EngineResource> installed = getInstalledResources(
				AcNlpServiceConnection.getInstance().getAcnlpSettings().getInstalledResourcesFilenames());
		if (installed != null) {
			for (EngineResource resource : installed) {
				if ((type == ResourceType.any || resource.resourceType == type)
						&& (dialect == null || resource.getDialect().equalsIgnoreCase(dialect.replace('-', '_')))) {
					found.add(resource);
				}
			}
		}
		return found;
	}
}
