package ibase.rest.model.project.v1;

/** The answer to an upload: the file's id and, for a resumable upload, the id of its session. */
public class InlineResponse2001 {

	private String uploadId;
	private String fileId;

	public String getUploadId() { return uploadId; }
	public void setUploadId(String uploadId) { this.uploadId = uploadId; }

	public String getFileId() { return fileId; }
	public void setFileId(String fileId) { this.fileId = fileId; }
}
