/*
 * Exposes the project REST endpoints under /projects as a JAX-RS resource whose methods do no work
 * of their own. Each method lets the container bind path, query, form or multipart values plus the
 * caller's SecurityContext, then passes them in the same order to the matching method of a
 * ProjectsApiService and returns its Response unchanged. That service comes from
 * ProjectsApiServiceFactory when the resource object is built. So project listing and editing,
 * file copy, move, rename, upload, download, link creation and team membership changes all run in
 * whatever implementation the factory supplies. The Swagger annotations only describe the
 * contract: none of them validates input or sets a status code, and required=true rejects nothing.
 */
package ibase.rest.api.project.v1;

import ibase.rest.api.project.v1.factories.ProjectsApiServiceFactory;
import ibase.rest.model.project.v1.FileMetadata;
import ibase.rest.model.project.v1.InlineResponse200;
import ibase.rest.model.project.v1.InlineResponse2001;
import ibase.rest.model.project.v1.InlineResponse2002;
import ibase.rest.model.project.v1.Project;
import ibase.rest.model.project.v1.ProjectFile;
import ibase.rest.model.project.v1.TeamMember;

import io.swagger.annotations.ApiParam;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Path("/projects")
@Produces({ "application/json;" })
@io.swagger.annotations.Api(description = "the projects API")
public class ProjectsApi  {
   // Every endpoint forwards to this one service instance. It is final and set in the field
   // initializer, so the factory runs whenever the container creates a ProjectsApi object. Under
   // the default JAX-RS lifecycle that is once per request, unless the class is registered as a
   // singleton. To swap the implementation, change what the factory returns, not this class.
   private final ProjectsApiService delegate = ProjectsApiServiceFactory.getProjectsApi();

    // Ends a resumable upload session named by uploadId, read from the form body. If the field is
    // omitted, the service receives null. Unlike the other form-based POST methods here, it
    // declares no @Consumes.
    @POST
    @Path("/fileops/cancel_upload")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Cancel a resumable session upload. This will clean all temporary file in the server.", notes = "", response = void.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Deleted", response = void.class) })
    public Response projectsFileopsCancelUploadPost(@ApiParam(value = "Upload session Id.\n" ) @FormParam("uploadId") String uploadId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // Whatever status the service chooses is what the client sees; the 200 "Deleted" response
        // in the annotation is documentation only.
        return delegate.projectsFileopsCancelUploadPost(uploadId,locale,securityContext);
    }

    // Copies a file or folder, possibly into another project. All four identifiers go through as
    // received, so any decoding and the root alias for targetFileId are handled by the service. An
    // absent form field reaches the service as null, despite the required=true markers.
    @POST
    @Path("/fileops/copy")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Copy a file or a folder to another path in the same project or a different one.", notes = "The source path can be a file or a folder. If the source path is folder, its content will be copied too. The target path must be a folder. If the target path is empty, the copy will be done into project root.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or folder with the same name in the target folder or if the copy operation results a infinite loop.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
    public Response projectsFileopsCopyPost(@ApiParam(value = "The Id of the source project. The ID is encoded in Base64.",required=true ) @FormParam("sourceProjectId") String sourceProjectId
,@ApiParam(value = "the Id of the target project. The ID is encoded in Base64.",required=true ) @FormParam("targetProjectId") String targetProjectId
,@ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64.",required=true ) @FormParam("targetFileId") String targetFileId
,@ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64." ) @FormParam("sourceFileId") String sourceFileId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The four identifiers are all Strings, so the compiler would not catch a swap. The order
        // must be kept by hand: source project, target project, target folder, source file, then
        // locale and security context.
        return delegate.projectsFileopsCopyPost(sourceProjectId,targetProjectId,targetFileId,sourceFileId,locale,securityContext);
    }

    // Takes the same form fields as the copy endpoint but calls the service's move operation. Per
    // the declared 403, the caller needs write access to the source project here, not just read
    // access as for copy.
    @POST
    @Path("/fileops/move")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Move a file or a folder to another path in the same project or a different one.", notes = "The source path can be a file or a folder. If the source path is folder, its content will be moved too. The target path must be a folder. If the target path is empty, the move will be done into project root.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid move operation was attempted. For examples, if a mandatory parameter is empty or if the target file is not a folder or if already exists a file or folder with the same name in the target folder or if the move operation results a infinite loop.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to write in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source file or the target folder was not found.", response = ProjectFile.class) })
    public Response projectsFileopsMovePost(@ApiParam(value = "The Id of the source project. The ID is encoded in Base64.",required=true ) @FormParam("sourceProjectId") String sourceProjectId
,@ApiParam(value = "the Id of the target project. The ID is encoded in Base64.",required=true ) @FormParam("targetProjectId") String targetProjectId
,@ApiParam(value = "The Id of the folder in the target project. The target path *root* maps to the project root folder, otherwise, the ID is encoded in Base64.",required=true ) @FormParam("targetFileId") String targetFileId
,@ApiParam(value = "The Id of the file or folder to be copied. The ID is encoded in Base64." ) @FormParam("sourceFileId") String sourceFileId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // Identifiers are forwarded in the same order as for copy: source project, target project,
        // target folder, source file. Keep both calls aligned when either signature changes.
        return delegate.projectsFileopsMovePost(sourceProjectId,targetProjectId,targetFileId,sourceFileId,locale,securityContext);
    }

    // Renames one entry inside a single project. projectId and fileId come from form fields here,
    // not from the path as in the per-file endpoints under /{projectId}/files/{fileId}.
    @POST
    @Path("/fileops/rename")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Rename a file or a folder.", notes = "This endpoint rename a file or a folder of a project.", response = ProjectFile.class, tags={ "Project Files", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "If the operation is completed with success.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "An invalid copy operation was attempted. For examples, if a mandatory parameter is empty.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to read in the source project or to write in the target project.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the source or the target were not found.", response = ProjectFile.class) })
    public Response projectsFileopsRenamePost(@ApiParam(value = "The Id of the project. The ID is encoded in Base64.",required=true ) @FormParam("projectId") String projectId
,@ApiParam(value = "The Id of the file or folder to be renamed. The ID is encoded in Base64.",required=true ) @FormParam("fileId") String fileId
,@ApiParam(value = "The new name.",required=true ) @FormParam("name") String name
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The new name goes through without trimming or checks. A missing or empty name is for the
        // service to reject, since this method passes null straight on.
        return delegate.projectsFileopsRenamePost(projectId,fileId,name,locale,securityContext);
    }

    // Lists the projects visible to the caller and answers GET on /projects itself. The optional
    // filters are a name substring, an ownership subset and an editability flag, and they combine
    // in one request.
    @GET
    
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get a list of projects accessible by the authenticated user.", notes = "This endpoint return a list of projects. Requests accept filters to limit the projects in the result. The filters combine one or more parameters provided in the request.", response = Project.class, responseContainer = "List", tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 400, message = "Invalid *subset* supplied.", response = Project.class, responseContainer = "List") })
    public Response projectsGet(@ApiParam(value = "Filter projects which names contain the value passed through this parameter." ) @QueryParam("name") String name
,@ApiParam(value = "Filter projects based on its ownership: *all* to return all projects that current user has access, *shared* to return the projects created by other users but shared with the current user and *my* to return all the projects owned by the current user.\n", allowableValues="shared, my, all", defaultValue="all") @DefaultValue("all") @QueryParam("subset") String subset
,@ApiParam(value = "Filter projects that the authenticated user can edit." ) @QueryParam("onlyEditable") Boolean onlyEditable
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // subset is never null here, because @DefaultValue makes JAX-RS inject "all" when the
        // query parameter is absent. A value outside shared, my and all still reaches the service
        // as given. onlyEditable is a boxed Boolean with no default, so the service sees null, not
        // false, when it is omitted.
        return delegate.projectsGet(name,subset,onlyEditable,locale,securityContext);
    }

    // Creates a project from form fields and answers POST on /projects. The 415 listed comes from
    // the @Consumes restriction: JAX-RS rejects a body that is not form-urlencoded before this
    // method runs.
    @POST
    
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Create a new project.", notes = "This endpoint create a new project. The name of the new project is mandatory. The response is the information about the new project created.", response = Project.class, responseContainer = "List", tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 201, message = "The new project was succesfully created.", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the user already has a project with the same name", response = Project.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 415, message = "Unsupported Media Type", response = Project.class, responseContainer = "List") })
    public Response projectsPost(@ApiParam(value = "The name of the new project to be created. This parameter is mandatory.",required=true ) @FormParam("name") String name
,@ApiParam(value = "The description of the new project." ) @FormParam("description") String description
,@ApiParam(value = "The type of the new project" ) @FormParam("type") String type
,@ApiParam(value = "The visibility of the project.", allowableValues="private, public_ro, public_rw, selective") @FormParam("visibility") String visibility
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // visibility is passed as raw text, since allowableValues is documentation only. A value
        // outside the four listed reaches the service unchanged. description and type are optional
        // and arrive as null when left out.
        return delegate.projectsPost(name,description,type,visibility,locale,securityContext);
    }

    // Deletes a whole project addressed by the projectId path segment. locale is read from the
    // query string, as for the other GET and DELETE endpoints in this class.
    @DELETE
    @Path("/{projectId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Deletes a project by ID.", notes = "This endpoint permanently deletes a project by its ID. The currently authenticated user must own the project. The ID is encoded in Base64. If successful, this operation returns an empty response body.", response = void.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "Successful operation", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project not found", response = void.class) })
    public Response projectsProjectIdDelete(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The documented 204 with an empty body must come from the service's Response, because
        // this method adds nothing to it.
        return delegate.projectsProjectIdDelete(projectId,locale,securityContext);
    }

    // Deletes one file or folder. Both identifiers are path segments, and a default {fileId}
    // template matches a single segment. A fileId therefore cannot contain an unescaped '/', and
    // @PathParam hands over the URL-decoded value.
    @DELETE
    @Path("/{projectId}/files/{fileId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Delete a file or a folder", notes = "Delete a file or a folder indentified by the fileId parameter. If successful, this method returns an empty response body.", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "If the file or folder was deleted with success.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "If the authenticated user is not authorized to delete files (or folders) in the project.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = void.class) })
    public Response projectsProjectIdFilesFileIdDelete(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The project id, file id, locale and security context are forwarded as is. Whether a
        // failure ends as 403 or 404 is decided by the service.
        return delegate.projectsProjectIdFilesFileIdDelete(projectId,fileId,locale,securityContext);
    }

    // Creates a folder, named by the name form field, inside the folder identified by fileId. The
    // trailing literal segment "folder" keeps this POST apart from the upload POST, whose template
    // ends at the fileId segment.
    @POST
    @Path("/{projectId}/files/{fileId}/folder")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Create a folder.", notes = "", response = ProjectFile.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 201, message = "The new folder was succesfully created.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the parent path is not a folder or if already exists another folder or file with the same name.", response = ProjectFile.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "If the file or the project was not found", response = ProjectFile.class) })
    public Response projectsProjectIdFilesFileIdFolderPost(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@ApiParam(value = "The name of the new folder to be created. This parameter is mandatory.",required=true ) @FormParam("name") String name
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The folder name goes through unchecked. Empty names, non-folder parents and duplicate
        // names, all listed under 400, are left to the service.
        return delegate.projectsProjectIdFilesFileIdFolderPost(projectId,fileId,name,locale,securityContext);
    }

    // Downloads one file as application/octet-stream. The body is whatever entity the service's
    // Response carries, and the void response type in the annotation reflects that the content has
    // no JSON model.
    @GET
    @Path("/{projectId}/files/{fileId}")
    @Produces({ "application/octet-stream" })
    @io.swagger.annotations.ApiOperation(value = "Downloads a file.", notes = "", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "invalid *projectId* supplied", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t view this file", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if File Not Found.", response = void.class) })
    public Response projectsProjectIdFilesFileIdGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // JAX-RS prefers templates with more literal characters. So GET .../files/link reaches
        // projectsProjectIdFilesLinkGet, not this method with a fileId of "link".
        return delegate.projectsProjectIdFilesFileIdGet(projectId,fileId,locale,securityContext);
    }

    // Returns JSON holding a link to a single file instead of the bytes. The extra literal segment
    // "link" after fileId keeps it apart from the plain download GET, whose path ends at fileId.
    @GET
    @Path("/{projectId}/files/{fileId}/link")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Returns a link directly to a file. This link bypasses the authentication webserver. Useful to downloading large files. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", notes = "", response = InlineResponse2002.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = InlineResponse2002.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = InlineResponse2002.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = InlineResponse2002.class) })
    public Response projectsProjectIdFilesFileIdLinkGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // How long the link lasts and how it serves content without authentication are up to the
        // service. This method only forwards the identifiers, locale and security context.
        return delegate.projectsProjectIdFilesFileIdLinkGet(projectId,fileId,locale,securityContext);
    }

    // Fetches metadata for a file or folder. The root alias described in the annotation is passed
    // unchanged in fileId for the service to recognize.
    @GET
    @Path("/{projectId}/files/{fileId}/metadata")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Retrieves file and folder metadata. To root folder, use the alias \"*root*\" for the fileId value.", notes = "", response = FileMetadata.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = FileMetadata.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = FileMetadata.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = FileMetadata.class) })
    public Response projectsProjectIdFilesFileIdMetadataGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@ApiParam(value = "Determines if hidden files should be listed or not. It is not a mandatory parameter and the default value is false." ) @QueryParam("showHiddenFiles") Boolean showHiddenFiles
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // showHiddenFiles has no @DefaultValue, so an omitted parameter reaches the service as
        // null. The false default described in the annotation is not applied at this layer.
        return delegate.projectsProjectIdFilesFileIdMetadataGet(projectId,fileId,showHiddenFiles,locale,securityContext);
    }

    // Accepts file content as multipart/form-data, either in one piece or as a resumable series of
    // chunks. Per the annotation, the first chunk goes without an uploadId and later chunks reuse
    // the uploadId returned for it. rangeStart, rangeEnd and totalSize place each chunk within the
    // whole file. The cancel_upload endpoint discards a session.
    @POST
    @Path("/{projectId}/files/{fileId}")
    @Consumes({ "multipart/form-data;charset=UTF-8" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Upload a file.  If exist a file with de same name, the content will be override.", notes = "If you use \"resumable\" file upload type, the typical usage:<br><br> 1. Send a POST request with the first chunck of the file without setting uploadId, and receive and an uploadId and fileName in return. <br/> 2. Repeatedly POST subsequent chunks using the uploadId.</br> 3. Is not necessary do anything after the last chunk post. <br/><br/> If a resumable upload stop without complete, a broken file is stored on the server. To resume, is necessary pass the uploadId, otherwise a new file is created.<br/> To stop a upload session, use a delete service. \n", response = InlineResponse2001.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "created", response = InlineResponse2001.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "Project or file not found", response = InlineResponse2001.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "If the user can`t edit or view this file.", response = InlineResponse2001.class) })
    public Response projectsProjectIdFilesFileIdPost(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of a project file. The ID is the file path encoded in Base64. For example, the project file path \"dir/subdir/note.txt\" has the id \"ZGlyL3N1YmRpci9ub3RlLnR4dA==\".",required=true ) @PathParam("fileId") String fileId
,@FormDataParam("file") InputStream inputStream
,@FormDataParam("file")  FormDataContentDisposition fileDetail
,@FormDataParam("uploadType") String uploadType
,@FormDataParam("uploadId") String uploadId
,@FormDataParam("rangeStart") Long rangeStart
,@FormDataParam("rangeEnd") Long rangeEnd
,@FormDataParam("totalSize") Long totalSize
,@FormDataParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // inputStream and fileDetail both bind to the same "file" part: one gives the bytes, the
        // other that part's Content-Disposition header, such as the submitted file name. The range
        // and size fields are boxed Longs, so a missing value arrives as null, which stays
        // distinct from a chunk that starts at byte 0.
        return delegate.projectsProjectIdFilesFileIdPost(projectId,fileId,inputStream,fileDetail,uploadType,uploadId,rangeStart,rangeEnd,totalSize,locale,securityContext);
    }

    // Downloads several files of one project together as a ZIP. The files query parameter repeats
    // once per id, so ?files=a&files=b binds a two-element list. When none are sent, JAX-RS
    // injects an empty list rather than null.
    @GET
    @Path("/{projectId}/files")
    @Produces({ "application/octet-stream" })
    @io.swagger.annotations.ApiOperation(value = "Downloads multiple file", notes = "", response = void.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "The specified file's contents", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "invalid *projectId* supplied", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t view this file", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if some file Not Found.", response = void.class) })
    public Response projectsProjectIdFilesGet(@ApiParam(value = "files's ids List to be downloaded together was ZIP.",required=true ) @QueryParam("files") List<String> files
,@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "ZIP file name. Default value is \"Archive\"" ) @QueryParam("zipName") String zipName
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // zipName is null when omitted. The "Archive" default named in the annotation is not
        // applied at this layer.
        return delegate.projectsProjectIdFilesGet(files,projectId,zipName,locale,securityContext);
    }

    // Returns a link to the same multi-file ZIP instead of streaming it, and takes exactly the
    // query parameters of projectsProjectIdFilesGet. Its literal "link" segment wins JAX-RS
    // matching over the {fileId} template, so this method handles GET .../files/link.
    @GET
    @Path("/{projectId}/files/link")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Returns a link directly to download multiple files. This link bypasses the authentication webserver. Useful to downloading large content. This URL should not be used to display content directly in the browser. The link expires after 30 seconds. If need restart download, get again the link.", notes = "", response = InlineResponse200.class, tags={ "Project Files", "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "A url that serves the media directly without authentication.", response = InlineResponse200.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "FileId is empty", response = InlineResponse200.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if user can`t view the project metadata.", response = InlineResponse200.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project or File not found", response = InlineResponse200.class) })
    public Response projectsProjectIdFilesLinkGet(@ApiParam(value = "files's ids List to be downloaded together was ZIP.",required=true ) @QueryParam("files") List<String> files
,@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "ZIP file name. Default value is \"Archive\"" ) @QueryParam("zipName") String zipName
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The documented 400 for an empty id list is left to the service, which receives the list
        // exactly as bound, possibly empty.
        return delegate.projectsProjectIdFilesLinkGet(files,projectId,zipName,locale,securityContext);
    }

    // Reads one project by its projectId path segment. A GET on /projects with no further segment
    // goes to projectsGet instead, because {projectId} needs a non-empty segment.
    @GET
    @Path("/{projectId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Find a project by its ID", notes = "This endpoint returns a project by its ID. The ID is encoded in Base64.", response = Project.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "Project not found.", response = Project.class) })
    public Response projectsProjectIdGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // The id is passed exactly as taken from the path, after the standard URL decoding of
        // @PathParam. Any Base64 handling happens in the service.
        return delegate.projectsProjectIdGet(projectId,locale,securityContext);
    }

    // Lists a project's team members. The Response entity is whatever list the service builds,
    // documented as TeamMember items.
    @GET
    @Path("/{projectId}/members")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "List the team members of a project", notes = "", response = TeamMember.class, responseContainer = "List", tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class, responseContainer = "List"),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the user can`t access this project", response = TeamMember.class, responseContainer = "List") })
    public Response projectsProjectIdMembersGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // Only projectId, locale and the caller's security context are forwarded. Refusing callers
        // without access, the documented 403, is the service's decision.
        return delegate.projectsProjectIdMembersGet(projectId,locale,securityContext);
    }

    // Removes userId from a project's team. The annotation documents this as idempotent: revoking
    // membership for someone who is not a member counts as success, so repeated calls are meant to
    // end in the same 204. That outcome depends on the service, not on this method.
    @DELETE
    @Path("/{projectId}/members/{userId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Remove a member from a project team", notes = "This endpoint revokes a team membership for a user who is not currently a project member. This method is idempotent and can be called multiple times with the same parameters. Revoking team membership for a user who is not currently a team member is considered success. If successful this method returns an empty response body.", response = void.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 204, message = "successful operation", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = void.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = void.class) })
    public Response projectsProjectIdMembersUserIdDelete(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of an user.",required=true ) @PathParam("userId") String userId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // projectId and userId are both Strings from the path. Their order in this call has to
        // match the service signature by hand.
        return delegate.projectsProjectIdMembersUserIdDelete(projectId,userId,locale,securityContext);
    }

    // Reads one member's access level. GET, PUT and DELETE share the /{projectId}/members/{userId}
    // route, and JAX-RS picks among them by HTTP verb alone.
    @GET
    @Path("/{projectId}/members/{userId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get the information about a member of a project team.", notes = "This endpoint responses the access level of an user that is a project member.", response = TeamMember.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "the user is not a project member", response = TeamMember.class) })
    public Response projectsProjectIdMembersUserIdGet(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of an user.",required=true ) @PathParam("userId") String userId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // Both the 400 for an unknown user and the 404 for a user who exists but is not a member
        // are produced by the service.
        return delegate.projectsProjectIdMembersUserIdGet(projectId,userId,locale,securityContext);
    }

    // Sets a member's access level and adds the user to the team if they are not already in it;
    // repeating the same call gives the same result. editable is a boxed Boolean with no
    // @DefaultValue, so an omitted field arrives as null. The false default in the annotation is
    // not applied here.
    @PUT
    @Path("/{projectId}/members/{userId}")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Updates the access level of an user as a project team member. If the user is not part of the project members, he/she is added as the result of the operation.", notes = "This endpoit changes the access level of an user that is a project member. On success, method returns a response body with the access level of the user provided in the userId parameter. This method is idempotent and can be called multiple times with the same parameters.", response = TeamMember.class, tags={ "Projects", "Project Members", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "successful operation", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the user provided in the userId parameter does not exist or if the user is the project owner.", response = TeamMember.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to do this operation", response = TeamMember.class) })
    public Response projectsProjectIdMembersUserIdPut(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The ID of an user.",required=true ) @PathParam("userId") String userId
,@ApiParam(value = "If false, the user can only read the project. If true, the user can read and write the project content. The default is false.", defaultValue="false") @FormParam("editable") Boolean editable
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @FormParam("locale") String locale
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // Values go in signature order: project, user, editable flag, locale, security context.
        return delegate.projectsProjectIdMembersUserIdPut(projectId,userId,editable,locale,securityContext);
    }

    // Updates a project's description, type or visibility from form fields. Unlike the other form
    // endpoints, locale is read from the query string through @QueryParam, so a locale sent only
    // as a form field is not seen.
    @PUT
    @Path("/{projectId}")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Update an existing project", notes = "This endpoint allows a project update by the authenticated user. The ID is encoded in Base64. On success, method returns 200 with the updated project.", response = Project.class, tags={ "Projects", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Updated", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 400, message = "if the requisition does not contain at least one of the parameters description or visbility; or if the visibility parameter is not valid.\n", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to update this project.", response = Project.class),
        @io.swagger.annotations.ApiResponse(code = 404, message = "if the project with the ID provided was not found.", response = Project.class) })
    public Response projectsProjectIdPut(@ApiParam(value = "The ID of a project.",required=true ) @PathParam("projectId") String projectId
,@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." ) @QueryParam("locale") String locale
,@ApiParam(value = "The description of the project." ) @FormParam("description") String description
,@ApiParam(value = "" ) @FormParam("type") String type
,@ApiParam(value = "The visibility of the project.", allowableValues="private, public_ro, public_rw, selective") @FormParam("visibility") String visibility
    ,@Context SecurityContext securityContext)
    throws NotFoundException {
        // locale comes second in this call, ahead of the form values, matching its place in the
        // method signature. The documented 400 for a request with neither description nor
        // visibility is left to the service, which gets null for each field left out.
        return delegate.projectsProjectIdPut(projectId,locale,description,type,visibility,securityContext);
    }

}
