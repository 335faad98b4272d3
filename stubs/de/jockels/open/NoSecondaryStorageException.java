// Stands in for de.jockels.open.NoSecondaryStorageException (the Environment2 library is not served): thrown when
// the device has no secondary external storage (a removable card beside the primary storage).
package de.jockels.open;

public class NoSecondaryStorageException extends Exception {

    public NoSecondaryStorageException() {
        super("no secondary external storage");
    }
}
