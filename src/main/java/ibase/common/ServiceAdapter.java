package ibase.common;

import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An adapter to a service of the hosting platform. Its implementations are registered under
 * META-INF/services and found with java.util.ServiceLoader, one instance per type.
 */
public interface ServiceAdapter {

	/** The user the current request acts for; set by the authentication service when it parses a token. */
	ThreadLocal<String> CURRENT_USER = new ThreadLocal<String>();

	/** The Authorization header of the current request. */
	ThreadLocal<String> AUTHENTICATION_HEADER = new ThreadLocal<String>();

	Map<Class<?>, ServiceAdapter> INSTANCES = new ConcurrentHashMap<Class<?>, ServiceAdapter>();

	static ServiceAdapter getInstance(Class<? extends ServiceAdapter> type, String locale) {
		return INSTANCES.computeIfAbsent(type, t -> ServiceLoader.load(type).findFirst()
				.orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName())));
	}

	/** The public base URI of the service, with no trailing slash: the setting ibase.uri. */
	static String getURI() {
		return System.getProperty("ibase.uri", "http://localhost:8080");
	}

	static String getCurrenUser() {
		return CURRENT_USER.get();
	}

	static String getAutheticationHeader() {
		return AUTHENTICATION_HEADER.get();
	}
}
