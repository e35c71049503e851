package ibase.rest.model.project.v1;

/** A download link to one file. */
public class InlineResponse2002 extends InlineResponse200 {
}
