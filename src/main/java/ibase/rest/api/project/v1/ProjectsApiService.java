package ibase.rest.api.project.v1;

import java.io.InputStream;
import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;

public abstract class ProjectsApiService {
	
    public abstract Response projectsFileopsCancelUploadPost(String projectId, String uploadId,
            SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsFileopsCopyPost(String sourceProjectId,
            String sourceFileId, String targetProjectId, String targetFileId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsFileopsMovePost(String sourceProjectId,
            String sourceFileId, String targetProjectId, String targetFileId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsFileopsRenamePost(String sourceProjectId,
            String sourceFileId, String targetFileId,
            String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsGet(String order,
            String nameMatch, Boolean writable, String sharingType,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsPost(String name, String ownerId,
            String description, String sharingType,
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
    public abstract Response projectsProjectIdFilesFileIdMetadataGet(
            String projectId, String fileId, Boolean recursive,String locale,
            SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesFileIdPost(
            String projectId, String fileId,
            InputStream uploadedFileLocation,
            FormDataContentDisposition fileDetail, String name,
            String description, Long chunkNumber, Long chunkSize,
            Long totalSize,String locale, SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesGet(List<String> fileId,
            String projectId, String zipName, String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdFilesLinkGet(List<String> fileId, String projectId,
            String zipName,String locale, SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdGet(String projectId,String locale,
            SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersGet(String projectId,
            String recursive,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersUserIdDelete(String projectId, String userId,String locale,SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersUserIdGet(String projectId, String userId,String locale, SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdMembersUserIdPut(String projectId, String userId,Boolean writable,String locale, SecurityContext securityContext) throws NotFoundException;
    public abstract Response projectsProjectIdPut(String projectId, String name,String description, String sharingType,String locale,SecurityContext securityContext) throws NotFoundException;
}
