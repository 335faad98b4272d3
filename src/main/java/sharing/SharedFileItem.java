/*
 * Value holder for one shared-file entry with five final fields. equals and hashCode both cover
 * all five fields, so two items built from equal values are equal and hash alike.
 */
package sharing;

import com.evlanix.photos.android.sharedFiles.responsebody.SharedResource;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SharedFileItem {
    public final String creationDate;
    public final boolean syncAccount;
    public final String shareID;
    public final String sharedLink;
    public final List<SharedResource> sharedResources;

    /**
     * Only creationDate may be null. Each of the other reference arguments makes
     * Intrinsics.checkNotNullParameter throw if null, which is why hashCode checks creationDate
     * alone for null.
     */
    public SharedFileItem(String creationDate, boolean syncAccount, String shareID, String sharedLink, List<SharedResource> sharedResources) {
        Intrinsics.checkNotNullParameter(shareID, "shareID");
        Intrinsics.checkNotNullParameter(sharedLink, "sharedLink");
        Intrinsics.checkNotNullParameter(sharedResources, "sharedResources");
        this.creationDate = creationDate;
        this.syncAccount = syncAccount;
        this.shareID = shareID;
        this.sharedLink = sharedLink;
        this.sharedResources = sharedResources;
    }

    @Override
    public final String toString() {
        // The text starts with FileItem( and labels syncAccount as syncAcc, so anything that reads
        // this output must expect those names.
        return "FileItem(creationDate=" + this.creationDate + ", syncAcc=" + this.syncAccount + ", shareID=" + this.shareID + ", sharedLink=" + this.sharedLink + ", sharedResources=" + this.sharedResources + ')';
    }

    @Override
    public final int hashCode() {
        // A null creationDate hashes as 0. Example: with creationDate null and syncAccount true,
        // result is 0*31 + 1 = 1 before shareID is mixed in.
        int result = this.creationDate == null ? 0 : this.creationDate.hashCode();
        result = result * 31;
        int syncValue = this.syncAccount ? 1 : 0;
        result += syncValue;

        // Each remaining field is mixed in as result*31 plus its hash, so the order of fields
        // affects the value.
        result = result * 31 + this.shareID.hashCode();
        result = result * 31 + this.sharedLink.hashCode();
        result = result * 31 + this.sharedResources.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SharedFileItem)) {
            return false;
        } else {
            SharedFileItem other = (SharedFileItem)o;
            // Intrinsics.areEqual counts two nulls as equal, so two items that both lack a
            // creationDate can still match.
            if (!Intrinsics.areEqual(this.creationDate, other.creationDate)) {
                return false;
            }
            else if (this.syncAccount != other.syncAccount) {
                return false;
            }
            else if (!Intrinsics.areEqual(this.shareID, other.shareID)) {
                return false;
            }
            else if (!Intrinsics.areEqual(this.sharedLink, other.sharedLink)) {
                return false;
            }
            else return Intrinsics.areEqual(this.sharedResources, other.sharedResources);
        }
    }
}
