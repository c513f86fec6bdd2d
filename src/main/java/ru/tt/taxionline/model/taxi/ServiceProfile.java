/*
 * Holds the settings of one service connection: server URL, service id and name, login, password,
 * driver, a list of servers, and an id that tells profiles apart. ServiceProfiles stores these
 * through LocalStorage and passes them through CloneUtil.
 */
package ru.tt.taxionline.model.taxi;

import java.io.Serializable;
import java.util.ArrayList;

import ru.tt.taxionline.utils.IdUtil;

public class ServiceProfile implements Serializable, Cloneable {
	private static final long serialVersionUID = 6242790254118132725L;
	public String serverUrl;
	public Long serviceId;
	public String serviceName;
	public String login;
	public String password;
	public String driver;
	public String id=null;
	public ArrayList<String> servers;

	
	public ServiceProfile()
	{
		id = IdUtil.generate();
	}
	
	public ServiceProfile(String defaultId) {
		id = defaultId;
	}

	
	@Override
	public String toString() {
		return String.format("Driver Service Profile:[id: %s url:%s serviceId:%s]",id,serverUrl,serviceId);
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof ServiceProfile)  {
				ServiceProfile other = (ServiceProfile) obj;
				// Equality uses only id, serverUrl, login and password; service name, service id,
				// driver and servers are ignored.
				if (id.equals(other.id) && serverUrl.equals(other.serverUrl) 
					&& login.equals(other.login) && password.equals(other.password))
				{
					result = true;
				}
			}
			else {
				result = super.equals(obj);
			}
		}
		return result;
	}
	
}
