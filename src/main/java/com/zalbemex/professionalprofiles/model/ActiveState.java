/*
 * Mutable record of the applied profile, its backup path, context and edit session, stamped when
 * created.
 */
package com.zalbemex.professionalprofiles.model;

public class ActiveState {
	public String activeProfileId = "";
	public String backupPath = "";
	public String contextType = "";
	public String contextValue = "";
	public String editSessionId = "";
	public long appliedAt = System.currentTimeMillis();

	/**
	 * Treats null or blank as having no backup.
	 */
	public boolean hasBackupPath() {
		return backupPath != null && !backupPath.isBlank();
	}
}
