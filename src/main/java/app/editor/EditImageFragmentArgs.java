/*
 * Holds the navigation arguments for the image edit screen: one required, non-null string under
 * "uri", kept in a map and read back through getUri.
 */
package app.editor;

import android.os.Bundle;

import java.util.HashMap;

public final class EditImageFragmentArgs implements androidx.navigation.NavArgs  {
	public final HashMap arguments = new HashMap();

	/**
	 * The class loader is set before reading. Either a missing "uri" key or a null value throws
	 * IllegalArgumentException, so each instance built here holds a non-null uri.
	 */
	public static app.editor.EditImageFragmentArgs fromBundle(Bundle bundle) {
		app.editor.EditImageFragmentArgs data = new app.editor.EditImageFragmentArgs();
		bundle.setClassLoader(app.editor.EditImageFragmentArgs.class.getClassLoader());
		if (bundle.containsKey("uri")) {
			 String uri = bundle.getString("uri");
			if (uri == null) {
				throw new IllegalArgumentException("Argument \"uri\" is marked as non-null but was passed a null value.");
			}

			data.arguments.put("uri", uri);
		} else {
			throw new IllegalArgumentException("Required argument \"uri\" is missing and does not have an android:defaultValue");
		}

		return data;
	}

	public final String getUri() {
		return (String)this.arguments.get("uri");
	}

	@Override
	public int hashCode() {
		int result = 1;
		// This is 31 * 1 plus the uri's hash, so an instance without a uri hashes to 31.
		result = 31 * result + (this.getUri() != null ? this.getUri().hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (other != null && app.editor.EditImageFragmentArgs.class == other.getClass()) {
			app.editor.EditImageFragmentArgs data = (app.editor.EditImageFragmentArgs)other;
			// Both instances must agree on whether the key is present; the uri values are then
			// compared, and two null uris count as equal.
			if (this.arguments.containsKey("uri") != data.arguments.containsKey("uri")) {
				return false;
			} else if (this.getUri() != null) {
				if (!this.getUri().equals(data.getUri())) {
					return false;
				}
			} else if (data.getUri() != null) {
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	@Override
	 public String toString() {
		return "EditImageFragmentArgs{uri=" + this.getUri() + "}";
	}
}
