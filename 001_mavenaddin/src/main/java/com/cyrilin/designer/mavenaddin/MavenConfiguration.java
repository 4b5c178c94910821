/*
 * Holds the Maven home directory and an ordered list of remote repositories, and moves them to and
 * from the "maven" section of an IConfiguration. load clears the list and reads numbered keys
 * (url1 and repositoryId1, then url2 and repositoryId2, and so on). save wipes the section and
 * writes the list back numbered from 1, so the two use the same key scheme.
 */
package com.cyrilin.designer.mavenaddin;

import com.tplus.transform.util.Configuration;
import com.tplus.transform.util.IConfiguration;
import com.tplus.transform.util.ISection;

import java.util.ArrayList;
import java.util.List;

public class MavenConfiguration implements Configuration {

	public static final String MAVEN = "maven";
	public static final String REPOSITORY_ID = "repositoryId";
	public static final String URL = "url";
	public static final String HOME = "home";
	String mavenHome;

	public String getMavenHome() {
		return mavenHome;
	}

	public void setMavenHome(String mavenHome) {
		this.mavenHome = mavenHome;
	}

	public List getRemoteRepositories() {
		return remoteRepositories;
	}

	void addRepository(RemoteRepository rr) {
		remoteRepositories.add(rr);
	}

	public String toString() {
		return getName();
	}

	public String getName() {
		return "Maven";
	}

	public void load(IConfiguration config) {
		ISection mavenSection = config.getSection(MAVEN);
		remoteRepositories.clear();
		mavenHome = mavenSection.getKeyValue(HOME, null);

		// Reading stops at the first missing url, so a gap in the numbering ends the list, and at
		// most 99 entries (url1 to url99) are read.
		for ( int i = 1; i < 100; i++) {
			String url = mavenSection.getKeyValue(URL + i, null);
			// A missing repositoryId key is kept as null rather than ending the loop.
			String repoId = mavenSection.getKeyValue(REPOSITORY_ID + i, null);
			if ( url == null) {
				break;
			}
			RemoteRepository rr = new RemoteRepository(url, repoId);
			remoteRepositories.add(rr);
		}
	}

	public void save(IConfiguration config) {
		ISection mavenSection = config.getSection(MAVEN);
		// Removing every key first drops numbered entries left from a longer earlier list, and a
		// home that is now null.
		mavenSection.removeAllKeys();
		if ( mavenHome != null) {
			mavenSection.addKeyValue(HOME, mavenHome);
		}
		for ( int i = 0; i < remoteRepositories.size(); i++) {
			RemoteRepository rr = (RemoteRepository) remoteRepositories.get(i);
			mavenSection.addKeyValue(URL + (i + 1), rr.getUrl());
			mavenSection.addKeyValue(REPOSITORY_ID + (i + 1), rr.getRepositoryId());
		}
	}

	/**
	 * One url and repository id pair, matched by the index they share in the key names.
	 */
	static class RemoteRepository {
		String url, repositoryId;

		RemoteRepository(String url, String repositoryId) {
			this.url = url;
			this.repositoryId = repositoryId;
		}

		public String getUrl() {
			return url;
		}

		public String getRepositoryId() {
			return repositoryId;
		}

	}

	List remoteRepositories = new ArrayList();

	public void clearRepositories() {
		remoteRepositories.clear();
	}

}
