/*
 * Holds one ProjectsApiServiceImpl created when the class loads and returns that same shared
 * instance on every call.
 */
package ibase.rest.api.project.v1.factories;

import ibase.rest.api.project.v1.ProjectsApiService;
import ibase.rest.api.project.v1.impl.ProjectsApiServiceImpl;

public class ProjectsApiServiceFactory {

	private final static ProjectsApiService service = new ProjectsApiServiceImpl();

	public static ProjectsApiService getProjectsApi() {
		return service;
	}
}
