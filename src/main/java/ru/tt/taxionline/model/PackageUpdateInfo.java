/*
 * An immutable pair of a package version code and the URL it can be fetched from.
 */
package ru.tt.taxionline.model;

public class PackageUpdateInfo {

	protected int versionCode;
	protected String packageUrl;

	public PackageUpdateInfo(int versionCode, String packageUrl) {
		this.versionCode = versionCode;
		this.packageUrl = packageUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

}
