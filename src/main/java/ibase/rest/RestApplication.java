package ibase.rest;

import ibase.common.ServiceAdapter;

import java.net.URI;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * The REST application: the resources and the filter of the packages ibase, and those that the hosting
 * platform adds in the package platform (the user directory).
 */
public class RestApplication extends ResourceConfig {

	public RestApplication() {
		packages("ibase", "platform");
		register(MultiPartFeature.class);
		register(JacksonFeature.class);
	}

	/** Starts serving the application at the base URI, the setting ibase.uri. */
	public static HttpServer start() {
		return GrizzlyHttpServerFactory.createHttpServer(URI.create(ServiceAdapter.getURI() + "/"), new RestApplication());
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Serving at " + ServiceAdapter.getURI());
		Thread.currentThread().join();
	}
}
