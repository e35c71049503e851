/*
 * Declares the contract behind the project REST API, with one abstract method per operation on
 * projects, their members and their files. Each method returns a JAX-RS Response and receives the
 * caller's locale string and SecurityContext, and every method declares NotFoundException.
 * ProjectsApiServiceFactory hands out one shared implementation. LinksApi builds its own
 * ProjectsApiServiceImpl to serve token-based downloads through projectsProjectIdFilesFileIdGet
 * and projectsProjectIdFilesGet.
 */
package ibase.rest.api.project.v1;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public abstract class ProjectsApiService {
	
    /**
     * Takes only an uploadId and a locale, the same kind of identifier that
     * projectsProjectIdFilesFileIdPost receives alongside its range values.
     */
    public abstract Response projectsFileopsCancelUploadPost(String uploadId, String locale,
            SecurityContext securityContext) throws NotFoundException;
    /**
     * The parameter order puts the target project and target file before the source file.
     * ProjectService.copyFile takes the source pair first and then the target pair, so callers
     * mapping between the two must reorder arguments.
     */
    public abstract Response projectsFileopsCopyPost(String sourceProjectId,
            String targetProjectId, String targetFileId, String sourceFileId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    /**
     * Uses the same target-before-source-file order as projectsFileopsCopyPost, which is again the
     * reverse of ProjectService.moveFile.
     */
    public abstract Response projectsFileopsMovePost(String sourceProjectId,
            String targetProjectId, String targetFileId, String sourceFileId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsFileopsRenamePost(String projectId,
            String fileId, String name,
            String locale,SecurityContext securityContext) throws NotFoundException;
    /**
     * onlyEditable is a boxed Boolean, so it can be null when the caller leaves the filter out;
     * name and subset are plain strings that may likewise be absent.
     */
    public abstract Response projectsGet(String name,
            String subset, Boolean onlyEditable, String locale,SecurityContext securityContext) throws NotFoundException;
    /**
     * visibility arrives as a free-form String, while the adapter layer models project visibility
     * as SharingType with the values PRIVATE, PUBLIC_RO, PUBLIC_RW and SELECTIVE.
     */
    public abstract Response projectsPost(String name, String description,
            String type, String visibility,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdDelete(String projectId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesFileIdDelete(
            String projectId, String fileId, String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesFileIdFolderPost(
            String projectId, String fileId, String name,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesFileIdGet(String projectId,
            String fileId, String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesFileIdLinkGet(
            String projectId, String fileId, String locale,SecurityContext securityContext) throws NotFoundException;
    /**
     * showHiddenFiles is boxed and may be null, whereas ProjectFile.getChildren and
     * getNumberOfChildren take a primitive boolean.
     */
    public abstract Response projectsProjectIdFilesFileIdMetadataGet(
            String projectId, String fileId, Boolean showHiddenFiles,String locale,
            SecurityContext securityContext) throws NotFoundException;
    /**
     * Carries the multipart stream and its disposition together with uploadType, uploadId and the
     * boxed rangeStart, rangeEnd and totalSize. Any of these Long values can be null when a
     * request omits them.
     */
    public abstract Response projectsProjectIdFilesFileIdPost(
            String projectId, String fileId,
            InputStream inputStream,
            FormDataContentDisposition fileDetail, String uploadType,
            String uploadId, Long rangeStart, Long rangeEnd,
            Long totalSize,String locale, SecurityContext securityContext) throws NotFoundException;
    /**
     * LinksApi calls this with a project id, zip name and id list, all taken from a decoded
     * download token rather than from the request path.
     */
    public abstract Response projectsProjectIdFilesGet(List<String> files,
            String projectId, String zipName, String locale,SecurityContext securityContext) throws NotFoundException;
    /**
     * Takes the same files, projectId and zipName arguments as projectsProjectIdFilesGet, with
     * zipName placed after projectId here too.
     */
    public abstract Response projectsProjectIdFilesLinkGet(List<String> files, String projectId,
            String zipName,String locale, SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdGet(String projectId,String locale,
            SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersGet(String projectId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersUserIdDelete(String projectId, String userId,String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersUserIdGet(String projectId, String userId,String locale, SecurityContext securityContext) throws NotFoundException;
    /**
     * editable is boxed and may be null; membership in the adapter layer is expressed through
     * AccessType READ_ONLY or READ_WRITE.
     */
    public abstract Response projectsProjectIdMembersUserIdPut(String projectId, String userId,Boolean editable,String locale, SecurityContext securityContext) throws NotFoundException;
    /**
     * Unlike its neighbours, this method takes locale as its second parameter, ahead of
     * description, type and visibility. Positional callers must not assume the usual
     * locale-just-before-securityContext order.
     */
    public abstract Response projectsProjectIdPut(String projectId, String locale,String description, String type,String visibility,SecurityContext securityContext) throws NotFoundException;
}
