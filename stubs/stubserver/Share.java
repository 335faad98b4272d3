/*
 * Part of the server stand-in (see StubServer): one share link and the stored paths it opens.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Share {
  public final String id;

  public final String link;

  public final String description;

  public final Date created = new Date();

  /** The sharing account (set for the legacy share pages, whose sessions open the owner's files). */
  public Account owner;

  /** The mail addresses it was shared with (the legacy collaborator share); empty for a link anyone opens. */
  public final List<String> with = new ArrayList<>();

  /** Whether those it was shared with may edit (the legacy collaborator share's sharereq_mode YES) or only view (NO). */
  public boolean canEdit = true;

  /** Each shared resource as device id and path. */
  public final List<String[]> resources = new ArrayList<>();

  Share(String id, String link, String description) {
    this.id = id;
    this.link = link;
    this.description = description;
  }
}
