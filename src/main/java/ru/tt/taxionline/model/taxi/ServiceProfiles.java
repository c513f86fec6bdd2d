/*
 * Keeps the list of service profiles and the id of the default one. Both are read from
 * LocalStorage when the object is constructed and written back under two keys after each change.
 * Lookups match by id and return the result of CloneUtil.clone, and saveProfile stores a clone.
 * saveProfile replaces the profile that has the same id or appends a new one. The first profile
 * added to an empty list becomes the default, and removing the default clears the default id.
 */
package ru.tt.taxionline.model.taxi;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.services.storage.LocalStorage;
import ru.tt.taxionline.utils.CloneUtil;

public class ServiceProfiles {

	protected final List<ServiceProfile> profiles = new ArrayList<ServiceProfile>();
	protected String defaultProfileId = null;
	protected final LocalStorage storage;
	
	public ServiceProfiles(LocalStorage storage) {
		this.storage = storage;
		load();
	}
	
	public int getProfileCount() {
		return profiles.size();
	}
	public ServiceProfile getProfile(int index)	{
		return CloneUtil.clone(profiles.get(index));
	}
	public ServiceProfile getProfileById(String id) {
		for (ServiceProfile item : profiles) {
			if (item.id.equals(id)) {
				return CloneUtil.clone(item);
			}
		}
		return null;
	}
	
	public List<ServiceProfile> getProfiles() {
		return CloneUtil.<ServiceProfile>cloneAll(profiles);
	}
	
	protected void addProfile(ServiceProfile profile) {
		boolean wasEmpty = profiles.size() == 0;
		profiles.add(CloneUtil.clone(profile));
		if (wasEmpty) {
			// Passing the caller's profile is enough, since only its id is read; this call also
			// saves, so saveProfile writes twice in this case.
			setDefaultProfile(profile);
		}
	}	
	
	public void removeProfile(String profileId) {
		if (isDefaultProfile(profileId)) {
			setDefaultProfile(null);
		}
		for (ServiceProfile p: profiles) {
			if (p.id.equals(profileId)) {
				// Removing inside the for-each works only because break leaves the loop at once,
				// before the iterator checks for changes.
				profiles.remove(p);
				changed();
				break;
			}
		}
	}

	public void saveProfile(ServiceProfile profile) {
		int index = -1;
		for (int i = 0; i < profiles.size(); i++) {
			if (profiles.get(i).id.equals(profile.id)) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			profiles.set(index, CloneUtil.clone(profile));
		}
		else {
			addProfile(profile);
		}
		changed();
	}

	public ServiceProfile getDefaultProfile() {
		// With no default the id is null, and no item id equals null, so this returns null.
		return getProfileById(defaultProfileId);
	}
	
	public boolean hasDefaultProfile() {
		return getDefaultProfile() != null;
	}
	
	public String getDefaultProfileId() {
		return defaultProfileId;
	}
	
	public boolean isDefaultProfile(ServiceProfile profile) {
		return profile.id.equals(defaultProfileId);
	}
	
	public boolean isDefaultProfile(String profileId) {
		if (profileId == null) return defaultProfileId == null;
		return profileId.equals(defaultProfileId);
	}

	public void setDefaultProfile(ServiceProfile value) {
		if (value == null)
		{
			defaultProfileId = null;
		}
		else
		{
			defaultProfileId = value.id;
		}
		changed();
	}	

	protected void changed() {
		save();
	}
	
	@SuppressWarnings("unchecked")
	public void load() {
		this.profiles.clear();
		// The key holds the list written by save; when nothing is stored the list stays empty
		// after the clear above.
		List<ServiceProfile> profiles = (List<ServiceProfile>)storage.getValue("ServiceProfiles_profiles");
		if (profiles != null) {
			this.profiles.addAll(profiles);
		}
		defaultProfileId = (String)storage.getValue("ServiceProfiles_defaultId");
	}

	
	public void save() {
		storage.setValue("ServiceProfiles_profiles",profiles);
		storage.setValue("ServiceProfiles_defaultId", defaultProfileId);
	}
	
}
