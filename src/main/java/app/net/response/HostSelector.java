/*
 * Picks a host by rotating index over HOSTS when it holds more than one entry, else over
 * backupHosts; advance steps index and wraps by modulo. currentHost and advance synchronize on
 * HOSTS, while state is guarded separately through this object's monitor.
 */
package app.net.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器选择
 */
public class HostSelector {

	private static final List<String> HOSTS = new ArrayList<String>();

	private int index = 0;

	private List<String> backupHosts = new ArrayList<String>();

	private volatile int state = 0;

	static {
		HOSTS.add(null);
	}

	public HostSelector() {
		backupHosts.add(null);
	}

	public String currentHost() {
		synchronized (HOSTS) {
			if (Switches.disabled)
				return null;
			if (HOSTS.size() > 1) {
				// The same index also walks backupHosts, so it is reset here if HOSTS shrank.
				if (index >= HOSTS.size())
					index = 0;
				return HOSTS.get(index);
			} else {
				return backupHosts.get(index);
			}
		}
	}

	public synchronized int getState() {
		return state;
	}

	public void advance() {
		synchronized (HOSTS) {
			if (HOSTS.size() > 1)
				index = (index + 1) % HOSTS.size();
			else
				index = (index + 1) % backupHosts.size();
		}
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

}
