// Stand-in for the recipient-chips library's RecipientEntry (AOSP frameworks/opt/chips, copied into
// the app under the package "chips"; no registry serves it): one recipient, a name and an address.
package chips;

public class RecipientEntry {

    private final String displayName;
    private final String destination;

    public RecipientEntry(String displayName, String destination) {
        this.displayName = displayName;
        this.destination = destination;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }
}
